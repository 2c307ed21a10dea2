/*
 * Checks that AccessManager disables a panel as soon as it is registered under a locked ID.
 * Unlocking must then re-enable only what the lock disabled, so a button that was already disabled
 * before registration stays off.
 */
package com.rgb.gmodules;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class AccessManagerTest {

	@Test
	void unlockRestoresOnlyWhatTheLockDisabled() {
		AccessManager am = new AccessManager();
		am.SetLocked(AccessManager.WINPROP_ZOOM_PANEL, true);
		JPanel zoom = new JPanel();
		JButton off = new JButton();
		JButton reset = new JButton();
		off.setEnabled(false);
		zoom.add(off);
		zoom.add(reset);
		// Registered after locking: disabled at once
		am.RegisterComponent(AccessManager.WINPROP_ZOOM_PANEL, zoom);
		assertFalse(reset.isEnabled());

		am.SetLocked(AccessManager.WINPROP_ZOOM_PANEL, false);
		assertTrue(zoom.isEnabled() && reset.isEnabled());
		assertFalse(off.isEnabled());
		// After unlocking, the button is no longer tracked by the manager.
		assertFalse(am.IsAccessManaged(reset));
	}
}
