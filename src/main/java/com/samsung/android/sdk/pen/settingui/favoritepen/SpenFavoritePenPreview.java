/*
 * A frame layout that shows one favorite pen. It inflates an item layout that holds a pen image
 * and a stroke preview, and setPenInfo then fills both from a pen info object. The pen's class
 * name chooses the drawable for the image, and the pen's name, size level and color set up the
 * preview. setPenInfo works only after construction, because the views it looks up come from the
 * inflated layout.
 */
package com.samsung.android.sdk.pen.settingui.favoritepen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;
import com.samsung.android.sdk.pen.settingui.pencommon.SpenPenPreviewV2;
import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.spen.R;

public class SpenFavoritePenPreview extends FrameLayout {
    public SpenFavoritePenPreview(Context context) {
        this(context, null);
    }

    public SpenFavoritePenPreview(Context context, AttributeSet set) {
        super(context, set);

        // Inflating with this view as the root attaches the item views as children, so the
        // findViewById lookups in setPenInfo can find them.
        View.inflate(getContext(), R.layout.setting_favorite_item_view, this);
    }

    public void setPenInfo(SpenSettingUIPenInfo info) {
        View penView = findViewById(R.id.favorite_pen);
        SpenPenPreviewV2 previewView = (SpenPenPreviewV2) findViewById(R.id.favorite_preview);

        setPenResource(penView, info.name);
        setPenPreview(previewView, info);
    }

    private void setPenResource(View penView, String penName) {
        // Zero means no match, so a name outside the listed pen classes leaves the pen image
        // unchanged.
        int penResourceId = 0;

        switch (penName) {
            case "com.samsung.android.sdk.pen.pen.preload.FountainPen":
                penResourceId = R.drawable.note_brush_01;
                break;
            case "com.samsung.android.sdk.pen.pen.preload.BrushPen":
                penResourceId = R.drawable.note_brush_06;
                break;
            case "com.samsung.android.sdk.pen.pen.preload.ObliquePen":
                penResourceId = R.drawable.note_brush_02;
                break;
            case "com.samsung.android.sdk.pen.pen.preload.Marker":
                penResourceId = R.drawable.note_brush_05;
                break;
            case "com.samsung.android.sdk.pen.pen.preload.InkPen":
                penResourceId = R.drawable.note_brush_04;
                break;
            // All three pencil variants use the same drawable.
            case "com.samsung.android.sdk.pen.pen.preload.Pencil":
            case "com.samsung.android.sdk.pen.pen.preload.Pencil2":
            case "com.samsung.android.sdk.pen.pen.preload.Pencil3":
                penResourceId = R.drawable.note_brush_03;
                break;
        }

        if (penResourceId != 0 && penView != null) {
            // The image helper is opened for this one background change and closed right after it.
            SPenUtilImage image = new SPenUtilImage(getContext(), "", 1.0f);
            image.setSprViewBackground(penView, penResourceId);
            image.close();
        }
    }

    private void setPenPreview(SpenPenPreviewV2 previewView, SpenSettingUIPenInfo info) {
        if (previewView == null || info == null) {
            return;
        }

        // invalidate then asks the view to redraw with the new type, size and color.
        previewView.setInfo(info.name, info.sizeLevel);
        previewView.setPenColor(info.color);
        previewView.invalidate();
    }
}
