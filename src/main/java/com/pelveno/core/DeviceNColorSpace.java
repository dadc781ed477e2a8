/*
 * Parses and models a DeviceN color space array: up to 32 named colorants whose tints a
 * tint-transform function maps into an alternate color space, which then yields RGB. parse
 * validates the array and builds the instance. toRgb and createDefaultColor use a fixed-point
 * scale in which 65536 means full tint. clone copies the names, alternate and transform, so the
 * copy shares none of them with the source.
 */
package com.pelveno.core;

public final class DeviceNColorSpace extends ClipMarker
{
	private int numComponents;
	String[] colorantNames;
	ClipMarker alternate;
	private FormXObject tintTransform;
	private boolean allNone;

	static ClipMarker parse(PdfArray array)
	{
		ClipMarker rc = null;
		// Arrays of four or five entries are accepted, but only entries 1 to 3 (names, alternate,
		// tint transform) are read.
		if (array.elements.size() == 4 || array.elements.size() == 5)
		{
			Object obj = array.getResolved(1);
			if (obj instanceof PdfArray)
			{
				PdfArray names_array = (PdfArray) obj;
				int ncomps = names_array.elements.size();
				// The cap of 32 matches the fixed 32-slot arrays in toRgb; names past it are
				// ignored after the warning.
				if (ncomps > 32)
				{
					ErrorLog.warn(-1, "DeviceN color space with too many (" + ncomps + " > 32) components");
					ncomps = 32;
				}
				String[] names_array2 = new String[ncomps];
				boolean allnone = true;
				for (int i = 0; i < ncomps; i++)
				{
					Object o = names_array.getResolved(i);
					// Each colorant must be a name and is stored without its slash; any other
					// entry rejects the whole color space.
					if (!(o instanceof String) || !((String) o).startsWith("/"))
					{
						ErrorLog.warn(-1, "Bad DeviceN color space (names)");
						rc = null;
						return rc;
					}
					names_array2[i] = ((String) o).substring(1);
					// allNone stays true only if every name is None, which includes an empty names
					// array.
					if (!names_array2[i].equals("None"))
							allnone = false;
				}
				ClipMarker alternate_colorspace = ClipMarker.fromObject(array.getResolved(2));
				if (alternate_colorspace == null)
				{
					ErrorLog.warn(-1, "Bad DeviceN color space (alternate color space)");
					rc = null;
				}
				else
				{
					FormXObject tint_transform = FormXObject.fromObject(array.getResolved(3));
					// A tint transform that cannot be built yields null with no warning from this
					// method.
					if (tint_transform == null)
						rc = null;
					else
						rc = new DeviceNColorSpace(ncomps, names_array2, alternate_colorspace, tint_transform, allnone);
				}
			}
			else {
				ErrorLog.warn(-1, "Bad DeviceN color space (names)");
				rc = null;
			}
		}
		else {
			ErrorLog.warn(-1, "Bad DeviceN color space");
			rc = null;
		}
		return rc;
	}

	@Override
	final Annotation toRgb(ColorUtil color)
	{
		double[] from = new double[32];
		double[] to = new double[32];
		for (int i = 0; i < this.numComponents; i++)
		from[i] = color.components[i] / 65536.0;
		this.tintTransform.evaluate(from, to);
		ColorUtil temp = new ColorUtil();
		// Only as many outputs as the alternate space has components are scaled back and passed
		// on.
		for (int i = 0; i < this.alternate.getNumComponents(); i++)
		temp.components[i] = (int) (to[i] * 65536.0);
		return this.alternate.toRgb(temp);
	}

	DeviceNColorSpace()
	{
	}

	private DeviceNColorSpace(int numcomps, String[] names, ClipMarker altcs, FormXObject tint, boolean allnone)
	{
		this.numComponents = numcomps;
		this.colorantNames = names;
		this.alternate = altcs;
		this.tintTransform = tint;
		this.allNone = allnone;
	}

	@Override
	final int getType()
	{
		return 9;
	}

	@Override
	final int getNumComponents()
	{
		return this.numComponents;
	}

	@Override
	final ColorUtil createDefaultColor()
	{
		ColorUtil color = new ColorUtil();
		// The default color is full tint (1.0) in every component.
		for (int i = 0; i < this.numComponents; i++)
		color.components[i] = 65536;
		return color;
	}

	@Override
	public final Object clone()
	{
		DeviceNColorSpace color_space = new DeviceNColorSpace();
		color_space.numComponents = this.numComponents;
		color_space.colorantNames = (String[]) this.colorantNames.clone();
		color_space.alternate = (ClipMarker) this.alternate.clone();
		color_space.tintTransform = (FormXObject) this.tintTransform.clone();
		color_space.allNone = this.allNone;
		return color_space;
	}

	@Override
	final boolean isAllNone()
	{
		return this.allNone;
	}
}
