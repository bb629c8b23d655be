/*
 * Background thread that saves the pen board to a freshly named JPG file, compresses that file,
 * then hands the file name to a ShowAnswerTask on the UI thread.
 */
package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.util.BitmapUtil;
import com.fenvolio.pclass.api.request.ApiRequests;

class SaveBoardImageThread extends Thread {
	final StuInTestClickListener holder;

	SaveBoardImageThread(final StuInTestClickListener listener) {
		this.holder = listener;
	}

	public void run() {
		String fileName = ApiRequests.createJpgName(holder.activity.getApplicationContext());
		holder.activity.penBoard.saveScreen(fileName);

		BitmapUtil.compressImageFile(fileName);

		// The save and compress steps run off the main thread, so showing the result must be
		// posted back through runOnUiThread.
		holder.activity.getActivity().runOnUiThread(new ShowAnswerTask(SaveBoardImageThread.this, fileName));
	}
}
