/*
 * The categories, sorted by name. Its commands run as CategoryCommand.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.xmlpull.v1.XmlPullParserException;

public final class CategoryList extends List implements UiResources, CommandListener {

    /**
     * Starts at 0. loadCategories sets it to -1 when the service reports an empty category list
     * (categoryListState -1) and to 1 when loading throws. Rows are added and the list shown only
     * while it is still 0, and nothing here resets it.
     */
    public int errorCode;

    private final MangaLite app;

    private final MangaService api;

    private Vector categories = null;

    public CategoryList(MangaLite app, String title, int type, MangaService api) {
        super(title, type);
        this.app = app;
        this.api = api;
        addCommand(app.backCommand);
        setCommandListener(this);
    }

    /** The categories, sorted by name; SearchForm offers them too. */
    static Vector loadSorted(MangaService api) throws IOException, XmlPullParserException {
        Vector categories = api.loadCategories("http://client.mangareader.example/category/list.xml");
        MangaLite.sortItems(categories, 2);
        return categories;
    }

    public final void loadCategories() {
        try {
            categories = loadSorted(api);
            if (api.categoryListState == -1)
                errorCode = -1;
        } catch (Exception e) {
            errorCode = 1;
        } finally {
            // Runs in finally, so the service is closed after a failed load as well as a good one,
            // and before any row is added.
            api.close2();
        }

        if (errorCode == 0) {
            // Rows go in vector order, so list row i is categories.elementAt(i), the vector that
            // getCategories hands to the command runner.
            for (int i = 0; i < categories.size(); i++) {
                append(((Category) categories.elementAt(i)).name, app.menuIcons[10]);
                setFont(i, smallFont);
            }
            app.switchTo(this);
        }
    }

    public final void commandAction(Command c, Displayable d) {
        // Each command gets its own thread, so commandAction returns at once while the chosen
        // action does its work.
        new Thread(new CategoryCommand(this, c)).start();
    }

    public final void clear() {
        // Drops the rows and the vector, so a later loadCategories adds rows to an empty list.
        deleteAll();
        categories = null;
    }

    static MangaLite getApp(CategoryList list) {
        return list.app;
    }

    static Vector getCategories(CategoryList list) {
        return list.categories;
    }

    static MangaService getApi(CategoryList list) {
        return list.api;
    }
}
