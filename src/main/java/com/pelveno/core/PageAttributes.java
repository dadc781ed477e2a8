/*
 * Works out the attributes one page-tree node ends up with. It starts from the parent node's
 * attributes, or from fixed defaults when there is no parent, and then lets each entry in the
 * node's own dictionary override them. Page boxes are read through readRectangle in hundredths of
 * a point. A missing crop box falls back to the media box, and a missing bleed, trim or art box
 * falls back to the crop box. Every box is then clipped to the media box. Rotation is brought into
 * the range 0 to 359, and resources, the parent reference and the optional dictionaries are taken
 * from the node when they have the expected type.
 */
package com.pelveno.core;

/**
 * 页面属性
 */
public final class PageAttributes {
    public int rotation;
    Rectangle mediaBox;
    Rectangle cropBox;
    boolean cropBoxSet;
    public PdfDictionary resources;
    public boolean inheritsResources;
    public IndirectRef2 parentRef;
    public IndirectRef2 resourcesRef;
    Rectangle bleedBox;
    Rectangle trimBox;
    Rectangle artBox;
    String lastModified;
    PdfDictionary boxColorInfo;
    PdfDictionary group;
    PdfStream metadata;
    PdfDictionary pieceInfo;
    public int structParents;
    public String tabs;
    PdfDictionary separationInfo;

    PageAttributes(PageAttributes parentAttributes, PdfDictionary node) {
        if (null != parentAttributes){
            // Boxes are shared with the parent, not copied; an inherited crop box is replaced
            // before clipping when this node has its own media box.
            this.mediaBox = parentAttributes.mediaBox;
            this.cropBox = parentAttributes.cropBox;
            this.cropBoxSet = parentAttributes.cropBoxSet;
            this.rotation = parentAttributes.rotation;
            this.resources = parentAttributes.resources;
            // Starts at -1 and is replaced only if this node has an integer /StructParents.
            this.structParents = -1;
            // Stays true unless this node supplies its own /Resources dictionary further down.
            this.inheritsResources = true;
        } else {
            // The default media box is 612 by 792 points, stored as hundredths.
            this.mediaBox = new Rectangle(0,0,61200,79200);
            // This empty crop box is only a placeholder: because cropBoxSet is false, it is
            // replaced by the media box further down.
            this.cropBox = new Rectangle();
            this.cropBoxSet = false;
            this.rotation = 0;
            this.resources = null;
        }
        Rectangle rect;
        Object entry;
        // readRectangle returns null for an entry that is missing or malformed, so a bad entry
        // keeps the inherited value.
        if (((rect = PageAttributes.readRectangle(node, "/MediaBox")) != null)) {
            this.mediaBox = rect;
        }
        if (((rect = PageAttributes.readRectangle(node, "/CropBox")) != null)) {
            this.cropBox = rect;
            this.cropBoxSet = true;
        } else if (this.cropBoxSet && (rect = PageAttributes.readRectangle(node, "/MediaBox")) != null) {
            rect.clipTo(this.cropBox);
            this.cropBox = rect;
        }
        if (!this.cropBoxSet) {
            // With no crop box anywhere, the crop box is the media box object itself.
            this.cropBox = this.mediaBox;
        }
        if ((rect = PageAttributes.readRectangle(node, "/BleedBox")) != null) {
            this.bleedBox = rect;
        } else {
            this.bleedBox = this.cropBox;
        }
        if ((rect = PageAttributes.readRectangle(node, "/TrimBox")) != null) {
            this.trimBox = rect;
        } else {
            this.trimBox = this.cropBox;
        }
        if ((rect = PageAttributes.readRectangle(node, "/ArtBox")) != null) {
            this.artBox = rect;
        } else {
            this.artBox = this.cropBox;
        }
        // Clipping changes the rectangles in place. A bleed, trim or art box that fell back to the
        // crop box is the same object, so clipping it again has no further effect.
        this.cropBox.clipTo(this.mediaBox);
        this.bleedBox.clipTo(this.mediaBox);
        this.trimBox.clipTo(this.mediaBox);
        this.artBox.clipTo(this.mediaBox);
        Object object = node.getResolved("/Rotate");
        // Only an Integer is accepted, so a /Rotate stored as a real number leaves the inherited
        // rotation in place.
        if (object instanceof Integer) {
            this.rotation = (Integer) object;
        }
        // Brings any angle into 0 to 359, for example -90 becomes 270 and 450 becomes 90.
        while (this.rotation < 0) {
            this.rotation += 360;
        }
        while (this.rotation >= 360) {
            this.rotation -= 360;
        }
        object = node.getResolved("/LastModified");
        if (object instanceof String) {
            this.lastModified = (String) object;
        }
        entry = node.getResolved("/BoxColorInfo");
        if (entry instanceof PdfDictionary) {
            this.boxColorInfo = (PdfDictionary) entry;
        }
        entry = node.getResolved("/Group");
        if (entry instanceof PdfDictionary) {
            this.group = (PdfDictionary) entry;
        }
        object = node.getResolved("/Metadata");
        if (object instanceof PdfStream) {
            this.metadata = (PdfStream) object;
        }
        entry = node.getResolved("/PieceInfo");
        if (entry instanceof PdfDictionary) {
            this.pieceInfo = (PdfDictionary) entry;
        }
        entry = node.getResolved("/SeparationInfo");
        if (entry instanceof PdfDictionary) {
            this.separationInfo = (PdfDictionary) entry;
        }
        // 获取Resources
        if ((object = node.getResolved("/Resources")) instanceof PdfDictionary) {
            this.resources = (PdfDictionary) object;
            this.inheritsResources = false;
            // get returns the raw entry, so resourcesRef is set only when the dictionary was
            // reached through an indirect reference.
            if ((object = node.get("/Resources")) instanceof IndirectRef2) {
                this.resourcesRef = (IndirectRef2) object;
            }
        }
        // The parent is kept only as a reference; it is never resolved here.
        if ((object = node.get("/Parent")) instanceof IndirectRef2) {
            this.parentRef = (IndirectRef2) object;
        }
        Object value = node.getResolved("/StructParents");
        if (value instanceof Integer) {
            this.structParents = (Integer) value;
        }
        value = node.getResolved("/Tabs");
        // Kept only when the value is a name, that is, a string beginning with "/".
        if (value instanceof String && ((String) value).startsWith("/")) {
            this.tabs = (String) value;
        }
    }

    // 获取坐标
    private static Rectangle readRectangle(PdfDictionary dictionary, String name) {
        // Returns null unless the entry resolves to an array of exactly four numbers. Each number
        // is multiplied by 100 and truncated to an int, so 612.5 becomes 61250 and 0.129 becomes
        // 12. The corners are then reordered, so [612 792 0 0] yields lower corner (0, 0) and
        // upper corner (61200, 79200).
        Rectangle result;
        Object object = dictionary.getResolved(name);
        if (!(object instanceof PdfArray)) {
            result = null;
        } else {
            int lx;
            int ly;
            int ux;
            int uy;
            PdfArray arr = (PdfArray) object;
            if (arr.elements.size() != 4) {
                result = null;
            } else if (!((object = arr.getResolved(0)) instanceof Number)) {
                result = null;
            } else {
                lx = (int) (((Number) object).doubleValue() * 100.0);
                if (!((object = arr.getResolved(1)) instanceof Number)) {
                    result = null;
                } else {
                    ly = (int) (((Number) object).doubleValue() * 100.0);
                    if (!((object = arr.getResolved(2)) instanceof Number)) {
                        result = null;
                    } else {
                        ux = (int) (((Number) object).doubleValue() * 100.0);
                        if (!((object = arr.getResolved(3)) instanceof Number)) {
                            result = null;
                        } else {
                            uy = (int) (((Number) object).doubleValue() * 100.0);
                            int temp;
                            if (lx > ux) {
                                temp = lx;
                                lx = ux;
                                ux = temp;
                            }
                            // After this swap ly holds the larger y value, which is why the
                            // constructor receives uy as the lower y and ly as the upper y.
                            if (ly <= uy) {
                                temp = ly;
                                ly = uy;
                                uy = temp;
                            }
                            result = new Rectangle(lx, uy, ux, ly);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sets the same defaults as the no-parent branch, but leaves the bleed, trim and art boxes
     * null and does not set cropBoxSet to true.
     */
    PageAttributes() {
        this.mediaBox = new Rectangle(0,0,61200,79200);
        this.cropBox = new Rectangle();
        this.cropBoxSet = false;
        this.rotation = 0;
        this.resources = null;
    }
}
