/*
 * Passes fixed constant arguments to the CompressedText constructor, so every instance gets
 * identical inputs.
 */
package com.pelveno.core;

public final class DefaultSettings extends CompressedText {

    public DefaultSettings() {
        super(
                "",
                45088);
    }

}
