/*
 * Serializable record of one image's file path plus a selection flag. The flag defaults to false
 * and changes only through setSelected.
 */
package com.obvivan.tools.album.model;

import java.io.Serializable;

public class Image implements Serializable {
    String path;
    boolean selected;

    public Image() {

    }

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
