/*
 * Handles the episode menu by command priority: 1 goes back to the list, 3 shows the episode list,
 * 4 starts a purchase, and 6 opens a one-chapter list for the current episode. Any other priority
 * does nothing. The purchase and chapter actions read the shared ScreenFactory.currentEpisode.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

final class MenuCommandListener implements CommandListener {
	private final List list;
	private final Form form;
	private final Vector episodes;
	private final MangaService loader;
	private final MangaLite app;
	private final Catalog catalog;

	MenuCommandListener(MangaLite app, List list, MangaService loader,
			Catalog catalog, Vector episodes, Form form) {
		this.app = app;
		this.list = list;
		this.loader = loader;
		this.catalog = catalog;
		this.episodes = episodes;
		this.form = form;
	}

	public final void commandAction(Command command, Displayable disp) {
		switch (command.getPriority()) {
		case 1:
			app.switchTo(list);
			return;
		case 3:
			ScreenFactory.showEpisodeList(app, loader, catalog.title,
					episodes, form);
			break;
		case 4:
			app.loadUserId();
			// The user id is loaded first. The purchase thread starts only when the current
			// episode has a non-empty SMS code and a user id is known; otherwise the command has
			// no effect.
			if (ScreenFactory.currentEpisode.smsCode != null && !ScreenFactory.currentEpisode.smsCode.equals("")
					&& app.userId != null && !app.userId.equals("")) {
				new Thread(new PageLoadTask(this, app, form)).start();
				return;
			}
			break;
		case 6:
			app.showChapterList(new String[] { ScreenFactory.currentEpisode.title },
					new String[] { ScreenFactory.currentEpisode.contentPath });
			break;
		}
	}
}
