/*
 * State of the splash's bar animation: FrameTickTask steps offset on the timer, and ProgressCanvas
 * draws offset bars of a row barCount bars long that spans trackWidth, above the bottom edge.
 * The track is already narrowed to the screen, so width needs no use of its own.
 */
import java.util.Timer;

public final class PageScroller {

    public Timer timer;
    public int offset;
    public final int baseY;
    public final int barWidth;
    public final int barGap;
    public final int barHeight;
    public final int barCount;
    public final int period;
    public final int color;

    public PageScroller(int height, int width, int trackWidth, int barHeight, int barCount, int barGap, int color) {
        this.baseY = height - barHeight;
        this.barWidth = trackWidth / barCount - barGap;
        this.barGap = barGap;
        this.barHeight = barHeight;
        this.barCount = barCount;
        this.period = 250;
        this.color = color;
    }
}
