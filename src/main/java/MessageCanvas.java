/*
 * Draws a centered message box on a white screen, its text chosen by the public status field: 1
 * draws two lines, -1 draws one line, and any other value leaves the box empty. Its back command
 * closes the app's HTTP connection and switches to nextScreen, so callers set status and
 * nextScreen before showing it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MessageCanvas extends Canvas implements CommandListener {
    public int status;
    private int lineHeight = 10;
    private MangaLite app;
    private Command backCommand;
    public Displayable nextScreen;

    public MessageCanvas(MangaLite mangaLite) {
        this.app = mangaLite;
        this.backCommand = new Command("Trở Về", Command.EXIT, 1);
        addCommand(this.backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand) {
            this.app.closeHttp();
            this.app.switchTo(this.nextScreen);
        }
    }

    protected final void paint(Graphics graphics) {
        int width = getWidth();
        int height = getHeight();
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, width, height);
        // The 160 by 80 box is centered horizontally and sits 5 pixels above center; on a 240 by
        // 320 screen x = 120 - 80 = 40 and y = 160 - 45 = 115.
        int x = (width / 2) - 80;
        int y = (height / 2) - 45;
        graphics.setColor(0xDFDCDC);
        graphics.fillRoundRect(x, y, 160, 80, 8, 8);
        graphics.setColor(0x5098FF);
        graphics.drawRoundRect(x, y, 160, 80, 8, 8);
        // A second outline 3 pixels outside the first gives a double border.
        graphics.drawRoundRect(x - 3, y - 3, 166, 86, 8, 8);
        graphics.setColor(0);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        if (this.status == 1) {
            // With lineHeight 10 and height 320, the two lines start at y 130 and 150, inside the
            // box spanning 115 to 195.
            graphics.drawString("Kết nối bị lỗi,", width / 2, (height / 2) - (this.lineHeight * 3), Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("Xin kiểm tra lại!", width / 2, (height / 2) - this.lineHeight, Graphics.TOP | Graphics.HCENTER);
        } else if (this.status == -1) {
            // The single line starts at 160 - 20 + 6 = 146 on the same 320-pixel screen.
            graphics.drawString("Không có nội dung!", width / 2, ((height / 2) - (this.lineHeight * 2)) + 6, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
