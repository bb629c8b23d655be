/*
 * Holds a folder name and two parallel lists, images and their modification times. addImage and
 * insertImage keep the two lists the same length and index-aligned. getTimes returns the live
 * list, which ImageScanner reads to pick insert positions.
 */
package com.obvivan.tools.album.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Folder implements Serializable {
    String name;
    List<Image> images;
    List<Long> times;

    public Folder() {
        images = new ArrayList<>();
        times = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Image> getImages() {
        return images;
    }

    public void addImage(Image image, long time) {
        images.add(image);
        times.add(time);
    }

    /**
     * Inserts into both lists at the same index so each time stays paired with its image.
     */
    public void insertImage(int i, Image image, long time) {
        images.add(i, image);
        times.add(i, time);
    }

    public List<Long> getTimes() {
        return times;
    }
}
