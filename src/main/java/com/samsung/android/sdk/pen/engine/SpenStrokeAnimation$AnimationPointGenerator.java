/*
 * Pairs the points of one or more input batches with points of a destination path, so each input
 * point has a target to animate toward. addStartPoints thins each batch. For the first batch it
 * picks the destination point nearest the batch start, and the direction, forward or reverse, with
 * the smaller average gap; later batches resume from the pivot where the previous batch stopped.
 * The first call to either list getter runs optimize, which inserts the destination points skipped
 * between consecutive matches, after which no more batches are accepted. All cursor state lives in
 * one shared CirclePointQueue.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.PointF;
import android.util.Log;

import com.samsung.android.sdk.pen.util.Profiler;
import com.samsung.android.sdk.pen.util.StopWatch;

import java.util.ArrayList;

public class SpenStrokeAnimation$AnimationPointGenerator {
   /**
    * Average match distance of the first batch in its chosen direction; later batches do not
    * update it.
    */
   float mAverageDistance;
   boolean mOptimized;
   /**
    * Parallel lists: entry i of mEndPointList holds the matches for entry i of mStartPointList,
    * element by element.
    */
   ArrayList<PointF[]> mStartPointList;
   ArrayList<PointF[]> mEndPointList;
   SpenStrokeAnimation$CirclePointQueue mDstPointQueue;
   boolean mFillEnd;
   /**
    * Queue pivot after the last matched point, from which the next batch resumes.
    */
   int mMatchedPivot;
   /**
    * Spacing of the destination path, from its first point to the first point differing from it;
    * batches are thinned to twice this spacing.
    */
   float mDstPointDistance;
   boolean bCycle;
   final SpenStrokeAnimation animation;

   public SpenStrokeAnimation$AnimationPointGenerator(SpenStrokeAnimation animation, PointF[] dstPoints) {
      this(animation, dstPoints, true);
   }

   public SpenStrokeAnimation$AnimationPointGenerator(SpenStrokeAnimation animation, PointF[] dstPoints, boolean fillEnd) {
      super();
      this.animation = animation;
      this.mDstPointQueue = new SpenStrokeAnimation$CirclePointQueue(animation, dstPoints);
      this.mFillEnd = fillEnd;
      this.mStartPointList = new ArrayList<>();
      this.mEndPointList = new ArrayList<>();

      // skip points that repeat the first one
      int index;
      // The index stops at the first point differing from dstPoints[0], or at the last index if
      // all are equal; at least two points are needed.
      for(index = 1; dstPoints[0].equals(dstPoints[index]) && index < dstPoints.length - 1; ++index) {
         ;
      }

      this.mDstPointDistance = animation.getDistance(dstPoints[0], dstPoints[index]);
   }

   public boolean addStartPoints(PointF[] points) {
      StopWatch watch = new StopWatch(Thread.currentThread().getStackTrace()[2].getMethodName());
      if(this.mOptimized) {
         Log.e("SpenStrokeAnimation", "AnimationPointGenerator Fail to addStartPoints. Add points before get Points");
         return false;
      }

      PointF[] reducedPoints = this.animation.reducePoints(points, this.mDstPointDistance * 2.0F);
      if(this.mStartPointList.size() == 0) {
         float minDistance = 1000000.0F;
         int minIndex = -1;

         // Scans every destination position once from index 0 to find the one nearest the batch's
         // first point. A distance must be below 1000000 to count, so if none is closer, minIndex
         // stays -1 and the batch is rejected.
         while(!this.mDstPointQueue.isEnded()) {
            float distance = this.animation.getDistance(reducedPoints[0], this.mDstPointQueue.getPoint());
            if(distance < minDistance) {
               minIndex = this.mDstPointQueue.mIndex;
               minDistance = distance;
            }

            this.mDstPointQueue.next();
         }

         if(minIndex == -1) {
            Log.e("SpenStrokeAnimation", "AnimationPointGenerator cannot find min Distance point");
            return false;
         }

         // Both candidate matchings start from the nearest point. The forward pass leaves the
         // pivot where it ended, so the pivot is saved before the reverse pass resets the queue.
         this.mDstPointQueue.mStart = minIndex;
         this.mDstPointQueue.reset();
         PointF[] forwardPoints = this.getMatchPoints(reducedPoints);
         float forwardDistance = this.getAverageDistance(reducedPoints, forwardPoints);
         int forwardPivot = this.mDstPointQueue.mPivot;
         this.mDstPointQueue.mReverse = true;
         this.mDstPointQueue.reset();
         PointF[] reversePoints = this.getMatchPoints(reducedPoints);
         float reverseDistance = this.getAverageDistance(reducedPoints, reversePoints);
         // Ties go to reverse. When forward wins, mReverse is cleared so later batches and
         // optimize walk forward; otherwise it stays true.
         if(forwardDistance < reverseDistance) {
            this.mEndPointList.add(forwardPoints);
            this.mDstPointQueue.mReverse = false;
            this.mMatchedPivot = forwardPivot;
            this.mAverageDistance = forwardDistance;
         } else {
            this.mEndPointList.add(reversePoints);
            this.mMatchedPivot = this.mDstPointQueue.mPivot;
            this.mAverageDistance = reverseDistance;
         }

         this.mDstPointQueue.reset();
      } else {
         // Later batches reuse the direction chosen for the first batch and resume at the pivot
         // where the previous one stopped, so matches keep advancing along the path.
         this.mDstPointQueue.setPivot(this.mMatchedPivot);
         this.mEndPointList.add(this.getMatchPoints(reducedPoints));
         this.mMatchedPivot = this.mDstPointQueue.mPivot;
      }

      this.mStartPointList.add(reducedPoints);
      Profiler.getInstance().addCallEvent(watch.stop());
      return true;
   }

   /**
    * Only the first batch sets this value.
    */
   public float getAverageDistance() {
      return this.mAverageDistance;
   }

   public ArrayList<PointF[]> getEndPointList() {
      if(!this.mOptimized) {
         this.optimize();
      }

      return this.mEndPointList;
   }

   public ArrayList<PointF[]> getStartPointList() {
      if(!this.mOptimized) {
         this.optimize();
      }

      return this.mStartPointList;
   }

   /**
    * Mean of the pairwise distances; matchPoints must be at least as long as points.
    */
   protected float getAverageDistance(PointF[] points, PointF[] matchPoints) {
      float sum = 0.0F;

      for(int index = 0; index < points.length; ++index) {
         sum += this.animation.getDistance(points[index], matchPoints[index]);
      }

      return sum / (float)points.length;
   }

   /**
    * Matches are monotonic. The first input point takes the current queue point, and each later
    * one takes the closest of the current point and up to the next 10 in the queue's direction.
    * Because the pivot never moves backward, several inputs may share a destination point. Once
    * the queue has ended, the remaining inputs repeat its current point.
    */
   protected PointF[] getMatchPoints(PointF[] points) {
      PointF[] matchPoints = new PointF[points.length];
      matchPoints[0] = this.mDstPointQueue.getPoint();

      for(int index = 1; index < points.length; ++index) {
         if(this.mDstPointQueue.isEnded()) {
            matchPoints[index] = this.mDstPointQueue.getPoint();
         } else {
            float minDistance = this.animation.getDistance(points[index], this.mDstPointQueue.getPoint());
            int minPivot = this.mDstPointQueue.mPivot;

            // look ahead at most 10 destination points for the closest one
            for(int step = 0; step < 10 && !this.mDstPointQueue.isEnded(); ++step) {
               this.mDstPointQueue.next();
               float distance = this.animation.getDistance(points[index], this.mDstPointQueue.getPoint());
               if(distance < minDistance) {
                  minDistance = distance;
                  minPivot = this.mDstPointQueue.mPivot;
               }
            }

            // The lookahead overshoots, so the pivot is rewound to the best candidate; for
            // example, from pivot 4 with the closest point at 6, the queue ends at 6 even though
            // the lookahead reached 14.
            this.mDstPointQueue.setPivot(minPivot);
            matchPoints[index] = this.mDstPointQueue.getPoint();
         }
      }

      return matchPoints;
   }

   /**
    * Sets mOptimized inside the loop. With no batches added, it reruns on every getter call.
    * Batches cannot be added after the first getter call.
    */
   private void optimize() {
      StopWatch watch = new StopWatch(Thread.currentThread().getStackTrace()[2].getMethodName());
      // Restarts from the chosen start and direction so the walk retraces the matched path.
      this.mDstPointQueue.reset();

      for(int listIndex = 0; listIndex < this.mStartPointList.size(); ++listIndex) {
         PointF[] startPoints = this.mStartPointList.get(listIndex);
         PointF[] endPoints = this.mEndPointList.get(listIndex);
         ArrayList<PointF> newStartPoints = new ArrayList<>();
         ArrayList<PointF> newEndPoints = new ArrayList<>();

         for(int index = 0; index < startPoints.length; ++index) {
            // Matches are compared by reference, which works because they are the very PointF
            // objects held in the queue's array. If a match differs from the current queue point,
            // the queue steps once, and the loop below pairs the same start point with every
            // destination point stepped over. Example: with matches at indices 3 then 6, the point
            // p matched to 6 yields pairs (p,4), (p,5), (p,6).
            if(endPoints[index] != this.mDstPointQueue.getPoint()) {
               this.mDstPointQueue.next();
            }

            // fill in the skipped destination points
            while(endPoints[index] != this.mDstPointQueue.getPoint()) {
               newStartPoints.add(startPoints[index]);
               newEndPoints.add(this.mDstPointQueue.getPoint());
               this.mDstPointQueue.next();
            }

            newStartPoints.add(startPoints[index]);
            newEndPoints.add(endPoints[index]);
         }

         // For the last batch with mFillEnd set, the rest of the destination up to the queue's end
         // is paired with the final start point.
         if(this.mFillEnd && listIndex == this.mStartPointList.size() - 1) {
            while(!this.mDstPointQueue.isEnded()) {
               this.mDstPointQueue.next();
               newStartPoints.add(startPoints[startPoints.length - 1]);
               newEndPoints.add(this.mDstPointQueue.getPoint());
            }
         }

         // Each entry is replaced in place, which keeps the two lists aligned by index.
         this.mStartPointList.remove(listIndex);
         this.mStartPointList.add(listIndex, newStartPoints.toArray(new PointF[newStartPoints.size()]));
         this.mEndPointList.remove(listIndex);
         this.mEndPointList.add(listIndex, newEndPoints.toArray(new PointF[newEndPoints.size()]));
         this.mOptimized = true;
      }

      Profiler.getInstance().addCallEvent(watch.stop());
   }
}
