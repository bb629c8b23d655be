package com.fenvolio.whiteboard.board;

import java.text.SimpleDateFormat;

class UpdateTimeTextTask implements Runnable {
    final RecordCallback recordCallback;
  final int seconds;
   UpdateTimeTextTask(RecordCallback recordCallback,final int seconds) {

         this.recordCallback = recordCallback;
           this.seconds = seconds;
  }

     @Override
      public void run() {
           SimpleDateFormat format = new SimpleDateFormat("mm:ss");
         // The seconds are formatted as milliseconds in mm:ss. For example, 75 becomes 75000 ms
         // and shows as "01:15".
         recordCallback.recordFragment.timeText.setText(format.format(Integer.valueOf(seconds * 1000)));

               }
}
