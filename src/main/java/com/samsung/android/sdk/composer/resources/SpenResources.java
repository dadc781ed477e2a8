/*
 * Maps a fixed table of drawable resource IDs to bitmaps by position, and tracks the display
 * density of the Resources object it is given. setResources stores that object in static state and
 * calls the native density hook whenever the density in dpi differs from the last value seen.
 * getBitmap then resolves a table entry through the stored Resources and turns the returned
 * drawable into a Bitmap, using one of three conversion paths chosen by the drawable's type.
 * Because resources and dpi are static, every instance shares them, so setResources must run
 * before any getBitmap call.
 */
package com.samsung.android.sdk.composer.resources;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.samsung.android.b.a.a_2;
import com.samsung.android.b.a.b_2;
import com.samsung.android.b.a.d;
import com.samsung.android.spen.R;

public class SpenResources {
    /**
     * Last density in dpi that was reported to the native hook. Since it starts at 0, the first
     * setResources call with any nonzero density, such as 440, always triggers
     * Native_OnChangeDensity.
     */
    private static int dpi = 0;
    /**
     * Lookup table for getBitmap, where the index is the position in this list: 0 is memo_bullet,
     * 41 is vr_rec_pause_01, 59 is progress_circle_001, and 238, the last of 239 entries, is
     * progress_circle_180. Inserting, removing or reordering an entry shifts every later index. An
     * index outside 0..238 throws ArrayIndexOutOfBoundsException.
     */
    private static int[] ResourceID = {
        R.drawable.memo_bullet,
        R.drawable.memo_check_box_off,
        R.drawable.memo_check_box_on,
        R.drawable.memo_voice_btn_ic_play,
        R.drawable.memo_voice_btn_ic_recording,
        R.drawable.memo_voice_btn_ic_pause,
        R.drawable.memo_voice_btn_ic_stop,
        R.drawable.note_webcard_ic_fail,
        R.drawable.tw_list_icon_circle_mtrl,
        R.drawable.tw_list_icon_minus_mtrl,
        R.drawable.text_select_handle_left_2_browser,
        R.drawable.text_select_handle_left_browser,
        R.drawable.text_select_handle_right_2_browser,
        R.drawable.text_select_handle_right_browser,
        R.drawable.text_select_handle_reverse,
        R.drawable.text_select_handle_middle,
        R.drawable.note_handwriting_toolbar_ic_add,
        R.drawable.note_handwriting_toolbar_ic_calligraphy_brush,
        R.drawable.note_handwriting_toolbar_ic_calligraphy_pen,
        R.drawable.note_handwriting_toolbar_ic_eraser,
        R.drawable.note_handwriting_toolbar_ic_down,
        R.drawable.note_handwriting_toolbar_ic_fountain_pen,
        R.drawable.note_handwriting_toolbar_ic_full,
        R.drawable.note_handwriting_toolbar_ic_marker_pen,
        R.drawable.note_handwriting_toolbar_ic_pen,
        R.drawable.note_handwriting_toolbar_ic_pencil,
        R.drawable.note_handwriting_toolbar_ic_redo,
        R.drawable.note_handwriting_toolbar_ic_selection_lasso,
        R.drawable.note_handwriting_toolbar_ic_selection_rectangle,
        R.drawable.note_handwriting_toolbar_ic_undo,
        R.drawable.note_edit_line_dot,
        R.drawable.note_voice_btn_ic_menu,
        R.drawable.note_handwriting_zoompad_close,
        R.drawable.note_handwriting_zoompad_enter,
        R.drawable.note_handwriting_zoompad_icon,
        R.drawable.fastscroll_thumb_mtrl_alpha,
        R.drawable.memo_handwriting_selection_rotate,
        R.drawable.selection_handler,
        R.drawable.shape_point_edit,
        R.drawable.shape_point_connect,
        R.drawable.note_ic_photo_resize,
        R.drawable.vr_rec_pause_01,
        R.drawable.vr_rec_pause_02,
        R.drawable.vr_rec_pause_03,
        R.drawable.vr_rec_pause_04,
        R.drawable.vr_rec_pause_05,
        R.drawable.vr_rec_pause_06,
        R.drawable.vr_rec_pause_07,
        R.drawable.vr_rec_pause_08,
        R.drawable.vr_rec_pause_09,
        R.drawable.vr_pause_play_01,
        R.drawable.vr_pause_play_02,
        R.drawable.vr_pause_play_03,
        R.drawable.vr_pause_play_04,
        R.drawable.vr_pause_play_05,
        R.drawable.vr_pause_play_06,
        R.drawable.vr_pause_play_07,
        R.drawable.vr_pause_play_08,
        R.drawable.vr_pause_play_09,
        R.drawable.progress_circle_001,
        R.drawable.progress_circle_002,
        R.drawable.progress_circle_003,
        R.drawable.progress_circle_004,
        R.drawable.progress_circle_005,
        R.drawable.progress_circle_006,
        R.drawable.progress_circle_007,
        R.drawable.progress_circle_008,
        R.drawable.progress_circle_009,
        R.drawable.progress_circle_010,
        R.drawable.progress_circle_011,
        R.drawable.progress_circle_012,
        R.drawable.progress_circle_013,
        R.drawable.progress_circle_014,
        R.drawable.progress_circle_015,
        R.drawable.progress_circle_016,
        R.drawable.progress_circle_017,
        R.drawable.progress_circle_018,
        R.drawable.progress_circle_019,
        R.drawable.progress_circle_020,
        R.drawable.progress_circle_021,
        R.drawable.progress_circle_022,
        R.drawable.progress_circle_023,
        R.drawable.progress_circle_024,
        R.drawable.progress_circle_025,
        R.drawable.progress_circle_026,
        R.drawable.progress_circle_027,
        R.drawable.progress_circle_028,
        R.drawable.progress_circle_029,
        R.drawable.progress_circle_030,
        R.drawable.progress_circle_031,
        R.drawable.progress_circle_032,
        R.drawable.progress_circle_033,
        R.drawable.progress_circle_034,
        R.drawable.progress_circle_035,
        R.drawable.progress_circle_036,
        R.drawable.progress_circle_037,
        R.drawable.progress_circle_038,
        R.drawable.progress_circle_039,
        R.drawable.progress_circle_040,
        R.drawable.progress_circle_041,
        R.drawable.progress_circle_042,
        R.drawable.progress_circle_043,
        R.drawable.progress_circle_044,
        R.drawable.progress_circle_045,
        R.drawable.progress_circle_046,
        R.drawable.progress_circle_047,
        R.drawable.progress_circle_048,
        R.drawable.progress_circle_049,
        R.drawable.progress_circle_050,
        R.drawable.progress_circle_051,
        R.drawable.progress_circle_052,
        R.drawable.progress_circle_053,
        R.drawable.progress_circle_054,
        R.drawable.progress_circle_055,
        R.drawable.progress_circle_056,
        R.drawable.progress_circle_057,
        R.drawable.progress_circle_058,
        R.drawable.progress_circle_059,
        R.drawable.progress_circle_060,
        R.drawable.progress_circle_061,
        R.drawable.progress_circle_062,
        R.drawable.progress_circle_063,
        R.drawable.progress_circle_064,
        R.drawable.progress_circle_065,
        R.drawable.progress_circle_066,
        R.drawable.progress_circle_067,
        R.drawable.progress_circle_068,
        R.drawable.progress_circle_069,
        R.drawable.progress_circle_070,
        R.drawable.progress_circle_071,
        R.drawable.progress_circle_072,
        R.drawable.progress_circle_073,
        R.drawable.progress_circle_074,
        R.drawable.progress_circle_075,
        R.drawable.progress_circle_076,
        R.drawable.progress_circle_077,
        R.drawable.progress_circle_078,
        R.drawable.progress_circle_079,
        R.drawable.progress_circle_080,
        R.drawable.progress_circle_081,
        R.drawable.progress_circle_082,
        R.drawable.progress_circle_083,
        R.drawable.progress_circle_084,
        R.drawable.progress_circle_085,
        R.drawable.progress_circle_086,
        R.drawable.progress_circle_087,
        R.drawable.progress_circle_088,
        R.drawable.progress_circle_089,
        R.drawable.progress_circle_090,
        R.drawable.progress_circle_091,
        R.drawable.progress_circle_092,
        R.drawable.progress_circle_093,
        R.drawable.progress_circle_094,
        R.drawable.progress_circle_095,
        R.drawable.progress_circle_096,
        R.drawable.progress_circle_097,
        R.drawable.progress_circle_098,
        R.drawable.progress_circle_099,
        R.drawable.progress_circle_100,
        R.drawable.progress_circle_101,
        R.drawable.progress_circle_102,
        R.drawable.progress_circle_103,
        R.drawable.progress_circle_104,
        R.drawable.progress_circle_105,
        R.drawable.progress_circle_106,
        R.drawable.progress_circle_107,
        R.drawable.progress_circle_108,
        R.drawable.progress_circle_109,
        R.drawable.progress_circle_110,
        R.drawable.progress_circle_111,
        R.drawable.progress_circle_112,
        R.drawable.progress_circle_113,
        R.drawable.progress_circle_114,
        R.drawable.progress_circle_115,
        R.drawable.progress_circle_116,
        R.drawable.progress_circle_117,
        R.drawable.progress_circle_118,
        R.drawable.progress_circle_119,
        R.drawable.progress_circle_120,
        R.drawable.progress_circle_121,
        R.drawable.progress_circle_122,
        R.drawable.progress_circle_123,
        R.drawable.progress_circle_124,
        R.drawable.progress_circle_125,
        R.drawable.progress_circle_126,
        R.drawable.progress_circle_127,
        R.drawable.progress_circle_128,
        R.drawable.progress_circle_129,
        R.drawable.progress_circle_130,
        R.drawable.progress_circle_131,
        R.drawable.progress_circle_132,
        R.drawable.progress_circle_133,
        R.drawable.progress_circle_134,
        R.drawable.progress_circle_135,
        R.drawable.progress_circle_136,
        R.drawable.progress_circle_137,
        R.drawable.progress_circle_138,
        R.drawable.progress_circle_139,
        R.drawable.progress_circle_140,
        R.drawable.progress_circle_141,
        R.drawable.progress_circle_142,
        R.drawable.progress_circle_143,
        R.drawable.progress_circle_144,
        R.drawable.progress_circle_145,
        R.drawable.progress_circle_146,
        R.drawable.progress_circle_147,
        R.drawable.progress_circle_148,
        R.drawable.progress_circle_149,
        R.drawable.progress_circle_150,
        R.drawable.progress_circle_151,
        R.drawable.progress_circle_152,
        R.drawable.progress_circle_153,
        R.drawable.progress_circle_154,
        R.drawable.progress_circle_155,
        R.drawable.progress_circle_156,
        R.drawable.progress_circle_157,
        R.drawable.progress_circle_158,
        R.drawable.progress_circle_159,
        R.drawable.progress_circle_160,
        R.drawable.progress_circle_161,
        R.drawable.progress_circle_162,
        R.drawable.progress_circle_163,
        R.drawable.progress_circle_164,
        R.drawable.progress_circle_165,
        R.drawable.progress_circle_166,
        R.drawable.progress_circle_167,
        R.drawable.progress_circle_168,
        R.drawable.progress_circle_169,
        R.drawable.progress_circle_170,
        R.drawable.progress_circle_171,
        R.drawable.progress_circle_172,
        R.drawable.progress_circle_173,
        R.drawable.progress_circle_174,
        R.drawable.progress_circle_175,
        R.drawable.progress_circle_176,
        R.drawable.progress_circle_177,
        R.drawable.progress_circle_178,
        R.drawable.progress_circle_179,
        R.drawable.progress_circle_180,
    };
    /**
     * Shared by all instances and null until setResources runs; getBitmap reads it without
     * checking.
     */
    private static Resources resources = null;

    /**
     * Stores the new Resources before comparing densities, so the object is replaced even when the
     * density is unchanged. Example: calls with densityDpi 480, then 480, then 320 notify native
     * code twice, on the first and third calls. A null argument throws NullPointerException when
     * its display metrics are read, after resources has already been set to null.
     */
    public static void setResources(Resources resources2) {
        resources = resources2;
        // Compares densityDpi, the integer dpi value, not the float density scale, so a change
        // that leaves densityDpi the same does not notify native code.
        if (dpi != resources.getDisplayMetrics().densityDpi) {
            dpi = resources.getDisplayMetrics().densityDpi;
            Native_OnChangeDensity();
        }
    }

    /**
     * Returns null when no drawable comes back for the entry. Otherwise the bitmap comes from one
     * of three branches chosen by the drawable's runtime class. Only the last branch allocates a
     * new Bitmap here; the other two return a bitmap held by the drawable object.
     */
    public Bitmap getBitmap(int index) {
        Drawable drawable = a_2.a(resources, ResourceID[index], null);
        Bitmap bitmap = null;
        if (drawable == null) {
            return bitmap;
        }
        // Tested before b_2, so any BitmapDrawable always takes this branch.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof b_2) {
            // Vector drawable: render into its own cached bitmap at intrinsic size
            b_2 VectorD = (b_2) drawable;
            // The two int arguments are the drawable's own intrinsic width and height, so the
            // bitmap then read from b has the same size the generic branch below would use.
            VectorD.a(VectorD.getIntrinsicWidth(), VectorD.getIntrinsicHeight(), d.k(VectorD.a));
            bitmap = VectorD.b;
        } else {
            // Fallback for any other drawable type: paints it into a new ARGB_8888 bitmap of its
            // intrinsic size. Bitmap.createBitmap throws IllegalArgumentException when either size
            // is zero or negative, as with drawables whose intrinsic size is -1.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before draw; a fresh drawable has empty bounds and would paint
            // nothing. Stretching it to the canvas fills the whole bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Implemented in native code and invoked from setResources only when the dpi changes. It takes
     * no arguments, so the new density is not passed through this call.
     */
    private static native void Native_OnChangeDensity();
}
