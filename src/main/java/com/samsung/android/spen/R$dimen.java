/*
 * Holds a flat table of named int constants whose names describe margins, sizes, paddings and
 * heights for brush, color picker, floating voice, handwriting, seekbar, settings and text
 * layouts. The class has no methods and no instance state, so callers only read these values.
 * Every field is static final and set from an int literal, which makes each one a compile-time
 * constant that javac copies into any class reading it. A changed value therefore reaches a caller
 * only after that caller is recompiled. Names are sorted alphabetically but the values are not, so
 * no code may rely on numeric order or on ranges between neighbouring names.
 */
package com.samsung.android.spen;

/**
 * Declared final so it cannot be subclassed. It declares no constructor, so Java supplies a public
 * no-argument one, but an instance would carry no data because every member is static.
 */
public final class R$dimen
{
  /**
   * Value 2131427362 sits 40 below the next entry's 2131427402, so alphabetical neighbours need
   * not be numeric neighbours. Read each identifier from its own constant rather than deriving it
   * from another.
   */
  public static final int brush_setting_popup_erase_all_border_line = 2131427362;
  /**
   * This constant and the next five run one apart, from 2131427402 to 2131427407. Nothing in the
   * code ties them together, though, so arithmetic such as adding one to the height to reach
   * item_spage has no support here.
   */
  public static final int brush_setting_popup_pen_list_height = 2131427402;
  public static final int brush_setting_popup_pen_list_item_spage = 2131427403;
  public static final int brush_setting_popup_pen_list_item_width = 2131427404;
  public static final int brush_setting_popup_pen_list_padding = 2131427405;
  public static final int brush_setting_popup_pen_list_selected_margin = 2131427406;
  public static final int brush_setting_popup_pen_list_unselected_margin = 2131427407;
  /**
   * The color picker entries continue the run at 2131427408 through 2131427411, directly after the
   * pen list's 2131427407, yet they sit under unrelated names. The numbers give no hint of
   * grouping by feature.
   */
  public static final int color_picker_popup_content_point_outline = 2131427408;
  public static final int color_picker_popup_content_point_size = 2131427409;
  public static final int color_picker_popup_seekbar_offset = 2131427410;
  public static final int color_picker_popup_seekbar_track_height = 2131427411;
  public static final int color_setting_popup_checkbox_size = 2131427412;
  public static final int color_spoid_default_margin = 2131427413;
  public static final int color_spoid_height = 2131427414;
  public static final int color_spoid_width = 2131427415;
  public static final int color_swatch_child_size = 2131427416;
  public static final int common_dialog_distance_from_bottom = 2131427417;
  public static final int common_dialog_distance_from_top = 2131427418;
  /**
   * 2131427359 is lower than the preceding 2131427418. It is the first of several places where
   * values fall back below earlier ones, so a binary search or range check over these values in
   * name order would give wrong answers.
   */
  public static final int common_setting_bg_stroke = 2131427359;
  public static final int common_setting_divider_stroke = 2131427360;
  public static final int common_setting_layout_radius = 2131427419;
  public static final int common_setting_title_layout_height = 2131427420;
  /**
   * The plain and _tablet widths are separate constants, 2131427421 and 2131427422. Nothing here
   * picks between them; whoever reads these values decides which one applies.
   */
  public static final int common_total_layout_width = 2131427421;
  public static final int common_total_layout_width_tablet = 2131427422;
  public static final int drawing_brush_preview_eraser_preview_margin = 2131427435;
  public static final int drawing_brush_preview_eraser_preview_width2 = 2131427436;
  public static final int drawing_brush_preview_height_eraser = 2131427437;
  public static final int drawing_brush_preview_height_pen = 2131427438;
  public static final int drawing_brush_preview_margin_bottom_eraser = 2131427439;
  public static final int drawing_brush_preview_pen_preview_padding = 2131427440;
  /**
   * 2131427341 drops far below its neighbours, 2131427440 before it and 2131427441 after, while
   * its _tablet partner on the next line stays in the higher run. Paired names therefore need not
   * have adjacent or related values.
   */
  public static final int drawing_brush_setting_height = 2131427341;
  public static final int drawing_brush_setting_height_tablet = 2131427441;
  public static final int drawing_brush_setting_penlist_height = 2131427442;
  public static final int drawing_brush_setting_popup_clear_button_height = 2131427443;
  public static final int drawing_brush_setting_popup_layout_left_margin = 2131427444;
  public static final int drawing_brush_setting_popup_layout_width = 2131427445;
  public static final int drawing_brush_setting_popup_opacity_top_margin = 2131427446;
  /**
   * Together with the two common_setting strokes, 2131427359 and 2131427360, and the erase-all
   * border, 2131427362, this value fills a small low block from 2131427359 to 2131427362. The
   * members of that block are scattered across the alphabetical list.
   */
  public static final int drawing_brush_setting_popup_penlist_divider_height = 2131427361;
  public static final int drawing_brush_setting_popup_slider_layout_bottom_margin = 2131427447;
  public static final int drawing_brush_type_button_height = 2131427448;
  public static final int drawing_brush_type_button_mask_height = 2131427449;
  public static final int drawing_brush_type_button_space = 2131427450;
  public static final int drawing_brush_type_button_width = 2131427451;
  public static final int drawing_brush_type_button_width_tablet = 2131427452;
  public static final int drawing_btn_bg_pressed_ripple_shape_size = 2131427453;
  public static final int drawing_btn_bg_selected_ripple_radius = 2131427454;
  /**
   * Most floating_controller_voice constants fall between 2131427342 and 2131427351. The draggable
   * view's margin_left and margin_top use 2131427534 and 2131427535 instead, so the group cannot
   * be treated as one contiguous range.
   */
  public static final int floating_controller_voice_button_height = 2131427342;
  public static final int floating_controller_voice_button_width = 2131427343;
  public static final int floating_controller_voice_cancel_button_margin_end = 2131427344;
  public static final int floating_controller_voice_cancel_button_margin_start = 2131427345;
  public static final int floating_controller_voice_draggable_view_height = 2131427346;
  public static final int floating_controller_voice_draggable_view_margin_left = 2131427534;
  /**
   * margin_start, 2131427347, and margin_left, 2131427534, are independent constants for the same
   * draggable view. Changing one has no effect on the other.
   */
  public static final int floating_controller_voice_draggable_view_margin_start = 2131427347;
  public static final int floating_controller_voice_draggable_view_margin_top = 2131427535;
  public static final int floating_controller_voice_draggable_view_width = 2131427348;
  public static final int floating_controller_voice_first_button_margin_start = 2131427349;
  public static final int floating_controller_voice_layout_height = 2131427350;
  public static final int floating_controller_voice_second_button_margin_start = 2131427351;
  /**
   * In the handwriting group, the button height and width and the focus button height and width
   * take the low values 2131427337 to 2131427340. Their _tablet variants and the margins, paddings
   * and shifts run from 2131427536 to 2131427548.
   */
  public static final int handwriting_pen_setting_popup_margin = 2131427536;
  public static final int handwriting_pen_type_button_bottom_margin = 2131427537;
  public static final int handwriting_pen_type_button_bottom_margin_tablet = 2131427538;
  public static final int handwriting_pen_type_button_height = 2131427337;
  public static final int handwriting_pen_type_button_padding_bottom = 2131427539;
  public static final int handwriting_pen_type_button_padding_left_right = 2131427540;
  public static final int handwriting_pen_type_button_padding_top = 2131427541;
  public static final int handwriting_pen_type_button_shift = 2131427542;
  public static final int handwriting_pen_type_button_shift_tablet = 2131427543;
  public static final int handwriting_pen_type_button_width = 2131427338;
  public static final int handwriting_pen_type_focus_button_height = 2131427339;
  public static final int handwriting_pen_type_focus_button_height_tablet = 2131427544;
  public static final int handwriting_pen_type_focus_button_width = 2131427340;
  public static final int handwriting_pen_type_focus_button_width_tablet = 2131427545;
  /**
   * The plain padding is low at 2131427352, while its _tablet variant on the next line is
   * 2131427546. This is another pair whose two halves lie in different blocks.
   */
  public static final int handwriting_pen_type_layout_padding = 2131427352;
  public static final int handwriting_pen_type_layout_padding_tablet = 2131427546;
  public static final int handwriting_pen_type_preview_width = 2131427547;
  public static final int handwriting_pen_type_preview_width_tablet = 2131427548;
  /**
   * The value jumps to 2131427736, which is 188 above the last handwriting value of 2131427548.
   * Gaps like this separate the name groups throughout the table, and the numbers inside a gap
   * belong to no name here.
   */
  public static final int remover_layout_total_width = 2131427736;
  /**
   * The sdk_ constants form one unbroken run from 2131427739 through 2131427787. That is 49
   * values, one per name, in the same order as the alphabetical names.
   */
  public static final int sdk_composer_left_right_margin = 2131427739;
  public static final int sdk_convert_text_handle_height = 2131427740;
  public static final int sdk_floating_convert_text_btn_divider_height = 2131427741;
  public static final int sdk_floating_convert_text_btn_divider_width = 2131427742;
  public static final int sdk_floating_convert_text_close_btn_height = 2131427743;
  public static final int sdk_floating_convert_text_close_btn_width = 2131427744;
  /**
   * The copy button has separate constants for its minimum font size, 2131427745, and its font
   * size, 2131427746. Any relation between the two sizes lives in the values they identify, not in
   * this class.
   */
  public static final int sdk_floating_convert_text_copy_btn_font_min_size = 2131427745;
  public static final int sdk_floating_convert_text_copy_btn_font_size = 2131427746;
  public static final int sdk_floating_convert_text_copy_btn_height = 2131427747;
  public static final int sdk_floating_convert_text_dialog_btn_ripple_left_right_padding = 2131427748;
  public static final int sdk_floating_convert_text_dialog_btn_ripple_radius = 2131427749;
  public static final int sdk_floating_convert_text_dialog_btn_text_padding = 2131427750;
  public static final int sdk_floating_convert_text_guide_view_padding_bottom = 2131427751;
  public static final int sdk_floating_convert_text_guide_view_padding_end = 2131427752;
  public static final int sdk_floating_convert_text_guide_view_padding_start = 2131427753;
  public static final int sdk_floating_convert_text_guide_view_padding_top = 2131427754;
  public static final int sdk_floating_convert_text_padding_bottom = 2131427755;
  public static final int sdk_floating_convert_text_padding_end = 2131427756;
  public static final int sdk_floating_convert_text_padding_start = 2131427757;
  public static final int sdk_floating_convert_text_padding_top = 2131427758;
  public static final int sdk_floating_convert_text_preview_guide_font_size = 2131427759;
  public static final int sdk_floating_convert_text_preview_guide_margin_top = 2131427760;
  public static final int sdk_floating_convert_text_preview_margin_at_bottom = 2131427761;
  public static final int sdk_floating_convert_text_preview_margin_at_top = 2131427762;
  public static final int sdk_floating_convert_text_shape_outline = 2131427763;
  public static final int sdk_floating_convert_text_shape_radius = 2131427764;
  public static final int sdk_floating_convert_text_textview_font_size = 2131427765;
  /**
   * Names such as playB, stopB, deleteB and timeT are used here exactly as written. Each is an
   * ordinary independent int, and the suffix carries no meaning for how the constant is read.
   */
  public static final int sdk_voice_menu_button_width_height = 2131427766;
  public static final int sdk_voice_menu_delete_width_height = 2131427767;
  public static final int sdk_voice_menu_play_height = 2131427768;
  public static final int sdk_voice_menu_play_playB_left = 2131427769;
  public static final int sdk_voice_menu_play_stopB_left = 2131427770;
  public static final int sdk_voice_menu_play_stopB_right = 2131427771;
  public static final int sdk_voice_menu_play_width = 2131427772;
  public static final int sdk_voice_menu_record_deleteB_left = 2131427773;
  public static final int sdk_voice_menu_record_deleteB_right = 2131427774;
  public static final int sdk_voice_menu_record_height = 2131427775;
  public static final int sdk_voice_menu_record_playB_left = 2131427776;
  public static final int sdk_voice_menu_record_stopB_left = 2131427777;
  public static final int sdk_voice_menu_record_timeT_left = 2131427778;
  public static final int sdk_voice_menu_record_timeT_margin = 2131427779;
  public static final int sdk_voice_menu_record_timeT_padding = 2131427780;
  public static final int sdk_voice_menu_record_width = 2131427781;
  public static final int sdk_voice_menu_touchB_left = 2131427782;
  public static final int sdk_voice_menu_touch_width = 2131427783;
  public static final int sdk_voice_toast_popup_margin = 2131427784;
  public static final int sdk_voice_toast_text_margin_left_right = 2131427785;
  public static final int sdk_voice_toast_text_margin_top_bottom = 2131427786;
  public static final int sdk_voice_toast_text_size = 2131427787;
  /**
   * The seekbar group starts at 2131427799 and is not contiguous. The progress_bg pair that
   * follows drops to 2131427353 and 2131427354 before the run resumes at 2131427803.
   */
  public static final int seekbar_height = 2131427799;
  public static final int seekbar_padding_bottom = 2131427800;
  public static final int seekbar_padding_side = 2131427801;
  public static final int seekbar_padding_top = 2131427802;
  /**
   * The progress_bg height and width sit in the low block, between 2131427802 above and 2131427803
   * below. Any range-based lookup over the seekbar names would miss them.
   */
  public static final int seekbar_progress_bg_height = 2131427353;
  public static final int seekbar_progress_bg_width = 2131427354;
  public static final int seekbar_progress_text_size = 2131427803;
  public static final int seekbar_thumb_offset = 2131427804;
  public static final int seekbar_title_text_size = 2131427805;
  /**
   * The selection constants resume numeric order at 2131427806 to 2131427808, directly after
   * seekbar_title_text_size's 2131427805.
   */
  public static final int selection_layout_total_width = 2131427806;
  public static final int selection_radio_button_compound_drawable_padding = 2131427807;
  public static final int selection_total_layout_height = 2131427808;
  public static final int setting_bg_color_content_bottom_margin = 2131427809;
  public static final int setting_color_palette_between_indicator_size = 2131427810;
  public static final int setting_color_palette_button_size = 2131427811;
  public static final int setting_color_palette_child_padding = 2131427812;
  public static final int setting_color_palette_child_size = 2131427813;
  public static final int setting_color_palette_page_indicator_size = 2131427814;
  public static final int setting_color_palette_recent_indicator_size = 2131427815;
  public static final int setting_color_picker_button_layout_side_margin = 2131427816;
  public static final int setting_color_picker_color_area_min_width = 2131427817;
  /**
   * 2131427329 is the smallest value anywhere in the table. The gradient and swatch heights here,
   * 2131427329 to 2131427331, and the popup margins below, 2131427332 and 2131427333, all sit in
   * the low block rather than beside the other color picker values.
   */
  public static final int setting_color_picker_color_gradient_height = 2131427329;
  public static final int setting_color_picker_color_swatch_height = 2131427330;
  public static final int setting_color_picker_color_swatch_item_height = 2131427331;
  public static final int setting_color_picker_color_swatch_margin_end = 2131427818;
  public static final int setting_color_picker_color_swatch_margin_start = 2131427819;
  public static final int setting_color_picker_color_swatch_margin_top = 2131427820;
  public static final int setting_color_picker_color_wheel_margin_start_land = 2131427821;
  public static final int setting_color_picker_color_wheel_margin_top = 2131427822;
  public static final int setting_color_picker_color_wheel_margin_top_land = 2131427823;
  public static final int setting_color_picker_color_wheel_size = 2131427824;
  public static final int setting_color_picker_color_wheel_size_land = 2131427825;
  /**
   * The layout_ variants are separate from the similarly named constants above. For example, the
   * layout color swatch item height is 2131427826 while color_swatch_item_height is 2131427331, so
   * editing one leaves the other untouched.
   */
  public static final int setting_color_picker_layout_color_swatch_item_height = 2131427826;
  public static final int setting_color_picker_layout_color_swatch_margin_end = 2131427827;
  public static final int setting_color_picker_layout_color_swatch_margin_start = 2131427828;
  public static final int setting_color_picker_layout_color_swatch_margin_top = 2131427829;
  public static final int setting_color_picker_layout_content_point_size = 2131427830;
  public static final int setting_color_picker_layout_gradient_height = 2131427831;
  public static final int setting_color_picker_layout_point_outline = 2131427832;
  public static final int setting_color_picker_popup_margin_bottom = 2131427332;
  public static final int setting_color_picker_popup_margin_top = 2131427333;
  public static final int setting_color_picker_popup_scroll_bar_size = 2131427833;
  /**
   * The _land constants are independent entries, just like the _tablet ones. Nothing in this class
   * links a portrait value to its landscape counterpart.
   */
  public static final int setting_color_picker_popup_width_land = 2131427834;
  public static final int setting_color_picker_preview_color_height = 2131427835;
  public static final int setting_color_picker_preview_color_width = 2131427836;
  public static final int setting_color_picker_preview_layout_height = 2131427837;
  public static final int setting_color_picker_preview_layout_height_land = 2131427838;
  public static final int setting_color_picker_preview_layout_margin_end_land = 2131427839;
  public static final int setting_color_picker_preview_layout_margin_top = 2131427840;
  public static final int setting_color_picker_preview_layout_margin_top_land = 2131427841;
  public static final int setting_color_picker_preview_layout_side_margin = 2131427842;
  public static final int setting_color_picker_preview_layout_width_land = 2131427843;
  public static final int setting_color_picker_recent_color_layout_side_margin = 2131427844;
  public static final int setting_color_picker_recent_color_text_divider_margin = 2131427845;
  public static final int setting_color_picker_recent_color_text_divider_size = 2131427846;
  public static final int setting_color_picker_recent_color_text_end_margin = 2131427847;
  public static final int setting_color_picker_seekbar_height = 2131427848;
  public static final int setting_color_picker_seekbar_layout_height = 2131427849;
  public static final int setting_color_picker_seekbar_layout_height_land = 2131427850;
  public static final int setting_color_picker_seekbar_layout_width_land = 2131427851;
  public static final int setting_color_picker_text_button_height = 2131427852;
  public static final int setting_common_popup_title_height = 2131427853;
  /**
   * The v53 suffix is part of the name only. The constant is read like every other entry, and its
   * value 2131427854 follows directly after the popup title height's 2131427853.
   */
  public static final int setting_common_popup_width_v53 = 2131427854;
  public static final int setting_common_title_ic_height = 2131427855;
  public static final int setting_common_title_ic_space = 2131427856;
  public static final int setting_common_title_ic_space_last = 2131427857;
  public static final int setting_common_title_ic_width = 2131427858;
  public static final int setting_common_title_text_end_margin = 2131427859;
  /**
   * The favorite entries run without gaps from 2131427860 to 2131427871, with content sizes first
   * and then edit and view spacings and margins.
   */
  public static final int setting_favorite_content_height = 2131427860;
  public static final int setting_favorite_content_width = 2131427861;
  public static final int setting_favorite_edit_horizontal_spacing = 2131427862;
  public static final int setting_favorite_edit_margin_end = 2131427863;
  public static final int setting_favorite_edit_margin_start = 2131427864;
  public static final int setting_favorite_edit_margin_top = 2131427865;
  public static final int setting_favorite_edit_vertical_spacing = 2131427866;
  public static final int setting_favorite_view_horizontal_spacing = 2131427867;
  public static final int setting_favorite_view_margin_end = 2131427868;
  public static final int setting_favorite_view_margin_start = 2131427869;
  public static final int setting_favorite_view_margin_top = 2131427870;
  public static final int setting_favorite_view_vertical_spacing = 2131427871;
  /**
   * Values skip from 2131427871 to 2131427878 here, so the six numbers from 2131427872 to
   * 2131427877 belong to no name in this class.
   */
  public static final int setting_pen_layout_margin_bottom = 2131427878;
  public static final int setting_pen_layout_margin_top = 2131427879;
  public static final int setting_pen_layout_pen_space = 2131427880;
  public static final int setting_pen_layout_select_margin = 2131427881;
  public static final int setting_pen_layout_size_margin = 2131427882;
  public static final int setting_pen_layout_size_margin_in_change_style = 2131427883;
  public static final int setting_pen_layout_unselect_margin = 2131427884;
  /**
   * The plain pen type layout height, 2131427885, and its _tablet variant, 2131427886, are
   * adjacent constants, but each must still be read on its own.
   */
  public static final int setting_pen_pen_type_layout_height = 2131427885;
  public static final int setting_pen_pen_type_layout_height_tablet = 2131427886;
  public static final int setting_pen_size_preview_oblique_min_padding = 2131427887;
  public static final int setting_pen_size_space = 2131427888;
  public static final int setting_pen_title_close_button_text_size = 2131427889;
  public static final int setting_pen_title_text_size = 2131427890;
  public static final int setting_peninfo_selector_action_layout_height = 2131427891;
  public static final int setting_peninfo_selector_action_layout_margin_top = 2131427892;
  public static final int setting_selection_layout_margin_bottom = 2131427893;
  public static final int setting_selection_layout_margin_top = 2131427894;
  public static final int setting_show_button_bottom = 2131427895;
  public static final int setting_show_button_left_right = 2131427896;
  public static final int setting_show_button_radius = 2131427897;
  public static final int setting_show_button_top = 2131427898;
  public static final int setting_size_layout_view_height = 2131427899;
  public static final int setting_size_layout_view_padding = 2131427900;
  public static final int setting_size_layout_view_width = 2131427901;
  public static final int setting_title_text_padding = 2131427902;
  /**
   * The text_ dropdown, font color, layout and scrollview entries run without gaps from 2131427926
   * through 2131427947.
   */
  public static final int text_dropdown_align_list_item_height = 2131427926;
  public static final int text_dropdown_align_list_width = 2131427927;
  public static final int text_dropdown_align_width = 2131427928;
  public static final int text_dropdown_checkbox_height = 2131427929;
  public static final int text_dropdown_checkbox_padding_left = 2131427930;
  public static final int text_dropdown_checkbox_width = 2131427931;
  public static final int text_dropdown_font_name_width = 2131427932;
  public static final int text_dropdown_font_size = 2131427933;
  public static final int text_dropdown_font_size_width = 2131427934;
  public static final int text_dropdown_margin_top_max_height = 2131427935;
  public static final int text_dropdown_padding_left = 2131427936;
  public static final int text_dropdown_padding_right = 2131427937;
  public static final int text_dropdown_position_y = 2131427938;
  public static final int text_dropdown_window_elevation_value = 2131427939;
  public static final int text_font_color_layout_height = 2131427940;
  public static final int text_font_color_layout_width = 2131427941;
  /**
   * The name is used as it stands. It is an ordinary constant with value 2131427942, sitting
   * between the font color layout width and the popup min_y.
   */
  public static final int text_font_color_popup_margine_bottom = 2131427942;
  public static final int text_font_color_popup_min_y = 2131427943;
  public static final int text_layout_height = 2131427944;
  public static final int text_layout_padding_bottom = 2131427945;
  public static final int text_layout_padding_top = 2131427946;
  public static final int text_scrollview_vi_start_x = 2131427947;
  /**
   * The run skips 2131427948: the scrollview constant ends at 2131427947 and the text_style button
   * values start at 2131427949. The largest value in the table, 2131427951, is on the final entry.
   */
  public static final int text_style_btn_bg_selected_height = 2131427949;
  public static final int text_style_btn_bg_selected_radius = 2131427950;
  public static final int text_style_btn_bg_selected_width = 2131427951;
}
