/*
 * Builds animation point pairs from several input strokes onto one destination stroke. The
 * destination is treated as a closed path whose edges are positions where two consecutive points
 * are equal. The constructor thins each input stroke, chains the strokes into one point list,
 * finds the nearest input point for each destination edge, and then walks both lists together so
 * input and destination reach each edge at the same step. The resulting batches are filled into
 * mStartPointList and mEndPointList during construction, one pair of arrays per chained input
 * stroke.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;

import java.util.ArrayList;

class SpenStrokeAnimation$EdgeMatchingAnimationGenerator {
   ArrayList<PointF[]> mStartPointList;
   ArrayList<PointF[]> mEndPointList;
   ArrayList<PointF> mInputPoints;
   /**
    * mInputEdges[k] and mDstEdgeIndex[k] pair the input index and destination index of the k-th
    * edge, in walking order.
    */
   int[] mDstEdgeIndex;
   int[] mInputEdges;
   /**
    * Index of the last point of each chained stroke within mInputPoints.
    */
   int[] mInputSplits;
   RectF mBound;
   SpenStrokeAnimation$CirclePointQueue mDstPointQueue;
   int mCountEdge;
   final SpenStrokeAnimation animation;

   public SpenStrokeAnimation$EdgeMatchingAnimationGenerator(SpenStrokeAnimation animation, ArrayList<SpenObjectStroke> strokes, SpenObjectStroke dstStroke) {
      super();
      this.animation = animation;
      this.mBound = new RectF();
      this.mDstPointQueue = new SpenStrokeAnimation$CirclePointQueue(animation, dstStroke.getPoints(), true);
      this.mStartPointList = new ArrayList<>();
      this.mEndPointList = new ArrayList<>();
      ArrayList<PointF[]> pointList = new ArrayList<>();

      for(SpenObjectStroke stroke : strokes) {
         // Each stroke is thinned to the destination's point spacing.
         pointList.add(animation.reducePoints(stroke.getPoints(), this.mDstPointQueue.getPointDistance()));
         this.mBound.union(stroke.getRect());
      }

      // Order matters: setEdges needs the chained input points, and matchPoints needs the edge
      // tables and walking direction from setEdges.
      this.sortPointList(pointList);
      this.setEdges();
      this.matchPoints();
   }

   private void matchPoints() {
      // The start point is searched only from the last edge up to, but not including, the first
      // edge, in walking direction. With a single edge the two coincide, the search is empty,
      // minIndex stays -1 and nothing is produced.
      this.mDstPointQueue.mStart = this.mDstEdgeIndex[this.mDstEdgeIndex.length - 1];
      this.mDstPointQueue.reset();
      float minDistance = 1000000.0F;
      int minIndex = -1;

      while(this.mDstPointQueue.mIndex != this.mDstEdgeIndex[0]) {
         float distance = this.animation.getDistance(this.mInputPoints.get(0), this.mDstPointQueue.getPoint());
         if(distance < minDistance) {
            minDistance = distance;
            minIndex = this.mDstPointQueue.mIndex;
         }

         this.mDstPointQueue.next();
      }

      if(minIndex == -1) {
         Log.e("SpenStrokeAnimation", "matchPoints cannot find min Distance point");
      } else {
         // Both cursors then start together: the input at its first point, the destination at the
         // nearest point found.
         this.mDstPointQueue.mStart = minIndex;
         this.mDstPointQueue.reset();
         ArrayList<PointF> startPoints = new ArrayList<>();
         ArrayList<PointF> endPoints = new ArrayList<>();
         PointF edgePoint = this.mDstPointQueue.mPoints[this.mDstEdgeIndex[0]];
         float inputDistance = this.animation.getDistance(this.mInputPoints.get(0), edgePoint);
         float dstDistance = this.animation.getDistance(this.mDstPointQueue.getPoint(), edgePoint);
         boolean dstEnded = false;
         boolean inputEnded = false;
         int splitIndex = 0;
         int inputIndex = 0;
         int edgeIndex = 0;

         while(true) {
            // Once inputIndex passes the last index of the current stroke, the pairs so far are
            // flushed as one batch, so batches follow the input strokes.
            if(splitIndex < this.mInputSplits.length && inputIndex > this.mInputSplits[splitIndex]) {
               this.mStartPointList.add(startPoints.toArray(new PointF[startPoints.size()]));
               this.mEndPointList.add(endPoints.toArray(new PointF[endPoints.size()]));
               startPoints.clear();
               endPoints.clear();
               ++splitIndex;
            }

            // Every iteration records one pair; a side that does not advance repeats its current
            // point.
            startPoints.add(this.mInputPoints.get(inputIndex));
            endPoints.add(this.mDstPointQueue.getPoint());
            if(inputIndex == this.mInputPoints.size() - 1) {
               inputEnded = true;
            }

            if(this.mDstPointQueue.isEnded()) {
               dstEnded = true;
            }

            if(inputEnded && dstEnded) {
               break;
            }

            // both sides reached the current edge: move on to the next edge
            if(inputIndex == this.mInputEdges[edgeIndex] && this.mDstPointQueue.mIndex == this.mDstEdgeIndex[edgeIndex]) {
               if(!inputEnded) {
                  ++inputIndex;
               }

               if(!dstEnded) {
                  this.mDstPointQueue.next();
               }

               // The input cursor stays on its last point once ended, the destination stays put
               // once ended, and edgeIndex wraps because the edges form a cycle.
               ++edgeIndex;
               if(edgeIndex == this.mCountEdge) {
                  edgeIndex = 0;
               }

               edgePoint = this.mDstPointQueue.mPoints[this.mDstEdgeIndex[edgeIndex]];
               inputDistance = this.animation.getDistance(this.mInputPoints.get(inputIndex), edgePoint);
               dstDistance = this.animation.getDistance(this.mDstPointQueue.getPoint(), edgePoint);
               continue;
            }

            // The input is at the edge but the destination is not, so only the destination
            // advances.
            if(inputIndex == this.mInputEdges[edgeIndex]) {
               if(!dstEnded) {
                  this.mDstPointQueue.next();
                  continue;
               }

               Log.e("SpenStrokeAnimation", "Input reach edges and dst ended");
            } else {
               // Neither side is at the edge; once one side has ended, only the other moves.
               if(this.mDstPointQueue.mIndex != this.mDstEdgeIndex[edgeIndex]) {
                  if(inputEnded) {
                     this.mDstPointQueue.next();
                     continue;
                  }

                  if(dstEnded) {
                     ++inputIndex;
                     continue;
                  }

                  // advance whichever side is farther from the edge
                  if(inputDistance >= dstDistance) {
                     ++inputIndex;
                     inputDistance = this.animation.getDistance(this.mInputPoints.get(inputIndex), edgePoint);
                  }

                  // This uses the updated input distance, so when both sides were equally far, or
                  // the input's step brings it no farther than the destination, both cursors move
                  // in this iteration.
                  if(inputDistance <= dstDistance) {
                     this.mDstPointQueue.next();
                     dstDistance = this.animation.getDistance(this.mDstPointQueue.getPoint(), edgePoint);
                  }

                  continue;
               }

               // The destination waits at the edge while the input catches up.
               if(!inputEnded) {
                  ++inputIndex;
                  continue;
               }

               Log.e("SpenStrokeAnimation", "Dst reach edges and input ended");
            }

            // Reached only after both sides have ended or on one of the two logged mismatches.
            break;
         }

         // Flushes the last, partly filled batch.
         if(startPoints.size() > 0) {
            this.mStartPointList.add(startPoints.toArray(new PointF[startPoints.size()]));
            this.mEndPointList.add(endPoints.toArray(new PointF[endPoints.size()]));
         }
      }

   }

   private void setEdges() {
      this.mCountEdge = 0;
      int[] dstEdges = new int[this.mDstPointQueue.mPoints.length];
      this.mDstPointQueue.reset();
      // Walks the destination forward from index 0 with nextEdge, recording the index of each
      // edge; dstEdges is sized to the point count because there cannot be more edges than points.
      this.mDstPointQueue.nextEdge();

      while(!this.mDstPointQueue.isEnded()) {
         dstEdges[this.mCountEdge] = this.mDstPointQueue.mIndex;
         this.mDstPointQueue.nextEdge();
         ++this.mCountEdge;
      }

      this.mInputEdges = new int[this.mCountEdge];
      this.mDstEdgeIndex = new int[this.mCountEdge];
      int[] inputEdges = new int[this.mCountEdge];

      // for each destination edge, find the closest input point
      for(int edge = 0; edge < this.mCountEdge; ++edge) {
         float minDistance = 1000000.0F;

         // Scanning downward with a strict comparison makes ties go to the lowest input index.
         for(int index = this.mInputPoints.size() - 1; index >= 0; --index) {
            float distance = this.animation.getDistance(this.mDstPointQueue.mPoints[dstEdges[edge]], this.mInputPoints.get(index));
            if(minDistance > distance) {
               inputEdges[edge] = index;
               minDistance = distance;
            }
         }
      }

      int minInputIndex = 9999;
      int firstEdge = 0;

      // The edge nearest the input's beginning becomes the first edge; ties keep the earliest
      // edge.
      for(int edge = 0; edge < this.mCountEdge; ++edge) {
         if(inputEdges[edge] < minInputIndex) {
            minInputIndex = inputEdges[edge];
            firstEdge = edge;
         }
      }

      int nextEdge;
      if(firstEdge == this.mCountEdge - 1) {
         nextEdge = 0;
      } else {
         nextEdge = firstEdge + 1;
      }

      int previousEdge;
      if(firstEdge == 0) {
         previousEdge = this.mCountEdge - 1;
      } else {
         previousEdge = firstEdge - 1;
      }

      // If the input reaches the following edge later than the preceding one, it visits the edges
      // in descending order, so the queue is reversed and the edges are copied backward with
      // wrap-around; otherwise they are copied forward. With one edge, both neighbours are that
      // edge and the forward order is used. Example: inputEdges [5,0,9] gives firstEdge 1; since 9
      // > 5, the order is edges 1, 0, 2.
      if(inputEdges[nextEdge] > inputEdges[previousEdge]) {
         this.mDstPointQueue.mReverse = true;

         for(int edge = 0; edge < this.mCountEdge; ++edge) {
            this.mInputEdges[edge] = inputEdges[firstEdge];
            this.mDstEdgeIndex[edge] = dstEdges[firstEdge];
            --firstEdge;
            if(firstEdge == -1) {
               firstEdge = this.mCountEdge - 1;
            }
         }
      } else {
         for(int edge = 0; edge < this.mCountEdge; ++edge) {
            this.mInputEdges[edge] = inputEdges[firstEdge];
            this.mDstEdgeIndex[edge] = dstEdges[firstEdge];
            ++firstEdge;
            if(firstEdge == this.mCountEdge) {
               firstEdge = 0;
            }
         }
      }

   }

   /**
    * Greedy chaining: starting with the first stroke, the remaining stroke whose first or last
    * point is nearest the current tail is appended, reversed when its last point is nearer.
    * Example: strokes of 4 and 3 points give mInputSplits [3, 6]. The first stroke is removed from
    * the caller's list.
    */
   private void sortPointList(ArrayList<PointF[]> pointList) {
      this.mInputPoints = new ArrayList<>();
      this.mInputSplits = new int[pointList.size()];
      PointF[] firstPoints = pointList.get(0);
      pointList.remove(0);

      for(PointF point : firstPoints) {
         this.mInputPoints.add(point);
      }

      this.mInputSplits[0] = this.mInputPoints.size() - 1;
      PointF lastPoint = this.mInputPoints.get(this.mInputSplits[0]);
      int splitIndex = 0;

      // repeatedly append the stroke whose start or end is closest to the last point
      while(pointList.size() > 0) {
         float minDistance = 1000000.0F;
         // If no endpoint is within 1000000, the first remaining stroke is taken unreversed, so
         // every pass removes one stroke and the loop terminates.
         PointF[] closestPoints = pointList.get(0);
         boolean reversed = false;

         for(PointF[] points : pointList) {
            float distance = this.animation.getDistance(lastPoint, points[0]);
            if(distance < minDistance) {
               closestPoints = points;
               minDistance = distance;
               reversed = false;
            }

            distance = this.animation.getDistance(lastPoint, points[points.length - 1]);
            if(distance < minDistance) {
               closestPoints = points;
               minDistance = distance;
               reversed = true;
            }
         }

         if(closestPoints != null) {
            pointList.remove(closestPoints);
            if(reversed) {
               for(int index = closestPoints.length - 1; index >= 0; --index) {
                  this.mInputPoints.add(closestPoints[index]);
               }
            } else {
               for(int index = 0; index < closestPoints.length; ++index) {
                  this.mInputPoints.add(closestPoints[index]);
               }
            }

            ++splitIndex;
            this.mInputSplits[splitIndex] = this.mInputPoints.size() - 1;
            lastPoint = this.mInputPoints.get(this.mInputSplits[splitIndex]);
         }
      }

   }
}
