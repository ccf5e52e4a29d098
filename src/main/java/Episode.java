/*
 * Plain holder for an episode as MangaService reads it, with no behaviour.
 */
import javax.microedition.lcdui.Image;

public final class Episode {

    public String id;
    public String title;
    public String episodeNum;
    public String description;
    public String freeFlag;
    public String mangaId;
    public String mangaTitle;
    public String price;
    public String smsCode;
    public Image image;
    public String contentId;
    public String contentPath;
}
