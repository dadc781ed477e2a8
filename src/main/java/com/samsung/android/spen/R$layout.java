/*
 * Names integer constants for layouts, so other code can refer to each by name rather than by
 * number. Each field is a public static final int set from a literal, so javac inlines the value
 * into every class that reads it. A changed number takes effect in a caller only after that caller
 * is recompiled. There are no methods, no mutable state and no required call order.
 */
package com.samsung.android.spen;

/**
 * Final and holding only static fields, so it is used through the class name and cannot be
 * subclassed.
 */
public final class R$layout
{
  /**
   * composer_toast_popup 2130968577 and composer_writing_textbox_popup_dialog 2130968578 are
   * adjacent, but layout_dropdown_align jumps to 2130968602. The values here are therefore not a
   * dense range starting at the first field.
   */
  public static final int composer_toast_popup = 2130968577;
  public static final int composer_writing_textbox_popup_dialog = 2130968578;
  public static final int layout_dropdown_align = 2130968602;
  public static final int layout_dropdown_font_name = 2130968603;
  public static final int layout_dropdown_font_size = 2130968604;
  /**
   * From here to the end, the values rise by exactly one per line, from 2130968646 for
   * sdk_floating_convert_text_guide_view to 2130968702 for setting_title_layout, which is 57
   * constants.
   */
  public static final int sdk_floating_convert_text_guide_view = 2130968646;
  public static final int sdk_handwriting_floating_text_result = 2130968647;
  public static final int setting_bgcolor_layout = 2130968648;
  public static final int setting_bgcolor_view = 2130968649;
  public static final int setting_brush_color_layout = 2130968650;
  public static final int setting_brush_eraser_preview = 2130968651;
  public static final int setting_brush_guide_view = 2130968652;
  public static final int setting_brush_pen_list_body = 2130968653;
  public static final int setting_brush_pen_list_item = 2130968654;
  /**
   * Variants such as _tablet, _land, _v2 and _v53 are separate constants with their own values.
   * Nothing in this class picks between them, so that choice belongs to whoever reads the fields.
   */
  public static final int setting_brush_pen_list_item_tablet = 2130968655;
  public static final int setting_brush_pen_list_layout = 2130968656;
  public static final int setting_brush_pen_list_layout_land = 2130968657;
  public static final int setting_brush_pen_list_tablet = 2130968658;
  public static final int setting_brush_pen_list_v2 = 2130968659;
  public static final int setting_brush_pen_popup = 2130968660;
  public static final int setting_brush_pen_type_layout = 2130968661;
  public static final int setting_brush_pen_type_layout_v2 = 2130968662;
  public static final int setting_brush_pen_view = 2130968663;
  public static final int setting_brush_setting_popup_eraseall = 2130968664;
  public static final int setting_brush_setting_popup_layout = 2130968665;
  public static final int setting_brush_setting_popup_penlist = 2130968666;
  public static final int setting_color_picker_layout = 2130968667;
  public static final int setting_color_picker_layout_v2 = 2130968668;
  public static final int setting_color_picker_view = 2130968669;
  public static final int setting_color_picker_view_portrait = 2130968670;
  public static final int setting_color_setting_layout = 2130968671;
  public static final int setting_color_setting_popup_list_item = 2130968672;
  public static final int setting_color_swatch_item = 2130968673;
  public static final int setting_color_swatch_layout = 2130968674;
  public static final int setting_color_view = 2130968675;
  public static final int setting_dialog_action_layout = 2130968676;
  public static final int setting_favorite_item_edit = 2130968677;
  public static final int setting_favorite_item_view = 2130968678;
  public static final int setting_favorite_layout = 2130968679;
  public static final int setting_font_color_layout_v51 = 2130968680;
  public static final int setting_layout_color_swatch_item = 2130968681;
  public static final int setting_palette_view = 2130968682;
  public static final int setting_palette_view_fixed_top = 2130968683;
  public static final int setting_pen_body_layout = 2130968684;
  public static final int setting_pen_body_layout_tablet = 2130968685;
  public static final int setting_pen_color_layout_v53 = 2130968686;
  public static final int setting_pen_layout = 2130968687;
  public static final int setting_pen_layout_tablet = 2130968688;
  public static final int setting_pen_pen = 2130968689;
  public static final int setting_pen_size_view_v2_v53 = 2130968690;
  public static final int setting_pen_size_view_v53 = 2130968691;
  public static final int setting_pen_type_layout_v53 = 2130968692;
  public static final int setting_pen_view = 2130968693;
  public static final int setting_popup_layout = 2130968694;
  public static final int setting_remover_layout_body_v52 = 2130968695;
  public static final int setting_remover_layout_v53 = 2130968696;
  public static final int setting_seekbar_layout_v51 = 2130968697;
  public static final int setting_selection_layout_v53 = 2130968698;
  public static final int setting_spuit_layout_v40 = 2130968699;
  public static final int setting_text_body_font_name_spinner_v50 = 2130968700;
  public static final int setting_text_body_layout_v40 = 2130968701;
  /**
   * Highest value declared in this class at 2130968702, one above setting_text_body_layout_v40 at
   * 2130968701.
   */
  public static final int setting_title_layout = 2130968702;
}
