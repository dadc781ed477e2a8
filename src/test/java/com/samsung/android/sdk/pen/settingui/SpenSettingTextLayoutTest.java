/*
 * Sets up the text settings popup over a canvas layout and checks two things. A size picked from
 * the font size list and a colour picked from the palette popup must reach both getInfo and the
 * canvas view's text settings. Closing the popup while its size list is open must leave nothing
 * that keeps touches from a view beneath it. Popups are found through Robolectric's latest popup
 * window, so each pick must come right after the click that opened its popup.
 */
package com.samsung.android.sdk.pen.settingui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.samsung.android.sdk.pen.settingui.pencommon.SpenCanvasUtil;
import com.samsung.android.spen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

/**
 * The text popup as CanvasHelper.initTextLayout sets it up over the canvas view.
 */
@RunWith(RobolectricTestRunner.class)
public class SpenSettingTextLayoutTest {
    @Test
    public void theSizeAndColourChosenReachTheAppAndTheCanvas() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout canvasLayout = new RelativeLayout(activity);
        activity.setContentView(canvasLayout);
        SpenSettingTextLayout layout = new SpenSettingTextLayout(activity);
        // The popup is built with an empty string and an empty map, then given its start colour
        // and the canvas that it updates.
        layout.construct(activity, "", new HashMap<>(), canvasLayout);
        SpenSettingTextInfo start = new SpenSettingTextInfo();
        start.color = 0xFF252525;
        layout.setInfo(start);
        SpenSurfaceView canvas = new SpenSurfaceView(activity);
        // With the canvas set, later picks also go to the canvas, as the asserts on
        // getTextSettingInfo show.
        layout.setCanvasView(canvas);
        canvasLayout.addView(layout);
        layout.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(layout.findViewById(R.id.text_font_size_button_click).performClick());
        // The latest popup window is the size list just opened, and its first child is the list
        // view.
        ViewGroup sizes = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) sizes.getChildAt(0)).performItemClick(null, 4, 0); // 12 pt
        assertTrue(layout.findViewById(R.id.text_color_image_view).performClick());
        View palette = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The same swatch id as in the pen popup; the test expects it to give 0xFFE53935 here too.
        assertTrue(palette.findViewById(R.id.setting_pen_color_view_4).performClick());
        shadowOf(Looper.getMainLooper()).idle();

        // The point size scales by the canvas size over 360: a canvas size of 720 would give 720 /
        // 360 * 12 = 24.
        float size = SpenCanvasUtil.getCanvasSize(activity) / 360f * 12;
        assertEquals(size, layout.getInfo().size, 0.001f);
        assertEquals(0xFFE53935, layout.getInfo().color);
        assertEquals(size, canvas.getTextSettingInfo().size, 0.001f);
        assertEquals(0xFFE53935, canvas.getTextSettingInfo().color);
    }

    @Test
    public void afterThePopupIsClosedWithItsSizeListOpenTheCanvasGetsTouchesAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout canvasLayout = new RelativeLayout(activity);
        activity.setContentView(canvasLayout);
        View canvas = new View(activity);
        int[] touches = {0};
        canvas.setOnTouchListener((v, e) -> {
            touches[0]++;
            return true;
        });
        // -1 by -1 is MATCH_PARENT, so this plain view fills the layout and a touch at its centre
        // reaches it unless some view above takes it.
        canvasLayout.addView(canvas, new RelativeLayout.LayoutParams(-1, -1));
        SpenSettingTextLayout layout = new SpenSettingTextLayout(activity);
        layout.construct(activity, "", new HashMap<>(), canvasLayout);
        canvasLayout.addView(layout);
        layout.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(layout.findViewById(R.id.text_font_size_button_click).performClick());
        // 200 ms lets the size list finish opening before the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // Closed as CanvasHelper.clearTextLayout closes it when the screen turns.
        layout.close();
        canvasLayout.removeView(layout);
        // The same wait after removal lets any delayed work from the close run before the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        float x = canvasLayout.getWidth() / 2f;
        float y = canvasLayout.getHeight() / 2f;
        // A down at the layout's centre must reach the canvas listener exactly once, so no
        // leftover view in the layout takes it.
        canvasLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals(1, touches[0]);
    }
}
