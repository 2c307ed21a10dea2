/*
 * Drives the wall program's cursor pad against one ProcessorStandIn per test and checks what
 * reaches the processor and the remote agents. The processor is started with its own directory,
 * the program is pointed at it, and the cursor is switched on through ParameterChanged. Synthetic
 * mouse and key events then go to the pad on the event thread, and the wall's state is read back
 * from the processor's getout and getwin replies. The remote tests also start a separate agent
 * process whose output lines are collected in agentLog. Pad and wall coordinates are related only
 * by scaling with the pad's size, in wallX and wallY.
 */
package wallview;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ProcessorStandIn;

class CursorPadTest {

	// Product 7's wall: 3 x 2 displays of 1920 x 1080; its 8 windows fill a 3 x 3 grid but the last cell
	static final int WALL_W = 5760, WALL_H = 2160;

	/**
	 * Handed to ProcessorStandIn.Start as the processor's directory, so each test gets a fresh
	 * one.
	 */
	@TempDir
	File dir;
	ProcessorStandIn standIn;
	ForteMediaWall c;

	/**
	 * Every window is disposed and the storage file deleted, so the next test's program starts
	 * with no open frames and no stored settings.
	 */
	@AfterEach
	void stop() {
		for (Window w : Window.getWindows())
			w.dispose();
		standIn.Stop();
		new File(WCPDataStorage.FILE_NAME).delete();
	}

	// Starts the program against a stand-in and switches the cursor on through the dispatcher.
	private CursorPad.CursorPadPanel openPad(String address, int product, String setup) throws Exception {
		// The second argument is the port; the 0 follows the product number in every start in
		// these tests.
		standIn = ProcessorStandIn.Start(address, 80, product, 0, dir);
		standIn.Execute(setup);
		c = WallView.Start(new String[] {address});
		SwingUtilities.invokeAndWait(() -> {
			// Product 10 switches the cursor with parameter 449 and a Boolean; the others use 437
			// with the text CURSOR.
			if (product == 10)
				c.ParameterChanged(ForteMediaWall.OPERATION_ID, -1, 449, Boolean.TRUE);
			else
				c.ParameterChanged(ForteMediaWall.OPERATION_ID, -1, 437, "CURSOR");
		});
		// the pad's own component events run first
		SwingUtilities.invokeAndWait(() -> {});
		// By now the queued component events have run, so windowRects holds the pad's window
		// zones.
		return c.pCursorPad.pCursorPadPanel;
	}

	private static void mouse(Component pad, int id, int x, int y, int button) throws Exception {
		// A release carries no button mask, since the button is already up. A drag reports
		// NOBUTTON as its button but keeps the mask, as AWT does for real drags.
		int mods = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : 0;
		SwingUtilities.invokeAndWait(() -> pad.dispatchEvent(new MouseEvent(pad, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_RELEASED ? 0 : mods, x, y, 1, false, id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : button)));
	}

	private static void drag(Component pad, int x0, int y0, int x1, int y1) throws Exception {
		mouse(pad, MouseEvent.MOUSE_PRESSED, x0, y0, MouseEvent.BUTTON1);
		mouse(pad, MouseEvent.MOUSE_DRAGGED, x1, y1, MouseEvent.BUTTON1);
		mouse(pad, MouseEvent.MOUSE_RELEASED, x1, y1, MouseEvent.BUTTON1);
	}

	/**
	 * The processor's reply to the query is read as a Properties text, so a missing key gives
	 * null.
	 */
	private String get(String query, String key) throws Exception {
		Properties p = new Properties();
		p.load(new StringReader(standIn.Execute(query)));
		return p.getProperty(key);
	}

	private int out(String key) throws Exception {
		return Integer.parseInt(get("getout", key));
	}

	private Rectangle win(int n) throws Exception {
		return new Rectangle(Integer.parseInt(get("getwin", n + ".WINPROP_DESTINATION_X")),
				Integer.parseInt(get("getwin", n + ".WINPROP_DESTINATION_Y")),
				Integer.parseInt(get("getwin", n + ".WINPROP_DESTINATION_WIDTH")),
				Integer.parseInt(get("getwin", n + ".WINPROP_DESTINATION_HEIGHT")));
	}

	/**
	 * Maps a pad x to a wall x by the ratio of widths, truncated. On a pad 960 wide, x = 100 gives
	 * 100 × 5760 / 960 = 600.
	 */
	private static int wallX(Component pad, int x) {
		return (int) (x * (double) WALL_W / pad.getWidth());
	}

	private static int wallY(Component pad, int y) {
		return (int) (y * (double) WALL_H / pad.getHeight());
	}

	@Test
	void wallCursorFollowsThePadWithTheShapeOfTheZone() throws Exception {
		CursorPad.CursorPadPanel pad = openPad("127.0.0.7", 7, "");
		// A copy, so that pad changes made by later events don't move the zone the test aims at.
		Rectangle r = new Rectangle(pad.windowRects[0]);

		mouse(pad, MouseEvent.MOUSE_MOVED, r.x + 30, r.y + 30, MouseEvent.NOBUTTON);
		assertEquals(wallX(pad, r.x + 30), out("OUTPROP_FOREGROUND_X"));
		assertEquals(wallY(pad, r.y + 30), out("OUTPROP_FOREGROUND_Y"));
		assertEquals("cursor", get("getout", "OUTPROP_CURSOR_SHAPE"));

		// On the east edge the shape's offset goes with the position.
		mouse(pad, MouseEvent.MOUSE_MOVED, r.x + r.width - 2, r.y + 30, MouseEvent.NOBUTTON);
		assertEquals("resize_e", get("getout", "OUTPROP_CURSOR_SHAPE"));
		// With the resize_e shape the wall cursor's X is the mapped point minus 16.
		assertEquals(wallX(pad, r.x + r.width - 2) - 16, out("OUTPROP_FOREGROUND_X"));
		assertEquals(Cursor.E_RESIZE_CURSOR, pad.getCursor().getType());

		mouse(pad, MouseEvent.MOUSE_MOVED, r.x + r.width - 3, r.y + r.height - 3, MouseEvent.NOBUTTON);
		assertEquals("resize_se", get("getout", "OUTPROP_CURSOR_SHAPE"));

		// The bottom right cell holds no window.
		mouse(pad, MouseEvent.MOUSE_MOVED, pad.getWidth() - 30, pad.getHeight() - 30, MouseEvent.NOBUTTON);
		assertEquals("cursor", get("getout", "OUTPROP_CURSOR_SHAPE"));
		assertEquals(Cursor.DEFAULT_CURSOR, pad.getCursor().getType());
		assertEquals(0, pad.IsMouseInsideWindow());
	}

	@Test
	void dragMovesTheWindowAndItsEdgeResizesIt() throws Exception {
		CursorPad.CursorPadPanel pad = openPad("127.0.0.7", 7, "");
		Rectangle r = new Rectangle(pad.windowRects[0]), wall = win(1);

		// A move keeps the size; a resize moves only the grabbed edge.
		drag(pad, r.x + 30, r.y + 30, r.x + 50, r.y + 40);
		// The wall moves by the difference of the two mapped points and keeps its width and
		// height.
		assertEquals(new Rectangle(wall.x + wallX(pad, r.x + 50) - wallX(pad, r.x + 30),
				wall.y + wallY(pad, r.y + 40) - wallY(pad, r.y + 30), wall.width, wall.height), win(1));
		assertEquals(wallX(pad, r.x + 50), out("OUTPROP_FOREGROUND_X"));

		r = new Rectangle(pad.windowRects[1]);
		wall = win(2);
		drag(pad, r.x + r.width - 2, r.y + 40, r.x + r.width - 32, r.y + 40);
		assertEquals(new Rectangle(wall.x, wall.y,
				wall.width + wallX(pad, r.x + r.width - 32) - wallX(pad, r.x + r.width - 2), wall.height), win(2));
		// The pad zone narrows by the 30 pixels dragged, give or take 2 for the truncation when
		// scaling between pad and wall.
		assertEquals(r.width - 30, pad.windowRects[1].width, 2);
	}

	@Test
	void theFrontEnabledWindowIsGrabbedAfterTheProcessorChanges() throws Exception {
		// Window 2 lies over window 1 and in front of it.
		CursorPad.CursorPadPanel pad = openPad("127.0.0.7", 7, "wdr 2 0 0 1920 720;winpri 2 1");
		// Window 2 now covers window 1's corner, so this zone also lies under window 2.
		Rectangle r = new Rectangle(pad.windowRects[0]);

		// The drag grabs window 2, the front one, and window 1 stays at x = 0.
		drag(pad, r.x + 30, r.y + 30, r.x + 40, r.y + 30);
		assertNotEquals(0, win(2).x);
		assertEquals(0, win(1).x);

		// Turned off, window 2 no longer hides window 1 once the resized pad has read it.
		standIn.Execute("winen 2 OFF");
		// A resize event makes the pad read the processor again and pick up that window 2 is
		// disabled.
		SwingUtilities.invokeAndWait(() -> c.pCursorPad.dispatchEvent(new ComponentEvent(c.pCursorPad, ComponentEvent.COMPONENT_RESIZED)));
		Rectangle old2 = win(2);
		drag(pad, r.x + 30, r.y + 30, r.x + 40, r.y + 30);
		assertNotEquals(0, win(1).x);
		assertEquals(old2, win(2));
	}

	@Test
	void rightPressOpensTheWindowMenuWhoseLockStopsPadDrags() throws Exception {
		CursorPad.CursorPadPanel pad = openPad("127.0.0.7", 7, "");
		Rectangle r = new Rectangle(pad.windowRects[2]), wall = win(3);

		// A right press selects window 3 and opens its menu; Lock then blocks both the move drag
		// and the edge drag below.
		mouse(pad, MouseEvent.MOUSE_PRESSED, r.x + 30, r.y + 30, MouseEvent.BUTTON3);
		assertEquals(3, c.pPanel.VGetCurrentWindow());
		assertTrue(c.pWinMenu.GetWindowMenu().isVisible());
		SwingUtilities.invokeAndWait(() -> c.pWinMenu.LockMI.doClick());
		drag(pad, r.x + 30, r.y + 30, r.x + 60, r.y + 40);
		drag(pad, r.x + r.width - 2, r.y + 40, r.x + r.width - 32, r.y + 40);
		assertEquals(wall, win(3));
	}

	/** The agent stand-in as a program of its own without a display, so it only logs what it decodes. */
	private Process startAgent(String address, String... options) throws Exception {
		// Runs the agent in a separate JVM on this test's class path, headless, with its address
		// and port 80 followed by any extra options.
		List<String> cmd = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
				"-cp", System.getProperty("java.class.path"), "rda.RdaAgentStandIn", address, "80"));
		cmd.addAll(List.of(options));
		Process agent = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(agent.getInputStream()));
		// Blocks until the agent has printed its first line, so that no connection is tried before
		// it listens.
		out.readLine();		// its start line: it listens
		// A daemon thread drains the rest of the output into agentLog, so the agent never blocks
		// on a full pipe and the reader never keeps the JVM alive.
		Thread reader = new Thread(() -> out.lines().forEach(agentLog::add));
		reader.setDaemon(true);
		reader.start();
		return agent;
	}

	/**
	 * Written by the reader thread and read by the test thread, hence a copy-on-write list.
	 */
	final List<String> agentLog = new CopyOnWriteArrayList<String>();

	private void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		// Polls for at most 50 × 100 ms = 5 s and returns quietly on time-out; callers assert
		// afterwards.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++)
			Thread.sleep(100);
	}

	private void key(int code, int mods) throws Exception {
		key(KeyEvent.KEY_PRESSED, code, mods);
	}

	private void key(int id, int code, int mods) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			// Keys go to whatever component holds the focus at that moment, as a real keystroke
			// would.
			owner.dispatchEvent(new KeyEvent(owner, id, System.currentTimeMillis(), mods, code, KeyEvent.CHAR_UNDEFINED));
		});
	}

	/** Clicks in the computer window r and waits for remote mode. */
	private void enterRemoteMode(Component pad, Rectangle r) throws Exception {
		mouse(pad, MouseEvent.MOUSE_PRESSED, r.x + 30, r.y + 30, MouseEvent.BUTTON1);
		mouse(pad, MouseEvent.MOUSE_RELEASED, r.x + 30, r.y + 30, MouseEvent.BUTTON1);
		waitFor(() -> c.pCursorPad.fRDAMode);
		assertTrue(c.pCursorPad.fRDAMode);
	}

	@Test
	void aComputerWindowIsDrivenRemotelyUntilTheReleaseZone() throws Exception {
		Process agent = startAgent("127.0.0.13");
		try {
			CursorPad.CursorPadPanel pad = openPad("127.0.0.7", 7, "");
			c.pRDAHandler.SetComputerWindow(1, 0, "127.0.0.13");
			Rectangle r = new Rectangle(pad.windowRects[0]);

			mouse(pad, MouseEvent.MOUSE_MOVED, r.x + 30, r.y + 30, MouseEvent.NOBUTTON);
			// Cleared so that only the changes made by entering remote mode are compared.
			standIn.Changes.clear();
			enterRemoteMode(pad, r);
			assertEquals(1, c.pCursorPad.CurrentRDAWindow);
			// the wall cursor blinks where it was, then is parked while the remote desktop has the pointer
			String at = "fgpos " + wallX(pad, r.x + 30) + " " + wallY(pad, r.y + 30), parked = "fgpos " + (WALL_W - 1) + " " + (WALL_H - 1);
			// Seven positions, parked then at the pointer three times, ending parked in the wall's
			// bottom right corner.
			assertEquals(List.of(parked, at, parked, at, parked, at, parked), standIn.Changes);

			mouse(pad, MouseEvent.MOUSE_MOVED, 200, 150, MouseEvent.NOBUTTON);
			mouse(pad, MouseEvent.MOUSE_MOVED, 300, 150, MouseEvent.NOBUTTON);
			mouse(pad, MouseEvent.MOUSE_PRESSED, 300, 150, MouseEvent.BUTTON1);
			// Focus must reach the pad before key events are sent, or the key helper would target
			// another owner.
			mouse(pad, MouseEvent.MOUSE_ENTERED, 300, 150, MouseEvent.NOBUTTON);
			waitFor(pad::isFocusOwner);
			// a shift held from before remote mode: its release alone is sent
			key(KeyEvent.KEY_RELEASED, KeyEvent.VK_SHIFT, 0);
			waitFor(() -> agentLog.stream().anyMatch(s -> s.endsWith("RDAKeyUp 16 170")));
			key(KeyEvent.VK_A, InputEvent.SHIFT_DOWN_MASK);
			waitFor(() -> agentLog.stream().anyMatch(s -> s.endsWith("RDAKeyDown 65 158")));
			// two moves to the right on the pad: the remote pointer moves right, at the same height
			String[] m1 = agentLog.get(1).split(" "), m2 = agentLog.get(2).split(" ");
			assertEquals("RDAMouseMove", m1[2]);
			assertTrue(Integer.parseInt(m2[3]) > Integer.parseInt(m1[3]));
			assertEquals(m1[4], m2[4]);
			assertTrue(agentLog.stream().anyMatch(s -> s.contains("RDAMouseDown 1 ")));
			assertTrue(agentLog.stream().anyMatch(s -> s.endsWith("RDAKeyDown 16 170")));
			assertEquals(WALL_W - 1, out("OUTPROP_FOREGROUND_X"));

			// the release zone gives the pointer and the keys back to the pad
			mouse(pad, MouseEvent.MOUSE_MOVED, 3, 150, MouseEvent.NOBUTTON);
			assertFalse(c.pCursorPad.fRDAMode);
			key(KeyEvent.VK_Z, 0);
			// A key that must not arrive can't be waited for, so the test simply sleeps before
			// checking.
			Thread.sleep(300);
			assertFalse(agentLog.stream().anyMatch(s -> s.contains("RDAKeyDown 90")), agentLog.toString());
			// Ctrl-Alt-F12 in remote mode lets go of the shift still held on the remote side, then
			// closes the pad and switches the cursor off
			enterRemoteMode(pad, r);
			key(KeyEvent.VK_F12, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK);
			// The second shift release comes from Ctrl-Alt-F12; the first was sent earlier in the
			// test.
			waitFor(() -> agentLog.stream().filter(s -> s.endsWith("RDAKeyUp 16 170")).count() == 2);
			assertEquals(2, agentLog.stream().filter(s -> s.endsWith("RDAKeyUp 16 170")).count(), agentLog.toString());
			assertNull(c.pCursorPad);
			assertEquals("OFF", get("getout", "OUTPROP_FOREGROUND_ENABLE"));
		} finally {
			agent.destroy();
		}
	}

	@Test
	void thePointerCrossesFromOneMonitorsWindowToTheNext() throws Exception {
		// One computer whose two monitors feed RGB windows 1 and 2, side by side
		new File(WCPDataStorage.FILE_NAME).delete();
		WCPDataStorage storage = new WCPDataStorage(WCPDataStorage.FILE_NAME);
		storage.SetProperty("VD1", "127.0.0.14_1_12_0R1_10R2_");
		storage.RDASetAddress(1, 0, "127.0.0.14", true);
		storage.RDASetAddress(2, 0, "127.0.0.14", true);
		// The agent reports two monitors, matching the two windows given the address 127.0.0.14.
		Process agent = startAgent("127.0.0.14", "--monitors", "2");
		try {
			CursorPad.CursorPadPanel pad = openPad("127.0.0.7", 7, "");
			Rectangle r = new Rectangle(pad.windowRects[0]);
			mouse(pad, MouseEvent.MOUSE_PRESSED, r.x + 30, r.y + 30, MouseEvent.BUTTON1);
			mouse(pad, MouseEvent.MOUSE_RELEASED, r.x + 30, r.y + 30, MouseEvent.BUTTON1);
			waitFor(() -> c.pCursorPad.fRDAMode);
			// the right half of the pad is the second monitor: leaving there puts the pointer on window 2
			mouse(pad, MouseEvent.MOUSE_MOVED, pad.getWidth() * 3 / 4, 3, MouseEvent.NOBUTTON);
			assertFalse(c.pCursorPad.fRDAMode);
			Point at = MouseInfo.getPointerInfo().getLocation();
			SwingUtilities.convertPointFromScreen(at, pad);
			assertTrue(pad.windowRects[1].contains(at), at.toString());
			// After the crossing no window is in remote mode.
			assertEquals(0, c.pCursorPad.CurrentRDAWindow);
		} finally {
			agent.destroy();
			new File(WCPDataStorage.FILE_NAME).delete();
		}
	}

	@Test
	void product10MovesItsOwnCursorWithItsOwnShapes() throws Exception {
		// Product 10's wall: 2 x 2 displays of 1920 x 1080, one window in each
		CursorPad.CursorPadPanel pad = openPad("127.0.0.10", 10, "");
		Rectangle r = new Rectangle(pad.windowRects[0]);

		mouse(pad, MouseEvent.MOUSE_MOVED, r.x + r.width - 2, r.y + 30, MouseEvent.NOBUTTON);
		assertEquals("LR", get("getout", "OUTPROP_CURSOR_SHAPE"));
		// Product 10's wall is 3840 wide; the LR shape puts the cursor X 25 left of the mapped
		// point, and the foreground X stays 0.
		assertEquals((int) ((r.x + r.width - 2) * 3840.0 / pad.getWidth()) - 25, out("OUTPROP_CURSOR_POS_X"));
		assertEquals(0, out("OUTPROP_FOREGROUND_X"));
	}
}
