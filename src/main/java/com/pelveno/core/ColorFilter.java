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
        this.components = colorSpace == "/DeviceGray" ? 1 : colorSpace == "/DeviceCMYK" ? 4 : 3;
    }
}
