/*
 * Handles messages on the Looper of the thread that created it, since it uses Handler's
 * no-argument constructor. Only message code 1004 is handled, and only while cache is non-null.
 * For that code, arg1 indexes the frame list resource array, and its entry is decoded to a bitmap
 * and also read as a drawable. The drawable's padding defines an inner bounds rectangle, and the
 * bitmap and the array are then recycled.
 */
package lanrelia.control.ui.insert.image.size;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.spdfnote.R;

import lanrelia.a.resources.ImageUtils;
import lanrelia.control.core.audio.AudioFocusHandler;

public final class ThumbnailHandler extends Handler
{
	private final Context context;
	private final AudioFocusHandler cache;
	
	public ThumbnailHandler(Context context, AudioFocusHandler cache)
	{
		this.cache = cache;
		this.context = context;
	}
	
	@Override
	public final void handleMessage(Message message)
	{
		if (cache != null)
		{
			super.handleMessage(message);
			switch (message.what)
			{
				case 1004:
				{
					int fId = message.arg1;
			    	TypedArray array = context.getResources().obtainTypedArray(R.array.insert_object_frame_list);
					if (array != null)
					{
				        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), array.getResourceId(fId, 0));
				        Rect padding = new Rect();
				        Rect bounds = new Rect();
						Drawable d = array.getDrawable(fId);
						if (array != null)
						{
							// Recycling comes after both the resource id and the drawable have
							// been read, because a TypedArray cannot be used once recycled.
							array.recycle();
						}
						if (d != null && bmp != null)
						{
					        d.getPadding(padding);
					        // Example: a drawable 200 by 100 with padding 10 on every side gives
					        // bounds from (10, 10) to (190, 90).
					        bounds.left = padding.left;
					        bounds.top = padding.top;
					        bounds.right = d.getIntrinsicWidth() - padding.right;
					        bounds.bottom = d.getIntrinsicHeight() - padding.bottom;
						    if (bmp != null && !bmp.isRecycled())
						    {
						    	bmp.recycle();
						    }
						    break;
						}
						ImageUtils.recycleBitmap(bmp);
					}
					break;
				}
			}
		}
	}
}
