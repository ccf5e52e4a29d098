/*
 * Drives the app through buying. First an unpaid charge is refused. Then paid charges are made for
 * two episodes of one manga and for a single-episode manga, and the reader's titles are checked
 * after each purchase. openManga and buyEpisode chain menu choices and commands, and each waits
 * for the expected screen before the next command, so every command acts on the screen it was
 * meant for.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class BuyingTest extends AppDriver {

    /**
     * Goes from the main menu to a manga's detail form and returns only once a Form titled with
     * the manga's name is shown.
     */
    private void openManga(String title) {
        choose("Truyện tranh");
        choose(title);
        waitFor(Form.class, title);
    }

    /**
     * Row and title differ because the episode form is titled with the episode name alone: the row
     * "Tập 3 - Cây cầu" opens a form titled "Cây cầu".
     */
    private void buyEpisode(String manga, String row, String title) {
        openManga(manga);
        command("Danh sách tập truyện");
        choose(row);
        waitFor(Form.class, title);
        command("Mua");
    }

    @Test
    public void theBillingRefusesAndThePurchasedListNeedsAUidThenHasNothing() throws Exception {
        startApp();
        choose("Đọc truyện đã mua");
        waitForAlert("Chưa có truyện nào được mua !");
        command("OK");
        openManga("Cậu Bé Ninja");
        command("Mua");
        waitForAlert("Thuê bao thiếu tiền!");
        command("OK");
        choose("Đọc truyện đã mua");
        // After the refused purchase, the same menu entry no longer gives the earlier alert but a
        // message for which waitForMessage returns -1.
        assertEquals(-1, waitForMessage());
    }

    @Test
    public void paidPurchasesAllStandInThePurchasedList() throws Exception {
        stub.paid = true;
        startApp();
        buyEpisode("Ninja Lửa", "Tập 3 - Cây cầu", "Cây cầu");
        waitForAlert("Mua thành công!");
        command("OK");
        // After OK on the success alert the reader is shown, listing only the episode just bought,
        // joined to its manga by a ► sign.
        assertArrayEquals(new String[] {"Ninja Lửa \u25ba Cây cầu"}, waitFor(ListScreen.class, null).titles);
        command("Trở về");
        buyEpisode("Ninja Lửa", "Tập 4 - Kỳ thi", "Kỳ thi");
        waitForAlert("Mua thành công!");
        command("OK");
        waitFor(ListScreen.class, null);
        command("Trở về");
        openManga("Cậu Bé Ninja");
        command("Mua");
        waitForAlert("Mua thành công!");
        command("OK");
        ListScreen reader = waitFor(ListScreen.class, null);
        assertArrayEquals(new String[] {"Ninja Lửa \u25ba Cây cầu", "Ninja Lửa \u25ba Kỳ thi", "Cậu Bé Ninja"}, reader.titles);
        // Two DOWN presses reach the third row, Cậu Bé Ninja, and FIRE loads its page; the loaded
        // bytes must equal what the server sends for page 401, that manga's one episode.
        key(Canvas.DOWN);
        key(Canvas.DOWN);
        key(Canvas.FIRE);
        waitUntil("page", () -> reader.loader.status == 1);
        try (InputStream served = new URL("http://img.mangareader.example/page/401.png").openStream()) {
            assertArrayEquals(served.readAllBytes(), reader.loader.data);
        }
        command("Trở về");
        command("Trở về");
        openManga("Cậu Bé Ninja");
        // Once bought, the manga's form offers "Đọc truyện" where it offered "Mua" before.
        assertEquals(List.of("Trở về", "Đọc truyện"), labels(current()));
    }
}
