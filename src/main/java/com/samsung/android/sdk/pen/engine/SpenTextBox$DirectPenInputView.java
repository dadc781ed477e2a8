/*
 * Floating icon view placed beside a SpenTextBox to offer direct pen input. The constructor links
 * it to the box through a weak reference, builds show and hide animations on API 23 and above, and
 * starts it gone. show checks the box state and whether direct pen input can start, positions the
 * icon with updateLayout and reveals it; hide fades it out and removes it. Hover events track
 * whether the pen is over the icon, and a touch-down marks the box, swaps the background and asks
 * for the soft keyboard. The reflective canStartDirectPenInput lookup is shared by all instances.
 */
package com.samsung.android.sdk.pen.engine;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.samsung.android.b.a.a.a.al;
import com.samsung.android.directpeninput.SemDirectPenInput;
import com.samsung.android.sdk.pen.util.SpenControlUtil;
import com.samsung.android.sdk.pen.util.SpenEngineUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class SpenTextBox$DirectPenInputView extends View {
   /**
    * Resolved once in the static block; null when the method or the SemDirectPenInput class is
    * missing, which makes isDirectPenInputEnabled report false.
    */
   private static final Method canStartDirectPenInput;
   private AnimationSet goneAnimSet = null;
   /**
    * Weak so this view does not keep the text box reachable; stays null when constructed with no
    * box.
    */
   private WeakReference<SpenTextBox> textBox = null;
   private AnimationSet visibleAnimSet = null;

   static {
      Method method = null;

      try {
         // Looked up by reflection with a single boolean parameter; NoClassDefFoundError is caught
         // too, for runtimes without SemDirectPenInput.
         method = SemDirectPenInput.class.getDeclaredMethod("canStartDirectPenInput", new Class[]{Boolean.TYPE});
      } catch (NoSuchMethodException e) {
         e.printStackTrace();
      } catch (NoClassDefFoundError e) {
         e.printStackTrace();
      }

      canStartDirectPenInput = method;
   }

   public SpenTextBox$DirectPenInputView(Context context, SpenTextBox box) {
      super(context);
      if(box != null) {
         this.textBox = new WeakReference<>(box);
         // Animations are built only on API 23 and above; below that the sets stay null and show
         // and hide change visibility without animating.
         if(SpenEngineUtil.SDK_VERSION >= 23) {
            this.createAnimationSet();
         }

         box.mIsHoveredInputView = false;
         // Transparent, unpadded and initially gone (8).
         this.setBackgroundColor(0);
         this.setPadding(0, 0, 0, 0);
         this.setVisibility(8);
      }

   }

   /**
    * Reports false with no box, in desktop mode, when the reflective method is missing or when the
    * call throws. Otherwise it enables direct pen input on the box, opens access and invokes
    * canStartDirectPenInput(true) on the box's instance, then closes access and disables it again
    * before returning the result.
    */
   private boolean isDirectPenInputEnabled() {
      SpenTextBox box;
      boolean enabled;
      if(this.textBox == null) {
         enabled = false;
      } else {
         box = this.textBox.get();
         if(SpenEngineUtil.isDesktopMode(box.mContext)) {
            enabled = false;
         } else {
            try {
               if(canStartDirectPenInput != null) {
                  box.semSetDirectPenInputEnabled(true);
                  canStartDirectPenInput.setAccessible(true);
                  SemDirectPenInput directPenInput = box.semGetDirectPenInputInstance(true);
                  Method method = canStartDirectPenInput;
                  Object[] args = new Object[]{true};
                  enabled = (Boolean)method.invoke(directPenInput, args);
                  canStartDirectPenInput.setAccessible(false);
                  box.semSetDirectPenInputEnabled(false);
                  return enabled;
               }
            } catch (IllegalAccessException e) {
               e.printStackTrace();
            } catch (InvocationTargetException e) {
               e.printStackTrace();
            }

            enabled = false;
         }
      }

      return enabled;
   }

   @TargetApi(23)
   private void createAnimationSet() {
      this.visibleAnimSet = new AnimationSet(true);
      this.visibleAnimSet.setFillEnabled(true);
      al visibleInterpolator = new al();
      this.visibleAnimSet.setInterpolator(visibleInterpolator);
      ScaleAnimation scaleAnimation = new ScaleAnimation(0.5F, 1.0F, 0.5F, 1.0F, 1, 0.5F, 1, 0.5F);
      scaleAnimation.setDuration(300L);
      this.visibleAnimSet.addAnimation(scaleAnimation);
      AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
      fadeInAnimation.setDuration(300L);
      this.visibleAnimSet.addAnimation(fadeInAnimation);
      this.goneAnimSet = new AnimationSet(true);
      this.goneAnimSet.setFillEnabled(true);
      al goneInterpolator = new al();
      this.goneAnimSet.setInterpolator(goneInterpolator);
      AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0F, 0.2F);
      fadeOutAnimation.setDuration(140L);
      this.goneAnimSet.addAnimation(fadeOutAnimation);
   }

   protected void hide() {
      // Fade-out starts only if the view was not already gone; visibility becomes gone in either
      // case.
      if(this.getVisibility() != 8 && this.goneAnimSet != null) {
         this.startAnimation(this.goneAnimSet);
      }

      this.setVisibility(8);
   }

   @Override
   public boolean onHoverEvent(MotionEvent event) {
      SpenTextBox box = this.textBox.get();
      if(box != null) {
         switch(event.getAction()) {
         case 9:
            box.mIsTouchedDownInputView = false;
            box.mIsHoveredInputView = true;
            break;
         case 10:
            box.mIsHoveredInputView = false;
            if(!box.mIsHovered) {
               this.hide();
            }
         }
      }

      return false;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      SpenTextBox box = this.textBox.get();
      if(box != null) {
         if(event.getAction() == 0) {
            int left = box.getLeft();
            int top = box.getTop();
            int right = box.getRight();
            int bottom = box.getBottom();
            Rect boxRect = new Rect(left, top, right, bottom);
            int[] touchPoint = new int[2];
            int touchX = this.getLeft() + (int)event.getX();
            touchPoint[0] = touchX;
            int touchY = this.getTop() + (int)event.getY();
            touchPoint[1] = touchY;
            if(boxRect.contains(touchPoint[0], touchPoint[1])) {
               box.mIsTouchedDownInputView = true;
            }

            if(SpenTextBox.mDrawableTapInputView != null) {
               Drawable background = SpenTextBox.mDrawableTapInputView;
               this.setBackground(background);
            }

            this.bringToFront();
            ((InputMethodManager)this.getContext().getSystemService("input_method")).showSoftInput(box, 16);
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Shown only when there is a box, direct pen input can start and neither the box nor the icon
    * is touched down; the appear animation runs only when changing from hidden, and the icon is
    * positioned before it is made visible and raised.
    */
   protected void show() {
      SpenTextBox box = this.textBox.get();
      if(box != null && this.isDirectPenInputEnabled() && !box.mIsTouchedDown && !box.mIsTouchedDownInputView) {
         if(SpenTextBox.mDrawableHoverInputView != null) {
            Drawable background = SpenTextBox.mDrawableHoverInputView;
            this.setBackground(background);
         }

         if(this.getVisibility() != 0 && this.visibleAnimSet != null) {
            this.startAnimation(this.visibleAnimSet);
         }

         this.updateLayout();
         this.setVisibility(0);
         this.bringToFront();
      }

   }

   /**
    * Sizes the icon by the hover drawable's intrinsic width (0 without it) and places its
    * unrotated square a third of its size right of the box's left and half its size above the
    * box's top; the square's center is rotated with the box around the box's center, and the
    * top-left margins are floored at 0 and pulled back so the square ends within the parent's
    * right and bottom.
    */
   protected void updateLayout() {
      SpenTextBox box = this.textBox.get();
      if(box != null) {
         int size = 0;
         if(SpenTextBox.mDrawableHoverInputView != null) {
            size = SpenTextBox.mDrawableHoverInputView.getIntrinsicWidth();
         }

         int boxLeft = box.getLeft();
         int leftOffset = size / 3;
         int left = boxLeft + leftOffset;
         int boxTop = box.getTop();
         int topOffset = size / 2;
         int top = boxTop - topOffset;
         RectF iconRect = new RectF();
         int right = left + size;
         int bottom = top + size;
         iconRect.set(left, top, right, bottom);
         int centerX = (int)iconRect.centerX();
         int centerY = (int)iconRect.centerY();
         float boxX = box.getX();
         int boxWidth = box.getWidth();
         float pivotX = boxX + boxWidth / 2;
         float boxY = box.getY();
         int boxHeight = box.getHeight();
         float pivotY = boxY + boxHeight / 2;
         float rotation = box.getRotation();
         // Icon center rotated along with the text box
         PointF rotatePoint = SpenControlUtil.getRotatePoint(centerX, centerY, pivotX, pivotY, rotation);
         RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.getLayoutParams();
         View parent = (View)this.getParent();
         if(layoutParams != null && parent != null) {
            int marginLeft = 0;
            if((int)(rotatePoint.x - size / 2) >= 0) {
               marginLeft = (int)(rotatePoint.x - size / 2);
            }

            int marginTop = 0;
            if((int)(rotatePoint.y - size / 2) >= 0) {
               marginTop = (int)(rotatePoint.y - size / 2);
            }

            int clampedLeft;
            if(parent != null && marginLeft + size > parent.getRight()) {
               clampedLeft = parent.getRight() - size;
            } else {
               clampedLeft = marginLeft;
            }

            int clampedTop;
            if(parent != null && marginTop + size > parent.getBottom()) {
               clampedTop = parent.getBottom() - size;
            } else {
               clampedTop = marginTop;
            }

            layoutParams.leftMargin = clampedLeft;
            layoutParams.topMargin = clampedTop;
         }

      }
   }
}
