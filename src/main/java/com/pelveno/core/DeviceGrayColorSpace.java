/*
 * Gray color space with one component and type code 0; it turns a color into RGB by converting
 * that single component once and using it for red, green and blue.
 */
package com.pelveno.core;

public final class DeviceGrayColorSpace extends ClipMarker
{
	DeviceGrayColorSpace()
	{
	}

	@Override
	final int getType()
	{
		return 0;
	}

	@Override
	final Annotation toRgb(ColorUtil color)
	{
		int gray = convertComponent(color.components[0]);
		return new Annotation(gray, gray, gray);
	}

	@Override
	final int getNumComponents()
	{
		return 1;
	}

	@Override
	final ColorUtil createDefaultColor()
	{
		return new ColorUtil();
	}

	@Override
	public final Object clone()
	{
		return new DeviceGrayColorSpace();
	}
}
