package com.fenrelor.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is just a wrapper for the java.lang.reflect.Method
 * class.
 */
public class Method{
	
	/**
	 * Stays null when the lookup fails, so check isNull() before using getBaseMethod().
	 */
	private java.lang.reflect.Method method = null;
	private String levelEditorDescriptionText = "";
	private Object[] defaultValues = null;
	private List<Pair<String, ?>> valueList = null;
	
	/**
	 * This constructor creates the java.lang.reflect.Method object to
	 * use based on the parameters of the method passed to this constructor.
	 * You can pass a couple of custom Objects as parameters to define how
	 * this method will interact with the Level Editor.
	 * 
	 * @param classUsingMethod The class holding the method.
	 * @param name The name of the method.
	 * @param parameters The parameters.
	 */
	public Method(Class<?> classUsingMethod, String name, String levelEditorDescriptionText, Object... parameters){
		this.levelEditorDescriptionText = levelEditorDescriptionText;
		// This is the caller's varargs array itself, so nulling an entry below also changes that
		// array.
		defaultValues = parameters;
		Class[] parameterClasses = new Class[parameters.length];
		for (int i = 0; i < parameterClasses.length; i++){
			if (parameters[i] != null){
				parameterClasses[i] = parameters[i].getClass();
				// getMethod matches declared types exactly, and varargs boxes primitives, so an
				// int arrives as Integer and must be mapped back. An ArrayList default is looked
				// up as List.
				if (parameterClasses[i] == Integer.class)
					parameterClasses[i] = int.class;
				else if (parameterClasses[i] == Float.class)
					parameterClasses[i] = float.class;
				else if (parameterClasses[i] == Double.class)
					parameterClasses[i] = double.class;
				else if (parameterClasses[i] == Boolean.class)
					parameterClasses[i] = boolean.class;
				else if (parameterClasses[i] == ArrayList.class)
					parameterClasses[i] = List.class;
				else if (parameterClasses[i] == Class.class){
					// A Class argument gives the parameter type with no default. For example,
					// passing String.class finds a String parameter and stores null as its
					// default.
					parameterClasses[i] = (Class<?>)parameters[i];
					defaultValues[i] = null;
				}
			}
		}
		// Lookup failures are only printed, and the object is still built with a null method.
		try{
			method = classUsingMethod.getMethod(name, parameterClasses);
		} catch (SecurityException e){
			e.printStackTrace();
		} catch (NoSuchMethodException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * This constructor creates the java.lang.reflect.Method object to
	 * use based on the parameters of the method passed to this constructor.
	 * <br>
	 * <br>
	 * Note: For a CustomParameterValue, the class it holds is used as the
	 * parameter class when looking up the method.
	 * 
	 * @param classUsingMethod The class holding the method.
	 * @param name The name of the method.
	 * @param parameters The parameters. This can be CustomParameterValue.
	 */
	public Method(Class<?> classUsingMethod, String name, Object... parameters){
		// When both constructors apply, Java picks the other one, so a String right after the name
		// becomes description text. To find a String parameter here, pass String.class instead.
		levelEditorDescriptionText = name;
		defaultValues = parameters;
		Class[] parameterClasses = new Class[parameters.length];
		for (int i = 0; i < parameterClasses.length; i++){
			if (parameters[i] != null){
				parameterClasses[i] = parameters[i].getClass();
				// The wrapped class replaces the wrapper's own class and then goes through the
				// same primitive mapping. The wrapper itself stays in defaultValues.
				if (parameterClasses[i] == CustomParameterValue.class)
					parameterClasses[i] = ((CustomParameterValue)parameters[i]).getParameterClass();
				if (parameterClasses[i] == Integer.class)
					parameterClasses[i] = int.class;
				else if (parameterClasses[i] == Float.class)
					parameterClasses[i] = float.class;
				else if (parameterClasses[i] == Double.class)
					parameterClasses[i] = double.class;
				else if (parameterClasses[i] == Boolean.class)
					parameterClasses[i] = boolean.class;
				else if (parameterClasses[i] == ArrayList.class)
					parameterClasses[i] = List.class;
				else if (parameterClasses[i] == Class.class){
					parameterClasses[i] = (Class<?>)parameters[i];
					defaultValues[i] = null;
				}
			}
		}
		try{
			method = classUsingMethod.getMethod(name, parameterClasses);
		} catch (SecurityException e){
			e.printStackTrace();
		} catch (NoSuchMethodException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * This method determines whether the actual java.lang.reflect.method
	 * object is null.
	 * 
	 * @return True or False.
	 */
	public boolean isNull(){
		return method == null;
	}
	
	/**
	 * This method gets the default values.
	 * <br>
	 * <br>
	 * Note: CustomParameterValue is just a wrapper and if the user desires
	 * to use the CustomParameterValue, then it is their responsibility to
	 * extract the value they want. Most cases you will want to check whether
	 * the parameter being passed to this method is CustomParameterValue.
	 * 
	 * @return The array of default values.
	 */
	public Object[] getDefaultValues(){
		// Returns the stored array itself, not a copy, so changes made by the caller show up here.
		return defaultValues;
	}
	
	/**
	 * This method returns the actual java.lang.reflect.method object.
	 * 
	 * @return The java.lang.reflect.method object.
	 */
	public java.lang.reflect.Method getBaseMethod(){
		return method;
	}
	
	public String getLevelEditorDescriptionText(){
		return levelEditorDescriptionText;
	}
	
	public List<Pair<String, ?>> getValueList(){
		return valueList;
	}
	
	public void setValueList(List<Pair<String, ?>> valueList){
		this.valueList = valueList;
	}
	
}
