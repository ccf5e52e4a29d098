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
	 * @param var_list
	 *            the var_list
	 * @param var_app
	 *            the var_app
	 * @param var_form
	 *            the var_form
	 * @param var_loader
	 *            the var_loader
	 * @param var_episodes
	 *            the var_episodes
	 */
	ChapterCommandListener(final List var_list, final MangaLite var_app, final Form var_form,
			final MangaService var_loader, final Vector var_episodes) {
		this.list = var_list;
		this.app = var_app;
		this.form = var_form;
		this.loader = var_loader;
		this.episodes = var_episodes;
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
