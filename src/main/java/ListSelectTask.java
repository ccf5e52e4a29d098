import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

final class ListSelectTask implements Runnable {
    private RecentEpisodesList owner;
    private final Command command;

    ListSelectTask(RecentEpisodesList recentEpisodesList, Command command) {
        this.owner = recentEpisodesList;
        this.command = command;
    }

    public final void run() {
        int priority = this.command.getPriority();
        if (priority == 1) { this.owner.clearList(); (RecentEpisodesList.getOwner(this.owner)).handleMenu(0); }
        else if (priority == 0) {
            (RecentEpisodesList.getOwner(this.owner)).showScreen(this.owner);
            int selectedIndex = ((List) this.owner).getSelectedIndex();
            // rows come in pairs: the manga entry first, then its episode entry
            int i = selectedIndex % 2;
            int selectedIndex2 = ((List) this.owner).getSelectedIndex();
            if (i == 0) {
                Episode episode = (Episode) (RecentEpisodesList.getItems(this.owner)).elementAt((RecentEpisodesList.getIndexes(this.owner))[selectedIndex2]);
                String stringBuffer = new StringBuffer(String.valueOf("http://client.manga-service.example/manga/show/")).append(episode.mangaId).append(".xml").toString();
                String stringBuffer2 = new StringBuffer(String.valueOf("http://client.manga-service.example/episode/list/")).append(episode.mangaId).append(".xml").toString();
                try {
                    Catalog loadMangaDetail = (RecentEpisodesList.getService(this.owner)).loadMangaDetail(stringBuffer);
                    Vector loadEpisodes = (RecentEpisodesList.getService(this.owner)).loadEpisodes(stringBuffer2);
                    (RecentEpisodesList.getOwner(this.owner)).hideLoading();
                    ScreenFactory.showMangaDetail((RecentEpisodesList.getOwner(this.owner)), loadMangaDetail, (RecentEpisodesList.getService(this.owner)), loadEpisodes, this.owner);
                } catch (ConnectionNotFoundException e) { this.owner.errorCode = 1; e.printStackTrace(); return;
                } catch (Exception e2) { this.owner.errorCode = 1; return;
                } finally { (RecentEpisodesList.getService(this.owner)).close2(); }
            } else if (i == 1) {
                Episode episode2 = (Episode) (RecentEpisodesList.getItems(this.owner)).elementAt((RecentEpisodesList.getIndexes(this.owner))[selectedIndex2 - 1]);
                String stringBuffer3 = new StringBuffer(String.valueOf("http://client.manga-service.example/episode/show/")).append(episode2.id).append(".xml").toString();
                try {
                    Episode loadEpisodeDetail = (RecentEpisodesList.getService(this.owner)).loadEpisodeDetail(stringBuffer3);
                    loadEpisodeDetail.id = episode2.id;
                    ScreenFactory.showEpisodePage((RecentEpisodesList.getOwner(this.owner)), loadEpisodeDetail, this.owner, (RecentEpisodesList.getService(this.owner)).isPurchased(loadEpisodeDetail.id, (RecentEpisodesList.getOwner(this.owner)).userId));
                } catch (ConnectionNotFoundException e3) { this.owner.errorCode = 1; return;
                } catch (Exception e4) { this.owner.errorCode = 1; return;
                } finally { (RecentEpisodesList.getService(this.owner)).close2(); }
            }
        }
    }
}
