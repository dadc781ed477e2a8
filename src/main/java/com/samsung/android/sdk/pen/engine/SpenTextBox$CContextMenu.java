/*
 * Null-tolerant wrapper around an optional SpenContextMenu plus a dirty flag. Each forwarding
 * method does nothing when no instance is set. getMenuHeight then returns 0 and isShowing returns
 * false, so callers need no null checks.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Rect;

class SpenTextBox$CContextMenu
{
  /**
   * Set by setDirty and cleared only by reset; this class never reads it itself.
   */
  public boolean mDirtyFlag = false;
  public SpenContextMenu mInstance = null;
  
  public void close()
  {
    if (this.mInstance != null) {
      this.mInstance.close();
    }
  }
  
  public float getMenuHeight()
  {
    if (this.mInstance != null) {
      return this.mInstance.getPopupHeight();
    }
    return 0.0F;
  }
  
  public void hide()
  {
    if (this.mInstance != null) {
      this.mInstance.hide();
    }
  }
  
  public boolean isShowing()
  {
    if (this.mInstance != null) {
      return this.mInstance.isShowing();
    }
    return false;
  }
  
  public void refresh()
  {
    if (this.mInstance != null) {
      this.mInstance.refresh();
    }
  }
  
  public void reset()
  {
    this.mDirtyFlag = false;
  }
  
  public void setDirty()
  {
    this.mDirtyFlag = true;
  }
  
  public void setInstance(SpenContextMenu instance)
  {
    // Passing null detaches the menu, after which every forwarding call becomes a no-op.
    this.mInstance = instance;
  }
  
  public void setRect(Rect rect, boolean flag)
  {
    if (this.mInstance != null) {
      this.mInstance.setRect(rect, flag);
    }
  }
  
  public void setTextSelectionRect(Rect rect)
  {
    if (this.mInstance != null) {
      this.mInstance.setTextSelectionRect(rect);
    }
  }
  
  public void show()
  {
    if (this.mInstance != null) {
      this.mInstance.show();
    }
  }
}
