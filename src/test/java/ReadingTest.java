/*
 * Exercises the page reader: a free episode is opened, its page is loaded with FIRE, scrolled with
 * the keys, and loaded again after a failed attempt. The helpers poll the reader's private fields
 * through field(): page for the loaded image and y for the scroll offset. They wait on the
 * reader's state rather than on a change of screen.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ReadingTest extends AppDriver {

    private ListScreen reader() {
        return waitFor(ListScreen.class, null);
    }

    private Image pageOf(ListScreen reader) {
        waitUntil("page", () -> field(reader, "page") != null);
        return field(reader, "page");
    }

    private void scrolledTo(ListScreen reader, int y) {
        waitUntil("scroll to " + y, () -> (int) field(reader, "y") == y);
    }

    @Test
    public void readingAFreeEpisodeShowsItsPageScrolledByTheKeys() throws Exception {
        startApp();
        choose("Truyện tranh");
        choose("Thám Tử Nhí");
        waitFor(Form.class, "Thám Tử Nhí");
        command("Đọc truyện");
        ListScreen reader = reader();
        assertArrayEquals(new String[] {"Thám Tử Nhí"}, reader.titles);
        key(Canvas.FIRE);
        Image page = pageOf(reader);
        // The page must be taller than the screen, so that the scroll checks below have room to
        // move.
        assertTrue(page.getHeight() > reader.getHeight());
        try (InputStream served = new URL(reader.urls[0]).openStream()) {
            assertArrayEquals(served.readAllBytes(), reader.loader.data);
        }
        // The expected offsets imply 20 pixels a press: two DOWN reach 40, and one UP returns to
        // 20.
        key(Canvas.DOWN);
        key(Canvas.DOWN);
        scrolledTo(reader, 40);
        key(Canvas.UP);
        scrolledTo(reader, 20);
        command("Trở về");
        // Back from a page clears page and returns to the titles within the same reader.
        waitUntil("the titles", () -> field(reader, "page") == null);
        stub.chunked = true; // a page sent with no Content-Length loads too
        key(Canvas.FIRE);
        pageOf(reader);
        command("Trở về");
        command("Trở về");
        waitFor(MainMenu.class, "MangaReader");
    }

    @Test
    public void aPageThatFailsToLoadShowsTheErrorAndRetriesOnceTheServerIsBack() throws Exception {
        startApp();
        choose("Đọc miễn phí");
        choose("Tập 1 - Làng lá");
        waitFor(Form.class, "Làng lá");
        command("Đọc truyện");
        ListScreen reader = reader();
        stub.stop();
        key(Canvas.FIRE);
        // A negative loader status marks the failed load; FIRE after the restart loads the page
        // again.
        waitUntil("the connection error", () -> reader.loader.status < 0);
        stub.start(0);
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        key(Canvas.FIRE);
        pageOf(reader);
    }
}
