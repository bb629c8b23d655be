/*
 * Connects screen buttons to the shared screen recorder. Starting asks the controller to request
 * capture permission from this activity, and the system's reply arrives in onActivityResult, which
 * hands it back to the controller. Pause switches between pausing and resuming and relabels the
 * pause button, stop ends recording, and goB switches to SurfaceActivity.
 */
package com.fenvolio.videotapetest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenvolio.videotapetest.recorder2.ScreenRecordController;

/**
 * Demo screen that drives ScreenRecordController from button clicks. Each handler fetches the manager
 * with getInstance(getApplicationContext()) instead of keeping a field, so the state checks below
 * rely on getting the same recorder on every call.
 */
public class MainActivity extends AppCompatActivity {

    Button pauseButton;


    /**
     * finish() closes this screen right after launching SurfaceActivity, so Back from there does
     * not return here.
     */
    public void goB(View view) {
        startActivity(new Intent(this, SurfaceActivity.class));
        finish();
    }

    public void changeView(View view) {
        float x = view.getTranslationX();
        // Moves the view right by 50 per click and then wraps: 0, 50, …, 500, 550, and since 550 >
        // 500 the next click gives 0.
        view.setTranslationX(x > 500? 0:x + 50);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_main);
        pauseButton = (Button) findViewById(ViewIds.btn_pause);
    }


    public void startVideoTape(View view) {
        ScreenRecordController videoTape = ScreenRecordController.getInstance(getApplicationContext());
        videoTape.requestScreenCapture(this);
    }

    public void pauseVideoTape(View view){
        ScreenRecordController videoTape = ScreenRecordController.getInstance(getApplicationContext());

        // This check comes first, so a stopped recorder only resets the label to pause. Otherwise
        // an active recording is paused, and any other state is treated as paused and resumed.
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
        ScreenRecordController videoTape = ScreenRecordController.getInstance(getApplicationContext());
        videoTape.stopRecording();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ScreenRecordController mgr = ScreenRecordController.getInstance(getApplicationContext());
        // When the controller returns false, a short failure toast is shown; the result is not
        // handled in any other way here.
        if (!mgr.onActivityResult(requestCode, resultCode, data)){
            Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
        }
    }

}
