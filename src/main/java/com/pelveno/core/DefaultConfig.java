/*
 * Fixes the constructor arguments of a CompressedText subclass and adds no other behavior.
 */
package com.pelveno.core;

public final class DefaultConfig extends CompressedText {

    public DefaultConfig() {
        super("",
                25224);
    }
}
