/*
 * Defines a disabled 32-channel identity transfer: evaluate copies each input to the output, and
 * every table row holds 0.0 then 1.0.
 */
package com.pelveno.core;

final class Curve extends FormXObject {
    Curve() {
        this.inputCount = 32;
        this.outputCount = 32;
        this.table = new double[32][2];

        for (int i = 0; i < 32; ++i) {
            this.table[i][0] = 0.0;
            this.table[i][1] = 1.0;
        }

        this.enabled = false;
    }

    @Override
    final void evaluate(double[] input, double[] output) {
        // Both arrays need at least 32 elements.
        for (int i = 0; i < 32; ++i)
            output[i] = input[i];

    }

    @Override
    public final Object clone() {
        Curve copy = new Curve();
        super.copyTo(copy);
        return copy;
    }
}
