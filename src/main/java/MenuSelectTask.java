/**
 * Turns the main menu's selection into a handleMenu call on a background thread: the zero-based
 * selected index plus one is passed straight through, so row 0 calls handleMenu(1) and row 8, the
 * exit entry, calls handleMenu(9). Any other value, such as 0 from getSelectedIndex returning -1
 * when nothing is selected, calls nothing.
 */
final class MenuSelectTask implements Runnable {
    private MainMenu menu;

    MenuSelectTask(MainMenu mainMenu) {
        this.menu = mainMenu;
    }

    public final void run() {
        int selectedIndex = this.menu.getSelectedIndex() + 1;
        if (selectedIndex == 1) {
            MainMenu.getApp(this.menu).handleMenu(1);
            return;
        }
        if (selectedIndex == 2) {
            MainMenu.getApp(this.menu).handleMenu(2);
            return;
        }
        if (selectedIndex == 3) {
            MainMenu.getApp(this.menu).handleMenu(3);
            return;
        }
        if (selectedIndex == 4) {
            MainMenu.getApp(this.menu).handleMenu(4);
            return;
        }
        if (selectedIndex == 5) {
            MainMenu.getApp(this.menu).handleMenu(5);
            return;
        }
        if (selectedIndex == 6) {
            MainMenu.getApp(this.menu).handleMenu(6);
            return;
        }
        if (selectedIndex == 7) {
            MainMenu.getApp(this.menu).handleMenu(7);
            return;
        }
        if (selectedIndex == 8) {
            MainMenu.getApp(this.menu).handleMenu(8);
        } else if (selectedIndex == 9) {
            MainMenu.getApp(this.menu).handleMenu(9);
        }
    }
}
