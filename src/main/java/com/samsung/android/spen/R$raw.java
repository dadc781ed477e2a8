/*
 * Holds one int identifier for a raw resource, named keep_spen.
 */
package com.samsung.android.spen;

public final class R$raw {
    public static final int keep_spen = 2131230720;

    public R$raw() {
    }
}
