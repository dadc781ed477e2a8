/*
 * An axis-aligned page box in integer hundredths of a point. clipTo clamps each coordinate into a
 * bounding box in place, equals compares all four coordinates, and toString prints whole points
 * when all four divide by 100 and floats otherwise.
 */
package com.pelveno.core;

/**
 * 表示页面属性继承的Rectangle
 */
final class Rectangle {
    // coords in hundredths of a point
    int lowerX;
    int lowerY;
    int upperX;
    int upperY;

    Rectangle(int lowerX, int lowerY, int upperX, int upperY) {
        this.lowerX = lowerX;
        this.lowerY = lowerY;
        this.upperX = upperX;
        this.upperY = upperY;
    }

    Rectangle() {
        this.lowerX = 0;
        this.lowerY = 0;
        this.upperX = 0;
        this.upperY = 0;
    }

    // if rectangle is outside given bounds, clip it
    final void clipTo(Rectangle bounds) {
        // Each coordinate is clamped on its own. For example, x from -5000 to 70000 clipped to
        // bounds 0 to 61200 becomes 0 to 61200, and a box lying wholly to the right of the bounds
        // collapses to zero width at the bounds' upperX.
        if (this.lowerX < bounds.lowerX) {
            this.lowerX = bounds.lowerX;
        } else if (this.lowerX > bounds.upperX) {
            this.lowerX = bounds.upperX;
        }
        if (this.upperX < bounds.lowerX) {
            this.upperX = bounds.lowerX;
        } else if (this.upperX > bounds.upperX) {
            this.upperX = bounds.upperX;
        }
        if (this.lowerY < bounds.lowerY) {
            this.lowerY = bounds.lowerY;
        } else if (this.lowerY > bounds.upperY) {
            this.lowerY = bounds.upperY;
        }
        if (this.upperY < bounds.lowerY) {
            this.upperY = bounds.lowerY;
        } else if (this.upperY > bounds.upperY) {
            this.upperY = bounds.upperY;
        }
    }

    public final boolean equals(Object obj) {
        Rectangle rect = (Rectangle) obj;
        return rect != null && this.lowerX == rect.lowerX &&
                this.lowerY == rect.lowerY &&
                this.upperX == rect.upperX &&
                this.upperY == rect.upperY;
    }

    public final String toString() {
        // return a string in the format "[lx ly ux uy]"
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append('[');
        // For example, 61200 prints as 612. If any coordinate is fractional, all four are printed
        // as floats, such as [0.0 0.0 612.5 792.0].
        if (this.lowerX % 100 == 0 && this.lowerY % 100 == 0 &&
                this.upperX % 100 == 0 && this.upperY % 100 == 0) {
            stringBuffer.append(this.lowerX / 100);
            stringBuffer.append(' ');
            stringBuffer.append(this.lowerY / 100);
            stringBuffer.append(' ');
            stringBuffer.append(this.upperX / 100);
            stringBuffer.append(' ');
            stringBuffer.append(this.upperY / 100);
        } else {
            stringBuffer.append((float) this.lowerX / 100.0F);
            stringBuffer.append(' ');
            stringBuffer.append((float) this.lowerY / 100.0F);
            stringBuffer.append(' ');
            stringBuffer.append((float) this.upperX / 100.0F);
            stringBuffer.append(' ');
            stringBuffer.append((float) this.upperY / 100.0F);
        }
        stringBuffer.append(']');
        return stringBuffer.toString();
    }
}
