/*
 * Plain holder for a manga as MangaService reads it, with no behaviour.
 */
import javax.microedition.lcdui.Image;

public final class Catalog {

    public String id;
    public String title;
    public String publisher;
    public String author;
    public String onAir;
    public String summary;
    public String totalEpisode;
    public String hasEpisode;
    public String hasOneEpisode;
    public Image cover;
}
