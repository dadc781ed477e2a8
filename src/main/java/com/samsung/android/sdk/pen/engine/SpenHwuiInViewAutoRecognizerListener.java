/*
 * Takes the view through an auto-recognition animation. Start redraws, enters temporary-stroke
 * mode and sets mIsMorphing. Updates draw the objects fully opaque. Finish redraws, leaves
 * temporary mode, cancels the stroke and clears mIsMorphing.
 */
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

class SpenHwuiInViewAutoRecognizerListener implements SpenAutoRecognizer$Listener {
    final SpenHwuiInView view;

    SpenHwuiInViewAutoRecognizerListener(SpenHwuiInView view) {
        this.view = view;
    }

    @Override
    public void onStartAnimation() {
        view.update();
        view.startTemporaryStroke();
        view.mIsMorphing = true;
    }

    @Override
    public void onUpdate(ArrayList<SpenObjectBase> arrayList) {
        view.drawTemporaryObject(arrayList, new ArrayList<>(), 255);
    }

    @Override
    public void onFinish() {
        view.update();
        view.stopTemporaryStroke();
        view.cancelStroke();
        view.mIsMorphing = false;
    }

    @Override
    public boolean onRecognized(int result) {
        boolean r = true;
        if (view.mAutoReconitionListener != null) {
            view.mAutoReconitionListener.onRecognized(result);
            r = false;
        }
        return r;
    }
}
