package com.fenrelor.Utils;

/**
 * A mutable pair. equals and hashCode are not overridden, so two pairs with equal contents are
 * still distinct in sets and as map keys.
 */
public class Pair<T1, T2>{

	T1 object1 = null;
	T2 object2 = null;
	
	/**
	 * This constructor creates a simple pair of objects to be
	 * used by the user for easy reference at a later stage.
	 * 
	 * @param object1 The first object.
	 * @param object2 The second object.
	 */
	public Pair(T1 object1, T2 object2){
		this.object1 = object1;
		this.object2 = object2;
	}
	
	/**
	 * This method gets the first Object
	 * 
	 * @return The first Object
	 */
	public T1 getKey(){
		return object1;
	}
	
	/**
	 * This method returns the second Object
	 * 
	 * @return The second Object
	 */
	public T2 getValue(){
		return object2;
	}
	
	/**
	 * Sets the first Object
	 * 
	 * @param object The first Object
	 */
	public void setKey(T1 object){
		object1 = object;
	}
	
	/**
	 * Sets the second Object
	 * 
	 * @param object The second Object
	 */
	public void setValue(T2 object){
		object2 = object;
	}
}
