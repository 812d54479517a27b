package com.ralrotro.idohome.Util;

/**
 * One tab of the portal's navigation configuration, as parsed from the "tabs" array of the
 * configuration JSON and as stored by TabDbHelper: its position (id, stored as showid), its title
 * identifier (looked up in the i18n table), its URL and its type (0 news list, 1 web page, 2 map).
 */
public class Tab {
    private int id;
    private String title;
    private String url;
    /**
     * 0 news list, 1 web page, 2 map; any other value is kept as given.
     */
    private int type;

    /**
     * Nothing is checked: any type and a null title or url are stored as is.
     */
    public Tab(int id, String title, String url, int type) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
