/*
 * Runs an Android MediaCodec video encoder with a drain loop on its own thread. The constructor
 * picks a codec and color format and builds outputFormat; configure() then start() start the codec
 * and the loop, and stop() ends the loop, then stops and releases the codec. In byte-array mode,
 * feedBuffer queues raw frames that run() copies into input buffers with frame-count timestamps,
 * returning each array through onReleaseBuffer; with surface input, run() only drains output.
 * Encoded data and the stream format, with csd-0 and csd-1 split from the config bytes when
 * needed, go to OnMediaInfoListener.
 */
package com.rentevio.media;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class HVEncoder implements Runnable {
	/**
	 * Queue of raw frames added by feedBuffer on the caller's thread and removed one at a time by
	 * run() on the encoder thread, hence the synchronized wrapper.
	 */
	private List<byte[]> dataList = Collections.synchronizedList(new LinkedList<byte[]>());
	private MediaCodec encoder;
	/**
	 * Starts true so isEncoding() is false until run() clears it; start() waits for that change
	 * and stop() sets it again to end the loop.
	 */
	private volatile boolean forceInputEOS = true;
	private ByteBuffer[] inputBuffers;
	private volatile boolean inputFromSurface;
	private MediaFormat outputFormat;
	private ByteBuffer[] outputBuffers;
	private OnMediaInfoListener onMediaInfoListener;
	private Thread thread;
	private boolean supportedYV12;

	public HVEncoder(String mimeType, int width, int height, int frameRate, int bitrate, OnMediaInfoListener l) throws Exception {
		this(mimeType, width, height, frameRate, bitrate, l, false);
	}

	private long currentTimeMillis() {
		return System.nanoTime() / 1000000L;
	}

	/**
	 * Splits config bytes at the first two 00 00 00 01 start codes: part one runs from the first
	 * code to the second, part two from the second to the end, keeping any later units. Codes at 0
	 * and 12 in 20 bytes give parts of 12 and 8 bytes; fewer than two codes throws
	 * RuntimeException.
	 */
	private static byte[][] splitSPSPPS(byte[] buf) {
		int sps = -1;
		int pps = -1;
		for (int i = 0; i < buf.length; i++) {
			if ((0 == buf[i]) && (i + 3 < buf.length) && (0 == buf[(i + 1)]) && (0 == buf[(i + 2)]) && (1 == buf[(i + 3)])) {
				if (-1 == sps) {
					sps = i;
				} else if (-1 == pps) {
					pps = i;
				}
			}
		}
		byte[][] ret = new byte[2][];
		if ((-1 == sps) || (-1 == pps)) {
			throw new RuntimeException("没有sps pps信息");
		}
		ret[0] = new byte[pps - sps];
		System.arraycopy(buf, sps, ret[0], 0, ret[0].length);
		ret[1] = new byte[buf.length - pps];
		System.arraycopy(buf, pps, ret[1], 0, ret[1].length);
		return ret;
	}

	/**
	 * Each pass either drains output only (surface input) or queues at most one pending frame and
	 * then drains every ready output buffer; any exception ends the loop.
	 */
	@Override
	@SuppressLint("NewApi")
	public void run() {
		forceInputEOS = false;
		boolean outputEOS = false;
		boolean codecConfigComplete = false;
		long numInputFrames = 0;
		long numOutputFrames = 0;
		long startTimeMs = currentTimeMillis();

		int frameRate = outputFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
		int stride = outputFormat.getInteger(MediaFormat.KEY_STRIDE);
		int sliceHeight = outputFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT);
		// YUV 4:2:0 size, a full luma plane plus two quarter-size chroma planes: with 640x480,
		// 307200 + 153600 = 460800 bytes.
		int frameSize = stride * sliceHeight + stride / 2 * 2 * sliceHeight / 2;

		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		MediaFormat format = null;
		byte[] frame = null;
		while (!outputEOS) {
			try {
				// Once stop() sets the flag, this pass is the last; in byte-array mode it queues
				// an end-of-stream buffer only if a frame is still pending.
				if (forceInputEOS) {
					Log.i(getClass().getSimpleName(), "saw input EOS.");
					outputEOS = true;
				}
				OnMediaInfoListener l = this.onMediaInfoListener;

				if (inputFromSurface) {
					// Surface mode takes one output buffer per pass, waiting up to 10 ms.
					int res = encoder.dequeueOutputBuffer(info, 10000L);
					if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
						format = encoder.getOutputFormat();
						Log.d(getClass().getSimpleName(), "encoder output format has changed to " + format);
					} else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
						outputBuffers = encoder.getOutputBuffers();
						Log.d(getClass().getSimpleName(), "encoder output buffers have changed.");
					} else if (res != MediaCodec.INFO_TRY_AGAIN_LATER) {
						if (res >= 0) {
							ByteBuffer encoderData = this.outputBuffers[res];

							encoderData.position(info.offset);
							encoderData.limit(info.offset + info.size);
							// A config buffer yields a format for the listener: built from
							// outputFormat with the bytes split into csd-0 and csd-1 when no
							// output format has been reported, otherwise the reported format with
							// frame rate and bit rate filled in if missing.
							if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
								Log.i(getClass().getSimpleName(), "BUFFER_FLAG_CODEC_CONFIG");
								if (l != null)
									if (format == null) {
										MediaFormat f = MediaFormat.createVideoFormat(this.outputFormat.getString(MediaFormat.KEY_MIME), this.outputFormat.getInteger(MediaFormat.KEY_WIDTH), this.outputFormat
												.getInteger(MediaFormat.KEY_HEIGHT));
										f.setInteger(MediaFormat.KEY_FRAME_RATE, this.outputFormat.getInteger(MediaFormat.KEY_FRAME_RATE));
										f.setInteger(MediaFormat.KEY_BIT_RATE, this.outputFormat.getInteger(MediaFormat.KEY_BIT_RATE));
										byte[] outData = new byte[info.size];
										encoderData.get(outData);
										byte[][] sp = HVEncoder.splitSPSPPS(outData);
										f.setByteBuffer("csd-0", ByteBuffer.wrap(sp[0]));
										f.setByteBuffer("csd-1", ByteBuffer.wrap(sp[1]));
										l.onCodecConfig(f);
									} else {
										if (!format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
											format.setInteger(MediaFormat.KEY_FRAME_RATE, this.outputFormat.getInteger(MediaFormat.KEY_FRAME_RATE));
										}
										if (!format.containsKey(MediaFormat.KEY_BIT_RATE)) {
											format.setInteger(MediaFormat.KEY_BIT_RATE, this.outputFormat.getInteger(MediaFormat.KEY_BIT_RATE));
										}
										l.onCodecConfig(format);
									}
								codecConfigComplete = true;
							} else {
								// If data arrives before any config buffer, the listener still
								// gets one onCodecConfig call, without csd entries.
								if (!codecConfigComplete) {
									if (l != null) {
										if (format == null) {
											MediaFormat f = MediaFormat.createVideoFormat(this.outputFormat.getString(MediaFormat.KEY_MIME), this.outputFormat.getInteger(MediaFormat.KEY_WIDTH), this.outputFormat
													.getInteger(MediaFormat.KEY_HEIGHT));
											f.setInteger(MediaFormat.KEY_FRAME_RATE, this.outputFormat.getInteger(MediaFormat.KEY_FRAME_RATE));
											f.setInteger(MediaFormat.KEY_BIT_RATE, this.outputFormat.getInteger(MediaFormat.KEY_BIT_RATE));
											l.onCodecConfig(f);
										} else {
											l.onCodecConfig(format);
										}
									}
									codecConfigComplete = true;
								}
								if (l != null) {
									l.onOutputEncodedData(encoderData, info);
								}
								// With surface input nothing counts input frames elsewhere, so
								// both counters advance per output buffer.
								numInputFrames += 1L;
								numOutputFrames += 1L;
								// Logs about every three seconds of output: at 30 fps, every 90
								// frames.
								if (numOutputFrames % (frameRate * 3) == 0L) {
									Log.d(getClass().getSimpleName(), " numOutputFrames " + numOutputFrames + " actualFrameRate "
											+ (1000.0F * (float) numOutputFrames / (currentTimeMillis() - startTimeMs)));
								}
							}
							// The buffer goes back to the codec right after the callback, so a
							// listener must copy any data it keeps.
							this.encoder.releaseOutputBuffer(res, false);
						}
					}
				} else {
					// A frame stays in frame across passes until an input buffer is free, so queue
					// order is kept.
					if ((frame == null) && (dataList.size() > 0)) {
						frame = dataList.remove(0);
					}
					if (frame != null) {
						int res = encoder.dequeueInputBuffer(10000L);
						if (res >= 0) {
							ByteBuffer buf;
							// Below API 21 the arrays cached in start() are used;
							// getInputBuffer(index) needs Lollipop.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
								buf = inputBuffers[res];
							} else {
								buf = encoder.getInputBuffer(res);
							}
							int sampleSize;
							long presentationTimeUs;
							int offset;
							if (outputEOS) {
								sampleSize = offset = 0;
								presentationTimeUs = 0L;
							} else {
								// clear() sets position to 0, so offset is 0; a frame larger than
								// the buffer makes put throw BufferOverflowException, which ends
								// the loop through the catch.
								buf.clear();
								offset = buf.position();
								buf.put(frame);
								// Timestamps come from the frame count, not the clock: frame 3 at
								// 30 fps gets 100000 us.
								presentationTimeUs = 1000000L * numInputFrames / frameRate;
								// The queued size is the frameSize computed from stride and slice
								// height, whatever the array length.
								sampleSize = frameSize;
								numInputFrames += 1L;
							}
							encoder.queueInputBuffer(res, offset, sampleSize, presentationTimeUs, outputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
							if (l != null) {
								// The array is handed back after its bytes were copied into the
								// codec buffer, so the caller may reuse it.
								l.onReleaseBuffer(frame);
							}
							frame = null;
						}
					}
					while (true) {
						int res = encoder.dequeueOutputBuffer(info, 0L);
						if (res == MediaCodec.INFO_TRY_AGAIN_LATER) {
							break;
						}
						if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
							this.outputBuffers = encoder.getOutputBuffers();
							Log.d(getClass().getSimpleName(), "encoder output buffers have changed.");
						} else if (res != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
							if (res >= 0) {
								ByteBuffer encoderData = null;
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
									encoderData = outputBuffers[res];
								} else {
									encoderData = this.encoder.getOutputBuffer(res);
								}
								encoderData.position(info.offset);
								encoderData.limit(info.offset + info.size);
								if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
									Log.i(getClass().getSimpleName(), "BUFFER_FLAG_CODEC_CONFIG");
									if (l != null)
										if (format == null) {
											MediaFormat f = MediaFormat.createVideoFormat(this.outputFormat.getString(MediaFormat.KEY_MIME), this.outputFormat.getInteger(MediaFormat.KEY_WIDTH), this.outputFormat
													.getInteger(MediaFormat.KEY_HEIGHT));
											f.setInteger(MediaFormat.KEY_FRAME_RATE, this.outputFormat.getInteger(MediaFormat.KEY_FRAME_RATE));
											f.setInteger(MediaFormat.KEY_BIT_RATE, this.outputFormat.getInteger(MediaFormat.KEY_BIT_RATE));

											byte[] outData = new byte[info.size];
											encoderData.get(outData);
											byte[][] sp = HVEncoder.splitSPSPPS(outData);
											f.setByteBuffer("csd-0", ByteBuffer.wrap(sp[0]));
											f.setByteBuffer("csd-1", ByteBuffer.wrap(sp[1]));
											l.onCodecConfig(f);
										} else {
											l.onCodecConfig(format);
										}
									codecConfigComplete = true;
								} else {
									if (!codecConfigComplete) {
										if (l != null) {
											if (format == null) {
												MediaFormat f = MediaFormat.createVideoFormat(this.outputFormat.getString(MediaFormat.KEY_MIME), this.outputFormat.getInteger(MediaFormat.KEY_WIDTH), this.outputFormat
														.getInteger(MediaFormat.KEY_HEIGHT));
												f.setInteger(MediaFormat.KEY_FRAME_RATE, this.outputFormat.getInteger(MediaFormat.KEY_FRAME_RATE));
												f.setInteger(MediaFormat.KEY_BIT_RATE, this.outputFormat.getInteger(MediaFormat.KEY_BIT_RATE));
												l.onCodecConfig(f);
											} else {
												l.onCodecConfig(format);
											}
										}
										codecConfigComplete = true;
									}
									if (l != null) {
										l.onOutputEncodedData(encoderData, info);
									}
									numOutputFrames += 1L;
									if (numOutputFrames % (frameRate * 3) == 0L) {
										Log.d(getClass().getSimpleName(), "numInputFrames " + numInputFrames + " numOutputFrames " + numOutputFrames + " actualFrameRate "
												+ (1000.0F * (float) numOutputFrames / (currentTimeMillis() - startTimeMs)));
									}
								}
								encoder.releaseOutputBuffer(res, false);
								// End of stream only leaves this drain loop; the outer loop stops
								// only when outputEOS is set.
								if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
									Log.w(getClass().getSimpleName(), "reached end of stream unexpectedly");
									break;
								}
							} else {
								Log.w(getClass().getSimpleName(), "unexpected result from encoder.dequeueOutputBuffer: " + res);
							}

						} else {
							format = encoder.getOutputFormat();
							Log.d(getClass().getSimpleName(), "encoder output format has changed to " + format);
						}
					}
				}
			} catch (Exception e) {
				// Ends the loop and marks the encoder as not encoding so feedBuffer drops new
				// frames; queued frames are discarded without onReleaseBuffer.
				e.printStackTrace();
				outputEOS = true;
				forceInputEOS = true;
				dataList.clear();
			}
		}
	}

	/**
	 * Must follow any enableColorFormatYV12() call and precede createInputSurface() and start(),
	 * since MediaCodec must be configured before either.
	 */
	@SuppressLint("NewApi")
	public void configure() throws Exception {
		Log.d(HVEncoder.class.getSimpleName(), "Configuring encoder with output format : " + this.outputFormat);
		Log.d(HVEncoder.class.getSimpleName(), "Using color format : " + CodecUtil.colorFormatName(outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT)));
		this.encoder.configure(this.outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
	}

	/**
	 * MediaCodec allows this only between configure() and start(); meaningful only when
	 * constructed with useSurface.
	 */
	public Surface createInputSurface() {
		return this.encoder.createInputSurface();
	}

	/**
	 * Changes outputFormat only, so it takes effect only if called before configure().
	 */
	public void enableColorFormatYV12() {
		if (supportedYV12 && !inputFromSurface) {
			outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
		}
	}

	public void feedBuffer(byte[] buf) {
		// Frames fed before start() or after the loop ended are dropped silently, with no
		// onReleaseBuffer call.
		if (!isEncoding()) {
			return;
		}
		this.dataList.add(buf);
	}

	public boolean isColorFormatYV12() {
		return outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT) == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
	}

	public boolean isEncoding() {
		return this.forceInputEOS == false;
	}

	/**
	 * No-op while a thread exists; otherwise caches the buffer arrays used below API 21 and sleeps
	 * in 5 ms steps until run() clears forceInputEOS or the thread dies.
	 */
	public void start() {
		if (thread == null) {
			dataList.clear();
			encoder.start();
			inputBuffers = encoder.getInputBuffers();
			outputBuffers = encoder.getOutputBuffers();
			thread = new Thread(this);
			thread.start();
			while (forceInputEOS && thread.isAlive()) {
				try {
					Thread.sleep(5L);
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * Sets the flag, waits for the loop to finish its last pass, then stops and releases the
	 * codec; if never started, it only releases it.
	 */
	public void stop() {
		if (thread != null) {
			forceInputEOS = true;
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thread = null;
			try {
				encoder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			encoder.release();
		} else if (encoder != null) {
			encoder.release();
		}
	}

	/**
	 * Chooses a codec and color format through CodecUtil, throwing if either is missing, and
	 * builds outputFormat; the codec is created but not configured.
	 */
	@SuppressLint("NewApi")
	public HVEncoder(String mime, int width, int height, int frameRate, int bitrate, OnMediaInfoListener l, boolean useSurface) throws Exception {
		this.onMediaInfoListener = l;
		String chosenCodec = "";
		int chosenColorFormat = 0;
		MediaCodecInfo vmci = CodecUtil.findEncoder(mime);
		if (vmci == null) {
			throw new Exception("No encoder found for " + mime);
		}
		chosenCodec = vmci.getName();
		Log.i(HVEncoder.class.getSimpleName(), "Using codec : " + chosenCodec + " supporting " + mime);

		chosenColorFormat = CodecUtil.findSupportedColorFormat(vmci, mime);
		if (chosenColorFormat == 0) {
			throw new Exception("No supported color format for " + mime);
		}

		supportedYV12 = CodecUtil.isSupportedColorFormat(vmci, mime, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
		CodecUtil.listSupportedProfileLevels(vmci, mime);

		// Align dimensions down to multiples of 16
		width &= 0xFFFFFFF0;
		// Clearing the low four bits rounds down: 1080 becomes 1072, 720 stays 720.
		height &= 0xFFFFFFF0;

		outputFormat = MediaFormat.createVideoFormat(mime, width, height);

		this.outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
		this.outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
		this.outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, chosenColorFormat);
		this.outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
		// run() reads stride and slice height back to compute the input frame size.
		this.outputFormat.setInteger(MediaFormat.KEY_STRIDE, width);
		this.outputFormat.setInteger(MediaFormat.KEY_SLICE_HEIGHT, height);
		if (useSurface) {
			inputFromSurface = true;
			this.outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		}
		encoder = MediaCodec.createByCodecName(chosenCodec);
	}

	public static interface OnMediaInfoListener {
		public void onCodecConfig(MediaFormat format);

		public void onOutputEncodedData(ByteBuffer data, MediaCodec.BufferInfo info);

		public void onReleaseBuffer(byte[] data);
	}
}
