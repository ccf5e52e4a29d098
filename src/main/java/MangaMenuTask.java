/**
 * Runnable that asks the owner's app to handle menu entry 4.
 */
final class MangaMenuTask implements Runnable {

    private StartTaskListener owner;

    MangaMenuTask(StartTaskListener owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.app.handleMenu(4);
    }
}
