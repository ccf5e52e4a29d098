/*
 * The free episodes, ten a page, two rows each: the manga's title, then the episode's number and
 * title; the item index map gives each row's episode in the vector. Its commands run as
 * EpisodeNavCommand, which pages through it with the static accessors below.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class PagedEpisodeList extends List implements UiResources, CommandListener {

    /**
     * Starts at 0. loadEpisodes sets -1 when the service reports an empty episode list
     * (episodeListState -1) and 1 when loading throws; only at 0 is the list filled and shown.
     */
    public int errorCode;

    private final MangaLite app;

    private final MangaService api;

    private final Displayable parentList;

    private Vector episodes = null;

    /**
     * Maps each list row to its episode's index in episodes. Each episode fills two entries, one
     * per row.
     */
    private int[] itemIndexMap = null;

    private int offset;

    private int endIndex;

    private int currentPage;

    private int pageCount;

    private boolean busy;

    public PagedEpisodeList(MangaLite app, String title, int type, Displayable parentList, MangaService api) {
        super(title, type);
        this.app = app;
        this.parentList = parentList;
        this.api = api;
        addCommand(app.backCommand);
        setCommandListener(this);
    }

    public final void loadEpisodes() {
        // Cleared before the request, so a failed reload leaves no rows from the earlier load.
        deleteAll();
        try {
            episodes = api.loadEpisodes("http://client.mangareader.example/episode/free.xml");
            if (api.episodeListState == -1)
                errorCode = -1;
        } catch (Exception e) {
            errorCode = 1;
        } finally {
            api.close2();
        }

        if (errorCode == 0) {
            // the state EpisodeNavCommand leaves on the first window: the counter one past page 1
            offset = 0;
            endIndex = Math.min(10, episodes.size());
            currentPage = 2;
            // With 25 episodes: pageCount 3 and endIndex 10, so the first window holds episodes 0
            // to 9.
            pageCount = (episodes.size() + 9) / 10;
            busy = false;
            refreshItems(this);
            // The title names page 1 even though currentPage holds 2.
            setTitle("Trang 1/" + pageCount);
            // The first page has no previous page. In MIDP, removing a command that is not present
            // does nothing.
            removeCommand(app.previousPageCommand);
            if (pageCount > 1)
                addCommand(app.nextPageCommand);
            app.switchTo(this);
        }
    }

    public final void commandAction(Command c, Displayable d) {
        new Thread(new EpisodeNavCommand(this, c)).start();
    }

    public final void clear() {
        deleteAll();
        episodes = null;
        itemIndexMap = null;
    }

    static void refreshItems(PagedEpisodeList list) {
        // Two entries per episode. With offset 20 and endIndex 25, the map holds 10 entries: {20,
        // 20, 21, 21, ..., 24, 24}.
        list.itemIndexMap = new int[(list.endIndex - list.offset) << 1];
        for (int i = list.offset, k = 0; i < list.endIndex; i++) {
            Episode e = (Episode) list.episodes.elementAt(i);
            list.append(e.mangaTitle, list.app.menuIcons[10]);
            list.itemIndexMap[k++] = i;
            // The second row of each pair carries the number and title, with no icon.
            list.append(detailLabels[0] + e.episodeNum + " - " + e.title, null);
            list.itemIndexMap[k++] = i;
        }
        // Fonts are set after the loop because the rows come in pairs. The loop covers every row
        // in the list, so it expects the list to hold only this page's rows.
        for (int i = 0; i < list.size(); i++)
            list.setFont(i, smallFont);
    }

    static MangaLite getApp(PagedEpisodeList list) {
        return list.app;
    }

    static MangaService getApi(PagedEpisodeList list) {
        return list.api;
    }

    static Vector getEpisodes(PagedEpisodeList list) {
        return list.episodes;
    }

    /**
     * Lets the command runner turn a selected row, from either row of a pair, into its episode.
     */
    static int[] getItemIndexMap(PagedEpisodeList list) {
        return list.itemIndexMap;
    }

    static Displayable getParentList(PagedEpisodeList list) {
        return list.parentList;
    }

    static int getOffset(PagedEpisodeList list) {
        return list.offset;
    }

    static void setOffset(PagedEpisodeList list, int offset) {
        list.offset = offset;
    }

    static int getEndIndex(PagedEpisodeList list) {
        return list.endIndex;
    }

    static void setEndIndex(PagedEpisodeList list, int endIndex) {
        list.endIndex = endIndex;
    }

    static int getCurrentPage(PagedEpisodeList list) {
        return list.currentPage;
    }

    static void setCurrentPage(PagedEpisodeList list, int currentPage) {
        list.currentPage = currentPage;
    }

    static int getPageCount(PagedEpisodeList list) {
        return list.pageCount;
    }

    static boolean isBusy(PagedEpisodeList list) {
        return list.busy;
    }

    static void setBusy(PagedEpisodeList list, boolean busy) {
        list.busy = busy;
    }
}
