/*
 * Turns MediaCodec profile, level and color-format constants into readable log strings, and
 * searches the device codec list for a decoder or encoder for a mime type. The lookup methods walk
 * MediaCodecList once in index order, log every candidate, and keep the first codec whose name
 * starts with a prefix chosen from CPU.getFeature(). With a MediaCodecInfo in hand, the capability
 * helpers query its CodecCapabilities for the same mime type. They pick a YUV420 input color
 * format, test one color format or one profile/level pair, or log every profile/level pair, using
 * the name helpers for readable output. Every method is static, and the log tag is the only field.
 */
package com.rentevio.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

@SuppressWarnings("unused")
public class CodecUtil {

    private static final String TAG = CodecUtil.class.getSimpleName();

    /**
     * Returns the profile number in parentheses. The prefix is empty for each listed AAC object
     * type and "???" for any other value, so an unlisted value such as 99 yields "???(99)" while a
     * listed one yields only its number in parentheses.
     */
    public static String aacProfileName(int aacProfile) {
        String name = "";
        switch (aacProfile) {
            case MediaCodecInfo.CodecProfileLevel.AACObjectMain:
            case MediaCodecInfo.CodecProfileLevel.AACObjectLC:
            case MediaCodecInfo.CodecProfileLevel.AACObjectSSR:
            case MediaCodecInfo.CodecProfileLevel.AACObjectLTP:
            case MediaCodecInfo.CodecProfileLevel.AACObjectHE:
            case MediaCodecInfo.CodecProfileLevel.AACObjectScalable:
            case MediaCodecInfo.CodecProfileLevel.AACObjectERLC:
            case MediaCodecInfo.CodecProfileLevel.AACObjectLD:
            case MediaCodecInfo.CodecProfileLevel.AACObjectHE_PS:
            case MediaCodecInfo.CodecProfileLevel.AACObjectELD:
                // All listed AAC types share this branch, which leaves the name empty rather than
                // spelling out each constant.
                break;
            default:
                name = "???";
                break;
        }
        return name + "(" + aacProfile + ")";
    }

    /**
     * Maps an AVC level constant to its constant name followed by the raw value, for example
     * AVCLevel31 becomes "AVCLevel31(512)". Only the levels up to AVCLevel51 have cases here.
     */
    public static String avcLevelName(int avcLevel) {
        String name;
        switch (avcLevel) {
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1:
                name = "AVCLevel1";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1b:
                name = "AVCLevel1b";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel11:
                name = "AVCLevel11";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel12:
                name = "AVCLevel12";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel13:
                name = "AVCLevel13";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel2:
                name = "AVCLevel2";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel21:
                name = "AVCLevel21";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel22:
                name = "AVCLevel22";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel3:
                name = "AVCLevel3";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel31:
                name = "AVCLevel31";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel32:
                name = "AVCLevel32";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel4:
                name = "AVCLevel4";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel41:
                name = "AVCLevel41";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel42:
                name = "AVCLevel42";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel5:
                name = "AVCLevel5";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel51:
                name = "AVCLevel51";
                break;
            // Any constant not listed here still prints its number after "???", so the log stays
            // usable for levels this switch does not name.
            default:
                name = "???";
                break;
        }
        return name + "(" + avcLevel + ")";
    }

    /**
     * Same pattern as avcLevelName for AVC profiles, for example AVCProfileHigh gives
     * "AVCProfileHigh(8)". Any other value, including profiles added to the platform later, prints
     * as "???" plus the number.
     */
    public static String avcProfileName(int avcProfile) {
        String name;
        switch (avcProfile) {
            case MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline:
                name = "AVCProfileBaseline";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileMain:
                name = "AVCProfileMain";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileExtended:
                name = "AVCProfileExtended";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh:
                name = "AVCProfileHigh";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh10:
                name = "AVCProfileHigh10";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh422:
                name = "AVCProfileHigh422";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh444:
                name = "AVCProfileHigh444";
                break;
            default:
                name = "???";
                break;
        }
        return name + "(" + avcProfile + ")";
    }

    /**
     * Used by findSupportedColorFormat to log each format a codec advertises. The output is the
     * constant name plus its decimal value, e.g. COLOR_FormatYUV420SemiPlanar gives
     * "COLOR_FormatYUV420SemiPlanar(21)".
     */
    public static String colorFormatName(int colorFormat) {
        String name;
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatMonochrome:
                name = "COLOR_FormatMonochrome";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format8bitRGB332:
                name = "COLOR_Format8bitRGB332";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format12bitRGB444:
                name = "COLOR_Format12bitRGB444";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format16bitARGB4444:
                name = "COLOR_Format16bitARGB4444";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format16bitARGB1555:
                name = "COLOR_Format16bitARGB1555";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format16bitRGB565:
                name = "COLOR_Format16bitRGB565";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format16bitBGR565:
                name = "COLOR_Format16bitBGR565";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format18bitRGB666:
                name = "COLOR_Format18bitRGB666";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format18bitARGB1665:
                name = "COLOR_Format18bitARGB1665";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format19bitARGB1666:
                name = "COLOR_Format19bitARGB1666";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format24bitRGB888:
                name = "COLOR_Format24bitRGB888";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format24bitBGR888:
                name = "COLOR_Format24bitBGR888";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format24bitARGB1887:
                name = "COLOR_Format24bitARGB1887";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format25bitARGB1888:
                name = "COLOR_Format25bitARGB1888";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format32bitBGRA8888:
                name = "COLOR_Format32bitBGRA8888";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format32bitARGB8888:
                name = "COLOR_Format32bitARGB8888";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV411Planar:
                name = "COLOR_FormatYUV411Planar";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV411PackedPlanar:
                name = "COLOR_FormatYUV411PackedPlanar";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                name = "COLOR_FormatYUV420Planar";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                name = "COLOR_FormatYUV420PackedPlanar";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                name = "COLOR_FormatYUV420SemiPlanar";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422Planar:
                name = "COLOR_FormatYUV422Planar";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422PackedPlanar:
                name = "COLOR_FormatYUV422PackedPlanar";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422SemiPlanar:
                name = "COLOR_FormatYUV422SemiPlanar";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYCbYCr:
                name = "COLOR_FormatYCbYCr";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYCrYCb:
                name = "COLOR_FormatYCrYCb";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatCbYCrY:
                name = "COLOR_FormatCbYCrY";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatCrYCbY:
                name = "COLOR_FormatCrYCbY";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV444Interleaved:
                name = "COLOR_FormatYUV444Interleaved";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatRawBayer8bit:
                name = "COLOR_FormatRawBayer8bit";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatRawBayer10bit:
                name = "COLOR_FormatRawBayer10bit";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatRawBayer8bitcompressed:
                name = "COLOR_FormatRawBayer8bitcompressed";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatL2:
                name = "COLOR_FormatL2";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatL4:
                name = "COLOR_FormatL4";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatL8:
                name = "COLOR_FormatL8";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatL16:
                name = "COLOR_FormatL16";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatL24:
                name = "COLOR_FormatL24";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatL32:
                name = "COLOR_FormatL32";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                name = "COLOR_FormatYUV420PackedSemiPlanar";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422PackedSemiPlanar:
                name = "COLOR_FormatYUV422PackedSemiPlanar";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format18BitBGR666:
                name = "COLOR_Format18BitBGR666";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format24BitARGB6666:
                name = "COLOR_Format24BitARGB6666";
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_Format24BitABGR6666:
                name = "COLOR_Format24BitABGR6666";
                break;
            // The last three cases match on literal values rather than named constants; the
            // trailing comment on each gives the name it logs.
            case 0x7FA30C00: // MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar
                name = "COLOR_QCOM_FormatYUV420SemiPlanar";
                break;
            case 0x7F000100: // MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar
                name = "COLOR_TI_FormatYUV420PackedSemiPlanar";
                break;
            case 0x7F420888: // MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible
                name = "COLOR_FormatYUV420Flexible";
                break;
            // Unknown or vendor formats still show their numeric value after "???".
            default:
                name = "???";
                break;
        }
        return name + "(" + colorFormat + ")";
    }

    /**
     * Skips encoders and returns the first decoder in MediaCodecList order that lists mimeType
     * exactly and whose name starts with the chosen prefix, or null when none matches. The scan
     * does not stop at the match, so every decoder and type is still logged at debug level.
     */
    public static MediaCodecInfo findDecoder(String mimeType) {
        int cpuFeature = CPU.getFeature();
        // Because "OMX.Intel" also starts with "OMX", the default prefix accepts Intel codecs as
        // well, while the narrowed prefix rejects all others.
        String codecPrefix = "OMX";
        // When CPU.getFeature() has FEATURE_INTEL set, video lookups accept only codec names
        // starting with "OMX.Intel". Mime types not starting with "video" always use the "OMX"
        // prefix.
        if (mimeType.startsWith("video") && (cpuFeature & CPU.FEATURE_INTEL) > 0) {
            codecPrefix = "OMX.Intel";
        }
        Log.i(TAG, String.format("Find decoder for [mimeType : %s]", mimeType));
        MediaCodecInfo codecInfo = null;
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            // Encoders are ignored even when they list the requested mime type.
            if (!info.isEncoder()) {
                String[] types = info.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    Log.d(TAG, String.format("Codec : %s mimeType : %s", info.getName(), types[j]));
                    // The null check keeps the first match, and later matching decoders are only
                    // logged. The comparison uses equals, so it is exact and case-sensitive.
                    if (codecInfo == null && types[j].equals(mimeType) && info.getName().startsWith(codecPrefix)) {
                        codecInfo = info;
                    }
                }
            }
        }
        // A miss is only logged as a warning; callers must handle the null return.
        if (codecInfo == null) {
            Log.w(TAG, "Decoder not found!");
        }
        return codecInfo;
    }

    /**
     * Mirrors findDecoder with the isEncoder test inverted: the same prefix rule from
     * CPU.getFeature(), the same first-match-wins scan, and null when nothing matches.
     * isSupportedYV12 uses it to choose the encoder whose capabilities it checks.
     */
    public static MediaCodecInfo findEncoder(String mimeType) {
        int cpuFeature = CPU.getFeature();
        String codecPrefix = "OMX";
        // For example, with FEATURE_INTEL set a "video/..." type needs a codec name starting with
        // "OMX.Intel", whereas an "audio/..." type still accepts any name starting with "OMX".
        if (mimeType.startsWith("video") && (cpuFeature & CPU.FEATURE_INTEL) > 0) {
            codecPrefix = "OMX.Intel";
        }
        Log.i(TAG, String.format("Find encoder for [mimeType : %s]", mimeType));
        MediaCodecInfo codecInfo = null;
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder()) {
                String[] types = info.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    Log.d(TAG, String.format("Codec : %s mimeType : %s", info.getName(), types[j]));
                    // Only the first encoder that matches is kept; the rest are only logged.
                    if (codecInfo == null && types[j].equals(mimeType) && info.getName().startsWith(codecPrefix)) {
                        codecInfo = info;
                    }
                }
            }
        }
        if (codecInfo == null) {
            Log.w(TAG, "Encoder not found!");
        }
        return codecInfo;
    }

    /**
     * Picks an input color format for raw frames: the first of five accepted YUV420 layouts in the
     * codec's advertised order, replaced by COLOR_FormatYUV420SemiPlanar whenever the codec also
     * lists that one. Returns 0 when none of the five appear; 0 works as the not-found marker
     * because none of the accepted values is 0.
     */
    public static int findSupportedColorFormat(MediaCodecInfo codecInfo, String mimeType) {
        Log.d(TAG, String.format("Find supported color format for [codec : %s mimeType : %s]", codecInfo.getName(), mimeType));
        int supportedColorFormat = 0;
        // codecInfo is expected to list mimeType, which holds for a codec returned by findEncoder
        // or findDecoder with the same mime type.
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            int colorFormat = capabilities.colorFormats[i];
            // Every advertised format is logged by name, including the ones that are not accepted.
            Log.d(TAG, "Color format : " + colorFormatName(colorFormat));
            switch (colorFormat) {
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:

                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                case 0x7F000100: // MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar
                    // Only the first acceptable format is kept; later ones in the list do not
                    // replace it.
                    if (supportedColorFormat == 0) {
                        supportedColorFormat = colorFormat;
                    }
                    break;
                default:
                    break;
            }
        }
        if (supportedColorFormat == 0) {
            Log.w(TAG, "No supported color format");
        } else {
            // For example, colorFormats [YUV420Planar, YUV420SemiPlanar] first yields YUV420Planar
            // and then this check switches it to YUV420SemiPlanar. With [YUV420PackedPlanar]
            // alone, the result stays YUV420PackedPlanar.
            if (isSupportedColorFormat(codecInfo, mimeType, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)) {
                supportedColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
            }
        }
        return supportedColorFormat;
    }

    /**
     * Searches the codec's advertised color formats for an exact value and returns on the first
     * hit; an empty list gives false.
     */
    public static boolean isSupportedColorFormat(MediaCodecInfo codecInfo, String mimeType, int colorFormat) {
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            if (capabilities.colorFormats[i] == colorFormat) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when one CodecProfileLevel entry matches both profile and level exactly, so a
     * codec that lists only a higher level for the same profile still yields false.
     */
    public static boolean isSupportedProfileLevel(MediaCodecInfo codecInfo, String mimeType, int profile, int level) {
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        for (int i = 0; i < capabilities.profileLevels.length; i++) {
            if (capabilities.profileLevels[i].profile == profile && capabilities.profileLevels[i].level == level) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the first matching encoder and reports whether it advertises
     * COLOR_FormatYUV420Planar; returns false when no encoder exists for mimeType.
     */
    public static boolean isSupportedYV12(String mimeType) {
        MediaCodecInfo codecInfo = findEncoder(mimeType);
        if (codecInfo == null) {
            return false;
        }
        return isSupportedColorFormat(codecInfo, mimeType, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
    }

    /**
     * Debug aid that logs each profile/level pair the codec reports for mimeType and returns
     * nothing.
     */
    public static void listSupportedProfileLevels(MediaCodecInfo codecInfo, String mimeType) {
        Log.d(TAG, String.format("List supported profile levels for [codec : %s mimeType : %s]", codecInfo.getName(), mimeType));
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        for (int i = 0; i < capabilities.profileLevels.length; i++) {
            int profile = capabilities.profileLevels[i].profile;
            int level = capabilities.profileLevels[i].level;
            // AVC gets names for both fields, AAC names the profile but prints the level as a
            // number, and any other mime type prints both as numbers.
            if (mimeType.equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                Log.d(TAG, String.format("profile : %s level : %s", avcProfileName(profile), avcLevelName(level)));
            } else if (mimeType.equals(MediaFormat.MIMETYPE_AUDIO_AAC)) {
                Log.d(TAG, String.format("profile : %s level : %d", aacProfileName(profile), level));
            } else {
                Log.d(TAG, String.format("profile : %d level : %d", profile, level));
            }
        }
    }
}
