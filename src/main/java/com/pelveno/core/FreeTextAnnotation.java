/*
 * Free-text markup annotation. The constructor reads the default appearance string (font, text
 * color, size, leading), the alignment and the /RD text rectangle from the dictionary, fills in
 * defaults, then builds the peer's font. Font resources live in the annotation's PopupPeer, and
 * the selection count, reference assignment and resource dictionary all iterate that one list. On
 * output, writeAttributes re-encodes the same fields as /DA, /BS, /Q, /DS and /Rotate, and the
 * form content is the peer's refreshed byte stream. The subtype name picks an intent code, which
 * decides whether an appearance is generated and which flag bits are used.
 */
package com.pelveno.core;

import com.b.a.a.geometry.XYRect;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public final class FreeTextAnnotation extends MarkupAnnotation {
	String fontName;
	PdfColor textColor;
	boolean autoSize;
    private int lineSpacing;
    float fontSize;
    int alignment;
	private XYRect textBounds;
    private PdfColor defaultTextColor;

    protected FreeTextAnnotation(int id, PdfDictionary dict, IndirectRef2 ref, int pageHeight, int pageWidth, PageSelection config) throws Exception {
        super(id, dict, ref, pageHeight, pageWidth, config);
		// /DA is a default appearance string; each parsed part overrides a field only when the
		// parser found it, so missing parts fall through to the defaults set below.
		Object DA = dict.getResolved("/DA");
		if (DA instanceof PdfString) {
			String daString = ((PdfString)DA).value;
			AppearanceParser parser = new AppearanceParser();
			parser.parse(daString);
			if (parser.fontName != null)
				fontName = parser.fontName;
			if (parser.color != null ) {
				textColor = parser.color;
				defaultTextColor = textColor;
			}
			if (parser.fontSize != null )
				fontSize = parser.fontSize;
			if (parser.lineSpacing != null )
				lineSpacing = parser.lineSpacing;
		}
		DA = dict.getResolved("/DS");
		DA = dict.getResolved("/Q");
		// Alignment codes: 0 left, 1 center, 2 right, matching how the /DS style is written later.
		if (DA instanceof Integer)
			alignment = ((Integer)DA).intValue();
		// Any exception while reading, converting or normalizing /RD falls back to the device
		// bounds inset by the border.
		try {
			// calculate text bounds
			textBounds = readRect(dict, "/RD");
			textBounds = toDeviceRect(textBounds);
			textBounds = normalizeRect(textBounds);
		} catch (Exception e) {
			textBounds = getInnerBounds();
		}
		// set defaults
		if (color == null)
			color = new PdfColor(0xffffff);
		if (textColor == null)
			textColor = new PdfColor(0);
		// defaultTextColor keeps the parsed /DA color; when none was parsed it equals the black
		// default.
		if (defaultTextColor == null)
			defaultTextColor = textColor;
		if (alignment == 0)
			alignment = 0;
		if (fontSize == 0.0f)
			fontSize = 12.0f;
		if (fontName == null)
			fontName = "Helvetica";
		// The peer set up by the superclass must be a PopupPeer holding this FreeText annotation,
		// or the casts throw ClassCastException. Its font is built from the final font name,
		// border color and text color, so this must run after the defaults.
		PopupPeer peer = (PopupPeer)this.peer;
		FreeTextAnnotation annotation = (FreeTextAnnotation) peer.annotation;
		peer.font = FontResource.createFonts(annotation.fontName, peer.getBorderColor(), annotation.textColor.getValue());
    }

	/**
	 * Insets the device bounds by twice the scaled border width on every side; e.g. border 2 and
	 * bounds (10,20,100,50) give padding 4 and (14,24,92,42).
	 */
	public final XYRect getInnerBounds() {
		XYRect bounds = super.getDeviceBounds();
		int padding = getScaledBorderWidth() * 2;
		return new XYRect(bounds.x + padding, bounds.y + padding, bounds.width - padding * 2, bounds.height - padding * 2);
	}

    /**
     * Returns the peer's own font list, not a copy, so changes made through it affect the peer.
     */
    public final ArrayList getTextBlocks() {
    	return ((PopupPeer)this.peer).fonts;
    }

	/**
	 * Sums getCount() over the selected font resources of kind 2; this is the number of references
	 * applyFontResources consumes.
	 */
	public final int getSelectedCount() {
		int count = 0;
		ArrayList fonts = ((PopupPeer)this.peer).fonts;
		Iterator ifr = fonts.iterator();
		while (ifr.hasNext()) {
			FontResource font = (FontResource)ifr.next();
			if ((font.kind == 2) && (font.selected))
				count += font.getCount();
		}
		return count;
	}

	/**
	 * With null, every kind-2 resource is cleared and then marked selected. Otherwise references
	 * are handed out in list order, and each selected kind-2 resource takes getCount() consecutive
	 * entries; e.g. counts 2 and 1 take fonts[0] and fonts[1], then fonts[2]. The array must hold
	 * at least getSelectedCount() entries or indexing throws ArrayIndexOutOfBoundsException.
	 */
	public final void applyFontResources(IndirectRef2[] fonts) {
		if (fonts == null) {
			ArrayList list = ((PopupPeer)this.peer).fonts;
			Iterator ifr = list.iterator();
			while (ifr.hasNext()) {
				FontResource font = (FontResource)ifr.next();
				if (font.kind == 2) {
					font.clearSelection();
					font.selected = true;
				}
			}
		} else {
			int layer = 0;
			ArrayList list = ((PopupPeer)this.peer).fonts;
			Iterator ifr = list.iterator();
			while (ifr.hasNext()) {
				FontResource font = (FontResource)ifr.next();
				if ((font.kind == 2) && (font.selected)) {
					int count = font.getCount();
					for (int i = 0; i < count; i++) {
						font.setFont(fonts[layer++]);
					}
				}
			}
		}
	}

	public final void setParameters(PageObject parent)	{
		super.setParameters(parent);
		// Fonts are applied only when the parent is a TextRun; any other parent gets just the
		// superclass setup.
		if (parent instanceof TextRun) {
			TextRun textRun = (TextRun) parent;
			FontResource.applyFonts(textRun, ((PopupPeer)this.peer).fonts);
		}
	}

    protected final void writeAttributes(DataOutputStream dos) throws IOException {
    	super.writeAttributes(dos);
    	// The /DA string is the color operator, an optional TL leading, then the peer font name
    	// and size with Tf.
    	dos.writeBytes("/DA");
		PdfWriter w = this.encoder;
		StringBuffer sb = new StringBuffer();
		sb.append(ContentItem.colorOperator(this.textColor));
        // lineSpacing is stored in hundredths, so 1450 is written as 14.5 TL; zero omits the
        // operator.
        if (lineSpacing != 0) {
        	sb.append(' ');
        	sb.append(lineSpacing / 100.0f);
        	sb.append(" TL");
        }
		sb.append(" /").append(((PopupPeer)this.peer).font.getName());
		sb.append(' ').append(formatFloat(fontSize, 2)).append(" Tf");
		w.writeString(sb.toString(), dos);

    	// Border width 1 is left implicit; any other width goes in a /BS dictionary.
    	if (this.borderWidth != 1.0f) {
	    	dos.writeBytes("/BS<<");
			dos.writeBytes("/W ");
			dos.writeBytes(formatFloat(this.borderWidth, 3));
			dos.writeBytes(">>");
		}

    	// Alignment 0 is omitted.
    	if (this.alignment != 0) {
	    	dos.writeBytes("/Q ");
	    	dos.writeBytes(Integer.toString(this.alignment));
    	}

    	// /DS is a style string of the form font: <family> <size>pt; text-align:left|center|right;
    	// color:#RRGGBB, with the size printed as a Java float such as 12.0.
    	dos.writeBytes("/DS");
    	sb = new StringBuffer();

        sb.append("font: ").append(((PopupPeer)this.peer).font.getFontFamily()).append(' ').append(this.fontSize).append("pt");
        sb.append("; text-align:").append((this.alignment == 1) ? "center" : (this.alignment == 2) ? "right" : "left");
        sb.append("; color:#");
        // two uppercase hex digits per color component
        PdfColor textColor = this.textColor;
        StringBuffer hex = new StringBuffer();
        // Each component below 16 gets a leading zero so it keeps two digits; e.g. 0x0A10FF
        // becomes 0A10FF.
        if ((textColor.getValue() >> 16 & 0xFF) < 16)
        	hex.append('0');
        hex.append(Integer.toHexString((textColor.getValue() >> 16 & 0xFF)).toUpperCase());
        if ((textColor.getValue() >> 8 & 0xFF) < 16)
        	hex.append('0');
        hex.append(Integer.toHexString((textColor.getValue() >> 8 & 0xFF)).toUpperCase());
        if ((textColor.getValue() & 0xFF) < 16)
        	hex.append('0');
        hex.append(Integer.toHexString((textColor.getValue() & 0xFF)).toUpperCase());
        sb.append(hex.toString());
    	w.writeString(sb.toString(), dos);

    	// /Rotate is written only for a nonzero rotation.
    	if (this.getRotation() != 0) {
    		dos.writeBytes("/Rotate ");
    		dos.writeBytes(Integer.toString(this.getRotation()));
    	}
    }

    /**
     * With empty contents only the PDF procset is listed; otherwise Text is added and every peer
     * font is listed as /name followed by its value's string form.
     */
    protected final String getResourcesDict() {
    	StringBuffer sb = new StringBuffer();
    	sb.append("/ProcSet[/PDF");
    	if (contents.length() == 0)
    		sb.append(']');
    	else {
    		sb.append("/Text]");
    		sb.append("/Font<<");
    		ArrayList list = ((PopupPeer)this.peer).fonts;
    		Iterator ifr = list.iterator();
    		while (ifr.hasNext()) {
    			FontResource font = (FontResource)ifr.next();
    			sb.append('/');
    			sb.append(font.getName());
    			sb.append(' ');
    			sb.append(font.getValue().toString());
    		}
    		sb.append(">>");
    	}
    	return sb.toString();
    }

    protected final String getFormContent() {
    	AnnotationPeer peer = this.peer;
    	// Refreshes the peer before taking its bytes, which are decoded with the platform default
    	// charset.
    	updateElements();
    	byte[] bytes = peer.getBytes();
    	String content = new String(bytes);
    	return content;
    }

    public final Vector layoutRect(XYRect bounds, int rotation, boolean navigation) {
    	// The peer is always called with false, whatever navigation is.
    	return this.peer.createShapes(bounds, rotation, false);
    }

    public final boolean needsAppearance() {
        // Intents 2 (callout) and 3 (typewriter), as coded by intentCode, get no generated
        // appearance.
        return (intent != 3) && (intent != 2);
    }

    /**
     * Only the typewriter match ignores case; any unrecognized name counts as plain FreeText (1).
     */
    protected final int intentCode(String subtype) {
    	if (subtype.equals("/FreeText"))
    		return 1;
    	else if (subtype.equals("/FreeTextCallout"))
    		return 2;
    	else if (subtype.equalsIgnoreCase("/FreeTextTypeWriter"))
    		return 3;
    	return 1;
    }

    protected final int getFlagBits(int readonly) {
        // Flag bits depend only on intent: 8 for typewriter, 9 for callout, 7 otherwise; readonly
        // is ignored.
        return (intent == 3) ? 8 : (intent == 2) ? 9 : 7;
    }

    protected final String getSubtypeName() {
        return "FreeText";
    }

    public final PdfColor getBorderTextColor() {
    	return this.textColor;
    }

    public final PdfColor getBackgroundColor() {
    	return this.color;
    }

}
