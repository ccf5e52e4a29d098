/*
 * Handles a command on a CategoryList by its priority. Priority 0 opens a ChapterListPage for the
 * selected category; priority 1 clears the list and hands control to menu entry 0.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

final class CategoryCommand implements Runnable {

    private CategoryList owner;

    private final Command command;

    CategoryCommand(CategoryList owner, Command command) {
        this.owner = owner;
        this.command = command;
    }

    public final void run() {
        switch (this.command.getPriority()) {
            case 0:
                CategoryList.getApp(this.owner).showScreen(this.owner);
                Category cat = (Category) CategoryList.getCategories(this.owner).elementAt(this.owner.getSelectedIndex());
                ChapterListPage page = new ChapterListPage(CategoryList.getApp(this.owner), "Truyện tranh", List.IMPLICIT, this.owner, CategoryList.getApi(this.owner));
                // url is the full request URL, not the bare id. loadChapters runs before
                // hideLoading and the switch, so the page is filled before it is shown.
                page.url = (new StringBuffer()).append("http://client.reader.example/category/show/").append(cat.id)
                        .append(".xml").toString();
                page.loadChapters();
                CategoryList.getApp(this.owner).hideLoading();
                CategoryList.getApp(this.owner).switchTo(page);
                break;
            case 1:
                this.owner.clear();
                CategoryList.getApp(this.owner).handleMenu(0);
        }

    }
}
