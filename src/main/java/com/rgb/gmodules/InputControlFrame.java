package com.rgb.gmodules;

import com.rgb.cmdmngr.CmdManager;
import com.rgb.cmdmngr.ParameterChangeListener;
import com.rgb.cmdmngr.ProductConfiguration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Input controls of the current input: source type, picture adjustment, the detected timing with
 * the interactive adjustment, and the timing list. Other frames embed its panels. Every change
 * goes to the listener as ParameterChanged(CompID, CurrentInput, parameter ID, value).
 */
public class InputControlFrame extends JFrame implements ActionListener {

	/** Source types of the type buttons: RGB and DVI for graphic inputs, VIDEO for video. */
	private static final String[] SRC_TYPES = { "RGB", "DVI", "VIDEO" };
	/** Parameter IDs and property keys of the value spinners: picture, then adjustment. */
	private static final int[] VALUE_IDS = { 2, 3, 4, 5, 6, 8, 9, 10, 11 };
	private static final String[] VALUE_KEYS = { "BRIGHTNESS", "CONTRAST", "SATURATION", "HUE", "SHARPNESS",
		"H_POSITION", "V_POSITION", "H_TOTAL", "PHASE" };

	/** Cleared while the controls are filled, so that filling sends nothing. */
	protected boolean fIntEnabled;
	protected InteractiveAdjustmentPanel IntrAdjPanel;
	protected JPanel InputContainer;
	protected JPanel InputTimingContainer;
	protected JPanel InputTListPanel;

	private int CompID;
	private int CurrentInput = 1;
	private CmdManager pCmdManager;
	private ParameterChangeListener pParamChangeListener;
	private AccessManager pAccessManager;
	/** Per window: 2 graphic input, 1 video input */
	private int[] InputTypes;
	private JRadioButton[] SrcTypeButtons = new JRadioButton[SRC_TYPES.length];
	private ButtonGroup SrcGroup = new ButtonGroup();
	private JPanel PicturePanel;
	private JSpinner[] ValueSpins;
	private JComboBox TimingBox;
	private JLabel ActiveLbl = new JLabel(), FormatLbl = new JLabel(), InterlaceLbl = new JLabel();

	/**
	 * @param compId ID sent as the first ParameterChanged argument
	 * @param resPath image resource path (the frame uses no images)
	 * @param config product configuration; gives the input type of each window
	 * @param cmdManager holds the input properties the controls show
	 * @param listener receives every change
	 * @param fM2CreateRegAtMng register the panels at accessManager; the callers pass false and
	 * register what they show themselves, so nothing is registered here
	 * @param accessManager access manager, may be null; the controls of a panel it locks stay
	 * disabled
	 */
	public InputControlFrame(int compId, String resPath, ProductConfiguration config, CmdManager cmdManager,
			ParameterChangeListener listener, boolean fM2CreateRegAtMng, AccessManager accessManager) {
		CompID = compId;
		pCmdManager = cmdManager;
		pParamChangeListener = listener;
		pAccessManager = accessManager;
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		InputTypes = new int[config.TotalWindows];
		for (int i = 0; i < InputTypes.length; i++) {
			InputTypes[i] = config.IsGraphicInput(i + 1) ? 2 : 1;
		}

		JPanel srcPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 4));
		for (int i = 0; i < SRC_TYPES.length; i++) {
			SrcTypeButtons[i] = new JRadioButton(SRC_TYPES[i]);
			SrcTypeButtons[i].setActionCommand("_insrc_" + SRC_TYPES[i]);
			SrcTypeButtons[i].addActionListener(this);
			SrcTypeButtons[i].setFocusable(false);
			SrcGroup.add(SrcTypeButtons[i]);
			srcPanel.add(SrcTypeButtons[i]);
		}

		IntrAdjPanel = new InteractiveAdjustmentPanel(this);
		ValueSpins = new JSpinner[VALUE_IDS.length];
		int[][] ranges = { { -50, 50 }, { 0, 100 }, { -50, 50 }, { -180, 180 }, { -5, 14 } };
		String[] names = { "Brightness:", "Contrast:", "Color:", "Hue:", "Sharpness:" };
		PicturePanel = new JPanel(new GridLayout(ranges.length, 2, 8, 6));
		for (int i = 0; i < ranges.length; i++) {
			ValueSpins[i] = WindowControlFrame.CreateSpinner("_inpict" + VALUE_IDS[i] + "_", ranges[i][0], ranges[i][1], 1, this);
			PicturePanel.add(new JLabel(names[i], JLabel.RIGHT));
			PicturePanel.add(ValueSpins[i]);
		}
		System.arraycopy(IntrAdjPanel.AdjSpins, 0, ValueSpins, ranges.length, IntrAdjPanel.AdjSpins.length);

		InputContainer = new JPanel(new BorderLayout());
		InputContainer.add(srcPanel, BorderLayout.NORTH);
		InputContainer.add(PicturePanel, BorderLayout.CENTER);

		JPanel info = new JPanel(new GridLayout(3, 2, 6, 2));
		info.setBorder(BorderFactory.createTitledBorder(" Detected Input Timing "));
		info.add(new JLabel("Active size:"));
		info.add(ActiveLbl);
		info.add(new JLabel("Signal format:"));
		info.add(FormatLbl);
		info.add(new JLabel("Interlaced:"));
		info.add(InterlaceLbl);
		InputTimingContainer = new JPanel(new BorderLayout(0, 4));
		InputTimingContainer.add(info, BorderLayout.NORTH);
		InputTimingContainer.add(IntrAdjPanel, BorderLayout.CENTER);

		TimingBox = new JComboBox();
		TimingBox.setActionCommand("_intimingbx_");
		TimingBox.addActionListener(this);
		InputTListPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 4));
		InputTListPanel.setBorder(BorderFactory.createTitledBorder(" Input Timing List "));
		InputTListPanel.add(new JLabel("Timing:"));
		InputTListPanel.add(TimingBox);

		getContentPane().add(InputContainer, BorderLayout.NORTH);
		getContentPane().add(InputTimingContainer, BorderLayout.CENTER);
		getContentPane().add(InputTListPanel, BorderLayout.SOUTH);
		fIntEnabled = true;
	}

	public JRadioButton[] GetSrcTypeButtons() {
		return SrcTypeButtons;
	}

	public JPanel GetPicturePanel() {
		return PicturePanel;
	}

	public int GetCurrentInput() {
		return CurrentInput;
	}

	/**
	 * Selects the current 1-based input; its controls load with LoadInputControls.
	 */
	public void SetCurrentInput(int input) {
		CurrentInput = input;
		applyInputType();
	}

	/**
	 * Input type per window, index i for window i + 1: 2 graphic, 1 video.
	 */
	public void SetInputType(int[] types) {
		InputTypes = types;
		applyInputType();
	}

	// A graphic input takes RGB or DVI, a video input VIDEO only.
	private void applyInputType() {
		boolean fGraphic = InputTypes[CurrentInput - 1] == 2;
		enable(SrcTypeButtons[0], fGraphic);
		enable(SrcTypeButtons[1], fGraphic);
		enable(SrcTypeButtons[2], !fGraphic);
	}

	// A control in a panel the access manager locks stays as the lock left it.
	private void enable(Component c, boolean f) {
		if (pAccessManager == null || !pAccessManager.IsAccessManaged(c)) {
			c.setEnabled(f);
		}
	}

	public void SetSharpnessRange(int min, int max) {
		// a new range notifies the spinner's listeners, which must not send the value
		fIntEnabled = false;
		SpinnerNumberModel m = (SpinnerNumberModel) ValueSpins[4].getModel();
		m.setMinimum(Integer.valueOf(min));
		m.setMaximum(Integer.valueOf(max));
		fIntEnabled = true;
	}

	/**
	 * Fills the timing list and selects timing currentNumber (1-based; 0 selects none).
	 */
	public void SetTimingList(String[] list, int currentNumber) {
		fIntEnabled = false;
		TimingBox.setModel(new DefaultComboBoxModel(list));
		TimingBox.setSelectedIndex(currentNumber <= list.length ? currentNumber - 1 : -1);
		fIntEnabled = true;
	}

	public void LoadInputControls() {
		loadInput(CurrentInput);
	}

	/**
	 * Product 10: loads the controls of input source (type, number).
	 */
	public void LoadXLSInputControls(String type, int number) {
		loadInput(CmdManager.GetXLSInputIndex(type, number));
	}

	private void loadInput(int in) {
		fIntEnabled = false;
		for (int i = 0; i < ValueSpins.length; i++) {
			ValueSpins[i].setValue(Integer.valueOf(pCmdManager.GetInputProperty(in, "INPPROP_" + VALUE_KEYS[i])));
		}
		ActiveLbl.setText(pCmdManager.GetInputProperty(in, "INPPROP_HORIZ_ACTIVE") + " x " + pCmdManager.GetInputProperty(in, "INPPROP_VERT_ACTIVE"));
		FormatLbl.setText(pCmdManager.GetInputPropertyStr(in, "INPPROP_SIGNAL_FORMAT"));
		InterlaceLbl.setText(pCmdManager.GetInputPropertyStr(in, "INPPROP_INTERLACE").equals("ON") ? "Yes" : "No");
		IntrAdjPanel.EnableChkBox.setSelected(pCmdManager.GetInputPropertyStr(in, "INPPROP_INTERACTIVE").equals("ON"));
		int timing = pCmdManager.GetInputProperty(in, "INPPROP_NUMBER");
		if (timing <= TimingBox.getItemCount()) {
			TimingBox.setSelectedIndex(timing - 1);
		}
		String type = pCmdManager.GetInputPropertyStr(in, "INPPROP_SOURCE_TYPE");
		SrcGroup.clearSelection();
		for (int i = 0; i < SRC_TYPES.length; i++) {
			SrcTypeButtons[i].setSelected(SRC_TYPES[i].equals(type));
		}
		CheckSrcType(type);
		fIntEnabled = true;
	}

	/**
	 * Called with the source type of the loaded input: colour and hue apply to video sources
	 * only.
	 */
	protected void CheckSrcType(String srcType) {
		boolean fVideo = !srcType.equals("RGB") && !srcType.equals("DVI");
		enable(ValueSpins[2], fVideo);
		enable(ValueSpins[3], fVideo);
	}

	/**
	 * Events of the controls, dropped while the controls are being filled.
	 */
	public void actionPerformed(ActionEvent e) {
		if (fIntEnabled) {
			actionPerformed(e.getActionCommand(), e.getSource());
		}
	}

	/**
	 * Handles the commands of this frame's controls.
	 */
	public void actionPerformed(String cmd, Object source) {
		if (cmd.startsWith("_insrc_")) {
			send(1, cmd.substring(7));
			// the processor may refuse the type, so the controls show what it holds
			LoadInputControls();
		} else if (cmd.equals("_intadjchk_")) {
			send(27, Boolean.valueOf(IntrAdjPanel.EnableChkBox.isSelected()));
		} else if (cmd.equals("_intadjsave_")) {
			send(602, null);
		} else if (cmd.equals("_intimingbx_")) {
			send(7, Integer.valueOf(TimingBox.getSelectedIndex() + 1));
		} else {
			for (int i = 0; i < ValueSpins.length; i++) {
				if (source == ValueSpins[i]) {
					send(VALUE_IDS[i], ValueSpins[i].getValue());
				}
			}
		}
	}

	private void send(int id, Object value) {
		pParamChangeListener.ParameterChanged(CompID, CurrentInput, id, value);
	}
}
