/*
 * Represents a straight line as y = mA·x + mB. It can give the perpendicular line through a point,
 * the foot of the perpendicular from a point, and that point's distance to the line.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.PointF;

class SpenStrokeAnimation$Line {
   static final float MIN_DELTA_x = 0.001F;
   static final float MIN_A = 999.99994F;
   float mA;
   float mB;
   final SpenStrokeAnimation animation;

   public SpenStrokeAnimation$Line(SpenStrokeAnimation animation, PointF first, PointF second) {
      super();
      this.animation = animation;
      float deltaY = first.y - second.y;
      float deltaX = first.x - second.x;
      // nearly vertical lines get a fixed large slope
      if(deltaX <= 0.001F && deltaX >= -0.001F) {
         this.mA = 999.99994F;
      } else {
         this.mA = deltaY / deltaX;
      }

      this.mB = first.y - this.mA * first.x;
   }

   public SpenStrokeAnimation$Line(SpenStrokeAnimation animation, float a, PointF point) {
      super();
      this.animation = animation;
      this.mA = a;
      this.mB = point.y - point.x * a;
   }

   public SpenStrokeAnimation$Line(SpenStrokeAnimation animation, float a, float b) {
      super();
      this.animation = animation;
      this.mA = a;
      this.mB = b;
   }

   public SpenStrokeAnimation$Line getOrthogonalLine(PointF point) {
      SpenStrokeAnimation$Line line = new SpenStrokeAnimation$Line(this.animation, 0.0F, 0.0F);
      // The perpendicular slope is -1/mA, and this mB makes the line pass through point.
      line.mB = point.y + point.x / this.mA;
      line.mA = -(1.0F / this.mA);
      return line;
   }

   public PointF getOrthogonalPoints(PointF point) {
      PointF foot = new PointF(0.0F, 0.0F);
      // The foot's x is (a(y−b)+x)/(a²+1); for example, the line y = x and point (2,0) give the
      // foot (1,1).
      foot.x = (this.mA * (point.y - this.mB) + point.x) / (this.mA * this.mA + 1.0F);
      foot.y = this.mA * foot.x + this.mB;
      return foot;
   }

   public float getOrthogonalDistance(PointF point) {
      PointF foot = new PointF(0.0F, 0.0F);
      foot.x = (this.mA * (point.y - this.mB) + point.x) / (this.mA * this.mA + 1.0F);
      foot.y = this.mA * foot.x + this.mB;
      // The distance is measured by the animation's getDistance between the foot and the point.
      return this.animation.getDistance(foot, point);
   }
}
