package com.pelveno.core;

/** Where an image's decoded samples go while it is turned into a bitmap. */
public final class ByteSink {
    public byte[] data;
}
