/*
 * Offers the same recorder controls as MainActivity but on a screen with a DemoSurfaceView, whose
 * colour changeView also switches. The controller is fetched once in onCreate and kept in a field
 * for the click handlers to use.
 */
package com.fenvolio.videotapetest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.fenvolio.videotapetest.recorder2.ScreenRecordController;
import com.fenvolio.videotapetest.view.DemoSurfaceView;

public class SurfaceActivity extends AppCompatActivity {

    DemoSurfaceView videoSurface;
    ScreenRecordController videoTape;
    Button pauseButton;

    /**
     * Same translation cycle as MainActivity.changeView (0 to 550 in steps of 50, then back to 0),
     * and it also calls switchColor on the surface.
     */
    public void changeView(View view) {
        float x = view.getTranslationX();
        view.setTranslationX(x > 500? 0:x + 50);

        videoSurface.switchColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_main);
        // Inflates activity_main just as MainActivity does, so that layout must hold a
        // DemoSurfaceView under surfaceView. A different view type throws ClassCastException here,
        // and if no such view exists the field stays null until changeView dereferences it.
        videoSurface = (DemoSurfaceView) findViewById(ViewIds.surfaceView);
        pauseButton = (Button) findViewById(ViewIds.btn_pause);
        videoTape = ScreenRecordController.getInstance(getApplicationContext());
    }


    public void startVideoTape(View view) {
        videoTape.requestScreenCapture(this);
    }

    public void pauseVideoTape(View view){
        if (videoTape.isStopped()){
            pauseButton.setText("pause");
        }else if (videoTape.isRecording()){
            videoTape.pauseRecording();
            pauseButton.setText("resume");
        }else{
            videoTape.resumeRecording();
            pauseButton.setText("pause");
        }
    }

    public void stopVideoTape(View view) {
        videoTape.stopRecording();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The controller's boolean result is ignored here, so a refused capture shows no toast,
        // unlike in MainActivity.
        videoTape.onActivityResult(requestCode, resultCode, data);
    }
}
