/*
 * Plain holder for a name and two vectors, with no behaviour.
 */
import java.util.Vector;

public final class MangaCatalog {

    public String name;
    public Vector chapters;
    public Vector paths;
}
