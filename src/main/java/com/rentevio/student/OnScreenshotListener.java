/*
 * Callback contract with a start notification and a resulting file.
 */
package com.rentevio.student;

import java.io.File;

public interface OnScreenshotListener
{
    void onScreenshotStart();
    void onScreenshotResult(File file);
}
