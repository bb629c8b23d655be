package com.fenvolio.whiteboard.shape;

/**
 * Where an image sits on the board and how it is drawn; saved with the page data.
 */
public class ImageInfo {
    public String path;
    public float x;
    public float y;
    public float width;
    public float height;
    public float scale;
    public float rotation;
    /** A fixed image is the page's background and cannot be moved. */
    public boolean fixed;
    public float dragStartX;
    public float dragStartY;
}
