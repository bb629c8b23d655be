/*
 * Plays raw PCM through a streaming AudioTrack. Callers set the format with configParams (44100
 * Hz, stereo, 16-bit by default), build the track with init(), call start() to play and begin the
 * 10 ms handler polling, and push data with write(); stop() releases the track. Written samples
 * minus played samples give the buffered amount that the handler and the getters use.
 */
package com.rentevio.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class PCMPlayer {
	private static final int MSG_SCHEDUL_PLAYING = 1;
	private int audioBufferSize;
	private AudioTrack audioTrack;
	private int bitsOfSample;
	private long bufferedSamples;
	private boolean bufferEnabled;
	private int bytesOfSample;
	private int channels;
	/**
	 * On the main looper this re-posts itself every 10 ms until stop(). With buffering on, it
	 * pauses below a quarter-full buffer and resumes once buffered bytes reach the buffer
	 * size.
	 */
	private Handler myHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SCHEDUL_PLAYING) {
				if (audioTrack != null) {
					updateBufferInfo();
					if (bufferEnabled) {
						// With, say, a 14144-byte buffer, playback pauses below 3536 buffered
						// bytes and resumes at 14144, letting the buffer refill.
						if (bufferedSamples * bytesOfSample < audioBufferSize / 4) {
							if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
								audioTrack.pause();
							}
						} else if (bufferedSamples * bytesOfSample >= audioBufferSize) {
							if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
								audioTrack.play();
							}
						}
					} else {
						if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
							audioTrack.play();
						}
					}
				}
				sendEmptyMessageDelayed(MSG_SCHEDUL_PLAYING, 10L);
			}
		};
	};
	private int minWritableBytes;
	private int sampleRate;
	private int samplesOfSecond;
	private long totalWrittenSamples;
	
	public PCMPlayer() {
		
		configParams(44100, 2, 16);
	}
	
	private boolean initAudioTrack(int sampleRate, int config, int audioFormat) {
		int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, config, audioFormat);
		if (minBufferSize < 0) {
			Log.e(PCMPlayer.class.getSimpleName(), "unsupport config or error params");
			return false;
		}
		// The track buffer is exactly the platform minimum.
		audioBufferSize = minBufferSize;
		Log.i(PCMPlayer.class.getSimpleName(), String.format("min buffer size %d; audio buffer size %d", minBufferSize, audioBufferSize));
		// An existing track is released before the new one replaces it; stop() also zeroes the
		// counters.
		if (isPlaying()) {
			stop();
		} else if (audioTrack != null) {
			audioTrack.release();
		}
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, config, audioFormat, audioBufferSize, AudioTrack.MODE_STREAM);

		return true;
	}

	private void updateBufferInfo() {
		// The playback head counts frames, so it is multiplied by channels to match the sample
		// count: 10000 stereo samples written with the head at 4000 leaves 2000 buffered.
		this.bufferedSamples = (this.totalWrittenSamples - this.audioTrack.getPlaybackHeadPosition() * this.channels);
	}

	public PCMPlayer configParams(int sampleRate, int channels, int bitsOfSample) {
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.bitsOfSample = bitsOfSample;
		// Integer division: 16 bits gives 2 bytes; minWritableBytes is one frame, 4 bytes for
		// 16-bit stereo.
		this.bytesOfSample = bitsOfSample / 8;
		this.samplesOfSecond = sampleRate * channels;
		this.minWritableBytes = this.bytesOfSample * this.channels;
		return this;
	}

	public long getBufferdSamplesInMs() {
		// 88200 buffered samples at 44100 Hz stereo give 1000 ms.
		return this.bufferedSamples * 1000L / this.samplesOfSecond;
	}

	public long getBufferdSamplesInUs() {
		return this.bufferedSamples * 1000000L / this.samplesOfSecond;
	}

	public boolean init() {
		int sampleConfig;
		int sampleFormat;
		// Any channel count other than 2 plays as mono, and any bit depth other than 16 as 8-bit.
		if (channels == 2) {
			sampleConfig = AudioFormat.CHANNEL_OUT_STEREO;
		} else {
			sampleConfig = AudioFormat.CHANNEL_OUT_MONO;
		}

		if (bitsOfSample == 16) {
			sampleFormat = AudioFormat.ENCODING_PCM_16BIT;
		} else {
			sampleFormat = AudioFormat.ENCODING_PCM_8BIT;
		}
		return initAudioTrack(sampleRate, sampleConfig, sampleFormat);
	}

	public boolean isPlaying() {
		return (this.audioTrack != null) && (this.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
	}

	public void setBufferEnabled(boolean enabled) {
		this.bufferEnabled = enabled;
	}

	/**
	 * Requires a successful init(); the handler keeps polling until stop().
	 */
	public void start() {
		this.audioTrack.play();
		this.myHandler.sendEmptyMessage(MSG_SCHEDUL_PLAYING);
	}

	public void stop() {
		this.myHandler.removeMessages(MSG_SCHEDUL_PLAYING);
		this.audioTrack.stop();
		this.audioTrack.release();
		this.bufferedSamples = 0L;
		this.totalWrittenSamples = 0L;
	}

	/**
	 * Writes until less than one frame of bytes remains, sleeping 5 ms between partial writes; a
	 * negative result or an interrupt ends the loop, and the interrupt flag is restored. 4096
	 * bytes of 16-bit data add 2048 samples.
	 */
	public void write(byte[] buf, int offset, int lenInByte) {
		int res;
		for (;;) {
			res = this.audioTrack.write(buf, offset, lenInByte);
			if (res < 0) {
				break;
			}
			lenInByte -= res;
			offset += res;
			this.totalWrittenSamples += (res / this.bytesOfSample);
			if (lenInByte < this.minWritableBytes) {
				break;
			}
			try {
				Thread.sleep(5L);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}

		}
		if (res < 0) {
			Log.e(PCMPlayer.class.getSimpleName(), "audioTrack write data occur error: " + res);
		}
		updateBufferInfo();
	}

	public void write(short[] buf, int offset, int lenInShort) {
		int res;
		for (;;) {
			res = this.audioTrack.write(buf, offset, lenInShort);
			if (res < 0) {
				break;
			}
			lenInShort -= res;
			offset += res;
			// res counts shorts, so bytes are res * 2: 1024 shorts of 16-bit data add 1024
			// samples.
			this.totalWrittenSamples += (res * 2 / this.bytesOfSample);
			if (lenInShort * 2 < this.minWritableBytes) {
				break;
			}
			try {
				Thread.sleep(5L);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}

		}
		if (res < 0) {
			Log.e(PCMPlayer.class.getSimpleName(), "audioTrack write data occur error: " + res);
		}
		updateBufferInfo();
	}
}
