package com.fenvolio.whiteboard.board;

class UpdateTimeTextTask implements Runnable {
    final RecordCallback recordCallback;
  final int seconds;
   UpdateTimeTextTask(RecordCallback recordCallback,final int seconds) {

         this.recordCallback = recordCallback;
           this.seconds = seconds;
  }

     @Override
      public void run() {
         // The seconds are split into minutes and seconds in mm:ss. For example, 75 becomes 1 min 15 s
         // and shows as "01:15".
         recordCallback.recordFragment.timeText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));

               }
}
