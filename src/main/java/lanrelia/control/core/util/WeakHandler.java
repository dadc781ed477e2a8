package lanrelia.control.core.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

// This handler class is to avoid memory leak.
// The callback is held through a weak reference, so this handler
// does not keep it from being garbage collected.

public final class WeakHandler extends Handler
{
    private final WeakReference<Callback> callbackRef;

    /**
     * The caller must keep its own strong reference to callback, or delivery stops once it is
     * collected.
     */
    public WeakHandler(Looper looper, Callback callback)
    {
        super(looper);
        callbackRef = new WeakReference<Callback>(callback);
    }

    @Override
    public final void handleMessage(Message message)
    {
        // After the callback has been collected, incoming messages are dropped without handling.
        Callback callback = callbackRef.get();
        if (callback != null)
        {
            callback.handleMessage(message);
        }
    }
}
