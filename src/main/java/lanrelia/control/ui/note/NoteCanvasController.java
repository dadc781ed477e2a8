/*
 * Connects a PDF note canvas to the app's touch, hover, zoom and keyboard handling. The
 * constructor takes the document, canvas, object manager and clipboard controller from the host,
 * then installs five listener objects on the canvas and a layout listener on the content view.
 * Static helpers receive the controller explicitly and read or reset its shared fields, such as
 * the swipe origin, the consumed-touch flag, the velocity tracker and the pan-retry state, so they
 * rely on events arriving in down, move, up order. Zoom limits are recomputed from screen width,
 * page width, orientation, desktop mode and multi-window state, and delayed main-looper messages
 * apply fit-width zoom after layout. Other paths open tapped links in external apps, show a paste
 * menu on empty page areas, and pan the canvas when a drag nears its edges.
 */
package lanrelia.control.ui.note;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.VelocityTracker;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.samsung.android.compat.FeatureKeyNames;
import com.samsung.android.compat.FloatingFeatureCompat;
import com.samsung.android.compat.PointerIconCompat;
import com.samsung.android.compat.PlatformFacade;
import com.samsung.android.compat.core.ClipboardHelper;
import com.samsung.android.compat.misc.LegacyClipboardHelper;
import com.samsung.android.clipboard.util.ClipboardHandler;
import com.samsung.android.compat.InputMethodCompat;
import com.samsung.android.compat.VendorModeConfig;
import com.samsung.android.sdk.pen.engine.contextmenu.SpenContextMenu;
import com.samsung.android.spdfnote.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;
import lanrelia.control.MainApp;
import lanrelia.control.core.action.ActionType;
import lanrelia.control.core.clipboard.ObjectManager;
import lanrelia.control.core.clipboard.ObjectClipboard;
import lanrelia.control.core.clipboard.ObjectUtil;
import lanrelia.control.core.note.PdfBaseHelper;
import lanrelia.control.core.note.canvas.CanvasHelper;
import lanrelia.control.core.note.canvas.CanvasMode;
import lanrelia.control.core.note.canvas.DataListener;
import lanrelia.control.core.note.canvas.HoverListener;
import lanrelia.control.core.note.canvas.MotionListener;
import lanrelia.control.core.note.canvas.TouchListener;
import lanrelia.control.core.note.canvas.ViewTouchListener;
import lanrelia.control.core.util.MultiWindowUtils;
import lanrelia.control.core.util.WeakHandler;
import lanrelia.control.ui.clipboard.ClipboardController;
import lanrelia.control.ui.clipboard.insert.ObjectSizeEditor;
import lanrelia.control.ui.note.animation.AnimationEndEffect;
import lanrelia.control.ui.note.contextmenu.HyperTextContextMenu;
import lanrelia.control.ui.note.contextmenu.NoteTouchHandler;

/**
 * Handles touch wiring between the PDF canvas, overlay UI, and text contextual menu.
 */
public final class NoteCanvasController implements Handler.Callback {

  private static final String TAG = "NoteCanvas";

  private final long longPressDelay = 400;

  private final float leftEdgeRatio = 0.05f;
  private final float rightEdgeRatio = 0.95f;

  /**
   * Host that gives access to canvas and related helpers.
   */
  NoteContext host;
  /**
   * Canvas whose zoom, hooks and surface view this controller drives; the constructor assigns it
   * only when the host already has a document.
   */
  CanvasHelper canvas;
  /**
   * Current pdf document
   */
  PdfBaseHelper note;
  /**
   * Screen width in pixels
   */
  int screenWidth;
  /**
   * Screen height in pixels
   */
  int screenHeight;
  /**
   * Touch handler from the host; the constructor gives it a zoom callback bound to this controller
   * and, when present, the end effect.
   */
  NoteTouchHandler menuController;
  /**
   * Queried on touch down for an active selection or pen writing, which decides whether the
   * sequence is consumed.
   */
  NoteStateCallback touchFilter;
  ObjectSizeEditor noteView;
  /**
   * Object manager used as the document for paste hit tests and as the refresh target during edge
   * auto pan.
   */
  ObjectManager penSession;
  /**
   * Clipboard controller whose object manager records the paste point, prepares, and returns the
   * paste menu anchors.
   */
  ClipboardController selectionPresenter;
  SharedPreferences preferences;

  int pendingPage;
  String pendingUrl;
  Object pendingTarget;
  int pendingOffset;
  int lastScrollOffset;
  /**
   * Tracks the vertical swipe speed from the top edge.
   */
  VelocityTracker velocityTracker;
  /**
   * Raw Y position of the last touch down.
   */
  float touchDownRawY;
  /**
   * Last recorded raw Y position while moving.
   */
  float lastRawY = 0;

  /**
   * Optional overscroll effect; every use here is null-checked, so a null effect just turns off
   * end-of-document feedback.
   */
  AnimationEndEffect endEffect;

  /**
   * Guards enableSmartScroll so the edge scroll regions are installed once per controller.
   */
  boolean isSmartScrollEnabled = false;
  /**
   * Listener objects created in the constructor and assigned to the canvas hooks; the two final
   * ones are created first.
   */
  private ViewTouchListener canvasListener = null;
  private HoverListener zoomListener = null;
  private MotionListener gestureListener = null;
  private final DataListener scrollStateListener;
  private final TouchListener viewportListener;

  /**
   * Indicates whether a pan triggered by edge auto scroll is in progress.
   */
  boolean isPanPending = false;

  long touchDownTime = 0;

  /**
   * Wall-clock time of the latest pan request made by handleEdgeAutoScroll; cleared by
   * resetLastPanTime.
   */
  long lastPanTime = 0;
  /**
   * Recomputed at the start of each handleEdgeAutoScroll call: true when the zoomed page is
   * taller, or wider, than the display.
   */
  private boolean isVerticalOverflow;
  private boolean isHorizontalOverflow;
  /**
   * Retry count for panning pdf view while the input method is shown
   */
  int panRetryCount = 0;
  int keyboardHeight;
  int visibleHeight;
  /**
   * Last configuration
   */
  Configuration lastConfiguration = null;
  /**
   * Display metrics
   */
  private final DisplayMetrics displayMetrics = new DisplayMetrics();
  /**
   * Last touch position and start of the current swipe, used for the end effect.
   */
  float lastTouchX = 0;
  float lastTouchY = 0;
  float swipeStartX = 0;
  float swipeStartY = 0;
  /**
   * Vertical swipe direction: 0 none, 1 up, 2 down.
   */
  int swipeDirection = 0;
  int zoomLimit = 100;
  /**
   * Handler instance to handle message
   */
  WeakHandler messageHandler = new WeakHandler(Looper.getMainLooper(), this);
  /**
   * Set while the current touch sequence is consumed by the controller
   */
  boolean touchConsumed = false;
  /**
   * Default landscape zoom ratio
   */
  private float landscapeDefaultZoom;

  /**
   * Clears the touch-down timestamp and returns the new value, 0; the value argument is not read.
   */
  static long resetTouchDownTime(NoteCanvasController controller, long value) {
    controller.touchDownTime = 0L;
    return 0L;
  }

  /**
   * Shows the page end effect when swiping past the first or last page.
   */
  static void handleEndEffectTouch(NoteCanvasController controller, MotionEvent event) {
    // Compares the unmasked action, so multi-pointer actions such as a second finger going down
    // fall to the default branch.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // The first pointer's down point becomes both the last position and the swipe origin.
        controller.lastTouchX = event.getX(0);
        controller.lastTouchY = event.getY(0);
        controller.swipeStartX = controller.lastTouchX;
        controller.swipeStartY = controller.lastTouchY;
        break;
      case MotionEvent.ACTION_UP:
        if (controller.endEffect != null) {
          // Lifting lets the effect release whatever it is showing.
          controller.endEffect.onRelease();
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // Only while the whole page width fits on the canvas.
        if (controller.note.getPageWidth() <= controller.canvas.getCanvasWidth() / controller.canvas.getZoomRatio()) {
          // Worked case for the guard above: a 1080 px canvas at zoom 1.5 shows 720 page units, so
          // a page 700 wide qualifies and one 800 wide does not.
          float x = event.getX(0);
          float y = event.getY(0);
          float dx = x - controller.lastTouchX;
          float dy = y - controller.lastTouchY;
          // Direction state machine: on a reversal the swipe origin moves to the previous point,
          // so distances measure only the current leg; e.g. moving down then up restarts the
          // origin where the upward motion began.
          if (controller.swipeDirection == 0 && dy > 0.0f) {
            controller.swipeDirection = 2;
          } else if (controller.swipeDirection == 0 && dy < 0.0f) {
            controller.swipeDirection = 1;
          } else if (controller.swipeDirection == 2 && dy < 0.0f) {
            controller.swipeDirection = 1;
            controller.swipeStartX = controller.lastTouchX;
            controller.swipeStartY = controller.lastTouchY;
          } else if (controller.swipeDirection == 1 && dy > 0.0f) {
            controller.swipeDirection = 2;
            controller.swipeStartX = controller.lastTouchX;
            controller.swipeStartY = controller.lastTouchY;
          }
          // Positive distanceX means the finger is now left of the swipe origin; negative means
          // right of it.
          float distanceX = controller.swipeStartX - x;
          float distanceY = controller.swipeStartY - y;
          if (controller.endEffect != null) {
            // Left-right mode is turned off on every move and back on only when dragging left on
            // the last page or right on the first page.
            controller.endEffect.setTurnOnEndEffectLeftRight(false);
            if (dx < 0.0f && controller.note.getPageIndex() + 1 == controller.note.getPageCount()
                || dx > 0.0f && controller.note.getPageIndex() - 1 < 0) {
              controller.endEffect.setTurnOnEndEffectLeftRight(true);
            }
          }
          // A leftward drag fires once it is more than 75 px from the origin and is either purely
          // horizontal, beyond 200 px, or steeper than 0.7 in x over y; e.g. distanceX 100 with
          // distanceY 50 gives ratio 2 and reports code 2003.
          if (distanceX > 75.0f && dx < 0.0f
              && (distanceY == 0.0f || distanceY != 0.0f
              && (distanceX > 200.0f || distanceX < 200.0f && Math.abs(distanceX / distanceY) > 0.7f))) {
            if (controller.endEffect != null) {
              controller.endEffect.onEdgeDrag(2003, distanceX, event);
            }
          } else if (-distanceX > 75.0f && dx > 0.0f
              && (distanceY == 0.0f || distanceY != 0.0f
              && (-distanceX > 200.0f || -distanceX < 200.0f && Math.abs(distanceX / distanceY) > 0.7f))
              && controller.endEffect != null) {
            controller.endEffect.onEdgeDrag(2004, -distanceX, event);
          }
          // The last point advances on every qualifying move so dx stays per-event, while the
          // swipe origin changes only on direction reversals.
          controller.lastTouchX = x;
          controller.lastTouchY = y;
        }
        break;
      default:
        break;
    }
  }

  /**
   * Hides overlay views while the touch moves over them and shows them again when it ends.
   */
  static void handleToolbarOverlap(NoteCanvasController controller, MotionEvent event, View view) {
    // Applies outside view mode, and when pen-only mode is on, only to events whose first pointer
    // is not a finger.
    if (controller.canvas.canvasMode != CanvasMode.CANVAS_MODE_VIEW
        && (!controller.canvas.penOnlyEnabled || event.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER)) {
      NoteActionBar overlay;
      if (controller.host != null) {
        overlay = controller.host.getNoteActionBar();
      } else {
        overlay = null;
      }
      // The unmasked action is compared here too, so secondary-pointer events are ignored.
      switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          // On lift or cancel, each overlay that the move branch hid is faded back in and its
          // hidden flag cleared; the page counter is restored only when a navigation bar exists.
          if (overlay != null) {
            if (overlay.toolBar.getVisibility() == View.INVISIBLE && overlay.toolbarHidden) {
              overlay.toolBar.startAnimation(overlay.fadeInAnim);
              overlay.toolBar.setVisibility(View.VISIBLE);
              overlay.toolBar.requestLayout();
              overlay.toolbarHidden = false;
            }
            if (overlay.navigationBar != null && overlay.navigationHidden) {
              overlay.navigationBar.startAnimation(overlay.fadeInAnim);
              overlay.navigationBar.setVisibility(View.VISIBLE);
              overlay.navigationBar.requestLayout();
              overlay.navigationHidden = false;
            }
            if (overlay.pageCountView != null && overlay.pageIndicatorHidden
                && overlay.navigationBar != null) {
              overlay.pageCountView.startAnimation(overlay.fadeInAnim);
              overlay.pageCountView.setVisibility(View.VISIBLE);
              overlay.pageCountView.requestLayout();
              overlay.pageIndicatorHidden = false;
            }
          }
          break;
        case MotionEvent.ACTION_MOVE: {
          // Raw screen coordinates are used because each overlay is tested with isPointInView
          // against its own on-screen bounds.
          float rawY = event.getRawY();
          float rawX = event.getRawX();
          if (overlay != null) {
            // Each visible overlay under the pointer fades out and is flagged, and those flags
            // tell the up branch which ones to restore.
            if (overlay.toolBar.getVisibility() == View.VISIBLE && overlay.toolBar.isToolbarShown()
                && NoteActionBar.isPointInView(rawX, rawY, overlay.toolBar)) {
              overlay.toolbarHidden = true;
              overlay.toolBar.startAnimation(overlay.fadeOutAnim);
              overlay.toolBar.setVisibility(View.INVISIBLE);
            }
            if (overlay.navigationBar != null && NoteActionBar.isPointInView(rawX, rawY, overlay.navigationBar)
                && overlay.navigationBar.getVisibility() == View.VISIBLE) {
              overlay.navigationHidden = true;
              overlay.navigationBar.startAnimation(overlay.fadeOutAnim);
              overlay.navigationBar.setVisibility(View.INVISIBLE);
            }
            if (overlay.pageCountView != null && NoteActionBar.isPointInView(rawX, rawY, overlay.pageCountView)
                && overlay.pageCountView.getVisibility() == View.VISIBLE) {
              overlay.pageIndicatorHidden = true;
              overlay.pageCountView.startAnimation(overlay.fadeOutAnim);
              overlay.pageCountView.setVisibility(View.INVISIBLE);
            }
          }
          break;
        }
        default:
          break;
      }
    }
  }

  /**
   * Resets the hover icon and enables smart scroll near the canvas edges once.
   */
  static void enableSmartScroll(NoteCanvasController controller, View view, MotionEvent event, boolean unused) {
    // Runs once: after the flag is set, further calls return at once, so later surface size
    // changes do not resize the regions.
    if (controller.canvas != null && !controller.isSmartScrollEnabled) {
      if (event != null) {
        // A failure to reset the pointer icon is swallowed so the scroll regions are still
        // installed.
        try {
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            PointerIconCompat.setPointerIcon(view, MainApp.getAppContext(), event.getToolType(0), PointerIcon.TYPE_DEFAULT);
          } else {
            PointerIconCompat.setPointerIcon(view, MainApp.getAppContext(), event.getToolType(0), PointerIcon.TYPE_DEFAULT);
          }
        } catch (RuntimeException e) {
        }
      }
      // Regions are the outer 5% strips; e.g. a 2000 by 1200 surface gets left 0 to 100, right
      // 1900 to 2000, top 0 to 60 and bottom 1140 to 1200 px.
      int width = controller.canvas.surfaceView.getWidth();
      int height = controller.canvas.surfaceView.getHeight();
      Rect leftRegion = new Rect();
      leftRegion.set(0, 0, (int) (width * 0.05f), height);
      Rect rightRegion = new Rect();
      rightRegion.set((int) (width * 0.95f), 0, width, height);
      Rect topRegion = new Rect();
      topRegion.set(0, 0, width, (int) (height * 0.05f));
      Rect bottomRegion = new Rect();
      bottomRegion.set(0, (int) (height * 0.95f), width, height);
      controller.canvas.surfaceView.setHorizontalSmartScrollEnabled(true, leftRegion, rightRegion, 500, 1000);
      controller.canvas.surfaceView.setVerticalSmartScrollEnabled(true, topRegion, bottomRegion, 500, 1000);
      controller.isSmartScrollEnabled = true;
    }
  }

  /**
   * Delegates to openExternalApp; the target argument is not passed on.
   */
  static void openLink(NoteCanvasController controller, String text, int type, Object target) {
    controller.openExternalApp(text, type);
  }

  /**
   * These reset helpers let other classes clear the controller's edge-pan state; each ignores its
   * argument and returns the value it stored.
   */
  static boolean resetPanPending(NoteCanvasController controller, boolean value) {
    controller.isPanPending = false;
    return false;
  }

  static int resetPanRetryCount(NoteCanvasController controller, int value) {
    controller.panRetryCount = 0;
    return 0;
  }

  static long resetLastPanTime(NoteCanvasController controller, long value) {
    controller.lastPanTime = 0L;
    return 0L;
  }

  /**
   * Decides whether the touch sequence is consumed, hiding the context menu on touch down.
   */
  static boolean handleSelectionTouch(NoteCanvasController controller, MotionEvent event) {
    // Consumption is decided at down and held for the sequence: an active selection sets it,
    // dismissing an idle setting panel clears it, and pen writing, checked last, sets it again.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        if (controller.touchFilter.isSelectionActive()) {
          controller.touchConsumed = true;
        }
        if (controller.canvas.isSettingViewShown() && !controller.canvas.isAnySettingActive()) {
          controller.canvas.hideSettingViews();
          controller.touchConsumed = false;
        }
        if (controller.touchFilter.isPenWriting()) {
          controller.touchConsumed = true;
        }
        break;
      case MotionEvent.ACTION_UP:
        // Up returns true once and clears the flag, so the next sequence starts unconsumed; other
        // actions return the flag set at down.
        if (controller.touchConsumed) {
          controller.touchConsumed = false;
          return true;
        }
        break;
      default:
        break;
    }
    return controller.touchConsumed;
  }

  /**
   * Leaves full screen when a fast downward swipe starts near the top edge.
   */
  static boolean handleTopEdgeSwipe(NoteCanvasController controller, MotionEvent event) {
    boolean handled = false;
    // The toolbar's top margin is both the start zone limit and the required pull distance.
    int topMargin = (int) controller.host.getHostActivity().getResources()
        .getDimension(R.dimen.tool_bar_layout_common_margin_top);
    // Created lazily on the first event and recycled on up, so the tracker normally spans one
    // gesture.
    if (controller.velocityTracker == null) {
      controller.velocityTracker = VelocityTracker.obtain();
    }
    controller.velocityTracker.addMovement(event);
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        controller.touchDownRawY = event.getRawY();
        controller.lastRawY = controller.touchDownRawY;
        break;
      case MotionEvent.ACTION_UP:
        controller.velocityTracker.recycle();
        controller.velocityTracker = null;
        break;
      case MotionEvent.ACTION_MOVE: {
        // Units of 10 ms, so the 30 in the check below means 30 px per 10 ms, or 3000 px per
        // second.
        controller.velocityTracker.computeCurrentVelocity(10);
        int pointerId = event.getPointerId(0);
        float yVelocity = controller.velocityTracker.getYVelocity(pointerId);
        // With a 60 px margin, down must be at raw Y 40 or less, and one move must then go at
        // least 60 px down from the previous move at over 30 px per 10 ms to show all controls.
        if (controller.touchDownRawY <= topMargin / 1.5f) {
          float rawY = event.getRawY();
          float deltaY = rawY - controller.lastRawY;
          if (deltaY > 0.0f && deltaY >= topMargin && Math.abs(yVelocity) > 30.0f) {
            controller.host.getNoteActionBar().showAllControls();
            handled = true;
          }
          controller.lastRawY = rawY;
        }
        break;
      }
      default:
        break;
    }
    return handled;
  }

  /**
   * Computes the paste menu anchor for a touch on an empty spot inside the page.
   */
  static void preparePasteMenu(NoteCanvasController controller, MotionEvent event) {
    // Starts empty, so the menu is skipped when no clipboard check finds data and the platform
    // facade is ready.
    boolean isClipboardEmpty = true;
    if (controller.note != null && controller.penSession != null && controller.canvas != null) {
      ObjectClipboard pasteHelper = controller.selectionPresenter.objectManager;
      int x = (int) event.getX();
      int y = (int) event.getY();
      // The touch point is stored on the clipboard object, in view coordinates, before prepare is
      // called.
      pasteHelper.pastePoint = new PointF(event.getX(), event.getY());
      if (controller.selectionPresenter != null && controller.selectionPresenter.objectManager.prepare()) {
        ObjectManager objectManager = controller.penSession;
        // Converts the view point to page coordinates; the menu proceeds only if the hit test
        // finds no object there, the canvas is not in view mode, nothing is selected and text mode
        // is off.
        PointF pagePoint = ObjectUtil.toNotePoint(new PointF(x, y), objectManager.document);
        if (objectManager.document.getPageDoc().findObjectAtPosition(255, pagePoint.x, pagePoint.y).size() <= 0
            && controller.canvas.canvasMode != CanvasMode.CANVAS_MODE_VIEW
            && controller.note.getSelectedObjectCount() == 0
            && !controller.host.getNoteActionBar().textModeActive) {
          if (!controller.host.getNoteActionBar().isControlsHidden()) {
            controller.host.getNoteActionBar().showAllControls();
          }
          if (controller.selectionPresenter != null) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            boolean isInsidePage;
            if (controller.note != null && controller.canvas != null) {
              // In portrait at zoom 1 or more the touch counts as inside without measuring;
              // otherwise it must lie within the frame start inset from every screen edge, e.g.
              // frame start (100, 50) on 1920 by 1080 accepts raw x 100 to 1820 and raw y 50 to
              // 1030.
              if (controller.canvas.getZoomRatio() >= 1.0f
                  && controller.host.getHostActivity().getResources().getConfiguration().orientation
                  == Configuration.ORIENTATION_PORTRAIT) {
                isInsidePage = true;
              } else {
                DisplayMetrics metrics = new DisplayMetrics();
                controller.host.getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Also refreshes the controller's stored screen size as a side effect.
                controller.screenHeight = metrics.heightPixels;
                controller.screenWidth = metrics.widthPixels;
                PointF frameStart = controller.canvas.surfaceView.getFrameStartPosition();
                isInsidePage = frameStart == null || !(rawX < frameStart.x
                    || rawX > controller.screenWidth - frameStart.x || rawY < frameStart.y
                    || rawY > controller.screenHeight - frameStart.y);
              }
            } else {
              isInsidePage = false;
            }
            if (isInsidePage) {
              ClipboardController toolbar = controller.selectionPresenter;
              ClipboardManager clipboardManager;
              // Without a ready facade, the system clipboard's primary clip decides; otherwise, or
              // when that service is missing, one of three device-specific helpers is queried for
              // text-format data.
              if (!PlatformFacade.isReady(toolbar.context)
                  && (clipboardManager = (ClipboardManager) toolbar.context.getSystemService(Context.CLIPBOARD_SERVICE)) != null) {
                if (clipboardManager.hasPrimaryClip()) {
                  isClipboardEmpty = false;
                }
              } else {
                PlatformFacade clipboardCompat = toolbar.samsungClipboard;
                if (VendorModeConfig.isOldDevice()) {
                  ClipboardHandler providerClipboard = clipboardCompat.spenImpl;
                  // With the vendor clipboard service, a missing service counts as not empty.
                  isClipboardEmpty = providerClipboard.service != null && !providerClipboard.service.hasData(PlatformFacade.formatText);
                } else if (VendorModeConfig.isNewDevice()) {
                  LegacyClipboardHelper semClipboard = clipboardCompat.hoveringImpl;
                  if (!LegacyClipboardHelper.isClipboardExSupported()) {
                    if (semClipboard.clipboardManager.hasPrimaryClip()) {
                      isClipboardEmpty = false;
                    }
                  } else if (semClipboard.clipboardEx.getData(PlatformFacade.formatText) != null) {
                    isClipboardEmpty = false;
                  }
                } else {
                  ClipboardHelper legacyClipboard = clipboardCompat.experienceImpl;
                  if (!ClipboardHelper.isClipboardExSupported()) {
                    if (legacyClipboard.clipboardManager.hasPrimaryClip()) {
                      isClipboardEmpty = false;
                    }
                  } else if (legacyClipboard.clipboardEx.getData(PlatformFacade.formatText) != null) {
                    isClipboardEmpty = false;
                  }
                }
              }
              ArrayList<Rect> anchorRects;
              // When the facade is not ready, the menu is requested whatever the clipboard holds.
              if (isClipboardEmpty && PlatformFacade.isReady(toolbar.context)) {
                anchorRects = null;
              } else {
                anchorRects = toolbar.objectManager.showPasteMenu(x, y);
              }
              new ArrayList<ActionType>().add(ActionType.TYPE_PASTE);
              PointF docPoint = ObjectUtil.toNotePoint(new PointF(x, y), controller.note);
              if (anchorRects != null) {
                // A rect with left and top at the page-coordinate point, and right and bottom 0,
                // is appended to the anchors that showPasteMenu returned.
                anchorRects.add(new Rect((int) docPoint.x, (int) docPoint.y, 0, 0));
                // The paste menu is the view's context menu over the touch point (the event is in
                // the page frame: the frame start goes back on); its Paste puts the copied objects
                // at the anchor rects.
                if (objectManager.contextMenu == null) {
                  // Created once per object manager and reused by later taps.
                  objectManager.contextMenu = new SpenContextMenu(controller.canvas.surfaceView,
                      new PasteMenuListener(controller.host.getNoteActionBar()));
                }
                PointF start = controller.canvas.surfaceView.getFrameStartPosition();
                // Zero-size rect at the touch point shifted by the frame start; e.g. touch (200,
                // 300) with frame start (40, 0) anchors at (240, 300).
                objectManager.contextMenu.showContextMenu(new RectF(x + start.x, y + start.y, x + start.x, y + start.y));
              }
            }
          }
        }
      }
    }
  }

  /**
   * Constructs the controller and wires listeners.
   */
  public NoteCanvasController(NoteContext host, AnimationEndEffect effect) {
    // The document and canvas come from the host before updateMinZoom and the queued zoom messages
    // use them; those messages run 50 ms later on the main looper, after the constructor returns.
    this.scrollStateListener = new CanvasActionListener(this);
    this.viewportListener = new ButtonTouchHandler(this);
    this.endEffect = effect;
    this.host = host;
    if (this.host.getNoteDocument() != null) {
      note = this.host.getNoteDocument();
      canvas = this.host.getNoteCanvas();
      updateMinZoom(host.getHostActivity().getResources().getConfiguration().orientation);
      // Fit the page width in a multi-window that is not scaled.
      if (MultiWindowUtils.isInMultiWindow(host.getHostActivity()) && !MultiWindowUtils.isScaledWindow(true, host.getHostActivity())) {
        if (messageHandler != null) {
          messageHandler.sendEmptyMessageDelayed(5, 50);
        }
      }

      /** Adjust zoom and min/max zoom based on current multi-window size */
      if (MultiWindowUtils.isInMultiWindow(this.host.getHostActivity()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // On API 24 and up in multi-window, message 7 is queued after message 5 with the same
        // delay, so when both are queued its zoom is applied last.
        messageHandler.sendEmptyMessageDelayed(7, 50);
      }
      this.landscapeDefaultZoom = this.note.getLandscapeDefaultRatio();
      Logger.logDebug(TAG, "mLandScapeDefaultZoomRatio: " + this.landscapeDefaultZoom);
    }
    this.penSession = this.host.getObjectManager();
    this.selectionPresenter = this.host.getClipboardController();

    final View rootView = this.host.getContentView();
    if (rootView != null) {
      rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
    }
    // A copy, so later updates to the live resources configuration do not change this snapshot.
    lastConfiguration = new Configuration(this.host.getHostActivity().getResources().getConfiguration());

    this.menuController = this.host.getTouchHandler();
    this.menuController.zoomCallback = new ZoomChangeListener(this);
    if (endEffect != null) {
      this.menuController.endEffect = endEffect;
    }
    this.canvasListener = new CanvasTouchListener(this);
    this.zoomListener = new TouchEventListener(this);
    this.gestureListener = new MotionEventListener(this);
    // Five canvas hooks are replaced; each listener was constructed with this controller.
    this.canvas.viewTouchListener = this.canvasListener;
    this.canvas.hoverHelper = this.zoomListener;
    this.canvas.motionListener = this.gestureListener;
    this.canvas.touchHelper = this.viewportListener;
    this.canvas.dataListener = this.scrollStateListener;
  }

  /**
   * Used to get the screen width .
   *
   * @return screen width
   */

  final int getScreenWidth() {
    // Uses real display metrics, including system decorations, on API 24 and up outside
    // multi-window; otherwise getMetrics, which gives the app's usable display area.
    int screenW;
    final DisplayMetrics dm = new DisplayMetrics();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !MultiWindowUtils.isInMultiWindow(host.getHostActivity())) {
      host.getHostActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
    } else {
      host.getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    screenW = dm.widthPixels;

    Logger.logDebug(TAG, "getScreenWidth screenW = " + screenW);
    return screenW;
  }

  /**
   * Caches the fit-to-page zoom used by canvas refresh logic.
   */
  private void refreshZoom() {
    // Stores the document's fit ratio, computed with argument false, as the canvas cached zoom
    // without changing the current zoom.
    if (canvas == null || note == null) {
      return;
    }
    canvas.cachedZoom = note.getFitRatio(false);
  }

  @Override
  public final boolean handleMessage(Message msg) {
    // Returns true for every message except 7 with no host, which returns false.
    switch (msg.what) {
      case 5:
        // Multi-window: set zoom based on canvas width.
        if (canvas != null) {
          // Fit-width zoom; e.g. a 1200 px canvas over a 600-unit page gives ratio 2.0.
          float ratio = ((float) canvas.getCanvasWidth() / note.getPageWidth());

          canvas.setZoom(0, 0, ratio);
        }
        break;
      case 6:
        applyZoomOnRotation(msg.arg1);
        break;
      case 7: {
        if (host == null) {
          return false;
        }

        // Desktop mode: zoom fits the screen width and max is three times that, with
        // maxZoomPercent set before toCanvasScale and the result capped at 3; e.g. screen 1920
        // over page 960 gives zoom 2 and max 6 before scaling.
        int screenW = getScreenWidth();
        int pageWidth = note.getPageWidth();
        if (Common.isDesktopModeEnabled(getAppContext())) {
          float ratio = (screenW * 1.0f) / pageWidth;

          float maxRatio = ((screenW * 3.0f) / pageWidth);
          canvas.maxZoomPercent = 100;

          float adjustedRatio = canvas.toCanvasScale(maxRatio);

          canvas.setMaxZoom(adjustedRatio > 3 ? 3 : adjustedRatio);

          Logger.logInfo(TAG, "N_MULTIWINDOW_UPDATE  [ratio] " + ratio);
          Logger.logInfo(TAG, "N_MULTIWINDOW_UPDATE  [maxRation] " + maxRatio);
          Logger.logInfo(TAG, "N_MULTIWINDOW_UPDATE  [adjustedRatio] " + adjustedRatio);
          canvas.setZoom(0, 0, ratio);
          break;
        }

        // Outside desktop mode only a screen no wider than the page changes zoom; e.g. screen 720
        // over page 960 gives zoom 0.75 and max 2.25 before scaling.
        if (screenW <= note.getPageWidth()) {
          float ratio = (screenW * 1.0f) / note.getPageWidth();

          float maxRatio = ((screenW * 3.0f) / note.getPageWidth());
          canvas.maxZoomPercent = 100;

          canvas.setMaxZoom(canvas.toCanvasScale(maxRatio));
          canvas.setZoom(0, 0, ratio);
        }
        break;
      }
      default:
        break;
    }
    return true;
  }

  void openExternalApp(String htmlValue, int linkType) {
    Activity hostActivity = host.getHostActivity();
    // The menu is built to read back its arguments; the integer type there picks the action, and
    // any branch that finds no handler leaves isActionSuccessful false, which shows the toast.
    HyperTextContextMenu actionMenu = HyperTextContextMenu.newInstance(linkType, htmlValue, hostActivity);

    boolean isPhoneSupported = HyperTextContextMenu.menuContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    boolean isActionSuccessful = false;
    HyperTextContextMenu httpLinkController = actionMenu;
    Bundle arguments = httpLinkController.getArguments();
    // Missing arguments fall back to an empty bundle, giving type 0 and empty text, which matches
    // no case and ends in the toast.
    if (arguments == null)
      arguments = Bundle.EMPTY;

    int type = arguments.getInt("type");
    httpLinkController.hyperText = arguments.getString("text", "");
    switch (type) {
      case 3:
        String httpLink = httpLinkController.hyperText;
        PackageManager pm = HyperTextContextMenu.menuContext.getPackageManager();
        String packageName = HyperTextContextMenu.menuContext.getPackageName();
        /* If url doesn't start with http:// or
         * https://, prepend http://.
         */

        final String HTTP = "http://";
        final String HTTPS = "https://";
        String desiredUrl;

        if (!httpLink.startsWith(HTTP) && !httpLink.startsWith(HTTPS)) {
          desiredUrl = HTTP + httpLink;
        } else {
          desiredUrl = httpLink;
        }
        final Intent ourIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(desiredUrl));
        ourIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        // The browser application id extra is set to this app's package name.
        ourIntent.putExtra("com.android.browser.application_id", packageName);
        ourIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        // Opens only if some activity resolves the browsable view intent, and the action receives
        // the corrected link text when one is returned, not desiredUrl.
        List<ResolveInfo> infoList = pm.queryIntentActivities(ourIntent, 0);

        if (infoList.size() > 0) {
          String correctedHyperTextUrl = HyperTextContextMenu.getCorrectedHyperTextUrl(httpLinkController.hyperText);
          if (correctedHyperTextUrl != null) {
            httpLinkController.hyperText = correctedHyperTextUrl;
          }
          HyperTextContextMenu.openUrlAction.execute(hostActivity, httpLinkController.hyperText);
          isActionSuccessful = true;
        }
        break;
      case 1:
        // Mail links need one of three hard-coded mail packages to be installed.
        if (Common.isPackageInstalled(HyperTextContextMenu.menuContext, "com.samsung.android.email.ui") || Common.isPackageInstalled(HyperTextContextMenu.menuContext, "com.samsung.android.email.provider") || Common.isPackageInstalled(HyperTextContextMenu.menuContext, "com.google.android.gm")) {
          HyperTextContextMenu.sendEmailAction.execute(hostActivity, httpLinkController.hyperText);
          isActionSuccessful = true;
        }

        break;
      case 2:
        // Phone numbers go to the call action on devices with telephony; otherwise to add-contact,
        // if the configured contacts package, defaulting to the platform contacts app, is
        // installed.
        if (isPhoneSupported) {
          HyperTextContextMenu.callAction.execute(hostActivity, httpLinkController.hyperText);
          isActionSuccessful = true;
        } else if (Common.isPackageInstalled(HyperTextContextMenu.menuContext, FloatingFeatureCompat.getFeatureString("SEC_FLOATING_FEATURE_CONTACTS_CONFIG_PACKAGE_NAME", "com.android.contacts"))) {
          HyperTextContextMenu.addContactAction.execute(hostActivity, httpLinkController.hyperText);
          isActionSuccessful = true;
        }
        break;

      case 4:
        // Event text goes to the calendar package named by the floating feature, defaulting to the
        // platform calendar app.
        if (Common.isPackageInstalled(HyperTextContextMenu.menuContext, FloatingFeatureCompat.getFeatureString("SEC_FLOATING_FEATURE_CALENDAR_CONFIG_PACKAGE_NAME", "com.android.calendar"))) {
          HyperTextContextMenu.addEventAction.execute(hostActivity, httpLinkController.hyperText);
          isActionSuccessful = true;
        }
        break;
      case 5:
        // Map links are refused while Common.isKnoxMode is true, and need a hard-coded maps
        // package.
        if (!Common.isKnoxMode(HyperTextContextMenu.menuContext) && Common.isPackageInstalled(HyperTextContextMenu.menuContext, "com.google.android.apps.maps")) {
          HyperTextContextMenu.goToMapsAction.execute(hostActivity, httpLinkController.hyperText);
          isActionSuccessful = true;
        }
        break;
    }

    if (!isActionSuccessful) {
      Toast.makeText(HyperTextContextMenu.menuContext, R.string.string_no_applications_to_perform_this_action, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Returns true for a stylus event while the pen hovering system setting is on.
   */
  static boolean isPenInputEnabled(Context ctx, MotionEvent motionEvent) {
    // Reads the system setting named by penHoveringKey, defaulting to 0, meaning off, when absent;
    // only the first pointer's tool type is checked.
    final String ENABLE_MODE = FeatureKeyNames.penHoveringKey;
    int mode = Settings.System.getInt(ctx.getContentResolver(), ENABLE_MODE, 0);
    boolean enabled = mode != 0;
    return motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS && enabled;
  }

  /**
   * Updates the canvas zoom lower limit rules based on orientation.
   *
   * @param orientation current device orientation
   */

  final void updateMinZoom(int orientation) {
    if (note != null)
    {
      // Every minimum scales the width ratio and is converted with toCanvasScale before
      // setMinZoom; e.g. non-desktop portrait with a portrait page, screen 1080 and page 1200
      // gives ratio 0.9 and minimum 0.72.
      float minZoom = 0.8f;
      float desktopModeMinZoom = 0.57f;
      int screenWidth = getScreenWidth();
      int pageWidth = note.getPageWidth();
      float ratio = (screenWidth * 1.0f) / pageWidth;

      if (Common.isDesktopModeEnabled(getAppContext())) {
        ratio = (screenWidth * 1.0f) / pageWidth;
        if (MultiWindowUtils.isInMultiWindow(host.getHostActivity())) {
          float portraitPortraitDefaultZoom = 0.80f;
          if (note.isLandscape()) {
            if (orientation != Configuration.ORIENTATION_PORTRAIT && (!note.isLandscape() || !MultiWindowUtils.isInMultiWindow(host.getHostActivity()))) {
              minZoom = ratio * portraitPortraitDefaultZoom;
              Log.d(TAG, "minZoomChangeInTemplateMode LAND_isLandscapeTemplate: " + minZoom);
            } else {
              // For a landscape page, the minimum is 57% of ratio, or 50% when isLandscapeDefault
              // is false.
              float multiWindowLandScapeDefaultZoom = 0.57f;
              if (!Common.isLandscapeDefault(host.getHostActivity())) {
                multiWindowLandScapeDefaultZoom = 0.5f;
              }
              minZoom = ratio * multiWindowLandScapeDefaultZoom;
              Log.d(TAG, "minZoomChangeInTemplateMode PORTRAIT_isLandscapeTemplate: " + minZoom);
            }
          } else {
            // A portrait page in landscape takes aspect times ratio, e.g. page 600 by 800 with
            // ratio 2 gives 1.5; in portrait it takes 80% of ratio.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
              minZoom = (float) note.getPageWidth() / note.getPageHeight() * ratio;
              Log.d(TAG, "minZoomChangeInTemplateMode LAND_isPortraitTemplate: " + minZoom);
            } else {
              minZoom = ratio * portraitPortraitDefaultZoom;
              Log.d(TAG, "minZoomChangeInTemplateMode PORTRAIT_isPortraitTemplate: " + minZoom);
            }
          }
        } else {
          // Desktop mode outside multi-window uses 57% of ratio in any orientation.
          minZoom = ratio * desktopModeMinZoom;
        }
      } else {
        // Non-desktop: portrait starts at 80% of ratio; a landscape page in landscape outside
        // multi-window keeps the plain 0.8 default.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
          minZoom = 0.80f * ratio;
        }
        if (!note.isLandscape()) {
          if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            // A portrait page in landscape uses its width over height regardless of screen size,
            // e.g. 600 by 800 gives 0.75.
            minZoom = (float) note.getPageWidth() / note.getPageHeight();
          }
        } else {
          // A landscape page in portrait or in multi-window overrides the earlier value with 57%
          // or 50% of ratio.
          if (orientation == Configuration.ORIENTATION_PORTRAIT || MultiWindowUtils.isInMultiWindow(host.getHostActivity())) {
            if (Common.isLandscapeDefault(host.getHostActivity())) {
              minZoom = ratio * 0.57f;
            } else {
              minZoom = ratio * 0.5f;
            }
          }
        }
      }

      canvas.setMinZoom(canvas.toCanvasScale(minZoom));
      Logger.logDebug(TAG, "minZoomChangeInTemplateMode : " + minZoom);
    } else {
      Logger.logError(TAG, "minZoomChangeInTemplateMode() ,mNote is null");
    }
  }

  /**
   * Applies the correct zoom ratio after device rotation.
   *
   * @param orientation new screen orientation
   */

  void applyZoomOnRotation(int orientation) {
    // Only writes canvas.cachedZoom; it never calls setZoom itself.
    if (note == null || canvas == null) {
      Logger.logError(TAG, "changeNoteScreenInCanvas() ,mNote is null");
      return;
    }

    float currentZoom = canvas.getZoomRatio();
    // With isLandscapeDefault, a page matching the new orientation keeps its zoom raised to at
    // least 0.8, e.g. 0.6 becomes 0.8; a mismatched orientation leaves the cache untouched.
    if (Common.isLandscapeDefault(host.getHostActivity())) {
      if (note.isLandscape()) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
          if (currentZoom < 0.8f) {
            currentZoom = 0.8f;

          }
          canvas.cachedZoom = currentZoom;
        }
      } else {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
          if (currentZoom < 0.8f) {
            currentZoom = 0.8f;
          }
          canvas.cachedZoom = currentZoom;
        }
      }
    } else {
      if (!note.isLandscape()) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
          // Exact float equality with the stored landscape default; a match re-caches the fit
          // ratio instead of the current zoom.
          if (currentZoom == landscapeDefaultZoom) {
            refreshZoom();
            return;
          }
          canvas.cachedZoom = currentZoom;
        } else {
          // A zoom of 1.0, within 1e-7, counts as untouched and re-caches the fit ratio; any other
          // zoom is kept.
          if (Math.abs(currentZoom - 1.0f) < 0.0000001) {
            refreshZoom();
            return;
          }
          canvas.cachedZoom = currentZoom;
        }
      } else {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
          if (Math.abs(currentZoom - 1.0f) < 0.0000001) {
            refreshZoom();
            return;
          }
          canvas.cachedZoom = currentZoom;
        } else {
          // A landscape page turned to landscape caches 1.0 for small zooms, e.g. 0.75 becomes
          // 1.0, while 0.9 is kept.
          if (currentZoom <= 0.8f) {
            currentZoom = 1.0f;
            canvas.cachedZoom = currentZoom;
            return;
          }
          canvas.cachedZoom = currentZoom;
        }
      }
    }
  }
  final boolean handleEdgeAutoScroll(View v, MotionEvent event, float dx, float dy, PointF curr, Rect rect) {
    InputMethodManager imm = (InputMethodManager) host.getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Returns whether this move may pan: true when the zoomed page overflows the display, except
    // while retries wait for the input method.
    boolean panOnScroll = false;
    try {
      final int AUTO_PAN_EDGE_WIDTH = 80;
      final int AUTO_PAN_EDGE_HEIGHT = 100;
      // Cleared first, so the flags describe only this call.
      isHorizontalOverflow = isVerticalOverflow = false;

      if (displayMetrics != null) {
        host.getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (Common.isLandscapeDefault(host.getHostActivity())) {
          // In landscape-default mode the zoom is truncated to two decimals before comparison,
          // e.g. 1.239 becomes 1.23.
          BigDecimal bd = new BigDecimal(canvas.getZoomRatio());
          bd = bd.setScale(2, BigDecimal.ROUND_DOWN);
          float ratio = (float) Double.parseDouble(bd.toString());
          if (displayMetrics.heightPixels < note.getPageHeight() * ratio) {
            isVerticalOverflow = true;
            panOnScroll = true;
          }
          if (displayMetrics.widthPixels < note.getPageWidth() * ratio) {
            isHorizontalOverflow = true;
            panOnScroll = true;
          }
        } else {
          if (displayMetrics.heightPixels < note.getPageHeight() * canvas.getZoomRatio()) {
            isVerticalOverflow = true;
            panOnScroll = true;
          }

          if (displayMetrics.widthPixels < note.getPageWidth() * canvas.getZoomRatio()) {
            isHorizontalOverflow = true;
            panOnScroll = true;
          }
        }
      }

      if (panOnScroll) {

        // Both edges are tested only when dx is positive; the pointer's x against rect picks the
        // direction, e.g. with rect right at 1000, x above 920 adds 10 to curr.x.
        if (isHorizontalOverflow && dx > 0.0f) {
          if (event.getX() > (rect.right - AUTO_PAN_EDGE_WIDTH)) {
            curr.x += 10.0f;
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
              // On API 24 exactly, the drag icon is set on the overlay view instead of v.
              canvas.handleDragEvent(canvas.getOverlayView(), event, PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            } else {
              canvas.handleDragEvent(v, event, PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            }
          } else if (event.getX() < (rect.left + AUTO_PAN_EDGE_WIDTH)) {
            curr.x -= 10.0f;
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
              canvas.handleDragEvent(canvas.getOverlayView(), event, PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            } else {
              canvas.handleDragEvent(v, event, PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            }
          }
        }
        // Vertical counterpart with a 100 px band, e.g. rect bottom 800 means y above 700 adds 10
        // to curr.y.
        if (isVerticalOverflow && dy > 0) {
          if (event.getY() > (rect.bottom - AUTO_PAN_EDGE_HEIGHT)) {
            curr.y += 10.0f;
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
              canvas.handleDragEvent(canvas.getOverlayView(), event, PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            } else {
              canvas.handleDragEvent(v, event, PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            }
          } else if (event.getY() < (rect.top + AUTO_PAN_EDGE_HEIGHT)) {
            curr.y -= 10.0f;
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
              canvas.handleDragEvent(canvas.getOverlayView(), event, PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            } else {
              canvas.handleDragEvent(v, event, PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            }
          }
        } else {
          // When vertical panning does not apply, the API 24 path resets the overlay's icon to
          // default.
          if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            canvas.handleDragEvent(canvas.getOverlayView(), event, PointerIcon.TYPE_DEFAULT);
          }
        }
      } else {
        panOnScroll = false;
      }
      // Strictly inside the inner box the default icon returns; e.g. rect 0 to 1000 by 0 to 800
      // means x between 80 and 920 and y between 100 and 700.
      if (event.getY() < (rect.bottom - AUTO_PAN_EDGE_HEIGHT)
              && event.getY() > (rect.top + AUTO_PAN_EDGE_HEIGHT)
              && event.getX() < (rect.right - AUTO_PAN_EDGE_WIDTH)
              && event.getX() > (rect.left + AUTO_PAN_EDGE_WIDTH)) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
          canvas.handleDragEvent(canvas.getOverlayView(), event, PointerIcon.TYPE_DEFAULT);
        } else {
          canvas.handleDragEvent(v, event, PointerIcon.TYPE_DEFAULT);
        }
      }

      // A missing surface pan, or one equal to curr, means nothing moved: a pending pan ends, the
      // retry count resets and the frame buffer is refreshed.
      if ((canvas.surfaceView.getPan() == null)
              || ((canvas.surfaceView.getPan().x == curr.x)
              && (canvas.surfaceView.getPan().y == curr.y))) {
        if (isPanPending) {
          isPanPending = false;
          panRetryCount = 0;
          canvas.refreshFrameBuffer();
        }
      } else {
        // Otherwise the pan time is stamped; while the input method shows, up to 10 calls return
        // false without refreshing, and after that, or with no keyboard, the refresh listener runs
        // and the pan is marked pending.
        lastPanTime = System.currentTimeMillis();

        if (InputMethodCompat.isInputMethodShown(host.getHostActivity(), imm) && panRetryCount < 10) {
          panRetryCount++;
          panOnScroll = false;
        } else {
          if (penSession != null) {
            ObjectManager engine = penSession;
            if (engine.refreshListener != null) {
              engine.refreshListener.onRefresh();
            }
          }
          isPanPending = true;
        }
      }
    } catch (RemoteException e) {
    }
    return panOnScroll;
  }
  /**
   * Application context used for the desktop-mode checks in the zoom code.
   */
  static Context getAppContext() {
    return MainApp.getAppContext();
  }
}
