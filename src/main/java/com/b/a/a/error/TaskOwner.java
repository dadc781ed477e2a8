package com.b.a.a.error;

import java.util.HashMap;

/** The tiles of one page, by tile key. */
public final class TaskOwner {
    public HashMap entries = new HashMap();
}
