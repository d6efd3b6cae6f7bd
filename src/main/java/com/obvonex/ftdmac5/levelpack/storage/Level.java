/*
 * Describes one level: its picture names, author credit, promotional link and the list of
 * differences. getFoundCount counts how many differences are currently marked found.
 */
package com.obvonex.ftdmac5.levelpack.storage;

import java.util.List;

public class Level {

    public String bg;
    public String diff;
    public String author;
    public String authorLink;
    public String pLink;
    public String pLinkId;
    public List<LevelItem> items;

    public String getBg() {
        return bg;
    }

    public String getDiff() {
        return diff;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorLink() {
        return authorLink;
    }

    public String getpLink() {
        return pLink;
    }

    public String getpLinkId() {
        return pLinkId;
    }

    public List<LevelItem> getItems() {
        return items;
    }

    /**
     * Rescans all items on each call, for example 3 of 5 found gives 3. An empty list gives 0.
     * Items must be set, because a null list throws.
     */
    public int getFoundCount() {
        int count = 0;
        for (LevelItem item : items) {
            if (item.isFound()) {
                count++;
            }
        }
        return count;
    }
}
