/*
 * Holds an ASN.1 algorithm identifier made of an object identifier and optional parameters, read
 * from a sequence and written back as one.
 */
package com.pelveno.core;

public final class AlgorithmIdentifier extends Asn1Object
{
	public ObjectIdentifier algorithm;
	public Asn1Convertible parameters;
	/**
	 * Expects the algorithm OID at index 0 and the optional parameters at index 1.
	 */
	private AlgorithmIdentifier(Asn1Sequence seq)
	{
		this.algorithm = (ObjectIdentifier)seq.get(0);
		this.parameters = seq.size() > 1 ? seq.get(1) : null;
	}
	
	/**
	 * An existing instance is returned as is; any other non-null value is read as a sequence; null
	 * raises IllegalArgumentException.
	 */
	public static AlgorithmIdentifier getInstance2(Object obj)
	{
		if (obj instanceof AlgorithmIdentifier)
		{
			return (AlgorithmIdentifier) obj;
		}
		else if (obj != null)
		{
			return new AlgorithmIdentifier(Asn1Sequence.getInstance(obj));
		}
		throw new IllegalArgumentException("null value in getInstance()");
	}
	
	@Override
	public final Asn1Primitive toAsn1Primitive()
	{
		EncodableVector p = new EncodableVector();
		p.add(algorithm);
		// Parameters are appended only when present, so a one-element input sequence is written
		// back with one element.
		if (parameters != null)
		{
			p.add(parameters);
		}
		
		return new Asn1Array(p);
	}
}
