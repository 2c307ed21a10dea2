/*
 * Runs the program in dual wall mode against shared ProcessorStandIn processors and checks both
 * regions, the dualcfg file and the dialogs. The processors are started once for the class, while
 * the files are deleted before and after each test. GuiDriver answers each dialog, and the
 * per-test OnPane hook types address pairs from typed into the connect dialog, records what it
 * offered, sets its synchronize box from sync, and clicks the bind buttons listed in bind. Starts
 * that end the program run inside GuiDriver.ExitStatus, and their exit status is the result.
 */
package wallview;

import static org.junit.jupiter.api.Assertions.*;
import static wallview.ControllerTest.drag;
import static wallview.ControllerTest.menuAt;
import static wallview.ControllerTest.rect;
import static wallview.ControllerTest.state;
import static wallview.ControllerTest.win;
import static wallview.GuiDriver.OnEdt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.ProcessorStandIn;

/** Two processors of product 7 run as one wall from the program's dual wall start. */
class DualWallTest {

	/**
	 * 40 and 41 are product 7 with FTP on port 21 and their own temp directories; 42 has FTP port
	 * 0 and no directory; 43 is product 6.
	 */
	static ProcessorStandIn proc40, proc41, noFtp42, prod6;
	static GuiDriver driver = new GuiDriver();
	/** Address pairs typed into the connect dialogs, in turn; what each offered. */
	List<String[]> typed = new ArrayList<String[]>();
	List<String> offered = new ArrayList<String>();
	/**
	 * Value set in the connect dialog's check box.
	 */
	boolean sync;
	/** Bind buttons the dual wall setup dialog gets clicked, 1-based. */
	int[] bind = {};
	ForteMediaWall wall;

	@BeforeAll
	static void start() throws Exception {
		proc40 = ProcessorStandIn.Start("127.0.0.40", 80, 7, 21, Files.createTempDirectory("ftp").toFile());
		proc41 = ProcessorStandIn.Start("127.0.0.41", 80, 7, 21, Files.createTempDirectory("ftp").toFile());
		noFtp42 = ProcessorStandIn.Start("127.0.0.42", 80, 7, 0, null);
		prod6 = ProcessorStandIn.Start("127.0.0.43", 80, 6, 0, null);
		driver.Start();
	}

	@AfterAll
	static void stop() {
		driver.Stop();
		proc40.Stop();
		proc41.Stop();
		noFtp42.Stop();
		prod6.Stop();
	}

	@BeforeEach
	void answer() {
		for (String f : new String[] {DualWallInit.CFG_FILE_NAME, "export.txt", WCPDataStorage.FILE_NAME})
			new File(f).delete();
		driver.Messages.clear();
		driver.OnPane = op -> {
			// A text message becomes an empty Container, which finds no fields or buttons, so the
			// hook leaves that pane alone.
			Container m = op.getMessage() instanceof Container ? (Container) op.getMessage() : new Container();
			List<JTextField> fields = GuiDriver.FindAll(m, JTextField.class);
			List<JToggleButton> binds = GuiDriver.FindAll(m, JToggleButton.class);
			// Two text fields mark the connect dialog: its offered pair is recorded, then the next
			// typed pair, if any, replaces it.
			if (fields.size() == 2) {
				offered.add(fields.get(0).getText() + " " + fields.get(1).getText());
				if (!typed.isEmpty()) {
					fields.get(0).setText(typed.get(0)[0]);
					fields.get(1).setText(typed.remove(0)[1]);
				}
				GuiDriver.Find(m, JCheckBox.class).setSelected(sync);
			} else if (!binds.isEmpty() && !(binds.get(0) instanceof JCheckBox)) {
				for (int b : bind)
					binds.get(b - 1).doClick();
			}
		};
	}

	@AfterEach
	void end() throws Exception {
		driver.OnPane = null;
		close();
		for (String f : new String[] {DualWallInit.CFG_FILE_NAME, "export.txt", WCPDataStorage.FILE_NAME})
			new File(f).delete();
	}

	static void close() throws Exception {
		OnEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/** Starts in dual wall mode, typing the address pairs in turn; the program's exit status, -1 while it runs. */
	int startDual(boolean fEnds, String... addresses) throws Exception {
		// Odd-length address lists would throw here; callers always pass whole pairs.
		for (int i = 0; i < addresses.length; i += 2)
			typed.add(new String[] {addresses[i], addresses[i + 1]});
		int[] status = {-1};
		// A start that does not end is not trapped: the virtual screen's EXIT_ON_CLOSE asks the trap too.
		OnEdt(() -> {
			if (fEnds)
				status[0] = GuiDriver.ExitStatus(() -> WallView.Start(new String[] {"-dual"}));
			else
				wall = WallView.Start(new String[] {"-dual"});
		});
		return status[0];
	}

	static Properties cfg() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(DualWallInit.CFG_FILE_NAME)) {
			p.load(in);
		}
		return p;
	}

	/** Sets keys of dualcfg.txt, creating it when there is none. */
	static void setCfg(String... keyValues) throws Exception {
		// Existing keys are kept and only the given ones replaced.
		Properties p = new File(DualWallInit.CFG_FILE_NAME).exists() ? cfg() : new Properties();
		for (int i = 0; i < keyValues.length; i += 2)
			p.setProperty(keyValues[i], keyValues[i + 1]);
		try (FileOutputStream out = new FileOutputStream(DualWallInit.CFG_FILE_NAME)) {
			p.store(out, null);
		}
	}

	@Test
	void connectDialogChecksBothAddressesAndDualcfgKeepsThemAndTheBinding() throws Exception {
		startDual(false, "127.0.0.40", "127.0.0.400", "127.0.0.40", "127.0.0.41");
		assertTrue(driver.Messages.contains("IP address is invalid"));
		// The first offer is two empty fields joined by a space.
		assertEquals("[ , 127.0.0.40 127.0.0.400]", offered.toString());
		Properties p = cfg();
		assertEquals("127.0.0.40 127.0.0.41 26 0", p.getProperty("LEFT_WALL_IPADDRESS") + " " + p.getProperty("RIGHT_WALL_IPADDRESS")
				+ " " + p.getProperty("DUAL_WALL_CONFIG") + " " + p.getProperty("INPUT_BINDING_MAP"));
		// Two 5760 × 2160 walls side by side give 11520 × 2160.
		assertEquals(16, wall.pPanel.GetWindowCount());
		assertEquals(new Dimension(11520, 2160), wall.pPanel.GetAspectRatio());
		assertArrayEquals(new boolean[8], wall.pConfig.InputBindingMap);
		close();

		// Inputs 1 and 3 bound: 14 windows, numbered as the setup dialog lines them up
		setCfg("INPUT_BINDING_MAP", "5");
		startDual(false);
		// The second start offers the pair dualcfg kept.
		assertEquals("127.0.0.40 127.0.0.41", offered.get(offered.size() - 1));
		assertEquals(14, wall.pPanel.GetWindowCount());
		assertEquals("[true, false, true, false, false, false, false, false]", Arrays.toString(wall.pConfig.InputBindingMap));
		// Each pair holds a window's input in region 1 and in region 2, with 0 for none: window 1
		// is bound input 1, window 2 is region 1's input 2, and window 3 is region 2's input 2.
		assertEquals("[1, 1] [2, 0] [0, 2] [3, 3]", Arrays.toString(wall.pConfig.GetInputNumber(1)) + " " + Arrays.toString(wall.pConfig.GetInputNumber(2))
				+ " " + Arrays.toString(wall.pConfig.GetInputNumber(3)) + " " + Arrays.toString(wall.pConfig.GetInputNumber(4)));
		// inputs 1-4 are graphic in each region
		assertEquals("[true, true, true, true, true, true, false, false, false, false, false, false, false, false]", Arrays.toString(wall.pConfig.GraphicInputBuf));
		// Region 2's positions are shifted right by the left wall's width, 5760.
		assertEquals(5760 + Integer.parseInt(win(proc41, 2, "DESTINATION_X")), wall.pPanel.VGetPosition(3).x);
		assertTrue(GuiDriver.FindAll(wall.WinContents[2], JLabel.class).stream().anyMatch(l -> "RGB 2".equals(l.getText())));
		close();

		assertEquals(1, startDual(true, "127.0.0.40", "127.0.0.43"));		// product 7 and 6
		assertTrue(driver.Messages.contains("Can not complete auto configuration: unknown product"));
	}

	@Test
	void synchronizingCopiesRegion1sSettingsToRegion2WhichRestarts() throws Exception {
		// Region 1 gets state that region 2 lacks, so the copy can be seen.
		proc40.Execute("bgcolor Red;wdr 1 100 100 800 600;prsname 3 Evening;prssave 3");
		int boots = Integer.parseInt(state(proc41, "getsys").getProperty("SYSTEM_BOOT_COUNT"));
		sync = true;
		assertEquals(0, startDual(true, "127.0.0.40", "127.0.0.41"));
		for (String q : new String[] {"getwin", "getout", "getpresets"})
			assertEquals(state(proc40, q), state(proc41, q));
		// Region 2 restarts exactly once, after importing the settings.
		assertEquals(String.valueOf(boots + 1), state(proc41, "getsys").getProperty("SYSTEM_BOOT_COUNT"));
		assertTrue(proc41.Changes.contains("SETTINGSIMPORT"));
	}

	@Test
	void synchronizingEndsWhenRegion2sFtpDoesNotAnswer() throws Exception {
		sync = true;
		assertEquals(1, startDual(true, "127.0.0.40", "127.0.0.42"));
		assertTrue(driver.Messages.stream().anyMatch(s -> s.startsWith("Synchronization failed: can not connect to 127.0.0.42")), driver.Messages.toString());
		// Nothing is changed on region 2 when its FTP does not answer.
		assertTrue(noFtp42.Changes.isEmpty());
	}

	/** A pad event at a wall point. */
	static void pad(CursorPad.CursorPadPanel pad, int id, int x, int y) {
		int mods = id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
		// Takes wall coordinates and scales them to the pad, truncating. On a pad 1152 wide, x =
		// 8640 becomes 8640 × 1152 / 11520 = 864.
		pad.dispatchEvent(new MouseEvent(pad, id, 0, mods, x * pad.getWidth() / 11520, y * pad.getHeight() / 2160, 1, false,
				id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED ? MouseEvent.BUTTON1 : MouseEvent.NOBUTTON));
	}

	/** The colours of window w's two swatches, G for green and R for red. */
	String swatches(int w) {
		StringBuilder s = new StringBuilder();
		// Only the 10 × 10 panels count as swatches.
		for (JPanel p : GuiDriver.FindAll(wall.WinContents[w - 1], JPanel.class))
			if (p.getPreferredSize().equals(new Dimension(10, 10)))
				s.append(p.getBackground().equals(Color.GREEN) ? 'G' : 'R');
		return s.toString();
	}

	static String fg(ProcessorStandIn p) throws Exception {
		Properties out = state(p, "getout");
		return out.getProperty("OUTPROP_FOREGROUND_X") + " " + out.getProperty("OUTPROP_FOREGROUND_Y");
	}

	@Test
	void windowsOfBothRegionsAreShownMovedAndMadeFullScreenOnEitherWall() throws Exception {
		proc40.Execute("wdr 1 0 0 1920 1080;winpri 1 1;winen 1 ON");
		proc41.Execute("wdr 1 0 0 1920 1080;winpri 1 1;winen 1 ON");
		setCfg("LEFT_WALL_IPADDRESS", "127.0.0.40", "RIGHT_WALL_IPADDRESS", "127.0.0.41", "DUAL_WALL_CONFIG", "26", "INPUT_BINDING_MAP", "1");
		startDual(false);
		// Each window's swatches show the regions it has an input in.
		assertEquals("GG GR RG", swatches(1) + " " + swatches(2) + " " + swatches(3));

		// Window 1 shows input 1 of both regions; dragged over the border, each wall takes its part.
		OnEdt(() -> drag(wall.pPanel, 500, 500, 3000, 500));
		int[] left = Arrays.stream(rect(proc40, 1).split(" ")).mapToInt(Integer::parseInt).toArray();
		int[] right = Arrays.stream(rect(proc41, 1).split(" ")).mapToInt(Integer::parseInt).toArray();
		// Region 1's part ends at its wall's edge, region 2's starts at 0, and the parts' widths
		// add up to 7680.
		assertEquals(5760, left[0] + left[2]);
		assertEquals(0, right[0]);
		assertEquals(7680, left[2] + right[2]);
		assertEquals(left[0], wall.pPanel.VGetPosition(1).x);

		StandardWinMenuProvider m = wall.pWinMenu;
		List<String> targets = new ArrayList<String>();
		OnEdt(() -> {
			menuAt(wall, 5800, 500);
			// Called directly so the full-screen submenu is filled before it is read.
			m.popupMenuWillBecomeVisible(null);
			for (Component c : m.FullScreenSubMenu.getMenuComponents())
				targets.add(c.getName());
			((JMenuItem) m.FullScreenSubMenu.getMenuComponent(targets.indexOf("2 3"))).doClick();
		});
		// Twelve targets, two groups of six, one per display of each 3 x 2 region.
		assertEquals("[1 1, 1 2, 1 3, 1 4, 1 5, 1 6, 2 1, 2 2, 2 3, 2 4, 2 5, 2 6]", targets.toString());
		assertEquals("3840 0 1920 1080", rect(proc41, 1));
		// Full screen on region 2 turns the window off in region 1.
		assertEquals("OFF", win(proc40, 1, "ENABLE"));

		// The pad's cursor is on one wall and parked in the corner of the other
		OnEdt(() -> wall.ParameterChanged(ForteMediaWall.OPERATION_ID, -1, 437, "CURSOR"));
		// the pad's own component events run first
		OnEdt(() -> {});
		CursorPad.CursorPadPanel pad = wall.pCursorPad.pCursorPadPanel;
		OnEdt(() -> pad(pad, MouseEvent.MOUSE_MOVED, 2880, 1620));
		// The point is in the left half, so region 1 shows it and region 2 parks its cursor at
		// 5759, 2159; the next move is 8640 - 5760 = 2880 into region 2.
		assertEquals("2880 1620 5759 2159", fg(proc40) + " " + fg(proc41));
		OnEdt(() -> pad(pad, MouseEvent.MOUSE_MOVED, 8640, 1620));
		assertEquals("5759 2159 2880 1620", fg(proc40) + " " + fg(proc41));

		// Dragged on the pad, window 1 leaves region 2 for region 1
		OnEdt(() -> {
			// 10000 lies on window 1, now full screen in region 2's part of the wall.
			pad(pad, MouseEvent.MOUSE_MOVED, 10000, 500);
			pad(pad, MouseEvent.MOUSE_PRESSED, 10000, 500);
			pad(pad, MouseEvent.MOUSE_DRAGGED, 4000, 500);
			pad(pad, MouseEvent.MOUSE_RELEASED, 4000, 500);
		});
		assertEquals("ON OFF", win(proc40, 1, "ENABLE") + " " + win(proc41, 1, "ENABLE"));
		// Region 1 now receives the program's commands.
		assertEquals(wall.pConfig.LeftWallURLPath, wall.pCmdManager.GetCmdProcessor().GetBasePath());
		OnEdt(() -> wall.ParameterChanged(ForteMediaWall.OPERATION_ID, -1, 437, "OFF"));
		assertTrue(wall.pPanel.VGetPosition(1).x < 5760);

		// Lock shows the state of the window the menu opens on
		OnEdt(() -> {
			menuAt(wall, 4000, 500);		// window 1
			m.LockMI.doClick();
			menuAt(wall, 7700, 100);		// window 3, region 2's input 2
			assertFalse(m.LockMI.isSelected());
			m.LockMI.doClick();
		});
		// The stored lock value after locking windows 1 and 3.
		assertEquals("5", wall.pStorage.GetProperty("WLOCK"));
	}

	@Test
	void dualWallSetupRewritesTheBindingAndAWallConfigurationChangeRewritesTheWall() throws Exception {
		startDual(false, "127.0.0.40", "127.0.0.41");
		// The setup dialog's second bind button gets clicked, giving map 2 and 15 windows at the
		// next start.
		bind = new int[] {2};
		OnEdt(() -> {
			wall.pNavFrame.ConfBtnCfg.doClick();
			// The setup rewrites dualcfg and then ends the program with status 0.
			assertEquals(0, GuiDriver.ExitStatus(() -> wall.pSetupFrame.DualWallSetupBtn.doClick()));
		});
		assertEquals("2", cfg().getProperty("INPUT_BINDING_MAP"));
		close();

		startDual(false);
		assertEquals(15, wall.pPanel.GetWindowCount());
		proc40.Changes.clear();
		proc41.Changes.clear();
		OnEdt(() -> {
			wall.pNavFrame.ConfBtnCfg.doClick();
			// Changing the wall configuration also ends the program with status 0.
			assertEquals(0, GuiDriver.ExitStatus(() -> wall.pSetupFrame.ConfigBox.setSelectedItem("2 x 4")));
		});
		assertEquals("24", cfg().getProperty("DUAL_WALL_CONFIG"));
		assertTrue(proc40.Changes.contains("wallcfg 2 2") && proc41.Changes.contains("wallcfg 2 2"));
		// both regions restart with the new wall
		assertTrue(proc40.Changes.contains("sysrst") && proc41.Changes.contains("sysrst"));
		// These processors are shared by every test in the class, so their wall is set again
		// through wallcfg and a restart.
		proc40.Execute("wallcfg 2 3;sysrst");
		proc41.Execute("wallcfg 2 3;sysrst");
	}
}
