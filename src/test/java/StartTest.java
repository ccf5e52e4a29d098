/*
 * Covers start-up and leaving the app. It checks the splash with moving bars followed by the main
 * menu, and the connection alert when the MSISDN service is down. It also checks the update prompt
 * when the served version differs, and the info, help and exit entries. waitForExit polls until
 * the MIDlet the bridge reports is no longer the app.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class StartTest extends AppDriver {

    private void waitForExit() {
        waitUntil("exit", () -> MIDletBridge.getCurrentMIDlet() != app);
    }

    @Test
    public void splashWithMovingBarsThenTheMainMenu() {
        // The bar offset is sampled every 40 ms while the splash is current; more than two
        // distinct offsets show the bars moved.
        long started = System.currentTimeMillis();
        launch();
        ProgressCanvas splash = waitFor(ProgressCanvas.class, null);
        Set<Integer> bars = new HashSet<>();
        while (current() == splash) {
            bars.add(splash.getProgress().offset);
            pause(40);
        }
        MainMenu menu = waitFor(MainMenu.class, "MangaReader");
        // The splash must last at least five seconds from launch.
        assertTrue(System.currentTimeMillis() - started >= 5000);
        assertTrue("the bars did not move: " + bars, bars.size() > 2);
        assertEquals(List.of("Tìm kiếm", "Truyện tranh", "Thể loại", "Đọc truyện đã mua", "Đọc miễn phí", "Truyện mới",
                "Thông tin", "Trợ giúp", "Thoát"), rows(menu));
    }

    @Test
    public void withoutTheMsisdnServiceTheConnectionAlertWhoseOkExits() throws Exception {
        // With the server stopped before start, the app shows the "Lỗi kết nối" alert instead of
        // the menu, and its OK exits.
        stub.stop();
        startApp();
        Alert alert = waitFor(Alert.class, "Lỗi kết nối");
        stub.start(0);
        command("OK");
        waitForExit();
    }

    @Test
    public void aNewerVersionAsksToUpdateAndHuyExits() throws Exception {
        // A served version differing from the one the app sends brings up the update prompt, whose
        // "Hủy" exits.
        stub.settings.put("version", "2.0.0");
        startApp();
        waitFor(Alert.class, "Thông Báo");
        command("Hủy");
        waitForExit();
    }

    @Test
    public void updatingHandsTheStubsUrlToThePlatformAndExits() throws Exception {
        // A CopyOnWriteArrayList lets the listener add texts from another thread while the test
        // reads them.
        List<String> messages = new CopyOnWriteArrayList<>();
        Message.addListener((level, title, text, error) -> messages.add(text));
        stub.settings.put("version", "2.0.0");
        startApp();
        waitFor(Alert.class, "Thông Báo");
        command("Cập nhât");
        waitForExit();
        // Gives the platform's message time to arrive after the exit.
        pause(500);
        // One reported message must end with the update URL the server returned.
        assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.endsWith(stub.settings.get("updateUrl"))));
    }

    @Test
    public void theSameVersionAsksNothing() throws Exception {
        startApp();
        // With the same version no prompt appears, so after a second the menu is still current.
        pause(1000);
        assertTrue(current() instanceof MainMenu);
    }

    @Test
    public void infoShowsTheJadsVersionAndHelpItsTextEachBackToTheMenu() throws Exception {
        startApp();
        choose("Thông tin");
        Form info = waitFor(Form.class, "Thông tin");
        assertTrue(text(info), text(info).contains("Phiên bản: 1.0.0"));
        command("Trở về");
        waitFor(MainMenu.class, "MangaReader");
        choose("Trợ giúp");
        Form help = waitFor(Form.class, "Trợ giúp");
        assertTrue(text(help), text(help).contains("CHỌN"));
        command("Trở về");
        waitFor(MainMenu.class, "MangaReader");
    }

    @Test
    public void thoatExits() throws Exception {
        startApp();
        choose("Thoát");
        waitForExit();
    }
}
