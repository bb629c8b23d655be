/*
 * Plays one video or audio path in a VideoView behind custom controls for play/pause, seeking,
 * volume and an optional action button. Factory methods store the path and display options as
 * fragment arguments. onViewCreated binds the views and schedules a VideoLoadTask one second
 * later. togglePlayPause switches between playing and paused, and a background ProgressThread
 * posts numbered messages once a second to the PlayerHandler, which runs on the thread that built
 * this fragment. The static savedPosition and currentVideoPath are shared by all instances, so
 * reopening the same path resumes where the last instance was destroyed.
 */
package com.obvivan.tools.player;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import com.obvivan.tools.IdRes;
import com.obvivan.tools.LayoutRes;
import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtil;

public class VideoFragment extends Fragment{

	//保存当前的播放的视频的位置
	static int savedPosition;
	//保存当前视频路径，用于检查更换播放的视频时重新开始，同一个视频从上次播放位置开始
	static String currentVideoPath;
	/**
	 * Both are in STREAM_MUSIC steps, and they are also used as the volume bar's max and progress.
	 */
	int maxVolume, volume;
	/**
	 * Cached here and also stored as voiceIcon's tag, so getRotateAnimator can recover it.
	 */
	ObjectAnimator rotateAnimator;
	VideoCallback callback;
	/**
	 * Comes from the "vpBtnRightInfo" argument, so it is null when the five-argument factory was
	 * used. It is told to stop on pause and given the position on resume.
	 */
	MediaItem actionInfo;
	View controls, loadingView, startView;
    private View titleBar;
    private View backButton;
    Button rightButton;
    private ImageView voiceIcon;
    /**
     * Read only in onViewCreated, so setTitleVisible must be called before the view is created.
     */
    boolean hideTitle = false;
	//当前播放的位置
	int position = 0;
	//播放到过的最远位置
	int maxPosition = 0;
	StallThread watchThread = null;
	/**
	 * pausedPosition is captured in onPause and sought back to in onResume.
	 */
	int stallCount = 0, pausedPosition = 0;
	/**
	 * Starts true, so the first toggle takes the start branch.
	 */
	public boolean paused = true; // 保存暂停状态
	ProgressThread progressThread = null;
	long lastUpdateTime = 0;
	AudioManager audioManager;
	//播放状态：2 暂停，3 拖动，4 停止
	int state = 0;

	SeekBar volumeBar, progressBar;
	TextView playTime, durationTime;

	/**
	 * Created on the thread that constructs the fragment, so background threads can post to it
	 * safely.
	 */
	public Handler handler = new PlayerHandler(this);

	PlayerActionListener playerListener = null;
    private TextView titleText;

    /**
     * A null video is stored as an empty string, so the path comparison in onViewCreated and the
     * contains check in ProgressThread never see null.
     */
    public static VideoFragment newInstance(String id, String title, String img, String video, boolean isVideo) {
		VideoFragment f = new VideoFragment();
		Bundle args = new Bundle();
		args.putString("id", id);
		args.putString("title", title);
		args.putString("img", img);
		args.putString("videoPath", video == null ? "" : video);
		args.putBoolean("isVideo", isVideo);
		f.setArguments(args);

		return f;
	}

	/**
	 * Same as the other factory, plus btnInfo, which bindViews reads back under the same key.
	 */
	public static VideoFragment newInstance(String id, String title, String img, String mp3Url, boolean isVideo, MediaItem btnInfo) {
		VideoFragment f = new VideoFragment();
		Bundle args = new Bundle();
		args.putString("id", id);
		args.putString("title", title);
		args.putString("img", img);
		args.putString("videoPath", mp3Url == null ? "" : mp3Url);
		args.putBoolean("isVideo", isVideo);
		args.putSerializable("vpBtnRightInfo", btnInfo);
		f.setArguments(args);

		return f;
	}

	public void setPlayerListener(PlayerActionListener listener) {
		playerListener = listener;
	}
    
    /**
     * Returns this so it can be chained after newInstance.
     */
    public VideoFragment setCallback(VideoCallback cb) {
		callback = cb;
		return this;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // attachToRoot is false because the fragment framework adds the returned view itself.
         return inflater.inflate(LayoutRes.layout_fragment_video_view, container, false);
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(progressThread != null) {
			progressThread.running = false;
		}
		savedPosition = position;
		stopPlayback();
		videoContainer.removeView(videoView);
	};

	@Override
	public void onPause() {
		super.onPause();
		if(videoView != null) {
			state = 2;
			// Stored so that onResume can seek back to this point.
			pausedPosition = videoView.getCurrentPosition();

			videoView.pause();
			paused = true;
			pauseButton.setImageResource(android.R.drawable.ic_media_play);
			startView.setVisibility(View.VISIBLE);
			controls.setVisibility(View.VISIBLE);

			if(callback != null) {
				callback.onPlayStateChanged(paused);
			}

			if(actionInfo != null) {
				actionInfo.stop();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Relies on bindViews having set videoView. Before the first pause, pausedPosition is 0.
		videoView.seekTo(pausedPosition);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Brings the cover back over the video surface while the fragment is not visible.
		coverImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		bindViews(view);
		String title = getArguments().getString("title");
		if(!StringUtil.isBlank(title)) {
			titleText.setText(title);
		}

		if(hideTitle) {
			titleBar.setVisibility(View.GONE);
		}

		backButton.setOnClickListener(new FinishClickListener(this));
		boolean isVideo = getArguments().getBoolean("isVideo");
		if (isVideo) {
			ImageLoaderHelper.getInstance().display(getArguments().getString("img"), coverImage, -1);
		} else {
			voiceIcon.setVisibility(View.VISIBLE);
		}

		String path = getArguments().getString("videoPath");
		// Example: the previous path was "a.mp4" and this one is "b.mp4", so the saved position is
		// reset to 0. The same path keeps it. On the first ever open, currentVideoPath is null and
		// nothing is reset.
		if (currentVideoPath != null && !currentVideoPath.equals(path)) {
			savedPosition = 0;
		}
		currentVideoPath = path;
		playWithDelay(currentVideoPath);
	}

	/**
	 * Package-visible way to replace the progress thread.
	 */
	final void restartProgressThread() {
		startProgressThread();
	}

	/**
	 * Must run before any other method that touches the views. It also needs an attached activity
	 * for the audio service.
	 */
	public void bindViews(View view) {
		voiceIcon =(ImageView) view.findViewById(IdRes.voice_img);
		backButton = view.findViewById(IdRes.back_bt);
		titleText = (TextView) view.findViewById(IdRes.video_title_text);
		titleBar = view.findViewById(IdRes.video_title);
		coverImage = (ImageView) view.findViewById(IdRes.vp_pic);
		pauseButton = (ImageView) view.findViewById(IdRes.pause);
		pauseButton.setOnClickListener(new ControlClickListener());
		rightButton = (Button) view.findViewById(IdRes.vp_btn_right);
		startButton = (ImageButton) view.findViewById(IdRes.start_bt);
		startButton.setOnClickListener(new ControlClickListener());
		playTime = (TextView) view.findViewById(IdRes.pl_time);
		durationTime = (TextView) view.findViewById(IdRes.dt_time);
		controls = view.findViewById(IdRes.video_control);
		loadingView = view.findViewById(IdRes.loading);
		startView = view.findViewById(IdRes.start);
		
		// The loading indicator stays hidden and the start overlay stays shown until playback is
		// toggled on.
		loadingView.setVisibility(View.GONE);
		startView.setVisibility(View.VISIBLE);

		progressBar = (SeekBar) view.findViewById(IdRes.skbProgress);
		progressBar.setOnSeekBarChangeListener(new SeekListener());

		audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		volumeBar = (SeekBar) view.findViewById(IdRes.soundProgress);
		volumeBar.setMax(maxVolume);
		volumeBar.setProgress(volume);
		volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
		
		videoView = (VideoView) view.findViewById(IdRes.videoview);
		videoContainer = (ViewGroup) view.findViewById(IdRes.video_viewgroup);
		videoView.setOnTouchListener(new ControlsTouchListener(this));
		videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
		videoView.setOnErrorListener(new PlaybackErrorListener(this));
		// When actionInfo is null, the right button keeps its layout visibility.
		actionInfo = (MediaItem) getArguments().getSerializable("vpBtnRightInfo");
		if(actionInfo != null) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(actionInfo.getTitle());
			rightButton.setOnClickListener(new ShareClickListener(this));
		}
	}

	/**
	 * Returns null until togglePlayPause has created and tagged an animator.
	 */
	private ObjectAnimator getRotateAnimator() {
		if(rotateAnimator == null) {
			rotateAnimator = (ObjectAnimator) voiceIcon.getTag();
		}
		return rotateAnimator;
	}
	
	private void startProgressThread() {
		// The old thread only sees the cleared flag after its sleep, so it may post one more tick
		// alongside the new thread.
		if(progressThread != null) {
			progressThread.running = false;
			progressThread = null;
		}
		progressThread = new ProgressThread();
		progressThread.start();
	}

	public void playWithDelay(String videoFilePath) {
		// The new Handler needs the calling thread to have a Looper. Loading starts after 1000 ms.
		new Handler().postDelayed(new VideoLoadTask(this, videoFilePath), 1000);
	}

	public void volumeUp() {
		// Volume is re-read on each call because it can change outside this fragment. It is read
		// again after setting it, in case the system adjusted the value. Example: with a max of 15
		// and a current volume of 14, the volume is set to 15, and the bar shows 15.
		if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == maxVolume) {
			return;
		}
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeBar.setProgress(volume);
	}
	
	public void volumeDown() {
		// Mirrors volumeUp, with a floor of 0.
		if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
			return;
		}
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeBar.setProgress(volume);
	}

	protected void stopPlayback() {
		// Any exception is logged rather than thrown, so this can run during teardown even when
		// playback is already gone.
		try {
			state = 4;
			videoView.stopPlayback();
			paused = true;
			pauseButton.setImageResource(android.R.drawable.ic_media_play);
			startView.setVisibility(View.VISIBLE);
			controls.setVisibility(View.VISIBLE);
			if(callback != null) {
				callback.onPlayStateChanged(paused);
			}
			
			paused = true;
			loadingView.setVisibility(View.GONE);

			playTime.setText("00:00");
		} catch (Exception e) {
			Logger.logError(VideoFragment.class + "- " +  e.toString());
		}
	}

	/**
	 * If playback is running but canPause is false, neither branch runs and nothing changes.
	 */
	public void togglePlayPause() {
		if(!paused && videoView.canPause()) {
			videoView.pause();
			paused = true;
			state = 2;
			pauseButton.setImageResource(android.R.drawable.ic_media_play);
			startView.setVisibility(View.VISIBLE);
			controls.setVisibility(View.VISIBLE);
			if(callback != null) {
				callback.onPlayStateChanged(paused);
			}
			
			if(voiceIcon.getVisibility() == View.VISIBLE && getRotateAnimator() != null) {
				getRotateAnimator().cancel();
			}
			
			if(actionInfo != null) {
				actionInfo.stop();
			}
		} else if(paused){
			// Shown until the handler reports playback. The controls are hidden while playing.
			loadingView.setVisibility(View.VISIBLE);
			videoView.start();
			paused = false;
			pauseButton.setImageResource(android.R.drawable.ic_media_pause);
			startView.setVisibility(View.GONE);
			controls.setVisibility(View.INVISIBLE);
			if(callback != null) {
				callback.onPlayStateChanged(paused);
			}
			
			// A saved position is applied by SeekTask one second after start, and is then cleared
			// so it applies only once. Otherwise, actionInfo is told the current position.
			if (savedPosition != 0) {
				new Handler().postDelayed(new SeekTask(this, savedPosition), 1000);
				savedPosition = 0;
			} else {
				if (actionInfo != null) {
					actionInfo.seekTo(position);
				}
			}
			
			
			if(voiceIcon.getVisibility() == View.VISIBLE) {
				if(getRotateAnimator() == null) {
					// Turns one full rotation per second, linearly and endlessly. It is tagged
					// onto voiceIcon so later calls reuse it.
					rotateAnimator = ObjectAnimator.ofFloat(voiceIcon, "rotation", 0f, 360f);
					rotateAnimator.setDuration(1000);
					rotateAnimator.setInterpolator(new LinearInterpolator());
					rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
					rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
					voiceIcon.setTag(rotateAnimator);
				}
				getRotateAnimator().start();
			}
		}
	}

	protected void seekTo(final int seekTarget) {
		// State 3 marks a drag, and the loading view shows until the handler reports progress
		// again. Unlike the seek bar, this does not update position.
		state = 3;
		videoView.seekTo(seekTarget);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs off the UI thread, waking once per second. It reads VideoView state directly, but
	 * changes the UI only by posting messages to handler.
	 */
	class ProgressThread extends Thread {
		
		public Boolean running = true;
		public int tickCount = 0;
		
		public void run() {
			while(running) {
				
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					Logger.logError(ProgressThread.class + "- " +  e.toString());
				}
				
				// The counter wraps after 3000 to stay small. onProgress fires on every fifth
				// tick, which is about every five seconds.
				tickCount ++;
				if(tickCount > 3000) {
					tickCount = 0;
				}
				
				if(videoView != null ) {
					if( tickCount %5  ==0 && callback != null) {
						callback.onProgress(state, videoView.getCurrentPosition());
					}
					
					// Message 2 is sent every tick, and message 7 only while not paused.
					handler.sendEmptyMessage(2);
					if(!paused) {
						handler.sendEmptyMessage(7);
					}
				} else {
					continue;
				}

				boolean isPlaying;
				try {
					isPlaying = videoView.isPlaying();
				} catch (Exception e) {
					Logger.logError(ProgressThread.class + "- " +  e.toString());
					isPlaying = false;
				}

		        if(isPlaying) {
		        	handler.sendEmptyMessage(6);
					// Buffered end in ms = percent * duration / 100, with a 500 ms margin. For
					// example, 40% of 60000 gives 24000, minus 500 gives 23500. Only a streamed
					// (http) video reports a buffer percentage; a local file stays at 0. All three
					// conditions must hold to send 1.
					if(getArguments().getString("videoPath").contains("http")
							&& (videoView.getBufferPercentage()*videoView.getDuration()/100 - 500) <= videoView.getCurrentPosition()
							&& videoView.getDuration() != 0){
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}
				} else {
					// When not playing, not paused, past position 0 and with no loading view
					// shown, the thread sends the same message 1 as a starved stream.
					if(!paused && videoView.getCurrentPosition() != 0 && loadingView.getVisibility() == View.GONE) {
						handler.sendEmptyMessage(1);
					}
				}
			}

		}

	}

	/**
	 * Counts up to five one-second sleeps while the progress thread is alive, then posts message 5
	 * unless cancelled. Example: if progressThread is null at start, the loop never runs,
	 * stallCount stays 0, and nothing is posted.
	 */
	class StallThread extends Thread {
		public boolean running = true;

		public void run() {

			stallCount = 0;
			while(stallCount < 5 && progressThread != null && progressThread.running && running) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					Logger.logError(StallThread.class + "- " +  e.toString());
				}
				stallCount++;
			}

			if(running && stallCount != 0) {
				handler.sendEmptyMessage(5);
			}

		}
	}

	/**
	 * Each button gets its own instance, and both simply toggle play and pause.
	 */
	class ControlClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(v == startButton) {
				togglePlayPause();
			} else if(v == pauseButton) {
				togglePlayPause();
			}
		}

	}

	class SeekListener implements SeekBar.OnSeekBarChangeListener {

		int seekTarget;

		public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
			if(progress == 100) {
				return;
			}
			// Maps bar progress to milliseconds. Example: with a max of 100, a duration of 60000
			// and progress of 25, the target is 15000. A progress of exactly 100 is ignored, so
			// the previous target is kept.
			seekTarget = progress * videoView.getDuration() / seekBar.getMax();
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek happens only on release. Updating position lets the next resume pass it to
			// actionInfo.
			videoView.seekTo(seekTarget);
			position = seekTarget;
			state = 3;
			loadingView.setVisibility(View.VISIBLE);
		}

	}

	public VideoView videoView;
	private ImageButton startButton;
	private ViewGroup videoContainer;
	ImageView pauseButton;
	ImageView coverImage;

	/**
	 * Stored inverted and applied in onViewCreated. Returns this for chaining.
	 */
	public VideoFragment setTitleVisible(boolean visible) {
		this.hideTitle = !visible;
		return this;
	}
}
