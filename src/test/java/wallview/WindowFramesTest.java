package wallview;

import static org.junit.jupiter.api.Assertions.*;
import static wallview.ControllerTest.state;
import static wallview.ControllerTest.win;
import static wallview.GuiDriver.OnEdt;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ProcessorStandIn;

/** Window Properties and Window State from the program's start. */
class WindowFramesTest {

	static ProcessorStandIn proc7, proc10;
	static ForteMediaWall wall7, wall10;
	static GuiDriver driver = new GuiDriver();

	@BeforeAll
	static void start() throws Exception {
		proc7 = ProcessorStandIn.Start("127.0.0.4", 80, 7, 0, null);
		proc10 = ProcessorStandIn.Start("127.0.0.30", 80, 10, 0, null);
		driver.Start();
		ForteMediaWall[] walls = GuiDriver.Programs("127.0.0.4", "127.0.0.30");
		wall7 = walls[0];
		wall10 = walls[1];
	}

	@AfterAll
	static void stop() throws Exception {
		stop(driver, proc7, proc10);
	}

	/** Ends a test class: its windows, its stand-ins and the settings file. */
	static void stop(GuiDriver driver, ProcessorStandIn... procs) throws Exception {
		driver.Stop();
		OnEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		for (ProcessorStandIn p : procs)
			p.Stop();
		new File(WCPDataStorage.FILE_NAME).delete();
	}

	static JSpinner spin(Container c, String name) {
		return GuiDriver.Named(c, JSpinner.class, name);
	}

	static void click(Container c, String command) {
		GuiDriver.Buttons(c, command).get(0).doClick();
	}

	/** The window selection popup a frame shows, or null. */
	static Container popup(Window frame) {
		for (Window w : frame.getOwnedWindows())
			if (w.isShowing())
				return w;
		return null;
	}

	static void open(ForteMediaWall wall, String command) {
		click(wall.pVScreen.getContentPane(), command);
	}

	@Test
	void windowPropertiesChangeTheChosenWindowAndShowTheProcessorsState() throws Exception {
		ForteWindowControlFrame f = wall7.pWinPropFrame;
		Container c = f.getContentPane();
		proc7.Changes.clear();
		OnEdt(() -> {
			open(wall7, MWVirtualScreen.NAV_WINPROP_ACTSTR);
			f.SelBtn.doClick();
			click(popup(f), "_wselbtn_2");
			assertEquals(1920, spin(c, "_wxsp_").getValue());
			f.inpctr_frame.GetSrcTypeButtons()[1].doClick();
			spin(c, "_wwidthsp_").setValue(1000);
			spin(c, "_wzoomsp_").setValue(200);
			spin(c, "_wpanxsp_").setValue(7);
			spin(c, "_wbordwsp_").setValue(3);
			click(c, "_wbordchk_");
			click(c, "_wlabelchk_");
			for (JComboBox box : GuiDriver.FindAll(c, JComboBox.class))
				box.setSelectedItem(box.getActionCommand().equals("_wbordcbx_") ? "Red" : "Blue");
			for (JTextField t : GuiDriver.FindAll(c, JTextField.class))
				if (!(t instanceof JFormattedTextField)) {
					t.setText("Door");
					t.postActionEvent();
				}
			spin(c, "_inpict2_").setValue(11);
		});
		assertEquals(List.of("insrctype 2 DVI", "wdr 2 1920 0 1000 720", "wzoom 2 200", "wpan 2 7 0", "wbordw 2 3", "wborder 2 ON",
				"wlabel 2 ON", "wbordc 2 Red", "wcolor 2 Blue", "wlabelt 2 Door", "inbright 2 11"), proc7.Changes);
		assertEquals("DVI", win(proc7, 2, "SIGNAL_SOURCE"));
		assertEquals("Door", win(proc7, 2, "LABEL_TEXT"));
		assertEquals("11", state(proc7, "getinp").getProperty("2.INPPROP_BRIGHTNESS"));

		// Sharpness takes the range of the input; a video input takes VIDEO only and a colour.
		OnEdt(() -> {
			SpinnerNumberModel sharp = (SpinnerNumberModel) spin(c, "_inpict6_").getModel();
			assertEquals(-5, sharp.getMinimum());
			click(popup(f), "_wselbtn_6");
			f.SelBtn.doClick();
			assertNull(popup(f));
			assertEquals(-9, sharp.getMinimum());
			assertEquals(10, sharp.getMaximum());
			JRadioButton[] types = f.inpctr_frame.GetSrcTypeButtons();
			assertTrue(!types[0].isEnabled() && types[2].isEnabled() && spin(c, "_inpict4_").isEnabled());
		});

		// Shown again, the frame shows what the processor holds now.
		proc7.Execute("wzoom 2 300");
		OnEdt(() -> {
			f.setVisible(false);
			wall7.pPanel.VSelectCurrentWindow(2);
			click(wall7.pNavFrame.getContentPane(), NavigationFrame.INPUT_BTN_ACTSTR);
			assertEquals(300, spin(c, "_wzoomsp_").getValue());
		});
	}

	@Test
	void keptAspectRatioHoldsForSizeEditsAndComesBackAtTheNextStart() throws Exception {
		ForteWindowControlFrame f = wall7.pWinPropFrame;
		proc7.Execute("wdr 1 0 0 1920 720");
		proc7.Changes.clear();
		OnEdt(() -> {
			wall7.pPanel.VSelectCurrentWindow(1);
			open(wall7, MWVirtualScreen.NAV_WINPROP_ACTSTR);
			f.KeepARChkBox.doClick();
			spin(f.getContentPane(), "_wwidthsp_").setValue(960);
		});
		assertEquals(List.of("wdr 1 0 0 960 360"), proc7.Changes);
		assertEquals("1", wall7.pStorage.GetProperty("WARLOCK"));
		OnEdt(() -> {
			ForteMediaWall again = WallView.Start(new String[] {"127.0.0.4"});
			open(again, MWVirtualScreen.NAV_WINPROP_ACTSTR);
			assertTrue(again.pWinPropFrame.KeepARChkBox.isSelected());
			again.pWinPropFrame.KeepARChkBox.doClick();
			f.KeepARChkBox.doClick();
		});
	}

	@Test
	void xlsInputSourceBoxShowsTheSourcesFromTheFirstOpening() throws Exception {
		ForteWindowControlFrame f = wall10.pWinPropFrame;
		proc10.Changes.clear();
		OnEdt(() -> {
			open(wall10, MWVirtualScreen.NAV_WINPROP_ACTSTR);
			assertEquals(7, f.InputSrcBox.getItemCount());
			assertEquals("RGB 1", f.InputSrcBox.getSelectedItem());
			f.InputSrcBox.setSelectedItem("COMPOSITE 2");
			spin(f.getContentPane(), "_inpict2_").setValue(9);
			// the video map is only shown
			f.VideoMapBtn.doClick();
		});
		assertEquals(List.of("winsrc 1 COMPOSITE 2", "inbright COMPOSITE 2 9"), proc10.Changes);
		assertEquals("COMPOSITE", win(proc10, 1, "SIGNAL_SOURCE_TYPE"));
		assertEquals("9", state(proc10, "getinp").getProperty("50.INPPROP_BRIGHTNESS"));
		assertTrue(driver.Messages.get(driver.Messages.size() - 1).startsWith("javax.swing.JPanel"));
	}

	@Test
	void windowStateButtonsTurnWindowsOffAndBringThemToFront() throws Exception {
		WindowStateFrame f = wall7.pWinStateFrame;
		proc7.Execute("winen 3 ON;winen 5 ON");
		OnEdt(() -> {
			open(wall7, MWVirtualScreen.NAV_WINSTATE_ACTSTR);
			click(f.getContentPane(), "_wenbtn_3");
			click(f.getContentPane(), "_wfrontbtn_4");
			assertFalse(wall7.pPanel.IsWindowEnabled(3));
		});
		assertEquals("OFF", win(proc7, 3, "ENABLE"));
		assertEquals("1", win(proc7, 4, "PRIORITY"));

		proc7.Execute("winen 5 OFF");
		OnEdt(() -> {
			f.setVisible(false);
			click(wall7.pNavFrame.getContentPane(), NavigationFrame.WINDOW_BTN_ACTSTR);
			assertFalse(GuiDriver.Buttons(f.getContentPane(), "_wenbtn_5").get(0).isSelected());
			assertTrue(GuiDriver.Buttons(f.getContentPane(), "_wfrontbtn_4").get(0).isSelected());
		});
	}
}
