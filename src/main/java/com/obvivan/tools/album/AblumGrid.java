/*
 * Shows the images of one Album, passed in the "ImageFolder" extra, and lets the user pick up to
 * "choice_max_num" of them. GridItemClickListener calls toggleSelect, then refreshes the adapter
 * and the confirm button. ConfirmClickListener returns selectedPaths. When the limit is 0 (the
 * default), no click listeners are set, so the grid only shows the images.
 */
package com.obvivan.tools.album;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.obvivan.tools.IdRes;
import com.obvivan.tools.LayoutRes;
import com.obvivan.tools.StringRes;
import com.obvivan.tools.album.adapter.ImageGridAdapter;
import com.obvivan.tools.album.model.Album;
import com.obvivan.tools.album.model.Photo;
import com.obvivan.tools.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class AblumGrid extends Activity {

	ImageGridAdapter adapter;

	GridView gridView;
	Button confirmButton;

	/** 此次选择的最大数量 */
	int maxChoice;

	/**
	 * Created on the first successful pick and null until then. It holds the paths in the order
	 * they were picked.
	 */
	ArrayList<String> selectedPaths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.layout_activity_ablum_gird);
		confirmButton = (Button) findViewById(IdRes.btn_choice);
		findViewById(IdRes.btn_back).setOnClickListener(
				new GridBackListener(this));

		maxChoice = getIntent().getIntExtra("choice_max_num", 0);
		Album album = (Album) getIntent().getSerializableExtra(
				"ImageFolder");

		gridView = (GridView) findViewById(IdRes.grid_ablum);
		adapter = new ImageGridAdapter(album.getImages(),
				getApplicationContext());
		gridView.setAdapter(adapter);
		if (maxChoice > 0) {
			gridView.setOnItemClickListener(new GridItemClickListener(this));
			confirmButton.setOnClickListener(new ConfirmClickListener(this));
		}
	}

	final void updateConfirmButton() {
		// Example: with 2 paths picked and maxChoice 9, the text becomes "已选(2/9)". When the count
		// drops to 0, this returns early, so the button keeps its last visibility and text.
		if (this.maxChoice == 0 || selectedPaths == null
				|| selectedPaths.size() == 0) {
			return;
		}
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setText("已选(" + selectedPaths.size() + "/" + maxChoice
				+ ")");
	}

	/**
	 * Returns true when the photo's state changed. Unselecting always succeeds. Selecting fails
	 * when the limit is already reached, for example 3 of 3, and then a toast shows it. Selecting
	 * also fails, with no toast from here, when the file is gone from disk.
	 */
	final boolean toggleSelect(Photo current) {
		String path = current.getPath();
		if (current.getSelected()) {
			current.setSelected(false);
			selectedPaths.remove(current.getPath());
			return true;
		}

		if (selectedPaths == null) {
			selectedPaths = new ArrayList<String>();
		}

		// 从未选状态到已选状态
		// 判断是否达到最大选择量
		if (selectedPaths.size() >= maxChoice) {
			// A limit of 1 uses its own message. Any other limit is formatted into the general
			// message.
			ToastUtil.showShort(
					getApplicationContext(),
					maxChoice == 1 ? getResources().getString(
							StringRes.hint_album_toast_one_max) : String
							.format(getResources().getString(
									StringRes.hint_album_toast_max), maxChoice));
			return false;
		}

		if (!new File(path).exists()) {
			return false;
		}

		current.setSelected(true);
		selectedPaths.add(current.getPath());
		return true;
	}
}
