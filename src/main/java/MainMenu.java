/*
 * Builds the app's implicit main-menu list of nine entries with icons and a small font. Any
 * command starts a MenuSelectTask thread that reads the selection and turns it into a handleMenu
 * call, reaching the app through the static getApp accessor.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MainMenu extends List implements UiResources, CommandListener {
    private MangaLite app = null;

    public MainMenu(MangaLite mangaLite, String str, int i) {
        super(str, List.IMPLICIT);
        this.app = mangaLite;
        append("Tìm kiếm", mangaLite.menuIcons[0]);
        append("Truyện tranh", mangaLite.menuIcons[1]);
        append("Thể loại", mangaLite.menuIcons[2]);
        append("Đọc truyện đã mua", mangaLite.menuIcons[3]);
        append("Đọc miễn phí", mangaLite.menuIcons[4]);
        append("Truyện mới", mangaLite.menuIcons[5]);
        append("Thông tin", mangaLite.menuIcons[6]);
        append("Trợ giúp", mangaLite.menuIcons[7]);
        // The last entry takes menuIcons[9], so its icon index differs from its row index 8.
        append("Thoát", mangaLite.menuIcons[9]);
        setCommandListener(this);
        // Fonts are set after every row is appended, because setFont needs an existing index.
        for (int i2 = 0; i2 < size(); i2++) {
            setFont(i2, UiResources.smallFont);
        }
        setSelectedIndex(0, true);
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Every command, including the implicit select, starts a fresh thread; the command itself
        // is not examined.
        new Thread(new MenuSelectTask(this)).start();
    }

    static MangaLite getApp(MainMenu mainMenu) {
        return mainMenu.app;
    }
}
