/*
 * Checks that one TouchEvent absorbs later events of the same pointer through updateEvent. A
 * repeated down becomes TOUCH_STILL, a drag takes the new point object, and an up sets the type.
 */
package com.fenrelor.GameEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.math.Vector2;
import org.junit.Test;

public class TouchEventTest {
	@Test
	public void aRepeatedDownBecomesStillAndKeepsTheStartAndPreviousPoints() {
		TouchEvent event = new TouchEvent(TouchEvent.Type.TOUCH_DOWN, 10, 20, 110, 220, 1);
		Vector2 firstScreen = event.pointOnScreen;

		// The merged events carry no pointer, so the pointer 1 asserted below can only have
		// survived from the first event.
		event.updateEvent(new TouchEvent(TouchEvent.Type.TOUCH_DOWN, new Vector2(10, 20), new Vector2(110, 220)));
		assertEquals(TouchEvent.Type.TOUCH_STILL, event.type);
		assertSame(firstScreen, event.previousPointOnScreen);

		Vector2 dragged = new Vector2(30, 40);
		event.updateEvent(new TouchEvent(TouchEvent.Type.TOUCH_DRAG, dragged, new Vector2(130, 240)));
		assertEquals(TouchEvent.Type.TOUCH_DRAG, event.type);
		assertSame(dragged, event.pointOnScreen);
		assertEquals(new Vector2(10, 20), event.startPointOnScreen);
		assertEquals(new Vector2(110, 220), event.startPoint);
		assertEquals(1, event.pointer);

		event.updateEvent(new TouchEvent(TouchEvent.Type.TOUCH_UP, dragged, new Vector2(130, 240)));
		assertEquals(TouchEvent.Type.TOUCH_UP, event.type);
	}
}
