/*
 * Drives the System Setup frame of two running programs, wall7 against proc7 (started with 7) and
 * wall10 against proc10 (started with 10), and checks the commands the processors record in
 * Changes and the state they report back. tab selects a tab by its title and returns its
 * component; lock clicks the Administrator check boxes whose text contains any of the given words,
 * so a second call with the same words undoes the first. The wall configuration test starts its
 * own processor and programs, so the restart it causes leaves the shared pair alone.
 */
package wallview;

import static org.junit.jupiter.api.Assertions.*;
import static wallview.ControllerTest.state;
import static wallview.GuiDriver.OnEdt;
import static wallview.OperationFramesTest.await;
import static wallview.WindowFramesTest.click;
import static wallview.WindowFramesTest.open;
import static wallview.WindowFramesTest.popup;
import static wallview.WindowFramesTest.spin;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ProcessorStandIn;

/** System Setup from the program's start. */
class SetupFramesTest {

	static ProcessorStandIn proc7, proc10;
	static ForteMediaWall wall7, wall10;
	static GuiDriver driver = new GuiDriver();

	@BeforeAll
	static void start() throws Exception {
		proc7 = ProcessorStandIn.Start("127.0.0.6", 80, 7, 0, null);
		proc10 = ProcessorStandIn.Start("127.0.0.31", 80, 10, 0, null);
		driver.Start();
		ForteMediaWall[] walls = GuiDriver.Programs("127.0.0.6", "127.0.0.31");
		wall7 = walls[0];
		wall10 = walls[1];
	}

	@AfterAll
	static void stop() throws Exception {
		WindowFramesTest.stop(driver, proc7, proc10);
	}

	/**
	 * The title must match a tab exactly; the result is the component of the selected tab.
	 */
	static Container tab(SystemSetupFrame f, String title) {
		f.SettingsTabPane.setSelectedIndex(f.SettingsTabPane.indexOfTab(title));
		return (Container) f.SettingsTabPane.getSelectedComponent();
	}

	/** Locks or unlocks the panels whose names hold one of the words in the Administrator tab. */
	static void lock(SystemSetupFrame f, String... words) {
		// Each matching box is clicked, toggling it; a box whose text holds two of the words is
		// clicked twice and ends unchanged.
		for (JCheckBox box : GuiDriver.FindAll(tab(f, "Administrator"), JCheckBox.class))
			for (String w : words)
				if (box.getText().contains(w))
					box.doClick();
	}

	@Test
	void alignmentInputAndOutputTimingGoToTheProcessor() throws Exception {
		SystemSetupFrame f = wall7.pSetupFrame;
		proc7.Changes.clear();
		OnEdt(() -> {
			open(wall7, MWVirtualScreen.NAV_SYSSET_ACTSTR);
			// The width changes first, so its command carries the old height of 0: "mullion 12 0".
			f.MulWSpinner.setValue(12);
			f.MulHSpinner.setValue(-4);
			Container input = tab(f, "Input Timing");
			// The window chosen in the selection popup, window 3, is the one the input timing
			// commands address.
			f.SelBtn.doClick();
			click(popup(f), "_wselbtn_3");
			f.SelBtn.doClick();
			// Only the combo box with action command "_intimingbx_" is changed; its index 3 is
			// sent as "intiming 3 4".
			for (JComboBox box : GuiDriver.FindAll(input, JComboBox.class))
				if (box.getActionCommand().equals("_intimingbx_"))
					box.setSelectedIndex(3);
			f.IntrlModeBox.setSelectedItem("STATIC");
			f.FieldRvrChckBox.doClick();
			click(input, "_intadjchk_");
			spin(input, "_inphasesp_").setValue(5);
			click(input, "_intadjsave_");
			// Index 1 is sent as "outtiming 2".
			f.OutTimingBox.setSelectedIndex(1);
			// Only the horizontal sign changes; the vertical one stays "+", giving "outsync - +".
			f.HSyncBox.setSelectedItem("-");
		});
		assertEquals(List.of("mullion 12 0", "mullion 12 -4", "intiming 3 4", "deint 3 STATIC", "fldrev 3 ON", "intadj 3 ON",
				"inphase 3 5", "inpsave 3", "outtiming 2", "outsync - +"), proc7.Changes);
		assertEquals("1920x1080@60", state(proc7, "getinp").getProperty("3.INPPROP_SIGNAL_FORMAT"));
		assertEquals("STATIC", ControllerTest.win(proc7, 3, "DEINTERLACE_TYPE"));
		OnEdt(() -> {
			// The frame is hidden and reopened through the navigation button, and its labels must
			// then show the values that were set: a height of -4 is labelled "Overlap Y:".
			f.setVisible(false);
			click(wall7.pNavFrame.getContentPane(), NavigationFrame.SETUP_BTN_ACTSTR);
			assertEquals("1280 x 1024", f.OutActiveLabel.getText());
			assertEquals(-4, f.MulHSpinner.getValue());
			assertEquals("Overlap Y:", f.MLHLabel.getText());
		});
	}

	@Test
	void systemTabShowsTheProcessorAndSendsTheNetworkSettings() throws Exception {
		SystemSetupFrame f = wall7.pSetupFrame;
		// The alarm and temperature are set before the frame opens, which then shows "52 C", a red
		// PSA panel and a green PSB panel.
		proc7.Execute("simset SYSTEM_PSA_ALARM ON;simset SYSTEM_BOARD_TEMP 52");
		proc7.Changes.clear();
		OnEdt(() -> {
			open(wall7, MWVirtualScreen.NAV_SYSSET_ACTSTR);
			tab(f, "System");
			f.validate();
			assertEquals("P07-000006", f.SerNumberLabel.getText());
			assertEquals("00:50:C2:00:00:06", f.MACAddrLabel.getText());
			assertEquals("115200", f.BaudRateBox.getSelectedItem());
			assertEquals("52 C", f.BoardTempLabel.getText());
			assertEquals(Color.RED, f.AlarmPanelPSA.getBackground());
			assertEquals(Color.GREEN, f.AlarmPanelPSB.getBackground());
			// Opening the frame and reading its values must send nothing.
			assertEquals(List.of(), proc7.Changes);
			// At the size the frame opens with, Apply, the temperature and each value show in full.
			assertTrue(f.NetsApplyButton.getWidth() >= f.NetsApplyButton.getPreferredSize().width);
			for (JLabel l : List.of(f.BoardTempLabel, f.ProductIDLabel, f.FrmwVLabel, f.SerNumberLabel, f.WCPVersionLabel))
				assertTrue(l.getWidth() >= l.getFontMetrics(l.getFont()).stringWidth(l.getText()), l.getText());
			f.HostNameField.setText("wall2");
			f.GtwField.setText("127.0.0.254");
		});
		// Apply is clicked from the test thread, and the wait holds until its command reaches
		// proc7.
		GuiDriver.Click(f.NetsApplyButton);
		await(() -> !proc7.Changes.isEmpty());
		OnEdt(() -> {
			f.GtwField.setText("127.0.0.9");
			f.NetsCancelButton.doClick();
			assertEquals("127.0.0.254", f.GtwField.getText());
			f.BaudRateBox.setSelectedItem("9600");
			f.EchoCheckBox.doClick();
		});
		proc7.Execute("simset SYSTEM_PSA_ALARM OFF");
		// Only the first three commands are compared; "netcfg" carries the new host name, the
		// processor's own address, the mask and the new gateway.
		assertEquals(List.of("netcfg wall2 127.0.0.6 255.0.0.0 127.0.0.254", "baud 9600", "echo ON"), proc7.Changes.subList(0, 3));
	}

	@Test
	void aPanelLockedByTheAdministratorStaysDisabledInEveryFrame() throws Exception {
		SystemSetupFrame f = wall7.pSetupFrame;
		ForteWindowControlFrame props = wall7.pWinPropFrame;
		OnEdt(() -> {
			open(wall7, MWVirtualScreen.NAV_SYSSET_ACTSTR);
			lock(f, "Setup: network", "Window: source selection", "Window: picture", "Operation: foreground images",
				"Setup: interactive");
			assertFalse(f.HostNameField.isEnabled());
			// The timing check box of the input controls is locked along with the picture
			// controls.
			assertFalse(GuiDriver.Find(f.inpctr.GetTimingContainer(), JCheckBox.class).isEnabled());
			assertFalse(wall7.pOperFrame.pImageListPanel.isEnabled());
			// A video window enables the VIDEO type and the colour control, unless locked.
			wall7.pPanel.VSelectCurrentWindow(6);
			open(wall7, MWVirtualScreen.NAV_WINPROP_ACTSTR);
			assertFalse(props.inpctr_frame.GetSrcTypeButtons()[2].isEnabled());
			assertFalse(spin(props.getContentPane(), "_inpict4_").isEnabled());
			lock(f, "Setup: network", "Window: source selection", "Window: picture", "Operation: foreground images",
				"Setup: interactive");
			assertTrue(f.HostNameField.isEnabled());
			open(wall7, MWVirtualScreen.NAV_WINPROP_ACTSTR);
			assertTrue(props.inpctr_frame.GetSrcTypeButtons()[2].isEnabled());
			// Selecting window 1 again leaves later tests on the window they expect.
			wall7.pPanel.VSelectCurrentWindow(1);
		});
	}

	@Test
	void aNewWallConfigurationRestartsTheProcessorAndTheSettingsComeBack() throws Exception {
		// A processor of its own, since changing the wall configuration restarts it.
		ProcessorStandIn proc = ProcessorStandIn.Start("127.0.0.32", 80, 7, 0, null);
		// exit[0] keeps the exit status caught when the configuration changes, and exit[1] the
		// virtual screen height after choosing 16:9.
		int[] exit = new int[2];
		OnEdt(() -> {
			ForteMediaWall wall = WallView.Start(new String[] {"127.0.0.32"});
			SystemSetupFrame f = wall.pSetupFrame;
			open(wall, MWVirtualScreen.NAV_SYSSET_ACTSTR);
			// The horizontal overlap is disabled at the starting configuration and can be set once
			// it is "1 x 3".
			assertFalse(f.HorzOverlapSpinner.isEnabled());
			f.AR169RBtn.doClick();
			exit[1] = wall.pVScreen.getHeight();
			lock(f, "Setup: serial port");
			tab(f, "Configuration");
			// After the confirmation, which the driver answers, the program sends "wallcfg 1 3"
			// and "sysrst" and exits with status 0, which ExitStatus catches and returns.
			exit[0] = GuiDriver.ExitStatus(() -> f.ConfigBox.setSelectedItem("1 x 3"));
		});
		assertEquals(0, exit[0]);
		assertEquals(List.of("wallcfg 1 3", "sysrst"), proc.Changes);
		assertEquals("3", state(proc, "getsys").getProperty("WALL_HORIZ_DISPLAY"));
		assertTrue(driver.Messages.contains("Are you sure you want to change the wall configuration?"));

		OnEdt(() -> {
			// A second program for the same processor must find the configuration, the aspect
			// ratio, the screen height and the serial port lock as the first program left them.
			ForteMediaWall wall = WallView.Start(new String[] {"127.0.0.32"});
			SystemSetupFrame f = wall.pSetupFrame;
			open(wall, MWVirtualScreen.NAV_SYSSET_ACTSTR);
			assertEquals("1 x 3", f.ConfigBox.getSelectedItem());
			assertTrue(f.AR169RBtn.isSelected());
			assertEquals(exit[1], wall.pVScreen.getHeight());
			assertFalse(f.BaudRateBox.isEnabled());
			lock(f, "Setup: serial port");
			tab(f, "Configuration");
			assertTrue(f.HorzOverlapSpinner.isShowing());
			f.HorzOverlapSpinner.setValue(16);
		});
		proc.Stop();
		assertEquals("16", state(proc, "getout").getProperty("OUTPROP_HORIZ_OVERLAP"));
	}

	@Test
	void xlsOutputTypeInteractiveAdjustmentAndVideoRouter() throws Exception {
		SystemSetupFrame f = wall10.pSetupFrame;
		List<String> opened = new ArrayList<String>();
		// Records the label texts of each JWindow as it opens, so the short-lived "Please wait"
		// window is caught even though it closes again.
		AWTEventListener waitMessages = e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JWindow)
				for (JLabel l : GuiDriver.FindAll((JWindow) e.getSource(), JLabel.class))
					opened.add(l.getText());
		};
		// In the router dialog connector 8 becomes a composite source.
		driver.OnPane = pane -> {
			// Panes without a button named "8" are left alone; in the router dialog the click
			// opens a popup whose COMPOSITE item is chosen and which is then hidden.
			JButton bnc = GuiDriver.Named(pane, JButton.class, "8");
			if (bnc == null)
				return;
			bnc.doClick();
			// The open popup is the first element of the menu selection path.
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			for (JMenuItem item : GuiDriver.FindAll(menu, JMenuItem.class))
				if (item.getText().equals("COMPOSITE"))
					item.doClick();
			menu.setVisible(false);
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(waitMessages, AWTEvent.WINDOW_EVENT_MASK);
		proc10.Changes.clear();
		OnEdt(() -> {
			open(wall10, MWVirtualScreen.NAV_SYSSET_ACTSTR);
			// RGB sends "outtype ANALOG" and "outfmt RGB"; DVI then sends "outtype DVI".
			f.OutpfRGBRBtn.doClick();
			f.OutpfDVIRBtn.doClick();
			// The interactive adjustment is for a source the wall shows.
			Container input = tab(f, "Input Timing");
			JCheckBox interactive = (JCheckBox) GuiDriver.Buttons(input, "_intadjchk_").get(0);
			// With "DVI 3" selected the interactive box and the phase spinner are disabled; with
			// "DVI 1" the box works, and while it is ticked the source box is disabled.
			f.InputSrcBox.setSelectedItem("DVI 3");
			assertFalse(interactive.isEnabled() || spin(input, "_inphasesp_").isEnabled());
			f.InputSrcBox.setSelectedItem("DVI 1");
			interactive.doClick();
			assertFalse(f.InputSrcBox.isEnabled());
			interactive.doClick();
			// The router removes all three video kinds and then adds one entry per connector,
			// including the new "vinadd COMPOSITE 3 8", for 13 commands in all.
			f.VideoMapBtn.doClick();
		});
		await(() -> proc10.Changes.size() >= 13);
		// The pane hook and the window listener are removed so they cannot affect later tests.
		driver.OnPane = null;
		Toolkit.getDefaultToolkit().removeAWTEventListener(waitMessages);
		assertEquals(List.of("outtype ANALOG", "outfmt RGB", "outtype DVI", "intadj DVI 1 ON", "intadj DVI 1 OFF", "vinrem COMPOSITE ALL",
				"vinrem COMPONENT ALL", "vinrem SVIDEO ALL", "vinadd COMPOSITE 1 1", "vinadd COMPOSITE 2 2", "vinadd SVIDEO 1 3",
				"vinadd COMPONENT 1 5", "vinadd COMPOSITE 3 8"), proc10.Changes);
		assertTrue(opened.contains("Please wait while changes are applied..."));
		OnEdt(() -> {
			open(wall10, MWVirtualScreen.NAV_WINPROP_ACTSTR);
			// After the router change, Window Properties lists 8 sources.
			assertEquals(8, wall10.pWinPropFrame.InputSrcBox.getItemCount());
		});
	}
}
