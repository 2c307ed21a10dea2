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
	}

	@Test
	void intKeysAreBoxed() {
		HashTableWrapper h = new HashTableWrapper();
		h.add(3, "three");
		assertEquals("three", h.get(Integer.valueOf(3)));
	}
}
