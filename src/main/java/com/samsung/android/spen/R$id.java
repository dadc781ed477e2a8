/*
 * Gives readable names to integer identifiers, so other code can pass a name such as cancel or
 * done wherever an int identifier is expected instead of writing the number. Every member is a
 * public static final int set from an int literal, which makes each one a compile-time constant.
 * javac copies the value into each class that reads it, so a later edit here reaches a caller only
 * once that caller is recompiled. The class declares no methods and holds no changing state, so
 * there is no call order to keep; code only reads the fields.
 */
package com.samsung.android.spen;

/**
 * Declared final so it cannot be subclassed. No constructor is written, so the implicit public one
 * exists, yet every field is static and reading them never needs an instance.
 */
public final class R$id
{
  /**
   * Values are fixed literals rather than computed, so they never change at run time. Because they
   * are plain ints, comparing two identifiers with == is enough.
   */
  public static final int action_button_layout = 2131820918;
  public static final int action_divider = 2131820782;
  public static final int action_negative_layout = 2131820919;
  public static final int action_positive_layout = 2131820921;
  /**
   * The single-letter groups run consecutively in value: b_color is 2131820544, b_guide
   * 2131820545, b_pen 2131820546, then e_color 2131820547. Their _layout partners lie elsewhere
   * and not at one fixed distance: b_color_layout is 2131820835, 291 above b_color, while
   * e_color_layout is 2131820832, 285 above e_color, so one cannot be reached from the other by
   * adding an offset.
   */
  public static final int b_color = 2131820544;
  public static final int b_color_layout = 2131820835;
  public static final int b_guide = 2131820545;
  public static final int b_pen = 2131820546;
  public static final int b_pen_layout = 2131820834;
  public static final int barrier = 2131820584;
  /**
   * bg1 through bg6 hold 2131820818 through 2131820823, one apart, with bgcolors just below at
   * 2131820817 and bg_color just above at 2131820824. Indexing as bg1 + i therefore reaches bg6 at
   * i = 5, and i = 6 already lands on bg_color rather than failing.
   */
  public static final int bg1 = 2131820818;
  public static final int bg2 = 2131820819;
  public static final int bg3 = 2131820820;
  public static final int bg4 = 2131820821;
  public static final int bg5 = 2131820822;
  public static final int bg6 = 2131820823;
  public static final int bg_color = 2131820824;
  public static final int bg_layout = 2131820923;
  public static final int bgcolors = 2131820817;
  public static final int body_layout = 2131820884;
  public static final int bottom = 2131820566;
  public static final int bottom_divider = 2131820902;
  public static final int bottom_layout = 2131820899;
  public static final int bottom_space = 2131820913;
  public static final int brush_color = 2131820916;
  public static final int brush_opener_group = 2131820853;
  public static final int brush_pen_group = 2131820846;
  /**
   * Because these are compile-time constants, they may appear as case labels in a switch on an int
   * identifier; a switch over int fields that were not constants would not compile.
   */
  public static final int cancel = 2131820920;
  public static final int chains = 2131820585;
  public static final int close_btn = 2131820895;
  public static final int color_mask = 2131820863;
  public static final int color_mask_lower = 2131820864;
  public static final int color_mask_upper = 2131820862;
  public static final int color_pick_area = 2131820888;
  public static final int color_picker_button_cancel = 2131820880;
  public static final int color_picker_button_done = 2131820882;
  public static final int color_picker_button_layout = 2131820878;
  public static final int color_picker_recent_color_button_layout = 2131820893;
  public static final int color_picker_recent_color_text_layout = 2131820891;
  public static final int color_picker_recent_color_text_view = 2131820892;
  public static final int color_picker_seek_bar = 2131820889;
  public static final int color_select_icon = 2131820917;
  public static final int color_value_seek_bar = 2131820890;
  public static final int composer_writing_textbox_popup_dialog_textview = 2131820612;
  public static final int content_main = 2131820876;
  public static final int current_progress = 2131821025;
  public static final int delete_btn = 2131820926;
  public static final int dialog_title_text = 2131820897;
  public static final int dimensions = 2131820586;
  public static final int direct = 2131820587;
  public static final int display = 2131820894;
  public static final int display_current_view = 2131820886;
  public static final int display_mode_btn = 2131820885;
  public static final int display_new_view = 2131820887;
  public static final int done = 2131820922;
  public static final int done_layout = 2131820928;
  public static final int drawing_brush_setting_popup_body_scrollview = 2131820869;
  public static final int drawing_brush_setting_popup_eraser_preview = 2131820827;
  public static final int drawing_brush_setting_popup_horizontal_view = 2131820865;
  public static final int drawing_brush_setting_popup_item_content = 2131820870;
  public static final int drawing_brush_setting_popup_preview = 2131820871;
  public static final int drawing_brush_setting_popup_seekbar = 2131820872;
  public static final int drawing_brush_setting_popup_view = 2131820866;
  public static final int drawing_brush_setting_popup_view_body = 2131820867;
  public static final int drawing_brush_setting_popup_view_title = 2131820868;
  public static final int e_color = 2131820547;
  public static final int e_color_layout = 2131820832;
  public static final int e_guide = 2131820548;
  public static final int e_pen = 2131820549;
  public static final int e_pen_layout = 2131820833;
  public static final int end = 2131820567;
  public static final int exit_button = 2131820982;
  public static final int favorite_pen = 2131820925;
  public static final int favorite_preview = 2131820924;
  public static final int fixed_area = 2131820935;
  public static final int gone = 2131820576;
  public static final int guide_text = 2131820808;
  public static final int guide_view = 2131820807;
  /**
   * The five size buttons, their previews and the four spaces interleave in value: button 1 is
   * 2131820946, preview 1 is 2131820947 and space 1 is 2131820948, then button 2 is 2131820949, so
   * consecutive buttons are three apart. Button 5 at 2131820958 has no following space, and
   * preview 5 at 2131820959 closes the run.
   */
  public static final int handwriting_size_button_1 = 2131820946;
  public static final int handwriting_size_button_2 = 2131820949;
  public static final int handwriting_size_button_3 = 2131820952;
  public static final int handwriting_size_button_4 = 2131820955;
  public static final int handwriting_size_button_5 = 2131820958;
  public static final int handwriting_size_button_preview_1 = 2131820947;
  public static final int handwriting_size_button_preview_2 = 2131820950;
  public static final int handwriting_size_button_preview_3 = 2131820953;
  public static final int handwriting_size_button_preview_4 = 2131820956;
  public static final int handwriting_size_button_preview_5 = 2131820959;
  public static final int handwriting_size_space1 = 2131820948;
  public static final int handwriting_size_space2 = 2131820951;
  public static final int handwriting_size_space3 = 2131820954;
  public static final int handwriting_size_space4 = 2131820957;
  public static final int horizontal = 2131820595;
  public static final int img_align = 2131820682;
  public static final int img_bold_button = 2131820995;
  public static final int img_bullet_button = 2131821009;
  public static final int img_dropdown_ic_check = 2131820683;
  public static final int img_italic_button = 2131820998;
  public static final int img_underline_button = 2131821001;
  public static final int indicator_area = 2131820932;
  public static final int invisible = 2131820577;
  public static final int item_content = 2131820904;
  public static final int item_view = 2131820847;
  public static final int layout_bg = 2131820856;
  public static final int left = 2131820568;
  public static final int list_layout = 2131820927;
  public static final int main_group = 2131820845;
  public static final int masking_layout = 2131820861;
  public static final int menu_pen1 = 2131820850;
  /**
   * negative_button 2131820879 and positive_button 2131820881 sit on either side of
   * color_picker_button_cancel 2131820880, with color_picker_button_done at 2131820882, so names
   * that read as a pair need not hold adjacent values.
   */
  public static final int negative_button = 2131820879;
  public static final int no_item_text = 2131820930;
  public static final int none = 2131820588;
  public static final int opener = 2131820854;
  public static final int packed = 2131820582;
  public static final int palette_area = 2131820933;
  public static final int palette_list = 2131820900;
  public static final int pallete_flipper = 2131820934;
  public static final int parent = 2131820578;
  public static final int pen_hover_info = 2131820860;
  public static final int pen_layout = 2131820848;
  public static final int pen_list_content = 2131820874;
  public static final int pen_list_end = 2131820844;
  public static final int pen_list_group = 2131820851;
  public static final int pen_list_layout = 2131820840;
  public static final int pen_list_parent = 2131820873;
  public static final int pen_list_selected_guideline = 2131820841;
  public static final int pen_list_start = 2131820843;
  public static final int pen_list_start_guideline = 2131820859;
  public static final int pen_list_unselected_guideline = 2131820842;
  public static final int pen_list_view = 2131820852;
  public static final int pen_palette_view = 2131820826;
  public static final int pen_selected_guideline = 2131820837;
  public static final int pen_space_view = 2131820849;
  public static final int pen_start_guideline = 2131820858;
  public static final int pen_top_guideline = 2131820857;
  public static final int pen_type_layout = 2131820836;
  public static final int pen_type_list_layout = 2131820839;
  public static final int pen_unselected_guideline = 2131820838;
  public static final int percent = 2131820579;
  public static final int popup_body = 2131820961;
  public static final int popup_color_view = 2131820553;
  public static final int popup_content_view = 2131820877;
  public static final int popup_pen_list = 2131820875;
  public static final int popup_pen_view = 2131820554;
  public static final int popup_title = 2131820960;
  public static final int positive_button = 2131820881;
  /**
   * preview1 through preview5 hold 2131820941 through 2131820945 in order. The next value,
   * 2131820946, belongs to handwriting_size_button_1, so counting past preview5 moves into a
   * different name group.
   */
  public static final int preview1 = 2131820941;
  public static final int preview2 = 2131820942;
  public static final int preview3 = 2131820943;
  public static final int preview4 = 2131820944;
  public static final int preview5 = 2131820945;
  public static final int preview_close_btn = 2131820810;
  public static final int preview_container = 2131820811;
  public static final int preview_convert_btn = 2131820816;
  public static final int preview_copy_btn = 2131820815;
  public static final int preview_guide_text = 2131820814;
  public static final int preview_scrollview = 2131820812;
  public static final int preview_text = 2131820813;
  public static final int preview_view = 2131820809;
  /**
   * The progress group spans 2131821022 to 2131821027, but its values do not follow the
   * alphabetical order of the names. progress_color is lowest at 2131821022 and progress_border
   * follows at 2131821023, while current_progress takes 2131821025, between progress_background
   * and progress_thumb.
   */
  public static final int progress_background = 2131821024;
  public static final int progress_border = 2131821023;
  public static final int progress_color = 2131821022;
  public static final int progress_thumb = 2131821026;
  public static final int progress_thumb_border = 2131821027;
  public static final int remover_body_erase_all = 2131820969;
  public static final int remover_body_erase_all_text = 2131820970;
  public static final int remover_cutter_seekbar = 2131820967;
  /**
   * remover_radio_group 2131820962 comes just before its two buttons, 2131820963 and 2131820964.
   * The two matching ripple views follow at 2131820965 and 2131820966, so button N and ripple view
   * N are two apart for both N.
   */
  public static final int remover_radio_button_1 = 2131820963;
  public static final int remover_radio_button_2 = 2131820964;
  public static final int remover_radio_group = 2131820962;
  public static final int remover_radio_ripple_button_view_1 = 2131820965;
  public static final int remover_radio_ripple_button_view_2 = 2131820966;
  public static final int right = 2131820569;
  public static final int s_color = 2131820555;
  public static final int s_guide = 2131820556;
  public static final int s_pen = 2131820557;
  public static final int s_pen_layout = 2131820831;
  public static final int seek_bar = 2131820976;
  public static final int seek_bar_body = 2131820972;
  public static final int seek_bar_minus_button = 2131820974;
  public static final int seek_bar_plus_button = 2131820975;
  public static final int seek_bar_text = 2131820973;
  public static final int seek_bar_title = 2131820971;
  public static final int select_icon = 2131820825;
  /**
   * The selection group repeats the same shape: selection_radio_group 2131820977, lasso 2131820978
   * and rect 2131820979, then ripple views 1 and 2 at 2131820980 and 2131820981.
   */
  public static final int selection_radio_button_lasso = 2131820978;
  public static final int selection_radio_button_rect = 2131820979;
  public static final int selection_radio_group = 2131820977;
  public static final int selection_radio_ripple_button_view_1 = 2131820980;
  public static final int selection_radio_ripple_button_view_2 = 2131820981;
  /**
   * s_color_layout is declared out of alphabetical order, after the selection entries. The
   * declaration order of constant fields affects neither their values nor how callers look them up
   * by name.
   */
  public static final int s_color_layout = 2131820830;
  public static final int setting_font_color_title = 2131820931;
  public static final int setting_pen_body_scroll_view = 2131820940;
  /**
   * The eight pen color views hold 2131820905 through 2131820912, one apart, so view N equals
   * setting_pen_color_view_1 + N - 1 for N from 1 to 8. One step past view 8 gives 2131820913,
   * which is bottom_space.
   */
  public static final int setting_pen_color_view_1 = 2131820905;
  public static final int setting_pen_color_view_2 = 2131820906;
  public static final int setting_pen_color_view_3 = 2131820907;
  public static final int setting_pen_color_view_4 = 2131820908;
  public static final int setting_pen_color_view_5 = 2131820909;
  public static final int setting_pen_color_view_6 = 2131820910;
  public static final int setting_pen_color_view_7 = 2131820911;
  public static final int setting_pen_color_view_8 = 2131820912;
  public static final int setting_pen_palette_view = 2131820938;
  public static final int setting_pen_pen_size_layout = 2131820937;
  public static final int setting_pen_pen_type_scroll_view = 2131820936;
  public static final int setting_pen_title_layout = 2131820939;
  public static final int setting_remover_body_layout = 2131820968;
  public static final int space_group = 2131820855;
  public static final int space_view = 2131820898;
  public static final int spread = 2131820580;
  public static final int spread_inside = 2131820583;
  public static final int standard = 2131820589;
  public static final int start = 2131820570;
  public static final int swatch_color_layout = 2131820915;
  public static final int swatch_item = 2131820914;
  public static final int t_color = 2131820558;
  public static final int t_color_layout = 2131820829;
  public static final int t_guide = 2131820559;
  public static final int t_pen = 2131820560;
  public static final int t_pen_layout = 2131820828;
  public static final int target_color = 2131820561;
  public static final int target_pen = 2131820562;
  public static final int text1 = 2131820684;
  public static final int text_align_button = 2131821010;
  public static final int text_align_button_click = 2131821013;
  public static final int text_align_image = 2131821011;
  public static final int text_align_image_button = 2131821014;
  public static final int text_align_image_icon = 2131821012;
  /**
   * Bold, italic and underline each take three consecutive numbers, in the order layout, text
   * button, image button. Bold uses 2131820993 to 2131820995, italic 2131820996 to 2131820998 and
   * underline 2131820999 to 2131821001.
   */
  public static final int text_bold_button = 2131820994;
  public static final int text_bold_layout = 2131820993;
  public static final int text_bullet = 2131821007;
  public static final int text_bullet_button = 2131821008;
  public static final int text_close = 2131821016;
  public static final int text_close_parent = 2131821015;
  public static final int text_color_bar = 2131821006;
  public static final int text_color_bar_layout = 2131821005;
  public static final int text_color_image_button = 2131821003;
  public static final int text_color_image_view = 2131821004;
  public static final int text_color_layout = 2131821002;
  public static final int text_done = 2131820929;
  public static final int text_font_size = 2131820989;
  public static final int text_font_size_button = 2131820992;
  public static final int text_font_size_button_click = 2131820991;
  public static final int text_font_size_image_view = 2131820990;
  public static final int text_font_size_layout = 2131820988;
  public static final int text_font_type_button = 2131820987;
  public static final int text_font_type_button_click = 2131820986;
  public static final int text_font_type_image_view = 2131820985;
  public static final int text_font_type_layout = 2131820983;
  public static final int text_font_type_name = 2131820984;
  public static final int text_italic_button = 2131820997;
  public static final int text_italic_layout = 2131820996;
  public static final int text_title = 2131821017;
  public static final int text_underline_button = 2131821000;
  public static final int text_underline_layout = 2131820999;
  public static final int toast_layout = 2131820610;
  public static final int toast_text = 2131820611;
  public static final int top = 2131820571;
  public static final int top_divider = 2131820901;
  public static final int top_layout = 2131820896;
  public static final int top_space = 2131820903;
  public static final int total_layout = 2131820883;
  public static final int vertical = 2131820596;
  /**
   * Last field of the class. New identifiers can go anywhere in the body, since no field here
   * refers to another.
   */
  public static final int wrap = 2131820581;
}
