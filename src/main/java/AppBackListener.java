/*
 * Returns the display to the SearchForm it was built with, asking SearchForm.getApp for the app
 * that switches screens.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class AppBackListener implements CommandListener {
    private SearchForm app;

    AppBackListener(SearchForm searchForm) {
        this.app = searchForm;
    }

    /**
     * Both arguments are ignored, so every command on the attached screen goes back.
     */
    public final void commandAction(Command cmd, Displayable screen) {
        SearchForm.getApp(this.app).switchTo(this.app);
    }
}
