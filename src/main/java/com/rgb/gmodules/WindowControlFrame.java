/*
 * Builds and runs the window properties frame of a multi-window display. The constructor creates
 * one selection, one on/off and one bring-to-front button per window, plus spinners, check boxes,
 * combos and a text field, all reporting to this frame through action commands. LoadWindowControls
 * copies the command manager's stored properties into the controls with the fIntEnabled gate
 * closed, so the fill is not sent back out. actionPerformed then turns each user edit into a
 * ParameterChanged call with a numeric parameter ID, and a window selection into
 * CurrentWindowChanged. CreateSpinner is shared with InteractiveAdjustmentPanel.
 */
package com.rgb.gmodules;

import com.rgb.cmdmngr.CmdManager;
import com.rgb.cmdmngr.ParameterChangeListener;
import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.cmdproc.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Window properties frame: window selection buttons, per window on/off and bring-to-front
 * buttons, and tabs with the size, position, zoom, pan, border, label and colour of the current
 * window. Subclasses keep, remove or re-parent the panels they need. Every change goes to the
 * listener as ParameterChanged(CompID, window, parameter ID, value).
 */
public class WindowControlFrame extends JFrame implements ActionListener {

	/** Colour names for colour combos; ColorBoxNumbers holds their colours at the same index. */
	public static String[] ColorBoxItems = { "Black", "White", "Red", "Green", "Blue", "Yellow", "Cyan", "Magenta", "Gray", "Custom" };
	/** "Custom" has no fixed colour, so its entry is null. */
	public static Color[] ColorBoxNumbers = { Color.black, Color.white, Color.red, Color.green, Color.blue, Color.yellow, Color.cyan, Color.magenta, Color.gray, null };

	/**
	 * Gate read by actionPerformed(ActionEvent): false while code sets control values itself,
	 * because those setValue and setSelected calls fire the same events a user edit does; it stays
	 * false until the constructor ends.
	 */
	protected boolean fIntEnabled;
	protected CmdManager pCmdManager;
	protected ParameterChangeListener pParamChangeListener;
	protected int CompID;
	/**
	 * 1-based window number; every per-window parameter except on/off and bring-to-front is sent
	 * for it, and the button arrays are indexed with it minus one.
	 */
	protected int CurrentWindow = 1;
	/**
	 * Not set here; setVisible applies it as the frame height each time the frame is shown.
	 */
	protected int FrameConstHeight;
	protected int TotalWindows;

	protected JPanel WSelPanel;
	protected JPanel WSelInnerPanel;
	protected JPanel WBPanel;
	protected JPanel WEBPanel;
	protected JTabbedPane WCTabPane;
	protected JPanel SizePanel;
	protected JPanel PosPanel;
	protected JPanel ZoomPanel;
	protected JPanel PanPanel;
	protected JPanel BorderPanel;
	protected JPanel LabelPanel;
	protected JPanel ColorPanel;

	/**
	 * Index n - 1 holds the button of window n.
	 */
	private JToggleButton[] SelButtons;
	private JToggleButton[] EnableButtons;
	private JToggleButton[] FrontButtons;
	private JSpinner WidthSpin, HeightSpin, XSpin, YSpin, ZoomSpin, PanXSpin, PanYSpin, BorderWSpin;
	private JCheckBox BorderChkBox, LabelChkBox;
	private JComboBox BorderColorBox, WinColorBox;
	private JTextField LabelField;
	private boolean fKeepAspect;

	/**
	 * @param compId ID sent as the first ParameterChanged argument
	 * @param resPath image resource path of the window selection icons
	 * @param cmdManager holds the window properties the controls show
	 * @param config product configuration; TotalWindows sets the number of windows
	 * @param listener receives every change
	 */
	public WindowControlFrame(int compId, String resPath, CmdManager cmdManager, ProductConfiguration config, ParameterChangeListener listener) {
		CompID = compId;
		pCmdManager = cmdManager;
		pParamChangeListener = listener;
		TotalWindows = config.TotalWindows;
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		SelButtons = new JToggleButton[TotalWindows];
		EnableButtons = new JToggleButton[TotalWindows];
		FrontButtons = new JToggleButton[TotalWindows];
		WSelInnerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));
		// two rows: the on/off buttons, then the bring-to-front (top priority) buttons
		WEBPanel = new JPanel(new GridLayout(2, TotalWindows + 1, 2, 2));
		WEBPanel.add(new JLabel("On"));
		// The selection and front buttons are each mutually exclusive within their group; the
		// on/off buttons are independent toggles.
		ButtonGroup selGroup = new ButtonGroup();
		ButtonGroup frontGroup = new ButtonGroup();
		for (int n = 1; n <= TotalWindows; n++) {
			JToggleButton b = SelButtons[n - 1] = new JToggleButton();
			try {
				b.setIcon(new ImageIcon(ResourceManager.GetResource(resPath, "wsel_" + n + "_unp.gif")));
				b.setSelectedIcon(new ImageIcon(ResourceManager.GetResource(resPath, "wsel_" + n + "_prs.gif")));
				b.setBorderPainted(false);
				b.setContentAreaFilled(false);
			} catch (Exception e) {
				// no image for this window: a text button does the same job
				b.setText(String.valueOf(n));
			}
			selGroup.add(b);
			// The window number rides on the command suffix, e.g. "_wselbtn_3", and
			// actionPerformed parses it back.
			WSelInnerPanel.add(initButton(b, "_wselbtn_" + n, "Select window " + n));
			WEBPanel.add(initButton(EnableButtons[n - 1] = new JToggleButton(String.valueOf(n)), "_wenbtn_" + n, "Turn window " + n + " on or off"));
			frontGroup.add(initButton(FrontButtons[n - 1] = new JToggleButton(String.valueOf(n)), "_wfrontbtn_" + n, "Bring window " + n + " to front"));
		}
		// Matches CurrentWindow = 1; setSelected fires no action event, so nothing is sent.
		SelButtons[0].setSelected(true);
		WEBPanel.add(new JLabel("Top"));
		// Front buttons are added only now, after the "Top" label, so they fill the second grid
		// row instead of interleaving with the on/off buttons.
		for (int n = 1; n <= TotalWindows; n++) {
			WEBPanel.add(FrontButtons[n - 1]);
		}
		WSelPanel = new JPanel(new BorderLayout());
		WSelPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		WSelPanel.add(WSelInnerPanel, BorderLayout.CENTER);
		WBPanel = new JPanel(new BorderLayout());
		WBPanel.setBorder(BorderFactory.createEmptyBorder(10, 4, 10, 4));
		WBPanel.add(WEBPanel, BorderLayout.CENTER);

		// Each spinner starts at its minimum; widths and heights run 1 to 16384, zoom 100 to 400
		// percent in steps of 10.
		WidthSpin = spinner("_wwidthsp_", 1, 16384, 1);
		HeightSpin = spinner("_wheightsp_", 1, 16384, 1);
		XSpin = spinner("_wxsp_", -16384, 16384, 1);
		YSpin = spinner("_wysp_", -16384, 16384, 1);
		ZoomSpin = spinner("_wzoomsp_", 100, 400, 10);
		PanXSpin = spinner("_wpanxsp_", -4096, 4096, 1);
		PanYSpin = spinner("_wpanysp_", -4096, 4096, 1);
		BorderWSpin = spinner("_wbordwsp_", 1, 16, 1);
		BorderChkBox = (JCheckBox) initButton(new JCheckBox("Show border"), "_wbordchk_", null);
		LabelChkBox = (JCheckBox) initButton(new JCheckBox("Show label"), "_wlabelchk_", null);
		BorderColorBox = colorBox("_wbordcbx_");
		WinColorBox = colorBox("_wcolorcbx_");
		LabelField = new JTextField(16);
		// A text field fires its action only on Enter, so the label is sent once per Enter, not
		// per keystroke.
		LabelField.setActionCommand("_wlabeltxt_");
		LabelField.addActionListener(this);
		LabelField.setToolTipText("Press Enter to send the label text");

		SizePanel = panel(" Size ", new Component[] { new JLabel("Width:"), WidthSpin, new JLabel("Height:"), HeightSpin });
		PosPanel = panel(" Position ", new Component[] { new JLabel("X:"), XSpin, new JLabel("Y:"), YSpin });
		ZoomPanel = panel(" Zoom ", new Component[] { new JLabel("Zoom (%):"), ZoomSpin });
		PanPanel = panel(" Pan ", new Component[] { new JLabel("X:"), PanXSpin, new JLabel("Y:"), PanYSpin });
		BorderPanel = panel(" Border ", new Component[] { BorderChkBox, new JLabel("Width:"), BorderWSpin, new JLabel("Color:"), BorderColorBox });
		LabelPanel = panel(" Label ", new Component[] { LabelChkBox, LabelField });
		ColorPanel = panel(" Window Color ", new Component[] { new JLabel("Background:"), WinColorBox });

		WCTabPane = new JTabbedPane();
		WCTabPane.addTab("Size and Position", tab(SizePanel, PosPanel));
		WCTabPane.addTab("Zoom and Pan", tab(ZoomPanel, PanPanel));
		WCTabPane.addTab("Border and Label", tab(BorderPanel, LabelPanel));
		WCTabPane.addTab("Color", tab(ColorPanel, new JPanel()));

		// Row 0 gets no extra height (weighty 0); the button row and the tabs share any extra
		// height equally.
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(WSelPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 0, 4), 0, 0));
		getContentPane().add(WBPanel, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 0, 4), 0, 0));
		getContentPane().add(WCTabPane, new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
		// Events count from here on; LoadWindowControls fills the controls.
		fIntEnabled = true;
	}

	/**
	 * Wires a button to this frame with its command and returns the same button, so creation,
	 * registration and adding fit in one expression.
	 */
	private AbstractButton initButton(AbstractButton b, String cmd, String tip) {
		b.setActionCommand(cmd);
		b.addActionListener(this);
		b.setToolTipText(tip);
		b.setMargin(new Insets(0, 0, 0, 0));
		b.setFocusable(false);
		return b;
	}

	/**
	 * A number spinner named cmd that reports each change to l as an action with command cmd;
	 * the input frame uses it too.
	 */
	static JSpinner CreateSpinner(final String cmd, int min, int max, int step, final ActionListener l) {
		// The model's initial value is min; the change listener fires on every value change,
		// including setValue from code, and turns it into an ActionEvent whose source is the
		// spinner.
		final JSpinner s = new JSpinner(new SpinnerNumberModel(min, min, max, step));
		s.setName(cmd);
		s.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				l.actionPerformed(new ActionEvent(s, ActionEvent.ACTION_PERFORMED, cmd));
			}
		});
		return s;
	}

	private JSpinner spinner(String cmd, int min, int max, int step) {
		return CreateSpinner(cmd, min, max, step, this);
	}

	// Colour combos leave out "Custom": windows take the named colours only.
	private JComboBox colorBox(String cmd) {
		JComboBox box = new JComboBox();
		for (int i = 0; i < ColorBoxItems.length - 1; i++) {
			box.addItem(ColorBoxItems[i]);
		}
		box.setActionCommand(cmd);
		box.addActionListener(this);
		return box;
	}

	private static JPanel panel(String title, Component[] items) {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 4));
		p.setBorder(BorderFactory.createTitledBorder(title));
		for (int i = 0; i < items.length; i++) {
			p.add(items[i]);
		}
		return p;
	}

	private static JPanel tab(JPanel top, JPanel bottom) {
		JPanel p = new JPanel(new GridLayout(2, 1, 0, 4));
		p.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		p.add(top);
		p.add(bottom);
		return p;
	}

	private static int value(JSpinner s) {
		// The cast holds because the model was built from int arguments, so it stores Integer
		// values.
		return ((Integer) s.getValue()).intValue();
	}

	/**
	 * The frame takes FrameConstHeight when shown; subclasses set only the width.
	 */
	public void setVisible(boolean f) {
		if (f) {
			// Only the height is forced; the current width is kept.
			setSize(getWidth(), FrameConstHeight);
		}
		super.setVisible(f);
	}

	/**
	 * Selects window winNum (1-based) and loads its controls.
	 */
	public void SetCurrentWindow(int winNum) {
		CurrentWindow = winNum;
		// Selecting in the group deselects the previous button; a winNum outside 1..TotalWindows
		// throws ArrayIndexOutOfBoundsException here before any state is loaded.
		SelButtons[winNum - 1].setSelected(true);
		LoadWindowControls();
	}

	/**
	 * On: a width edit sets the height to keep the window's aspect ratio, and a height edit the
	 * width.
	 */
	public void SetKeepAspectRatio(boolean f) {
		fKeepAspect = f;
	}

	/**
	 * Fills the controls with the command manager's properties of the windows, sending nothing.
	 */
	public void LoadWindowControls() {
		// Closed while filling: the spinner and combo updates below would otherwise each be sent
		// to the listener as an edit.
		fIntEnabled = false;
		for (int n = 1; n <= TotalWindows; n++) {
			EnableButtons[n - 1].setSelected(pCmdManager.GetWindowPropertyStr(n, "WINPROP_ENABLE").equals("ON"));
			// Only the window with priority 1 is selected; the front group then deselects the
			// others.
			if (pCmdManager.GetWindowProperty(n, "WINPROP_PRIORITY") == 1) {
				FrontButtons[n - 1].setSelected(true);
			}
		}
		// The tab controls show only the current window, while the on/off and front rows above
		// cover every window.
		int w = CurrentWindow;
		WidthSpin.setValue(Integer.valueOf(pCmdManager.GetWindowProperty(w, "WINPROP_DESTINATION_WIDTH")));
		HeightSpin.setValue(Integer.valueOf(pCmdManager.GetWindowProperty(w, "WINPROP_DESTINATION_HEIGHT")));
		XSpin.setValue(Integer.valueOf(pCmdManager.GetWindowProperty(w, "WINPROP_DESTINATION_X")));
		YSpin.setValue(Integer.valueOf(pCmdManager.GetWindowProperty(w, "WINPROP_DESTINATION_Y")));
		ZoomSpin.setValue(Integer.valueOf(pCmdManager.GetWindowProperty(w, "WINPROP_ZOOM")));
		PanXSpin.setValue(Integer.valueOf(pCmdManager.GetWindowProperty(w, "WINPROP_PAN_X")));
		PanYSpin.setValue(Integer.valueOf(pCmdManager.GetWindowProperty(w, "WINPROP_PAN_Y")));
		BorderChkBox.setSelected(pCmdManager.GetWindowPropertyStr(w, "WINPROP_BORDER_ENABLE").equals("ON"));
		BorderWSpin.setValue(Integer.valueOf(pCmdManager.GetWindowProperty(w, "WINPROP_BORDER_WIDTH")));
		// For a non-editable combo, a name not among its items leaves the selection unchanged.
		BorderColorBox.setSelectedItem(pCmdManager.GetWindowPropertyStr(w, "WINPROP_BORDER_COLOR"));
		LabelChkBox.setSelected(pCmdManager.GetWindowPropertyStr(w, "WINPROP_LABEL_ENABLE").equals("ON"));
		LabelField.setText(pCmdManager.GetWindowPropertyStr(w, "WINPROP_LABEL_TEXT"));
		WinColorBox.setSelectedItem(pCmdManager.GetWindowPropertyStr(w, "WINPROP_COLOR"));
		fIntEnabled = true;
	}

	/**
	 * Events of the controls, dropped while the controls are being filled.
	 */
	public void actionPerformed(ActionEvent e) {
		// Direct callers of actionPerformed(String, Object) bypass this gate.
		if (fIntEnabled) {
			actionPerformed(e.getActionCommand(), e.getSource());
		}
	}

	/**
	 * Handles the commands of this frame's controls; e may be null.
	 */
	public void actionPerformed(String cmd, Object e) {
		int w = CurrentWindow;
		if (cmd.startsWith("_wselbtn_")) {
			// "_wselbtn_" is 9 characters, so "_wselbtn_3" parses to 3; SetCurrentWindow reloads
			// the controls before the listener is told.
			int n = Integer.parseInt(cmd.substring(9));
			SetCurrentWindow(n);
			pParamChangeListener.CurrentWindowChanged(n);
		} else if (cmd.startsWith("_wenbtn_")) {
			int n = Integer.parseInt(cmd.substring(8));
			// The window comes from the command suffix, not CurrentWindow, so any window's on/off
			// button works without selecting it.
			pParamChangeListener.ParameterChanged(CompID, n, 803, Boolean.valueOf(EnableButtons[n - 1].isSelected()));
		} else if (cmd.startsWith("_wfrontbtn_")) {
			// Sent with window 0 and a string value: "_wfrontbtn_3" becomes "3 1".
			pParamChangeListener.ParameterChanged(CompID, 0, 804, cmd.substring(11) + " 1");
		} else if (cmd.equals("_wwidthsp_") || cmd.equals("_wheightsp_")) {
			// The ratio comes from the stored size, not the spinners, so repeated edits do not
			// accumulate rounding.
			int ow = pCmdManager.GetWindowProperty(w, "WINPROP_DESTINATION_WIDTH");
			int oh = pCmdManager.GetWindowProperty(w, "WINPROP_DESTINATION_HEIGHT");
			// The size check keeps the divisions below from dividing by zero.
			if (fKeepAspect && ow > 0 && oh > 0) {
				// Closed so the matching spinner's setValue does not re-enter this branch and
				// resize the other side again.
				fIntEnabled = false;
				if (cmd.equals("_wwidthsp_")) {
					// Integer division truncates: stored 1920 x 1080 and a new width of 960 give
					// 960 * 1080 / 1920 = 540.
					HeightSpin.setValue(Integer.valueOf(value(WidthSpin) * oh / ow));
				} else {
					WidthSpin.setValue(Integer.valueOf(value(HeightSpin) * ow / oh));
				}
				fIntEnabled = true;
			}
			// A size edit sends the whole rectangle, with the adjusted other side included.
			sendRect();
		} else if (cmd.equals("_wxsp_") || cmd.equals("_wysp_")) {
			sendRect();
		} else if (cmd.equals("_wzoomsp_")) {
			// The spinner's Integer percent is passed as is.
			pParamChangeListener.ParameterChanged(CompID, w, 805, ZoomSpin.getValue());
		} else if (cmd.equals("_wpanxsp_") || cmd.equals("_wpanysp_")) {
			// Both pan values go together, whichever spinner changed.
			pParamChangeListener.ParameterChanged(CompID, w, 806, new int[] { value(PanXSpin), value(PanYSpin) });
		} else if (cmd.equals("_wbordchk_")) {
			pParamChangeListener.ParameterChanged(CompID, w, 807, Boolean.valueOf(BorderChkBox.isSelected()));
		} else if (cmd.equals("_wbordwsp_")) {
			pParamChangeListener.ParameterChanged(CompID, w, 808, BorderWSpin.getValue());
		} else if (cmd.equals("_wbordcbx_")) {
			// The value is the colour name string, the same form LoadWindowControls selects by.
			pParamChangeListener.ParameterChanged(CompID, w, 809, BorderColorBox.getSelectedItem());
		} else if (cmd.equals("_wlabelchk_")) {
			pParamChangeListener.ParameterChanged(CompID, w, 810, Boolean.valueOf(LabelChkBox.isSelected()));
		} else if (cmd.equals("_wlabeltxt_")) {
			pParamChangeListener.ParameterChanged(CompID, w, 811, LabelField.getText());
		} else if (cmd.equals("_wcolorcbx_")) {
			pParamChangeListener.ParameterChanged(CompID, w, 812, WinColorBox.getSelectedItem());
		}
	}

	private void sendRect() {
		// Parameter 801 carries {x, y, width, height} for the current window.
		pParamChangeListener.ParameterChanged(CompID, CurrentWindow, 801, new int[] { value(XSpin), value(YSpin), value(WidthSpin), value(HeightSpin) });
	}
}
