/*
 * Handles a command on the recent-episodes list on a background thread. A priority-1 command
 * clears the list and returns to menu entry 0; a priority-0 command opens the selected row. Rows
 * come in pairs that map through the list's index array to one Episode: an even row loads the
 * manga detail and its episode list, an odd row loads the episode detail and its purchase state. A
 * load failure sets errorCode to 1 on the list, and the service's close2 runs after every load
 * attempt.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;

final class ListSelectTask implements Runnable {
    private RecentEpisodesList owner;
    private final Command command;

    ListSelectTask(RecentEpisodesList owner, Command command) {
        this.owner = owner;
        this.command = command;
    }

    public final void run() {
        int priority = this.command.getPriority();
        if (priority == 1) { this.owner.clearList(); RecentEpisodesList.getOwner(this.owner).handleMenu(0); }
        else if (priority == 0) {
            RecentEpisodesList.getOwner(this.owner).showScreen(this.owner);
            int selectedIndex = this.owner.getSelectedIndex();
            // rows come in pairs: the manga entry first, then its episode entry
            int i = selectedIndex % 2;
            if (i == 0) {
                // getIndexes maps a row number to a position in the items Vector.
                Episode episode = (Episode) RecentEpisodesList.getItems(this.owner).elementAt(RecentEpisodesList.getIndexes(this.owner)[selectedIndex]);
                String detailUrl = new StringBuffer("http://client.manga-service.example/manga/show/").append(episode.mangaId).append(".xml").toString();
                String episodeListUrl = new StringBuffer("http://client.manga-service.example/episode/list/").append(episode.mangaId).append(".xml").toString();
                try {
                    Catalog manga = RecentEpisodesList.getService(this.owner).loadMangaDetail(detailUrl);
                    Vector episodes = RecentEpisodesList.getService(this.owner).loadEpisodes(episodeListUrl);
                    // Both requests must succeed before the detail screen is built; either one
                    // throwing skips to the catch blocks and no screen is shown.
                    RecentEpisodesList.getOwner(this.owner).hideLoading();
                    ScreenFactory.showMangaDetail(RecentEpisodesList.getOwner(this.owner), manga, RecentEpisodesList.getService(this.owner), episodes, this.owner);
                } catch (ConnectionNotFoundException e) { this.owner.errorCode = 1; e.printStackTrace(); return;
                } catch (Exception e) { this.owner.errorCode = 1; return;
                } finally { RecentEpisodesList.getService(this.owner).close2(); }
            } else if (i == 1) {
                // An odd row reuses the Episode of the row above it: row 5 gives 5 % 2 = 1 and
                // reads getIndexes()[4], the same element row 4 opens as a manga.
                Episode episode = (Episode) RecentEpisodesList.getItems(this.owner).elementAt(RecentEpisodesList.getIndexes(this.owner)[selectedIndex - 1]);
                String detailUrl = new StringBuffer("http://client.manga-service.example/episode/show/").append(episode.id).append(".xml").toString();
                try {
                    Episode detail = RecentEpisodesList.getService(this.owner).loadEpisodeDetail(detailUrl);
                    // Copies the list entry's id onto the loaded detail, so isPurchased checks
                    // that id against the app's userId.
                    detail.id = episode.id;
                    ScreenFactory.showEpisodePage(RecentEpisodesList.getOwner(this.owner), detail, this.owner, RecentEpisodesList.getService(this.owner).isPurchased(detail.id, RecentEpisodesList.getOwner(this.owner).userId));
                } catch (ConnectionNotFoundException e) { this.owner.errorCode = 1; return;
                } catch (Exception e) { this.owner.errorCode = 1; return;
                } finally { RecentEpisodesList.getService(this.owner).close2(); }
            }
        }
    }
}
