/*
 * Back button of AblumFolder. It finishes the activity without setting a result.
 */
package com.obvivan.tools.album;

import android.view.View;

class FolderBackListener implements View.OnClickListener {
	final AblumFolder folder;

	FolderBackListener(AblumFolder target) {
		this.folder = target;
	}

	@Override
	public void onClick(View v) {
		folder.finish();
	}

}
