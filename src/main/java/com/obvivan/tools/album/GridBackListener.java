package com.obvivan.tools.album;

import android.view.View;

/**
 * Back button of AblumGrid. It closes the grid without setting a result.
 */
class GridBackListener implements View.OnClickListener {
	final AblumGrid grid;

	GridBackListener(AblumGrid grid) {
		this.grid = grid;
	}

	@Override
	public void onClick(View v) {
		grid.finish();
	}
}
