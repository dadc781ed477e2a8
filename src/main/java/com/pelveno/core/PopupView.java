/*
 * Custom view that draws a menu of labelled buttons with an arrow at an anchor point, hosted by a
 * PagePopup. It has two looks: bitmap resources when the first popup background resource exists,
 * or a drawn gradient bubble laid out horizontally or vertically by flag bit 1. getItemRect is the
 * single source of button geometry, shared by the constructor's text sizing, touch hit-testing and
 * drawing. Touch, D-pad and trackball input all move selectedIndex and report the chosen label's
 * id to the IndexListener.
 */
package com.pelveno.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.b.a.print.UiUtils;

public final class PopupView extends View {
    /**
     * Picks the arrow side. In the drawn look, an up arrow also shifts the buttons down by
     * textSize.
     */
    public boolean arrowUp;
    /**
     * anchorX and anchorY give the arrow tip in view coordinates; within this class only onDraw
     * reads them.
     */
    public int anchorX;
    public int anchorY;
    private PagePopup popupWindow;

    /**
     * Item that was under the finger at ACTION_DOWN, or -1. Later moves highlight only while the
     * finger stays on this item.
     */
    private int pressedIndex;
    /**
     * Highlighted item, or -1 for none. It is drawn by onDraw and reported on release, Enter or a
     * trackball click.
     */
    private int selectedIndex;
    /**
     * Trackball motion counted in one direction. The fourth step the same way moves the selection
     * by one item.
     */
    private int trackballSteps;

    /**
     * String resource ids of the labels. Each id is also the value passed to the listener.
     */
    public int[] itemIds;
    private IndexListener listener;
    /**
     * Bit 1 selects the horizontal layout in the drawn look.
     */
    private int flags;
    private Resources resources;
    private Paint textPaint;
    /**
     * In the bitmap look these equal the background bitmap's size. In the drawn look they are
     * derived from the measured labels.
     */
    public int contentWidth;
    public int contentHeight;
    /**
     * Margin around the content. In the bitmap look it is one less than the up-arrow bitmap height
     * and lies inside contentWidth.
     */
    public int padding;
    public int cornerRadius;
    public int textSize;

    private Bitmap backgroundBitmap;
    /**
     * True when the first popup background resource exists. It switches geometry, measuring and
     * drawing to the bitmap look.
     */
    public boolean useBitmapBackground;
    public Bitmap arrowUpBitmap;
    public Bitmap arrowDownBitmap;

    public static Rect getFirstItemRect(PopupView view) {
        return view.getItemRect(0);
    }

    private boolean isHorizontal() {
        return (flags & 1) == 1;
    }

    /**
     * Finds the touched item by testing each getItemRect in order, so the first containing rect
     * wins. A miss on a touchable popup dismisses it. DOWN on an item highlights it and records it
     * as pressed. MOVE keeps the highlight only while the finger stays on the pressed item. UP
     * reports the highlighted item's id and consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        int selectedIndex = -1;
        int xPosition = (int) event.getX();
        int yPosition = (int) event.getY();
        int itemIndex = 0;
        while (itemIndex < itemIds.length) {
            if (getItemRect(itemIndex).contains(xPosition, yPosition)) {
                selectedIndex = itemIndex;
                break;
            }
            itemIndex++;
        }

        // When the popup is not touchable, a miss does not dismiss and falls through to the action
        // handling.
        if (popupWindow.isTouchable() && selectedIndex == -1) {
            popupWindow.dismiss();
            return result;
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (selectedIndex >= 0) {
                    // The local variable shadows the field, so both are assigned here.
                    selectedIndex = this.selectedIndex = selectedIndex;
                    pressedIndex = selectedIndex;
                    invalidate();
                    return true;
                } else {
                    return result;
                }
            }else if(event.getAction() != MotionEvent.ACTION_MOVE) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(this.selectedIndex >= 0) {
                        if(listener != null) {
                            listener.onIndexSelected(itemIds[this.selectedIndex]);
                        }

                        return true;
                    }

                    // A release with nothing highlighted also forgets the pressed item.
                    pressedIndex = -1;
                }

                return result;
            }

            // Only ACTION_MOVE reaches here. Sliding off the pressed item clears the highlight and
            // sliding back restores it; moves are consumed only while an item is pressed.
            if(pressedIndex >= 0) {
                if(selectedIndex != pressedIndex) {
                    this.selectedIndex = -1;
                    invalidate();
                }else if(this.selectedIndex != pressedIndex) {
                    this.selectedIndex = pressedIndex;
                    invalidate();
                }

                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Sets up the paint and all sizes; getItemRect and onMeasure depend on them. The look is
     * chosen by whether ResourceIds returns something other than -1 for the first background
     * resource.
     */
    PopupView(PagePopup popup, Context context, int[] itemIds, String[] labels, int flags, IndexListener listener) {
        super(context);
        popupWindow = popup;
        selectedIndex = -1;
        pressedIndex = -1;
        trackballSteps = 0;
        this.itemIds = itemIds;
        itemLabels = null;
        this.flags = flags;
        this.listener = listener;
        resources = context.getResources();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        useBitmapBackground = ResourceIds.getResourceId("pdflib_popup_background_1") != -1;
        if (useBitmapBackground) {
            // The background resource is chosen by item count. For example, three items load
            // pdflib_popup_background_3, so the content size follows the bitmap made for that many
            // buttons.
            backgroundBitmap = BitmapFactory.decodeResource(resources, ResourceIds.getResourceId("pdflib_popup_background_" + itemIds.length));
            arrowDownBitmap = BitmapFactory.decodeResource(resources, ResourceIds.getResourceId("pdflib_popup_arrow_down"));
            arrowUpBitmap = BitmapFactory.decodeResource(resources, ResourceIds.getResourceId("pdflib_popup_arrow_up"));
            contentWidth = backgroundBitmap.getWidth();
            contentHeight = backgroundBitmap.getHeight();
            cornerRadius = 5;
            // getItemRect uses this padding as the left inset of the button row.
            padding = arrowUpBitmap.getHeight() - 1;
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The flags parameter, not the field, is reused to hold the first button's width as
            // the limit every label must fit in. getItemRect needs contentWidth, padding and the
            // arrow bitmaps, so this line must come after them.
            flags = getItemRect(0).width();
            int index = 20;
            // Shrink the text until every label fits into its button.
            for (boolean textFits = false; !textFits; ) {
                // Tries size 20, then 19, and so on, converting each through
                // TypedValue.applyDimension with the display metrics. It stops when no label's
                // rounded width exceeds the button width; one label that is too wide moves on to
                // the next smaller size.
                textSize = (int) TypedValue.applyDimension(3, index, metrics);
                textPaint.setTextSize(textSize);
                textFits = true;
                for (int labelIndex = 0; labelIndex < itemIds.length; labelIndex++) {
                    if (Math.round(textPaint.measureText(resources.getString(itemIds[labelIndex]))) > flags) {
                        index--;
                        textFits = false;
                        break;
                    }
                }
            }
        } else {
            // Drawn look: sizes scale with density through dipToPx. The typeface is set before any
            // measuring, so the measured widths match what onDraw paints.
            cornerRadius = UiUtils.dipToPx(context, 10);
            padding = UiUtils.dipToPx(context, 5);
            setPadding(padding, padding, padding, padding);
            textPaint.setTypeface(Typeface.defaultFromStyle(1));
            int dp_size;
            if (isHorizontal()) {
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                dp_size = 14;
                // Each button is textSize + label width + textSize wide, and buttons sit side by
                // side. Starting at 14 dip, the size shrinks one dip at a time until the row plus
                // both paddings fits the screen width. For example, labels of 40 and 60 px at
                // textSize 20 give 180 px. The height is four textSize units: three for the button
                // row that getItemRect builds and one for the arrow.
                do {
                    textSize = UiUtils.dipToPx(context, dp_size);
                    textPaint.setTextSize(textSize);
                    contentWidth = 0;
                    for (int labelIndex = 0; labelIndex < itemIds.length; labelIndex++) {
                        String label = resources.getString(itemIds[labelIndex]);
                        contentWidth = contentWidth + textSize + Math.round(textPaint.measureText(label)) + textSize;
                    }

                    contentHeight = textSize * 4;
                    dp_size--;
                } while (contentWidth + padding * 2 > metrics.widthPixels);
            } else {
                // The width is the widest label plus one textSize on each side. The height gives
                // each item two textSize rows plus two more; for example, 3 items at 20 px give
                // 160 px.
                textSize = UiUtils.dipToPx(context, 14);
                textPaint.setTextSize(textSize);
                contentWidth = 0;
                for (int index = 0; index < itemIds.length; index++) {
                    String s = resources.getString(itemIds[index]);
                    contentWidth = Math.max(contentWidth, Math.round(textPaint.measureText(s)));
                }
                contentWidth += textSize * 2;
                contentHeight = textSize * itemIds.length * 2 + textSize * 2;
            }
        }
    }

    /**
     * Recomputes the rect on every call from the current sizes and arrowUp. The constructor,
     * hit-testing and drawing all go through it.
     */
    public Rect getItemRect(int position) {
        Rect rect = new Rect();
        if (useBitmapBackground) {
            // Bitmap look: the width inside both paddings is split evenly, with integer division
            // dropping the remainder. For example, contentWidth 300, padding 9 and 3 items give
            // 94-px buttons, and item 1 spans x 104 to 198. The height is what lies between the
            // two arrow bitmaps, plus one pixel.
            int buttonWidth = (contentWidth - (padding * 2)) / itemIds.length;
            int buttonHeight = (contentHeight - arrowUpBitmap.getHeight()) - arrowDownBitmap.getHeight() + 1;
            rect.left = (buttonWidth * position) + padding + 1;
            rect.top = arrowUpBitmap.getHeight();
            rect.right = rect.left + buttonWidth;
            rect.bottom = rect.top + buttonHeight;
        } else if (isHorizontal()) {
            // Horizontal: walks the labels up to position, and each button starts where the
            // previous one ended. Each spans textSize + label width + textSize. With padding 10,
            // textSize 20 and labels of 40 and 60 px, item 0 spans 10 to 90 and item 1 spans 90 to
            // 190.
            rect.right = padding;
            int topOffset = padding;
            // An up arrow takes the top textSize, pushing the buttons below it.
            if (arrowUp) {
                topOffset += textSize;
            }

            rect.top = topOffset;
            rect.bottom = rect.top + textSize * 3;
            for (int labelIndex = 0; labelIndex <= position; labelIndex++) {
                String label = resources.getString(itemIds[labelIndex]);
                rect.left = rect.right;
                rect.right += textSize;
                rect.right += Math.round(textPaint.measureText(label));
                rect.right += textSize;
            }
        } else {
            // Vertical: each item is two textSize tall, starting half a textSize below the top
            // offset. With padding 10, textSize 20 and a down arrow, item 2 spans y 100 to 140.
            rect.left = padding;
            int topOffset = padding;
            if (arrowUp) {
                topOffset += textSize;
            }

            rect.top = topOffset + textSize * position * 2 + textSize / 2;
            rect.right = rect.left + contentWidth;
            rect.bottom = rect.top + textSize * 2;
        }

        return rect;
    }

    private String[] itemLabels;

    @Override
    protected void onDraw(Canvas canvas) {
        // Offset from a rect's centre to the baseline that centres text vertically: half of
        // -ascent - descent, rounded, plus one pixel.
        int textBaseline = Math.round((-textPaint.ascent() - textPaint.descent()) / 2) + 1;
        Path path;
        RadialGradient fillShader;
        if (useBitmapBackground) {
            // Bitmap look: the background is drawn first, then the arrow bitmap, centred
            // horizontally on anchorX with its top at anchorY.
            canvas.drawBitmap(backgroundBitmap, 0, 0, textPaint);
            if (arrowUp) {
                canvas.drawBitmap(arrowUpBitmap, anchorX - (arrowUpBitmap.getWidth() / 2), anchorY, textPaint);
            } else {
                canvas.drawBitmap(arrowDownBitmap, anchorX - (arrowDownBitmap.getWidth() / 2), anchorY, textPaint);
            }

            // The highlight is one rounded rectangle spanning all items, clipped to the selected
            // item, so only the end items show rounded corners.
            if (selectedIndex >= 0) {
                Rect rect = getItemRect(selectedIndex);
                textPaint.setColor(805306368);
                textPaint.setStyle(Paint.Style.FILL);
                canvas.save();
                canvas.clipRect(rect);
                Rect itemRect = getItemRect(0);
                Rect lastItem = getItemRect(itemIds.length - 1);
                canvas.drawRoundRect(new RectF(itemRect.left, itemRect.top, lastItem.right, lastItem.bottom), cornerRadius, cornerRadius, textPaint);
                canvas.restore();
            }

            textPaint.setColor(-16777216);
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int index = 0; index < itemIds.length; index++) {
                String text = resources.getString(itemIds[index]);
                Rect rect = getItemRect(index);
                canvas.drawText(text, rect.centerX(), textBaseline + rect.centerY(), textPaint);
            }

            return;
        } else {
            // Builds one closed outline of arrow and body from relative moves, starting at the
            // arrow tip. Each arrow side moves textSize across and textSize down. horizontalRadius
            // and verticalRadius hold the straight edge lengths between corners, and each corner
            // is a quadratic curve of cornerRadius.
            path = new Path();
            int horizontalRadius = contentWidth - cornerRadius * 2;
            int verticalRadius = contentHeight - textSize - cornerRadius * 2;
            if (arrowUp) {
                path.moveTo(anchorX, anchorY);
                path.rLineTo(textSize, textSize);
                // Ends at the top-right corner's start. The two top legs beside the arrow plus the
                // arrow's width add up to horizontalRadius, so the body spans x from padding to
                // padding + contentWidth and the path closes at the tip.
                path.rLineTo(padding + contentWidth - cornerRadius - textSize - anchorX, 0.0f);
                path.rQuadTo(cornerRadius, 0.0f, cornerRadius, cornerRadius);
                path.rLineTo(0.0f, verticalRadius);
                path.rQuadTo(0.0f, cornerRadius, -cornerRadius, cornerRadius);
                path.rLineTo(-horizontalRadius, 0.0f);
                path.rQuadTo(-cornerRadius, 0.0f, -cornerRadius, -cornerRadius);
                path.rLineTo(0.0f, -verticalRadius);
                path.rQuadTo(0.0f, -cornerRadius, cornerRadius, -cornerRadius);
                path.rLineTo(anchorX - textSize - cornerRadius - padding, 0.0f);
                path.close();
            } else {
                // The down arrow mirrors this: it starts at the tip and goes up-left, so the body
                // lies above anchorY.
                path.moveTo(anchorX, anchorY);
                path.rLineTo(-textSize, -textSize);
                path.rLineTo(-(anchorX - textSize - cornerRadius - padding), 0.0f);
                path.rQuadTo(-cornerRadius, 0.0f, -cornerRadius, -cornerRadius);
                path.rLineTo(0.0f, -verticalRadius);
                path.rQuadTo(0.0f, -cornerRadius, cornerRadius, -cornerRadius);
                path.rLineTo(horizontalRadius, 0.0f);
                path.rQuadTo(cornerRadius, 0.0f, cornerRadius, cornerRadius);
                path.rLineTo(0.0f, verticalRadius);
                path.rQuadTo(0.0f, cornerRadius, -cornerRadius, cornerRadius);
                path.rLineTo(-(padding + contentWidth - cornerRadius - textSize - anchorX), 0.0f);
                path.close();
            }

            // The fill uses a vertical gradient over contentHeight, with a shadow offset down by
            // half the padding. Shader and shadow are cleared right after, so the highlight and
            // text are drawn without them.
            LinearGradient gradient = new LinearGradient(0.0f, 0.0f, 0.0f, contentHeight, -8355712, -16777216, Shader.TileMode.CLAMP);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setShader(gradient);
            textPaint.setShadowLayer(padding - 1, 0, padding / 2, -16777216);
            canvas.drawPath(path, textPaint);
            textPaint.setShader(null);
            textPaint.clearShadowLayer();
            // The highlight refills the same outline with a radial gradient, clipped to the
            // selected rect inset by one pixel, so it follows the bubble's curves at the ends.
            if (selectedIndex >= 0) {
                Rect selectedRect = getItemRect(selectedIndex);
                selectedRect.inset(1, 1);
                fillShader = new RadialGradient(selectedRect.centerX(), selectedRect.centerY(), selectedRect.height() / 2, -13312, -26368, Shader.TileMode.CLAMP);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setShader(fillShader);
                canvas.save();
                canvas.clipRect(selectedRect);
                canvas.drawPath(path, textPaint);
                textPaint.setShader(null);
                canvas.restore();
            }

            int index;
            String label;
            Rect itemRect;
            if (isHorizontal()) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                for (index = 0; index < itemIds.length; index++) {
                    label = resources.getString(itemIds[index]);
                    itemRect = getItemRect(index);
                    // From the second button on, two lines of different colours half a pixel
                    // either side of the left edge form a separator. They are inset a quarter
                    // textSize at top and bottom.
                    if (index > 0) {
                        int verticalInset = textSize / 4;
                        textPaint.setColor(-16777216);
                        canvas.drawLine((float) itemRect.left - 0.5f, itemRect.top + verticalInset, itemRect.left - 0.5f, itemRect.bottom - verticalInset, textPaint);
                        textPaint.setColor(-4210753);
                        canvas.drawLine(0.5f + (float) itemRect.left, itemRect.top + verticalInset, 0.5f + (float) itemRect.left, itemRect.bottom - verticalInset, textPaint);
                    }

                    textPaint.setColor(-1);
                    canvas.drawText(label, (float) itemRect.centerX(), (float) textBaseline + itemRect.centerY(), textPaint);
                }
            } else {
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setColor(-1);
                for (index = 0; index < itemIds.length; index++) {
                    label = resources.getString(itemIds[index]);
                    itemRect = getItemRect(index);
                    // Vertical labels are left-aligned one textSize inside the item rect.
                    canvas.drawText(label, (float) (itemRect.left + textSize), (float) textBaseline + itemRect.centerY(), textPaint);
                }
            }

            // The outline is stroked last, on top of the fill and the highlight.
            textPaint.setColor(-16777216);
            textPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, textPaint);
        }
    }

    /**
     * D-pad left and right move the highlight one item and stop at the ends. With nothing
     * selected, left picks the last item and right picks the first. Every key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (selectedIndex == -1) {
                selectedIndex = itemIds.length - 1;
                invalidate();
            } else if (selectedIndex > 0) {
                selectedIndex--;
                invalidate();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (selectedIndex == -1) {
                selectedIndex = 0;
                invalidate();
            } else if (selectedIndex < itemIds.length - 1) {
                selectedIndex++;
                invalidate();
            }
        }

        return true;
    }

    /**
     * Centre or Enter reports the highlighted item, if any. Back dismisses the popup. Every key-up
     * is consumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                popupWindow.dismiss();
            }
        } else if (listener != null && selectedIndex != -1) {
            listener.onIndexSelected(itemIds[selectedIndex]);
        }

        return true;
    }

    /**
     * The drawn look adds padding on every side. The bitmap look then overrides this with the
     * bitmap size alone, since its padding already lies inside contentWidth.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(contentWidth + padding * 2, contentHeight + padding * 2);
        if (useBitmapBackground) {
            setMeasuredDimension(contentWidth, contentHeight);
        }

    }

    /**
     * Release reports the highlighted item. Horizontal motion is counted per direction, and
     * reversing resets the count, so four moves one way step the selection once, with the same end
     * rules as the D-pad. Motion with an x of zero changes nothing.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null && selectedIndex != -1) {
                listener.onIndexSelected(itemIds[selectedIndex]);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (event.getX() < 0.0f) {
                if (trackballSteps > 0) {
                    trackballSteps = 0;
                }

                trackballSteps--;
                if (trackballSteps < -3) {
                    if (selectedIndex == -1) {
                        selectedIndex = itemIds.length - 1;
                        invalidate();
                    } else if (selectedIndex > 0) {
                        selectedIndex--;
                        invalidate();
                    }

                    trackballSteps = 0;
                }
            } else if (event.getX() > 0.0f) {
                if (trackballSteps < 0) {
                    trackballSteps = 0;
                }

                trackballSteps++;
                if (trackballSteps > 3) {
                    if (selectedIndex == -1) {
                        selectedIndex = 0;
                        invalidate();
                    } else if (selectedIndex < itemIds.length - 1) {
                        selectedIndex++;
                        invalidate();
                    }

                    trackballSteps = 0;
                }
            }
        }

        return true;
    }
}
