/*
 * Supplies an object's size and page geometry to SizeInputEditor, which reads them in its
 * constructor, and receives edited sizes through setSize.
 */
package lanrelia.control.ui.insert.image.size;

import android.graphics.RectF;

public interface SizeSource
{
		
	public float getWidth( );
	
	public float getHeight( );
	
	public RectF getPageRect( ); 
	
	public RectF getCropRect( );
	
	public int getPageWidthPx( );
	
	public int getPageHeightPx( );
	
	public void setSize(float width, float height);

}
