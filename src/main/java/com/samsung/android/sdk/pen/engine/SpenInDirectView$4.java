/*
 * Runnable that re-enables touch on whatever control the outer view has open when it runs, and
 * does nothing if none is open.
 */
package com.samsung.android.sdk.pen.engine;

class SpenInDirectView$4 implements Runnable {
    final SpenInDirectView outer;

    SpenInDirectView$4(final SpenInDirectView outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (this.outer.mControl != null) {
            this.outer.mControl.setTouchEnabled(true);
        }
    }
}
