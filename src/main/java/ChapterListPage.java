/*
 * A list of mangas loaded from url, the full URL to ask, shown ten rows a page. Its commands
 * run as MangaListCommand, which pages through it with the static accessors below.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class ChapterListPage extends List implements UiResources, CommandListener {

    /**
     * Must be set before loadChapters, which passes it unchanged to loadMangas.
     */
    public String url;

    public int errorCode;

    private final MangaLite app;

    private final MangaService api;

    /**
     * The screen that opened this page, returned by getParentList; SearchForm passes itself.
     */
    private final Displayable parentList;

    private Vector items = null;

    /**
     * With endIndex, marks the half-open window [offset, endIndex) of items on the current page.
     */
    private int offset;

    private int endIndex;

    private int currentPage;

    private int pageCount;

    /**
     * Cleared on each load; it is set and read only through the static accessors.
     */
    private boolean busy;

    public ChapterListPage(MangaLite app, String title, int type, Displayable parentList, MangaService api) {
        super(title, type);
        this.app = app;
        this.parentList = parentList;
        this.api = api;
        addCommand(app.backCommand);
        setCommandListener(this);
    }

    public final void loadChapters() {
        try {
            items = api.loadMangas(url);
            // An empty result is reported as -1 (no content) rather than shown as an empty list; a
            // thrown error is 1.
            if (items.size() == 0)
                errorCode = -1;
        } catch (Exception e) {
            errorCode = 1;
        } finally {
            api.close2();
        }

        if (errorCode == 0) {
            offset = 0;
            // With 23 items: endIndex 10, pageCount (23 + 9) / 10 = 3, and page 1 shows items 0 to
            // 9. With 7 items: endIndex 7 and one page.
            endIndex = Math.min(10, items.size());
            currentPage = 1;
            // Rounds up. Zero items never reach here, because they set errorCode to -1.
            pageCount = (items.size() + 9) / 10;
            busy = false;
            refreshItems(this);
            setTitle("Truyện tranh (Trang 1/" + pageCount + ")");
            // The next-page command is added only when a second page exists.
            if (pageCount > 1)
                addCommand(app.nextPageCommand);
            app.switchTo(this);
        }
    }

    public final void commandAction(Command c, Displayable d) {
        new Thread(new MangaListCommand(this, c)).start();
    }

    public final void clear() {
        deleteAll();
        items = null;
    }

    static void refreshItems(ChapterListPage page) {
        for (int i = page.offset; i < page.endIndex; i++) {
            // Rows are appended, never replaced, so the list must be empty when this runs.
            page.append(((Catalog) page.items.elementAt(i)).title, page.app.menuIcons[10]);
            // List rows start at 0 on every page while i indexes the whole vector: with offset 10,
            // item 10 is row 0.
            page.setFont(i - page.offset, smallFont);
        }
    }

    static MangaLite getApp(ChapterListPage page) {
        return page.app;
    }

    static MangaService getApi(ChapterListPage page) {
        return page.api;
    }

    static Vector getItems(ChapterListPage page) {
        return page.items;
    }

    static Displayable getParentList(ChapterListPage page) {
        return page.parentList;
    }

    static int getOffset(ChapterListPage page) {
        return page.offset;
    }

    static void setOffset(ChapterListPage page, int offset) {
        page.offset = offset;
    }

    static int getEndIndex(ChapterListPage page) {
        return page.endIndex;
    }

    static void setEndIndex(ChapterListPage page, int endIndex) {
        page.endIndex = endIndex;
    }

    static int getCurrentPage(ChapterListPage page) {
        return page.currentPage;
    }

    static void setCurrentPage(ChapterListPage page, int currentPage) {
        page.currentPage = currentPage;
    }

    static int getPageCount(ChapterListPage page) {
        return page.pageCount;
    }

    static boolean isBusy(ChapterListPage page) {
        return page.busy;
    }

    static void setBusy(ChapterListPage page, boolean busy) {
        page.busy = busy;
    }
}
