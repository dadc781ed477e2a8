/*
 * Reads Android system properties by calling the static SystemProperties.get(String) method
 * through reflection. get returns the raw value for any name. getSalesCode reads ro.csc.sales_code
 * and substitutes NONE when the result is null or empty. Reflection failures are rethrown
 * unchecked rather than turned into defaults.
 */
package com.samsung.android.spen.libsdl;

import android.content.Context;

import com.samsung.android.spen.libinterface.SystemPropertiesInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SdlSystemProperties implements SystemPropertiesInterface {
    private Context mContext = null;

    public SdlSystemProperties(Context ctx) {
        mContext = ctx;
    }

    @Override
    public String get(String name) {
        Class<?> c = null;
        String value = null;

        try {
            // With no Context, a null loader makes Class.forName use the bootstrap class loader.
            if (mContext == null) {
                c = Class.forName("android.os.SystemProperties", true, null);
            } else {
                c = Class.forName("android.os.SystemProperties", true, mContext.getClassLoader());
            }
            Method m = null;

            Class<?> parameterTypes[] = new Class<?>[1];
            parameterTypes[0] = String.class;
            m = c.getMethod("get", parameterTypes);

            Object args[] = new Object[1];
            args[0] = new String(name);
            // A null receiver is valid because SystemProperties.get is static.
            value = (String) m.invoke(null, args);
        } catch (ClassNotFoundException e) {
            throw rethrow(e);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (IllegalAccessException e) {
            throw rethrow(e);
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        } catch (NoSuchMethodException e) {
            throw rethrow(e);
        }
        return value;
    }

    @Override
    public String getSalesCode(){
        String salesCode = "NONE";

        try {
            // Unlike get, this path requires a non-null Context; a null one throws
            // NullPointerException, which the generic catch rethrows.
            ClassLoader cl = mContext.getClassLoader();
            Class<?> c;
            c = cl.loadClass("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class);
            // The Class object is passed as the receiver, which a static method ignores.
            salesCode = (String)m.invoke(c, new String("ro.csc.sales_code"));

            // Example: an unset property comes back as null or an empty string, and either case
            // becomes NONE.
            if( salesCode == null || salesCode.isEmpty() ){
                salesCode = "NONE";
            }
        } catch(IllegalArgumentException ex) {
            throw ex;
        } catch(Exception e) {
            throw rethrow(e);
        }

        return salesCode;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
