package lanrelia.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * UniqueHashCodeImageView class<br>
 * Custom ImageView with hashcode concept.<br>
 * 
 * 
 */
public class UniqueHashCodeImageView extends ImageView {

    /**
     * Shared by every instance; atomic so views created on different threads still get distinct
     * ids.
     */
    private static final AtomicInteger instanceCounter = new AtomicInteger(0);
    private final int uniqueId;
    
    /**
     * UniqueHashCodeImageView Constructor<br>
     *
     * @param context Context
     */
    public UniqueHashCodeImageView(Context context) {
        super(context);
        // Ids start at 0 and wrap to negative values after Integer.MAX_VALUE instances.
        uniqueId = instanceCounter.getAndIncrement();
    }

    /**
     * UniqueHashCodeImageView Constructor<br>
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public UniqueHashCodeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        uniqueId = instanceCounter.getAndIncrement();
    }

    /**
     * UniqueHashCodeImageView Constructor<br>
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public UniqueHashCodeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        uniqueId = instanceCounter.getAndIncrement();
    }

    public UniqueHashCodeImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        uniqueId = instanceCounter.getAndIncrement();
    }

    /**
     * The hash is the per-instance id, not derived from content; equals is not overridden, so it
     * stays identity based.
     */
    @Override
    public int hashCode() { 
        return uniqueId;
    }
}
