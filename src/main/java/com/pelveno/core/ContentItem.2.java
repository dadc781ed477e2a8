package com.pelveno.core;

/**
 * Found by pageNumber and name in ItemCollection and PdfExporter.containsImage.
 */
public final class ContentItem extends TypedItem
{
    public ContentItem(final int type)
    {
        super(type);
    }

    public final int getType()
    {
        return type;
    }

    public int pageNumber;
    public int startOffset;
    public int size;
    public String text;
    public String name;
    public PdfPageNode contentTree;
}
