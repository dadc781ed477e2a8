package com.pelveno.core;

import com.b.a.a.error.AppException;
import java.util.Vector;

/**
 * Minimal outline item: title + resolved LinkAction (from /Dest or /A)
 * + hierarchy pointers (First/Last/Next + child list).
 */
public final class OutlineItem {

    public PdfReader  reader;
    /** Title string. */
    public String     title;
    /** Resolved destination or action, or null. */
    public LinkAction destination;
    /** Child items; null until set. */
    public Vector     children;
    /** Pointers to the first and last child (IndirectRef2 or PdfDictionary). */
    public Object     first;
    public Object     last;
    /** Pointer to next sibling (IndirectRef2 or PdfDictionary). */
    private Object     next;
    /** True if this node is "open" (positive /Count). */
    private boolean    open;

    /** Build from a parsed outline-item PdfDictionary. */
    private OutlineItem(PdfDictionary d, PdfReader reader) throws AppException {
        this.reader = reader;
        title = null; destination = null;
        children = null;
        // Title (PDF text string): decode via PDFDocEncoding or UTF-16BE.
        Object t = d.getResolved("/Title");
        if (t instanceof PdfString) {
            String s = ((PdfString) t).value;
            StringBuffer sb = new StringBuffer();
            // A leading FE FF pair marks UTF-16BE. Each char holds one byte, so pairs are joined
            // high byte first. An odd trailing byte is dropped: a length of 7 gives (7-2)/2 = 2
            // chars.
            if (s.startsWith("\u00fe\u00ff")) {
                int n = (s.length() - 2) / 2;
                for (int i = 0; i < n; i++)
                    sb.append((char) (((s.charAt(2 + i * 2) & 0xFF) << 8)
                                    | (s.charAt(3 + i * 2) & 0xFF)));
            } else {
                int n = s.length();
                for (int i = 0; i < n; i++)
                    sb.append(PdfDocEncoding.table[s.charAt(i) & 0xFF]);
            }
            title = sb.toString();
        } else title = "";

        // Destination: /Dest takes precedence over /A.
        Object dest = d.getResolved("/Dest");
        if (dest != null) {
            destination = LinkAction.fromDestination(dest);
        } else {
            Object act = d.getResolved("/A");
            if (act != null) destination = LinkAction.create(act, null);
        }

        // Pre-load hierarchy pointers.
        first = d.get("/First");
        last  = d.get("/Last");
        next  = d.get("/Next");

        // A positive /Count marks the item as open.
        open = false;
        Object count = d.getResolved("/Count");
        // Only an Integer above zero opens the item. A zero, negative or non-integer /Count leaves
        // it closed.
        if (count instanceof Integer && ((Integer)count).intValue() > 0)
            open = true;
    }

    public OutlineItem() {}

    /** Walk a sibling chain (Next pointers) starting at `firstRef`,
     *  producing one OutlineItem per linked dict until we land on
     *  `lastRef`.  Returns a Vector of OutlineItem instances. */
    public static Vector readSiblings(Object firstRef, Object lastRef,
                                      PdfReader reader) {
        Vector out = new Vector();
        Vector visited = new Vector();
        Object cur = firstRef;
        // The walk ends at any non-reference link, at a revisited reference (a Next cycle) or at a
        // non-dictionary target.
        while (cur instanceof IndirectRef2) {
            if (containsRef(visited, (IndirectRef2) cur)) break;
            visited.addElement(cur);
            Object oc = reader.resolve((IndirectRef2) cur);
            if (!(oc instanceof PdfDictionary)) break;
            try {
                OutlineItem item = new OutlineItem((PdfDictionary) oc, reader);
                out.add(item);
                IndirectRef2 ref = (IndirectRef2) cur;
                // The item matching lastRef is still added before the walk stops.
                if (ref.matches((IndirectRef2) lastRef)) break;
                cur = item.next;
            } catch (AppException e) {
                /*  Per-item parse failure: log it and stop walking the chain. */
                ErrorLog.log(-1, e.getMessage());
                break;
            }
        }
        return out;
    }

    /** True if `refs` already holds a reference matching `ref`. */
    private static boolean containsRef(Vector refs, IndirectRef2 ref) {
        for (int i = 0; i < refs.size(); i++) {
            if (((IndirectRef2) refs.elementAt(i)).matches(ref)) return true;
        }
        return false;
    }
}
