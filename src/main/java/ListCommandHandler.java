/*
 * The episode page's listener, as MenuCommandListener is the manga page's: back to the list, buy
 * the episode on a new thread, or read it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

final class ListCommandHandler implements CommandListener, Runnable {
	private final MangaLite app;
	private final List list;
	private final Episode episode;
	private final Form form;

	ListCommandHandler(MangaLite app, List list, Episode episode, Form form) {
		this.app = app;
		this.list = list;
		this.episode = episode;
		this.form = form;
	}

	public final void commandAction(Command command, Displayable disp) {
		switch (command.getPriority()) {
		case 1:
			app.switchTo(list);
			return;
		case 4:
			app.loadUserId();
			if (episode.smsCode != null && !episode.smsCode.equals("")
					&& app.userId != null && !app.userId.equals("")) {
				new Thread(this).start();
			}
			return;
		case 6:
			app.showChapterList(new String[] { episode.title },
					new String[] { episode.contentPath });
			return;
		}
	}

	public final void run() {
		app.purchaseChapter(app.userId, episode.contentId, episode.price, form);
	}
}
