/*
 * Holds int identifiers for colour resources in the 0x7f0e block, each a compile-time constant
 * copied into readers at build time. A value here names a colour entry and is not an ARGB colour
 * itself, so it has to be resolved through the Android Resources API before it can paint anything.
 */
package com.samsung.android.spen;

public final class R$color {
	
	public static final int composer_main_background=0x7f0e004e;

	public static final int composer_writing_textbox_popup_dialog_color=0x7f0e004f;

	public static final int dialog_action_ripple=0x7f0e0050;

	public static final int drawing_btn_bg_pressed_color=0x7f0e0051;

	public static final int drawing_btn_bg_selected_color=0x7f0e0052;

	/**
	 * Index skips 0x0053 between drawing_btn_bg_selected_color and this entry; unused numbers
	 * carry no field.
	 */
	public static final int handwriting_floating_convert_text_guide_color=0x7f0e0054;

	public static final int handwriting_floating_convert_text_guide_text_color=0x7f0e0055;

	public static final int handwriting_floating_convert_text_preview_close_btn_color=0x7f0e0056;

	public static final int handwriting_floating_convert_text_preview_copy_btn_font_color=0x7f0e0057;

	public static final int handwriting_floating_convert_text_preview_guide_text_color=0x7f0e0058;

	public static final int handwriting_floating_convert_to_text_font_color=0x7f0e0059;

	public static final int handwriting_floating_text_result_color=0x7f0e005a;

	public static final int handwriting_floating_text_result_stroke_color=0x7f0e005b;

	/**
	 * This entry at 0x005e and notes_accent_color at 0x0067 leave 0x005f to 0x0066 without fields.
	 */
	public static final int note_control_activate_color=0x7f0e005e;

	public static final int notes_accent_color=0x7f0e0067;

	public static final int notes_dialog_btn_ripple_color=0x7f0e0068;

	public static final int notes_primary_color=0x7f0e0069;

	public static final int notes_primary_dark_color=0x7f0e006a;

	/**
	 * At 0x7f0e0091 this is above every other colour listed, though by name it sits between 0x006a
	 * and 0x0075.
	 */
	public static final int seek_bar_button_color=0x7f0e0091;

	/**
	 * From here through voice_toast_text_color the values are consecutive, 0x0075 to 0x0087.
	 */
	public static final int setting_bg_color=0x7f0e0075;

	public static final int setting_bg_stroke_color=0x7f0e0076;

	public static final int setting_brush_bg_color=0x7f0e0077;

	public static final int setting_brush_bg_stroke_color=0x7f0e0078;

	public static final int setting_button_text_color=0x7f0e0079;

	public static final int setting_pressed_color=0x7f0e007a;

	public static final int setting_selection_tint_color=0x7f0e007b;

	public static final int setting_size_view_selected_color=0x7f0e007c;

	public static final int setting_text_bg_color=0x7f0e007d;

	public static final int setting_text_layout_drop_down_font_name_color=0x7f0e007e;

	public static final int setting_text_layout_ripple_color=0x7f0e007f;

	public static final int setting_text_layout_text_color=0x7f0e0080;

	public static final int setting_title_close_string_color=0x7f0e0081;

	public static final int setting_title_string_color=0x7f0e0082;

	public static final int setting_view_divider_color=0x7f0e0083;

	public static final int voice_floating_bg=0x7f0e0084;

	public static final int voice_floating_button_pressed=0x7f0e0085;

	public static final int voice_floating_outline=0x7f0e0086;

	public static final int voice_toast_text_color=0x7f0e0087;

}
