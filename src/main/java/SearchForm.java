/*
 * The search: a keyword and a category ("Tất cả" for every one); "Tìm" lists the mangas found in a
 * ChapterListPage.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public final class SearchForm extends Form implements UiResources, CommandListener, Runnable {

    public int errorCode;

    private final MangaLite app;

    private final MangaService api;

    /**
     * The keyword field holds at most 50 characters of any kind.
     */
    private final TextField keyword = new TextField(searchLabels[0], "", 50, TextField.ANY);

    /**
     * Choice 0 is the "every category" entry, and choice i above 0 is categories.elementAt(i - 1).
     */
    private final ChoiceGroup category = new ChoiceGroup(searchLabels[2], Choice.POPUP);

    private Vector categories = null;

    public SearchForm(MangaLite app, String title, MangaService api) {
        super(title);
        this.app = app;
        this.api = api;
        append(keyword);
        append(category);
        addCommand(app.backCommand);
        addCommand(app.searchCommand);
        setCommandListener(this);
    }

    public final void loadCategories() {
        try {
            categories = CategoryList.loadSorted(api);
            if (api.categoryListState == -1)
                errorCode = -1;
        } catch (Exception e) {
            errorCode = 1;
        } finally {
            api.close2();
        }

        if (errorCode == 0) {
            // Emptied before refilling, so loading the categories again does not add them twice.
            category.deleteAll();
            category.append(searchLabels[1], null);
            for (int i = 0; i < categories.size(); i++)
                category.append(((Category) categories.elementAt(i)).name, null);
            app.switchTo(this);
        }
    }

    public final void commandAction(Command c, Displayable d) {
        // Priority 1 is the back command, as it is in ListCommandHandler. Any other command starts
        // the search on its own thread.
        if (c.getPriority() == 1)
            app.handleMenu(0);
        else
            new Thread(this).start();
    }

    public final void run() {
        String text = keyword.getString();
        // An empty keyword shows an alert that stays until it is dismissed, and no request is
        // sent.
        if (text.length() == 0) {
            Command ok = new Command("OK", Command.OK, 101);
            Alert alert = new Alert("Thông báo", "Xin vui lòng nhập từ khóa!", null, AlertType.WARNING);
            alert.setTimeout(Alert.FOREVER);
            alert.addCommand(ok);
            alert.setCommandListener(new AppBackListener(this));
            app.switchTo(alert);
            return;
        }
        app.showScreen(this);
        int chosen = category.getSelectedIndex();
        ChapterListPage page = new ChapterListPage(app, searchLabels[3], List.IMPLICIT, this, api);
        page.url = "http://client.mangareader.example/manga/search.xml?keyword=" + MangaLite.urlEncode(text)
                + "&categoryId=" + (chosen == 0 ? "" : ((Category) categories.elementAt(chosen - 1)).id);
        // loadChapters switches to the result page itself on success. On failure, this form is
        // shown again along with the page's error code.
        page.loadChapters();
        if (page.errorCode != 0)
            app.showWithStatus(this, page.errorCode);
        // Called after either outcome, success or failure.
        app.hideLoading();
    }

    static MangaLite getApp(SearchForm form) {
        return form.app;
    }
}
