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
	
	/**
	 * Sizes both arrays from the counts; every slot starts as null.
	 */
	public XrefTable(int __objectCount_, int __generationCount_)
	{
		this.objectCount = __objectCount_;
		this.generationCount = __generationCount_;
		
		this.generations = new Vector[this.generationCount];
		this.objects = new Vector[this.objectCount];
	}
}
