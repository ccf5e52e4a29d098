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
	 * @param var_app
	 *            the var_app
	 * @param var_form
	 *            the var_form
	 */
	PageLoadTask(MenuCommandListener listener, final MangaLite var_app, final Form var_form) {
		this.app = var_app;
		form = var_form;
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
