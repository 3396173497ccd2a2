package com.fenrelor.Utils;

/**
 * A mutable triple with public fields. equals and hashCode are not overridden, like Pair, so a list
 * removes the exact entry it is given.
 */
public class Triple<A, B, C>{

	public A First = null;
	public B Second = null;
	public C Third = null;

	public Triple(A first, B second, C third){
		First = first;
		Second = second;
		Third = third;
	}
}
