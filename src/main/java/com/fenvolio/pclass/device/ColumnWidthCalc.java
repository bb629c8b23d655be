/*
 * Computes a column's pixel width: 1140/1280 of the screen width, minus the dp padding converted
 * to pixels, divided by the column weight.
 */
package com.fenvolio.pclass.device;

import android.app.Activity;

import com.obvivan.tools.util.DisplayUtil;

public class ColumnWidthCalc {
    // 内容区域按 1140/1280 的屏宽比例计算
    public static int calcColumnWidth(Activity activity, int innerPadding, float columnWeight) {
        return (int)(( (DisplayUtil.getScreenWidth(activity) * 1140 / 1280) - DisplayUtil.dip2px(activity, innerPadding) ) * 1.0f / columnWeight);
    }
}
