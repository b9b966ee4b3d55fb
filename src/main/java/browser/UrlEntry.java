package browser;

import java.io.Serializable;

/**
 * One saved URL of the browser screen's grid (a hot_urls row), or with type 1 the grid's trailing
 * add cell.
 */
public final class UrlEntry implements Serializable {
    public int id;
    public String title;
    public String url;
    public int type;

    public UrlEntry() {
        this.type = 1;
    }

    public UrlEntry(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public UrlEntry(int id, String title, String url) {
        this(title, url);
        this.id = id;
    }
}
