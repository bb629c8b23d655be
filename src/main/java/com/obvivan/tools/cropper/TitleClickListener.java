package com.obvivan.tools.cropper;

import android.view.View;

import com.obvivan.tools.album.loader.AlbumLauncher;

/**
 * Picks one image from the album; it comes back to onActivityResult with request code 101.
 */
class TitleClickListener implements View.OnClickListener {
    final CropperActivity activity;

    TitleClickListener(CropperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AlbumLauncher.launch(activity, 1, 101);
    }
}
