/*
 * Popup that cannot take focus, tied to an anchor view, showing a PopupView built from the given
 * int values that reports a chosen index to the listener.
 */
package com.pelveno.core;

import android.view.View;
import android.widget.PopupWindow;

public final class PagePopup extends PopupWindow {
  public View anchorView;
  public PopupView content;

  public PagePopup(View view, int[] values, IndexListener indexlistener) {
    super(view.getContext());
    anchorView = view;
    setAnimationStyle(android.R.style.Animation_Dialog);
    setBackgroundDrawable(null);
    setFocusable(false);
    // Outside touches are not delivered to the popup, while touches inside it are.
    setOutsideTouchable(false);
    setTouchable(true);
    content = new PopupView(this, view.getContext(), values, null, 1, indexlistener);
    setContentView(content);
  }
}
