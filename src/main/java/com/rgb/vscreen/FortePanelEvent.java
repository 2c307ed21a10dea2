package com.rgb.vscreen;

import java.awt.event.MouseEvent;

/**
 * Listener of a ForteVirtualWindowPanel. Window numbers are 1-based; 0 means no window.
 */
public interface FortePanelEvent {

	/**
	 * A window was moved or resized by mouse; the rectangle is in logical (wall pixel) units.
	 */
	public void WindowConstraintsChanged(ForteVirtualWindowPanel vPanel, int win, int x, int y,
			int width, int height, boolean fActive);

	/**
	 * A mouse button was pressed or released over the panel, win being the window under the
	 * pointer, so the listener can open a popup menu.
	 */
	public void PanelMouseStatus(ForteVirtualWindowPanel vPanel, int win, MouseEvent mEvent);

	public void CurrentWindowChanged(ForteVirtualWindowPanel vPanel, int win);
}
