package com.obvivan.tools.cropper.window.handle;

/**
 * The part of the crop window that a touch grabs: a corner, an edge, or the whole window.
 */
public enum CropHandle {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER
}
