/*
 * Drives the canvas view with synthetic touch gestures on a fresh page and checks the page's
 * objects, its history and captured pixels. setUp gives each test a 1000 by 1400 page in a view
 * laid out at the same size at zoom 1, so screen and page coordinates match until a test changes
 * zoom or pan. drag turns coordinate pairs into a down, moves and an up, and drawStroke uses it to
 * lay the stroke that most tests start from.
 */
package com.samsung.android.sdk.pen.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The view through the calls that CanvasHelper, PdfBaseHelper and the app's listeners make: a
 * page as big as the view at zoom 1, the tool of tool type 1 (the finger) set as CanvasHelper's
 * modes set it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpenSurfaceViewTest {
    private static final int RED = 0xFFFF0000;
    private static final int GREEN = 0xFF00FF00;
    private final Context context = RuntimeEnvironment.getApplication();
    private SpenPageDoc page;
    private SpenSurfaceView view;

    @Before
    public void setUp() {
        page = new SpenNoteDoc(context, 1000, 1400).appendPage(1000, 1400);
        view = new SpenSurfaceView(context);
        // Measuring and laying out the view at the page's size gives the 1:1 mapping that the
        // tests' coordinates rely on.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1400);
        view.setPageDoc(page, true);
        view.setZoom(0, 0, 1.0f);
        SpenSettingUIPenInfo pen = new SpenSettingUIPenInfo();
        pen.name = "com.samsung.android.sdk.pen.pen.preload.InkPen";
        pen.color = RED;
        // Size 10 makes the stroke wide enough that a pixel just off its line is still red, while
        // one 60 pixels away is not.
        pen.size = 10;
        view.setPenSettingInfo(pen);
    }

    private void drag(float... xy) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is ACTION_DOWN, the last ACTION_UP and any pair between them
            // ACTION_MOVE, so a two-pair call is a tap; since i steps by 2, each event is stamped
            // 20 ms after the one before.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private SpenObjectStroke drawStroke() {
        // Tool type 1 with action 2 draws; the gesture repeats its end point so the up lands where
        // the last move did, giving a stroke from (100,200) to (500,200).
        view.setToolTypeAction(1, 2);
        drag(100, 200, 300, 200, 500, 200, 500, 200);
        return (SpenObjectStroke) page.getObjectList(1).get(0);
    }

    @Test
    public void penGestureAddsOneStrokeInThePenColourThatUndoAndRedoTakeAndBring() {
        SpenObjectStroke stroke = drawStroke();
        assertEquals(1, page.getObjectCount(true));
        assertEquals(RED, stroke.getColor());
        Bitmap captured = view.capturePage(1.0f);
        // At zoom 1 the capture is in page pixels: (300,200) lies on the stroke, (480,201) within
        // its width, and (300,260), 60 pixels below, shows the background.
        assertEquals(RED, captured.getPixel(300, 200));
        assertEquals(RED, captured.getPixel(480, 201));
        assertEquals(page.getBackgroundColor(), captured.getPixel(300, 260));

        // The view is handed what page.undo returns, and the next capture shows the background
        // where the stroke was.
        view.updateUndo(page.undo());
        assertEquals(0, page.getObjectCount(true));
        assertEquals(page.getBackgroundColor(), view.capturePage(1.0f).getPixel(300, 200));
        view.updateRedo(page.redo());
        assertEquals(1, page.getObjectCount(true));
        assertEquals(RED, view.capturePage(1.0f).getPixel(300, 200));
    }

    @Test
    public void removerTakesTheStrokesItCrossesInOneUndoStep() {
        drawStroke();
        // Still in drawing mode, this lays a second stroke along y 900.
        drag(100, 900, 500, 900, 500, 900);
        view.setToolTypeAction(1, 4);
        // A vertical remover pass at x 300 crosses only the first stroke, leaving the one at y
        // 900.
        drag(300, 100, 300, 300, 300, 300);
        assertEquals(1, page.getObjectCount(true));
        assertEquals(900, page.getObjectList(1).get(0).getRect().top, 0.01f);

        // This pass runs at x 50, 50 pixels left of where the second stroke starts, so it touches
        // nothing.
        drag(50, 850, 50, 950, 50, 950);
        assertEquals("a remover passing by leaves the stroke", 1, page.getObjectCount(true));

        // One undo brings the count back to 2, restoring what the first remover pass took.
        view.updateUndo(page.undo());
        assertEquals(2, page.getObjectCount(true));
    }

    @Test
    public void lassoAroundAStrokeSelectsItAndDraggingTheControlMovesIt() {
        SpenObjectStroke stroke = drawStroke();
        view.setToolTypeAction(1, 6);
        // A closed loop around the stroke's box, ending where it began.
        drag(50, 150, 550, 150, 550, 250, 50, 250, 50, 150);
        assertEquals(1, page.getSelectedObjectCount());
        assertTrue(page.getSelectedObject().contains(stroke));
        assertTrue(view.getControl().isShown());

        // Starting inside the selection at (300,200) and ending at (350,260) moves the stroke by
        // (50,60): its rect goes from left 100, top 200 to left 150, top 260.
        drag(300, 200, 320, 230, 350, 260, 350, 260);
        RectF moved = stroke.getRect();
        assertEquals(150, moved.left, 0.01f);
        assertEquals(260, moved.top, 0.01f);
        assertEquals(RED, view.capturePage(1.0f).getPixel(350, 260));

        // Undoing the move hides the selection control and puts the rect back.
        view.updateUndo(page.undo());
        assertFalse(view.getControl().isShown());
        assertEquals(100, stroke.getRect().left, 0.01f);
        assertEquals(200, stroke.getRect().top, 0.01f);
    }

    @Test
    public void zoomAndPanPlaceTouchesWhereTheAppMapsThemAndAreReported() {
        float[] zoom = new float[3];
        view.setZoomListener((panX, panY, ratio) -> {
            zoom[0] = panX;
            zoom[1] = panY;
            zoom[2] = ratio;
        });
        // Setting zoom and then pan must leave the listener holding the final pan and ratio.
        view.setZoom(0, 0, 2.0f);
        view.setPan(new PointF(100, 200));
        assertEquals(new PointF(100, 200), view.getPan());
        assertEquals(100, zoom[0], 0.01f);
        assertEquals(200, zoom[1], 0.01f);
        assertEquals(2.0f, zoom[2], 0.01f);
        // ObjectUtil.toNotePoint: page = screen / zoom + pan.
        SpenObjectStroke stroke = drawStroke();
        // Traced: (100,200) / 2 + (100,200) = (150,300) and (500,200) / 2 + (100,200) = (350,300);
        // the rect is the points' bounds, so top equals bottom.
        assertEquals(new RectF(150, 300, 350, 300), stroke.getRect());

        view.setPan(new PointF(900, -50));
        // At zoom 2 the 1000-wide view shows 500 page units, so pan x tops out at 1000 - 500 =
        // 500, and pan y cannot go below 0.
        assertEquals("the pan stops at the page's edges", new PointF(500, 0), view.getPan());
        view.setMinZoomRatio(0.5f);
        // 0.25 is below the minimum just set, so the ratio is clamped to 0.5.
        view.setZoom(0, 0, 0.25f);
        assertEquals(0.5f, view.getZoomRatio(), 0.001f);
        // At 0.5 the page draws 500 by 700 in the 1000 by 1400 view, leaving margins of (1000 -
        // 500) / 2 = 250 and (1400 - 700) / 2 = 350.
        assertEquals("a smaller page is centred", new PointF(250, 350), view.getFrameStartPosition());
    }

    @Test
    public void colourPickerReportsTheBackgroundColourUnderThePoint() {
        Bitmap background = Bitmap.createBitmap(1000, 1400, Bitmap.Config.ARGB_8888);
        background.eraseColor(GREEN);
        background.setPixel(600, 700, Color.BLUE);
        // The background matches the page's size, so at zoom 1 the bitmap's pixel (600,700) sits
        // under touch (600,700).
        view.setTransparentBackgroundImage(background, 0, 1000, 1400, false);
        // Action 5 picks colours: a tap reports the colour and the touched point to the listener.
        view.setToolTypeAction(1, 5);
        int[] reported = new int[3];
        view.setColorPickerListener((color, x, y) -> {
            reported[0] = color;
            reported[1] = x;
            reported[2] = y;
        });
        drag(600, 700, 600, 700);
        assertEquals(Color.BLUE, reported[0]);
        assertEquals(600, reported[1]);
        assertEquals(700, reported[2]);
        // A second tap elsewhere overwrites the report with the background's GREEN.
        drag(10, 10, 10, 10);
        assertEquals(GREEN, reported[0]);
    }
}
