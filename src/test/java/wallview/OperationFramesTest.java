/*
 * Drives the Operation Control frame of two running programs, wall7 against proc7 (started with 7)
 * and wall10 against proc10 (started with 10), and checks the commands each processor records in
 * Changes and the state it reports back. The processors and the driver start before the programs,
 * which GuiDriver.Programs builds for those two addresses. The tests share both programs, so a
 * frame keeps whatever an earlier test left in it. Clicks run on the event thread through OnEdt,
 * and changes made by worker threads are waited for with await before they are checked.
 */
package wallview;

import static org.junit.jupiter.api.Assertions.*;
import static wallview.ControllerTest.state;
import static wallview.GuiDriver.OnEdt;
import static wallview.WindowFramesTest.open;

import java.awt.Color;
import java.awt.Cursor;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JSpinner;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ProcessorStandIn;

/** Operation Controls from the program's start. */
class OperationFramesTest {

	/**
	 * Shared by every test in the class; a test that compares Changes clears it first, so the list
	 * holds only that test's commands.
	 */
	static ProcessorStandIn proc7, proc10;
	static ForteMediaWall wall7, wall10;
	static GuiDriver driver = new GuiDriver();

	@BeforeAll
	static void start() throws Exception {
		// Only proc7 gets a fresh temporary directory; proc10 is started with 0 and null.
		proc7 = ProcessorStandIn.Start("127.0.0.34", 80, 7, 21, Files.createTempDirectory("ftp").toFile());
		proc10 = ProcessorStandIn.Start("127.0.0.35", 80, 10, 0, null);
		driver.Start();
		// The walls come back in the order of the addresses given, which the two indexes below
		// rely on.
		ForteMediaWall[] walls = GuiDriver.Programs("127.0.0.34", "127.0.0.35");
		wall7 = walls[0];
		wall10 = walls[1];
	}

	@AfterAll
	static void stop() throws Exception {
		WindowFramesTest.stop(driver, proc7, proc10);
	}

	/**
	 * Reads one key, such as OUTPROP_BACKGROUND_PATTERN, from the processor's "getout" state.
	 */
	static String out(ProcessorStandIn p, String key) throws Exception {
		return state(p, "getout").getProperty(key);
	}

	/**
	 * Returns the first JButton under c whose text matches exactly, or null; callers click the
	 * result straight away, so a missing button fails with a NullPointerException.
	 */
	static JButton button(java.awt.Container c, String text) {
		for (JButton b : GuiDriver.FindAll(c, JButton.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	/** Waits for the changes a worker thread of the frame sends, then for the event thread. */
	static void await(BooleanSupplier done) throws Exception {
		// Polls at most 100 times at 100 ms, about 10 s, and returns without failing if done never
		// holds, leaving the caller's assertions to report it. The extra 200 ms and the empty
		// event-thread call let events queued by the worker run before Swing state is read.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(100);
		Thread.sleep(200);
		OnEdt(() -> {});
	}

	@Test
	void backgroundColoursImagesAndTestPatternChangeTheWall() throws Exception {
		OperationControlFrame f = wall7.pOperFrame;
		ImageListHandler images = GuiDriver.Find(f.OutterBckgContainer, ImageListHandler.class);
		File img = new File(Files.createTempDirectory("img").toFile(), "sky.bmp");
		Files.write(img.toPath(), new byte[] {'B', 'M'});
		// The driver answers the next file chooser with img and the next colour chooser with this
		// colour, so Upload and Custom need no dialog.
		driver.ChooseFile = img;
		driver.ChooseColor = new Color(10, 20, 30);
		proc7.Changes.clear();
		OnEdt(() -> {
			open(wall7, MWVirtualScreen.NAV_OPERC_ACTSTR);
			// Only the button named "Red" is clicked, which gives the first expected change,
			// "bgcolor 255 0 0".
			for (Enumeration<AbstractButton> e = f.BgSrcColorBtnGroup.getElements(); e.hasMoreElements();) {
				AbstractButton b = e.nextElement();
				if ("Red".equals(b.getName()))
					b.doClick();
			}
			f.Bgbt_Custom.doClick();
			assertEquals(new Color(10, 20, 30), f.Bgbt_Custom.getBackground());
			button(images, "Upload").doClick();
			// logo.bmp below is selected without being uploaded, so proc7 must already list it.
			f.BgImgList.setSelectedValue("sky.bmp", false);
			button(images, "Load").doClick();
			assertEquals("sky.bmp", f.BgSrcTypeLabel.getText());
			f.BgImgList.setSelectedValue("logo.bmp", false);
			button(images, "Delete").doClick();
			f.TestPatternBox.setSelectedItem("BARS75");
		});
		// The order of Changes follows the order of the clicks: the colour button, Custom, Upload,
		// Load, Delete, then the test pattern.
		assertEquals(List.of("bgcolor 255 0 0", "bgcolor 10 20 30", "bgimgadd sky.bmp", "bgimg sky.bmp", "bgimgdel logo.bmp",
				"testptn BARS75"), proc7.Changes);
		// Choosing a test pattern switches the background to TESTPATTERN as well as sending
		// "testptn".
		assertEquals("TESTPATTERN", out(proc7, "OUTPROP_BACKGROUND_PATTERN"));

		// These changes are made at proc7 directly, so the frame learns of them only when Refresh
		// and a reopen read the processor again.
		proc7.Execute("bgimgdel map.bmp;bgcolor Green");
		OnEdt(() -> {
			button(images, "Refresh").doClick();
			assertEquals(1, f.BgImgList.getModel().getSize());
			f.setVisible(false);
			open(wall7, MWVirtualScreen.NAV_OPERC_ACTSTR);
			assertEquals("Green", f.BgSrcTypeLabel.getText());
		});
	}

	@Test
	void foregroundTypeImagePositionAndClockGoToTheWallAndShowInTheFrame() throws Exception {
		OperationControlFrame f = wall7.pOperFrame;
		driver.ChooseColor = new Color(1, 2, 3);
		// An array, so the event-thread lambda can hand the spinner values back to the test
		// thread.
		int[] dragged = new int[2];
		proc7.Changes.clear();
		OnEdt(() -> {
			open(wall7, MWVirtualScreen.NAV_OPERC_ACTSTR);
			// Tab 1 holds the foreground controls; validate lays it out before the drag on
			// mvpanel.
			f.SettingsTabPane.setSelectedIndex(1);
			f.validate();
			f.FrgImageRBtn.doClick();
			f.FrgdImgList.setSelectedValue("banner.bmp", false);
			button(f.pImageListPanel, "Load").doClick();
			// X alone changes here, so the command carries the old Y of 0: "fgpos 300 0".
			f.FrgPosXSpinner.setValue(300);
			ControllerTest.drag(f.mvpanel, 400, 100, 2400, 1100);
			dragged[0] = (Integer) f.FrgPosXSpinner.getValue();
			dragged[1] = (Integer) f.FrgPosYSpinner.getValue();
			// the frame shows the dragged position, so a spinner edit keeps it
			f.FrgPosYSpinner.setValue(1001);
			f.FrgClockRBtn.doClick();
			assertSame(f.ForegroundPanel, f.ClockConfigPanel.getParent());
			// A single click produces "clkfmt 12".
			f.MilTimeCheckBox.doClick();
			f.ClockSizeBox.setSelectedItem("Large");
			f.ClockColorBox.setSelectedItem("Red");
			// Custom takes driver.ChooseColor, sent as "clkcolor 1 2 3".
			f.ClockColorBox.setSelectedItem("Custom");
			f.DateSpinner.setValue(new GregorianCalendar(2030, Calendar.JANUARY, 2).getTime());
			// The command uses the date from DateSpinner and only the time of day from
			// TimeSpinner, giving "systime 2030-01-02 13:14:15".
			f.TimeSpinner.setValue(new GregorianCalendar(1999, Calendar.DECEMBER, 31, 13, 14, 15).getTime());
			f.SetTimeBtn.doClick();
		});
		assertTrue(dragged[0] > 1000 && dragged[1] > 400);
		assertEquals(List.of("fgen IMAGE", "fgimg banner.bmp", "fgpos 300 0", "fgpos " + dragged[0] + " " + dragged[1],
				"fgpos " + dragged[0] + " 1001", "fgen CLOCK", "clkfmt 12", "clksize Large", "clkcolor Red", "clkcolor 1 2 3",
				"systime 2030-01-02 13:14:15"), proc7.Changes);
		// Only the first 16 characters, "2030-01-02 13:14", are compared, since the seconds go on
		// counting.
		assertEquals("2030-01-02 13:14", state(proc7, "gettime").getProperty("TIME").substring(0, 16));

		// The cursor opens the mouse pad, off closes it.
		OnEdt(() -> {
			f.FrgCursorRBtn.doClick();
			assertTrue(wall7.pCursorPad.isVisible());
			f.FrgOffRBtn.doClick();
			// Off drops the pad reference entirely instead of only hiding the pad.
			assertNull(wall7.pCursorPad);
		});
		assertEquals("OFF", out(proc7, "OUTPROP_FOREGROUND_ENABLE"));
	}

	@Test
	void layoutsAreChosenFilteredAndLoadedButNotWithOneInputTwice() throws Exception {
		OperationControlFrame f = wall7.pOperFrame;
		proc7.Changes.clear();
		OnEdt(() -> {
			open(wall7, MWVirtualScreen.NAV_OPERC_ACTSTR);
			f.SettingsTabPane.setSelectedIndex(2);
			f.validate();
			// Two Next clicks and one Prev click leave the current field at "1".
			f.WLNextBtn.doClick();
			f.WLNextBtn.doClick();
			f.WLPrevBtn.doClick();
			assertEquals("1", f.WLCurrentField.getText());
			// postActionEvent commits the typed number as Enter would.
			f.WLCurrentField.setText("3");
			f.WLCurrentField.postActionEvent();
			// Changing the filter resets the current layout to 1.
			f.WLayoutFilterBox.setSelectedItem("2-window layouts");
			assertEquals("1", f.WLCurrentField.getText());
			// The first Load sends "layout  1 1 2"; the second is refused after the second input
			// is set to the first one's value, so Changes holds a single command.
			f.WLLoadBtn.doClick();
			List<JSpinner> inputs = GuiDriver.FindAll(f.WinLayoutContainer, JSpinner.class);
			inputs.get(1).setValue(inputs.get(0).getValue());
			f.WLLoadBtn.doClick();
		});
		assertEquals(List.of("layout  1 1 2"), proc7.Changes);
		// After the load, window 1 covers 0 0 2880 2160.
		assertEquals("0 0 2880 2160", ControllerTest.rect(proc7, 1));
		assertTrue(driver.Messages.contains("Two or more identical inputs mapped to the different window positions"));
	}

	@Test
	void aProcessorWithoutLayoutsSaysSo() throws Exception {
		// A processor of its own with layouts switched off; it is stopped within the test because
		// it is not one of the shared pair.
		ProcessorStandIn empty = ProcessorStandIn.Start("127.0.0.36", 80, 7, 0, null);
		empty.Execute("simset LAYOUTS NONE");
		OnEdt(() -> {
			ForteMediaWall wall = WallView.Start(new String[] {"127.0.0.36"});
			open(wall, MWVirtualScreen.NAV_OPERC_ACTSTR);
			wall.pOperFrame.WLNextBtn.doClick();
		});
		empty.Stop();
		// The driver collects message texts, and the last one must be the no-layouts message.
		assertEquals("No layouts found", driver.Messages.get(driver.Messages.size() - 1));
	}

	@Test
	void xlsCursorAndSecurityDisplayCycleLists() throws Exception {
		OperationControlFrame f = wall10.pOperFrame;
		OperationControlFrame.SecurityDisplayControlPanel sd = f.pSDPanel;
		proc10.Changes.clear();
		OnEdt(() -> {
			open(wall10, MWVirtualScreen.NAV_OPERC_ACTSTR);
			// Both On and Off also send "cursorshape pointer", giving the first four entries of
			// the expected list.
			f.XLSCursorOnRBtn.doClick();
			assertTrue(wall10.pCursorPad.isVisible());
			f.XLSCursorOffRBtn.doClick();
			assertNull(wall10.pCursorPad);
			f.SettingsTabPane.setSelectedComponent(sd);
			// Rows 0 and 2 of the edit buffer are filled; OK sends "sdlist" plus one "sdline" per
			// filled row, with short source names such as COMP and SVID.
			sd.SDEditBtn.doClick();
			sd.SDEditBuffer[0].setSelectedItem("COMPOSITE 2");
			sd.SDEditBuffer[2].setSelectedItem("SVIDEO 1");
			sd.SDOKBtn.doClick();
		});
		// Each change runs in a worker of the panel, which shows the wait cursor till it is done.
		BooleanSupplier idle = () -> sd.getCursor().getType() == Cursor.DEFAULT_CURSOR;
		// Seven commands by now: four cursor commands, "sdlist" and two "sdline".
		await(() -> proc10.Changes.size() >= 7 && idle.getAsBoolean());
		// Selecting entry 1 adds "sdassign", making eight.
		OnEdt(() -> sd.AssignedListSelector.setSelectedIndex(1));
		await(() -> proc10.Changes.size() >= 8 && idle.getAsBoolean());
		OnEdt(() -> {
			// A dwell time of 1 and Start add "sddwell 1" and "sdstart 1", making ten.
			sd.DwellTimeBox.setText("1");
			sd.SDPlayBtn.doClick();
		});
		await(() -> proc10.Changes.size() >= 10 && idle.getAsBoolean());
		// Each click is awaited on its own: the second click on a button sends "sdresume 1" after
		// its "sdpause 1" or "sdfreeze 1".
		for (AbstractButton b : new AbstractButton[] {sd.SDPauseBtn, sd.SDPauseBtn, sd.SDFreezeBtn, sd.SDFreezeBtn}) {
			int n = proc10.Changes.size();
			OnEdt(() -> b.doClick());
			await(() -> proc10.Changes.size() > n && idle.getAsBoolean());
		}
		// two quick clicks: each runs its own command, in order, and the controls stay enabled
		OnEdt(() -> f.toFront());
		Thread.sleep(300);
		// Expected to add "sdpause 1" then "sdfreeze 1", bringing the total to 16.
		GuiDriver.Click(sd.SDPauseBtn, sd.SDFreezeBtn);
		await(() -> proc10.Changes.size() >= 16 && idle.getAsBoolean());
		OnEdt(() -> assertTrue(f.fIntEnabled));
		assertEquals(List.of("cursoren ON", "cursorshape pointer", "cursoren OFF", "cursorshape pointer", "sdlist   1",
				"sdline   1 1 COMP 2", "sdline   1 2 SVID 1", "sdassign   1   1", "sddwell 1", "sdstart 1", "sdpause 1", "sdresume 1",
				"sdfreeze 1", "sdresume 1", "sdpause 1", "sdfreeze 1"), proc10.Changes);
		assertEquals("2. SVIDEO 1", sd.SDViewBuffer[1].getText());
		assertEquals("Stop", sd.SDPlayBtn.getText());
		assertFalse(sd.SDEditBtn.isEnabled());

		// The status timer shows what the processor does on its own.
		proc10.Execute("sdstop 1");
		await(() -> sd.SDPlayBtn.getText().equals("Start"));
		assertEquals("Start", sd.SDPlayBtn.getText());
		// once a dwell time, 1.1 s here: each load puts the dwell time back into its box, a removal and an insertion
		int[] edits = new int[1];
		// Counts edits to the dwell box's document while the timer keeps running.
		sd.DwellTimeBox.getDocument().addUndoableEditListener(e -> edits[0]++);
		Thread.sleep(2000);
		assertTrue(edits[0] <= 4, edits[0] + " edits in 2 s");
		// it ticks until Stop is clicked
		sd.StatusTimer.stop();
	}
}
