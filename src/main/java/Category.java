/*
 * Plain holder for a category as MangaService reads it, with no behaviour.
 */
public final class Category {

    public String id;
    public String name;
    public String totalManga;
}
