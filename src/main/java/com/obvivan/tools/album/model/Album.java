/*
 * Holds one album: a name plus two parallel lists in which images.get(i) was stored together with
 * times.get(i). addImage and insertImage change both lists at the same index, so the pairing holds
 * while callers edit through them rather than through the returned lists.
 */
package com.obvivan.tools.album.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Album implements Serializable {
    String name;
    List<Photo> images = new ArrayList<>();
    List<Long> times = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<Long> getTimes() {
        return times;
    }

    public List<Photo> getImages() {
        return images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addImage(Photo image, long time) {
        images.add(image);
        times.add(time);
    }

    public void insertImage(int index, Photo image, long time) {
        images.add(index, image);
        times.add(index, time);
    }
}
