/*
 * Shown while a screen loads: a Timer running RepaintTask steps through the app's page images.
 * stop, and the back command, hand over to the screen set with setReturnTo.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class LoadingCanvas extends Canvas implements CommandListener, Runnable {

    private final MangaLite app;
    private Displayable returnTo;
    private Timer timer;
    private int frame;

    public LoadingCanvas(MangaLite app) {
        this.app = app;
        addCommand(app.backCommand);
        setCommandListener(this);
    }

    public final void setReturnTo(Displayable returnTo) {
        this.returnTo = returnTo;
    }

    public final void start() {
        timer = new Timer();
        timer.schedule(new RepaintTask(this), 0, 100);
    }

    public final void stop() {
        timer.cancel();
        // setCurrent takes effect later, in turn: once run is called, the screen changes asked for
        // before now are in, and getCurrent tells whether one came after this canvas.
        synchronized (this) {
            app.display.callSerially(this);
            try {
                wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (app.display.getCurrent() == this) {
            app.switchTo(returnTo);
        }
    }

    public final synchronized void run() {
        notify();
    }

    public final void commandAction(Command command, Displayable displayable) {
        timer.cancel();
        app.switchTo(returnTo);
    }

    protected final void paint(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        frame = (frame + 1) % app.pageImages.length;
        graphics.drawImage(app.pageImages[frame], getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
}
