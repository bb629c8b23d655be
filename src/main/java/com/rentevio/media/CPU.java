package com.rentevio.media;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Features of the device's CPU, read once from /proc/cpuinfo.
 */
final class CPU {
    /**
     * An Intel CPU, whose video codecs are named "OMX.Intel...".
     */
    static final int FEATURE_INTEL = 0x40;

    private static int feature = -1;

    private CPU() {
    }

    static synchronized int getFeature() {
        if (feature < 0) {
            feature = 0;
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.contains("GenuineIntel")) {
                        feature |= FEATURE_INTEL;
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return feature;
    }
}
