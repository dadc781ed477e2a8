/*
 * Holds two arrays of vectors sized from an object count and a generation count. The public
 * constructor creates the arrays with every slot null, and the no-argument constructor leaves both
 * arrays null.
 */
package com.pelveno.core;

import java.util.Vector;

public final class XrefTable
{
	private int objectCount;
	private int generationCount;
	
	public Vector[] generations;
	public Vector[] objects;
	
	XrefTable()
	{
	}
	
	public XrefTable(int objectCount, int generationCount)
	{
		this.objectCount = objectCount;
		this.generationCount = generationCount;
		
		this.generations = new Vector[this.generationCount];
		this.objects = new Vector[this.objectCount];
	}
}
