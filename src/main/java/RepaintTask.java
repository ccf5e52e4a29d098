/*
 * Timer task that only requests a repaint of its LoadingCanvas on each tick.
 */
import java.util.TimerTask;

final class RepaintTask extends TimerTask {

    private LoadingCanvas canvas;

    RepaintTask(LoadingCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        this.canvas.repaint();
    }
}
