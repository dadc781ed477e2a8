package com.pelveno.core;

import com.b.a.a.geometry.XYRect;

/** Where an image goes on the device: its bounds, the origin corner and the orientation (1 to 5). */
final class ImageTransform {
    XYRect bounds;
    float originX;
    float originY;
    int rotation;

    ImageTransform(int x, int y, int width, int height, float originX, float originY, int rotation) {
        this.bounds = new XYRect(x, y, width, height);
        this.originX = originX;
        this.originY = originY;
        this.rotation = rotation;
    }
}
