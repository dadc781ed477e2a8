/*
 * Reads a system property by reflecting on android.os.SystemProperties.get(String), a static
 * method, and returns its value. The result stays the empty string when the class or method can't
 * be found or the call fails, with the stack trace printed.
 */
package com.samsung.android.compat.misc;

import java.lang.reflect.Method;

public final class SystemPropertiesReader {
	
	public static String getSystemProperty(final String name) {
		
		// Returned unchanged when any reflective step fails, so callers can't tell a failure from
		// an empty value.
		String value = "";
		
        try {
            final Class<?> spClass = Class.forName("android.os.SystemProperties");
            final Method method = spClass.getDeclaredMethod("get", String.class);
            // The receiver is null because get is static.
            value = (String) method.invoke(null, name);
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        } catch (NoSuchMethodException nsme) {
            nsme.printStackTrace();
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        } catch (ReflectiveOperationException roe) {
            roe.printStackTrace();
        }
        
        return value;
	}
}
