/*
 * Builds and shows the detail screens: a Form for a manga, a List of its episodes and a Form for
 * one episode. Each gets an info card from createInfoItem and commands chosen from the episode's
 * free flag, read link and purchase state. Each also gets a listener holding the app, the api and
 * the parent screen, so navigation can continue from it. Labels and fonts come from UiResources,
 * and icons come from the app. showMangaDetail also fetches the one episode's detail of a
 * one-episode manga and keeps it in the static currentEpisode, which the price line reads.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;

public final class ScreenFactory implements UiResources {

    /**
     * Shared across calls: showMangaDetail loads it on its non-list path and clears it on the
     * hasEpisode "1" path, so no price from an earlier manga is shown.
     */
    static Episode currentEpisode = null;

    public static void showMangaDetail(MangaLite app, Catalog manga, MangaService api, Vector episodes,
                                       List parentList) {
        try {
            Form form = new Form(manga.title);
            form.addCommand(app.backCommand);
            // hasEpisode "1" adds the list command. Any other value loads the manga's episode to
            // choose between readCommand and buyCommand.
            if (manga.hasEpisode.equals("1")) {
                form.addCommand(app.listCommand);
                currentEpisode = null;
            } else {
                String episodeUrl = (new StringBuffer()).append("http://client.reader.example/episode/show/").append(manga.hasOneEpisode)
                        .append(".xml").toString();
                System.out.println(episodeUrl);
                currentEpisode = api.loadEpisodeDetail(episodeUrl);
                // The loaded detail is tagged with the id it was requested by, and isPurchased is
                // asked with that id.
                currentEpisode.id = manga.hasOneEpisode;
                boolean purchased = api.isPurchased(currentEpisode.id, app.userId);
                // A free episode needs a non-empty read link. A paid one needs only a non-null
                // link and gets readCommand when purchased, buyCommand when not. No command
                // is added otherwise, e.g. when the link is null.
                if (currentEpisode.freeFlag.equals("1") && currentEpisode.contentPath != null && !currentEpisode.contentPath.equals("")) {
                    System.out.println(currentEpisode.contentPath);
                    form.addCommand(app.readCommand);
                } else if (currentEpisode.freeFlag.equals("0") && currentEpisode.contentPath != null && purchased)
                    form.addCommand(app.readCommand);
                else if (currentEpisode.freeFlag.equals("0") && currentEpisode.contentPath != null && !purchased)
                    form.addCommand(app.buyCommand);
            }

            // false when no episode detail is loaded for this manga
            boolean hasEpisode = true;
            // A null currentEpisode makes this check throw, which is how the missing-episode case
            // is detected; a non-null episode keeps hasEpisode true even if its price is null.
            try {
                if (currentEpisode.price != null)
                    hasEpisode = true;
            } catch (NullPointerException e) {
                hasEpisode = false;
            }
            if (hasEpisode) {
                // An empty price string is shown as Free; any other price is followed by
                // detailLabels[7].
                form.append(createInfoItem(form, buttonLabels[1],
                        manga.cover, new String[]{(new StringBuffer()).append(detailLabels[1])
                        .append(manga.publisher).toString(), (new StringBuffer())
                        .append(detailLabels[2]).append(manga.author).toString(),
                        (new StringBuffer()).append(detailLabels[6])
                                .append((currentEpisode.price.equals("") ? "Free" : (currentEpisode.price + detailLabels[7]))).toString()}));
            } else {
                form.append(createInfoItem(form, buttonLabels[1],
                        manga.cover, new String[]{(new StringBuffer()).append(detailLabels[1])
                        .append(manga.publisher).toString(), (new StringBuffer())
                        .append(detailLabels[2]).append(manga.author).toString()}));
            }
            form.append(manga.summary);
            form.setCommandListener(new MenuCommandListener(app, parentList, api, manga, episodes,
                    form));
            System.gc();
            app.switchTo(form);
        } catch (Exception e) {
            // Any failure, including a failed episode load, shows the connection error, whose back
            // returns to the parent list.
            app.showWithStatus(parentList, 1);
            e.printStackTrace();
        }

    }

    public static void showEpisodeList(MangaLite app, MangaService api, String title, Vector episodes,
                                       Form parentForm) {
        List list = new List(title, List.IMPLICIT);
        int count = episodes.size();

        // One row per episode, labelled with detailLabels[0], the episode number and title, all
        // with the same icon.
        for (int index = 0; index < count; ++index) {
            Episode episode = (Episode) episodes.elementAt(index);
            list.append((new StringBuffer()).append(detailLabels[0])
                    .append(episode.episodeNum).append(" - ").append(episode.title).toString(), app.menuIcons[10]);
        }

        try {
            for (int index = 0; index < count; ++index) {
                list.setFont(index, smallFont);
            }

            list.addCommand(app.backCommand);
            list.setCommandListener(new ChapterCommandListener(list, app, parentForm, api, episodes));
            // With no episodes the loops add nothing and selecting row 0 throws
            // IndexOutOfBoundsException, so an empty vector shows the alert instead of the list.
            list.setSelectedIndex(0, true);
            System.gc();
            app.switchTo(list);
        } catch (IndexOutOfBoundsException e) {
            Alert alert = new Alert("Thông báo", "Không có tập truyện để xem!", null, AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            app.switchTo(alert);
        }

    }

    public static void showEpisodePage(MangaLite app, Episode episode, List parentList, boolean purchased) {
        try {
            Form form = new Form(episode.title);
            // The card lists caption, title and price, with an empty price shown as Free.
            form.append(createInfoItem(form, detailLabels[8],
                    episode.image, new String[]{episode.mangaTitle, episode.title,
                    (new StringBuffer()).append(detailLabels[6]).append(episode.price
                            .equals("") ? "Free" : (episode.price + detailLabels[7])).toString()}));
            form.append(episode.description);
            form.addCommand(app.backCommand);
            // Same command rules as showMangaDetail, using the purchase state passed in by the
            // caller.
            if (episode.freeFlag.equals("1") && episode.contentPath != null && !episode.contentPath.equals(""))
                form.addCommand(app.readCommand);
            else if (episode.freeFlag.equals("0") && episode.contentPath != null && purchased)
                form.addCommand(app.readCommand);
            else if (episode.freeFlag.equals("0") && episode.contentPath != null && !purchased)
                form.addCommand(app.buyCommand);
            form.setCommandListener(new ListCommandHandler(app, parentList, episode, form));
            System.gc();
            app.switchTo(form);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static CustomItem createInfoItem(Form form, String label, Image image, String[] lines) {
        // The card is sized to the form's width.
        ComicCardItem item = new ComicCardItem(form.getWidth(), label, image, lines);
        item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER);
        return item;
    }
}
