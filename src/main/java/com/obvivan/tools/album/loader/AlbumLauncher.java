/*
 * Opens the album folder screen for a result, passing the maximum number of images to choose under
 * the extra "choice_max_num".
 */
package com.obvivan.tools.album.loader;

import android.app.Activity;
import android.content.Intent;

import com.obvivan.tools.album.AblumFolder;

public class AlbumLauncher {

    public static void launch(Activity activity, int maxNum, int requestCode) {
        Intent intent = new Intent(activity, AblumFolder.class);
        intent.putExtra("choice_max_num", maxNum);
        activity.startActivityForResult(intent, requestCode);
    }

}
