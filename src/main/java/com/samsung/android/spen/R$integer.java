/*
 * Names ten integer constants, each a public static final int set from a literal. javac inlines
 * every value into the classes that read it, so edits here reach a caller only when that caller is
 * recompiled.
 */
package com.samsung.android.spen;

public final class R$integer
{
  public static final int handwriting_total_horizontal_scroll_size = 2131492869;
  public static final int seekbar_progress_height_size = 2131492865;
  public static final int seekbar_progress_width = 2131492866;
  public static final int selection_icon_image_size = 2131492871;
  public static final int setting_color_picker_popup_width_param = 2131492864;
  public static final int text_dropdown_align_image_width = 2131492873;
  public static final int text_icon_image_height = 2131492874;
  public static final int text_icon_image_width = 2131492875;
  public static final int text_scroll_animation_duration = 2131492876;
  public static final int text_upward_animation_duration = 2131492877;
}
