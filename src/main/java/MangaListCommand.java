/*
 * Runs one command issued on a ChapterListPage, with the command's priority selecting the action.
 * Priority 0 opens the selected manga, 1 returns to the parent list, and 7 and 8 move forward and
 * back through the page's item vector ten entries at a time. Paging state (offset, endIndex,
 * currentPage, busy flag) lives in ChapterListPage and is read and written only through its static
 * accessors. The window that refreshItems shows and the page number in the title must therefore be
 * changed together.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;

final class MangaListCommand implements Runnable {

    /**
     * Page whose list rows, paging fields and app and api references every branch works on.
     */
    private ChapterListPage view;

    private final Command command;

    MangaListCommand(ChapterListPage view, Command command) {
        this.view = view;
        this.command = command;
    }

    public final void run() {
        Catalog manga;
        String detailUrl;
        Vector episodes;
        // Priority serves as an action code here; priorities other than 0, 1, 7 and 8 fall through
        // the switch and do nothing.
        switch (this.command.getPriority()) {
            case 0:
                ChapterListPage.getApp(this.view).showScreen(this.view);
                // The list shows only the current window, so the window offset is added to the
                // selected row to index the full items vector; e.g. row 3 on the window starting
                // at 20 picks element 23. This lookup sits outside the try, so an out-of-range
                // index here is not caught by the handlers below.
                manga = (Catalog) ChapterListPage.getItems(this.view).elementAt(this.view.getSelectedIndex() + ChapterListPage.getOffset(this.view));
                // Both URLs are built from the list entry's id; the entry is then replaced by the
                // fully loaded detail.
                detailUrl = (new StringBuffer()).append("http://client.reader.example/manga/show/").append(manga.id)
                        .append(".xml").toString();
                String episodeListUrl = (new StringBuffer()).append("http://client.reader.example/episode/list/").append(manga.id)
                        .append(".xml").toString();
                System.out.println(episodeListUrl);

                // The detail and episode loads run in order. Any failure skips hideLoading and the
                // detail screen and shows the page again with a status code: -1 for an index
                // error, 1 for a missing connection or any other exception.
                try {
                    manga = ChapterListPage.getApi(this.view).loadMangaDetail(detailUrl);
                    episodes = ChapterListPage.getApi(this.view).loadEpisodes(episodeListUrl);
                    ChapterListPage.getApp(this.view).hideLoading();
                    ScreenFactory.showMangaDetail(ChapterListPage.getApp(this.view), manga, ChapterListPage.getApi(this.view), episodes, this.view);

                    // Leaves the switch only after the finally block has closed the api
                    // connection.
                    break;
                } catch (IndexOutOfBoundsException e) {
                    ChapterListPage.getApp(this.view).showWithStatus(this.view, -1);

                    return;
                } catch (ConnectionNotFoundException e) {
                    ChapterListPage.getApp(this.view).showWithStatus(this.view, 1);

                    return;
                } catch (Exception e) {
                    ChapterListPage.getApp(this.view).showWithStatus(this.view, 1);
                    e.printStackTrace();
                } finally {
                    // Runs on every path out of the try, including the returns in the catch
                    // blocks.
                    ChapterListPage.getApi(this.view).close2();
                }

                return;
            case 1:
                // Clears the page's content before switching back to the list it was opened from.
                this.view.clear();
                ChapterListPage.getApp(this.view).switchTo(ChapterListPage.getParentList(this.view));

                return;
            case 7:
                // next page
                this.view.deleteAll();
                // More than ten items left after the current window means a full page follows;
                // otherwise the next page is the last, partial one. E.g. with 25 items and a
                // window ending at 10, 15 remain, so the window moves to 10..20.
                if (ChapterListPage.getItems(this.view).size() - ChapterListPage.getEndIndex(this.view) > 10) {
                    // When the busy flag is set, the window restarts at the first ten items
                    // instead of advancing.
                    ChapterListPage.setOffset(this.view, ChapterListPage.isBusy(this.view) ? 0 : ChapterListPage.getEndIndex(this.view));
                    ChapterListPage.setEndIndex(this.view, ChapterListPage.isBusy(this.view) ? 10 : ChapterListPage.getEndIndex(this.view) + 10);
                    ChapterListPage.refreshItems(this.view);
                    ChapterListPage.setCurrentPage(this.view, ChapterListPage.getCurrentPage(this.view) + 1);
                    this.view.setTitle((new StringBuffer()).append("Truyện tranh").append(" (Trang ").append(ChapterListPage.getCurrentPage(this.view)).append("/").append(ChapterListPage.getPageCount(this.view)).append(")").toString());
                    // Busy is cleared on every full page and set only when the last page is shown;
                    // case 8 uses it to size its backward step.
                    ChapterListPage.setBusy(this.view, false);
                    this.view.removeCommand(ChapterListPage.getApp(this.view).nextPageCommand);
                    this.view.addCommand(ChapterListPage.getApp(this.view).nextPageCommand);
                    this.view.removeCommand(ChapterListPage.getApp(this.view).previousPageCommand);
                    this.view.addCommand(ChapterListPage.getApp(this.view).previousPageCommand);
                    break;
                } else {
                    // The last window starts where the previous one ended and grows by the item
                    // count modulo ten, or by ten for an exact multiple. E.g. 25 items with end 20
                    // give offset 20, end 25; 30 items with end 20 give offset 20, end 30.
                    ChapterListPage.setOffset(this.view, ChapterListPage.getEndIndex(this.view));
                    // If the window already reaches the end of the vector, it is first stepped
                    // back by that same amount, so the last window stays.
                    if (ChapterListPage.getEndIndex(this.view) == ChapterListPage.getItems(this.view).size()) {
                        ChapterListPage.setEndIndex(this.view, ChapterListPage.getEndIndex(this.view) - (ChapterListPage.getItems(this.view).size() % 10 == 0 ? 10 : ChapterListPage.getItems(this.view).size() % 10));
                        ChapterListPage.setOffset(this.view, ChapterListPage.getEndIndex(this.view));
                    }

                    ChapterListPage.setEndIndex(this.view, ChapterListPage.getEndIndex(this.view) + (ChapterListPage.getItems(this.view).size() % 10 == 0 ? 10 : ChapterListPage.getItems(this.view).size() % 10));
                    ChapterListPage.refreshItems(this.view);
                    ChapterListPage.setCurrentPage(this.view, ChapterListPage.getCurrentPage(this.view) + 1);
                    this.view.setTitle((new StringBuffer()).append("Truyện tranh").append(" (Trang ").append(ChapterListPage.getCurrentPage(this.view)).append("/").append(ChapterListPage.getPageCount(this.view)).append(")").toString());
                    // Marks the last page; nextPageCommand is removed here and only previousPageCommand
                    // is put back.
                    ChapterListPage.setBusy(this.view, true);
                    this.view.removeCommand(ChapterListPage.getApp(this.view).nextPageCommand);
                    this.view.removeCommand(ChapterListPage.getApp(this.view).previousPageCommand);
                    this.view.addCommand(ChapterListPage.getApp(this.view).previousPageCommand);
                    break;
                }
            case 8:
                // previous page
                this.view.deleteAll();
                // From the last page the step back removes the remainder that case 7 added (ten for
                // an exact multiple), otherwise a full ten. E.g. 25 items, window 20..25 with busy
                // set: offset 25-10-5 = 10, end 20; 20 items, window 10..20 with busy set: offset
                // 20-10-10 = 0, end 10; from 10..20 without busy: offset 0, end 10.
                ChapterListPage.setOffset(this.view, ChapterListPage.isBusy(this.view) ? ChapterListPage.getEndIndex(this.view) - 10 - (ChapterListPage.getItems(this.view).size() % 10 == 0 ? 10 : ChapterListPage.getItems(this.view).size() % 10) : ChapterListPage.getEndIndex(this.view) - 20);
                // When busy, the end is computed from the new offset because the old end was not a
                // multiple of ten.
                ChapterListPage.setEndIndex(this.view, ChapterListPage.isBusy(this.view) ? ChapterListPage.getOffset(this.view) + 10 : ChapterListPage.getEndIndex(this.view) - 10);

                ChapterListPage.refreshItems(this.view);
                ChapterListPage.setCurrentPage(this.view, ChapterListPage.getCurrentPage(this.view) - 1);
                this.view.setTitle((new StringBuffer()).append("Truyện tranh").append(" (Trang ").append(ChapterListPage.getCurrentPage(this.view)).append("/").append(ChapterListPage.getPageCount(this.view)).append(")").toString());
                ChapterListPage.setBusy(this.view, false);
                this.view.removeCommand(ChapterListPage.getApp(this.view).nextPageCommand);
                this.view.addCommand(ChapterListPage.getApp(this.view).nextPageCommand);
                // On the first window (offset 0) previousPageCommand is removed and not added back; on
                // any other window it is re-added after nextPageCommand.
                if (ChapterListPage.getOffset(this.view) != 0) {
                    this.view.removeCommand(ChapterListPage.getApp(this.view).previousPageCommand);
                    this.view.addCommand(ChapterListPage.getApp(this.view).previousPageCommand);
                    break;
                }

                this.view.removeCommand(ChapterListPage.getApp(this.view).previousPageCommand);
        }

    }
}
