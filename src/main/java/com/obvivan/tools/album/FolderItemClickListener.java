package com.obvivan.tools.album;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

/**
 * Opens AblumGrid for the tapped album and waits for its result.
 */
class FolderItemClickListener implements AdapterView.OnItemClickListener {
	final AblumFolder folder;

	FolderItemClickListener(AblumFolder target) {
		this.folder = target;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View container, int index, long id) {
		Intent intent = new Intent(folder, AblumGrid.class);
		// The row index maps straight into the adapter's album list. The limit is copied from this
		// activity's own intent, and 0 (the default) makes the grid view-only.
		intent.putExtra("ImageFolder", (Serializable) folder.adapter.getAlbums().get(index));
		intent.putExtra(
				"choice_max_num",
				folder.getIntent().getIntExtra("choice_max_num",
						0));
		folder.startActivityForResult(intent, folder.requestCode);
	}
}
