package wallview;

import static org.junit.jupiter.api.Assertions.*;

import com.rgb.cmdmngr.CmdManager;
import com.rgb.cmdmngr.ParameterChangeListener;
import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.cmdproc.TCmdProcessor;
import com.rgb.gmodules.AccessManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.ProcessorStandIn;

class SetupFramesTest {

	static ProcessorStandIn wall;
	static File ftpDir;
	static CmnCmdManager cm;
	static OperationControlFrame frame;
	static final List<Integer> sent = new ArrayList<Integer>();

	@BeforeAll
	static void start() throws Exception {
		ftpDir = Files.createTempDirectory("ftp").toFile();
		wall = ProcessorStandIn.Start("127.0.0.6", 80, 7, 21, ftpDir);
		ProductConfiguration config = new ProductConfiguration();
		TCmdProcessor proc = new TCmdProcessor(null, 100);
		WallView.GetProductConfiguration(proc, "http://127.0.0.6/", config);
		cm = new CmnCmdManager(proc, config);
		// test-only dispatcher: every change straight to the processor
		ParameterChangeListener dispatcher = new ParameterChangeListener() {
			public String ParameterChanged(int comp, int win, int id, Object value) {
				sent.add(id);
				String err = cm.SetParam(id, win <= 0 ? -1 : win, CmdManager.TCmdArgumentParser(value));
				cm.InvalidateProperties();
				return err;
			}
			public void CurrentWindowChanged(int newWindow) {
			}
		};
		SwingUtilities.invokeAndWait(() -> frame = new OperationControlFrame(1, "resources/images/", cm, dispatcher,
				" Operation Controls", config, new AccessManager()));
	}

	@AfterAll
	static void stop() {
		frame.dispose();
		wall.Stop();
	}

	@BeforeEach
	void load() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.LoadSetupControls());
		sent.clear();
	}

	private static String out(String key) {
		return wall.Execute("getout").replaceAll("(?s).*" + key + "=([^\n]*).*", "$1");
	}

	private static String sys(String key) {
		return wall.Execute("getsys").replaceAll("(?s).*" + key + "=([^\n]*).*", "$1");
	}

	private static Component find(Container c, Predicate<Component> match) {
		for (Component child : c.getComponents()) {
			Component found = match.test(child) ? child : child instanceof Container ? find((Container) child, match) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static <T extends Component> T find(Container c, Class<T> type) {
		return type.cast(find(c, type::isInstance));
	}

	private static JButton button(Container c, String text) {
		return (JButton) find(c, b -> b instanceof JButton && text.equals(((JButton) b).getText()));
	}

	/** Runs answer on the event thread on the next dialog shown, so a modal dialog can be closed. */
	private static void onNextDialog(Consumer<JDialog> answer) {
		new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()) {
						SwingUtilities.invokeLater(() -> answer.accept((JDialog) w));
						return;
					}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
	}

	private static AbstractButton colorButton(String name) {
		for (Enumeration<AbstractButton> e = frame.BgSrcColorBtnGroup.getElements(); e.hasMoreElements();) {
			AbstractButton b = e.nextElement();
			if (name.equals(b.getName()))
				return b;
		}
		return null;
	}

	@Test
	void colourButtonsAndTestPatternChangeTheBackground() throws Exception {
		SwingUtilities.invokeAndWait(() -> colorButton("Red").doClick());
		assertEquals("255", out("OUTPROP_BACKGROUND_RED"));
		assertEquals("0", out("OUTPROP_BACKGROUND_GREEN"));
		assertEquals("Red", frame.BgSrcTypeLabel.getText());

		// the custom colour editor's choice comes back as the event source and is sent
		onNextDialog(d -> {
			find(d.getContentPane(), JColorChooser.class).setColor(new Color(10, 20, 30));
			button(d.getContentPane(), "OK").doClick();
		});
		SwingUtilities.invokeAndWait(() -> colorButton("Custom").doClick());
		assertEquals("20", out("OUTPROP_BACKGROUND_GREEN"));
		assertEquals(new Color(10, 20, 30), frame.Bgbt_Custom.getBackground());

		SwingUtilities.invokeAndWait(() -> frame.TestPatternBox.setSelectedItem("BARS75"));
		assertEquals("BARS75", out("OUTPROP_TEST_PATTERN"));
		assertEquals("TESTPATTERN", out("OUTPROP_BACKGROUND_PATTERN"));
		SwingUtilities.invokeAndWait(() -> frame.TestPatternBox.setSelectedItem("OFF"));
		assertEquals("OFF", out("OUTPROP_TEST_PATTERN"));
		assertEquals("COLOR", out("OUTPROP_BACKGROUND_PATTERN"));
	}

	@Test
	void networkApplySendsOnlyValidAddresses() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			frame.HostNameField.setText("wall2");
			frame.IPAddressField.setText("127.0.0.6");
			frame.SMaskField.setText("255.255.0.0");
			frame.GtwField.setText("127.0.0.254");
			frame.NetsApplyButton.doClick();
		});
		assertEquals("wall2", sys("CONFIG_HOST_NAME"));
		assertEquals("255.255.0.0", sys("CONFIG_SUBNET_MASK"));

		List<String> titles = new ArrayList<String>();
		onNextDialog(d -> {
			titles.add(d.getTitle());
			d.dispose();
		});
		SwingUtilities.invokeAndWait(() -> {
			frame.GtwField.setText("127.0.0.300");
			frame.NetsApplyButton.doClick();
		});
		assertEquals(List.of(" Network Settings"), titles);
		assertTrue(sent.size() == 1 && sent.get(0) == 610);
		assertEquals("127.0.0.254", sys("CONFIG_GATEWAY"));

		SwingUtilities.invokeAndWait(() -> frame.NetsCancelButton.doClick());
		assertEquals("127.0.0.254", frame.GtwField.getText());
	}

	@Test
	void loadShowsTheProcessorStateAndSendsNothing() throws Exception {
		wall.Execute("baud 9600;echo ON;outsync - +;simset SYSTEM_PSA_ALARM ON;simset SYSTEM_BOARD_TEMP 47");
		SwingUtilities.invokeAndWait(() -> frame.LoadSetupControls());
		assertEquals(List.of(), sent);
		assertEquals("9600", frame.BaudRateBox.getSelectedItem());
		assertTrue(frame.EchoCheckBox.isSelected());
		assertEquals("-", frame.HSyncBox.getSelectedItem());
		assertEquals("1920 x 1080", frame.OutActiveLabel.getText());
		assertEquals("1920x1080@60", frame.OutTimingBox.getItemAt(3));
		assertEquals("P07-000006", frame.SerNumberLabel.getText());
		assertEquals("127.0.0.6", frame.IPAddressField.getText());
		assertEquals(Color.RED, frame.AlarmPanelPSA.getBackground());
		assertEquals(Color.GREEN, frame.AlarmPanelPSB.getBackground());
		assertEquals("47 C", frame.BoardTempLabel.getText());
		wall.Execute("simset SYSTEM_PSA_ALARM OFF");
	}

	@Test
	void anUploadedImageJoinsTheListAndLoads() throws Exception {
		File img = new File(Files.createTempDirectory("img").toFile(), "sky.bmp");
		Files.write(img.toPath(), new byte[] {'B', 'M'});
		ImageListHandler handler = find(frame.OutterBckgContainer, ImageListHandler.class);
		onNextDialog(d -> {
			JFileChooser fc = find(d.getContentPane(), JFileChooser.class);
			fc.setSelectedFile(img);
			fc.approveSelection();
		});
		SwingUtilities.invokeAndWait(() -> button(handler, "Upload").doClick());
		assertTrue(new File(ftpDir, "sky.bmp").isFile());
		assertEquals("sky.bmp", frame.BgImgList.getModel().getElementAt(2));

		SwingUtilities.invokeAndWait(() -> {
			frame.BgImgList.setSelectedValue("sky.bmp", false);
			button(handler, "Load").doClick();
		});
		assertEquals("sky.bmp", out("OUTPROP_BACKGROUND_IMAGE"));
	}

	@Test
	void lockedPanelsAreKeptAndLockedAgain() throws Exception {
		File store = new File(Files.createTempDirectory("wcp").toFile(), "wcpdata.txt");
		SwingUtilities.invokeAndWait(() -> {
			AccessManager am = new AccessManager();
			JPanel network = new JPanel();
			am.RegisterComponent(AccessManager.SETUP_NETWORK_PANEL, network);
			USMAgent agent = new USMAgent(am, new WCPDataStorage(store.getPath()));
			((JCheckBox) agent.getComponent(AccessManager.SETUP_NETWORK_PANEL)).doClick();
			assertFalse(network.isEnabled());

			AccessManager am2 = new AccessManager();
			JPanel network2 = new JPanel();
			am2.RegisterComponent(AccessManager.SETUP_NETWORK_PANEL, network2);
			new USMAgent(am2, new WCPDataStorage(store.getPath()));
			assertFalse(network2.isEnabled());
			assertEquals("7", new WCPDataStorage(store.getPath()).GetProperty("LOCKED_PANELS"));
		});
	}

	@Test
	void formattedDateTakesTheDateAndTheTimeFromTheirOwnSpinners() {
		JSpinner date = new JSpinner(new SpinnerDateModel());
		JSpinner time = new JSpinner(new SpinnerDateModel());
		date.setValue(new GregorianCalendar(2024, Calendar.MARCH, 5, 1, 2, 3).getTime());
		time.setValue(new GregorianCalendar(1999, Calendar.DECEMBER, 31, 17, 45, 9).getTime());
		assertEquals("2024-03-05 17:45:09", frame.GetFormattedDate(date, time));
	}
}
