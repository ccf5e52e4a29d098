/*
 * The reader: lists the chapter titles; the chosen one is loaded with the ContentLoader and its page
 * image shown, scrolled with the keys. Back goes from the page to the titles, and from the titles
 * to the main menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListScreen extends Canvas implements UiResources, CommandListener, Runnable {

    /**
     * Runs parallel to urls: urls[i] is loaded for titles[i]. Both must be set before the screen
     * shows, since keyPressed and paint read them.
     */
    public String[] titles;

    public String[] urls;

    /** Released by MangaLite.switchTo, which also ends the repaint thread. */
    public ContentLoader loader = new ContentLoader();

    private final MangaLite app;

    /**
     * Index into titles of the highlighted row. It is kept when a page is closed, so the same row
     * stays highlighted.
     */
    private int selected;

    /** A chapter was chosen: its progress, error or page is shown. */
    private boolean opened;

    /**
     * Decoded once in paint when the loader reports status 1, then reused until back clears it.
     */
    private Image page;

    /**
     * x and y are the scroll offsets of the page image, each held between 0 and the image size
     * minus the screen size.
     */
    private int x;

    private int y;

    public ListScreen(MangaLite app) {
        this.app = app;
        addCommand(app.backCommand);
        setCommandListener(this);
        // This thread repaints every 100 ms, so progress and a finished page appear without any
        // key press.
        new Thread(this).start();
    }

    public final void run() {
        while (loader != null) {
            repaint();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the repaint loop early.
                return;
            }
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (opened) {
            // Back while a chapter is open cancels and resets the loader and drops the image,
            // which returns to the title list rather than leaving the screen.
            loader.cancel();
            loader.reset();
            opened = false;
            page = null;
            repaint();
        } else {
            app.handleMenu(0);
        }
    }

    protected final void keyRepeated(int keyCode) {
        // A held key acts the same as repeated presses.
        keyPressed(keyCode);
    }

    protected final void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (!opened) {
            if (action == UP && selected > 0)
                selected--;
            else if (action == DOWN && selected < titles.length - 1)
                selected++;
            else if (action == FIRE) {
                // Resets the scroll offsets, so each chapter opens at its top-left corner.
                x = 0;
                y = 0;
                // If start returns false, opened stays false and the title list stays on screen.
                opened = loader.start(urls[selected], false);
            }
        } else if (page != null) {
            // Scrolls in 20-pixel steps. With a 500-pixel-tall image on a 300-pixel screen, y
            // ranges from 0 to 200, and DOWN from 190 stops at 200.
            if (action == UP || action == DOWN)
                y = scroll(y, action == UP ? -20 : 20, page.getHeight() - getHeight());
            else if (action == LEFT || action == RIGHT)
                x = scroll(x, action == LEFT ? -20 : 20, page.getWidth() - getWidth());
        } else if (loader.status < 0 && action == FIRE) {
            // Retry is offered only when no page is shown and the loader reports an error (status
            // below 0).
            loader.retry();
        }
        repaint();
    }

    private static int scroll(int position, int step, int max) {
        // max is applied last, so an image smaller than the screen stays at 0: with max -50,
        // min(20, -50) = -50 and then max(0, -50) = 0.
        return Math.max(0, Math.min(position + step, max));
    }

    protected final void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        g.setColor(0);
        g.setFont(smallFont);
        if (opened && page == null && loader.status == 1)
            page = Image.createImage(loader.data, 0, loader.data.length);
        if (page != null) {
            // Drawing at negative offsets places the image's (x, y) point at the screen's top-left
            // corner.
            g.drawImage(page, -x, -y, Graphics.TOP | Graphics.LEFT);
        } else if (opened && loader.status < 0) {
            g.drawString("Kết nối bị lỗi,", width / 2, height / 2 - 20, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Xin kiểm tra lại!", width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
        } else if (opened) {
            g.drawRect(20, height / 2, width - 40, 10);
            // The guard skips the bar fill until a total length is known. On a 240-pixel-wide
            // screen, offset 300 of 1200 fills 200 * 300 / 1200 = 50 pixels.
            if (loader.totalLength > 0)
                g.fillRect(20, height / 2, (width - 40) * loader.offset / loader.totalLength, 10);
        } else {
            int rowHeight = smallFont.getHeight() + 4;
            // Scrolls the list so the selected row is the last one visible. With height 300 and
            // rowHeight 20, selected 20 gives first = 6, and the selected row is drawn as visible
            // row 14. Rows below the bottom edge are still drawn, off the canvas.
            int first = Math.max(0, selected - height / rowHeight + 1);
            for (int i = first; i < titles.length; i++) {
                int top = (i - first) * rowHeight;
                if (i == selected) {
                    g.setColor(0x397DD0);
                    g.fillRect(0, top, width, rowHeight);
                    g.setColor(0xFFFFFF);
                } else {
                    g.setColor(0);
                }
                g.drawString(titles[i], 2, top + 2, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
