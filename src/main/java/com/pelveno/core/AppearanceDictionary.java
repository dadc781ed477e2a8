package com.pelveno.core;

import java.util.Vector;

/**
 * Appearance state data of a markup annotation: the state streams
 * and the active appearance stream.<p>
 * The states are resolved lazily on first use; see resolveStream().
 */
@Deprecated
public final class AppearanceDictionary {
    private MarkupAnnotation owner;    // reference for lazy instantiation
    IndirectRef2[] states;    // indirect reference objects to (form) streams
    IndirectRef2 activeStream; // for document updating
    IndirectRef2 form;    // the appearance form shared by annotations of one colour

    public AppearanceDictionary() {
    }

    /**
     * For internal use
     */
    AppearanceDictionary(MarkupAnnotation owner) {
        this.owner = owner;
    }

    /**
     * Translates the state to appearance flags.
     */
    final int getStateFlags() {
        // With no states the result is 3 for types 9 and 13 and 1 for any other type; any states
        // array gives 0.
        int flags = 3;
        if (states != null)
            flags = 0;
        else {
            if (owner.subtype != 9 && owner.subtype != 13)
                flags = 1;
        }
        return flags;
    }

    /**
     * For internal use: test to determine whether annotation's
     * enabled state is in the last state (for command effects)
     */
    final boolean hasState(int idx) {
        return states != null && idx >= 0 && idx < states.length;
    }

    final boolean isLastState(int idx) {
        // True only for the last index, and false when there are no states.
        return states != null && (idx == states.length - 1);
    }

    /**
     * Returns the last state indirect reference.
     */
    final IndirectRef2 getLastState() {
        return (states == null) ? null : states[states.length - 1];
    }

    /**
     * Returns the second state indirect reference.
     */
    final IndirectRef2 getSecondState() {
        // Needs at least two states when states is not null.
        return (states == null) ? null : states[1];
    }

    /**
     * Searches and resolves the appearance stream
     * by following the first xobject resource of each form.<p>
     * Creates the states array forthwith if required.
     */
    final void resolveStream() {
        // Starts from the active stream and follows each form's first /XObject entry. The chain
        // ends at a form whose resources have no /XObject dictionary, and that form becomes the
        // single state. A repeated reference, a non-stream or a missing /Resources yields no
        // states.
        if (activeStream != null && states == null) {
            IndirectRef2 ref = activeStream;
            Object o;
            Vector visited = new Vector();
            while ( true ) {
                if (visited.contains(ref)) {
                    ref = null;
                    break;
                }
                visited.addElement(ref);
                Object appearanceObject = owner.xref.resolve(ref);
                if (appearanceObject instanceof PdfStream) {
                    o = ((PdfStream) appearanceObject).getDictionary().getResolved("/Resources");
                    if (o instanceof PdfDictionary) {
                        o = ((PdfDictionary) o).getResolved("/XObject");
                        if (!(o instanceof PdfDictionary) || !((PdfDictionary) o).elements().hasMoreElements())
                            break;
                        o = ((PdfDictionary) o).elements().nextElement();
                        if (o instanceof IndirectRef2) {
                            ref = (IndirectRef2) o;
                            continue;
                        }
                    }
                }

                ref = null;
                break;
            }

            if (ref != null) {
                states = new IndirectRef2[1];
                states[0] = ref;
            }
        }
    }

}
