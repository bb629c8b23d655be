package com.obvivan.tools.pdf;

import android.app.Activity;

/**
 * <b>PDF Activity</b>
 * 
 * 暂无实现.
 */
public class PdfActivity extends Activity {
}
