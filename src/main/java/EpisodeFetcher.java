/*
 * Runs on its own thread after a chapter is chosen. It takes the chosen episode, builds a detail
 * URL from its id, loads and shows the episode page with its purchase state, and on any failure
 * shows the list with status 1. loader.close2() runs on every path.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.List;

final class EpisodeFetcher implements Runnable {
	private final MangaLite app;
	private final int index;
	private final Vector episodes;
	private final MangaService loader;
	private final List list;

	EpisodeFetcher(ChapterCommandListener listener, MangaService loader,
			Vector episodes, int index, MangaLite app, List list) {
		this.loader = loader;
		this.episodes = episodes;
		this.index = index;
		this.app = app;
		this.list = list;
	}

	public final void run() {
		try {
			Episode episode = (Episode) episodes.elementAt(index);

			String url = "http://api.service.example/episode/show/" + episode.id + ".xml";
			Episode detail = loader.loadEpisodeDetail(url);
			// The id from the list entry is copied onto the loaded detail so the purchase check
			// below can use it.
			detail.id = episode.id;
			app.hideLoading();
			ScreenFactory.showEpisodePage(app, detail, list,
					loader.isPurchased(detail.id, app.userId));
		} catch (ConnectionNotFoundException e) {
			app.showWithStatus(list, 1);
			e.printStackTrace();
		} catch (Exception exception) {
			app.showWithStatus(list, 1);
			exception.printStackTrace();
		} finally {
			loader.close2();
		}
	}
}
