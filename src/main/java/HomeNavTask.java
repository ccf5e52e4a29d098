/**
 * Calls handleMenu(0) on the owning LoadStartListener's app, on the thread that listener starts.
 */
final class HomeNavTask implements Runnable {
    private LoadStartListener owner;

    HomeNavTask(LoadStartListener loadStartListener) {
        this.owner = loadStartListener;
    }

    public final void run() {
        this.owner.app.handleMenu(0);
    }
}
