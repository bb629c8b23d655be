package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.util.BitmapUtil;
import com.fenvolio.pclass.api.request.ApiRequests;

class LoadAccountThread extends Thread {
	final StuInTestClickListener holder;

	LoadAccountThread(final StuInTestClickListener listener) {
		this.holder = listener;
	}

	/**
	 * Saves and compresses the pen board image off the UI thread, then passes the file name to
	 * ShowAnswerTask on the UI thread.
	 */
	public void run() {
		String fileName = ApiRequests.createJpgName(holder.activity.getApplicationContext());
		holder.activity.penBoard.saveScreen(fileName);

		BitmapUtil.compressImageFile(fileName);

		holder.activity.getActivity().runOnUiThread(new ShowAnswerTask(LoadAccountThread.this, fileName));
	}
}
