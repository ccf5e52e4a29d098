/*
 * Full-screen canvas that draws a centred logo over a filled background, plus a row of bars whose
 * count follows a PageScroller's offset. A background thread requests a repaint every 50 ms.
 * Separately, a Timer running FrameTickTask advances the offset at the scroller's period, so
 * the bar count animates at its own rate.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressCanvas extends Canvas implements Runnable {
    private Image logo;
    private PageScroller progress;

    public ProgressCanvas() {
        try {
            // A failed load is only printed, and logo then stays null.
            this.logo = Image.createImage("/vtm.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        (new Thread(this)).start();
        this.progress = new PageScroller(this.getHeight(), this.getWidth(), this.getWidth() - 40, 20, 5, 15, 0x800000);
        this.progress.timer = new Timer();
        // The period serves as the first delay too.
        this.progress.timer.schedule(new FrameTickTask(this.progress), this.progress.period, this.progress.period);
    }

    protected final void paint(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        graphics.drawImage(this.logo, (this.getWidth() - this.logo.getWidth()) / 2, (this.getHeight() - this.logo.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        // Bars are drawn relative to a 20-pixel inset; the translate is undone after the loop so
        // the origin is restored.
        graphics.translate(20, 20);
        // draw one bar per elapsed animation step
        PageScroller scroller = this.progress;
        graphics.setColor(scroller.color);
        for (int bar = 0; bar < scroller.offset; bar++) {
            graphics.fillRect(bar * (scroller.barWidth + scroller.barGap), scroller.baseY - scroller.barHeight * 3, scroller.barWidth, scroller.barHeight);
        }
        graphics.translate(-20, -20);
    }

    public final void run() {
        // An exception is printed and the outer loop starts again, so this thread never ends.
        while (true) {
            try {
                while (true) {
                    this.repaint();
                    synchronized (this) {
                        // wait needs this object's monitor, hence the synchronized block; the 50
                        // ms timeout sets the repaint rate.
                        this.wait(50L);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final PageScroller getProgress() {
        return this.progress;
    }
}
