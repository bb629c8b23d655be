/*
 * Lists the device's photo albums and passes the photos picked in one album back to the activity
 * that started this screen. onCreate wires the back button and the list clicks, then starts
 * FolderLoadTask, which fills the list. Tapping an album opens AblumGrid for a result, and
 * onActivityResult turns a successful pick into this activity's own result.
 */
package com.obvivan.tools.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.obvivan.tools.IdRes;
import com.obvivan.tools.LayoutRes;
import com.obvivan.tools.album.adapter.AlbumFolderAdapter;
import com.obvivan.tools.view.animation.RotateView;

public class AblumFolder extends Activity {

	AlbumFolderAdapter adapter;
	ListView listView;
	RotateView loadingView;
	/**
	 * Tags the AblumGrid request. The onActivityResult parameter of the same name shadows it, so
	 * that method reads it as this.requestCode.
	 */
	public final int requestCode = 1002;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every early return keeps this screen open, so backing out of the grid leaves the user on
		// the album list.
		if (resultCode != RESULT_OK) {
			return;
		}
		Bundle bundle = null;
		if (requestCode == this.requestCode) {
			// 获取选中的图片
			if (null != data && (bundle = data.getExtras()) != null) {
				if (bundle.getStringArrayList("album_tag_data_call_back") == null) {
					return;
				}
			} else {
				return;
			}
		} else {
			return;
		}
		// The grid's bundle is forwarded as it is, so the caller reads the paths under the same
		// "album_tag_data_call_back" key.
		Intent intent = new Intent();
		intent.putExtras(bundle);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.layout_activity_ablum_folder);

		loadingView = (RotateView) findViewById(IdRes.rotateView);
		findViewById(IdRes.btn_back).setOnClickListener(
				new FolderBackListener(this));

		listView = (ListView) findViewById(IdRes.list_ablum_folder);
		listView.setOnItemClickListener(new FolderItemClickListener(this));

		// Until the task finishes, the list has no adapter and so no rows. Item clicks read
		// adapter, and they cannot arrive before it is set.
		new FolderLoadTask(this).execute();
	}
}
