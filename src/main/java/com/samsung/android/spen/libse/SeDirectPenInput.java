/*
 * Adapts a SemDirectPenInput object to DirectPenInputInterface, calling its canStartDirectPenInput
 * method and reading a product feature flag through reflection. Both methods pass every failure,
 * checked reflection exceptions included, on to the caller unchanged through sneakyThrow instead
 * of turning it into false. When the wrapped instance is null, canStartDirectPenInput does no
 * reflection and reports false.
 */
package com.samsung.android.spen.libse;

import com.samsung.android.directpeninput.SemDirectPenInput;
import com.samsung.android.spen.libinterface.DirectPenInputInterface;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SeDirectPenInput is a implementation of DirectPenInputInterface Class for supporting multiple sdk version
 */
public class SeDirectPenInput implements DirectPenInputInterface {
    /**
     * May be null; canStartDirectPenInput then answers false.
     */
    SemDirectPenInput instance = null;
    public SeDirectPenInput(SemDirectPenInput directPenInput) {
        instance = directPenInput;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean canStartDirectPenInput(boolean actionDown) {
        try {
            if (instance != null) {
                try {
                    // getDeclaredMethod also finds a non-public method, which is why
                    // setAccessible(true) comes before invoke; a missing method raises
                    // NoSuchMethodException rather than returning null.
                    Method method = SemDirectPenInput.class.getDeclaredMethod("canStartDirectPenInput", boolean.class);
                    if(method != null) {
                        method.setAccessible(true);
                        // invoke returns the result boxed as Boolean, and the cast unboxes it.
                        boolean ret = (Boolean) method.invoke(instance, actionDown);
                        method.setAccessible(false);
                        return ret;
                    }
                } catch (NoClassDefFoundError|IllegalArgumentException|NoSuchMethodException|
                        IllegalAccessException|InvocationTargetException e) {
                    throw e;
                } catch (Error|Exception e) {
                    throw e;
                }
            }
        } catch (Throwable e) {
            // sneakyThrow lets checked exceptions such as NoSuchMethodException leave a method
            // whose signature declares none.
            throw sneakyThrow(e);
        }
        // Reached when instance is null.
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean isFrameworkSupportDirectPenInput() {
        boolean ret = false;
        try {
            Class productFeatures;
            try {
                productFeatures = Class
                        .forName("com.sec.android.app.SecProductFeature_FRAMEWORK");
                Field supportDirectPenField;
                supportDirectPenField = productFeatures
                        .getDeclaredField("SEC_PRODUCT_FEATURE_FRAMEWORK_SUPPORT_DIRECT_PEN_INPUT");
                supportDirectPenField.isAccessible();
                supportDirectPenField.setAccessible(true);
                // The field is static, so getBoolean is given null as its target object.
                ret = supportDirectPenField.getBoolean(null);
                supportDirectPenField.setAccessible(false);
            } catch (ClassNotFoundException | NoSuchFieldException
                    | IllegalAccessException e) {
                throw e;
            } catch (Error|Exception e) {
                throw e;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        // Any lookup or access failure has already been rethrown, so this value is the flag
        // itself.
        return ret;
    }

    /**
     * Rethrows any throwable, including checked exceptions, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable object is thrown as it is; the
        // RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
        // sees the path end.
        throw (T) thrown;
    }

}
