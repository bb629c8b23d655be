/*
 * Stream contract: one config call with size, rates and initial NAL buffers, then raw data
 * buffers.
 */
package com.rentevio.student;

import java.util.List;

public interface OnMiracastLiveListener
    {
    void onMiracastConfig(int videoWidth, int videoHeight, int frameRate, int bitRate, List<byte[]> nals);
    void onRecvMiracastData(byte[] array);
    }
