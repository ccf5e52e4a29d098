/*
 * Timer task that cycles the scroller's offset from 0 up to barCount and back to 0; e.g. with
 * barCount 3: 0,1,2,3,0.
 */
import java.util.TimerTask;

final class FrameTickTask extends TimerTask {

    private PageScroller animation;

    FrameTickTask(PageScroller animation) {
        this.animation = animation;
    }

    public final void run() {
        this.animation.offset = (this.animation.offset + 1) % (this.animation.barCount + 1);
    }
}
