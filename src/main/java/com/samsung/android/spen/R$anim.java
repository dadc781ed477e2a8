/*
 * Holds int identifiers for animation resources, one per animation; each is a compile-time
 * constant, so a class that reads one keeps the number itself and must be rebuilt if a value
 * changes.
 */
package com.samsung.android.spen;

public final class R$anim {

	public static final int brush_color_slide_in_bottom_to_top = 0x7f050000;

	public static final int brush_color_slide_in_left_to_right = 0x7f050001;

	public static final int brush_color_slide_in_right_to_left = 0x7f050002;

	public static final int brush_color_slide_in_top_to_bottom = 0x7f050003;

	public static final int brush_color_slide_out_bottom_to_top = 0x7f050004;

	public static final int brush_color_slide_out_left_to_right = 0x7f050005;

	public static final int brush_color_slide_out_right_to_left = 0x7f050006;

	public static final int brush_color_slide_out_top_to_bottom = 0x7f050007;

	public static final int brush_pen_setting_dismiss_anim = 0x7f050008;

	public static final int brush_pen_setting_show_anim = 0x7f050009;

	/**
	 * Entry index jumps from 0x0009 to 0x0014 here; identifiers only need to be unique within the
	 * 0x7f05 block, not contiguous.
	 */
	public static final int spen_airview_popup_enter = 0x7f050014;

	public static final int spen_airview_popup_exit = 0x7f050015;

	public static final int spen_color_slide_none = 0x7f050016;

	public static final int spen_seekbar_scale_down = 0x7f050017;

	public static final int spen_seekbar_scale_up = 0x7f050018;

}
