package com.fenrelor.Utils;

/**
 * This class is meant for a situation where a parameter on a method needs to have a 
 * default value of some sort, but the value and the class type of the parameter can 
 * vary.
 */
public class CustomParameterValue{
	
	private int parameterNumber = 0;
	private Class<?> parameterClass = null;
	private Object defaultValue = null;
	
	/**
	 * Method's second constructor looks the method up by pC, and a wrapper class such as Integer
	 * is mapped to its primitive first.
	 */
	public CustomParameterValue(int pN, Class<?> pC, Object dV){
		parameterNumber = pN;
		parameterClass = pC;
		defaultValue = dV;
	}
	
	/**
	 * Returns parameterNumber, not defaultValue.
	 */
	public int getValue(){
		return parameterNumber;
	}
	
	public Class<?> getParameterClass(){
		return parameterClass;
	}
	
	public Object getDefaultValue(){
		return defaultValue;
	}
}
