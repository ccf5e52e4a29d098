/*
 * Ends the MangaLite MIDlet when the exit command it was given is chosen; commands are matched by
 * identity, so any other command is ignored.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDletStateChangeException;

final class ExitListener implements CommandListener {
    private MangaLite app;
    private final Command exitCommand;

    ExitListener(MangaLite mangaLite, Command command) {
        this.app = mangaLite;
        this.exitCommand = command;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.exitCommand) {
            // notifyDestroyed runs before destroyApp(true); a MIDletStateChangeException from
            // destroyApp is only printed.
            this.app.notifyDestroyed();
            try {
                this.app.destroyApp(true);
            } catch (MIDletStateChangeException e) {
                e.printStackTrace();
            }
        }
    }
}
