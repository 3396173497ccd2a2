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
	 * Method's second constructor looks the method up by parameterClass, and a wrapper class such as Integer
	 * is mapped to its primitive first.
	 */
	public CustomParameterValue(int parameterNumber, Class<?> parameterClass, Object defaultValue){
		this.parameterNumber = parameterNumber;
		this.parameterClass = parameterClass;
		this.defaultValue = defaultValue;
	}
	
	public int getParameterNumber(){
		return parameterNumber;
	}
	
	public Class<?> getParameterClass(){
		return parameterClass;
	}
	
	public Object getDefaultValue(){
		return defaultValue;
	}
}
