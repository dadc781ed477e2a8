/*
 * Builds the remover settings popup with two remover entries, the first one selected. It then
 * checks that the clear-all button reaches the remover listener, and that choosing a type and
 * moving the size seek bar hand the chosen entry to the change listener and to getInfo.
 * showRemoverLayout attaches both listeners after setInfo, so setup itself records no change.
 */
package com.samsung.android.sdk.pen.settingui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.spen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The remover popup as CanvasHelper.initRemoverSettingView sets it up.
 */
@RunWith(RobolectricTestRunner.class)
public class SpenSettingRemoverLayoutTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<SpenSettingRemoverInfo> changes = new ArrayList<>();
    /**
     * Counts calls to the clear-all listener; each test gets a fresh instance, so the count starts
     * at 0.
     */
    private int clears;

    private SpenSettingRemoverLayout showRemoverLayout() {
        RelativeLayout canvasLayout = new RelativeLayout(activity);
        activity.setContentView(canvasLayout);
        SpenSettingRemoverLayout layout = new SpenSettingRemoverLayout(activity, "", canvasLayout);
        canvasLayout.addView(layout);
        SpenSettingRemoverInfo[] infos = {new SpenSettingRemoverInfo(), new SpenSettingRemoverInfo()};
        infos[0].type = 0;
        infos[1].type = 1;
        // Only the second entry has a size set, so a size of 5 after the radio click shows that
        // this entry's own values were handed over.
        infos[1].size = 5;
        layout.setRemoverInfoList(infos);
        layout.setInfo(infos[0]);
        layout.setRemoverListener(() -> clears++);
        layout.setRemoverInfoChangedListener(changes::add);
        layout.setVisibility(RelativeLayout.VISIBLE);
        return layout;
    }

    @Test
    public void clearAllReachesTheListener() {
        SpenSettingRemoverLayout layout = showRemoverLayout();
        assertTrue(layout.findViewById(R.id.remover_body_erase_all).performClick());
        assertEquals(1, clears);
    }

    @Test
    public void choosingTypeAndSizeHandsTheAppThatRemover() {
        SpenSettingRemoverLayout layout = showRemoverLayout();
        assertEquals(0, changes.size());
        // The second radio button selects the entry of type 1.
        layout.findViewById(R.id.remover_radio_button_2).performClick();
        assertEquals(1, changes.get(0).type);
        assertEquals(5f, changes.get(0).size, 0f);

        ((SeekBar) layout.findViewById(R.id.remover_cutter_seekbar)).setProgress(9);
        // Progress 9 yields size 10, one more than the progress, in the last change and in getInfo
        // alike.
        SpenSettingRemoverInfo last = changes.get(changes.size() - 1);
        assertEquals(1, last.type);
        assertEquals(10f, last.size, 0f);
        assertEquals(10f, layout.getInfo().size, 0f);
        // Changing the type and size must not call the clear-all listener.
        assertEquals(0, clears);
    }
}
