package com.fenvolio.whiteboard.board;

import android.content.Intent;
import android.provider.MediaStore;

/**
 * Posted by openAlbum: opens the gallery, whose pick comes back as REQUEST_PICK_IMAGE and is cropped.
 */
class OpenAlbumTask implements Runnable {
    final WhiteBoardFragment recordFragment;

    OpenAlbumTask(WhiteBoardFragment whiteBoardFragment) {
        recordFragment = whiteBoardFragment;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        recordFragment.startActivityForResult(intent, WhiteBoardFragment.REQUEST_PICK_IMAGE);
    }
}
