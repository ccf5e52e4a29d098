import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

final class ChapterCommandListener implements CommandListener {

	/** The list. */
	private final List list;

	/** The loader. */
	private final MangaService loader;

	/** The app. */
	private final MangaLite app;

	/** The episodes. */
	private final Vector episodes;

	/** The form. */
	private final Form form;

	/**
	 * Instantiates a new chapter command listener.
	 *
	 * @param list
	 *            the list
	 * @param app
	 *            the app
	 * @param form
	 *            the form
	 * @param loader
	 *            the loader
	 * @param episodes
	 *            the episodes
	 */
	ChapterCommandListener(final List list, final MangaLite app, final Form form,
			final MangaService loader, final Vector episodes) {
		this.list = list;
		this.app = app;
		this.form = form;
		this.loader = loader;
		this.episodes = episodes;
	}

	/**
	 * Command action.
	 *
	 * @param command
	 *            the command
	 * @param disp
	 *            the disp
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public final void commandAction(final Command command, final Displayable disp) {
		int index = list.getSelectedIndex();

		switch (command.getPriority()) {
		case 0:
			app.showScreen(list);
			new Thread(new EpisodeFetcher(this, loader, episodes, index, app,
					list)).start();
			return;
		case 1:
			app.switchTo(form);
			return;
		default:
			return;
		}
	}
}
