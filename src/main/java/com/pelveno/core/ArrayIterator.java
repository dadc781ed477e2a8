/*
 * Iterates over an object array in index order, handing out one element per next() call from the
 * array reference it was given; removal is rejected.
 */
package com.pelveno.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayIterator implements Iterator
{
    private final Object[] elements;
    private int position = 0;

    public ArrayIterator(Object[] elements)
    {
	this.elements = elements;
    }

    public final boolean hasNext()
    {
	return (position < elements.length);
    }

    public final Object next()
    {
	// An equality test is enough because position starts at zero and only grows by one per
	// successful call, so it can never pass length.
	if (position == elements.length)
	    throw new NoSuchElementException("Out of elements: " + position);

	return elements[position++];
    }

    public final void remove()
    {
	throw new UnsupportedOperationException("Cannot remove element from an Array.");
    }
}
