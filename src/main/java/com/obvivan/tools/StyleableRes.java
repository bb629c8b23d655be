/*
 * Pairs int arrays of attribute ids with int index constants. A constant whose name starts with an
 * array's name gives a position in that array. Each array's entries are in rising numeric order,
 * and its index constants cover 0 up to its length minus one. Inserting or removing an entry
 * shifts every later position, so the matching constants would have to move with it.
 */
package com.obvivan.tools;

public final class StyleableRes {
    /**
     * The eight entries give indices 0 to 7. For example, CircleProgressView_cp_max = 3 selects
     * CircleProgressView[3], which is 2130968703.
     */
    public static final int[] CircleProgressView = {2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707};
    public static final int CircleProgressView_cp_bgColor = 0;
    public static final int CircleProgressView_cp_bgStrokeWidth = 1;
    public static final int CircleProgressView_cp_diameter = 2;
    public static final int CircleProgressView_cp_max = 3;
    public static final int CircleProgressView_cp_progress = 4;
    public static final int CircleProgressView_cp_progressColor = 5;
    public static final int CircleProgressView_cp_progressStrokeWidth = 6;
    public static final int CircleProgressView_cp_txtSize = 7;
    /**
     * CoordinatorLayout holds only two entries. Its own indices are CoordinatorLayout_keylines = 0
     * and CoordinatorLayout_statusBarBackground = 1, declared further down.
     */
    public static final int[] CoordinatorLayout = {2130968790, 2130968914};
    /**
     * This index belongs to CoordinatorLayout_Layout, declared on the next line, not to the array
     * above. Its entry 0 is 16842931.
     */
    public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
    /**
     * There are seven entries, so indices run 0 to 6. CoordinatorLayout_Layout_layout_keyline = 6
     * reads 2130968800. The same 6 used on the two-entry CoordinatorLayout array would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] CoordinatorLayout_Layout = {16842931, 2130968793, 2130968794, 2130968795, 2130968798, 2130968799, 2130968800};
    public static final int CoordinatorLayout_Layout_layout_anchor = 1;
    public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
    public static final int CoordinatorLayout_Layout_layout_behavior = 3;
    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
    public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
    public static final int CoordinatorLayout_Layout_layout_keyline = 6;
    public static final int CoordinatorLayout_keylines = 0;
    public static final int CoordinatorLayout_statusBarBackground = 1;
    /**
     * CropImageView here is an array of attribute ids. The int of the same name in IdRes is a
     * different field. Its eight indices run 0 to 7, with CropImageView_showThirds = 7 reading
     * 2130968901.
     */
    public static final int[] CropImageView = {2130968619, 2130968620, 2130968752, 2130968766, 2130968770, 2130968897, 2130968899, 2130968901};
    public static final int CropImageView_aspectRatioX = 0;
    public static final int CropImageView_aspectRatioY = 1;
    public static final int CropImageView_fixAspectRatio = 2;
    public static final int CropImageView_guidelines = 3;
    public static final int CropImageView_highlightColor = 4;
    public static final int CropImageView_showCircle = 5;
    public static final int CropImageView_showHandles = 6;
    public static final int CropImageView_showThirds = 7;
    /**
     * The seven entries, 2130968723 to 2130968729, are consecutive. Each EditCanCleanView_ index
     * therefore equals its value minus 2130968723; for example, ecc_text = 4 reads 2130968727.
     */
    public static final int[] EditCanCleanView = {2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729};
    public static final int EditCanCleanView_ecc_cleanIconDrawable = 0;
    public static final int EditCanCleanView_ecc_gravity = 1;
    public static final int EditCanCleanView_ecc_hint = 2;
    public static final int EditCanCleanView_ecc_inputType = 3;
    public static final int EditCanCleanView_ecc_text = 4;
    public static final int EditCanCleanView_ecc_textColor = 5;
    public static final int EditCanCleanView_ecc_textSize = 6;
    public static final int[] FontFamily = {2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760};
    /**
     * This index belongs to FontFamilyFont, the array on the next line, even though it is declared
     * after FontFamily.
     */
    public static final int FontFamilyFont_android_font = 0;
    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130968753, 2130968761, 2130968762};
    /**
     * android_fontStyle is 2 and android_fontWeight is 1, although they are declared in the other
     * order. Only the position of the entry in the array counts: index 1 reads 16844083 and index
     * 2 reads 16844095.
     */
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_font = 3;
    public static final int FontFamilyFont_fontStyle = 4;
    public static final int FontFamilyFont_fontWeight = 5;
    /**
     * These six indices, 0 to 5, belong to the FontFamily array. They are declared after
     * FontFamilyFont's because the names sort that way, not the arrays.
     */
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    /**
     * The three entries give indices 0 to 2. RotateView_rtt_textVisibility = 2 reads 2130968868.
     */
    public static final int[] RotateView = {2130968866, 2130968867, 2130968868};
    public static final int RotateView_rtt_img = 0;
    public static final int RotateView_rtt_style = 1;
    public static final int RotateView_rtt_textVisibility = 2;
}
