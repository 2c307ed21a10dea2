/*
 * Builds a three-tab settings window (background, output timing, system) and routes every control
 * through this frame as an ActionListener, matching each event on its action command string.
 * actionPerformed(ActionEvent) forwards to actionPerformed(String, Object) only while fIntEnabled
 * is true. fIntEnabled starts false and only LoadSetupControls sets it, so controls send nothing
 * until the first load. LoadSetupControls clears the flag, refills every control from the command
 * manager, then sets it again, so its own selections are not sent back. The colour buttons live in
 * BgSrcColorBtnGroup from construction but are placed into their panel only in setVisible.
 */
package wallview;

import com.rgb.cmdmngr.ParameterChangeListener;
import com.rgb.gmodules.AccessManager;
import com.rgb.gmodules.CustomColorEditor;
import com.rgb.gmodules.WindowControlFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Base of the setup frames: a tab pane with the background, output timing and system tabs. Every
 * control sends its change as ParameterChanged(CompID, -1, id, value). Subclasses rebuild the
 * background and system tabs from these components and call actionPerformed(String, Object) first.
 */
public class SetupControlFrame extends JFrame implements ActionListener
{
	private static final String WCP_VERSION = "1.0";
	/**
	 * Items of BaudRateBox. LoadSetupControls selects by string, so the processor's
	 * CONFIG_BAUD_RATE must equal one of these exactly; otherwise the non-editable box keeps its
	 * previous selection.
	 */
	private static final String[] BAUD_RATES = {"9600","19200","38400","57600","115200"};
	/**
	 * Shared by both sync boxes; the pair is sent as one value such as "+ -".
	 */
	private static final String[] SYNC_POLARITIES = {"+","-"};

	/**
	 * actionPerformed(String, Object) tells sources apart only by these strings, so each command
	 * must stay distinct; the two sync boxes share OUT_SYNC_CMD on purpose.
	 */
	private static final String BG_COLOR_CMD     = "_bgclrbtn_";
	private static final String BG_CUSTOM_CMD    = "_bgclrcstmbtn_";
	private static final String TEST_PATTERN_CMD = "_tptrnbx_";
	private static final String NET_APPLY_CMD    = "_netsapplybtn_";
	private static final String NET_CANCEL_CMD   = "_netscancelbtn_";
	private static final String BAUD_RATE_CMD    = "_baudratebx_";
	private static final String ECHO_CMD         = "_echochkbx_";
	private static final String OUT_TIMING_CMD   = "_outtmngbx_";
	private static final String OUT_SYNC_CMD     = "_outsyncbx_";

	/** Foreground of the labels that show values read from the processor. */
	static final Color FLabelColor = new Color(0,0,164);

	/**
	 * Passed as the first argument of every ParameterChanged call this frame makes.
	 */
	protected int CompID;
	protected CmnCmdManager pCmdManager;
	protected ParameterChangeListener pParamChangeListener;
	/** False while controls are loaded, so loaded values are not sent back as changes. */
	protected boolean fIntEnabled;
	/** Height the frame gets when it is shown; subclasses set their own. */
	protected int FrameConstHeight = 420;

	protected Border rsdb_border = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white, new Color(103, 101, 98), new Color(148, 145, 140)), BorderFactory.createEmptyBorder(2, 2, 2, 2));
	/**
	 * Each of these layouts is given to one container in the constructor: 20 background, 21
	 * network, 22 alarm lamps, 23 system monitor, 24 system information, 25 the system tab.
	 */
	protected GridBagLayout gridBagLayout20 = new GridBagLayout();
	protected GridBagLayout gridBagLayout21 = new GridBagLayout();
	protected GridBagLayout gridBagLayout22 = new GridBagLayout();
	protected GridBagLayout gridBagLayout23 = new GridBagLayout();
	protected GridBagLayout gridBagLayout24 = new GridBagLayout();
	protected GridBagLayout gridBagLayout25 = new GridBagLayout();

	protected JTabbedPane SettingsTabPane = new JTabbedPane();

	// background
	protected JPanel BckgContainer = new JPanel();
	protected JPanel OutterBckgContainer = new JPanel();
	protected JPanel InnerBgColorPanel = new JPanel(new GridLayout(1,0,3,0));
	protected ButtonGroup BgSrcColorBtnGroup = new ButtonGroup();
	/**
	 * Its background holds the last custom colour; that colour is the editor's starting colour and
	 * the value sent when a custom colour is chosen.
	 */
	protected JToggleButton Bgbt_Custom = new JToggleButton("...");
	/** Selected when the background is an image or a test pattern, so no colour shows selected. */
	protected JToggleButton HiddenJtgb = new JToggleButton();
	/**
	 * Shows the name of the chosen colour button, or "Test Pattern"; the initial text is "Black".
	 */
	protected JLabel BgSrcTypeLabel = new JLabel("Black");
	protected JLabel TestPatternLabel = new JLabel("Test pattern:");
	/**
	 * Its selected item is cast to String in actionPerformed, so it must hold strings.
	 */
	protected JComboBox TestPatternBox = new JComboBox();
	protected JButton BckgRefreshBtn = new JButton();

	// output timing
	protected JPanel OutputContainer = new JPanel(new GridBagLayout());
	protected JPanel OutputTimingMainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,8,5));
	protected JPanel OutputTimingSyncPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,8,5));
	protected JPanel OutputTListPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,8,5));
	/** The interactive adjustment panel of the input controls, when the frame has them. */
	protected JPanel IntrAdjPanel;
	/**
	 * Shows the output active size as "H x V", for example "1920 x 1080".
	 */
	JLabel OutActiveLabel = new JLabel();
	JComboBox HSyncBox = new JComboBox(SYNC_POLARITIES);
	JComboBox VSyncBox = new JComboBox(SYNC_POLARITIES);
	JComboBox OutTimingBox = new JComboBox();

	// system
	protected JPanel SystemContainer = new JPanel();
	protected JPanel NetSetContainer = new JPanel();
	protected JTextField HostNameField = new JTextField();
	protected JTextField IPAddressField = new JTextField();
	protected JTextField SMaskField = new JTextField();
	protected JTextField GtwField = new JTextField();
	protected JButton NetsApplyButton = new JButton("Apply");
	protected JButton NetsCancelButton = new JButton("Cancel");
	protected JLabel jLabel210 = new JLabel("Host name:");
	protected JLabel jLabel211 = new JLabel("IP address:");
	protected JLabel jLabel30 = new JLabel("Subnet mask:");
	protected JLabel jLabel15 = new JLabel("Default gateway:");

	protected JPanel SysInfoContainer = new JPanel();
	protected JLabel ProdIDTitleLabel = new JLabel("Product ID:");
	protected JLabel FirmVerTitleLabel = new JLabel("Firmware:");
	protected JLabel SerNumTitleLabel = new JLabel("Serial number:");
	protected JLabel MACAddrTitleLabel = new JLabel("MAC address:");
	protected JLabel WCPVerTitleLabel = new JLabel("Control panel:");
	/**
	 * Built with valueLabel so it reports 2 px more width; MACAddrLabel is a plain JLabel and gets
	 * no extra width.
	 */
	protected JLabel ProductIDLabel = valueLabel("");
	protected JLabel FrmwVLabel = valueLabel("");
	protected JLabel SerNumberLabel = valueLabel("");
	protected JLabel MACAddrLabel = new JLabel();
	/**
	 * Shows the WCP_VERSION constant; LoadSetupControls never changes it.
	 */
	protected JLabel WCPVersionLabel = valueLabel(WCP_VERSION);

	protected JPanel SerPortContainer = new JPanel(new GridBagLayout());
	protected JLabel jLabel31 = new JLabel("Baud rate:");
	protected JComboBox BaudRateBox = new JComboBox(BAUD_RATES);
	protected JCheckBox EchoCheckBox = new JCheckBox("Echo");

	protected JPanel AlarmContainer = new JPanel();
	protected JPanel TempAlarmPanel = new JPanel();
	protected JPanel AlarmPanelPSA = new JPanel();
	protected JPanel AlarmPanelPSB = new JPanel();
	protected JLabel TempTitleLabel = new JLabel("Temperature:");
	protected JLabel PwrSupATitleLabel = new JLabel("Power supply A:");
	protected JLabel PwrSupBTitleLabel = new JLabel("Power supply B:");
	protected JLabel BoardTempTitleLabel = new JLabel("Board temperature:");
	/**
	 * Set by UpdateAlarms to the board temperature followed by " C".
	 */
	protected JLabel BoardTempLabel = new JLabel();

	/**
	 * resPath, productId and am are for the subclasses: they keep the product configuration and
	 * register the panels they show with the access manager.
	 */
	public SetupControlFrame(int compId, String resPath, CmnCmdManager cmdManager, ParameterChangeListener listener,
			String title, int productId, AccessManager am)
	{
		CompID = compId;
		pCmdManager = cmdManager;
		pParamChangeListener = listener;
		setTitle(title);
		// The tab pane is the whole content pane; the three tabs are added at the end of the
		// constructor.
		getContentPane().add(SettingsTabPane);

		//---------------------------- background ----------------------------
		for (int i = 0; i < WindowControlFrame.ColorBoxNumbers.length; i++)
		{
			// The custom entry gets its own button and command below, so it is skipped here. The
			// loop bound is ColorBoxNumbers.length while ColorBoxItems is indexed too, so
			// ColorBoxItems must be at least as long.
			if (WindowControlFrame.ColorBoxItems[i].equals("Custom"))
				continue;
			JToggleButton btn = new JToggleButton();
			// The colour is stored as the button's background, and actionPerformed sends that
			// background as the value.
			btn.setBackground(WindowControlFrame.ColorBoxNumbers[i]);
			addColorButton(btn, WindowControlFrame.ColorBoxItems[i], BG_COLOR_CMD);
		}
		// Added after the loop, so Bgbt_Custom follows every fixed colour in the group and in the
		// panel.
		addColorButton(Bgbt_Custom, "Custom", BG_CUSTOM_CMD);
		// HiddenJtgb joins the group but is never placed in a panel. Selecting it deselects every
		// visible colour button, because a ButtonGroup allows one selection.
		BgSrcColorBtnGroup.add(HiddenJtgb);
		initBox(TestPatternBox, TEST_PATTERN_CMD);

		JPanel selection = new JPanel(new FlowLayout(FlowLayout.LEFT,5,5));
		selection.add(new JLabel("Current Selection:"));
		selection.add(BgSrcTypeLabel);
		JPanel pattern = new JPanel(new FlowLayout(FlowLayout.LEFT,5,5));
		pattern.add(TestPatternLabel);
		pattern.add(TestPatternBox);
		OutterBckgContainer.setLayout(new GridBagLayout());
		OutterBckgContainer.setBorder(titled(" Background "));
		place(OutterBckgContainer, selection, 0, 0, GridBagConstraints.HORIZONTAL);
		place(OutterBckgContainer, InnerBgColorPanel, 0, 1, GridBagConstraints.NONE);
		place(OutterBckgContainer, pattern, 0, 2, GridBagConstraints.HORIZONTAL);
		BckgContainer.setLayout(gridBagLayout20);
		place(BckgContainer, OutterBckgContainer, 0, 0, GridBagConstraints.BOTH);

		//---------------------------- output timing ----------------------------
		initBox(HSyncBox, OUT_SYNC_CMD);
		initBox(VSyncBox, OUT_SYNC_CMD);
		initBox(OutTimingBox, OUT_TIMING_CMD);
		OutActiveLabel.setForeground(FLabelColor);
		OutputTimingMainPanel.setBorder(titled(" Output Timing "));
		OutputTimingMainPanel.add(new JLabel("Active size:"));
		OutputTimingMainPanel.add(OutActiveLabel);
		OutputTimingSyncPanel.setBorder(titled(" Sync Polarity "));
		OutputTimingSyncPanel.add(new JLabel("Horizontal:"));
		OutputTimingSyncPanel.add(HSyncBox);
		OutputTimingSyncPanel.add(new JLabel("Vertical:"));
		OutputTimingSyncPanel.add(VSyncBox);
		OutputTListPanel.setBorder(titled(" Timing List "));
		OutputTListPanel.add(OutTimingBox);
		place(OutputContainer, OutputTimingMainPanel, 0, 0, GridBagConstraints.HORIZONTAL);
		place(OutputContainer, OutputTimingSyncPanel, 0, 1, GridBagConstraints.HORIZONTAL);
		place(OutputContainer, OutputTListPanel, 0, 2, GridBagConstraints.HORIZONTAL);
		// An empty filler in row 3 with BOTH fill takes all spare height, keeping the three timing
		// panels at the top.
		place(OutputContainer, new JPanel(), 0, 3, GridBagConstraints.BOTH);

		//---------------------------- system ----------------------------
		initButton(NetsApplyButton, NET_APPLY_CMD);
		initButton(NetsCancelButton, NET_CANCEL_CMD);
		initBox(BaudRateBox, BAUD_RATE_CMD);
		// JCheckBox is an AbstractButton, so it is wired like the buttons and its toggles reach
		// actionPerformed as ECHO_CMD.
		initButton(EchoCheckBox, ECHO_CMD);

		NetSetContainer.setLayout(gridBagLayout21);
		NetSetContainer.setBorder(titled(" Network Settings "));
		Component[] netRows = {jLabel210, HostNameField, jLabel211, IPAddressField, jLabel30, SMaskField, jLabel15, GtwField};
		// netRows holds label/field pairs, so i steps by 2 and i/2 is the row. For example, i = 4
		// puts the subnet mask label at (0, 2) and its field at (1, 2). The array length must stay
		// even.
		for (int i = 0; i < netRows.length; i += 2)
		{
			place(NetSetContainer, netRows[i], 0, i/2, GridBagConstraints.NONE);
			place(NetSetContainer, netRows[i+1], 1, i/2, GridBagConstraints.HORIZONTAL);
		}
		JPanel netButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT,5,0));
		netButtons.add(NetsCancelButton);
		netButtons.add(NetsApplyButton);
		// Row 4 is the first row after the four pairs, which fill rows 0 to 3.
		place(NetSetContainer, netButtons, 1, 4, GridBagConstraints.HORIZONTAL);

		SysInfoContainer.setLayout(gridBagLayout24);
		SysInfoContainer.setBorder(titled(" System Information "));
		JLabel[] infoRows = {ProdIDTitleLabel, ProductIDLabel, FirmVerTitleLabel, FrmwVLabel, SerNumTitleLabel, SerNumberLabel,
				MACAddrTitleLabel, MACAddrLabel, WCPVerTitleLabel, WCPVersionLabel};
		for (int i = 0; i < infoRows.length; i += 2)
		{
			// Every second entry is a value label and gets FLabelColor here; this is also where
			// MACAddrLabel gets its colour.
			infoRows[i+1].setForeground(FLabelColor);
			place(SysInfoContainer, infoRows[i], 0, i/2, GridBagConstraints.NONE);
			place(SysInfoContainer, infoRows[i+1], 1, i/2, GridBagConstraints.NONE);
		}

		SerPortContainer.setBorder(titled(" Serial Port "));
		place(SerPortContainer, jLabel31, 0, 0, GridBagConstraints.NONE);
		place(SerPortContainer, BaudRateBox, 1, 0, GridBagConstraints.HORIZONTAL);
		place(SerPortContainer, EchoCheckBox, 1, 1, GridBagConstraints.NONE);

		AlarmContainer.setLayout(gridBagLayout22);
		Component[] alarmRows = {TempTitleLabel, TempAlarmPanel, PwrSupATitleLabel, AlarmPanelPSA, PwrSupBTitleLabel, AlarmPanelPSB};
		// Same pairing as netRows: each title label sits in column 0 and its lamp panel in column
		// 1 of the same row.
		for (int i = 0; i < alarmRows.length; i += 2)
		{
			// 12x12 lamps, green until UpdateAlarms reads a fault
			alarmRows[i+1].setPreferredSize(new Dimension(12, 12));
			alarmRows[i+1].setMinimumSize(new Dimension(12, 12));
			alarmRows[i+1].setBackground(Color.GREEN);
			place(AlarmContainer, alarmRows[i], 0, i/2, GridBagConstraints.NONE);
			place(AlarmContainer, alarmRows[i+1], 1, i/2, GridBagConstraints.NONE);
		}
		BoardTempLabel.setForeground(FLabelColor);
		JPanel monitor = new JPanel(gridBagLayout23);
		monitor.setBorder(titled(" System Monitor "));
		place(monitor, BoardTempTitleLabel, 0, 0, GridBagConstraints.NONE);
		place(monitor, BoardTempLabel, 1, 0, GridBagConstraints.NONE);
		// AlarmContainer spans both columns under the temperature row. Its weights take the spare
		// space, but NORTHWEST with no fill keeps it at its preferred size in the top-left corner.
		monitor.add(AlarmContainer, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		SystemContainer.setLayout(gridBagLayout25);
		// A 2x2 grid: network top left, monitor top right, system information bottom left, serial
		// port bottom right.
		place(SystemContainer, NetSetContainer, 0, 0, GridBagConstraints.BOTH);
		place(SystemContainer, monitor, 1, 0, GridBagConstraints.BOTH);
		place(SystemContainer, SysInfoContainer, 0, 1, GridBagConstraints.BOTH);
		place(SystemContainer, SerPortContainer, 1, 1, GridBagConstraints.BOTH);

		// Tab indices follow this order: Background 0, Output Timing 1, System 2.
		SettingsTabPane.addTab("Background", BckgContainer);
		SettingsTabPane.addTab("Output Timing", OutputContainer);
		SettingsTabPane.addTab("System", SystemContainer);
	}

	// An information value; the subclasses' layout pads it by -2 px, so it asks 2 px more than its text
	private static JLabel valueLabel(String text)
	{
		// For example, text that measures 40 px wide makes the label report 42 px; the height is
		// unchanged.
		return new JLabel(text)
		{
			public Dimension getPreferredSize()
			{
				Dimension d = super.getPreferredSize();
				d.width += 2;
				return d;
			}
		};
	}

	private static TitledBorder titled(String title)
	{
		return new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), title);
	}

	// Adds comp at (x, y) of a GridBagLayout container; a filled cell takes the spare width (BOTH: and height)
	private static void place(Container c, Component comp, int x, int y, int fill)
	{
		// Weights follow fill: NONE gives 0/0, HORIZONTAL 1/0, BOTH 1/1, and VERTICAL 1/0 since it
		// is not NONE. Each cell is anchored WEST with 4 px vertical and 6 px horizontal insets.
		c.add(comp, new GridBagConstraints(x, y, 1, 1, (fill == GridBagConstraints.NONE) ? 0.0 : 1.0,
				(fill == GridBagConstraints.BOTH) ? 1.0 : 0.0
				,GridBagConstraints.WEST, fill, new Insets(4, 6, 4, 6), 0, 0));
	}

	private void initButton(AbstractButton btn, String command)
	{
		// The command string is what actionPerformed(String, Object) matches, and this frame is
		// the listener.
		btn.setActionCommand(command);
		btn.addActionListener(this);
	}

	// A background colour button, named by its colour
	private void addColorButton(JToggleButton btn, String name, String command)
	{
		// The name is read back into BgSrcTypeLabel when the button is chosen, so it doubles as
		// the displayed selection text.
		btn.setName(name);
		btn.setToolTipText(name);
		btn.setMargin(new Insets(0, 0, 0, 0));
		btn.setPreferredSize(new Dimension(28, 22));
		initButton(btn, command);
		// Group membership makes the colour buttons mutually exclusive with each other and with
		// HiddenJtgb.
		BgSrcColorBtnGroup.add(btn);
	}

	private void initBox(JComboBox box, String command)
	{
		// A JComboBox also fires action events on programmatic selection, which is why
		// LoadSetupControls clears fIntEnabled before selecting items.
		box.setActionCommand(command);
		box.addActionListener(this);
	}

	/**
	 * Applies FrameConstHeight. The colour buttons are put into InnerBgColorPanel here, not in the
	 * constructor: a subclass that rebuilds the background tab first empties every panel in it.
	 */
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// Only the height is forced; the current width is kept.
			setSize(getWidth(), FrameConstHeight);
			// The empty check stops buttons from being added again on later showings. ButtonGroup
			// enumerates in the order buttons were added, so the fixed colours come first and
			// Bgbt_Custom last.
			if (InnerBgColorPanel.getComponentCount() == 0)
			{
				for (Enumeration e = BgSrcColorBtnGroup.getElements(); e.hasMoreElements();)
				{
					AbstractButton btn = (AbstractButton)e.nextElement();
					if (btn != HiddenJtgb)
						InnerBgColorPanel.add(btn);
				}
			}
		}
		// Reached for both true and false; hiding changes neither the size nor the panels.
		super.setVisible(visible);
	}

	/**
	 * While fIntEnabled is false, events are dropped entirely, including those fired before the
	 * first LoadSetupControls.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// CustomColorEditor sends its chosen colour as the event source.
		if (fIntEnabled)
			actionPerformed(e.getActionCommand(), e.getSource());
	}

	public void actionPerformed(String strCommand, Object Param)
	{
		if (strCommand.equals(BG_COLOR_CMD))
		{
			// The cast holds because only addColorButton assigns BG_COLOR_CMD, and it is used only
			// for JToggleButtons.
			JToggleButton btn = (JToggleButton)Param;
			BgSrcTypeLabel.setText(btn.getName());
			pParamChangeListener.ParameterChanged(CompID,-1,410,btn.getBackground());
		}
		else if (strCommand.equals(BG_CUSTOM_CMD))
		{
			// The button opens the editor; the editor's OK comes back here with the colour.
			if (Param instanceof Color)
			{
				// The chosen colour is kept as the button background, so the next editor starts
				// from it.
				Bgbt_Custom.setBackground((Color)Param);
				BgSrcTypeLabel.setText(Bgbt_Custom.getName());
				pParamChangeListener.ParameterChanged(CompID,-1,410,Param);
			}
			else
				new CustomColorEditor(this,this,BG_CUSTOM_CMD,Bgbt_Custom.getBackground());
		}
		else if (strCommand.equals(TEST_PATTERN_CMD))
		{
			// OFF leaves the colour selection and label unchanged. Any other pattern selects
			// HiddenJtgb, which clears the visible colour buttons. The pattern is sent in both
			// cases.
			String pattern = (String)TestPatternBox.getSelectedItem();
			if (!pattern.equals("OFF"))
			{
				HiddenJtgb.setSelected(true);
				BgSrcTypeLabel.setText("Test Pattern");
			}
			pParamChangeListener.ParameterChanged(CompID,-1,411,pattern);
		}
		else if (strCommand.equals(NET_APPLY_CMD))
		{
			// The four fields are joined by single spaces, for example "h ip m g". An empty field
			// leaves two adjacent spaces, so an empty host name gives " ip m g".
			pParamChangeListener.ParameterChanged(CompID,-1,610,HostNameField.getText()+" "+IPAddressField.getText()+" "+SMaskField.getText()+" "+GtwField.getText());
		}
		else if (strCommand.equals(NET_CANCEL_CMD))
		{
			// Cancel discards edits by refilling the four fields through the command manager;
			// nothing is sent.
			loadNetworkFields(pCmdManager);
		}
		else if (strCommand.equals(BAUD_RATE_CMD))
		{
			// The value is the selected string itself, such as "38400".
			pParamChangeListener.ParameterChanged(CompID,-1,611,BaudRateBox.getSelectedItem());
		}
		else if (strCommand.equals(ECHO_CMD))
		{
			pParamChangeListener.ParameterChanged(CompID,-1,612,Boolean.valueOf(EchoCheckBox.isSelected()));
		}
		else if (strCommand.equals(OUT_TIMING_CMD))
		{
			// timings are numbered from 1
			pParamChangeListener.ParameterChanged(CompID,-1,412,Integer.valueOf(OutTimingBox.getSelectedIndex()+1));
		}
		else if (strCommand.equals(OUT_SYNC_CMD))
		{
			// Either box sends both polarities, horizontal first, so a change to VSyncBox still
			// includes the current horizontal value.
			pParamChangeListener.ParameterChanged(CompID,-1,413,HSyncBox.getSelectedItem()+" "+VSyncBox.getSelectedItem());
		}
	}

	private void loadNetworkFields(CmnCmdManager cmdManager)
	{
		// Shared by Cancel and LoadSetupControls, so both fill the network fields the same way.
		HostNameField.setText(cmdManager.GetSystemPropertyStr("CONFIG_HOST_NAME"));
		IPAddressField.setText(cmdManager.GetSystemPropertyStr("CONFIG_IP_ADDRESS"));
		SMaskField.setText(cmdManager.GetSystemPropertyStr("CONFIG_SUBNET_MASK"));
		GtwField.setText(cmdManager.GetSystemPropertyStr("CONFIG_GATEWAY"));
	}

	public void LoadSetupControls()
	{
		LoadSetupControls(pCmdManager);
	}

	/**
	 * Fills the controls from the processor's state, read anew.
	 */
	public void LoadSetupControls(CmnCmdManager cmdManager)
	{
		// Cleared before any control is set so the selections below are not sent back. It is set
		// true again only at the end.
		fIntEnabled = false;
		// Comes before every read below so they reflect the processor's present state.
		cmdManager.InvalidateProperties();
		loadNetworkFields(cmdManager);
		BaudRateBox.setSelectedItem(cmdManager.GetSystemPropertyStr("CONFIG_BAUD_RATE"));
		// Only "ON" in any case checks the box; any other text leaves it unchecked.
		EchoCheckBox.setSelected(cmdManager.GetSystemPropertyStr("CONFIG_ECHO").equalsIgnoreCase("ON"));
		ProductIDLabel.setText(cmdManager.GetSystemPropertyStr("SYSTEM_PRODUCT_ID"));
		FrmwVLabel.setText(cmdManager.GetSystemPropertyStr("SYSTEM_FIRMWARE_VERSION"));
		SerNumberLabel.setText(cmdManager.GetSystemPropertyStr("SYSTEM_SERIAL_NUMBER"));
		MACAddrLabel.setText(cmdManager.GetSystemPropertyStr("SYSTEM_MAC_ADDRESS"));

		OutActiveLabel.setText(cmdManager.GetOutputProperty("OUTPROP_HORIZ_ACTIVE")+" x "+cmdManager.GetOutputProperty("OUTPROP_VERT_ACTIVE"));
		HSyncBox.setSelectedItem(cmdManager.GetOutputPropertyStr("OUTPROP_HSYNC_POLARITY"));
		VSyncBox.setSelectedItem(cmdManager.GetOutputPropertyStr("OUTPROP_VSYNC_POLARITY"));
		// The second argument is the current window: the setup frame's override loads that
		// window's input timing and selects the output timing itself.
		SetTimingList(cmdManager.GetTimingList(), GetCurrentWindow());
		// Upper-cased so the processor's value can match the box items; the OFF test in
		// actionPerformed is case-sensitive.
		TestPatternBox.setSelectedItem(cmdManager.GetOutputPropertyStr("OUTPROP_TEST_PATTERN").toUpperCase());
		// UpdateAlarms reads through pCmdManager, not the cmdManager argument.
		UpdateAlarms();
		fIntEnabled = true;
	}

	/**
	 * Window whose input the frame shows; this frame shows no input.
	 */
	public int GetCurrentWindow()
	{
		// LoadSetupControls passes this as timingNumber, so here output timing 1 is selected on
		// each load.
		return 1;
	}

	/**
	 * Fills the output timing list and selects timing timingNumber (1-based).
	 */
	public void SetTimingList(String[] list, int timingNumber)
	{
		// A new model replaces all items, and DefaultComboBoxModel selects the first item of a
		// non-empty array. For example, with 5 timings, a timingNumber of 0 or 6 leaves item 1
		// selected, while 3 selects index 2.
		OutTimingBox.setModel(new DefaultComboBoxModel(list));
		if (timingNumber >= 1 && timingNumber <= list.length)
			OutTimingBox.setSelectedIndex(timingNumber-1);
	}

	public void UpdateAlarms()
	{
		// Each lamp is repainted on every call, so a cleared fault turns its lamp green again.
		TempAlarmPanel.setBackground(alarmColor("SYSTEM_TEMP_ALARM"));
		AlarmPanelPSA.setBackground(alarmColor("SYSTEM_PSA_ALARM"));
		AlarmPanelPSB.setBackground(alarmColor("SYSTEM_PSB_ALARM"));
		// The raw property text gets " C" appended, for example "45" becomes "45 C".
		BoardTempLabel.setText(pCmdManager.GetSystemPropertyStr("SYSTEM_BOARD_TEMP")+" C");
	}

	// "ON" reports a fault
	private Color alarmColor(String key)
	{
		// The comparison ignores case; any other text, including "OFF", shows green.
		return pCmdManager.GetSystemPropertyStr(key).equalsIgnoreCase("ON") ? Color.RED : Color.GREEN;
	}

	/**
	 * Asks whether to restart the processor now and restarts it on yes.
	 */
	public void SystemRebootDialog(Component c)
	{
		// Only Yes sends parameter 603 with an empty value; No or closing the dialog sends
		// nothing.
		if (JOptionPane.showConfirmDialog(c, "The system must be restarted for the changes to take effect.\nRestart the processor now?",
				" Restart", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			pParamChangeListener.ParameterChanged(CompID, -1, 603, "");
	}

	/**
	 * The date of dateSpinner and the time of timeSpinner as "yyyy-MM-dd HH:mm:ss".
	 */
	protected String GetFormattedDate(JSpinner dateSpinner, JSpinner timeSpinner)
	{
		// Only the date fields of the first spinner and the time fields of the second are used;
		// each formatter uses the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(dateSpinner.getValue())+" "
				+new SimpleDateFormat("HH:mm:ss").format(timeSpinner.getValue());
	}
}
