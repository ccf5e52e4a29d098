/*
 * Starts a new thread running HomeNavTask when its own command is chosen, so the switch to menu
 * entry 0 runs off the event thread.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class LoadStartListener implements CommandListener {
    /**
     * Package-visible so HomeNavTask can reach the app.
     */
    final MangaLite app;
    private final Command command;

    LoadStartListener(MangaLite mangaLite, Command command) {
        this.app = mangaLite;
        this.command = command;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.command) {
            new Thread(new HomeNavTask(this)).start();
        }
    }
}
