package wallview;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Point;

import org.junit.jupiter.api.Test;

class RectWindowTest {

	@Test
	void windowsMoveDiagonallyFromEveryEdge() {
		Dimension screen = new Dimension(800, 600);
		// Built at x 0 and at the right edge, where any direction used to throw.
		for (int i = 0; i < 20; i++) {
			new RectWindow(1, new Point(0, 100), new Dimension(50, 50), screen);
			new RectWindow(2, new Point(800, 100), new Dimension(50, 50), screen);
		}
		RectWindow r;
		do
			r = new RectWindow(3, new Point(100, 40), new Dimension(50, 50), screen);
		while (r.GetDirection() != RectWindow.DIR_NE);
		// The NE line through (100, 40) is y = x - 60.
		Point p = r.GetNextPosition(5);
		assertEquals(105, p.x);
		assertEquals(45, p.y);
		// Turning onto the other diagonal keeps the window on a line through where it is.
		r.SetDirection(RectWindow.DIR_SE);
		assertEquals(new Point(110, 40), r.GetNextPosition(5));
		r.SetDirection(RectWindow.DIR_NE);
		assertEquals(new Point(115, 45), r.GetNextPosition(5));
		r.SetDirection(RectWindow.DIR_SW);
		r.SetDirection(RectWindow.DIR_NW);
		assertEquals(new Point(110, 50), r.GetNextPosition(5));
		r.SetDirection(RectWindow.DIR_NE);
		assertEquals(new Point(115, 55), r.GetNextPosition(5));
	}

	@Test
	void intKeysAreBoxed() {
		HashTableWrapper h = new HashTableWrapper();
		h.add(3, "three");
		assertEquals("three", h.get(Integer.valueOf(3)));
	}
}
