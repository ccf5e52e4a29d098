/*
 * Checks the manga catalogue screens: the paged list of all mangas with its next and previous
 * commands, the categories and their mangas, the detail forms whose commands depend on price and
 * episode count, and the connection error after a failed load. page() waits until a list page's
 * title and paging commands match its position. mangas() rewrites the catalogue and restarts the
 * server, so the paging arithmetic can be checked for other manga counts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class CatalogueTest extends AppDriver {

    /**
     * Filled with page number and page count, e.g. page 2 of 3 gives "Truyện tranh (Trang 2/3)".
     */
    private static final String TITLE = "Truyện tranh (Trang %d/%d)";

    /** Waits for this page of a list, with "Trang sau" on all pages but the last, "Trang trước" on all but the first. */
    private ChapterListPage page(int number, int count) {
        String title = String.format(TITLE, number, count);
        // Comparing the booleans with == requires each paging command to be present exactly when
        // the rule says, so a "Trang sau" left on the last page keeps the wait going.
        return waitFor(title, d -> d instanceof ChapterListPage && title.equals(d.getTitle())
                && labels(d).contains("Trang sau") == number < count && labels(d).contains("Trang trước") == number > 1);
    }

    /**
     * Expected rows for ids from..to inclusive, e.g. titles(11, 20) gives "Truyện 11" up to
     * "Truyện 20".
     */
    private static List<String> titles(int from, int to) {
        return IntStream.rangeClosed(from, to).mapToObj(i -> "Truyện " + i).collect(Collectors.toList());
    }

    /** The catalogue with only these many mangas, named "Truyện 1" and on. */
    private void mangas(int count) throws Exception {
        // Every manga line of the base catalogue is dropped, so only generated ones remain; each
        // added line has id i, category 1 and title "Truyện i".
        List<String> lines = baseCatalogue();
        lines.removeIf(l -> l.startsWith("manga|"));
        for (int i = 1; i <= count; i++)
            lines.add("manga|" + i + "|1|Truyện " + i + "|NXB|TG|1|Tóm tắt");
        restartStub(lines);
    }

    @Test
    public void mangaListWalksEveryPageBothWaysAndOpensTheChosenManga() throws Exception {
        startApp();
        choose("Truyện tranh");
        ChapterListPage list = page(1, 2);
        // The first page holds ten mangas, the page size that the arithmetic in the loop below
        // assumes.
        assertEquals(10, list.size());
        command("Trang sau");
        list = page(2, 2);
        // The second page holds the remaining three mangas.
        assertEquals(List.of("Siêu Nhân Nhí", "Thiếu Lâm Tự", "Đảo Giấu Vàng"), rows(list));
        choose("Thiếu Lâm Tự");
        waitFor(Form.class, "Thiếu Lâm Tự");
        command("Trở về");
        // Back from a detail form returns to the page it was opened from, here page 2, not page 1.
        page(2, 2);
        command("Trang trước");
        assertEquals("Ninja Lửa", rows(page(1, 2)).get(0));

        // 20 mangas fill exactly two pages; 25 leave a third page of five.
        for (int count : new int[] {20, 25}) {
            mangas(count);
            command("Trở về");
            waitFor(MainMenu.class, "MangaReader");
            choose("Truyện tranh");
            // Ceiling division by the page size: 20 gives 29/10 = 2 pages, 25 gives 34/10 = 3.
            int pages = (count + 9) / 10;
            for (int p = 1; p < pages; p++) {
                // Page p holds titles p*10-9 to p*10, e.g. page 2 holds "Truyện 11" to "Truyện
                // 20".
                assertEquals(titles(p * 10 - 9, p * 10), rows(page(p, pages)));
                command("Trang sau");
            }
            // The last page runs from pages*10-9 to count: "Truyện 21" to "Truyện 25" when count
            // is 25.
            assertEquals(titles(pages * 10 - 9, count), rows(page(pages, pages)));
            // Walks back from the second-last page to page 1, checking that each full page shows
            // the same ten titles again.
            for (int p = pages - 1; p >= 1; p--) {
                command("Trang trước");
                assertEquals(titles(p * 10 - 9, p * 10), rows(page(p, pages)));
            }
        }
    }

    @Test
    public void categoriesByNameEachListingItsOwnMangas() throws Exception {
        startApp();
        choose("Thể loại");
        CategoryList categories = waitFor(CategoryList.class, "Thể loại");
        assertEquals(List.of("Hài hước", "Phiêu lưu", "Võ thuật"), rows(categories));
        choose("Võ thuật");
        ChapterListPage list = page(1, 1);
        // Only the four mangas of "Võ thuật" are listed, on a single page with neither paging
        // command.
        assertEquals(List.of("Võ Sĩ Quyền Anh", "Kiếm Sĩ Bóng Đêm", "Long Hổ Môn", "Thiếu Lâm Tự"), rows(list));
        choose("Long Hổ Môn");
        waitFor(Form.class, "Long Hổ Môn");
        command("Trở về");
        page(1, 1);
        command("Trở về");
        waitFor(CategoryList.class, "Thể loại");

        // an empty answer tells of itself alone: once categories are served again, they are listed
        List<String> lines = baseCatalogue();
        lines.removeIf(l -> l.startsWith("category|"));
        restartStub(lines);
        command("Trở về");
        choose("Thể loại");
        // With no category served, the app shows a message, for which waitForMessage returns -1,
        // instead of an empty list.
        assertEquals(-1, waitForMessage());
        restartStub(baseCatalogue());
        // The message screen's back command is spelled "Trở Về" with a capital V, unlike the "Trở
        // về" of the other screens.
        command("Trở Về");
        choose("Thể loại");
        waitFor(CategoryList.class, "Thể loại");
    }

    @Test
    public void detailOffersWhatTheMangasStateAllows() throws Exception {
        // details whose image comes before the other fields, or is missing
        String detail = "<manga><title>%s</title>%s<publisher>%s</publisher><author>%s</author><summary>Tóm tắt</summary>"
                + "<hasEpisode>0</hasEpisode><hasOneEpisode>%s</hasOneEpisode></manga>";
        // Fixed answers for these two paths replace the computed detail of mangas 3 and 4.
        stub.answers.put("/manga/show/3.xml", String.format(detail, "Thám Tử Nhí",
                "<imageMedium><link>http://img.mangareader.example/cover/3.png</link></imageMedium>", "NXB Kim Đồng", "Phạm Thu Hà", 301));
        stub.answers.put("/manga/show/4.xml", String.format(detail, "Cậu Bé Ninja", "", "NXB Trẻ", "Nguyễn Hải", 401));
        startApp();
        choose("Truyện tranh");
        page(1, 2);
        choose("Thám Tử Nhí");
        Form free = waitFor(Form.class, "Thám Tử Nhí");
        // A manga whose single episode is free shows "Giá: Free" and offers "Đọc truyện".
        assertTrue(text(free), text(free).contains("NXB: NXB Kim Đồng\nTG: Phạm Thu Hà\nGiá: Free\n"));
        assertEquals(List.of("Trở về", "Đọc truyện"), labels(free));
        command("Trở về");
        page(1, 2);
        choose("Cậu Bé Ninja");
        Form paid = waitFor(Form.class, "Cậu Bé Ninja");
        // Cậu Bé Ninja's single episode has a price, so its form shows it and offers "Mua".
        assertTrue(text(paid), text(paid).contains("Giá: 5000 VND"));
        assertEquals(List.of("Trở về", "Mua"), labels(paid));
        command("Trở về");
        page(1, 2);
        choose("Ninja Lửa");
        Form many = waitFor(Form.class, "Ninja Lửa");
        // Ninja Lửa has several episodes and so no price line; a "Giá" here could only be left
        // over from the form shown before.
        assertFalse("a price from an earlier manga: " + text(many), text(many).contains("Giá"));
        assertTrue(text(many).contains("Cậu bé ninja tập luyện"));
        command("Danh sách tập truyện");
        javax.microedition.lcdui.List episodes = waitFor(javax.microedition.lcdui.List.class, "Ninja Lửa");
        assertEquals(List.of("Tập 1 - Làng lá", "Tập 2 - Bài kiểm tra", "Tập 3 - Cây cầu", "Tập 4 - Kỳ thi"), rows(episodes));
        choose("Tập 3 - Cây cầu");
        Form episode = waitFor(Form.class, "Cây cầu");
        // The episode form shows manga title, episode title, price and description on consecutive
        // lines.
        assertTrue(text(episode), text(episode).contains("Ninja Lửa\nCây cầu\nGiá: 2000 VND\nNhiệm vụ đầu tiên"));
        assertEquals(List.of("Trở về", "Mua"), labels(episode));
        command("Trở về");
        // Back leads from the episode form to the episode list, and from there to the manga's
        // form.
        waitFor(javax.microedition.lcdui.List.class, "Ninja Lửa");
        command("Trở về");
        waitFor(Form.class, "Ninja Lửa");
    }

    @Test
    public void aFailedLoadShowsTheConnectionErrorWhoseBackReturns() throws Exception {
        startApp();
        // Stopping the server before the first request makes the catalogue load fail, which
        // waitForMessage reports as 1.
        stub.stop();
        choose("Truyện tranh");
        assertEquals(1, waitForMessage());
        // Port 0 takes any free port, so http.proxyPort is set again so that the app's connections
        // reach the restarted server.
        stub.start(0);
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        command("Trở Về");
        waitFor(MainMenu.class, "MangaReader");

        // an episode of a manga's list
        choose("Truyện tranh");
        choose("Ninja Lửa");
        waitFor(Form.class, "Ninja Lửa");
        command("Danh sách tập truyện");
        // The server is stopped only after the episode list is shown, so only the episode's own
        // load fails, and back returns to that list.
        stub.stop();
        choose("Tập 1 - Làng lá");
        assertEquals(1, waitForMessage());
        stub.start(0);
        command("Trở Về");
        waitFor(javax.microedition.lcdui.List.class, "Ninja Lửa");
    }
}
