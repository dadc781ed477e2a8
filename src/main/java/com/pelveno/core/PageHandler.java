/*
 * Dispatches messages on the handler's looper, reading arg1 as a message id and arg2 as a page
 * number or value, and updates the shared DocumentState and PdfView: progress, error messages, the
 * password prompt, renderer creation and restoring a saved position, work after a page is drawn
 * such as search and thumbnails, and redraw decisions. Messages bound to a page are dropped when
 * arg2 is not the current page, and most ids after 3 do nothing until id 3 has set pageReady. view
 * and state must be set before messages arrive.
 */
package com.pelveno.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;

import com.b.a.a.geometry.MoveCallback;
import com.b.a.a.geometry.Position;
import com.b.a.a.geometry.XYRect;
import com.b.a.print.DocumentState;
import com.b.a.print.PdfView;
import com.b.a.print.UiUtils;

import java.util.Vector;

public final class PageHandler extends Handler implements MoveCallback {
  public PdfView view;
  public DocumentState state;
  /**
   * Time of the last throttled refresh for id 6; id 7 resets it to 0 so the next id 6 refreshes at
   * once.
   */
  private long lastUpdateTime;

  public final void handleMessage(Message msg) {
    int id = msg.arg1;
    // For page-bound ids this is the page number; otherwise it is a value, passed to showMessage
    // by id 1 and to updateProgress by id 6.
    int pageid = msg.arg2;

    // page-bound messages for another page are ignored
    if (((id == 10)
        || (id == 15)
        || (id == 7)
        || (id == 9)
        || (id == 12)
        || (id == 17)
        || (id == 18))
              && (pageid != state.pageNumber)) {
      return;
    }

    // An OutOfMemoryError in any branch is caught below and reported like a load failure.
    try {
      if (id == 1) {
        state.loadFailed = true;
        view.updateProgress(-1);
        UiUtils.showMessage(view.getContext(), pageid, true);
        view.invalidate();
      } else if (id == 4) {
        new PasswordDialog(view.getContext(), view).show();
      } else if (id == 5) {
        state.renderer.setDirty(true);
        view.updateProgress(-1);
        UiUtils.showMessage(view.getContext(), ResourceIds.getString("pdflib_err_loading_page"), false);
        view.invalidate();
      } else if (id == 14) {
        state.renderer.setDirty(true);
        view.updateProgress(-1);
        UiUtils.showMessage(view.getContext(), ResourceIds.getString("pdflib_err_out_of_memory"), false);
        view.invalidate();
      } else if (id == 2) {
        // Progress is set to 0 only when arg2 is 0.
        if (pageid == 0) {
          view.updateProgress(0);
        }
      } else if (id == 6) {
        view.updateProgress(pageid);
        // Refresh is skipped under custom zoom, during a search or when renderer orientation is 1,
        // and otherwise runs at most once per 500 ms; with the last refresh at 1000 ms, a message
        // at 1400 ms is ignored and one at 1501 ms refreshes and becomes the new mark.
        if ((!state.customZoom)
            && 
            (!view.getFindManager().searching)
            &&
            (!(state.renderer.orientation == 1))) {
          long tick = System.currentTimeMillis();
          if (tick - lastUpdateTime > 500) {
            lastUpdateTime = tick;
            state.renderer.setDirty(false);
            // A cached page only needs a redraw; otherwise the renderer draws it.
            if (state.document.isPageCached())
              view.invalidate();
            else
              state.renderer.render(null, state.renderMode, null, true);
          }
        }
      } else if (id == 7) {
        lastUpdateTime = 0;
        if ((!state.customZoom) && (state.document.isPageCached())) {
          state.renderer.setDirty(false);
          view.invalidate();
        }
      } else if (id == 3) {
        ConfigRecord rec = null;
        DisplayMetrics metrics;

        // A saved record is looked up only when restoring is enabled and the document has a key; a
        // record whose page id exceeds the page count is dropped so no stale position is restored.
        if ((state.restoreState) && (state.documentKey != null)) {
          DocumentRegistry store = DocumentRegistry.open(view.getContext());
          String key = state.documentKey;
          rec = DocumentRegistry.find(store, key);
          if (rec != null)
            if (rec.id > state.getTotalPages())
              rec = null;
            else
              state.savedPage = rec.savedPage;
        }
        // The renderer is created once; later id 3 messages reuse it and keep its size.
        if (state.renderer == null) {
          metrics = new DisplayMetrics();
          Activity a = (Activity) view.getContext();
          Display d = a.getWindowManager().getDefaultDisplay();
          d.getMetrics(metrics);
          // A reported height of 1232 is replaced by 1280 before the renderer is built.
          if (metrics.heightPixels == 1232)
            metrics.heightPixels = 1280;
          state.renderer = new PageRenderer(this, state.document, metrics.widthPixels, metrics.heightPixels,
              view.getScreenDPI(), view.getScrollbarWH(), state.savedPage, state.pageStyle, state.pageTheme,
              view.getBackgroundColor(), view.getBackgroundDrawable(), view.settings.renderOptions);
          state.renderer.setSize(view.getWidth(), view.getHeight());
        }
        // Set before navigation so the ids handled after the empty branch below start working.
        state.pageReady = true;

        Position pos = null;
        boolean flag = true;
        // Defaults to the current page, or page 1 when pageNumber is 0 or less.
        int gotoPage = state.pageNumber > 0 ? state.pageNumber : 1;
        if (rec != null) {
          gotoPage = rec.id;
          // With the visible flag the record restores a custom zoom, taking the zoom from rotation
          // and the position from width and height; without it rotation values 0, 1 and 2 become
          // the zoom level directly, and any other value is raised to at least the renderer
          // minimum, so -1 with a minimum of 3 gives 3.
          if (rec.visible) {
            state.customZoom = true;
            state.savedZoom = rec.rotation;
            state.zoomState.sendEvent(6, new Position(rec.width, rec.height), 0);
          } else {
            state.customZoom = false;
            if (rec.rotation == 0)
              state.zoomLevel = 0;
            else if (rec.rotation == 1)
              state.zoomLevel = 1;
            else if (rec.rotation == 2)
              state.zoomLevel = 2;
            else
              state.zoomLevel = Math.max(rec.rotation, state.renderer.getMinimumZoom());
            flag = false;
            pos = new Position(rec.width, rec.height);
          }
        } else {
          // Without a record the zoom level comes from the view's orientation.
          state.zoomLevel = view.getOrientationZoomLevel();
        }
        view.goToPage(gotoPage, pos, flag, true);
      } else if (!state.pageReady) ;
      else if (id == 10) {
        // Marks that the page has been drawn, which the id 15 and 9 branch checks before notifying
        // the document.
        state.drawn = true;
        if (state.customZoom) {
          view.applyZoomState(true, state.savedZoom, null, 0);
          state.renderer.setDirty(true);
          state.renderer.render(null, state.renderMode, view.getPageMsg(), true);
        } else {
          view.applyPendingNavigation();
          view.resumeSpeech();
          view.startAutoScroll();
          view.invalidate();
        }
        SearchController fm = view.getFindManager();
        // A pending search for this page is kept only if running findMatches again finds the same
        // number of results and the saved index is still in range; for example 4 stored and 4
        // found with index 2 is kept, while 3 found resets the search.
        if ((fm.pendingReset) && (fm.searchPage == state.pageNumber)) {
          boolean reset = false;
          String text = fm.searchText;
          if (!((text == null) || (text.length() <= 0) || (fm.results == null) || (fm.resultIndex < 0))) {
            int i1 = fm.results.size();
            int i2 = fm.findMatches(text);
            if ((i1 == i2) && (fm.resultIndex < i2)) {
              fm.searching = true;
              fm.pendingReset = false;
              reset = true;
            }
          }
          if (!reset) {
            fm.reset();
          }
        } else if ((fm.searching) && (fm.searchPage != state.pageNumber)) {
          String text = fm.searchText;
          if (!(text == null))
            if (fm.direction == 1)
              fm.findNext(text);
            else if (fm.direction == 2) {
              fm.findPrevious(text);
            }
        }
        if ((view.annotations != null) && (view.pendingPage != state.pageNumber)) {
          view.pendingPage = state.pageNumber;
        }
      } else if ((id == 15) || (
          id == 9)) {
        if (id == 15)
          state.searchRequested = true;
        if (id == 9)
          state.searchRequestedAll = true;
        view.updateProgress(100);
        Vector links = state.document.getPageLinks(state.pageNumber, false);
        int linkCount = links == null ? 0 : links.size();

        // A render marked dirty is forced when a search runs, the page has links or annotations,
        // or a search of all pages was requested.
        boolean flag2 = ((view.getFindManager().searching) ||
            (state.document.hasPageLinks(state.pageNumber))) ||
            (state.document.hasAnnotations(state.pageNumber)) ||
            (state.searchRequestedAll);

        // A link count above the renderer's maxCount also renders, but with the dirty flag false.
        if ((flag2) || (linkCount > state.renderer.maxCount)) {
          state.renderer.setDirty(flag2);
          state.renderer.render(null, state.renderMode, view.getPageMsg(), true);
        } else {
          Vector annots;
          // Otherwise the page renders only when the view holds at least one annotation item.
          boolean flag3 = (view.annotations != null)
              && ((annots = view.annotations.getItems()) != null)
              && (annots.size() > 0);
          if (flag3) {
            state.renderer.setDirty(flag2);
            state.renderer.render(null, state.renderMode, view.getPageMsg(), true);
          }
        }
        if (id == 15) {
          DisplayMetrics metrics = new DisplayMetrics();
          Activity a = (Activity) view.getContext();
          Display d = a.getWindowManager().getDefaultDisplay();
          d.getMetrics(metrics);

          // Saves a thumbnail from the renderer's thumbnail rectangle together with the screen
          // size.
          state.document.savePageThumbnail(state.pageNumber,
              state.renderer.thumbX, state.renderer.thumbY, state.renderer.thumbWidth, state.renderer.thumbHeight,
              metrics.widthPixels, metrics.heightPixels, state.customZoom);
        }
        // Before the first id 10 the document is notified with 3 for this page and handling stops.
        if (!state.drawn) {
          state.document.notifyPage(3, state.pageNumber, state.customZoom);
          return;
        }
      } else if (id == 12) {
        view.invalidate();
      } else if (id == 17) {
        state.needsRefresh = true;
        view.startAutoScroll();
      } else if (id == 18) {
        view.invalidate();
      } else if (id == 16) {
        // Ignored under custom zoom; a page other than the renderer's current one redraws only
        // when its rectangle overlaps the viewport, comparing y ranges in horizontal layout and x
        // ranges otherwise, with touching edges counting as overlap: a viewport at x 100 to 500
        // overlaps a page at 480 to 900 but not one starting at 510.
        if (!state.customZoom) {
          boolean flag = true;
          int j = state.renderer.currentPage;
          if (pageid != j) {
            XYRect rect = new XYRect(state.renderer.offset.x, state.renderer.offset.y,
                state.renderer.viewWidth, state.renderer.viewHeight);
            XYRect rect1 = state.renderer.pageRect(pageid);
            if (state.renderer.isHorizontal()) {
              if (rect1.y > rect.y + rect.height) {
                flag = false;
              } else if (rect1.y + rect1.height < rect.y) {
                flag = false;
              } else {
                flag = true;
              }
            }else if (rect1.x > rect.x + rect.width) {
              flag = false;
            } else if (rect1.x + rect1.width < rect.x) {
              flag = false;
            } else {
              flag = true;
            }
          }
          if (flag) {
            state.renderer.setDirty(true);
            view.postInvalidate();
          }
        }
      }
    } catch (OutOfMemoryError e) {
      state.loadFailed = true;
      view.updateProgress(-1);
      UiUtils.showMessage(view.getContext(), ResourceIds.getString("pdflib_err_out_of_memory"), false);
      view.invalidate();
    }
  }

  /**
   * Posts the move as a message with what 1; handleMessage reads arg1 as the id, so the first
   * argument selects the branch and the second is taken as the page or value.
   */
  public final void onMove(int arg1, int arg2) {
    if (view != null) {
      Message message = new Message();
      message.what = 1;
      message.arg1 = arg1;
      message.arg2 = arg2;
      sendMessage(message);
    }
  }

  public final boolean isActive() {
    // False when no state is attached.
    return state != null ? state.active : false;
  }
}
