package com.rgb.vscreen;

/**
 * Content shown inside one window of a ForteVirtualWindowPanel.
 */
public interface VirtualWinContRefresh {

	/**
	 * Called whenever the window's rectangle on the panel changes.
	 */
	public void UpdateVirtualWindowContent();
}
