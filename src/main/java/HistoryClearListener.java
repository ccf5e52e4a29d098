/*
 * Empties the given Form and sends the app to menu entry 0 when a command with priority 1 is
 * chosen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class HistoryClearListener implements CommandListener {
    private MangaLite app;
    private final Form form;

    HistoryClearListener(MangaLite mangaLite, Form form2) {
        this.app = mangaLite;
        this.form = form2;
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Commands are told apart by priority, not identity, so any command with priority 1 on
        // this screen clears it.
        int priority = command.getPriority();
        if (priority == 1) { this.form.deleteAll(); this.app.handleMenu(0);
        }
    }
}
