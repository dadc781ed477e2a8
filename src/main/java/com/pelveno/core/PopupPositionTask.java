/*
 * Zooms the owner onto one page. It takes the page rectangle from the annotations and picks a zoom
 * that fits it, capped at the last entry of zoomLevels. It then animates to that zoom centred on
 * the rectangle.
 */
package com.pelveno.core;

import android.graphics.Point;

import com.b.a.a.geometry.XYRect;
import com.b.a.print.PdfView;

public final class PopupPositionTask implements Runnable {
    private PdfView owner;
    private int pageIndex;

    public PopupPositionTask(PdfView owner, int pageIndex) {
        this.owner = owner;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        XYRect pageRect = PdfView.getState(owner).annotations.getPageRect(pageIndex, true);
        // Nothing happens while the render state is busy.
        if (!owner.renderState.busy) {
            int zoomLevel = Math.min(owner.renderState.zoomCalculator.calculateZoom(pageRect.width, pageRect.height), owner.renderState.zoomLevels[owner.renderState.zoomLevels.length - 1]);
            Point centerPoint = new Point(pageRect.x + pageRect.width / 2, pageRect.y + pageRect.height / 2);
            owner.animateZoom(zoomLevel, centerPoint);
        }

    }
}
