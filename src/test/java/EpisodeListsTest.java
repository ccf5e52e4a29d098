/*
 * Checks the episode lists. The free list is paged ten episodes at a time, and each episode takes
 * two rows: its manga's title, then "Tập n - title". The new comics list is checked as well, and a
 * manga without episodes must fail on its own without affecting the other lists. page() waits for
 * a PagedEpisodeList with the given title and with the next and previous commands present exactly
 * as asked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class EpisodeListsTest extends AppDriver {

    private PagedEpisodeList page(String title, boolean next, boolean previous) {
        return waitFor(title, d -> d instanceof PagedEpisodeList && title.equals(d.getTitle())
                && labels(d).contains("Trang sau") == next && labels(d).contains("Trang trước") == previous);
    }

    @Test
    public void freeListShowsTenEpisodesAPageInTwoRowsEachOpeningTheEpisode() throws Exception {
        startApp();
        choose("Đọc miễn phí");
        PagedEpisodeList list = page("Trang 1/2", true, false);
        // Ten episodes at two rows each make 20 rows.
        assertEquals(20, list.size());
        assertEquals(List.of("Ninja Lửa", "Tập 1 - Làng lá", "Ninja Lửa", "Tập 2 - Bài kiểm tra"), rows(list).subList(0, 4));
        command("Trang sau");
        list = page("Trang 2/2", false, true);
        assertEquals(List.of("Ngọc Rồng Thần", "Tập 1 - Ngọc Rồng Thần", "Thiếu Lâm Tự", "Tập 1 - Lên núi", "Đảo Giấu Vàng",
                "Tập 1 - Đảo Giấu Vàng"), rows(list));
        // Choosing a manga-title row opens that row's episode, so "Thiếu Lâm Tự" opens the form
        // titled "Lên núi".
        choose("Thiếu Lâm Tự");
        Form episode = waitFor(Form.class, "Lên núi");
        assertEquals(List.of("Trở về", "Đọc truyện"), labels(episode));
        command("Trở về");
        // The episode row of the same pair opens the same episode form.
        choose("Tập 1 - Ngọc Rồng Thần");
        waitFor(Form.class, "Ngọc Rồng Thần");
    }

    @Test
    public void freeListPagingWalksToTheEndAndBackWhateverTheCount() throws Exception {
        startApp();
        // 12 and 25 end on a partial page, 20 fills two pages exactly, and 35 needs four pages.
        for (int count : new int[] {12, 20, 25, 35}) {
            List<String> lines = baseCatalogue();
            lines.removeIf(l -> l.startsWith("episode|"));
            for (int i = 1; i <= count; i++)
                lines.add("episode|" + i + "|1|" + i + "|Chương " + i + "||Mô tả");
            restartStub(lines);
            choose("Đọc miễn phí");
            // Ceiling division by ten: 12 gives 2 pages, 35 gives 4.
            int pages = (count + 9) / 10;
            for (int p = 1; p <= pages; p++) {
                String title = p == 1 ? "Trang 1/" + pages : "Trang " + p + "/" + pages;
                PagedEpisodeList list = page(title, p < pages, p > 1);
                // Row 1 is the first episode row of the page, episode p*10-9, e.g. episode 21 on
                // page 3.
                assertEquals(title, "Tập " + (p * 10 - 9) + " - Chương " + (p * 10 - 9), rows(list).get(1));
                // Twice the episodes on the page: with 25 episodes, page 3 holds min(10, 25-30+10)
                // = 5 episodes, so 10 rows.
                assertEquals(title, 2 * Math.min(10, count - p * 10 + 10), list.size());
                if (p < pages)
                    command("Trang sau");
            }
            for (int p = pages - 1; p >= 1; p--) {
                command("Trang trước");
                PagedEpisodeList list = page("(Trang " + p + "/" + pages + ")", true, p > 1);
                // Row 19 is the last row, holding episode p*10, since walking back only reaches
                // full pages.
                assertEquals("Tập " + (p * 10) + " - Chương " + (p * 10), rows(list).get(19));
            }
            command("Trang sau");
            // From page 1, one "Trang sau" reaches page 2, which offers a next command only when
            // there are more than two pages.
            page("Trang 2/" + pages, pages > 2, true);
            command("Trở về");
            waitFor(MainMenu.class, "MangaReader");
        }
    }

    @Test
    public void newComicsSortedByTitleOpenTheMangaOrTheEpisode() throws Exception {
        startApp();
        choose("Truyện mới");
        RecentEpisodesList list = waitFor(RecentEpisodesList.class, "Truyện mới");
        // The odd rows are the episode rows; the ten must come in this order, and row 0 is the
        // manga title of the first episode.
        List<String> rows = rows(list);
        assertEquals(List.of("Tập 1 - Găng tay đầu tiên", "Tập 1 - Kiếm Sĩ Bóng Đêm", "Tập 1 - Lên núi", "Tập 2 - Mộc nhân hạng",
                "Tập 2 - Người anh", "Tập 1 - Ngọc Rồng Thần", "Tập 1 - Phố cũ", "Tập 1 - Siêu Nhân Nhí",
                "Tập 2 - Trận đấu ra mắt", "Tập 1 - Đảo Giấu Vàng"),
                List.of(rows.get(1), rows.get(3), rows.get(5), rows.get(7), rows.get(9), rows.get(11), rows.get(13),
                        rows.get(15), rows.get(17), rows.get(19)));
        assertEquals("Võ Sĩ Quyền Anh", rows.get(0));
        // Here a manga-title row opens the manga's form, with its episode list command, rather
        // than the episode.
        choose("Võ Sĩ Quyền Anh");
        Form manga = waitFor(Form.class, "Võ Sĩ Quyền Anh");
        assertTrue(labels(manga).contains("Danh sách tập truyện"));
        command("Trở về");
        choose("Tập 1 - Găng tay đầu tiên");
        waitFor(Form.class, "Găng tay đầu tiên");
        command("Trở về");
        waitFor(RecentEpisodesList.class, "Truyện mới");
    }

    @Test
    public void anEmptyEpisodeListLeavesTheFreeListAndNewComicsListing() throws Exception {
        List<String> lines = baseCatalogue();
        // A manga with no episode line, added after the base mangas, so it shows on page 2 of the
        // catalogue.
        lines.add("manga|14|1|Truyện Chưa Có Tập|NXB Trẻ|Hồ Minh|1|Sắp ra mắt.");
        restartStub(lines);
        startApp();
        choose("Truyện tranh");
        waitFor(ChapterListPage.class, "Truyện tranh (Trang 1/2)");
        command("Trang sau");
        choose("Truyện Chưa Có Tập");
        // Its detail load fails with the message that waitForMessage reports as 1.
        assertEquals(1, waitForMessage());
        command("Trở Về");
        waitFor(ChapterListPage.class, "Truyện tranh (Trang 2/2)");
        command("Trở về");
        choose("Đọc miễn phí");
        page("Trang 1/2", true, false);
        command("Trở về");
        choose("Truyện mới");
        // The new comics list still holds its full 20 rows.
        assertEquals(20, waitFor(RecentEpisodesList.class, "Truyện mới").size());
    }
}
