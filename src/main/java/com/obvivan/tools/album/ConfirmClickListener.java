package com.obvivan.tools.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Confirm button of AblumGrid. It returns the picked paths as RESULT_OK under
 * "album_tag_data_call_back", which AblumFolder.onActivityResult forwards to its caller.
 */
class ConfirmClickListener implements View.OnClickListener {
	final AblumGrid grid;

	ConfirmClickListener(AblumGrid grid) {
		this.grid = grid;
	}

	@Override
	public void onClick(View v) {
		// With nothing picked, the click does nothing and the grid stays open.
		if (grid.selectedPaths == null || grid.selectedPaths.size() == 0) {
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("album_tag_data_call_back",
				grid.selectedPaths);
		intent.putExtras(bundle);
		grid.setResult(Activity.RESULT_OK, intent);
		grid.finish();
	}
}
