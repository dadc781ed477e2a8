/*
 * Adapts a WritingBuddyImpl to the direct pen input interface by calling its
 * canStartWritingBuddy(boolean) method through reflection, whether or not that method is public.
 * Without a stored instance the check returns false. Framework support is reported as true
 * unconditionally.
 */
package com.samsung.android.spen.libsdl;

import com.samsung.android.spen.libinterface.DirectPenInputInterface;
import com.samsung.android.writingbuddy.WritingBuddyImpl;

import java.lang.reflect.Method;

public class SdlDirectPenInput implements DirectPenInputInterface {

    WritingBuddyImpl instance = null;

    public SdlDirectPenInput(WritingBuddyImpl impl) {
        instance = impl;
    }

    @Override
    public boolean canStartDirectPenInput(boolean strokeReady) {
        boolean result = false;
        if (instance != null) {
            try {
                Method m = null;
                // getDeclaredMethod finds non-public methods declared on WritingBuddyImpl itself
                // but not inherited ones; a missing method raises NoSuchMethodException, which is
                // rethrown.
                m = WritingBuddyImpl.class.getDeclaredMethod("canStartWritingBuddy", new Class[] { boolean.class });
                if (m != null) {
                    // Access is opened only around the call and closed again after a normal
                    // return.
                    m.setAccessible(true);
                    result = (Boolean)m.invoke(instance, strokeReady);
                    m.setAccessible(false);
                }
            } catch (Exception | Error e) {
                // Exceptions thrown inside the invoked method arrive wrapped in
                // InvocationTargetException and are rethrown with that wrapper intact.
                throw rethrow(e);
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean isFrameworkSupportDirectPenInput(){
        return true;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
