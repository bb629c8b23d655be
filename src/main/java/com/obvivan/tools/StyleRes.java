/*
 * Holds int constants for style resources as static fields of a final class, one literal per name.
 * The values rise with the names in alphabetical order, capitals first. Nothing here reads or
 * checks them.
 */
package com.obvivan.tools;

public final class StyleRes {
    public static final int AppTheme = 2131755015;
    public static final int PopWindowTop = 2131755202;
    public static final int ScrollBase = 2131755220;
    public static final int ScrollBase_GridView = 2131755221;
    public static final int ScrollBase_ListView = 2131755222;
    /**
     * The ten TextAppearance_Compat_Notification styles are consecutive, 2131755271 to 2131755280.
     */
    public static final int TextAppearance_Compat_Notification = 2131755271;
    public static final int TextAppearance_Compat_Notification_Info = 2131755272;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131755273;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131755274;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755275;
    public static final int TextAppearance_Compat_Notification_Media = 2131755276;
    public static final int TextAppearance_Compat_Notification_Time = 2131755277;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131755278;
    public static final int TextAppearance_Compat_Notification_Title = 2131755279;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131755280;
    public static final int Widget_Compat_NotificationActionContainer = 2131755398;
    public static final int Widget_Compat_NotificationActionText = 2131755399;
    public static final int Widget_SeekBar_Normal = 2131755411;
    public static final int Widget_Support_CoordinatorLayout = 2131755412;
    /**
     * frame_dialog_normal_style sorts last because it starts lowercase, and it also has the
     * largest value, 2131755413.
     */
    public static final int frame_dialog_normal_style = 2131755413;
}
