/*
 * Holds a 2D affine transform as six doubles mapping (x, y) to (scaleX*x + shearX*y + translateX,
 * shearY*x + scaleY*y + translateY), and applies it to arrays of points. getTransformType
 * classifies the matrix into flag bits and uses cachedType instead whenever it is not -1. The
 * float-pair constructor, the six-value constructor, readObject and concatenate all set that value
 * to -1. equals, hashCode and toString all read the same six fields.
 */
package com.pelveno.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public final class Matrix2D implements Serializable, Cloneable
{
    
	/**
	 * -1 means the type must be computed on each call; getTransformType never stores its result
	 * here.
	 */
	private transient int cachedType;

    /**
     * cachedType is transient, so after deserialization it is reset to -1 to force recomputation.
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        cachedType = -1;
    }

    double scaleY;
    double scaleX;
    double translateY;
    double translateX;
    double shearX;
    double shearY;
    
    
    public Matrix2D()
    {
        // 0 is the type getTransformType computes for the identity matrix built here.
        cachedType = 0;
        scaleY = 1.0D;
        scaleX = 1.0D;
        translateY = 0.0D;
        translateX = 0.0D;
        shearX = 0.0D;
        shearY = 0.0D;
    }

    public Matrix2D(final Matrix2D matrix)
    {
        cachedType = matrix.cachedType;
        scaleX = matrix.scaleX;
        shearY = matrix.shearY;
        shearX = matrix.shearX;
        scaleY = matrix.scaleY;
        translateX = matrix.translateX;
        translateY = matrix.translateY;
    }

    /**
     * Pure translation by (x, y) with an identity linear part.
     */
    public Matrix2D(final float x, final float y)
    {
        cachedType = -1;
        scaleX = 1.0D;
        shearY = 0.0D;
        shearX = 0.0D;
        scaleY = 1.0D;
        translateX = x;
        translateY = y;
    }

    public Matrix2D(final double scaleX, final double shearY, final double shearX,
            final double scaleY, final double translateX, final double translateY)
    {
        cachedType = -1;
        this.scaleX = scaleX;
        this.shearY = shearY;
        this.shearX = shearX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    /**
     * Example: a scale by 2 (2,0,0,2,0,0) has column lengths 4 and 4, equal but not 1, giving 2; a
     * mirror (-1,0,0,1,0,0) has a negative determinant (0x40) and a negative scale with no shear
     * (8), giving 0x48.
     */
    public final int getTransformType()
    {
        int i = 0;
        if(cachedType != -1)
        {
            i = cachedType;
        }
        else
        if(scaleX * shearX + shearY * scaleY != 0.0D)
        {
            // The dot product of the columns (scaleX, shearY) and (shearX, scaleY) is nonzero, so
            // the axes are not perpendicular and 32 is returned alone, with no other bits.
            i = 32;
        }
        else
        {
            if(translateX == 0.0D && translateY == 0.0D)
            {
                // Only the exact identity returns 0 early; a non-identity matrix without
                // translation continues with i still 0.
                if(scaleX == 1.0D && scaleY == 1.0D && shearX == 0.0D && shearY == 0.0D) {
					return i;
				}
            }
            else
            {
                i = 1;
            }
            if((scaleX * scaleY - shearX * shearY) < 0.0D) {
				i |= 0x40;
			}
            // Squared lengths of the two column vectors: unequal lengths add 4, while equal
            // lengths other than 1 add 2.
            double xLengthSq = scaleX * scaleX + shearY * shearY;
            double yLengthSq = shearX * shearX + scaleY * scaleY;
            if(xLengthSq != yLengthSq) {
				i |= 4;
			} else
            if(xLengthSq != 1.0D) {
				i |= 2;
			}
            // 8 is set when both scale terms are zero, or when there is no shear but a scale is
            // negative; otherwise any shear adds 0x10.
            if(scaleX == 0.0D && scaleY == 0.0D || shearY == 0.0D && shearX == 0.0D && (scaleX < 0.0D || scaleY < 0.0D))
            {
                i |= 8;
            } else
            if(shearX != 0.0D || shearY != 0.0D) {
				i |= 0x10;
			}
        }
        return i;
    }

    /**
     * Computes this times the given matrix, so the given matrix is applied first: its translation
     * is mapped through this linear part and added to this translation.
     */
    public final void concatenate(final Matrix2D matrix2D)
    {
        Matrix2D product = new Matrix2D(matrix2D.scaleX * scaleX + matrix2D.shearY * shearX, matrix2D.scaleX * shearY + matrix2D.shearY
                * scaleY, matrix2D.shearX * scaleX + matrix2D.scaleY * shearX, matrix2D.shearX * shearY + matrix2D.scaleY
                        * scaleY, matrix2D.translateX * scaleX + matrix2D.translateY * shearX + translateX, matrix2D.translateX
                        * shearY + matrix2D.translateY * scaleY + translateY);
        cachedType = product.cachedType;
        double newScaleX = product.scaleX;
        double newShearY = product.shearY;
        double newShearX = product.shearX;
        double newScaleY = product.scaleY;
        double newTranslateX = product.translateX;
        double newTranslateY = product.translateY;
        cachedType = -1;
        scaleX = newScaleX;
        shearY = newShearY;
        shearX = newShearX;
        scaleY = newScaleY;
        translateX = newTranslateX;
        translateY = newTranslateY;
    }

    /**
     * Reads count points from src starting at srcOffset and writes the results into dst starting
     * at dstOffset.
     */
    public final void transformPoints(final AbstractPoint src[], int srcOffset, final AbstractPoint dst[], int dstOffset,
            int count)
    {
        for(; --count >= 0;)
        {
            AbstractPoint point = src[srcOffset++];
            double x = point.getX();
            double y = point.getY();
            AbstractPoint target = dst[dstOffset];
            // An empty slot gets a new point of the same kind as the source: PointDouble for
            // PointDouble, and PointFloat otherwise.
            if(target == null)
            {
                if(point instanceof PointDouble) {
					target = new PointDouble();
				} else {
					target = new PointFloat();
				}
            }
            // x and y are read before the target is written, so a source point can serve as its
            // own target.
            target.setLocation(scaleX * x + shearX * y + translateX, x * shearY + y * scaleY + translateY);
            dst[dstOffset] = target;
            dstOffset++;
        }

    }

    @Override
    public final String toString()
    {
        return getClass().getName() + "[[" + scaleX + ", " + shearX + ", " + translateX + "], [" + shearY + ", " + scaleY + ", " + translateY + "]]";
    }

    @Override
    public final Object clone() { 
		try {
			return super.clone();
		} catch(CloneNotSupportedException e) { 
			throw new InternalError(); 
		}
	}

    /**
     * Hashes the same six fields that equals compares, in the same order.
     */
    @Override
    public final int hashCode()
    {
        HashAccumulator accumulator = new HashAccumulator();
        accumulator.appendDouble(scaleX);
        accumulator.appendDouble(shearX);
        accumulator.appendDouble(translateX);
        accumulator.appendDouble(shearY);
        accumulator.appendDouble(scaleY);
        accumulator.appendDouble(translateY);
        return accumulator.hashCode();
    }

    @Override
    public final boolean equals(final Object obj)
    {
        if(obj == this) {
			return true;
		}
        if(obj instanceof Matrix2D)
        {
            Matrix2D other = (Matrix2D)obj;
            return scaleX == other.scaleX && shearX == other.shearX && translateX == other.translateX && shearY == other.shearY && scaleY == other.scaleY && translateY == other.translateY;
        } else {
			return false;
		}
    }
}
