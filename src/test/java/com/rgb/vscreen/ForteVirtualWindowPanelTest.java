package com.rgb.vscreen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ForteVirtualWindowPanelTest {

	private ForteVirtualWindowPanel panel;
	private List<String> events = new ArrayList<String>();

	@BeforeEach
	void setUp() {
		// A 1000 x 500 wall on a 400 x 200 panel: one screen pixel is 2.5 wall pixels
		panel = new ForteVirtualWindowPanel(2);
		panel.setSize(400, 200);
		panel.VSetAspectRatio(1000, 500);
		panel.VSetPosition(1, 100, 50);
		panel.VSetSize(1, 500, 250);		// screen (40, 20) 200 x 100
		panel.VSetPosition(2, 600, 300);
		panel.VSetSize(2, 200, 100);		// screen (240, 120) 80 x 40
		panel.AddFortePanelEventListener(new FortePanelEvent() {
			public void WindowConstraintsChanged(ForteVirtualWindowPanel p, int win, int x, int y,
					int w, int h, boolean fActive) {
				events.add("constraints " + win + " " + x + " " + y + " " + w + " " + h + " " + fActive);
			}
			public void PanelMouseStatus(ForteVirtualWindowPanel p, int win, MouseEvent e) {}
			public void CurrentWindowChanged(ForteVirtualWindowPanel p, int win) {
				events.add("current " + win);
			}
		});
	}

	private void drag(int x0, int y0, int x1, int y1) {
		mouse(MouseEvent.MOUSE_PRESSED, x0, y0);
		mouse(MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2);
		mouse(MouseEvent.MOUSE_DRAGGED, x1, y1);
		mouse(MouseEvent.MOUSE_RELEASED, x1, y1);
	}

	private void mouse(int id, int x, int y) {
		panel.dispatchEvent(new MouseEvent(panel, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
				false, MouseEvent.BUTTON1));
	}

	@Test
	void dragMovesAndEdgeDragResizesInWallPixels() {
		drag(100, 60, 140, 80);
		assertEquals(List.of("constraints 1 200 100 500 250 true"), events);

		// The right edge is now at screen x 280; 20 pixels more make 50 wall pixels
		events.clear();
		drag(278, 70, 298, 70);
		assertEquals(List.of("constraints 1 200 100 550 250 true"), events);
		assertEquals(550, panel.VGetSize(1).width);
	}

	@Test
	void windowThatCannotMoveIsSelectedButNotDragged() {
		panel.SetWindowMovingEnabled(2, false);
		drag(260, 130, 300, 150);
		assertEquals(List.of("current 2"), events);
		assertEquals(600, panel.VGetPosition(2).x);
	}
}
