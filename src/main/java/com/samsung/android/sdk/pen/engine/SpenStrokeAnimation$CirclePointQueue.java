/*
 * Cursor over a fixed array of points that walks forward or backward from a start index, either
 * wrapping around in cyclic mode or clamping at the ends. mPivot counts steps without bound while
 * mIndex is the actual array slot, so isEnded can tell when a full pass is done even after mIndex
 * has wrapped or clamped.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.PointF;

class SpenStrokeAnimation$CirclePointQueue {
   public int mIndex;
   public int mPivot;
   public int mStart;
   public boolean mReverse;
   public PointF[] mPoints;
   boolean mIsCycle;
   final SpenStrokeAnimation animation;

   public SpenStrokeAnimation$CirclePointQueue(SpenStrokeAnimation animation, PointF[] points) {
      // A path counts as cyclic when its first and last points are equal by value.
      this(animation, points, points[0].equals(points[points.length - 1]));
   }

   public SpenStrokeAnimation$CirclePointQueue(SpenStrokeAnimation animation, PointF[] points, boolean isCycle) {
      super();
      this.animation = animation;
      this.mPoints = points;
      this.mPivot = 0;
      this.mStart = 0;
      this.mReverse = false;
      this.mIndex = 0;
      this.mIsCycle = isCycle;
   }

   public float getPointDistance() {
      int index;
      for(index = 1; this.mPoints[0].equals(this.mPoints[index]) && index < this.mPoints.length - 1; ++index) {
         ;
      }

      return this.animation.getDistance(this.mPoints[0], this.mPoints[index]);
   }

   public PointF getPoint() {
      return this.mPoints[this.mIndex];
   }

   /**
    * Rewinds both positions to mStart; callers set mStart and mReverse before calling this.
    */
   public void reset() {
      this.mIndex = this.mPivot = this.mStart;
   }

   public void next() {
      if(this.mReverse) {
         this.down();
      } else {
         this.up();
      }

   }

   // advances until two consecutive points are equal, which marks an edge
   public void nextEdge() {
      PointF previous = this.getPoint();
      this.next();

      while(!this.isEnded() && !this.getPoint().equals(previous)) {
         previous = this.getPoint();
         this.next();
      }

   }

   public boolean isEnded() {
      if(this.mIsCycle) {
         // In cyclic mode, a forward pass spans pivots mStart through mStart+length-1, and a
         // reverse pass spans mStart down to mStart-length+1. Example: with 5 points and start 2,
         // a forward pass visits indices 2,3,4,0,1 and is ended at pivot 7.
         return (!this.mReverse || this.mPivot <= this.mStart - this.mPoints.length || this.mPivot > this.mStart)
               && (this.mReverse || this.mPivot < this.mStart || this.mPivot >= this.mStart + this.mPoints.length);
      } else {
         // Non-cyclic mode ignores mStart; the pivot keeps moving past the clamped index, so
         // overruns are detected.
         return this.mPivot < 0 || this.mPivot >= this.mPoints.length;
      }
   }

   public void setPivot(int pivot) {
      this.mPivot = pivot;
      if(pivot >= this.mPoints.length) {
         this.mIndex = pivot % this.mPoints.length;
      } else if(pivot < 0) {
         // Negative pivots are normalised into range; for example, pivot -1 with 5 points gives
         // index 4.
         this.mIndex = (pivot % this.mPoints.length + this.mPoints.length) % this.mPoints.length;
      } else {
         this.mIndex = pivot;
      }

   }

   private void up() {
      ++this.mPivot;
      ++this.mIndex;
      if(this.mIndex >= this.mPoints.length) {
         if(this.mIsCycle) {
            this.mIndex = 0;
         } else {
            this.mIndex = this.mPoints.length - 1;
         }
      }

   }

   private void down() {
      --this.mPivot;
      --this.mIndex;
      if(this.mIndex < 0) {
         if(this.mIsCycle) {
            this.mIndex = this.mPoints.length - 1;
         } else {
            this.mIndex = 0;
         }
      }

   }
}
