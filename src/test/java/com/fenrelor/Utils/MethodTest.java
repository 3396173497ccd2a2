/*
 * Checks that Method finds a setter on a class by name, matching the types of its default values
 * or the given parameter types. It must report isNull when no setter matches. Target supplies one
 * setter for each parameter kind tried.
 */
package com.fenrelor.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class MethodTest {
	public static class Target {
		public int count;
		public List<?> points;
		public String name;
		public float speed;
		public void setCount(int count) { this.count = count; }
		public void setPoints(List<?> points) { this.points = points; }
		public void setName(String name) { this.name = name; }
		public void setSpeed(float speed) { this.speed = speed; }
	}

	@Test
	public void boxedDefaultsFindPrimitiveAndListSetters() throws Exception {
		// The boxed Integer 60 must still find setCount(int), and an ArrayList default must match
		// the List parameter of setPoints.
		Method count = new Method(Target.class, "setCount", "Count ", new Object[] {60});
		assertFalse(count.isNull());
		assertEquals("Count ", count.getLevelEditorDescriptionText());
		assertEquals(60, count.getDefaultValues()[0]);
		Target target = new Target();
		count.getBaseMethod().invoke(target, 7);
		assertEquals(7, target.count);

		assertFalse(new Method(Target.class, "setPoints", "Points ", new Object[] {new ArrayList<Object>()}).isNull());
	}

	@Test
	public void classArgumentsAndCustomValuesGiveTheParameterType() {
		Method named = new Method(Target.class, "setName", String.class);
		assertFalse(named.isNull());
		assertNull(named.getDefaultValues()[0]);

		// The custom value carries its own type, Float, which must match setSpeed's float
		// parameter; the value object itself is kept as the default.
		CustomParameterValue custom = new CustomParameterValue(3, Float.class, 2.5f);
		Method speed = new Method(Target.class, "setSpeed", custom);
		assertFalse(speed.isNull());
		assertSame(custom, speed.getDefaultValues()[0]);
		assertEquals(3, custom.getParameterNumber());
		assertEquals(2.5f, custom.getDefaultValue());
	}

	@Test
	public void aMissingSetterLeavesTheMethodNull() {
		// A Float default does not match the int parameter, so the lookup fails rather than
		// converting the value.
		assertTrue(new Method(Target.class, "setCount", "Count ", new Object[] {1.5f}).isNull());
		assertTrue(new Method(Target.class, "setNothing", 1).isNull());
	}
}
