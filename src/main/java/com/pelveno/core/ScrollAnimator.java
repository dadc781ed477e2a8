/*
 * Drives a fixed 500 ms scroll animation on a view: fling starts a Scroller and posts this
 * runnable, and each run passes the position change to view.scrollByMode and posts again until the
 * scroller finishes or stop is called.
 */
package com.pelveno.core;

import android.widget.Scroller;

public final class ScrollAnimator implements Runnable
{
	public com.b.a.print.PdfView view;
	public Scroller scroller;
	public boolean running;
	public int currentX;
	public int currentY;
	private boolean stopped;
	private int phase;
	
	public final void fling(int vX, int vY, int count) 
	{
		this.stop();
		
		this.currentX = this.currentY = 0;
		
		this.running = true;
		this.stopped = false;
		this.phase = 1;
		// Because startScroll is used, vX and vY are the total scroll distances over the 500 ms
		// rather than velocities.
		this.scroller.startScroll(this.currentX, this.currentY, vX, vY, 500);
		
		view.post(this);
	}
	
	public final void stop() 
	{
		this.stopped = true;
		this.running = false;
		
		this.view.removeCallbacks(this);
		this.scroller.abortAnimation();
	}
	
	@Override
	public final void run() 
	{
		// Guards against a run that was already executing or queued when stop removed the
		// callbacks.
		if (this.stopped)
		{
			return;
		}
		
		boolean result = this.scroller.computeScrollOffset();
		if (!result)
		{
			view.scrollByMode(0, 0, 3);
			this.running = false;
		}
		else
		{
			int x = this.scroller.getCurrX();
			int y = this.scroller.getCurrY();
			if (x != this.currentX || y != this.currentY)
			{
				// The deltas are the previous position minus the new one. The first moving step
				// passes phase 1 and later steps pass 2, and completion sends mode 3 with zero
				// deltas.
				this.view.scrollByMode(this.currentX - x, this.currentY - y, this.phase);
				this.currentX = x;
				this.currentY = y;
				
				if (this.phase == 1)
				{
					this.phase = 2;
				}
			}
			
			this.view.post(this);
		}		
	}
}
