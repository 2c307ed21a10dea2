package wallview;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rgb.cmdproc.ResourceManager;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import rda.RdaAgentStandIn;
import standin.ProcessorStandIn;

/** The remote desktop panel of System Setup against the agent stand-in. */
class RemoteDesktopTest {

	/**
	 * Every test that starts an agent starts it at this address, which validate types into the
	 * frame.
	 */
	private static final String AGENT = "127.0.0.9";
	/** Desktop at the agent, one row of two monitors showing RGB windows 3 and 4. */
	private static final String VD1 = AGENT + "_1_12_0R3_10R4_";

	private static ProcessorStandIn processor;
	private static ForteMediaWall wall;
	private static SystemSetupFrame frame;
	private static RdaAgentStandIn agent;
	/** Answers the dialogs: option panes get OK, a file chooser picks a folder; edits the manager's dialog on managerEdit. */
	private static final GuiDriver driver = new GuiDriver();
	private static final List<String> messages = driver.Messages;
	/**
	 * Set only while virtualDesktopsRoundTripThroughStorage waits for the manager; the pane hook
	 * does nothing while it is null.
	 */
	private static Runnable managerEdit;

	@BeforeAll
	static void start() throws Exception {
		// Deleting first keeps desktops from an earlier run out of the file; the round-trip test
		// expects to read back exactly one.
		new File(WCPDataStorage.FILE_NAME).delete();
		new WCPDataStorage(WCPDataStorage.FILE_NAME).SetProperty("VD1", VD1);
		processor = ProcessorStandIn.Start("127.0.0.8", 80, 7, 0, Files.createTempDirectory("rda").toFile());
		// Runs managerEdit when an option pane shows the virtual desktop manager, so the test can
		// change the dialog while it is open.
		driver.OnPane = op -> {
			if (op.getMessage() instanceof KvMVirtualDesktopManager && managerEdit != null)
				managerEdit.run();
		};
		driver.Start();
		SwingUtilities.invokeAndWait(() -> {
			wall = WallView.Start(new String[] { "127.0.0.8" });
			frame = wall.pSetupFrame;
			// Opens System Setup through the navigation action and selects RGB window 1, the
			// window whose address validate sets.
			wall.actionPerformed(new ActionEvent(wall.pNavFrame, 0, NavigationFrame.SETUP_BTN_ACTSTR));
			frame.SetCurrentWindow(1);
		});
	}

	@AfterAll
	static void stop() throws Exception {
		driver.Stop();
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		processor.Stop();
		new File(WCPDataStorage.FILE_NAME).delete();
	}

	@BeforeEach
	void clearPassword() throws Exception {
		// postActionEvent commits the empty password as Enter would.
		onEdt(() -> setPassword(""));
		messages.clear();
	}

	@AfterEach
	void stopAgent() {
		// A test may already have stopped its agent and set this to null.
		if (agent != null)
			agent.Stop();
		agent = null;
	}

	private static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	private static void setPassword(String password) {
		frame.RDAPswField.setText(password);
		frame.RDAPswField.postActionEvent();
	}

	/** Types the agent's address for RGB window 1, ticks "Enable remote desktop" and validates. */
	private static void validate() {
		frame.RDAIPField.setText(AGENT);
		// Only ticked when it is clear, since a click toggles the box.
		if (!frame.RDAEnableChckBox.isSelected())
			frame.RDAEnableChckBox.doClick();
		frame.RDAConTestBtn.doClick();
	}

	@Test
	void validateShowsTheAgentAndKeepsItsAddress() throws Exception {
		agent = RdaAgentStandIn.Start(AGENT, 80, null, null, "WINDOWS");
		onEdt(RemoteDesktopTest::validate);
		// The status area shows the agent's version line and this machine's host name.
		assertEquals("RDA stand-in 1.0\nComputer name: " + InetAddress.getLocalHost().getHostName(), frame.RDAStatusArea.getText());
		// The address is stored as "1_" plus the agent's address for window 1 at index 0.
		assertEquals("1_" + AGENT, new WCPDataStorage(WCPDataStorage.FILE_NAME).RDAGetAddress(1, 0));
		// window 1 is now a computer window whose agent the pad may drive
		assertEquals(1, wall.pRDAHandler.IsRDAPermitted(1, 0));
		assertTrue(messages.isEmpty());
	}

	@Test
	void validateChecksTheEncryptionAndPasswordAndEventsReachTheAgentDecoded() throws Exception {
		agent = RdaAgentStandIn.Start(AGENT, 80, "secret", null, "WINDOWS");
		JWindow target = new JWindow();
		onEdt(() -> {
			validate();
			setPassword("secret");
			// The first validate, with encryption off, gives the "requires encryption" message;
			// with encryption on, "secret" gives "correct" and "wrong" gives "invalid". The last
			// setPassword leaves the right password for the events below.
			frame.RDAPBEEnableChckBox.doClick();
			validate();
			setPassword("wrong");
			validate();
			setPassword("secret");
			// the agent's pointer lands on a window of the test's own
			target.setBounds(0, 0, 40, 40);
			target.setVisible(true);
		});
		assertEquals(3, messages.size(), messages.toString());
		assertTrue(messages.get(0).endsWith("requires encryption. \nEncryption currently is disabled"));
		assertTrue(messages.get(1).endsWith("Password appears to be correct"));
		assertTrue(messages.get(2).endsWith("Password is invalid"));

		// The move at 500, 400 is the centre of this 1000 by 800 pad and arrives as 32767 on both
		// axes.
		Dimension pad = new Dimension(1000, 800);
		wall.pRDAHandler.SendMouseEvent(1, 0, new MouseEvent(target, MouseEvent.MOUSE_MOVED, 0, 0, 500, 400, 0, false), pad);
		wall.pRDAHandler.SendMouseEvent(1, 0, new MouseEvent(target, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false, MouseEvent.BUTTON1), pad);
		wall.pRDAHandler.SendMouseEvent(1, 0, new MouseEvent(target, MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, 1, false, MouseEvent.BUTTON1), pad);
		// the agent has no command for a click: nothing is sent and no error comes back
		assertNull(wall.pRDAHandler.SendMouseEvent(1, 0, new MouseEvent(target, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 1, false, MouseEvent.BUTTON1), pad));
		// A Shift press and release, each sent as key code 16 with 170 as the second number.
		wall.pRDAHandler.SendKeyEvent(1, 0, KeyEvent.VK_SHIFT, false);
		wall.pRDAHandler.SendKeyEvent(1, 0, KeyEvent.VK_SHIFT, true);
		target.dispose();
		// The agent takes only encrypted commands besides RDAGetInfo, so these came encrypted.
		List<String> log = agent.Commands;
		assertEquals(List.of("RDAMouseMove 32767 32767", "RDAMouseDown 1 0 0", "RDAMouseUp 1 0 0",
			"RDAKeyDown 16 170", "RDAKeyUp 16 170"), log.subList(log.size() - 5, log.size()));
	}

	@Test
	void validateReportsARefusingOrMissingAgent() throws Exception {
		// An agent started with an empty string in the fourth argument refuses the connection, yet
		// the status area still shows its version line.
		agent = RdaAgentStandIn.Start(AGENT, 80, null, "", "LINUX");
		onEdt(RemoteDesktopTest::validate);
		assertEquals("RDA stand-in 1.0\nConnection from this IP address is denied by Remote Desktop Agent", frame.RDAStatusArea.getText());
		// With the agent stopped nothing answers, and the status reads "Connection failed."
		agent.Stop();
		agent = null;
		onEdt(RemoteDesktopTest::validate);
		assertEquals("Connection failed.", frame.RDAStatusArea.getText());
	}

	@Test
	void rdaButtonsSaveTheAgentFiles() throws Exception {
		// The chooser answers with this folder, and both buttons save into it: rda.exe, rdacfg.txt
		// and rgb.tgz, compared byte for byte with the bundled resources.
		File chooseFolder = driver.ChooseFile = Files.createTempDirectory("rda").toFile();
		onEdt(() -> {
			frame.GetWindowsRDABtn.doClick();
			frame.GetLinuxRDABtn.doClick();
		});
		for (String name : new String[] { "rda.exe", "rdacfg.txt", "rgb.tgz" })
			assertArrayEquals(ResourceManager.GetResource("resources/utilities/", name), Files.readAllBytes(new File(chooseFolder, name).toPath()));
		assertTrue(messages.get(0).startsWith("The following files have been saved to " + chooseFolder));
	}

	@Test
	void virtualDesktopsRoundTripThroughStorage() throws Exception {
		agent = RdaAgentStandIn.Start(AGENT, 80, null, null, "WINDOWS");
		KvMVirtualDesktopManager manager = wall.pVDManager;
		// In the manager's dialog the user reshapes the desktop into two rows of one monitor.
		managerEdit = () -> {
			manager.WinAsgnEditChkBox.doClick();
			manager.DownMonCntField.setText("2");
			manager.AcrossMonCntField.setText("1");
			manager.WinAsgnEditChkBox.doClick();
		};
		// The button lies in the Remote Desktop tab.
		onEdt(() -> frame.SettingsTabPane.setSelectedIndex(frame.SettingsTabPane.indexOfTab("Remote Desktop")));
		// Clicked from the test thread, followed by a wait until the stored VD1 differs from the
		// seeded value.
		GuiDriver.Click(frame.VDManagerButton);
		OperationFramesTest.await(() -> !VD1.equals(wall.pStorage.GetProperty("VD1")));
		managerEdit = null;

		// The stored string now reads 21 where the seed read 12, and the second monitor entry
		// reads 1R4 where it read 10R4.
		assertEquals(AGENT + "_1_21_0R3_1R4_", wall.pStorage.GetProperty("VD1"));
		VirtualDesktopConfiguration[] kept = manager.GetVDConfigurations();
		VirtualDesktopConfiguration[] read = VirtualDesktopConfiguration.Read(new WCPDataStorage(WCPDataStorage.FILE_NAME));
		assertEquals(1, read.length);
		assertEquals(kept[0].IpAddrStr, read[0].IpAddrStr);
		assertEquals(kept[0].IsEnabled, read[0].IsEnabled);
		assertEquals(kept[0].RowCount, read[0].RowCount);
		assertEquals(kept[0].ColumnCount, read[0].ColumnCount);
		// Only entries 0, 1, 2 and 5 of each monitor's layout row are compared.
		for (int m = 0; m < 2; m++)
			for (int k : new int[] { 0, 1, 2, 5 })
				assertEquals(kept[0].DesktopLayout[m][k], read[0].DesktopLayout[m][k]);
		// the windows of the enabled desktop are bound to its agent
		assertEquals("1_" + AGENT, wall.pStorage.RDAGetAddress(4, 0));
	}
}
