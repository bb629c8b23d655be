/*
 * Wraps one image file path with a selected flag that starts false; the flag is only stored and
 * read here.
 */
package com.obvivan.tools.album.model;

import java.io.Serializable;

public class Photo implements Serializable {
    String path;
    boolean selected;

    public Photo() {
    }

    public String getPath() {
        return path;
    }

    public boolean getSelected() {
        return selected;
    }

    public Photo(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
