/*
 * Reacts to an OK and a Cancel command: Cancel exits the app, while OK passes the second element
 * of the urls Vector to platformRequest and then exits. If the platform cannot handle the request,
 * the main menu is shown with status 1 instead of exiting.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class PlatformRequestListener implements CommandListener {
    private MangaLite app;
    private final Command okCommand;
    private final Vector urls;
    private final Command cancelCommand;

    PlatformRequestListener(MangaLite mangaLite, Command command, Vector vector, Command command2) {
        this.app = mangaLite;
        this.okCommand = command;
        this.urls = vector;
        this.cancelCommand = command2;
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Commands are matched by identity; anything other than the two is ignored.
        if (command != this.okCommand) {
            if (command == this.cancelCommand) {
                this.app.exit();
            }
        } else {
            try {
                // Needs at least two elements in urls, and element 1 must be a String.
                this.app.platformRequest((String) this.urls.elementAt(1));
                this.app.exit();
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
                this.app.showWithStatus(MangaLite.getMainMenu(this.app), 1);
            }
        }
    }
}
