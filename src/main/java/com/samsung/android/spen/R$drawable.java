/*
 * Maps drawable names to fixed int identifiers, one public static final int per name, with no
 * methods, state or behaviour. Every value has the high byte 0x7F and the next byte 0x02, because
 * each lies between 2130837504 (0x7F020000) and 2130903039, so the low 16 bits hold an entry
 * index. Callers read a field by name and pass the int to whatever loads the image. The values
 * rise strictly in declaration order and are all distinct, but they leave gaps, so related names
 * are only sometimes adjacent numbers.
 */
package com.samsung.android.spen;

/**
 * Final and free of instance members, so the class works only as a holder for its constants.
 * Callers write R$drawable.name, with the dollar sign as part of the type name. Every field is a
 * compile-time constant, so Java copies the literal value into each class that reads it. Editing a
 * value here has no effect on a class compiled earlier until that class is compiled again.
 */
public final class R$drawable {
    /**
     * The five airview_pointer names hold 2130837512 to 2130837516. Subtracting 0x7F020000
     * (2130837504) from each gives the entry indices 8 to 12; for eraser that is 2130837512 −
     * 2130837504 = 8. The eraser_50 variant sits directly after the plain eraser and is picked by
     * name.
     */
    public static final int airview_pointer_eraser = 2130837512;
    public static final int airview_pointer_eraser_50 = 2130837513;
    public static final int airview_pointer_lasso = 2130837514;
    public static final int airview_pointer_rectangle = 2130837515;
    public static final int airview_pointer_shape = 2130837516;
    /**
     * The values jump from 2130837516 to 2130837520 here, and such jumps recur through the class.
     * Code that needs a neighbouring drawable must name it rather than add an offset to another
     * field, because an offset can land on a value that no field here holds.
     */
    public static final int brush_opener_ripple = 2130837520;
    public static final int brush_pen_preview_shape = 2130837521;
    public static final int change_style_arrow = 2130837525;
    /**
     * The eyedropper pair is 2130837535 and 2130837536, and the two are told apart only by the
     * _no_spr suffix. The next four color fields continue without a gap up to 2130837540.
     */
    public static final int color_circle_eyedropper = 2130837535;
    public static final int color_circle_eyedropper_no_spr = 2130837536;
    public static final int color_circle_shape = 2130837537;
    public static final int color_palette_default_indicator = 2130837538;
    public static final int color_picker_dialog_bg_shape = 2130837539;
    public static final int color_picker_recent_color_circle = 2130837540;
    /**
     * After 2130837540 the values jump to 2130837583, an entry index of 79. The dialog fields
     * continue at 584 and 585, then skip 586.
     */
    public static final int composer_image_not_found = 2130837583;
    public static final int dialog_action_button = 2130837584;
    public static final int dialog_action_button_shape = 2130837585;
    public static final int direct_input_hover_button = 2130837587;
    public static final int direct_input_tab_button = 2130837588;
    public static final int drawing_palette_bg = 2130837589;
    public static final int drawing_popup_eraser_bg = 2130837590;
    public static final int drawing_popup_eraser_pattern = 2130837591;
    public static final int drawing_ripple_rect_pressed = 2130837592;
    public static final int drawing_ripple_rect_selected = 2130837593;
    public static final int dropdown_list_background = 2130837594;
    /**
     * 2130837600 follows 2130837594 with a gap of six values. The next value, memo_bullet, jumps
     * again, to 2130837617.
     */
    public static final int fastscroll_thumb_mtrl_alpha = 2130837600;
    public static final int memo_bullet = 2130837617;
    public static final int memo_handwriting_selection_rotate = 2130837618;
    public static final int native_composer_note_webcard_ic_fail = 2130837628;
    /**
     * The six numbered note_brush values are contiguous, 2130837629 to 2130837634. Brush n (1 to
     * 6) therefore equals 2130837628 + n; for brush 4 that gives 2130837632, the value of
     * note_brush_04. Only these six numbers have fields.
     */
    public static final int note_brush_01 = 2130837629;
    public static final int note_brush_02 = 2130837630;
    public static final int note_brush_03 = 2130837631;
    public static final int note_brush_04 = 2130837632;
    public static final int note_brush_05 = 2130837633;
    public static final int note_brush_06 = 2130837634;
    /**
     * Most named brushes come as a run of base, _mask and _mask_stroke on consecutive values, as
     * with cali at 637, 638 and 639. Airbrush has only a base and a _mask, and smudge has only a
     * base. Code that builds a field name by adding a suffix must allow for those two. Unrelated
     * entries such as ic_setting (643) and the setting_close/open pair (653, 654) sit inside the
     * run.
     */
    public static final int note_brush_airbrush = 2130837635;
    public static final int note_brush_airbrush_mask = 2130837636;
    public static final int note_brush_cali = 2130837637;
    public static final int note_brush_cali_mask = 2130837638;
    public static final int note_brush_cali_mask_stroke = 2130837639;
    public static final int note_brush_color_pencil = 2130837640;
    public static final int note_brush_color_pencil_mask = 2130837641;
    public static final int note_brush_color_pencil_mask_stroke = 2130837642;
    public static final int note_brush_ic_setting = 2130837643;
    public static final int note_brush_maker = 2130837644;
    public static final int note_brush_maker_mask = 2130837645;
    public static final int note_brush_maker_mask_stroke = 2130837646;
    public static final int note_brush_oil = 2130837647;
    public static final int note_brush_oil_mask = 2130837648;
    public static final int note_brush_oil_mask_stroke = 2130837649;
    public static final int note_brush_pencil = 2130837650;
    public static final int note_brush_pencil_mask = 2130837651;
    public static final int note_brush_pencil_mask_stroke = 2130837652;
    public static final int note_brush_setting_close = 2130837653;
    public static final int note_brush_setting_open = 2130837654;
    public static final int note_brush_smudge = 2130837655;
    public static final int note_brush_tilt = 2130837656;
    public static final int note_brush_tilt_mask = 2130837657;
    public static final int note_brush_tilt_mask_stroke = 2130837658;
    public static final int note_brush_water = 2130837659;
    public static final int note_brush_water_mask = 2130837660;
    public static final int note_brush_water_mask_stroke = 2130837661;
    /**
     * The off and on check box images are adjacent, 2130837662 then 2130837663. Off is the lower
     * value, but the state should be picked by name.
     */
    public static final int note_check_box_off = 2130837662;
    public static final int note_check_box_on = 2130837663;
    public static final int note_color_picker_current_color_preview_bg = 2130837664;
    public static final int note_color_picker_new_color_preview_bg = 2130837665;
    public static final int note_color_setting_ic_spoid = 2130837666;
    public static final int note_drawing_popup_eraser_setting_minus = 2130837667;
    public static final int note_drawing_popup_eraser_setting_plus = 2130837668;
    /**
     * The five actionlink drawables run from 2130837669 to 2130837673. The _bg entry comes first
     * and the four icon names follow in alphabetical order.
     */
    public static final int note_handwriting_actionlink_ic_bg = 2130837669;
    public static final int note_handwriting_actionlink_ic_calculator = 2130837670;
    public static final int note_handwriting_actionlink_ic_call = 2130837671;
    public static final int note_handwriting_actionlink_ic_msg = 2130837672;
    public static final int note_handwriting_actionlink_ic_web = 2130837673;
    /**
     * The handwriting setting color images occupy 2130837674 to 2130837679 with no gap. The
     * selected variants include a _02 form, which a caller must name directly.
     */
    public static final int note_handwriting_setting_color_01 = 2130837674;
    public static final int note_handwriting_setting_color_02 = 2130837675;
    public static final int note_handwriting_setting_color_checked = 2130837676;
    public static final int note_handwriting_setting_color_selected = 2130837677;
    public static final int note_handwriting_setting_color_selected_02 = 2130837678;
    public static final int note_handwriting_setting_selected = 2130837679;
    /**
     * The toolbar fields are not contiguous. Background is 2130837680, then favorite at 682, the
     * two selection icons at 687 and 688, and open_bg at 691.
     */
    public static final int note_handwriting_toolbar_bg = 2130837680;
    public static final int note_handwriting_toolbar_ic_favorite = 2130837682;
    public static final int note_handwriting_toolbar_ic_selection_lasso = 2130837687;
    public static final int note_handwriting_toolbar_ic_selection_rectangle = 2130837688;
    public static final int note_handwriting_toolbar_open_bg = 2130837691;
    public static final int note_ic_photo_resize = 2130837692;
    public static final int note_ic_recent = 2130837693;
    public static final int note_ic_recent_selected = 2130837694;
    /**
     * The five stroke images form an unbroken run, 2130837695 to 2130837699, so stroke n (1 to 5)
     * is 2130837694 + n. For n = 3 that gives 2130837697.
     */
    public static final int note_pen_change_stroke_01 = 2130837695;
    public static final int note_pen_change_stroke_02 = 2130837696;
    public static final int note_pen_change_stroke_03 = 2130837697;
    public static final int note_pen_change_stroke_04 = 2130837698;
    public static final int note_pen_change_stroke_05 = 2130837699;
    public static final int note_pensettings_picker_01 = 2130837700;
    public static final int note_pensettings_picker_02 = 2130837701;
    /**
     * The three preview handler states are consecutive: the plain one at 702, dark at 703 and
     * focused at 704. The plain, unsuffixed name is the lowest value.
     */
    public static final int note_preview_handler = 2130837702;
    public static final int note_preview_handler_dark = 2130837703;
    public static final int note_preview_handler_focused = 2130837704;
    public static final int note_setting_ic_add = 2130837705;
    public static final int note_setting_ic_close = 2130837706;
    public static final int note_setting_ic_delete = 2130837707;
    /**
     * Favorite off is 2130837708 and favorite on is 2130837709. As with the check boxes, off comes
     * first.
     */
    public static final int note_setting_ic_favorite_off = 2130837708;
    public static final int note_setting_ic_favorite_on = 2130837709;
    public static final int note_smudge_bg = 2130837710;
    /**
     * The three note_voice button icons run from 2130837711 to 2130837713, ending the note_ group.
     * The next value, palette_indicator, jumps to 2130837726.
     */
    public static final int note_voice_btn_ic_close = 2130837711;
    public static final int note_voice_btn_ic_menu = 2130837712;
    public static final int note_voice_btn_ic_spoid = 2130837713;
    public static final int palette_indicator = 2130837726;
    public static final int palette_indicator_selected = 2130837727;
    /**
     * The paper image and its depthmap are adjacent entries, 728 then 729. They are chosen by name
     * as a pair.
     */
    public static final int paper_kent = 2130837728;
    public static final int paper_kent_depthmap = 2130837729;
    public static final int pen_basic_ic_moving_mtrl = 2130837730;
    /**
     * The resizing frames are numbered from 00, not 01, and run from 2130837731 to 2130837734.
     * Frame k (0 to 3) is 2130837731 + k. The lone rotating frame 00 follows at 2130837735.
     */
    public static final int pen_basic_ic_resizing_mtrl_00 = 2130837731;
    public static final int pen_basic_ic_resizing_mtrl_01 = 2130837732;
    public static final int pen_basic_ic_resizing_mtrl_02 = 2130837733;
    public static final int pen_basic_ic_resizing_mtrl_03 = 2130837734;
    public static final int pen_basic_ic_rotating_mtrl_00 = 2130837735;
    /**
     * The 180 progress_circle frames form one unbroken run, 001 at 2130837766 through 180 at
     * 2130837945. Frame n (1 to 180) equals 2130837765 + n; for n = 90 that is 2130837855, the
     * value of progress_circle_090. The run starts at 001, so n = 0 gives 2130837765 and n = 181
     * gives 2130837946, and neither value is held by any field here.
     */
    public static final int progress_circle_001 = 2130837766;
    public static final int progress_circle_002 = 2130837767;
    public static final int progress_circle_003 = 2130837768;
    public static final int progress_circle_004 = 2130837769;
    public static final int progress_circle_005 = 2130837770;
    public static final int progress_circle_006 = 2130837771;
    public static final int progress_circle_007 = 2130837772;
    public static final int progress_circle_008 = 2130837773;
    public static final int progress_circle_009 = 2130837774;
    public static final int progress_circle_010 = 2130837775;
    public static final int progress_circle_011 = 2130837776;
    public static final int progress_circle_012 = 2130837777;
    public static final int progress_circle_013 = 2130837778;
    public static final int progress_circle_014 = 2130837779;
    public static final int progress_circle_015 = 2130837780;
    public static final int progress_circle_016 = 2130837781;
    public static final int progress_circle_017 = 2130837782;
    public static final int progress_circle_018 = 2130837783;
    public static final int progress_circle_019 = 2130837784;
    public static final int progress_circle_020 = 2130837785;
    public static final int progress_circle_021 = 2130837786;
    public static final int progress_circle_022 = 2130837787;
    public static final int progress_circle_023 = 2130837788;
    public static final int progress_circle_024 = 2130837789;
    public static final int progress_circle_025 = 2130837790;
    public static final int progress_circle_026 = 2130837791;
    public static final int progress_circle_027 = 2130837792;
    public static final int progress_circle_028 = 2130837793;
    public static final int progress_circle_029 = 2130837794;
    public static final int progress_circle_030 = 2130837795;
    public static final int progress_circle_031 = 2130837796;
    public static final int progress_circle_032 = 2130837797;
    public static final int progress_circle_033 = 2130837798;
    public static final int progress_circle_034 = 2130837799;
    public static final int progress_circle_035 = 2130837800;
    public static final int progress_circle_036 = 2130837801;
    public static final int progress_circle_037 = 2130837802;
    public static final int progress_circle_038 = 2130837803;
    public static final int progress_circle_039 = 2130837804;
    public static final int progress_circle_040 = 2130837805;
    public static final int progress_circle_041 = 2130837806;
    public static final int progress_circle_042 = 2130837807;
    public static final int progress_circle_043 = 2130837808;
    public static final int progress_circle_044 = 2130837809;
    public static final int progress_circle_045 = 2130837810;
    public static final int progress_circle_046 = 2130837811;
    public static final int progress_circle_047 = 2130837812;
    public static final int progress_circle_048 = 2130837813;
    public static final int progress_circle_049 = 2130837814;
    public static final int progress_circle_050 = 2130837815;
    public static final int progress_circle_051 = 2130837816;
    public static final int progress_circle_052 = 2130837817;
    public static final int progress_circle_053 = 2130837818;
    public static final int progress_circle_054 = 2130837819;
    public static final int progress_circle_055 = 2130837820;
    public static final int progress_circle_056 = 2130837821;
    public static final int progress_circle_057 = 2130837822;
    public static final int progress_circle_058 = 2130837823;
    public static final int progress_circle_059 = 2130837824;
    public static final int progress_circle_060 = 2130837825;
    public static final int progress_circle_061 = 2130837826;
    public static final int progress_circle_062 = 2130837827;
    public static final int progress_circle_063 = 2130837828;
    public static final int progress_circle_064 = 2130837829;
    public static final int progress_circle_065 = 2130837830;
    public static final int progress_circle_066 = 2130837831;
    public static final int progress_circle_067 = 2130837832;
    public static final int progress_circle_068 = 2130837833;
    public static final int progress_circle_069 = 2130837834;
    public static final int progress_circle_070 = 2130837835;
    public static final int progress_circle_071 = 2130837836;
    public static final int progress_circle_072 = 2130837837;
    public static final int progress_circle_073 = 2130837838;
    public static final int progress_circle_074 = 2130837839;
    public static final int progress_circle_075 = 2130837840;
    public static final int progress_circle_076 = 2130837841;
    public static final int progress_circle_077 = 2130837842;
    public static final int progress_circle_078 = 2130837843;
    public static final int progress_circle_079 = 2130837844;
    public static final int progress_circle_080 = 2130837845;
    public static final int progress_circle_081 = 2130837846;
    public static final int progress_circle_082 = 2130837847;
    public static final int progress_circle_083 = 2130837848;
    public static final int progress_circle_084 = 2130837849;
    public static final int progress_circle_085 = 2130837850;
    public static final int progress_circle_086 = 2130837851;
    public static final int progress_circle_087 = 2130837852;
    public static final int progress_circle_088 = 2130837853;
    public static final int progress_circle_089 = 2130837854;
    public static final int progress_circle_090 = 2130837855;
    public static final int progress_circle_091 = 2130837856;
    public static final int progress_circle_092 = 2130837857;
    public static final int progress_circle_093 = 2130837858;
    public static final int progress_circle_094 = 2130837859;
    public static final int progress_circle_095 = 2130837860;
    public static final int progress_circle_096 = 2130837861;
    public static final int progress_circle_097 = 2130837862;
    public static final int progress_circle_098 = 2130837863;
    public static final int progress_circle_099 = 2130837864;
    /**
     * Midway through the run the formula still holds. For n = 100, 2130837765 + 100 = 2130837865,
     * which matches this field.
     */
    public static final int progress_circle_100 = 2130837865;
    public static final int progress_circle_101 = 2130837866;
    public static final int progress_circle_102 = 2130837867;
    public static final int progress_circle_103 = 2130837868;
    public static final int progress_circle_104 = 2130837869;
    public static final int progress_circle_105 = 2130837870;
    public static final int progress_circle_106 = 2130837871;
    public static final int progress_circle_107 = 2130837872;
    public static final int progress_circle_108 = 2130837873;
    public static final int progress_circle_109 = 2130837874;
    public static final int progress_circle_110 = 2130837875;
    public static final int progress_circle_111 = 2130837876;
    public static final int progress_circle_112 = 2130837877;
    public static final int progress_circle_113 = 2130837878;
    public static final int progress_circle_114 = 2130837879;
    public static final int progress_circle_115 = 2130837880;
    public static final int progress_circle_116 = 2130837881;
    public static final int progress_circle_117 = 2130837882;
    public static final int progress_circle_118 = 2130837883;
    public static final int progress_circle_119 = 2130837884;
    public static final int progress_circle_120 = 2130837885;
    public static final int progress_circle_121 = 2130837886;
    public static final int progress_circle_122 = 2130837887;
    public static final int progress_circle_123 = 2130837888;
    public static final int progress_circle_124 = 2130837889;
    public static final int progress_circle_125 = 2130837890;
    public static final int progress_circle_126 = 2130837891;
    public static final int progress_circle_127 = 2130837892;
    public static final int progress_circle_128 = 2130837893;
    public static final int progress_circle_129 = 2130837894;
    public static final int progress_circle_130 = 2130837895;
    public static final int progress_circle_131 = 2130837896;
    public static final int progress_circle_132 = 2130837897;
    public static final int progress_circle_133 = 2130837898;
    public static final int progress_circle_134 = 2130837899;
    public static final int progress_circle_135 = 2130837900;
    public static final int progress_circle_136 = 2130837901;
    public static final int progress_circle_137 = 2130837902;
    public static final int progress_circle_138 = 2130837903;
    public static final int progress_circle_139 = 2130837904;
    public static final int progress_circle_140 = 2130837905;
    public static final int progress_circle_141 = 2130837906;
    public static final int progress_circle_142 = 2130837907;
    public static final int progress_circle_143 = 2130837908;
    public static final int progress_circle_144 = 2130837909;
    public static final int progress_circle_145 = 2130837910;
    public static final int progress_circle_146 = 2130837911;
    public static final int progress_circle_147 = 2130837912;
    public static final int progress_circle_148 = 2130837913;
    public static final int progress_circle_149 = 2130837914;
    public static final int progress_circle_150 = 2130837915;
    public static final int progress_circle_151 = 2130837916;
    public static final int progress_circle_152 = 2130837917;
    public static final int progress_circle_153 = 2130837918;
    public static final int progress_circle_154 = 2130837919;
    public static final int progress_circle_155 = 2130837920;
    public static final int progress_circle_156 = 2130837921;
    public static final int progress_circle_157 = 2130837922;
    public static final int progress_circle_158 = 2130837923;
    public static final int progress_circle_159 = 2130837924;
    public static final int progress_circle_160 = 2130837925;
    public static final int progress_circle_161 = 2130837926;
    public static final int progress_circle_162 = 2130837927;
    public static final int progress_circle_163 = 2130837928;
    public static final int progress_circle_164 = 2130837929;
    public static final int progress_circle_165 = 2130837930;
    public static final int progress_circle_166 = 2130837931;
    public static final int progress_circle_167 = 2130837932;
    public static final int progress_circle_168 = 2130837933;
    public static final int progress_circle_169 = 2130837934;
    public static final int progress_circle_170 = 2130837935;
    public static final int progress_circle_171 = 2130837936;
    public static final int progress_circle_172 = 2130837937;
    public static final int progress_circle_173 = 2130837938;
    public static final int progress_circle_174 = 2130837939;
    public static final int progress_circle_175 = 2130837940;
    public static final int progress_circle_176 = 2130837941;
    public static final int progress_circle_177 = 2130837942;
    public static final int progress_circle_178 = 2130837943;
    public static final int progress_circle_179 = 2130837944;
    /**
     * The last frame, 180, sits at entry index 441 (0x1B9). The next field,
     * sdk_dialog_btn_divider, jumps to 2130837986, so stepping one past this frame reaches no
     * field.
     */
    public static final int progress_circle_180 = 2130837945;
    public static final int sdk_dialog_btn_divider = 2130837986;
    public static final int sdk_floating_convert_text_guide_shape = 2130837987;
    public static final int sdk_handwriting_floating_text_result_shape = 2130837988;
    /**
     * The memo voice set has four states, pause, play, recording and stop, at 989 to 992. The note
     * voice set further down, at 998 to 1002, adds a deleted state before the same four.
     */
    public static final int sdk_memo_voice_btn_ic_pause = 2130837989;
    public static final int sdk_memo_voice_btn_ic_play = 2130837990;
    public static final int sdk_memo_voice_btn_ic_recording = 2130837991;
    public static final int sdk_memo_voice_btn_ic_stop = 2130837992;
    public static final int sdk_note_color_setting_ic_spoid_png = 2130837993;
    public static final int sdk_note_dialog_action_btn_ripple_drawable = 2130837994;
    /**
     * The extract_text base comes first, followed by its down and up variants at 996 and 997. Down
     * has the lower value because the names are in alphabetical order.
     */
    public static final int sdk_note_ic_extract_text = 2130837995;
    public static final int sdk_note_ic_extract_text_down = 2130837996;
    public static final int sdk_note_ic_extract_text_up = 2130837997;
    public static final int sdk_note_voice_btn_ic_deleted = 2130837998;
    public static final int sdk_note_voice_btn_ic_pause = 2130837999;
    public static final int sdk_note_voice_btn_ic_play = 2130838000;
    public static final int sdk_note_voice_btn_ic_recording = 2130838001;
    public static final int sdk_note_voice_btn_ic_stop = 2130838002;
    public static final int sdk_voice_button_floatingview_button_circular_selector = 2130838003;
    public static final int sdk_voice_floating_view_button_shape = 2130838004;
    public static final int sdk_voice_floating_view_delete_button = 2130838005;
    public static final int sdk_voice_floating_view_shape = 2130838006;
    /**
     * The nine pause_play frames are contiguous from 2130838007 to 2130838015, so frame n (1 to 9)
     * is 2130838006 + n. Frame 5 gives 2130838011, the value of sdk_vr_pause_play_05.
     */
    public static final int sdk_vr_pause_play_01 = 2130838007;
    public static final int sdk_vr_pause_play_02 = 2130838008;
    public static final int sdk_vr_pause_play_03 = 2130838009;
    public static final int sdk_vr_pause_play_04 = 2130838010;
    public static final int sdk_vr_pause_play_05 = 2130838011;
    public static final int sdk_vr_pause_play_06 = 2130838012;
    public static final int sdk_vr_pause_play_07 = 2130838013;
    public static final int sdk_vr_pause_play_08 = 2130838014;
    public static final int sdk_vr_pause_play_09 = 2130838015;
    /**
     * The rec_pause frames start at 2130838016, one past pause_play_09, and run without a gap to
     * 2130838024. Frame n is 2130838015 + n, so frame 9 gives 2130838024.
     */
    public static final int sdk_vr_rec_pause_01 = 2130838016;
    public static final int sdk_vr_rec_pause_02 = 2130838017;
    public static final int sdk_vr_rec_pause_03 = 2130838018;
    public static final int sdk_vr_rec_pause_04 = 2130838019;
    public static final int sdk_vr_rec_pause_05 = 2130838020;
    public static final int sdk_vr_rec_pause_06 = 2130838021;
    public static final int sdk_vr_rec_pause_07 = 2130838022;
    public static final int sdk_vr_rec_pause_08 = 2130838023;
    public static final int sdk_vr_rec_pause_09 = 2130838024;
    /**
     * Progress, its background and the thumb are consecutive, 2130838029 to 2130838031. The
     * selection_handler entry follows at 032.
     */
    public static final int seek_bar_progress = 2130838029;
    public static final int seek_bar_progress_bg = 2130838030;
    public static final int seek_bar_thumb = 2130838031;
    public static final int selection_handler = 2130838032;
    /**
     * Each setting_ item and its _selected form are adjacent, at 059 and 060. Callers switch
     * between the two by name.
     */
    public static final int setting_bgcolor_item = 2130838059;
    public static final int setting_bgcolor_item_selected = 2130838060;
    public static final int setting_brush_popup_bg = 2130838061;
    public static final int setting_brush_popup_fg = 2130838062;
    public static final int setting_dialog_action_button_ripple = 2130838063;
    public static final int setting_eraser_all_button_ripple = 2130838064;
    /**
     * The four favorite_item drawables run from 2130838065 to 2130838068, with the delete button,
     * empty-state and ripple entries after the base.
     */
    public static final int setting_favorite_item_bg = 2130838065;
    public static final int setting_favorite_item_delete_button_bg = 2130838066;
    public static final int setting_favorite_item_noitem_bg = 2130838067;
    public static final int setting_favorite_item_ripple = 2130838068;
    public static final int setting_scrollbar_thumb = 2130838069;
    public static final int setting_size_view_selected = 2130838070;
    public static final int setting_text_button_ripple = 2130838071;
    /**
     * The two shape_point entries are adjacent, connect at 079 and edit at 080. The values then
     * jump to 088.
     */
    public static final int shape_point_connect = 2130838079;
    public static final int shape_point_edit = 2130838080;
    public static final int snote_insert_video_icon_cue = 2130838088;
    public static final int snote_pageturn_shadow = 2130838113;
    public static final int snote_popup_pensetting_preview_alpha = 2130838123;
    public static final int snote_toolbar_icon_spuit = 2130838177;
    public static final int spen_brush_guide_bg = 2130838182;
    public static final int spen_brush_setting_bg = 2130838183;
    public static final int spen_brush_space_bg = 2130838184;
    public static final int spen_color_picker_point_circle = 2130838185;
    public static final int spen_color_picker_recent_used_color_divider_shape = 2130838186;
    public static final int spen_color_picker_seekbar_point_circle = 2130838187;
    public static final int spen_color_swatch_cursor = 2130838188;
    public static final int spen_common_setting_bg = 2130838189;
    public static final int spen_note_handwriting_toolbar_ic_handle = 2130838190;
    public static final int spen_rect_ripple = 2130838191;
    public static final int spen_ripple_effect_drawable = 2130838192;
    public static final int spen_round_ripple = 2130838193;
    public static final int spen_select_round_ripple = 2130838194;
    public static final int spuit_bg = 2130838195;
    public static final int spuit_color_circle_shape = 2130838196;
    public static final int subheader_divider = 2130838197;
    /**
     * The left and right handles each have a plain browser form and a _2 form. Alphabetical order
     * puts _2 first, at 225 and 229. The middle and reverse handles sit between them at 227 and
     * 228.
     */
    public static final int text_select_handle_left_2_browser = 2130838225;
    public static final int text_select_handle_left_browser = 2130838226;
    public static final int text_select_handle_middle = 2130838227;
    public static final int text_select_handle_reverse = 2130838228;
    public static final int text_select_handle_right_2_browser = 2130838229;
    public static final int text_select_handle_right_browser = 2130838230;
    /**
     * The four alignment icons run from 231 to 234, with allcenter first. Bold and italic follow
     * at 235 and 236, but underline is separated from them by the layout, list, spinner and
     * textcolor entries and sits at 242.
     */
    public static final int text_setting_align_allcenter = 2130838231;
    public static final int text_setting_align_center = 2130838232;
    public static final int text_setting_align_left = 2130838233;
    public static final int text_setting_align_right = 2130838234;
    public static final int text_setting_bold = 2130838235;
    public static final int text_setting_italic = 2130838236;
    public static final int text_setting_layout_ripple = 2130838237;
    public static final int text_setting_layout_ripple_selected = 2130838238;
    public static final int text_setting_list = 2130838239;
    public static final int text_setting_spinner = 2130838240;
    public static final int text_setting_textcolor = 2130838241;
    public static final int text_setting_underline = 2130838242;
    public static final int tool_ruler = 2130838244;
    /**
     * The tw_ fields are spread out, at 256, 258, 275 and 277, with gaps between them. Each must
     * be named directly.
     */
    public static final int tw_chips_icon_delete_mtrl = 2130838256;
    public static final int tw_dropdown_ic_check = 2130838258;
    public static final int tw_list_icon_circle_mtrl = 2130838275;
    public static final int tw_list_icon_minus_mtrl = 2130838277;
    /**
     * This last field holds the highest value here, 2130838290, entry index 786 (0x312). That
     * still fits in the low 16 bits, so it stays within the 0x7F02 range.
     */
    public static final int tw_toast_frame_mtrl = 2130838290;
}
