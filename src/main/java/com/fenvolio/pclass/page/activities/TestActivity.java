/*
 * Shows the layout_activity_test layout and does nothing else.
 */
package com.fenvolio.pclass.page.activities;

import android.app.Activity;
import android.os.Bundle;

import com.fenvolio.pclass.R;

public class TestActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_activity_test);


  }
}
