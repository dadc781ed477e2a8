package com.pelveno.core;

import lanrelia.control.MainApp;

/** The app's resource ids, looked up by resource name. */
public final class ResourceIds {
    /** The id of the string resource name, or 0 when the app has none. */
    public static int getString(String name) {
        return MainApp.getAppContext().getResources().getIdentifier(name, "string", MainApp.getAppContext().getPackageName());
    }
}
