import javax.microedition.lcdui.Form;

final class PageLoadTask implements Runnable {

	/** The form. */
	private final Form form;

	/** The app. */
	private final MangaLite app;

	/**
	 * Instantiates a new page load task.
	 *
	 * @param listener
	 *            the listener that starts this task
	 * @param app
	 *            the app
	 * @param form
	 *            the form
	 */
	PageLoadTask(MenuCommandListener listener, final MangaLite app, final Form form) {
		this.app = app;
		this.form = form;
	}

	/**
	 * Run.
	 *
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		app.purchaseChapter(app.userId, ScreenFactory.currentEpisode.contentId, ScreenFactory.currentEpisode.price, form);
	}
}
