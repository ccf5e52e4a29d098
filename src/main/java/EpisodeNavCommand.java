/*
 * Runs one command on a PagedEpisodeList, with priority selecting the action. Priority 0 loads and
 * opens the selected episode, 1 returns to the parent list, and 7 and 8 move the visible window of
 * the episode vector forward and back by ten. Rows map to episodes through the list's item index
 * map, with two rows per episode. Paging state lives in PagedEpisodeList and changes only through
 * its static accessors. The busy flag marks that the last window is shown and changes how the
 * backward step is sized. Off the last page the counter holds the number of the page after the one
 * shown; on the last page, the page count.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;

final class EpisodeNavCommand implements Runnable {

    private PagedEpisodeList view;

    private final Command command;

    EpisodeNavCommand(PagedEpisodeList view, Command command) {
        this.view = view;
        this.command = command;
    }

    public final void run() {
        Episode episode;
        String detailUrl;
        int itemIndex;
        switch (this.command.getPriority()) {
            case 0:
                PagedEpisodeList.getApp(this.view).showScreen(this.view);
                // every episode occupies two list rows
                itemIndex = this.view.getSelectedIndex() % 2 == 0 ? this.view.getSelectedIndex() + 1 : this.view.getSelectedIndex();
                // The map gives the episode's position in the vector; an out-of-range row or map
                // entry throws here, before the try below.
                episode = (Episode) PagedEpisodeList.getEpisodes(this.view).elementAt(PagedEpisodeList.getItemIndexMap(this.view)[itemIndex - 1]);
                detailUrl = (new StringBuffer()).append("http://client.reader.example/episode/show/").append(episode.id).append(".xml").toString();
                System.out.println(detailUrl);
                // Only the detail is loaded, and its id is copied from the list entry so
                // isPurchased is asked with that id. Status codes are -1 for an index error and 1
                // for a missing connection or any other failure.
                try {
                    Episode detail = PagedEpisodeList.getApi(this.view).loadEpisodeDetail(detailUrl);
                    detail.id = episode.id;
                    PagedEpisodeList.getApp(this.view).hideLoading();
                    ScreenFactory.showEpisodePage(PagedEpisodeList.getApp(this.view), detail, this.view, PagedEpisodeList.getApi(this.view).isPurchased(detail.id, PagedEpisodeList.getApp(this.view).userId));
                    return;
                } catch (IndexOutOfBoundsException e) {
                    PagedEpisodeList.getApp(this.view).showWithStatus(this.view, -1);

                    return;
                } catch (ConnectionNotFoundException e) {
                    PagedEpisodeList.getApp(this.view).showWithStatus(this.view, 1);
                    return;
                } catch (Exception e) {
                    PagedEpisodeList.getApp(this.view).showWithStatus(this.view, 1);
                    e.printStackTrace();
                    return;
                } finally {
                    // Runs before each return above, on success and on every failure.
                    PagedEpisodeList.getApi(this.view).close2();
                }

            case 1:
                this.view.clear();
                PagedEpisodeList.getApp(this.view).switchTo(PagedEpisodeList.getParentList(this.view));

                return;
            case 7:
                // next page
                this.view.deleteAll();
                // While the counter (the page after the one shown) is below the page count, the
                // window steps forward by ten; otherwise the else branch moves to the last window
                // and sets the counter to pageCount.
                if (PagedEpisodeList.getCurrentPage(this.view) > 1 && PagedEpisodeList.getCurrentPage(this.view) < PagedEpisodeList.getPageCount(this.view)) {
                    PagedEpisodeList.setOffset(this.view, PagedEpisodeList.isBusy(this.view) ? 0 : PagedEpisodeList.getEndIndex(this.view));
                    PagedEpisodeList.setEndIndex(this.view, PagedEpisodeList.isBusy(this.view) ? 10 : PagedEpisodeList.getEndIndex(this.view) + 10);
                    PagedEpisodeList.refreshItems(this.view);
                    this.view.setTitle((new StringBuffer()).append("Trang ").append(PagedEpisodeList.getCurrentPage(this.view)).append("/").append(PagedEpisodeList.getPageCount(this.view)).toString());
                    PagedEpisodeList.setBusy(this.view, false);
                    this.view.removeCommand(PagedEpisodeList.getApp(this.view).nextPageCommand);
                    this.view.addCommand(PagedEpisodeList.getApp(this.view).nextPageCommand);
                    this.view.removeCommand(PagedEpisodeList.getApp(this.view).previousPageCommand);
                    this.view.addCommand(PagedEpisodeList.getApp(this.view).previousPageCommand);
                    // The title shows the counter, the page of the new window; the counter then
                    // moves one past it.
                    PagedEpisodeList.setCurrentPage(this.view, PagedEpisodeList.getCurrentPage(this.view) + 1);
                } else {
                    // The last window starts at the old end and grows by the episode count modulo
                    // ten, or by ten for an exact multiple. If the old end already equals the
                    // size, it first steps back by that much, so the last window stays. E.g. 25
                    // episodes with end 20 or 25 give offset 20, end 25.
                    PagedEpisodeList.setOffset(this.view, PagedEpisodeList.getEndIndex(this.view));
                    if (PagedEpisodeList.getEndIndex(this.view) == PagedEpisodeList.getEpisodes(this.view).size()) {
                        PagedEpisodeList.setEndIndex(this.view, PagedEpisodeList.getEndIndex(this.view) - (PagedEpisodeList.getEpisodes(this.view).size() % 10 == 0 ? 10 : PagedEpisodeList.getEpisodes(this.view).size() % 10));
                        PagedEpisodeList.setOffset(this.view, PagedEpisodeList.getEndIndex(this.view));
                    }

                    PagedEpisodeList.setEndIndex(this.view, PagedEpisodeList.getEndIndex(this.view) + (PagedEpisodeList.getEpisodes(this.view).size() % 10 == 0 ? 10 : PagedEpisodeList.getEpisodes(this.view).size() % 10));
                    PagedEpisodeList.refreshItems(this.view);
                    this.view.setTitle((new StringBuffer()).append("Trang ").append(PagedEpisodeList.getPageCount(this.view)).append("/").append(PagedEpisodeList.getPageCount(this.view)).toString());
                    PagedEpisodeList.setBusy(this.view, true);
                    this.view.removeCommand(PagedEpisodeList.getApp(this.view).nextPageCommand);
                    this.view.removeCommand(PagedEpisodeList.getApp(this.view).previousPageCommand);
                    this.view.addCommand(PagedEpisodeList.getApp(this.view).previousPageCommand);
                    PagedEpisodeList.setCurrentPage(this.view, PagedEpisodeList.getPageCount(this.view));
                }

                return;
            case 8:
                // previous page
                this.view.deleteAll();
                // From the last window the step back removes the remainder that case 7 added (ten
                // for an exact multiple), otherwise ten; the end then follows. E.g. 25 episodes,
                // end 25, busy: offset 25-10-5 = 10, end 20. End 30 without busy gives offset 10,
                // end 20.
                PagedEpisodeList.setOffset(this.view, PagedEpisodeList.isBusy(this.view) ? PagedEpisodeList.getEndIndex(this.view) - 10 - (PagedEpisodeList.getEpisodes(this.view).size() % 10 == 0 ? 10 : PagedEpisodeList.getEpisodes(this.view).size() % 10) : PagedEpisodeList.getEndIndex(this.view) - 20);
                PagedEpisodeList.setEndIndex(this.view, PagedEpisodeList.isBusy(this.view) ? PagedEpisodeList.getOffset(this.view) + 10 : PagedEpisodeList.getEndIndex(this.view) - 10);
                PagedEpisodeList.refreshItems(this.view);
                // The title shows the page of the new window; the counter then moves one past it,
                // as on every window but the last. E.g. offset 10 gives page 2, counter 3.
                PagedEpisodeList.setCurrentPage(this.view, PagedEpisodeList.getOffset(this.view) / 10 + 1);
                this.view.setTitle((new StringBuffer()).append("(Trang ").append(PagedEpisodeList.getCurrentPage(this.view)).append("/").append(PagedEpisodeList.getPageCount(this.view)).append(")").toString());
                PagedEpisodeList.setBusy(this.view, false);
                this.view.removeCommand(PagedEpisodeList.getApp(this.view).nextPageCommand);
                this.view.addCommand(PagedEpisodeList.getApp(this.view).nextPageCommand);
                // previousPageCommand is kept on every window except the first.
                if (PagedEpisodeList.getOffset(this.view) != 0) {
                    this.view.removeCommand(PagedEpisodeList.getApp(this.view).previousPageCommand);
                    this.view.addCommand(PagedEpisodeList.getApp(this.view).previousPageCommand);
                    PagedEpisodeList.setCurrentPage(this.view, PagedEpisodeList.getCurrentPage(this.view) + 1);
                } else {
                    this.view.removeCommand(PagedEpisodeList.getApp(this.view).previousPageCommand);
                    PagedEpisodeList.setCurrentPage(this.view, PagedEpisodeList.getCurrentPage(this.view) + 1);
                }
        }

    }
}
