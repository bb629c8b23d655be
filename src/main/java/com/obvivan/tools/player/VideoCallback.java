/*
 * Reports pause or resume, total length and periodic playback progress to a host.
 */
package com.obvivan.tools.player;

public interface VideoCallback {
	/**暂停或继续播放*/
	public void onPlayStateChanged(boolean paused);
	public void onDuration(int totalDuration);
	public void onProgress(int state, int position);
}
