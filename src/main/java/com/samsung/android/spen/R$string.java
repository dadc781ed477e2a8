/*
 * Maps each name to a fixed int identifier for a string resource. Android resource APIs such as
 * Context.getString take these identifiers in place of the text itself. The class holds only
 * public static final int constants, so it keeps no state and needs no call order; callers simply
 * read the fields. The names fall into runs by prefix: composer, drawing, handwriting, pen palette
 * colors, pen strings and voice. Within most runs the values rise by one in alphabetical name
 * order, with gaps between some runs and one entry placed out of sequence.
 */
package com.samsung.android.spen;

/**
 * Every value in this class is distinct, which a check of each run confirms, so any identifier
 * here maps back to exactly one name. Each field is a static final int set from a literal, so Java
 * treats it as a constant expression and copies the number into any class that reads it when that
 * class is compiled. Changing a value here therefore does not reach such a class until it is
 * recompiled. The class is final, so no subclass can add constants under this type.
 */
public final class R$string {
    /**
     * The composer run begins at 2131296292 and climbs by one per constant. It ends with
     * composer_voice_assistant_handle at 2131296305, giving fourteen consecutive identifiers, one
     * for each of the fourteen names.
     */
    public static final int composer_cancel = 2131296292;
    public static final int composer_ctx_menu_clipboard = 2131296293;
    public static final int composer_ctx_menu_resize_image = 2131296294;
    public static final int composer_delete = 2131296295;
    public static final int composer_delete_popup = 2131296296;
    public static final int composer_discard = 2131296297;
    public static final int composer_pdf_1_page = 2131296298;
    public static final int composer_pdf_pages = 2131296299;
    public static final int composer_processing_ing = 2131296300;
    public static final int composer_save = 2131296301;
    public static final int composer_voice_assistant_button = 2131296302;
    public static final int composer_voice_assistant_category = 2131296303;
    public static final int composer_voice_assistant_convert = 2131296304;
    public static final int composer_voice_assistant_handle = 2131296305;
    /**
     * The drawing run carries on directly from the composer run, using 2131296306 through
     * 2131296310. Position in the listing carries no meaning of its own. Code that compares or
     * orders these identifiers numerically cannot rely on the one-step pattern holding everywhere,
     * as the pen_palette_color_blue entry further down shows.
     */
    public static final int drawing_menu_erase = 2131296306;
    public static final int drawing_menu_redo = 2131296307;
    public static final int drawing_menu_undo = 2131296308;
    public static final int drawing_string_not_selected = 2131296309;
    public static final int drawing_string_selected = 2131296310;
    /**
     * This single constant, at 2131296311, sits between the drawing and handwriting runs and keeps
     * the numbering unbroken.
     */
    public static final int easy_writing_pad_guide_text = 2131296311;
    /**
     * The handwriting run holds thirteen constants, from 2131296312 to 2131296324. The zoompad
     * status pair at the end are two separate identifiers, so code choosing between them must pick
     * one of the two names rather than derive one value from the other.
     */
    public static final int handwriting = 2131296312;
    public static final int handwriting_convert_text_convert = 2131296313;
    public static final int handwriting_convert_text_copy = 2131296314;
    public static final int handwriting_convert_text_guide_first_hand = 2131296315;
    public static final int handwriting_convert_text_guide_second = 2131296316;
    public static final int handwriting_string_calculator = 2131296317;
    public static final int handwriting_string_email = 2131296318;
    public static final int handwriting_string_extract_text = 2131296319;
    public static final int handwriting_string_phone = 2131296320;
    public static final int handwriting_string_web_address = 2131296321;
    public static final int handwriting_string_zoompad = 2131296322;
    public static final int handwriting_string_zoompad_status_off = 2131296323;
    public static final int handwriting_string_zoompad_status_on = 2131296324;
    /**
     * This constant, at 2131296325, closes the first unbroken block. From composer_cancel at
     * 2131296292 up to here there are 34 identifiers with no missing values, since 2131296325 -
     * 2131296292 + 1 = 34, matching the 34 names listed.
     */
    public static final int image_view_more = 2131296325;
    /**
     * The pen palette color run starts here at 2131296326 and lists 169 names in alphabetical
     * order. Of these, 168 take the consecutive values 2131296326 through 2131296493. The one
     * exception is pen_palette_color_blue, which lies far outside the run. A lookup that turns a
     * value back into a color name must therefore not assume every palette entry falls in that
     * range.
     */
    public static final int pen_palette_color_acid_green = 2131296326;
    public static final int pen_palette_color_agate_green = 2131296327;
    public static final int pen_palette_color_apple_green = 2131296328;
    public static final int pen_palette_color_aquamarine = 2131296329;
    public static final int pen_palette_color_aster_purple = 2131296330;
    public static final int pen_palette_color_avocado = 2131296331;
    public static final int pen_palette_color_baby_blue = 2131296332;
    public static final int pen_palette_color_back_olive = 2131296333;
    public static final int pen_palette_color_ballad_blue = 2131296334;
    public static final int pen_palette_color_banana_mania = 2131296335;
    public static final int pen_palette_color_beau_blue = 2131296336;
    public static final int pen_palette_color_bitter_lemon = 2131296337;
    public static final int pen_palette_color_black = 2131296338;
    public static final int pen_palette_color_black_iris = 2131296339;
    public static final int pen_palette_color_blond = 2131296340;
    /**
     * This value, 2131296968, is the largest string identifier in the class. It is 628 above
     * pen_palette_color_blond (2131296968 - 2131296340 = 628). It is also 112 above the last voice
     * constant at 2131296856, so it sorts after every other entry numerically even though it sits
     * mid-list by name.
     */
    public static final int pen_palette_color_blue = 2131296968;
    /**
     * pen_palette_color_blue_bell takes 2131296341, exactly one above pen_palette_color_blond at
     * 2131296340. The palette run's numbering therefore skips over the line above and stays
     * unbroken.
     */
    public static final int pen_palette_color_blue_bell = 2131296341;
    public static final int pen_palette_color_blue_curacao = 2131296342;
    public static final int pen_palette_color_blue_depths = 2131296343;
    public static final int pen_palette_color_blue_gray = 2131296344;
    public static final int pen_palette_color_blue_ice = 2131296345;
    public static final int pen_palette_color_blue_radiance = 2131296346;
    public static final int pen_palette_color_blue_violet = 2131296347;
    public static final int pen_palette_color_bottle_green = 2131296348;
    public static final int pen_palette_color_bright_white = 2131296349;
    public static final int pen_palette_color_brilliant_blue = 2131296350;
    public static final int pen_palette_color_brink_pink = 2131296351;
    public static final int pen_palette_color_brown_sugar = 2131296352;
    public static final int pen_palette_color_buff_orange = 2131296353;
    public static final int pen_palette_color_burnt_ochre = 2131296354;
    public static final int pen_palette_color_burnt_olive = 2131296355;
    public static final int pen_palette_color_cadmium_green = 2131296356;
    public static final int pen_palette_color_cafe_au_lait = 2131296357;
    public static final int pen_palette_color_cafe_noir = 2131296358;
    public static final int pen_palette_color_canary = 2131296359;
    public static final int pen_palette_color_captains_blue = 2131296360;
    public static final int pen_palette_color_caribbean_blue = 2131296361;
    public static final int pen_palette_color_celadon = 2131296362;
    public static final int pen_palette_color_charcoal_gray = 2131296363;
    public static final int pen_palette_color_chateau_gray = 2131296364;
    public static final int pen_palette_color_chestnut = 2131296365;
    public static final int pen_palette_color_chocolate = 2131296366;
    public static final int pen_palette_color_classic_rose = 2131296367;
    public static final int pen_palette_color_copper = 2131296368;
    public static final int pen_palette_color_coral = 2131296369;
    public static final int pen_palette_color_coral_pink = 2131296370;
    public static final int pen_palette_color_cornflower_blue = 2131296371;
    public static final int pen_palette_color_cotton_candy = 2131296372;
    public static final int pen_palette_color_crimson_red = 2131296373;
    public static final int pen_palette_color_crystal = 2131296374;
    /**
     * pen_palette_color_custom is numbered like the named colors around it, 2131296375 between
     * crystal at 2131296374 and cyan_turquoise at 2131296376. Nothing in the value sets it apart
     * from the other palette entries.
     */
    public static final int pen_palette_color_custom = 2131296375;
    public static final int pen_palette_color_cyan_turquoise = 2131296376;
    public static final int pen_palette_color_dark_gray = 2131296377;
    public static final int pen_palette_color_dark_green = 2131296378;
    public static final int pen_palette_color_dark_pink = 2131296379;
    public static final int pen_palette_color_deep_lavender = 2131296380;
    public static final int pen_palette_color_deep_puce = 2131296381;
    public static final int pen_palette_color_deep_ruby = 2131296382;
    public static final int pen_palette_color_deep_saffron = 2131296383;
    public static final int pen_palette_color_dim_gray = 2131296384;
    public static final int pen_palette_color_dove_gray = 2131296385;
    public static final int pen_palette_color_dusty_orange = 2131296386;
    public static final int pen_palette_color_ecru = 2131296387;
    public static final int pen_palette_color_eggshell_blue = 2131296388;
    public static final int pen_palette_color_electric_cyan = 2131296389;
    public static final int pen_palette_color_electric_green = 2131296390;
    public static final int pen_palette_color_electric_purple = 2131296391;
    public static final int pen_palette_color_electric_ultramarine = 2131296392;
    public static final int pen_palette_color_electric_yellow = 2131296393;
    public static final int pen_palette_color_english_lavender = 2131296394;
    public static final int pen_palette_color_fandango_pink = 2131296395;
    public static final int pen_palette_color_fashion_fuchsia = 2131296396;
    public static final int pen_palette_color_ferrari_red = 2131296397;
    public static final int pen_palette_color_flame_orange = 2131296398;
    public static final int pen_palette_color_forest_green = 2131296399;
    public static final int pen_palette_color_friar_brown = 2131296400;
    public static final int pen_palette_color_fuchsia = 2131296401;
    public static final int pen_palette_color_gentian_violet = 2131296402;
    public static final int pen_palette_color_goldenrod = 2131296403;
    public static final int pen_palette_color_gray = 2131296404;
    public static final int pen_palette_color_gray_sand = 2131296405;
    public static final int pen_palette_color_green = 2131296406;
    public static final int pen_palette_color_green_apple = 2131296407;
    public static final int pen_palette_color_green_lily = 2131296408;
    public static final int pen_palette_color_halogen_blue = 2131296409;
    public static final int pen_palette_color_hot_magenta = 2131296410;
    public static final int pen_palette_color_impatiens_pink = 2131296411;
    /**
     * Several palette names describe similar shades, such as black, jet_black, black_iris and
     * dark_gray. Each still has its own identifier, so no two names here resolve to the same value
     * even where their names suggest the same color.
     */
    public static final int pen_palette_color_jet_black = 2131296412;
    public static final int pen_palette_color_june_bud = 2131296413;
    public static final int pen_palette_color_kobi = 2131296414;
    public static final int pen_palette_color_lavender_blue = 2131296415;
    public static final int pen_palette_color_lavender_mist = 2131296416;
    public static final int pen_palette_color_leather_brown = 2131296417;
    public static final int pen_palette_color_light_fuchsia_pink = 2131296418;
    public static final int pen_palette_color_light_gray = 2131296419;
    public static final int pen_palette_color_light_green = 2131296420;
    public static final int pen_palette_color_light_khaki = 2131296421;
    public static final int pen_palette_color_light_olive_green = 2131296422;
    public static final int pen_palette_color_light_purple = 2131296423;
    public static final int pen_palette_color_light_yellow = 2131296424;
    public static final int pen_palette_color_lilac = 2131296425;
    public static final int pen_palette_color_lime = 2131296426;
    public static final int pen_palette_color_limeade = 2131296427;
    public static final int pen_palette_color_little_boy_blue = 2131296428;
    public static final int pen_palette_color_madder_lake = 2131296429;
    public static final int pen_palette_color_mauvelous = 2131296430;
    public static final int pen_palette_color_mellow_apricot = 2131296431;
    public static final int pen_palette_color_mellow_yellow = 2131296432;
    public static final int pen_palette_color_mint = 2131296433;
    public static final int pen_palette_color_navy_blue = 2131296434;
    public static final int pen_palette_color_neutral_gray = 2131296435;
    public static final int pen_palette_color_norse_blue = 2131296436;
    public static final int pen_palette_color_olivine = 2131296437;
    public static final int pen_palette_color_ombre_blue = 2131296438;
    public static final int pen_palette_color_orange = 2131296439;
    public static final int pen_palette_color_orange_rust = 2131296440;
    public static final int pen_palette_color_orangeade = 2131296441;
    public static final int pen_palette_color_pale_cornflower_blue = 2131296442;
    public static final int pen_palette_color_pale_lavender = 2131296443;
    public static final int pen_palette_color_pastel_blue = 2131296444;
    public static final int pen_palette_color_piggy_pink = 2131296445;
    public static final int pen_palette_color_pink_lace = 2131296446;
    public static final int pen_palette_color_pink_lady = 2131296447;
    public static final int pen_palette_color_pinkish_red = 2131296448;
    public static final int pen_palette_color_platinum = 2131296449;
    public static final int pen_palette_color_purple = 2131296450;
    public static final int pen_palette_color_quartz = 2131296451;
    public static final int pen_palette_color_queen_blue = 2131296452;
    public static final int pen_palette_color_red = 2131296453;
    public static final int pen_palette_color_red_clay = 2131296454;
    public static final int pen_palette_color_reddish_orange = 2131296455;
    public static final int pen_palette_color_rocket_metallic = 2131296456;
    public static final int pen_palette_color_rosy_brown = 2131296457;
    public static final int pen_palette_color_royal_blue = 2131296458;
    public static final int pen_palette_color_sachet_pink = 2131296459;
    public static final int pen_palette_color_saffron = 2131296460;
    public static final int pen_palette_color_salmon_buff = 2131296461;
    public static final int pen_palette_color_salmon_pink = 2131296462;
    public static final int pen_palette_color_seashell = 2131296463;
    public static final int pen_palette_color_shadow = 2131296464;
    public static final int pen_palette_color_shell_pink = 2131296465;
    public static final int pen_palette_color_silver = 2131296466;
    public static final int pen_palette_color_silver_pink = 2131296467;
    public static final int pen_palette_color_soap = 2131296468;
    public static final int pen_palette_color_space_cadet = 2131296469;
    public static final int pen_palette_color_spectra_yellow = 2131296470;
    public static final int pen_palette_color_spinach_green = 2131296471;
    public static final int pen_palette_color_spring_bouquet_green = 2131296472;
    public static final int pen_palette_color_spring_crocus = 2131296473;
    public static final int pen_palette_color_spring_green = 2131296474;
    public static final int pen_palette_color_steel_gray = 2131296475;
    public static final int pen_palette_color_strong_blue = 2131296476;
    public static final int pen_palette_color_sweet_lavender = 2131296477;
    public static final int pen_palette_color_tea_green = 2131296478;
    public static final int pen_palette_color_teal_blue = 2131296479;
    public static final int pen_palette_color_true_navy = 2131296480;
    public static final int pen_palette_color_turquoise = 2131296481;
    public static final int pen_palette_color_ultra_violet = 2131296482;
    public static final int pen_palette_color_vibrant_orange = 2131296483;
    public static final int pen_palette_color_violet = 2131296484;
    public static final int pen_palette_color_viridian_green = 2131296485;
    public static final int pen_palette_color_virtual_pink = 2131296486;
    public static final int pen_palette_color_warm_blue = 2131296487;
    public static final int pen_palette_color_warm_yellow = 2131296488;
    public static final int pen_palette_color_wild_blue_yonder = 2131296489;
    public static final int pen_palette_color_wild_dove_gray = 2131296490;
    public static final int pen_palette_color_yellow = 2131296491;
    public static final int pen_palette_color_yellow_cream = 2131296492;
    /**
     * pen_palette_color_yellow_green ends the consecutive palette block at 2131296493. Counting
     * 2131296493 - 2131296326 + 1 gives 168, which is the palette run minus the one
     * out-of-sequence entry.
     */
    public static final int pen_palette_color_yellow_green = 2131296493;
    /**
     * The pen string run follows the palette run with no gap. It uses 2131296494 through
     * 2131296578 for its 85 names, so the block from 2131296326 to 2131296578 holds 253
     * consecutive values once the single blue entry is set aside.
     */
    public static final int pen_string_add_favorite_pen = 2131296494;
    public static final int pen_string_air_brush = 2131296495;
    public static final int pen_string_align_center = 2131296496;
    public static final int pen_string_align_justify = 2131296497;
    public static final int pen_string_align_left = 2131296498;
    public static final int pen_string_align_right = 2131296499;
    public static final int pen_string_bg_color_setting = 2131296500;
    public static final int pen_string_bold = 2131296501;
    public static final int pen_string_brush = 2131296502;
    public static final int pen_string_brush_settings = 2131296503;
    public static final int pen_string_bullet = 2131296504;
    public static final int pen_string_button = 2131296505;
    public static final int pen_string_calligraphy_pen = 2131296506;
    public static final int pen_string_cancel = 2131296507;
    public static final int pen_string_chinese_brush = 2131296508;
    public static final int pen_string_clear_all = 2131296509;
    public static final int pen_string_close = 2131296510;
    public static final int pen_string_color = 2131296511;
    public static final int pen_string_color_current = 2131296512;
    /**
     * The two double-tap entries and pen_string_color_new sit inside the pen string run at
     * 2131296513 to 2131296515. Each name keeps its own value, so a caller must pick the exact
     * constant it needs rather than offset from a neighbour.
     */
    public static final int pen_string_color_double_tap_and_hold_to_move = 2131296513;
    public static final int pen_string_color_double_tap_to_apply = 2131296514;
    public static final int pen_string_color_new = 2131296515;
    public static final int pen_string_color_picker = 2131296516;
    public static final int pen_string_color_spuit = 2131296517;
    public static final int pen_string_correction_pen = 2131296518;
    public static final int pen_string_crayon = 2131296519;
    public static final int pen_string_decrease = 2131296520;
    public static final int pen_string_delete_preset = 2131296521;
    public static final int pen_string_done = 2131296522;
    public static final int pen_string_dropdown_list = 2131296523;
    public static final int pen_string_erase_by_area = 2131296524;
    public static final int pen_string_erase_by_line = 2131296525;
    public static final int pen_string_eraser_settings = 2131296526;
    public static final int pen_string_font_color = 2131296527;
    public static final int pen_string_font_size = 2131296528;
    public static final int pen_string_font_type = 2131296529;
    public static final int pen_string_fountain_pen = 2131296530;
    public static final int pen_string_header = 2131296531;
    public static final int pen_string_hide_brushes = 2131296532;
    public static final int pen_string_highlighter_pen = 2131296533;
    public static final int pen_string_increase = 2131296534;
    public static final int pen_string_italic = 2131296535;
    public static final int pen_string_lasso = 2131296536;
    public static final int pen_string_marker_pen = 2131296537;
    public static final int pen_string_move_handler = 2131296538;
    public static final int pen_string_no_favorite_pen = 2131296539;
    public static final int pen_string_not_selected = 2131296540;
    public static final int pen_string_oil_brush = 2131296541;
    public static final int pen_string_opacity = 2131296542;
    public static final int pen_string_opacity_decrease = 2131296543;
    public static final int pen_string_opacity_increase = 2131296544;
    public static final int pen_string_page_indicator = 2131296545;
    public static final int pen_string_palette = 2131296546;
    public static final int pen_string_palette_recent = 2131296547;
    public static final int pen_string_paragraph = 2131296548;
    public static final int pen_string_pen = 2131296549;
    public static final int pen_string_pen_mode = 2131296550;
    public static final int pen_string_pen_settings = 2131296551;
    public static final int pen_string_pencil = 2131296552;
    public static final int pen_string_preview = 2131296553;
    public static final int pen_string_radio_button = 2131296554;
    /**
     * pen_string_reached_maximum_input takes 2131296555 like any other entry. Nothing in this
     * class enforces a maximum; the constant only names an identifier.
     */
    public static final int pen_string_reached_maximum_input = 2131296555;
    public static final int pen_string_recent_color = 2131296556;
    public static final int pen_string_rectangle = 2131296557;
    public static final int pen_string_remove_pen_from_favorite = 2131296558;
    public static final int pen_string_select_color = 2131296559;
    public static final int pen_string_select_color_set_to_show = 2131296560;
    public static final int pen_string_selected = 2131296561;
    public static final int pen_string_selection_mode = 2131296562;
    public static final int pen_string_setting = 2131296563;
    public static final int pen_string_setting_select_at_least_one = 2131296564;
    public static final int pen_string_show_brushes = 2131296565;
    public static final int pen_string_size = 2131296566;
    public static final int pen_string_slider = 2131296567;
    public static final int pen_string_smudge = 2131296568;
    public static final int pen_string_softness = 2131296569;
    public static final int pen_string_spectrum_mode = 2131296570;
    public static final int pen_string_swatch_mode = 2131296571;
    public static final int pen_string_thickness = 2131296572;
    public static final int pen_string_tilt_pencil = 2131296573;
    public static final int pen_string_transform_into_auto_shape = 2131296574;
    public static final int pen_string_transparency = 2131296575;
    public static final int pen_string_unable_to_erase_heavy_lines = 2131296576;
    public static final int pen_string_underline = 2131296577;
    /**
     * This is the last value of the long consecutive stretch, 2131296578. The next constant jumps
     * ahead by seventeen.
     */
    public static final int pen_string_water_color_brush = 2131296578;
    /**
     * string_button_t_tts takes 2131296595, leaving 2131296579 through 2131296594 (sixteen values)
     * unused by any name in this class. Arithmetic across this boundary would land on numbers that
     * match no constant here.
     */
    public static final int string_button_t_tts = 2131296595;
    /**
     * This value is 81 above the one before it (2131296676 - 2131296595 = 81). The four
     * string_-prefixed and stroke_ constants here are each isolated, with no neighbours one apart.
     */
    public static final int string_loading_dot_dot_dot = 2131296676;
    /**
     * This value is 114 above the previous constant (2131296790 - 2131296676 = 114). It is another
     * isolated identifier between wide gaps.
     */
    public static final int string_stroke_copied_to_clipboard = 2131296790;
    /**
     * stroke_string_ok takes 2131296833, 43 above the line above it. It is one below the unused
     * value 2131296834, which sits between it and the voice run.
     */
    public static final int stroke_string_ok = 2131296833;
    /**
     * The voice run starts at 2131296835 and holds 22 constants through 2131296856. It skips
     * 2131296834, so it does not join onto stroke_string_ok.
     */
    public static final int voice_assistant_disabled = 2131296835;
    public static final int voice_assistant_editbox = 2131296836;
    public static final int voice_assistant_editbox_double_tab_to_edit = 2131296837;
    public static final int voice_assistant_editbox_editing = 2131296838;
    public static final int voice_assistant_slider = 2131296839;
    public static final int voice_cancel = 2131296840;
    public static final int voice_delete = 2131296841;
    /**
     * The three voice_error constants occupy 2131296842 to 2131296844 in alphabetical order. Each
     * condition they name has its own identifier, so code mapping an error to text must select the
     * matching name.
     */
    public static final int voice_error_not_enough_time = 2131296842;
    public static final int voice_error_other_app_is_already_recording = 2131296843;
    public static final int voice_error_prepare_failed = 2131296844;
    public static final int voice_pause = 2131296845;
    public static final int voice_play = 2131296846;
    public static final int voice_rec = 2131296847;
    public static final int voice_record_saved = 2131296848;
    public static final int voice_recording_will_be_saved_automatically_when_you_accept_the_call = 2131296849;
    public static final int voice_stop = 2131296850;
    public static final int voice_title_prefix = 2131296851;
    public static final int voice_unable_to_play_during_call = 2131296852;
    public static final int voice_unable_to_play_voice_recording_while_recording = 2131296853;
    /**
     * The three voice_warning constants take the last three values of the voice run, 2131296854
     * through 2131296856. The final one is the highest value in the run but not in the class,
     * since pen_palette_color_blue is larger.
     */
    public static final int voice_warning_call_isactive = 2131296854;
    public static final int voice_warning_earphone_plugged = 2131296855;
    public static final int voice_warning_earphone_plugged_while_recording = 2131296856;

    /**
     * A public no-argument constructor with an empty body. Every member is static, so an instance
     * carries no data, and the constants are read through the class name without creating one.
     */
    public R$string() {
    }
}
