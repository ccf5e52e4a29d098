/*
 * Shows recent episodes as an implicit list with two small-font rows each: the manga title with an
 * icon, then the episode line. loadRecentEpisodes fetches them through the shared MangaService,
 * records the outcome in errorCode and switches to the list only on success.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class RecentEpisodesList extends List implements UiResources,
		CommandListener {

	private Vector items = null;

	/**
	 * Maps list rows to indexes in the sorted items; rows 2i and 2i+1 both hold i.
	 */
	private int[] indexes = null;

	private MangaLite owner = null;

	private MangaService service = null;

	/**
	 * 1 after a failed load and -1 for an empty list; it is not reset here, so it must be 0
	 * beforehand for the list to be shown.
	 */
	public int errorCode;

	public RecentEpisodesList(MangaLite owner, String label, int c,
			MangaService s) {
		super(label, Choice.IMPLICIT);

		this.owner = owner;
		this.service = s;

		addCommand(owner.backCommand);
		setCommandListener(this);
	}

	public final void clearList() {
		deleteAll();
		items = null;
		indexes = null;
	}

	public final void commandAction(final Command c, Displayable d) {
		// Each command runs in a ListSelectTask on its own thread, so commandAction returns at
		// once.
		new Thread(new ListSelectTask(this, c)).start();
	}

	public final void loadRecentEpisodes() {

		deleteAll();

		String path = "http://client.mangareader.example/episode/recent.xml";

		try {
				items = service.loadEpisodes(path);

				if (service.episodeListState == -1)
					errorCode = -1;

		} catch (ConnectionNotFoundException cnfe) {
			errorCode = 1;
		} catch (Exception e) {
			errorCode = 1;
		}finally{
			// Releases the shared connection even when loadEpisodes throws before its own close2.
			service.close2();
		}

		if (errorCode == 0) {
			int size = items.size();

			// two rows per episode, both mapped to the episode's index
			indexes = new int[size << 1];

			MangaLite.sortItems(items, 1);

			for (int i = 0, k = 0; i < size; i++) {
				Episode e = (Episode) items.elementAt(i);

				append(e.mangaTitle, owner.menuIcons[10]);
				indexes[k ++] = i;

				append(detailLabels[0] + e.episodeNum + " - " + e.title, null);
				indexes[k ++] = i;
			}

			for (int i = 0; i < size(); i++)
				setFont(i, smallFont);

			setSelectedIndex(0, true);

			System.gc();

			owner.switchTo(this);
		}
	}

	/**
	 * These static accessors give code outside the class read access to the private state.
	 */
	static MangaLite getOwner(RecentEpisodesList list) {
		return list.owner;
	}

	static Vector getItems(RecentEpisodesList list) {
		return list.items;
	}

	static int[] getIndexes(RecentEpisodesList list) {
		return list.indexes;
	}

	static MangaService getService(RecentEpisodesList list) {
		return list.service;
	}
}
