/*
 * Drives the whole program as a user would, against two processors from ProcessorStandIn reporting
 * products 7 and 10. GuiDriver answers input dialogs with InputText, records shown messages and
 * starts the two controllers. Before each test, product 7's eight windows are reset to a tile and
 * the controller is told to reread them. Helpers turn wall pixels into mouse events on the virtual
 * screen panel, and read window state back from the processor through getwin. GUI work runs on the
 * event thread through OnEdt, while processor state is checked from the test thread.
 */
package wallview;

import static org.junit.jupiter.api.Assertions.*;
import static wallview.GuiDriver.OnEdt;

import com.rgb.vscreen.ForteVirtualWindowPanel;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JWindow;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.ProcessorStandIn;

/** The program from its start against the processor stand-in. */
class ControllerTest {

	static ProcessorStandIn proc7, proc10;
	static ForteMediaWall wall7, wall10;
	static GuiDriver driver = new GuiDriver();

	@BeforeAll
	static void start() throws Exception {
		proc7 = ProcessorStandIn.Start("127.0.0.21", 80, 7, 0, Files.createTempDirectory("ftp").toFile());
		proc10 = ProcessorStandIn.Start("127.0.0.22", 80, 10, 0, Files.createTempDirectory("ftp").toFile());
		driver.Start();
		// Programs returns the controllers in the order of the addresses given, so walls[0] drives
		// product 7.
		ForteMediaWall[] walls = GuiDriver.Programs("127.0.0.21", "127.0.0.22");
		wall7 = walls[0];
		wall10 = walls[1];
	}

	@AfterAll
	static void stop() throws Exception {
		WindowFramesTest.stop(driver, proc7, proc10);
	}

	/** Product 7's eight windows tiled three by three, in number order from the front. */
	@BeforeEach
	void tile() throws Exception {
		StringBuilder s = new StringBuilder();
		// Each window n goes to column (n-1)%3 and row (n-1)/3 of a 1920 by 720 grid. Window 5,
		// for example, gets 4%3*1920 = 1920 and 4/3*720 = 720. Window 8 gets x 1920 and y 1440, so
		// the grid covers 5760 by 2160.
		for (int n = 8; n >= 1; n--)
			s.append("wdr " + n + " " + (n - 1) % 3 * 1920 + " " + (n - 1) / 3 * 720 + " 1920 720;winen " + n + " ON;winpri " + n + " 1;");
		proc7.Execute(s.toString());
		// A change notice with VSCREEN_ID and zeros is used here, as later in the menu test, to
		// bring the panel in line with commands sent straight to the processor.
		OnEdt(() -> wall7.ParameterChanged(ForteMediaWall.VSCREEN_ID, 0, 0, null));
	}

	static Properties state(ProcessorStandIn p, String query) throws Exception {
		Properties s = new Properties();
		// The getwin reply is read as properties, with keys such as "2.WINPROP_ENABLE".
		s.load(new StringReader(p.Execute(query)));
		return s;
	}

	static String win(ProcessorStandIn p, int w, String key) throws Exception {
		return state(p, "getwin").getProperty(w + ".WINPROP_" + key);
	}

	static String rect(ProcessorStandIn p, int w) throws Exception {
		return win(p, w, "DESTINATION_X") + " " + win(p, w, "DESTINATION_Y") + " " + win(p, w, "DESTINATION_WIDTH") + " " + win(p, w, "DESTINATION_HEIGHT");
	}

	/** A mouse event at a wall pixel of the panel. */
	static void mouse(ForteVirtualWindowPanel panel, int id, int wallX, int wallY, int button) {
		// Wall pixels are scaled to panel pixels by the aspect ratio. On a 1152-pixel-wide panel
		// of a 5760-wide wall, wall x 2300 gives 2300 * 1152 / 5760 = 460, with integer division
		// truncating.
		int x = wallX * panel.getWidth() / panel.GetAspectRatio().width;
		int y = wallY * panel.getHeight() / panel.GetAspectRatio().height;
		int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		panel.dispatchEvent(new MouseEvent(panel, id, 0, mask, x, y, 1, false, button));
	}

	static void drag(ForteVirtualWindowPanel panel, int x0, int y0, int x1, int y1) {
		mouse(panel, MouseEvent.MOUSE_PRESSED, x0, y0, MouseEvent.BUTTON1);
		// A midpoint drag comes before the final one, so the panel gets two moves between the
		// press and the release.
		mouse(panel, MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2, MouseEvent.BUTTON1);
		mouse(panel, MouseEvent.MOUSE_DRAGGED, x1, y1, MouseEvent.BUTTON1);
		mouse(panel, MouseEvent.MOUSE_RELEASED, x1, y1, MouseEvent.BUTTON1);
	}

	/** Right-clicks a wall pixel, which makes the window there current and opens the window menu. */
	static void menuAt(ForteMediaWall wall, int x, int y) {
		mouse(wall.pPanel, MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON3);
		mouse(wall.pPanel, MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON3);
		// The popup opened by the right-click is hidden, and the test then clicks the menu items
		// directly.
		wall.pWinMenu.WindowMenu.setVisible(false);
	}

	static AbstractButton preset(ForteMediaWall wall, String namePrefix) {
		// A preset button's name is either its number alone or its number, a dot and a label, as
		// in "12. Noon". Matching the prefix with the dot keeps "1" from matching "12".
		for (AbstractButton b : GuiDriver.Buttons(wall.pVScreen.getContentPane(), "_vscrprstbtn_"))
			if (b.getName().equals(namePrefix) || b.getName().startsWith(namePrefix + "."))
				return b;
		return null;
	}

	@Test
	void startShowsTheProcessorsWindowsAndAnUnansweredAddressEnds() throws Exception {
		Properties w = state(proc7, "getwin");
		OnEdt(() -> {
			assertTrue(wall7.pVScreen.isVisible() && wall7.pNavFrame.isVisible());
			assertEquals(new java.awt.Dimension(5760, 2160), wall7.pPanel.GetAspectRatio());
			for (int n = 1; n <= 8; n++) {
				assertEquals(w.getProperty(n + ".WINPROP_DESTINATION_X"), String.valueOf(wall7.pPanel.VGetPosition(n).x));
				assertEquals(w.getProperty(n + ".WINPROP_DESTINATION_HEIGHT"), String.valueOf(wall7.pPanel.VGetSize(n).height));
			}
			assertEquals(1, GuiDriver.ExitStatus(() -> WallView.Start(new String[] {"127.0.0.99"})));
		});
		assertTrue(driver.Messages.contains("The processor at 127.0.0.99 does not answer"));
	}

	@Test
	void aWindowDraggedOnTheVirtualScreenMovesOnTheWall() throws Exception {
		// The press at 2300,300 lands in window 2's tile, which spans x 1920 to 3840 and y 0 to
		// 720.
		OnEdt(() -> drag(wall7.pPanel, 2300, 300, 2900, 600));
		String moved = rect(proc7, 2);
		assertNotEquals("1920 0 1920 720", moved);
		assertTrue(moved.endsWith(" 1920 720"));
		OnEdt(() -> assertEquals(moved.split(" ")[0], String.valueOf(wall7.pPanel.VGetPosition(2).x)));
		// A drag of window 1's east edge moves that edge alone.
		OnEdt(() -> drag(wall7.pPanel, 1910, 300, 1500, 300));
		String resized = rect(proc7, 1);
		assertTrue(resized.startsWith("0 0 ") && resized.endsWith(" 720") && !resized.equals("0 0 1920 720"), resized);

		// The 16:9 choice of System Setup reshapes the virtual screen and is kept as VSAR.
		OnEdt(() -> {
			// h is kept to show that going back to 4:3 restores the original height.
			int h = wall7.pVScreen.getHeight();
			wall7.pSetupFrame.AR169RBtn.doClick();
			assertTrue(wall7.pVScreen.getHeight() < h);
			wall7.pSetupFrame.AR43RBtn.doClick();
			assertEquals(h, wall7.pVScreen.getHeight());
			Rectangle before = wall7.pVScreen.getBounds();
			wall7.pVScreen.CtrMaxBtn.doClick();
			assertNotEquals(before.width, wall7.pVScreen.getWidth());
			// Maximized, the frame with its preset buttons fits the usable screen.
			Rectangle usable = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			assertTrue(usable.contains(wall7.pVScreen.getBounds()), wall7.pVScreen.getBounds().toString());
			wall7.pVScreen.CtrMaxBtn.doClick();
			assertEquals(before, wall7.pVScreen.getBounds());
		});
		// The choice clicked last is 4:3, so the stored VSAR is "43".
		assertEquals("43", wall7.pStorage.GetProperty("VSAR"));
	}

	@Test
	void presetsAreSavedWithANameAndRecalled() throws Exception {
		OnEdt(() -> {
			AbstractButton save = GuiDriver.Buttons(wall7.pVScreen.getContentPane(), "_vscrsavebtn_").get(0);
			// A save takes its name from the input dialog and is completed by clicking the preset
			// to store into. Here "Evening" goes to preset 3, and then an empty name goes to
			// preset 4.
			driver.InputText = "Evening";
			save.doClick();
			preset(wall7, "3").doClick();
			driver.InputText = "";
			save.doClick();
			preset(wall7, "4").doClick();
			assertEquals("Evening", preset(wall7, "3").getToolTipText());
		});
		Properties names = state(proc7, "getpresets");
		assertEquals("Evening", names.getProperty("3"));
		assertEquals("", names.getProperty("4"));

		String saved = rect(proc7, 1);
		// Window 1 is moved directly on the processor, so only recalling preset 3 can put it back.
		proc7.Execute("wdr 1 10 10 100 100");
		OnEdt(() -> preset(wall7, "3").doClick());
		assertEquals(saved, rect(proc7, 1));
	}

	@Test
	void xlsPresetsPageByBankAndARecalledPresetComesIntoView() throws Exception {
		OnEdt(() -> {
			MWVirtualScreen.BottomMWScreenPanel bottom = GuiDriver.Find(wall10.pVScreen.getContentPane(), MWVirtualScreen.BottomMWScreenPanel.class);
			// Bank up pages the buttons so that preset 12 is among those shown.
			bottom.PrstBankUpBtn.doClick();
			driver.InputText = "Noon";
			GuiDriver.Buttons(wall10.pVScreen.getContentPane(), "_vscrsavebtn_").get(0).doClick();
			preset(wall10, "12").doClick();
			assertEquals("12. Noon", preset(wall10, "12").getName());
			preset(wall10, "12").doClick();
			// After the recall, preset 12 is expected to show a different icon from preset 13.
			assertNotSame(preset(wall10, "12").getIcon(), preset(wall10, "13").getIcon());
			// a recall from elsewhere than the buttons brings its bank into view
			bottom.PrstBankDownBtn.doClick();
			// With the lower bank in view, no button for preset 12 is found.
			assertNull(preset(wall10, "12"));
			wall10.ParameterChanged(ForteMediaWall.VSCREEN_ID, 0, 813, "12");
			assertNotNull(preset(wall10, "12"));
		});
	}

	@Test
	void quadViewArrangesFourWindowsAndRefusesTwoEqualNumbers() throws Exception {
		// Window 1 is shrunk first, so its final rectangle can only come from the quad view.
		proc10.Execute("wdr 1 0 0 100 100");
		OnEdt(() -> {
			AbstractButton qv = GuiDriver.Buttons(wall10.pVScreen.getContentPane(), "_vscrqvbtn_").get(0);
			qv.doClick();
			// The popup is reached through the window that holds its OK button.
			JWindow popup = (JWindow)AncestorOf(GuiDriver.Buttons(windowWith("_qvokastr_"), "_qvokastr_").get(0));
			List<JSpinner> spinners = spinners(popup);
			Object own = spinners.get(1).getValue();
			// Two spinners with the same window number must keep the popup open with a message.
			// Restoring the value lets OK close it.
			spinners.get(1).setValue(spinners.get(0).getValue());
			GuiDriver.Buttons(popup, "_qvokastr_").get(0).doClick();
			assertTrue(popup.isVisible());
			spinners.get(1).setValue(own);
			GuiDriver.Buttons(popup, "_qvokastr_").get(0).doClick();
			assertFalse(popup.isVisible());
		});
		assertTrue(driver.Messages.contains("Invalid quad view layout selected"));
		// Product 10's wall is 3840 by 2160, so each quarter is 1920 by 1080. Window 1 takes the
		// top-left quarter and window 4 the bottom-right one.
		assertEquals("0 0 1920 1080", rect(proc10, 1));
		assertEquals("1920 1080 1920 1080", rect(proc10, 4));
	}

	static Window windowWith(String command) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && !GuiDriver.Buttons(w, command).isEmpty())
				return w;
		return null;
	}

	static Window AncestorOf(Component c) {
		return javax.swing.SwingUtilities.getWindowAncestor(c);
	}

	/**
	 * The search is depth-first in component order, and that order decides which spinner is get(0)
	 * and which is get(1).
	 */
	static List<JSpinner> spinners(java.awt.Container c) {
		List<JSpinner> found = new java.util.ArrayList<JSpinner>();
		for (Component child : c.getComponents()) {
			if (child instanceof JSpinner)
				found.add((JSpinner)child);
			else if (child instanceof java.awt.Container)
				found.addAll(spinners((java.awt.Container)child));
		}
		return found;
	}

	@Test
	void windowMenuItemsChangeTheWall() throws Exception {
		StandardWinMenuProvider m = wall7.pWinMenu;
		OnEdt(() -> {
			// 2000,100 lies in window 2's tile, so window 2 becomes the current window.
			menuAt(wall7, 2000, 100);		// window 2
			m.FreezeMI.doClick();
			m.WinIDMI.doClick();
			m.BringFrontMI.doClick();
			m.FS_WallMI.doClick();
		});
		assertEquals("ON", win(proc7, 2, "FREEZE"));
		assertEquals("1", win(proc7, 2, "IDENTIFY_COUNT"));
		assertEquals("1", win(proc7, 2, "PRIORITY"));
		// Full screen on the wall fills all 5760 by 2160 pixels.
		assertEquals("0 0 5760 2160", rect(proc7, 2));
		String before = rect(proc7, 2);
		OnEdt(() -> {
			m.FS_WallMI.doClick();			// again: back to where it was
			// The call with null fills the full-screen submenu, as opening the popup would.
			m.popupMenuWillBecomeVisible(null);
			for (Component c : m.FullScreenSubMenu.getMenuComponents())
				if ("6".equals(c.getName()))
					((JMenuItem)c).doClick();
		});
		assertNotEquals(before, rect(proc7, 2));
		// The item named "6" is expected to place window 2 at 3840,1080 with a size of 1920 by
		// 1080.
		assertEquals("3840 1080 1920 1080", rect(proc7, 2));

		// Locked: neither a drag nor full screen moves it
		OnEdt(() -> {
			m.LockMI.doClick();
			drag(wall7.pPanel, 4000, 1200, 4400, 1500);
			m.FS_WallMI.doClick();
		});
		assertEquals("3840 1080 1920 1080", rect(proc7, 2));
		// WLOCK holds the number of the locked window.
		assertEquals("2", wall7.pStorage.GetProperty("WLOCK"));
		OnEdt(() -> m.LockMI.doClick());

		// Snap: an interlaced NTSC input gives 720 x 480
		OnEdt(() -> {
			// 4000,800 lies in window 6's tile, which spans x 3840 to 5760 and y 720 to 1440.
			menuAt(wall7, 4000, 800);		// window 6, a video input
			m.SnapRslMI.doClick();
			m.TurnOffMI.doClick();
		});
		assertTrue(rect(proc7, 6).endsWith(" 720 480"));
		assertEquals("OFF", win(proc7, 6, "ENABLE"));
		// Undo is expected to turn window 6 back on.
		OnEdt(() -> m.MainUndoMI.doClick());
		assertEquals("ON", win(proc7, 6, "ENABLE"));

		// Window 7 is made 1000 wide at 0,1440, and windows 2 and 6 are turned off.
		proc7.Execute("wdr 7 0 1440 1000 720;winen 2 OFF;winen 6 OFF");
		OnEdt(() -> {
			wall7.ParameterChanged(ForteMediaWall.VSCREEN_ID, 0, 0, null);
			menuAt(wall7, 500, 1600);		// window 7
			m.AlignRightMI.doClick();
		});
		// The expected x of 920 puts window 7's right edge at 1920, since 920 + 1000 = 1920.
		assertEquals("920 1440 1000 720", rect(proc7, 7));
	}

	@Test
	void controlPanelButtonsOpenTheFramesAndTheTerminalTalksToTheProcessor() throws Exception {
		OnEdt(() -> {
			wall7.pNavFrame.ConfBtnCfg.doClick();
			wall7.pNavFrame.ConfBtnInput.doClick();
			wall7.pNavFrame.ConfBtnWindow.doClick();
			wall7.pNavFrame.ConfBtnTerminal.doClick();
			assertTrue(wall7.pSetupFrame.isVisible() && wall7.pWinPropFrame.isVisible() && wall7.pWinStateFrame.isVisible());
			JTextField field = GuiDriver.Find(wall7.pTerminal.getContentPane(), JTextField.class);
			field.setText("winen 8 OFF");
			field.postActionEvent();
		});
		// The terminal command reaches the processor asynchronously, so the test polls up to 50
		// times at 100 ms intervals.
		for (int i = 0; i < 50 && !"OFF".equals(win(proc7, 8, "ENABLE")); i++)
			Thread.sleep(100);
		assertEquals("OFF", win(proc7, 8, "ENABLE"));
		// The pause gives the reply time to reach the terminal log before it is read.
		Thread.sleep(300);
		OnEdt(() -> {
			String log = GuiDriver.Find(wall7.pTerminal.getContentPane(), JTextArea.class).getText();
			assertTrue(log.contains("> winen 8 OFF\nOK"));
			wall7.pNavFrame.NavMinBtn.doClick();
			assertEquals(javax.swing.JFrame.ICONIFIED, wall7.pNavFrame.getExtendedState());
			wall7.pNavFrame.NavCloseBtn.doClick();
			assertFalse(wall7.pNavFrame.isVisible());
			// The frame is shown again so that later tests find it visible.
			wall7.pNavFrame.setVisible(true);
		});
	}
}
