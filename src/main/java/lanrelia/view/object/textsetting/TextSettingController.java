package lanrelia.view.object.textsetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.settingui.SpenSettingTextLayout;
import com.samsung.android.spdfnote.R;

import lanrelia.control.core.note.listener.TextContextListener;

/**
 * TextSettingController class<br>
 * Handling show/hide for TextSetting controller for PDFNote<br>
 * <br>
 * 
 * 
 */
public final class TextSettingController {
    /**
     * Container holding every view.
     */
    ViewGroup container;
    /**
     * Text layout to handle specific style for text box.
     */
    public SpenSettingTextLayout textLayout = null;
    /**
     * Listener to init text layout.
     */
    public TextContextListener listener = null;
    /**
     * Flag to check currently available or not.
     */
    public boolean visible = false;
    /**
     * Task to show layout.
     */
    public Runnable showRunnable = new TextSettingShowTask(this);

    /**
     * TextSettingController.<br>
     * Constructor.<br>
     * @param contextView View to reference for rootView
     * @param context <p>Application's environment.</p>
     * @param tContextListener listener for further action
     */
    public TextSettingController(final View contextView, final Context context, final TextContextListener tContextListener) {
        // The container must exist in the root view's hierarchy. Clearing it keeps a single text
        // layout inside.
        container = contextView.getRootView().findViewById(R.id.textSettingLayoutContainer);
        container.removeAllViews();
        // This constructor inflates at once; the other defers inflation to a posted task, leaving
        // textLayout null until then.
        inflateLayout(context, container);
        listener = tContextListener;
    }

    /**
     * TextSettingController.<br>
     * Constructor.<br>
     * @param contextView View to reference for rootView
     * @param context <p>Application's environment.</p>
     * @param tContextListener listener for further action
     * @param show To show layout or hide
     * @param info SpenSettingTextInfo
     */
    public TextSettingController(final View contextView, final Context context, final TextContextListener tContextListener, final boolean show, final SpenSettingTextInfo info) {
        container = contextView.getRootView().findViewById(R.id.textSettingLayoutContainer);
        container.removeAllViews();
        listener = tContextListener;

        // The container's parameters must be RelativeLayout ones; null parameters leave the size
        // untouched.
        final RelativeLayout.LayoutParams container_layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        if (container_layoutParams != null) {
            if (show) {
                // Layout parameter heights are in pixels, so this is 40 px.
                container_layoutParams.height = 40;
            } else {
                container_layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            container.setLayoutParams(container_layoutParams);
        }
        // Posted so inflation and listener setup run later on the container's thread.
        container.post(new TextSettingOpenTask(this, context, info, show));
    }

    void inflateLayout(final Context context, final ViewGroup layout) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a root, so layout_ attributes on the XML root are dropped; addView
        // supplies default parameters.
        textLayout = (SpenSettingTextLayout) inflater.inflate(R.layout.note_text_toolbar_layout, null);
        // Every call adds another view, which is why both constructors clear the container first.
        layout.addView(textLayout);
    }

    /**
     * isShowing<br>
     * Show current available view.
     *
     * @return boolean <br>
     */
    public final boolean isShowing() {
        if (textLayout != null && textLayout.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * show<br>
     * Show layout after 100 milliseconds.
     */
    public final void show() {
        // The tooltip is enabled at once and the layout appears 100 ms later. listener must be
        // non-null.
        container.postDelayed(showRunnable, 100);
        listener.setToolTipEnabled(true);
    }

    /**
     * hide<br>
     * Hide layout.
     */
    public final void hide() {
        container.removeCallbacks(showRunnable);
        if (textLayout != null) {
            // A new task is posted on each call; it checks textLayout again because destroy may
            // run first.
            textLayout.postDelayed(new TextSettingHideTask(this), 10);
        }
    }

    /**
     * destroy<br>
     * Destroy layout.
     */
    public final void destroy() {
        // After this, posted show and hide tasks find textLayout null and do nothing.
        if (textLayout != null) {
            textLayout.setAnimation(null);
            textLayout.close();
            textLayout = null;
        }
    }
}
