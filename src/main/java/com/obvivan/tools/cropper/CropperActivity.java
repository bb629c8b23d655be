/*
 * Screen for cropping an image. onCreate finds the controls in its layout and attaches this
 * package's listener classes, each holding the activity so it can reach the shared cropView field.
 * Images arrive through onActivityResult, which decodes the first path returned for request code
 * 101 and loads it into the crop view.
 */
package com.obvivan.tools.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obvivan.tools.IdRes;
import com.obvivan.tools.LayoutRes;
import com.obvivan.tools.image.decode.BitmapSampler;

import java.io.File;
import java.util.List;

public class CropperActivity extends Activity
{
	/**
	 * Package-private so the listener classes can use it; it is assigned in onCreate and stays
	 * null until then.
	 */
	CropImageView cropView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results leave the current image untouched.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == 101 && data != null) {
			List<String> paths = null;
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				paths = bundle.getStringArrayList("album_tag_data_call_back");
			}
			// Only the first path is used; a missing or empty list ends handling with no change.
			if (paths == null || paths.size() == 0)
				return;

			String path = paths.get(0);
			File file = new File(path);
			// Paths to files that no longer exist are ignored rather than decoded.
			if (!file.exists())
				return;
			@SuppressWarnings("deprecation")
			Bitmap bitmap = BitmapSampler.decodeSampled(path, 0, 0);
			cropView.setImageBitmap(bitmap);

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutRes.layout_activity_cropper);

		final ToggleButton fixedAspectRatioToggle = (ToggleButton) findViewById(IdRes.fixedAspectRatioToggle);
		final TextView aspectRatioXText = (TextView) findViewById(IdRes.aspectRatioX);
		final SeekBar aspectRatioXSeek = (SeekBar) findViewById(IdRes.aspectRatioXSeek);
		final TextView aspectRatioYText = (TextView) findViewById(IdRes.aspectRatioY);
		final SeekBar aspectRatioYSeek = (SeekBar) findViewById(IdRes.aspectRatioYSeek);
		final Spinner showGuidelinesSpin = (Spinner) findViewById(IdRes.showGuidelinesSpin);
		cropView = (CropImageView) findViewById(IdRes.CropImageView);
		final ImageView croppedImageView = (ImageView) findViewById(IdRes.croppedImageView);
		final Button cropButton = (Button) findViewById(IdRes.Button_crop);

		fixedAspectRatioToggle.setOnCheckedChangeListener(new AspectToggleListener( this,aspectRatioXSeek,aspectRatioYSeek));

		// Disable the aspect ratio seekBar by default
		aspectRatioXSeek.setEnabled(false);
		aspectRatioYSeek.setEnabled(false);

		// The labels show the starting progress here; after that, the seek listeners keep them
		// updated.
		aspectRatioXText.setText(String.valueOf(aspectRatioXSeek.getProgress()));
		aspectRatioYText.setText(String.valueOf(aspectRatioYSeek.getProgress()));

		// Each seek listener gets the other bar as its partner and its own label, so every ratio
		// update combines the values of both bars.
		aspectRatioXSeek.setOnSeekBarChangeListener(new AspectXSeekListener(this,aspectRatioYSeek,aspectRatioXText));

		aspectRatioYSeek.setOnSeekBarChangeListener(new AspectYSeekListener(this,aspectRatioXSeek,aspectRatioYText));


		showGuidelinesSpin.setOnItemSelectedListener(new GuidelinesSpinnerListener(this));

		// Set after the listener is attached so that the selection can reach cropView through
		// GuidelinesSpinnerListener.
		showGuidelinesSpin.setSelection(1);

		cropButton.setOnClickListener( new CropClickListener(this,croppedImageView));

		findViewById(IdRes.title).setOnClickListener( new TitleClickListener(this));
	}



}
