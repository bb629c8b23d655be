package com.fenvolio.whiteboard.board;

import com.fenvolio.whiteboard.popup.ImagePopup;

/**
 * Receives the source picked in ImagePopup and hands it to the fragment: camera starts with
 * requestCameraPermission, and album with openAlbum.
 */
class ImageSourceListener implements ImagePopup.ImagePopupListener {
  final WhiteBoardFragment recordFragment;
  ImageSourceListener(WhiteBoardFragment whiteBoardFragment) {

         recordFragment = whiteBoardFragment;
  }
  
     
     @Override
      public void onCameraSelected() {
           recordFragment.requestCameraPermission();
        }

     @Override
      public void onAlbumSelected() {
           // Picking from the album calls openAlbum.
           recordFragment.openAlbum();
          }
}
