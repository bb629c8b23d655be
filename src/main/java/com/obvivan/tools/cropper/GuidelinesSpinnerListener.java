/*
 * Passes the spinner's selected position straight to the crop view as its guidelines setting;
 * clearing the selection changes nothing.
 */
package com.obvivan.tools.cropper;

import android.view.View;
import android.widget.AdapterView;

class GuidelinesSpinnerListener implements AdapterView.OnItemSelectedListener {
    final CropperActivity activity;

    GuidelinesSpinnerListener(CropperActivity activity){
        this.activity = activity;
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        activity.cropView.setGuidelines(i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
