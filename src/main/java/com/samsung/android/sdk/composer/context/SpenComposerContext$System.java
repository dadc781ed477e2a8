package com.samsung.android.sdk.composer.context;

/**
 * Holds the pen hovering settings key in a class that cannot be instantiated.
 */
final class SpenComposerContext$System{
    private static final String PEN_HOVERING = "pen_hovering";

    private SpenComposerContext$System() {
    }
}
