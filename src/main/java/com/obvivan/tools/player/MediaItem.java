/*
 * Serializable base for a playable entry that holds a title and URL fixed at construction, with
 * subclasses supplying how to seek by milliseconds and how to stop.
 */
package com.obvivan.tools.player;

import java.io.Serializable;

public abstract class MediaItem implements Serializable {
    private String title, url;

    public MediaItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public abstract void seekTo(long msec);

    public abstract void stop();

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
