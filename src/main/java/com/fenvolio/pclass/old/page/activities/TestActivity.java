/*
 * Bare activity that only inflates the activity_test layout and adds no behaviour of its own.
 */
package com.fenvolio.pclass.old.page.activities;

import android.app.Activity;
import android.os.Bundle;

import com.fenvolio.pclass.R;

public class TestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
	}

}
