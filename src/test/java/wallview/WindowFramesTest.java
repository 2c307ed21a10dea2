package wallview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rgb.cmdmngr.CmdManager;
import com.rgb.cmdmngr.ParameterChangeListener;
import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.cmdproc.TCmdProcessor;
import com.rgb.gmodules.InputControlFrame;
import com.rgb.gmodules.WindowControlFrame;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.ProcessorStandIn;

class WindowFramesTest {

	static final String IMG = "resources/images/";

	ProcessorStandIn standIn;
	ProductConfiguration config;
	CmnCmdManager mgr;
	Dispatcher disp;

	/** Test-only dispatcher: every change goes straight to the processor. */
	class Dispatcher implements ParameterChangeListener {
		List<String> sent = new ArrayList<String>();
		int current;

		public String ParameterChanged(int comp, int win, int id, Object value) {
			sent.add(id + " " + win + " " + CmdManager.TCmdArgumentParser(value));
			String err = mgr.SetParam(id, win <= 0 ? -1 : win, CmdManager.TCmdArgumentParser(value));
			mgr.InvalidateProperties();
			return err;
		}

		public void CurrentWindowChanged(int w) {
			current = w;
		}
	}

	@BeforeEach
	void start() throws Exception {
		standIn = ProcessorStandIn.Start("127.0.0.4", 80, 7, 0, null);
		TCmdProcessor proc = new TCmdProcessor(null, 100);
		config = new ProductConfiguration();
		WallView.GetProductConfiguration(proc, "http://127.0.0.4/", config);
		mgr = new CmnCmdManager(proc, config);
		disp = new Dispatcher();
	}

	@AfterEach
	void stop() {
		standIn.Stop();
	}

	static Component find(Container c, String cmd) {
		for (Component child : c.getComponents()) {
			if (cmd.equals(child.getName()) || child instanceof AbstractButton && cmd.equals(((AbstractButton) child).getActionCommand())
					|| child instanceof JComboBox && cmd.equals(((JComboBox) child).getActionCommand()))
				return child;
			if (child instanceof Container && find((Container) child, cmd) != null)
				return find((Container) child, cmd);
		}
		return null;
	}

	@Test
	void windowStateButtonsTurnOffAndBringToFront() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			WindowStateFrame f = new WindowStateFrame(1, IMG, mgr, config, disp);
			f.LoadWindowControls();
			((AbstractButton) find(f.getContentPane(), "_wenbtn_2")).doClick();
			((AbstractButton) find(f.getContentPane(), "_wfrontbtn_3")).doClick();
			f.dispose();
		});
		String win = standIn.Execute("getwin");
		assertTrue(win.contains("2.WINPROP_ENABLE=OFF"));
		assertTrue(win.contains("3.WINPROP_PRIORITY=1"));
		assertTrue(win.contains("1.WINPROP_PRIORITY=2"));
	}

	@Test
	void widthEditKeepsTheAspectRatio() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			WindowControlFrame f = new WindowControlFrame(1, IMG, mgr, config, disp);
			f.SetCurrentWindow(2);
			f.SetKeepAspectRation(true);
			// window 2 starts at 1920, 0, 1920 x 720
			((JSpinner) find(f.getContentPane(), "_wwidthsp_")).setValue(960);
			assertEquals(360, ((JSpinner) find(f.getContentPane(), "_wheightsp_")).getValue());
			f.dispose();
		});
		assertEquals(List.of("801 2 1920 0 960 360"), disp.sent);
		assertTrue(standIn.Execute("getwin").contains("2.WINPROP_DESTINATION_HEIGHT=360"));
	}

	@Test
	void loadingTheControlsSendsNothing() throws Exception {
		standIn.Execute("wzoom 1 200;wbordc 1 Red;wlabel 1 ON;wpan 1 5 6");
		SwingUtilities.invokeAndWait(() -> {
			WindowControlFrame f = new WindowControlFrame(1, IMG, mgr, config, disp);
			f.SetCurrentWindow(1);
			assertEquals(200, ((JSpinner) find(f.getContentPane(), "_wzoomsp_")).getValue());
			assertEquals(6, ((JSpinner) find(f.getContentPane(), "_wpanysp_")).getValue());
			assertTrue(((AbstractButton) find(f.getContentPane(), "_wlabelchk_")).isSelected());
			f.dispose();
		});
		assertEquals(List.of(), disp.sent);
	}

	@Test
	void windowChosenInThePopupBecomesCurrent() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame owner = new JFrame();
			owner.setBounds(100, 200, 400, 300);
			owner.setVisible(true);
			SelectedWinNumberFrame f = new SelectedWinNumberFrame(0, IMG, mgr, config, disp);
			f.ShowSelPanel(owner);
			AbstractButton b3 = (AbstractButton) find(f.GetBtnSelPanel(), "_wselbtn_3");
			b3.doClick();
			assertTrue(b3.isSelected());
			assertFalse(((AbstractButton) find(f.GetBtnSelPanel(), "_wselbtn_1")).isSelected());
			f.HideSelPanel();
			owner.dispose();
		});
		assertEquals(3, disp.current);
	}

	@Test
	void pictureAdjustmentSendsAndReloads() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			InputControlFrame f = new InputControlFrame(2, IMG, config, mgr, disp, false, null);
			f.SetCurrentInput(6);
			f.LoadInputControls();
			// input 6 is a video input: its colour control is enabled and only VIDEO can be chosen
			JSpinner color = (JSpinner) find(f.GetPicturePanel(), "_inpict4_");
			assertTrue(color.isEnabled());
			assertFalse(f.GetSrcTypeButtons()[0].isEnabled());
			color.setValue(12);
			standIn.Execute("incontrast 6 70");
			mgr.InvalidateProperties();
			f.LoadInputControls();
			assertEquals(70, ((JSpinner) find(f.GetPicturePanel(), "_inpict3_")).getValue());
			f.dispose();
		});
		assertEquals(List.of("4 6 12"), disp.sent);
		assertTrue(standIn.Execute("getinp").contains("6.INPPROP_SATURATION=12"));
	}

	@Test
	void interactiveAdjustmentAndTimingGoToTheInput() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			InputControlFrame f = new InputControlFrame(2, IMG, config, mgr, disp, false, null);
			f.SetCurrentInput(2);
			f.SetTimingList(mgr.GetTimingList(), 1);
			f.LoadInputControls();
			Container c = f.getContentPane();
			((AbstractButton) find(c, "_intadjchk_")).doClick();
			((JSpinner) find(c, "_inphasesp_")).setValue(9);
			((JComboBox) find(c, "_intimingbx_")).setSelectedIndex(2);
			f.dispose();
		});
		String inp = standIn.Execute("getinp");
		assertTrue(inp.contains("2.INPPROP_INTERACTIVE=ON"));
		assertTrue(inp.contains("2.INPPROP_PHASE=9"));
		assertTrue(inp.contains("2.INPPROP_NUMBER=3"));
	}
}
