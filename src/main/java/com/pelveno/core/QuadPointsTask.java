/*
 * Runnable that, when the view has annotations, turns the first stroke of a freehand annotation
 * into a flat array of scaled x,y pairs and then deactivates the annotation.
 */
package com.pelveno.core;

import com.b.a.a.geometry.Position;
import com.b.a.print.FreehandAnnotation;
import com.b.a.print.PdfView;

import java.util.Iterator;
import java.util.Vector;

public final class QuadPointsTask implements Runnable
{
	private FreehandAnnotation annotation;
	private PdfView view;
	
	@Override
	public final void run()
	{
		PdfView menuRef = this.view;
        FreehandAnnotation annot = this.annotation;
        
		// When the view has no annotations nothing happens, and the annotation also stays active.
		if (menuRef.annotations != null)
        {
            // elementAt(0) needs at least one stroke to exist; if the strokes vector is empty,
            // this call throws.
            Vector stroke = (Vector)annot.strokes.elementAt(0);
            int size = stroke.size();
            int[] quadPoints = new int[(size * 2)];
            
            int index = 0;
            Position pos;
            for (Iterator i = stroke.iterator(); i.hasNext();)
            {
                pos = (Position)i.next();
                index++;
                // Coordinates are scaled by 7200/300 in integer math, multiplying first so no
                // precision is lost before dividing: x = 5 gives 36000 / 300 = 120.
                quadPoints[index - 1] = pos.x * 7200 / 300;
                index++;
                quadPoints[index - 1] = pos.y * 7200 / 300;
            }
            
            annot.setActive(false);
        }
	}
	
	public QuadPointsTask(FreehandAnnotation parent_, PdfView menu)
	{
        this.annotation = parent_;
        this.view = menu;
    }
}
