/*
 * Reads each element of a wrapped ASN.1 value as an algorithm identifier. Each element is
 * converted on demand with AlgorithmIdentifier.getInstance2, so every call to first or all builds
 * new identifier objects.
 */
package com.pelveno.core;

public final class PathBundle extends Asn1Object {
    private Asn1Value source;

    PathBundle(Asn1Value source) {
        this.source = source;
    }

    /**
     * True only with two or more elements; one or none gives false.
     */
    public final boolean hasMultiple() {
        return this.source.elements.size() > 1;
    }

    public final AlgorithmIdentifier first() {
        // An empty sequence yields null rather than an exception.
        if (this.source.elements.size() == 0) {
            return null;
        }
        return AlgorithmIdentifier.getInstance2(this.source.elementAt(0));
    }

    public final AlgorithmIdentifier[] all() {
        // The array has one entry per element, in source order; an empty source gives a
        // zero-length array.
        AlgorithmIdentifier[] identifiers = new AlgorithmIdentifier[this.source.elements.size()];
        for (int i = 0; i != identifiers.length; i++) {
            identifiers[i] = AlgorithmIdentifier.getInstance2(this.source.elementAt(i));
        }
        return identifiers;
    }

    @Override
    public final Asn1Primitive getSourceRef() {
        // Returns the wrapped value itself, not a re-encoding.
        return this.source;
    }
}
