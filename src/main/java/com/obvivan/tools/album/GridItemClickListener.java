package com.obvivan.tools.album;

import android.view.View;
import android.widget.AdapterView;

import com.obvivan.tools.StringRes;
import com.obvivan.tools.album.model.Photo;
import com.obvivan.tools.util.ToastUtil;

/**
 * Handles taps in AblumGrid: it toggles the photo, then refreshes the grid and the confirm button,
 * or shows an error.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
	final AblumGrid grid;

	GridItemClickListener(AblumGrid grid) {
		this.grid = grid;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View container, int position,
			long id) {
		Photo photo = grid.adapter.getImages().get(position);
		// Refreshing only on a change keeps the check marks in step with selectedPaths.
		if (grid.toggleSelect(photo)) {
			grid.adapter.notifyDataSetChanged();
			grid.updateConfirmButton();
		} else {
			// ToastUtil reuses one Toast, so this text replaces the limit message that
			// toggleSelect may have just shown.
			ToastUtil.showShort(grid.getApplicationContext(),
					StringRes.error_file_empty);
		}
	}
}
