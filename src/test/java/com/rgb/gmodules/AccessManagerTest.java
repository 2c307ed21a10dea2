package com.rgb.gmodules;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class AccessManagerTest {

	@Test
	void lockDisablesTheRegisteredPanelOnly() {
		AccessManager am = new AccessManager();
		JPanel network = new JPanel();
		JPanel inner = new JPanel();
		JTextField address = new JTextField();
		JButton apply = new JButton();
		inner.add(address);
		network.add(inner);
		network.add(apply);
		JButton serial = new JButton();
		JPanel serPort = new JPanel();
		serPort.add(serial);
		am.RegisterComponent(AccessManager.SETUP_NETWORK_PANEL, network);
		am.RegisterComponent(AccessManager.SETUP_SERPORT_PANEL, serPort);

		assertFalse(am.IsAccessManaged(address));
		am.SetLocked(AccessManager.SETUP_NETWORK_PANEL, true);
		assertFalse(network.isEnabled() || address.isEnabled() || apply.isEnabled());
		assertTrue(am.IsAccessManaged(address));
		assertTrue(serial.isEnabled());
		assertFalse(am.IsAccessManaged(serial));
	}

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
		assertFalse(am.IsAccessManaged(reset));
	}
}
