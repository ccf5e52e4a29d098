/*
 * Starts a new thread running MangaMenuTask when its own command is chosen, passing itself so the
 * task can reach the app.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class StartTaskListener implements CommandListener {
    /**
     * Package-visible so the task started below can read it.
     */
    final MangaLite app;
    private final Command command;

    StartTaskListener(MangaLite mangaLite, Command command) {
        this.app = mangaLite;
        this.command = command;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.command) {
            new Thread(new MangaMenuTask(this)).start();
        }
    }
}
