/*
 * Wraps a sequence as an array of SequenceElement, converting each item when the wrapper is built;
 * getInstance returns an existing instance as is, converts anything else through
 * Asn1Sequence.getInstance, and maps null to null. Hashing, comparison and the string form are
 * delegated to a SequenceOps strategy, which every instance takes from one shared static default.
 * equals first compares primitive forms and only then falls back to the strategy's compare.
 */
package com.pelveno.core;

import java.util.Enumeration;

public final class ElementSequence extends Asn1Object implements Encodable {
  private static SequenceOps defaultOps = SequenceDefaults.defaultOps;

  private SequenceOps ops;

  private SequenceElement[] elements;

  public static ElementSequence getInstance(Object obj) {
    if ((obj instanceof ElementSequence)) {
      return (ElementSequence) obj;
    }
    if (obj != null) {
      return new ElementSequence(Asn1Sequence.getInstance(obj));
    }
    return null;
  }

  private ElementSequence(Asn1Sequence sequence) {
    this(defaultOps, sequence);
  }

  private ElementSequence(SequenceOps _ops, Asn1Sequence sequence) {
    ops = _ops;
    // The array is sized from size(), so the enumeration below must yield exactly that many items.
    elements = new SequenceElement[sequence.size()];

    int cnt = 0;
    Enumeration e = sequence.getObjects();
    while (e.hasMoreElements()) {
      Object obj = e.nextElement();
      // A null item stays null in the array; other items not already SequenceElement are wrapped
      // through Asn1Container.getInstance.
      elements[(cnt++)] = (obj instanceof SequenceElement) ? (SequenceElement) obj
          : obj != null ? new SequenceElement(Asn1Container.getInstance(obj)) : null;
    }
  }

  public SequenceElement[] getElements() {
    // Returns a copy of the array so callers cannot replace entries, though the elements
    // themselves are shared.
    SequenceElement[] tmp = new SequenceElement[elements.length];
    System.arraycopy(elements, 0, tmp, 0, tmp.length);
    return tmp;
  }

  public Asn1Primitive toPrimitive() {
    return new Asn1Array(elements);
  }

  /**
   * The hash is computed by the strategy on first call and then returned from the cache.
   */
  private boolean hashComputed = false;
  private int cachedHash;

  public int hashCode() {
    if (!hashComputed) {
      hashComputed = true;
      cachedHash = ops.computeHash(this);
    }

    return cachedHash;
  }

  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (((obj instanceof ElementSequence)) || ((obj instanceof Asn1Sequence))) {
      Asn1Primitive other = ((Asn1Convertible) obj).toPrimitive();
      if (toPrimitive().equals(other)) {
        return true;
      }
      // Any exception while converting the other object or comparing counts as not equal.
      try {
        return ops.compare(this,
            new ElementSequence(Asn1Sequence.getInstance((Object) ((Asn1Convertible) obj).toPrimitive())));
      }
      catch (Exception e) {
        return false;
      }
    }

    return false;
  }

  public String toString() {
    return ops.describe(this);
  }

}
