/*
 * Builds the pen settings popup inside an activity, gives it a two-pen list, then clicks a pen, a
 * colour swatch and a size preview in turn, checking what the change listener received and what
 * getInfo reports. The main looper is idled after the popup is shown so that its posted work runs
 * before the clicks.
 */
package com.samsung.android.sdk.pen.settingui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;
import com.samsung.android.spen.R;

import lanrelia.control.core.util.PenPaletteData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The pen popup as CanvasHelper.initPenSettingView and SettingsOverlay set it up (the app calls it
 * SpenSettingPenLayout).
 */
@RunWith(RobolectricTestRunner.class)
public class SpenSettingPenInfoSelectorTest {
    private static final String PRELOAD = "com.samsung.android.sdk.pen.pen.preload.";

    private static SpenSettingUIPenInfo pen(String name, int color) {
        SpenSettingUIPenInfo info = new SpenSettingUIPenInfo();
        info.name = PRELOAD + name;
        info.color = color;
        // Every pen starts at size level 25, so a level of 100 later can only come from the
        // preview click.
        info.sizeLevel = 25;
        return info;
    }

    @Test
    public void choosingPenColourAndSizeHandsTheAppThatPen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout canvasLayout = new RelativeLayout(activity);
        List<SpenSettingUIPenInfo> changes = new ArrayList<>();
        activity.setContentView(canvasLayout);
        // The same PenPaletteData object fills both provider parameters of the constructor.
        PenPaletteData provider = new PenPaletteData(activity, 0);
        SpenSettingPenInfoSelector layout = new SpenSettingPenInfoSelector(activity, canvasLayout, provider, provider);
        canvasLayout.addView(layout);
        ArrayList<SpenSettingUIPenInfo> list = new ArrayList<>();
        list.add(pen("FountainPen", 0xFF0338D0));
        list.add(pen("Pencil2", 0xFF252525));
        layout.setPenInfoList(list);
        assertTrue(layout.isValidPenInfo(list.get(0)));
        // A pen that is not in the list just given is not valid.
        assertFalse(layout.isValidPenInfo(pen("Beautify", 0xFF000000)));
        layout.setInfo(list.get(0));
        // The listener is attached after setInfo, so the first recorded change is the Pencil2
        // click, not the starting pen.
        layout.setPenInfoChangedListener(changes::add);
        layout.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();

        // Pen buttons carry the full pen class name as their tag.
        assertTrue(layout.findViewWithTag(PRELOAD + "Pencil2").performClick());
        assertTrue(layout.findViewById(R.id.setting_pen_color_view_4).performClick());
        assertTrue(layout.findViewById(R.id.preview5).performClick());

        SpenSettingUIPenInfo last = changes.get(changes.size() - 1);
        assertEquals(PRELOAD + "Pencil2", last.name);
        assertEquals(0xFFE53935, last.color);
        assertEquals(100, last.sizeLevel);
        // The first change is the pen switch alone, carrying Pencil2's own colour from the list
        // before the swatch click replaced it.
        assertEquals(PRELOAD + "Pencil2", changes.get(0).name);
        assertEquals(0xFF252525, changes.get(0).color);
        assertEquals(last.color, layout.getInfo().color);
    }
}
