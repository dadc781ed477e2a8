package com.pelveno.core;

/**
 * How image samples become colours: bits per component, the colour space, and the /Decode array
 * as a bias and a gain per component.
 */
public final class ColorFilter {
    int bitsPerComponent;
    int components;
    Object colorSpace;
    ByteSink sink;
    double[] bias;
    double[] gain;

    public ColorFilter(int bitsPerComponent, Object colorSpace, ByteSink sink) {
        this.bitsPerComponent = bitsPerComponent;
        this.colorSpace = colorSpace;
        this.sink = sink;
        this.components = "/DeviceGray".equals(colorSpace) ? 1 : "/DeviceCMYK".equals(colorSpace) ? 4 : 3;
    }
}
