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
        this.backCommand = new Command("Trở Về", 7, 1);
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
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, width, height);
        int i = (width / 2) - 80;
        int i2 = (height / 2) - 45;
        graphics.setColor(14671068);
        graphics.fillRoundRect(i, i2, 160, 80, 8, 8);
        graphics.setColor(5282047);
        graphics.drawRoundRect(i, i2, 160, 80, 8, 8);
        graphics.drawRoundRect(i - 3, i2 - 3, 166, 86, 8, 8);
        graphics.setColor(0);
        graphics.setFont(Font.getFont(0, 0, 8));
        if (this.status == 1) {
            graphics.drawString("Kết nối bị lỗi,", width / 2, (height / 2) - (this.lineHeight * 3), 17);
            graphics.drawString("Xin kiểm tra lại!", width / 2, (height / 2) - this.lineHeight, 17);
        } else if (this.status == -1) {
            graphics.drawString("Không có nội dung!", width / 2, ((height / 2) - (this.lineHeight * 2)) + 6, 17);
        }
    }
}
