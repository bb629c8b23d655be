package com.fenvolio.whiteboard.board;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;

import com.obvivan.tools.util.FileUtil2;

import java.io.File;

/**
 * Opens the system camera so that the photo is written to a new .png file in the init cache path.
 * The path is the cache path plus the current millisecond count, so each call gets a fresh file
 * name. The path is stored in preferences under "wb_img_path" before the camera starts, because
 * the result for REQUEST_TAKE_PHOTO carries no path of its own.
 */
class LaunchCameraTask implements Runnable {
   final WhiteBoardFragment recordFragment;
   LaunchCameraTask(WhiteBoardFragment whiteBoardFragment) {
           recordFragment = whiteBoardFragment;
  }

     
     @Override
      public void run() {

          /*
          * 打开系统相机
          * */
          String picPath = recordFragment.getInitInfo().getCachePath() + System.currentTimeMillis() + ".png";

          // The path is saved with commit, which writes synchronously, so it can be read back when
          // the REQUEST_TAKE_PHOTO result arrives.
          SharedPreferences.Editor editor = recordFragment.getPrefs().edit();
           editor.putString("wb_img_path", picPath);
          editor.commit();
            // With EXTRA_OUTPUT set, the camera app writes the full image to the given Uri instead
            // of returning it in the result Intent.
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
         // FileUtil2.getFileUri turns the File into the Uri the camera app is given to write to.
         camera.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil2.getFileUri(recordFragment.getActivity().getApplicationContext(), new File(picPath)));
        recordFragment.startActivityForResult(camera, WhiteBoardFragment.REQUEST_TAKE_PHOTO);

              }
}
