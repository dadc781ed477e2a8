package com.pelveno.core;

import java.util.Vector;

/**
 * The XFA form of an AcroForm (/XFA): a stream, or named packets each in a stream of its own.
 * A named packet is its own stream entry; ref is the reference of that stream.
 */
final class XfaPacket {
    final String name;
    Object ref;
    XfaPacket stream = this;
    /** Set when a packet changed and the /XFA entry must be written again. */
    boolean modified;
    private final Vector packets = new Vector();

    XfaPacket(String name, Object ref) {
        this.name = name;
        this.ref = ref;
    }

    /** The packets of /XFA, an array of names and stream references, or one stream. */
    static XfaPacket from(Object xfa) {
        XfaPacket root = new XfaPacket("xdp", xfa instanceof PdfArray ? null : xfa);
        if (xfa instanceof PdfArray) {
            PdfArray array = (PdfArray) xfa;
            for (int i = 0; i + 1 < array.elements.size(); i += 2) {
                Object name = array.getResolved(i);
                if (name instanceof PdfString) {
                    root.packets.add(new XfaPacket(((PdfString) name).value, array.getRaw(i + 1)));
                }
            }
        }
        return root;
    }

    XfaPacket getPacket(String name) {
        for (Object packet : this.packets) {
            if (((XfaPacket) packet).name.equals(name)) {
                return (XfaPacket) packet;
            }
        }
        return null;
    }

    /** Points the named packet at ref, adding it when missing. */
    void setPacket(String name, IndirectRef2 ref) {
        XfaPacket packet = this.getPacket(name);
        if (packet == null) {
            this.packets.add(new XfaPacket(name, ref));
        } else {
            packet.ref = ref;
        }
        this.modified = true;
    }

    /** The /XFA array: each packet's name and stream reference. */
    PdfArray toArray(PdfReader reader) {
        PdfArray array = new PdfArray(reader);
        for (Object packet : this.packets) {
            array.elements.add(new PdfString(((XfaPacket) packet).name));
            array.elements.add(((XfaPacket) packet).ref);
        }
        return array;
    }
}
