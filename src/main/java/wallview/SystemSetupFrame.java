package wallview;

import com.rgb.cmdmngr.CmdManager;
import com.rgb.cmdmngr.ParameterChangeListener;
import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.cmdproc.ResourceManager;
import com.rgb.cmdproc.TCmdProcessor;
import com.rgb.gmodules.AccessManager;
import com.rgb.gmodules.InputControlFrame;
import com.rgb.gmodules.VScreenContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class SystemSetupFrame extends MiloSetupControlFrame
{

/**
 * Action command given to both selection toggle buttons by initSelButton; the handler casts the
 * event source to JToggleButton for this command, so only toggle buttons may carry it.
 */
private static final String WEXT_SEL_BTN_CMD = "_wextselbtn_";
/**
 * Its timing panels fill the Input Timing tab, and it receives the deinterlace check box and mode
 * box events; on product 10 the constructor swaps it for a second instance.
 */
InputTimingController inpctr;
/**
 * Kept so SetNewVideoMap and CmdDispatchConverter can notify the listener given to the constructor
 * directly, with component 101.
 */
private ParameterChangeListener cmdListener;

/**
 * Set only by SetRDAHandler; UpdateDisplayedRDAInfo reads it whenever the current window is a
 * graphic input, so SetRDAHandler has to run before the remote desktop display is refreshed for
 * such a window.
 */
private KvMVirtualDesktopManager vdMgr;

/** Images used on the input selection button*/
ImageIcon[] SelBtnImages;

/** Button with the image showing currently selected input*/
JToggleButton SelBtn;

/**
 * True only while the video map dialog is open, so that LoadSetupControls does not push the
 * device's map into the mapper meanwhile; it is cleared as soon as the dialog returns and the
 * updater thread starts, not when the map has been applied.
 */
private boolean videoMapInProgress = false;

/**
 * Deinterlace controls; their action events go to inpctr, which sends parameter 15 (field reverse)
 * or 14 (mode) for CurrentInput.
 */
JCheckBox FieldRvrChckBox;
JComboBox IntrlModeBox;

JCheckBox RDAEnableChckBox;
/**
 * Pressing Enter and losing focus both fire the enable check box command, so every address edit is
 * re-applied with the current enable state.
 */
JTextField RDAIPField;
JButton RDAConTestBtn;
JButton DualWallSetupBtn;
/**
 * Second selection toggle on the Remote Desktop tab; SetCurrentWindow gives it the same image as
 * SelBtn.
 */
JToggleButton RDASelBtn;
/**
 * Read-only text showing the connection test result; UpdateDisplayedRDAInfo clears it on every
 * refresh.
 */
JTextArea RDAStatusArea;

/**
 * Choose which of the two address slots of a window is shown and edited: slot 1 when DVI is
 * selected, slot 0 otherwise. Both buttons share one action command.
 */
JRadioButton RDADVIRbtn;
JRadioButton RDARGBRbtn;

JButton VDManagerButton;


ButtonGroup RdaInpSelBGroup = new ButtonGroup();

/**
 * Its text is applied on Enter or focus loss; empty text clears the handler's password and turns
 * encryption off.
 */
JPasswordField RDAPswField;
JCheckBox RDAPBEEnableChckBox;

JButton GetWindowsRDABtn;
JButton GetLinuxRDABtn;


/**
 * Listened to by both the virtual screen container and this frame; this frame stores "43" or "169"
 * under the VSAR property.
 */
JRadioButton AR43RBtn;
JRadioButton AR169RBtn;

/**
 * Shown and handled only on product 10; the three buttons share one command and the handler tells
 * them apart by which is selected.
 */
JRadioButton OutpfDVIRBtn;
JRadioButton OutpfRGBRBtn;
JRadioButton OutpfComponentRBtn;

/** Frame for configuring dual output controllers*/
DualWallConfig pDualWallConfig;


/** Combo box used to select the input source*/
JComboBox InputSrcBox;

/** Button that shows video mapping dialog*/
JButton	VideoMapBtn;

/** Frame for configuring the video input mapping*/
VideoInputMapper pVideoMapper;

/** Total input windows that the system has*/
protected int TotalInputs;

/** Currently selected input*/
protected int CurrentInput;


/**
 * Wall layout choices for ConfigBox; the constructor picks one of these four lists by ProductID 6
 * or 7 and the dual wall flag, and any other product keeps the superclass's model.
 */
static final String[] MW2000ConfItems = {"1 x 1","1 x 2","1 x 3","1 x 4","2 x 2"};
static final String[] MW2500ConfItems = {"1 x 1","1 x 2","1 x 3","1 x 4","1 x 5","1 x 6","2 x 2","2 x 3"};
static final String[] DualWallMW2000ConfItems = {"2 x 4"};
static final String[] DualWallMW2500ConfItems = {"2 x 4","2 x 6"};

/**
 * Read by InputTimingController's constructor and by its CheckSrcType through the outer instance,
 * which is why the constructor assigns it before building the controller.
 */
AccessManager pAccessManager = null;

/** Reference to the selected input panel*/
private SelectedWinNumberFrame selWinFrame = null;

/** Handler for the remote desktop computers*/
RemoteDesktopHandler pRDAHandler  = null;

/** Reference to the class holding WCP configurations*/
WCPDataStorage pWCPStorage = null;


/**
 * The order of steps matters: pWCPStorage and the listener are stored first, the selection images
 * must exist before either selection button is initialised, and the check box and combo listeners
 * are attached only after inpctr may have been replaced on product 10. ConfigBox, ConfigContainer,
 * ConfigPanel, DummyPanel, SettingsTabPane and the other containers used here are inherited and
 * filled again.
 */
public SystemSetupFrame(int CompId, int InpCompId, String resPath, CmnCmdManager CmdManager,
		          								ParameterChangeListener PClistener, String title, 
		          								ProductConfiguration config, AccessManager pAccessManager,
		          								USMAgent usmAgent, VScreenContainer pVScreenContainer,
		          								WCPDataStorage pStorage)
		          								
{
	// The superclass must run first, since the steps below rebuild containers and a combo box that
	// it provides.
	super(CompId,resPath,CmdManager,PClistener,title,config,pAccessManager);
	
	pWCPStorage = pStorage;
	cmdListener = PClistener;
	
	if(config.fDualWall)
	{
		if(config.ProductID == 7)
			ConfigBox.setModel(new DefaultComboBoxModel(DualWallMW2500ConfItems));
		if(config.ProductID == 6)
			ConfigBox.setModel(new DefaultComboBoxModel(DualWallMW2000ConfItems));
	}
	else
	{
		if(config.ProductID == 7)
			ConfigBox.setModel(new DefaultComboBoxModel(MW2500ConfItems));
		if(config.ProductID == 6)
			ConfigBox.setModel(new DefaultComboBoxModel(MW2000ConfItems));
	}
	
	// Sizes the image array and bounds the windows SetCurrentWindow accepts.
	TotalInputs = config.TotalWindows;
	
	// Must be assigned before the controller is built below, which passes this field to its
	// superclass.
	this.pAccessManager = pAccessManager;
	
	
	// Create input window selection frame
	selWinFrame = new SelectedWinNumberFrame(0,resPath,CmdManager,
			config,PClistener);
	
	// Windows are numbered from 1; the selection image for window n sits at index n-1.
	CurrentInput = 1;
	
	this.setSize(640,0);
	FrameConstHeight = 420;
	this.setTitle(" Setup");
	
	// The images must exist before initSelButton runs, which reads entry 0. So
	// TotalInputs must be at least 1.
	SelBtnImages = new ImageIcon[TotalInputs];
	// Image c belongs to window c+1, so window 3 shows "wsel_3_prs.gif" stored at index 2.
	for(int c = 0; c < SelBtnImages.length; c++)
		SelBtnImages[c] = new ImageIcon(ResourceManager.
				GetResource(resPath,"wsel_"+String.valueOf(c+1)+"_prs.gif"));
	
	inpctr = new InputTimingController(InpCompId,resPath,TotalInputs,CmdManager,PClistener,false);
	
	
	
	// This buttons are used to select aspect ratio for the virtual screen
	AR43RBtn = new JRadioButton("4:3",true);
	AR169RBtn = new JRadioButton("16:9",false);
	
	
	
	
	DualWallSetupBtn = new JButton("Media Wall Duo Setup");
	DualWallSetupBtn.addActionListener(this);
	DualWallSetupBtn.setActionCommand("_dwstpbtnactstr_");
	
	// Output type buttons; they only appear on product 10, where actionPerformed turns the
	// selection into parameters 401 and 402.
	OutpfDVIRBtn = new JRadioButton("DVI",true);
	OutpfRGBRBtn = new JRadioButton("Analog RGB",false);
	OutpfComponentRBtn = new JRadioButton("Analog YPbPr",false);
	OutpfDVIRBtn.addActionListener(this);
	OutpfRGBRBtn.addActionListener(this);
	OutpfComponentRBtn.addActionListener(this);
	OutpfDVIRBtn.setActionCommand("_outpfbtnactstr_");
	OutpfRGBRBtn.setActionCommand(OutpfDVIRBtn.getActionCommand());
	OutpfComponentRBtn.setActionCommand(OutpfDVIRBtn.getActionCommand());
	
	OutpfDVIRBtn.setFocusable(false);
	OutpfRGBRBtn.setFocusable(false);
	OutpfComponentRBtn.setFocusable(false);
	
	ButtonGroup OutpfBtnGroup = new ButtonGroup();
	OutpfBtnGroup.add(OutpfDVIRBtn);
	OutpfBtnGroup.add(OutpfRGBRBtn);
	OutpfBtnGroup.add(OutpfComponentRBtn);
	
	AR43RBtn.setActionCommand("_asr43mi_");
	AR169RBtn.setActionCommand("_asr169mi_");

	// The virtual screen container is registered first, so it sees the aspect ratio change before
	// this frame stores it.
	AR43RBtn.addActionListener(pVScreenContainer);
	AR169RBtn.addActionListener(pVScreenContainer);
	AR43RBtn.addActionListener(this);
	AR169RBtn.addActionListener(this);
	
	AR43RBtn.setFocusable(false);
	AR169RBtn.setFocusable(false);

	// Create content of the container panel defined in super class
	Box tmpBox = Box.createHorizontalBox();
	
	// Header row content: the dual wall setup button and its dialog on dual wall systems, the
	// video router button on product 10, and on other products only glue before the aspect ratio
	// controls.
	if(config.fDualWall)
	{
		tmpBox.add(DualWallSetupBtn);
		tmpBox.add(Box.createHorizontalGlue());
		// Create dual wall setup dialog
		pDualWallConfig = new DualWallConfig(config.InputsPerUnit,resPath);
	}
	else if(config.ProductID == 10)
	{
		// On product 10 the controller built above is replaced by one whose changes go through
		// CmdDispatchConverter. The check box and combo listeners are attached later, so
		// they reach this replacement.
		inpctr = new InputTimingController(InpCompId,resPath,TotalInputs,CmdManager,new
								CmdDispatchConverter(),false);
		// Create video input mapping dialog
		pVideoMapper = new VideoInputMapper(resPath);
		VideoMapBtn = new JButton("Input Video Router");
		VideoMapBtn.addActionListener(this);
		VideoMapBtn.setActionCommand("_vdmapactlstr_");
		tmpBox.add(Box.createHorizontalStrut(5));
		tmpBox.add(VideoMapBtn);
		tmpBox.add(Box.createHorizontalGlue());
	}
	else tmpBox.add(Box.createHorizontalGlue());
	
	
	tmpBox.add(new JLabel("Virtual screen aspect ratio:"));
	tmpBox.add(Box.createHorizontalStrut(5));
	tmpBox.add(AR43RBtn);
	tmpBox.add(Box.createHorizontalStrut(5));
	tmpBox.add(AR169RBtn);
	
	ButtonGroup ARbg = new ButtonGroup();
	ARbg.add(AR43RBtn);
	ARbg.add(AR169RBtn);
	
	// The superclass's configuration tab content is discarded and rebuilt below.
	ConfigContainer.removeAll();
	
	// Products other than 8 and 3 get two rows above the filler: product 10 shows the output type
	// panel in row 0 and the header box in row 1 without ConfigPanel, the rest show ConfigPanel
	// then the header box. Products 8 and 3 show only the header box. DummyPanel takes weight 1.0
	// so it absorbs the spare height.
	if(config.ProductID != 8 && config.ProductID != 3)
	{
		if(config.ProductID == 10)
		{
			ConfigContainer.add(tmpBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
		      		 		  					new Insets(15,5,5,5), 0, 0));
			
			JPanel tmpPan1 = new JPanel(new FlowLayout(FlowLayout.CENTER,15,5));
			tmpPan1.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
					Color.white,new Color(148,145,140)), " Output Type "));
			tmpPan1.add(OutpfDVIRBtn);
			tmpPan1.add(OutpfRGBRBtn);
			tmpPan1.add(OutpfComponentRBtn);
			
			
			
			ConfigContainer.add(tmpPan1, new GridBagConstraints(0, 0, 1, 1, 
					1.0, 0.0, GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
	      		 		  					new Insets(5,5,0,5), 0, 0));
		
		}
		else
		{
			ConfigContainer.add(ConfigPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
		      		 		  					new Insets(2,5,0,5), 0, 0));
			ConfigContainer.add(tmpBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
		      		 		  					new Insets(5,5,5,5), 0, 0));
		}
		
		ConfigContainer.add(DummyPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, 
				GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
	   		 					new Insets(0,0,0,0), 0, 0));
	}
	else
	{
		ConfigContainer.add(tmpBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
	      		 		  					new Insets(5,5,5,5), 0, 0));
		ConfigContainer.add(DummyPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
				GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
	   		 					new Insets(0,0,0,0), 0, 0));
	}
	ConfigContainer.validate();
	
	RDAPswField = new JPasswordField();
	
	Dimension fldDim = new Dimension(140,21);
	RDAPswField.setMinimumSize(fldDim);
	RDAPswField.setPreferredSize(fldDim);
	RDAPswField.setMaximumSize(fldDim);
	RDAPswField.setHorizontalAlignment(JTextField.RIGHT);
	RDAPswField.addActionListener(this);
	// RDA_PASSBOX_EDIT_CMD is declared further down; as a static final String it is available
	// here.
	RDAPswField.setActionCommand(RDA_PASSBOX_EDIT_CMD);
	// Focus loss sends the same command as Enter, so a typed password is applied even if Enter is
	// never pressed.
	RDAPswField.addFocusListener(new PswBoxFocusHandler());
	RDAPBEEnableChckBox = new JCheckBox("Enable encryption");
	RDAPBEEnableChckBox.addActionListener(this);
	RDAPBEEnableChckBox.setActionCommand("_rdapbechkbx_");	
	RDAEnableChckBox = new JCheckBox("Enable remote desktop");
	RDAEnableChckBox.addActionListener(this);
	RDAEnableChckBox.setActionCommand("_rdaenblchkbx_");
	RDADVIRbtn = new JRadioButton("DVI",false);
	RDARGBRbtn = new JRadioButton("RGB",true);
	VDManagerButton = new JButton("Virtual Desktop");
	RdaInpSelBGroup.add(RDADVIRbtn);
	RdaInpSelBGroup.add(RDARGBRbtn);
	RDADVIRbtn.addActionListener(this);
	RDARGBRbtn.addActionListener(this);
	VDManagerButton.addActionListener(this);
	RDADVIRbtn.setActionCommand("_rdaimptyprdbtn_");
	RDARGBRbtn.setActionCommand(RDADVIRbtn.getActionCommand());
	VDManagerButton.setActionCommand("_vdmngrbtn_");
	RDAIPField = new JTextField();
	RDAIPField.addActionListener(this);
	// The address field reuses the enable check box command, so actionPerformed handles both in
	// the one branch.
	RDAIPField.setActionCommand(RDAEnableChckBox.getActionCommand());
	RDAIPField.addFocusListener(new IPBoxFocusHandler());
	
	GetWindowsRDABtn = new JButton("RDA for Windows");
	GetWindowsRDABtn.addActionListener(this);
	GetWindowsRDABtn.setActionCommand("_rdsgetwinrdabtn_");
	GetLinuxRDABtn = new JButton("RDA for Linux");
	GetLinuxRDABtn.addActionListener(this);
	GetLinuxRDABtn.setActionCommand("_rdsgetlnxrdabtn_");
	
	
	
	
	
	RDAConTestBtn = new JButton("Validate Connection");
	RDAConTestBtn.addActionListener(this);
	RDAConTestBtn.setActionCommand("_cnctstbtn_");
	RDASelBtn = new JToggleButton();
	// Needs SelBtnImages filled, since initSelButton reads its first entry.
	initSelButton(RDASelBtn);
	RDAStatusArea = new JTextArea();
	// Matching the content pane background makes the read-only text area look like part of the
	// panel.
	RDAStatusArea.setBackground(this.getContentPane().getBackground());
	RDAStatusArea.setEditable(false);
	RDAStatusArea.setLineWrap(true);
	RDAStatusArea.setWrapStyleWord(true);
	RDAStatusArea.setForeground(new Color(0,0,164));
	RDAStatusArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
	
	RDAIPField.setPreferredSize(new Dimension(120,21));
	RDAIPField.setMinimumSize(RDAIPField.getPreferredSize());
	RDAIPField.setMaximumSize(RDAIPField.getPreferredSize());
	RDAIPField.setHorizontalAlignment(JTextField.RIGHT);
	RDAConTestBtn.setMargin(new Insets(2,5,2,5));
	
	Box tmpBox1 = Box.createHorizontalBox();
	tmpBox1.add(new JLabel("Selected Window: "));
	tmpBox1.add(RDASelBtn);
	tmpBox1.add(RDARGBRbtn);
	tmpBox1.add(RDADVIRbtn);
	
	tmpBox1.add(Box.createHorizontalGlue());
	tmpBox1.add(new JLabel("IP address: "));
	tmpBox1.add(RDAIPField);
	
	
	// Rows of the remote desktop panel: 0 the window selection, slot buttons and address, 1 the
	// enable box and virtual desktop button, 2 the status area with 50 pixels of extra height, 3
	// the test button at the left.
	JPanel RDPfPanel = new JPanel(new GridBagLayout());
	RDPfPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
			Color.white,new Color(148,145,140)), " Remote desktop computer "));
	
	Box tmpBox2 = Box.createHorizontalBox();
	tmpBox2.add(RDAEnableChckBox);
	tmpBox2.add(Box.createHorizontalGlue());
	tmpBox2.add(VDManagerButton);
	
	RDPfPanel.add(tmpBox1, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, 
			GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
			new Insets(0,5,5,5), 0, 0));
	
	RDPfPanel.add(tmpBox2, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, 
			GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
			new Insets(0,5,0,5), 0, 0));
	RDPfPanel.add(new JScrollPane(RDAStatusArea,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), new GridBagConstraints(0, 2, 2, 1, 
			1.0, 0.0, GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
			new Insets(5,5,5,5), 0, 50));
	RDPfPanel.add(RDAConTestBtn, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
			GridBagConstraints.WEST,GridBagConstraints.NONE, 
			new Insets(10,5,10,5), 0, 0));

	
	JPanel RDManPasPnl = new JPanel(new GridBagLayout());
	RDManPasPnl.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
			Color.white,new Color(148,145,140)), " Password based encryption "));
	
	
	JLabel lbl7 = new JLabel("The same password must be used on all remote desktop computers");
	Color lblColor = Color.gray;
	lbl7.setForeground(lblColor);
	
	RDManPasPnl.add(RDAPBEEnableChckBox,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
			GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
			new Insets(5,5,5,5), 0, 0));
	RDManPasPnl.add(new JPanel(),new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
			GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
			new Insets(5,5,5,5), 0, 0));
	
	RDManPasPnl.add(new JLabel("Enter password:"),new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
			GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
			new Insets(5,5,5,2), 0, 0));
	RDManPasPnl.add(RDAPswField,new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, 
			GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
			new Insets(5,2,5,5), 0, 0));
	
	RDManPasPnl.add(lbl7,new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0, 
			GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
			new Insets(2, 5, 5, 5), 0, 0));
	
	
	JPanel InstrPnl = new JPanel(new GridBagLayout());
	InstrPnl.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
			Color.white,new Color(148,145,140)), " Download Remote Desktop Agent "));
	
	JLabel lbl1 = new JLabel("To obtain a copy of the Remote Desktop Agent for your operating system ");
	JLabel lbl1a = new JLabel("press the corresponding button below to save it to a desired location");
	lbl1.setForeground(lblColor);
	lbl1a.setForeground(lblColor);
	
	InstrPnl.add(lbl1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
			GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
			new Insets(3,5,0,5), 0, 0));
	
	InstrPnl.add(lbl1a, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
			GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
			new Insets(0,5,0,5), 0, 0));
	
	JPanel buttonPnl = new JPanel(new FlowLayout(FlowLayout.RIGHT,10,5));
	// Each download button is shown only if the configuration reports its platform; with neither,
	// the Remote Desktop tab is not added at all.
	if(config.IsKVMforWindowsAvailable())
		buttonPnl.add(GetWindowsRDABtn); 
	if(config.IsKVMforLinuxAvailable())
		buttonPnl.add(GetLinuxRDABtn);
	
	InstrPnl.add(buttonPnl, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 
			GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
			new Insets(5,5,5,0), 0, 0));
	
	JPanel RDAPanel = new JPanel(new GridBagLayout());
	RDAPanel.add(RDPfPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
			GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
			new Insets(3,4,0,4), 0, 0));
	RDAPanel.add(RDManPasPnl, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
			GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
			new Insets(4,4,4,4), 0, 0));
	
	RDAPanel.add(InstrPnl, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 
			GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
			new Insets(1,4,4,4), 0, 0));
	
	RDAPanel.add(new JPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, 
			GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
	      		 	new Insets(0, 0, 0, 0), 0, 0));
	
	SelBtn = new JToggleButton();
	
	FieldRvrChckBox = new JCheckBox("Field reverse");
	IntrlModeBox = new JComboBox(new String[] {"MOTION","STATIC"});
	
	FieldRvrChckBox.setActionCommand("_fldrvrschbx_");
	IntrlModeBox.setActionCommand("_intrlmdbx_");
	// Attached here, after the possible product 10 replacement, so the events reach the controller
	// that is actually shown.
	FieldRvrChckBox.addActionListener(inpctr);
	IntrlModeBox.addActionListener(inpctr);
	
	JPanel InputPanel = new JPanel(new GridBagLayout());
	
	// Panels owned by inpctr; they are placed in this frame's Input Timing tab and registered with
	// the access manager below.
	JPanel UPPPanel = inpctr.GetTimingContainer();
	JPanel UPPrevPanel = inpctr.GetTimingListContainer();
	
	
	
	UPPPanel.setPreferredSize(new Dimension(450,230));
	UPPPanel.setMinimumSize(UPPPanel.getPreferredSize());
	
	Box InputTimingControl = Box.createHorizontalBox();
	InputTimingControl.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
			Color.white,new Color(148,145,140)), " Deinterlace Control "));
	
	InputTimingControl.add(Box.createHorizontalStrut(3));
	InputTimingControl.add(FieldRvrChckBox);
	InputTimingControl.add(Box.createHorizontalGlue());
	
	JPanel IntrlModePnl = new JPanel(new FlowLayout(FlowLayout.RIGHT,3,0));
	IntrlModePnl.add(new JLabel("Mode:"),null);
	IntrlModePnl.add(IntrlModeBox,null);
	
	InputTimingControl.add(IntrlModePnl);
	
	initSelButton(SelBtn);
	Box lowerBox = Box.createHorizontalBox();
	
	// Product 10 lists 12 sources, four per type, at index d*4+s: d=1, s=2 gives index 6, "DVI 3".
	// The box goes in row 0 above the timing panels, and neither the deinterlace controls nor
	// SelBtn are placed on this tab.
	if(config.ProductID == 10)
	{
		String[] InputBoxItem = new String[12];
		String[] InpNames = new String[] {"RGB","DVI","YPBPR"};
		
		int gindex = 0;
		for(int d = 0; d<InpNames.length; d++)
			for(int s = 0; s < 4;s++)
			InputBoxItem[gindex++] = new String(InpNames[d]+" "+(s+1));
		
		
		InputSrcBox = new JComboBox(InputBoxItem);
		
		InputSrcBox.setPreferredSize(new Dimension(125,21));
		InputSrcBox.setMinimumSize(InputSrcBox.getPreferredSize());
		InputSrcBox.setMaximumSize(InputSrcBox.getPreferredSize());
		
		InputSrcBox.setFont(InputSrcBox.getFont().deriveFont(Font.BOLD));
		InputSrcBox.addActionListener(this);
		InputSrcBox.setActionCommand("_inpsrcboxactstr_");
		
		lowerBox.add(Box.createHorizontalGlue());
		lowerBox.add(new JLabel("Select input: "));
		lowerBox.add(InputSrcBox);
		lowerBox.add(Box.createHorizontalStrut(4));
		
		InputPanel.add(UPPPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
				new Insets(0,4,0,4), 0, 0));
		InputPanel.add(UPPrevPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
				new Insets(0,4,0,4), 0, 0));
		InputPanel.add(lowerBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
				new Insets(10,4,3,4), 0, 0));
	}
	else
	{
		// Other products put the timing panels first and the deinterlace controls with the
		// selection button in row 2.
		lowerBox.add(InputTimingControl);
		lowerBox.add(Box.createHorizontalGlue());
		lowerBox.add(new JLabel("Selected Window: "));
		lowerBox.add(SelBtn);
		InputPanel.add(UPPPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
				new Insets(0,4,0,4), 0, 0));
		InputPanel.add(UPPrevPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
				new Insets(0,4,0,4), 0, 0));
		InputPanel.add(lowerBox, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
				new Insets(0,4,0,4), 0, 0));
	}
	
	
	
	// Filler row with weight 1.0 and 440 by 10 pixels of padding, keeping the tab's minimum width
	// and pushing the rows to the top.
	InputPanel.add(new JPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, 
			GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
	      		 	new Insets(0, 0, 0, 0), 440, 10));
	
	// Add tabs to the tabbed pane in required order
	SettingsTabPane.removeAll();
	SettingsTabPane.addTab("Configuration", ConfigContainer);
	
	
	SettingsTabPane.addTab("Input Timing", InputPanel);
	SettingsTabPane.addTab("Output Timing", OutputContainer);
	
	if(!config.fDualWall)
		SettingsTabPane.addTab("System", SystemContainer);
	
	if(config.IsKVMforWindowsAvailable() || config.IsKVMforLinuxAvailable())
	{
		if(!config.fDualWall)
			SettingsTabPane.addTab("Remote Desktop", RDAPanel);
	}
	
	if(!config.fDualWall)
		SettingsTabPane.addTab("Administrator", usmAgent);
	
	// Minimum, preferred and maximum are the same 460 by 400, so the tab pane keeps one size.
	SettingsTabPane.setMinimumSize(new Dimension(460,400));
	SettingsTabPane.setPreferredSize(SettingsTabPane.getMinimumSize());
	SettingsTabPane.setMaximumSize(SettingsTabPane.getMinimumSize());
	
	this.getContentPane().validate();
	
	// Registration is skipped when no access manager is given; the deinterlace box is registered
	// even on product 10, where it is not placed.
	if(pAccessManager != null)
	{
		pAccessManager.RegisterComponent(AccessManager.SETUP_WALLCONFIG_PANEL,
				ConfigPanel);
		pAccessManager.RegisterComponent(AccessManager.SETUP_INPUTTIMING_PANEL,
																				 UPPPanel);
		pAccessManager.RegisterComponent(AccessManager.SETUP_INPUTLIST_PANEL,
																				 UPPrevPanel);
		pAccessManager.RegisterComponent(AccessManager.SETUP_OUTPUTTIMING_MAIN_PANEL,
																				 OutputTimingMainPanel);
		pAccessManager.RegisterComponent(AccessManager.SETUP_OUTPUTTIMING_EXT_PANEL,
				OutputTimingSyncPanel);
		pAccessManager.RegisterComponent(AccessManager.SETUP_OUTPUTLIST_PANEL,
																				 OutputTListPanel);
		pAccessManager.RegisterComponent(AccessManager.SETUP_INTERACTIVE_PANEL,
																				 IntrAdjPanel);
		pAccessManager.RegisterComponent(AccessManager.SETUP_NETWORK_PANEL,
																				 NetSetContainer);	
		pAccessManager.RegisterComponent(AccessManager.SETUP_SERPORT_PANEL,
																				 SerPortContainer);
		pAccessManager.RegisterComponent(AccessManager.SETUP_DEINTERLACE_PANEL,
				InputTimingControl);
	}
	
	
}

	
/**
 * The selection panel is hidden before the frame itself, so it does not stay on screen alone.
 */
public void setVisible(boolean visible)
{
	
	if(!visible && selWinFrame != null)
		// Selection window should always be hidden when super class frame is unvisible
		selWinFrame.HideSelPanel();
	super.setVisible(visible);
}

/**
 * Delegates to AdvancedMediaWall with this frame's product configuration and command manager.
 */
public Dimension GetOutputResolution()
{
	return AdvancedMediaWall.GetOutputResolution(ProdConfig,pCmdManager);
	
}


/**
 * Sets normal, pressed and selected icons to the first image, so the button looks the same in
 * every state until SetCurrentWindow changes them; the width is the icon width plus 3 pixels.
 * Needs at least one image.
 */
private void initSelButton(JToggleButton button)
{
	button.addActionListener(this);
	button.setActionCommand(WEXT_SEL_BTN_CMD);
	button.setMargin(new Insets(0,0,0,0));
	button.setFocusable(false);
	button.setContentAreaFilled(false);
	button.setIcon(SelBtnImages[0]);
	button.setPressedIcon(SelBtnImages[0]);
	button.setSelectedIcon(SelBtnImages[0]);
	button.setBorderPainted(false);
	button.setPreferredSize(new Dimension(SelBtnImages[0].getIconWidth()+3,
			SelBtnImages[0].getIconHeight()));
	button.setMinimumSize(button.getPreferredSize());
}

/**
 * Stores both objects and at once pushes every stored remote desktop address into the new handler.
 */
public void SetRDAHandler(RemoteDesktopHandler pRDAIn,KvMVirtualDesktopManager vdManager)
{
	vdMgr = vdManager;
	pRDAHandler = pRDAIn;
	
	applyRDAComputerWindows();
}

/**
 * First removes VD1, VD2 and so on, stopping at the first key whose value is empty, then writes
 * VD1 to VDn from the array. Each value is "address_enabled_RC_" followed by one "RC" plus D or R
 * plus window and "_" per layout entry. For address A, enabled, 2 rows by 3 columns and one entry
 * {4,1,2,-,-,1} the value is "A_1_23_12D4_".
 */
private void saveVDConfigurations(VirtualDesktopConfiguration [] configs)
{
	int c = 1;
	while(pWCPStorage.GetProperty("VD"+c).length() != 0)
	{
		pWCPStorage.RemoveProperty("VD"+c);
		c++;
	}
	for(int d = 0; d < configs.length; d++)
	{
		String confValStr = configs[d].IpAddrStr+"_";
		if(configs[d].IsEnabled)confValStr += "1_";
		else confValStr +="0_";
		
		// Rows and columns are packed as tens and units: 2 rows and 3 columns give 23.
		confValStr += String.valueOf(configs[d].RowCount*10+
				configs[d].ColumnCount)+"_";
		for(int l = 0; l < configs[d].DesktopLayout.length;l++)
		{
			confValStr +=String.valueOf(configs[d].DesktopLayout[l][1]*10+
					configs[d].DesktopLayout[l][2]);
			// Layout column 5 picks the letter: 1 writes D, anything else R, followed by the
			// window number from column 0.
			if(configs[d].DesktopLayout[l][5] == 1)
				confValStr +="D"+configs[d].DesktopLayout[l][0]+"_";
			else
				confValStr +="R"+configs[d].DesktopLayout[l][0]+"_";
		}
		// Store
		pWCPStorage.SetProperty("VD"+(d+1), confValStr);
		
	}
}

/**
 * Walks slot 0 then slot 1 of windows 1 to TotalInputs and reads "flag_address" from storage. Only
 * values with exactly two tokens and a flag other than "0" are applied, and only if the address
 * parses and a handler is set; disabled or malformed entries are skipped without resetting the
 * window.
 */
private void applyRDAComputerWindows()
{
	if(pWCPStorage != null)
	{
		
	
	for(int r = 0; r <= 1; r++)
	for(int c = 1; c <= TotalInputs; c++)
	{
		String ipConf = pWCPStorage.RDAGetAddress(c, r);
		if(ipConf != null)
		{
			StringTokenizer strtk = new StringTokenizer(ipConf,"_");
			if(strtk.countTokens() == 2)
			{
				if(!strtk.nextToken().equals("0"))
				{
					// IP address is enabled
					String ipStr = TCmdProcessor.IPAddressParser(strtk.nextToken());
					if(ipStr != null && pRDAHandler != null)
						pRDAHandler.SetComputerWindow(c, r, ipStr);
				}
			}
		}
	}
	}
}

/**
 * Every event reaches the superclass first. Each branch below ends with return, so at most one
 * branch handles a command and the order of the tests decides which.
 */
public void actionPerformed(String command, Object source)
{
	
	super.actionPerformed(command, source);
	
	// The virtual desktop configurations are read after the dialog call returns, and every layout
	// entry of every enabled desktop is stored as an enabled address for its window (column 0) and
	// slot (column 5). The layouts are then saved, re-applied to the handler and shown again.
	if(command.equals(VDManagerButton.getActionCommand()))
	{
		vdMgr.ShowSetupDialog(this);
		VirtualDesktopConfiguration[] vdConf = vdMgr.GetVDConfigurations();
		
	for(int b = 0; b < vdConf.length; b++)
		if(vdConf[b].IsEnabled)
		for(int c = 0; c < vdConf[b].DesktopLayout.length; c++)
		{
			pWCPStorage.RDASetAddress(vdConf[b].DesktopLayout[c][0],
					vdConf[b].DesktopLayout[c][5], vdConf[b].IpAddrStr
					, true);
		}
		
		saveVDConfigurations(vdConf);
		applyRDAComputerWindows();
		
		UpdateDisplayedRDAInfo();
		return;
	}
	
	// The product test comes first, so the output buttons' command is only compared on product 10.
	// DVI sends parameter 401 "DVI"; otherwise 401 "ANALOG" is followed by 402 "RGB" or "YPBPR".
	if(ProdConfig.ProductID == 10 &&
			   command.equals(OutpfDVIRBtn.getActionCommand()))
	{
		if(OutpfDVIRBtn.isSelected())
			pParamChangeListener.ParameterChanged(CompID,
					-1, 401, "DVI");
		else
		{
			pParamChangeListener.ParameterChanged(CompID,
					-1, 401, "ANALOG");
			if(OutpfRGBRBtn.isSelected())
				 pParamChangeListener.ParameterChanged(CompID,
						 -1, 402, "RGB");
			 else
				 pParamChangeListener.ParameterChanged(CompID,
					 	-1, 402, "YPBPR");
		}
		
		return;
	}
	
	// Input source selection
	if(ProdConfig.ProductID == 10 &&
			   command.equals(InputSrcBox.getActionCommand()))
	{
		boolean fInWall = false;
		//String is of the following format: "RGB 1" or "DVI 2" etc
		StringTokenizer tok = new StringTokenizer((String)InputSrcBox.getSelectedItem()," ");
		
		String Intype = tok.nextToken();
		// Items come from the constructor's list, so each has exactly two tokens and the second is
		// a number.
		int SourceNum = Integer.parseInt(tok.nextToken());
		
		// Convert Intype to the integer index as suggested by XLS
		int InCode = CmnCmdManager.GetXLSInputIndex(Intype, SourceNum);
		
		// The interactive panel is enabled only if some window on the wall shows the selected
		// source, compared through the same XLS index.
		for(int c = 1; c <= ProdConfig.TotalWindows; c++)
		if(InCode == CmnCmdManager.GetXLSInputIndex(pCmdManager.GetWindowPropertyStr(c,
					"WINPROP_SIGNAL_SOURCE_TYPE"), 
					pCmdManager.GetWindowProperty(c,
							"WINPROP_SIGNAL_SOURCE_NUM")))
			{
			fInWall = true;
			break;
			}
		
		inpctr.SetInterPanelEnabled(fInWall);
		
		inpctr.LoadXLSInputControls(Intype, SourceNum);
		
		return;
	}
	
	
	// VideoMapBtn, like InputSrcBox, exists only on product 10, so the product test must come
	// first.
	if(ProdConfig.ProductID == 10 && command.equals(VideoMapBtn.
														getActionCommand()))
	{
		videoMapInProgress = true;
		
		// A null map means nothing is applied; otherwise a 320 by 90 wait window is centred over
		// this frame and VideoMapUpdater applies the map on its own thread and closes the window.
		Point[] map = pVideoMapper.ShowSetupDialog(this,true);
		if(map != null)
		{
			JWindow msgWindow = new JWindow(this);
			// Show the wait message while the map is applied
			Box iBox = Box.createHorizontalBox();
			iBox.add(Box.createHorizontalGlue());
			iBox.add(new JLabel("Please wait while changes are applied..."));
			iBox.add(Box.createHorizontalGlue());
			
			iBox.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5),
					BorderFactory.createEtchedBorder(Color.WHITE,
					new Color(142, 142, 142))));
			
			msgWindow.getContentPane().add(iBox,"Center");
			
			msgWindow.setSize(320,90);
			ForteMediaWall.CenterFrame(msgWindow,this);
			msgWindow.setVisible(true);
			
			new VideoMapUpdater(map,msgWindow);
		}
		
		videoMapInProgress = false;
		return;
	}
	
	
	// The dialog is seeded with the current binding map and its value is kept for comparison. Only
	// result 0 with a changed binding rewrites INPUT_BINDING_MAP in dualcfg.txt; both success and
	// any error end the process, with exit status 0 and 1.
	if(command.equals(DualWallSetupBtn.getActionCommand()))
	{
		// Apply general control configuration to DualWalls setup dialog
		pDualWallConfig.SetWindowBinding(ProdConfig.InputBindingMap);
		int oBnd = pDualWallConfig.GetWindowBinding();
		int res = pDualWallConfig.ShowSetupDialog();
		if(res == 0)
		{
			int bnd = pDualWallConfig.GetWindowBinding();
			if(bnd != oBnd)
			{
				try
				{
					Properties ConfSt = new Properties();
					// The file is loaded before it is rewritten, so its other properties are kept;
					// if it cannot be read, the catch below ends the process.
					ConfSt.load( new FileInputStream( "dualcfg.txt" ) );
					ConfSt.setProperty("INPUT_BINDING_MAP",String.valueOf(bnd));
					FileOutputStream cfgOutput = new FileOutputStream( "dualcfg.txt" );

					ConfSt.store(cfgOutput,"Dual wall settings");
					cfgOutput.close();
				
					JOptionPane.showMessageDialog(this, "The Media Wall Duo window line-up has been changed, control panel must be restarted.\n Press \"OK\" to close control panel",
							"Media Wall Duo", JOptionPane.INFORMATION_MESSAGE);
					System.exit(0);
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(this, "Error occured when trying to update the config file, reason: "+e.getMessage()+"\nControl panel will exit",
							"Dual Wall Setup", JOptionPane.INFORMATION_MESSAGE);
					System.exit(1);
				}
			}
		}
			return;
				
	}
	
	// Storage is optional; without it the choice reaches only the virtual screen container.
	if(command.equals(AR43RBtn.getActionCommand()) ||
			command.equals(AR169RBtn.getActionCommand()))
	{
		if(pWCPStorage != null)
		{
			String newVSARValue = "43";
			if(AR169RBtn.isSelected())newVSARValue = "169";
			
			pWCPStorage.SetProperty("VSAR", newVSARValue);
		}
		
		return;
	}
	
	// The button's new state decides: selected shows the selection panel beside this frame,
	// deselected hides it.
	if(command.equals(WEXT_SEL_BTN_CMD))
	{
		JToggleButton button = (JToggleButton)source;
		if(selWinFrame != null)
		{
			if(!button.isSelected())
				selWinFrame.HideSelPanel();
			else
				selWinFrame.ShowSelPanel(this);
				
		}
		return;
	}
	
	// Cancelling the folder dialog does nothing. Otherwise the bundled resource is written as
	// rgb.tgz into the chosen folder, and any failure is shown as a warning with the exception
	// message.
	if(command.equals(GetLinuxRDABtn.getActionCommand()))
	{
		try
		{
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setDialogTitle(" Select folder to save files to");
		if(fc.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION)
		{
			String slash = File.separator;
			String destFolder = fc.getSelectedFile().getPath();
			File rgbDstFile = new File(destFolder+slash+"rgb.tgz");
			FileOutputStream resStream = new FileOutputStream(rgbDstFile);
			
			resStream.write(
					ResourceManager.GetResource("resources/utilities/",rgbDstFile.getName()));
			resStream.flush();
			resStream.close();
			JOptionPane.showMessageDialog(this,
					"The following file has been saved to "+destFolder+"\n"+rgbDstFile.getName(),
						"Get Remote Desktop Agent", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	catch(Exception e)
	{
		JOptionPane.showMessageDialog(this,
				"An error has occurred while trying to save the files.\n"+e.getMessage(),
			"Get Remote Desktop Agent", JOptionPane.WARNING_MESSAGE);		
	}
		return;
	}
	
	// Same flow as the Linux download but writes two resources, rda.exe and then rdacfg.txt; if
	// the second write fails, the first file remains.
	if(command.equals(GetWindowsRDABtn.getActionCommand()))
	{
		try
		{
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setDialogTitle(" Select folder to save files to");
		if(fc.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION)
		{
			String slash = File.separator;
			String destFolder = fc.getSelectedFile().getPath();
			File rdaDstFile = new File(destFolder+slash+"rda.exe");
			FileOutputStream resStream = new FileOutputStream(rdaDstFile);
			
			resStream.write(
					ResourceManager.GetResource("resources/utilities/",rdaDstFile.getName()));
			resStream.flush();
			resStream.close();
			
			File rdaCfgFile = new File(destFolder+slash+"rdacfg.txt");
			resStream = new FileOutputStream(rdaCfgFile);
			resStream.write(
					ResourceManager.GetResource("resources/utilities/",rdaCfgFile.getName()));
			resStream.flush();
			resStream.close();
			
			JOptionPane.showMessageDialog(this,
					"The following files have been saved to "+destFolder+"\n"+rdaDstFile.getName()+"\n"+rdaCfgFile.getName(),
						"Get Remote Desktop Agent", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	catch(Exception e)
	{
		JOptionPane.showMessageDialog(this,
				"An error has occurred while trying to save the files.\n"+e.getMessage(),
			"Get Remote Desktop Agent", JOptionPane.WARNING_MESSAGE);		
	}
		return;
	}
	
	// An empty password clears the handler's password and unchecks and disables encryption. A
	// non-empty one is passed on, and if the handler still reports no password, the encryption box
	// is unchecked. Without a handler nothing changes.
	if(command.equals(RDA_PASSBOX_EDIT_CMD))
	{
		char[] passWordBuff = RDAPswField.getPassword();
		if(passWordBuff.length == 0)
		{
		// Password cleared = reset
		if(pRDAHandler != null)
		{
		pRDAHandler.ClearPassword();
		RDAPBEEnableChckBox.setSelected(false);
		pRDAHandler.SetEncryptionEnabled(false);
		}
		}
		else
		{
		if(pRDAHandler != null)
		{
			pRDAHandler.SetAgentPassword(passWordBuff);
			if(!pRDAHandler.IsPasswordSet())
				RDAPBEEnableChckBox.setSelected(false);
		}
		}
		
		return;
	}
	
	// Encryption can be switched on only once a password is set; otherwise the box is unchecked
	// again and a warning is shown.
	if(command.equals(RDAPBEEnableChckBox.getActionCommand()))
	{
		if(pRDAHandler != null)
		{
		if(RDAPBEEnableChckBox.isSelected())
		{
			if(!pRDAHandler.IsPasswordSet()){
			RDAPBEEnableChckBox.setSelected(false);
			JOptionPane.showMessageDialog(this,
					"Password is not set. Enter the password first",
					"Encryption", JOptionPane.WARNING_MESSAGE);
			}else pRDAHandler.SetEncryptionEnabled(true);
		}
		else pRDAHandler.SetEncryptionEnabled(false);
		}
		return;
	}
	
	// Switching the slot redisplays the stored address and enable state for the other slot.
	if(command.equals(RDADVIRbtn.getActionCommand()))
	{
		UpdateDisplayedRDAInfo();
		return;
	}
	
	
	
	// Also reached on Enter or focus loss in the address field. An invalid address warns, unchecks
	// the box and stores nothing. An empty address unchecks the box but still falls through, so it
	// is stored disabled and the window is set back to standard.
	if(RDAEnableChckBox.getActionCommand().equals(command))
	{
		if(pRDAHandler != null)
		{
		String rdaAddrStr = RDAIPField.getText();
		if(rdaAddrStr.equals(""))
		{
			RDAEnableChckBox.setSelected(false);
			RDAStatusArea.setText(null);
		}
		else if(TCmdProcessor.IPAddressParser(rdaAddrStr) == null)
		{
			JOptionPane.showMessageDialog(this,
					INVALID_IP_MSG,
					" Invalid IP address",JOptionPane.WARNING_MESSAGE);
			RDAEnableChckBox.setSelected(false);
			return;
		}
		// Slot 1 for DVI, 0 for RGB, as in UpdateDisplayedRDAInfo and applyRDAComputerWindows.
		int wTp = 0;
		if(RDADVIRbtn.isSelected())wTp = 1;
		
		pRDAHandler.SetComputerWindow(CurrentInput, wTp,
				rdaAddrStr);
		if(pWCPStorage != null)
			pWCPStorage.RDASetAddress(CurrentInput, wTp,
					rdaAddrStr, RDAEnableChckBox.isSelected());
		
		// An unchecked box turns the window back to standard after the address was stored as
		// disabled.
		if(!RDAEnableChckBox.isSelected())
		{
			pRDAHandler.SetStandardWindow(CurrentInput, wTp);
		}
		
		RDAConTestBtn.requestFocus();
		}
		return;
	}
	
	// Returns before the wait cursor is set if the address is invalid. A missing RDA_PBE value is
	// thrown on purpose, and any other failure also ends in the catch, which appends "Connection
	// failed."; the cursor is reset after the catch in both cases.
	if(command.equals(RDAConTestBtn.getActionCommand()))
	{
		if(pRDAHandler != null)
		{
		
		String rdaAddrStr = RDAIPField.getText();
		RDAStatusArea.setText(null);
		
		if(TCmdProcessor.IPAddressParser(rdaAddrStr) == null)
		{
			JOptionPane.showMessageDialog(this,
					INVALID_IP_MSG,
					" Invalid IP address",JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		try
		{
		Properties tProps = pRDAHandler.ObtainRDAInfo(rdaAddrStr);
		RDAStatusArea.setText(tProps.getProperty("RDA_VERSION")+'\n');
		
		if(tProps.getProperty("RDA_CONNECTION_ACCEPTED").equals(
				"YES"))
		{
		RDAStatusArea.append("Computer name: "+tProps.getProperty(
				"RDA_COMPUTER_NAME"));
		
		// Check if encryption is enabled by the RDA
		String encStr = tProps.getProperty("RDA_PBE");
		if(encStr == null) throw new Exception();
		
		// Four cases: agent on and local off or agent off and local on each give a notice and
		// clear the status; both on runs RDAGetInfo with encryption, and a reply starting with
		// "Error" means the password is wrong; both off adds nothing.
		if(encStr.equals("ON"))
		{
			// Agent requires encryption
			if(!pRDAHandler.IsEncryptionEnabled())
			{
				// This is only informative message
				RDAStatusArea.setText(null);
				JOptionPane.showMessageDialog(this,
						rdaAgentLabel()+"requires encryption. \nEncryption currently is disabled",
					" Validate connection",JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				// Check password
				String pswResp = pRDAHandler.ExecuteCommand(rdaAddrStr,
						"RDAGetInfo", true);
				if(pswResp.startsWith("Error"))
				{
					RDAStatusArea.setText(null);
					JOptionPane.showMessageDialog(this,
							rdaAgentLabel()+".\nPassword is invalid",
					"Validate connection", JOptionPane.WARNING_MESSAGE );
				}
				else
				{
					JOptionPane.showMessageDialog(this,
							rdaAgentLabel()+"\nPassword appears to be correct",
					"Validate connection", JOptionPane.INFORMATION_MESSAGE );
				}
			}
		}
		else
		{
			// This means encryption is off on the agent
			if(pRDAHandler.IsEncryptionEnabled())
			{
				RDAStatusArea.setText(null);
				JOptionPane.showMessageDialog(this,
						rdaAgentLabel()+"does not require encryption. \nEncryption currently is enabled",
					" Validate connection",JOptionPane.INFORMATION_MESSAGE);
			}
		}
		
		}
		else
		{
		RDAStatusArea.append("Connection from this IP address is denied by "+
							"Remote Desktop Agent");	
		}
		}
		catch(Exception e)
		{
		RDAStatusArea.append("Connection failed.");	
		}
		
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		}
		return;
	}
	
}

/**
 * Uses the controller's current input and the slot buttons: window 3 with DVI selected gives
 * "Remote desktop agent on input 3 DVI ", and the trailing space joins the text that follows.
 */
private String rdaAgentLabel()
{
	String ms = "Remote desktop agent on input "+this.GetCurrentWindow();
	if(RDADVIRbtn.isSelected())ms += " DVI ";
	else ms += " RGB ";
	return ms;
}

private static final String INVALID_IP_MSG = "The IP address does not seem to be valid";
private static final String RDA_PASSBOX_EDIT_CMD = "_rdapassboxedit_";

/**
 * The implementation of super class method
 * @see wallview.MiloSetupControlFrame#SystemRebootDialog(java.awt.Component)
 */
public void SystemRebootDialog(Component c)
{
	JOptionPane.showMessageDialog(c, "The system must be restarted for the changes to take effect\n"+
				"Press OK now to reboot the unit and to close control panel application",
				" Restart Warning",JOptionPane.WARNING_MESSAGE);
	pParamChangeListener.ParameterChanged(CompID, -1, 603, "");
	pCmdManager.GetCmdProcessor().SetCommEnabled(false);
	System.exit(0);
}


/**
 * On product 10 the window number is first replaced by its XLS input index, and that index is used
 * to look up INPPROP_NUMBER. The superclass receives the output number instead of a window.
 */
public void SetTimingList(String[] timingList,int window)
{
	if(ProdConfig.ProductID == 10)
	{
		window = CmnCmdManager.GetXLSInputIndex(pCmdManager.GetWindowPropertyStr(window, 
			"WINPROP_SIGNAL_SOURCE_TYPE"),
			pCmdManager.GetWindowProperty(window, 
					"WINPROP_SIGNAL_SOURCE_NUM"));
	}
	
	super.SetTimingList(timingList,pCmdManager.GetOutputProperty("OUTPROP_NUMBER"));
	inpctr.SetTimingList(timingList,pCmdManager.GetInputProperty(window,
			"INPPROP_NUMBER"));
}

/**
 * Reads the controller's current input rather than CurrentInput; SetCurrentWindow keeps the two
 * equal.
 */
public int GetCurrentWindow()
{
	return inpctr.GetCurrentInput();
}

/**
 * Numbers outside 1 to TotalInputs are ignored, such as 0 or TotalInputs+1. A valid window n also
 * selects image n-1 on both selection buttons.
 */
public void SetCurrentWindow(int wind)
{
	if(wind > 0 && wind <= TotalInputs)
	{
		CurrentInput = wind;
		if(selWinFrame != null)
			selWinFrame.SetCurrentWindow(CurrentInput);
		inpctr.SetCurrentInput(wind);
		
		// Builds an item such as "DVI 2"; a string that matches no item in this non-editable box
		// leaves the selection unchanged.
		if(ProdConfig.ProductID == 10)
			InputSrcBox.setSelectedItem(pCmdManager.GetWindowPropertyStr(CurrentInput, 
					"WINPROP_SIGNAL_SOURCE_TYPE")+" "+pCmdManager.
					GetWindowPropertyStr(CurrentInput, "WINPROP_SIGNAL_SOURCE_NUM"));
	
		UpdateDisplayedRDAInfo();
			
		
		if(SelBtn != null)
			{
			SelBtn.setIcon(SelBtnImages[wind-1]);
			SelBtn.setPressedIcon(SelBtnImages[wind-1]);
			SelBtn.setSelectedIcon(SelBtnImages[wind-1]);
			
			RDASelBtn.setIcon(SelBtnImages[wind-1]);
			RDASelBtn.setPressedIcon(SelBtnImages[wind-1]);
			RDASelBtn.setSelectedIcon(SelBtnImages[wind-1]);
			}
		
	}
}

/**
 * On product 10 controls load for the source in the box, and nothing loads when no item is
 * selected; other products load for the controller's current input.
 */
public void LoadInputControls()
{
	if(ProdConfig.ProductID == 10)
	{
		String it = (String)InputSrcBox.getSelectedItem();
		if(it != null)
		{
			StringTokenizer tok = new StringTokenizer(it," ");
			inpctr.LoadXLSInputControls(tok.nextToken(),
					Integer.parseInt(tok.nextToken()));
		}
	}
	else
	inpctr.LoadInputControls();
}

/**
 * The superclass is given nulls for its other three arguments, and input controls are loaded by
 * this frame afterwards.
 */
public void LoadSetupControls(CmnCmdManager cmdManager)
{
	super.LoadSetupControls(cmdManager,null,null,null);
	
	// Input controls are loaded by this frame
	LoadInputControls();
	
	if(ProdConfig.ProductID == 10)
	{
		// setSelected on a radio button fires no action event, so syncing the buttons here does
		// not resend parameters 401 and 402.
		if(cmdManager.GetOutputPropertyStr("OUTPROP_TYPE").equalsIgnoreCase("DVI"))
		{
			OutpfDVIRBtn.setSelected(true);
		}
		else
		if(cmdManager.GetOutputPropertyStr("OUTPROP_ANALOG_FORMAT").equalsIgnoreCase("RGB"))
		{
			OutpfRGBRBtn.setSelected(true);
		}
		else OutpfComponentRBtn.setSelected(true);
		
		// Apply video input map
		if(!videoMapInProgress)
			pVideoMapper.SetInputMap(cmdManager.BuildInputVideoMap());
	}
	
	if(pWCPStorage != null)
	{
		// 4:3 is selected first, so it stays selected unless VSAR holds "169".
		AR43RBtn.setSelected(true);
		AR169RBtn.setSelected(pWCPStorage.GetProperty("VSAR").equals("169"));
	}
}

/**
 * Applies changes made by video input mapper
 */

protected void SetNewVideoMap(Point[] map)
{
	String APPLY_CMD_STR = " ALL";
	// We are changing the video map, so remove all inputs 
	// from the wall
	TCmdProcessor processor = pCmdManager.GetCmdProcessor();
	// Make extended delay for the waiting period
	processor.SetTimeouts(-1,25000);
	
	pCmdManager.SetParam(17, "COMPOSITE"+APPLY_CMD_STR);
		
	pCmdManager.SetParam(17, "COMPONENT"+APPLY_CMD_STR);
	
	pCmdManager.SetParam(17, "SVIDEO"+APPLY_CMD_STR);
	
	// Add necessary input as video sources
	int c = 0;
	String inParam = null;
	
	// The body runs before the test, so the map needs at least one entry. x gives how many entries
	// a source uses and y goes into the command: x values 2, -, 1, 0 send SVIDEO for position 1,
	// skip position 2, send COMPOSITE for position 3, then skip position 4.
	do
	{
		inParam = " "+map[c].y+" "+(c+1);
		switch(map[c].x)
		{
			case 1:
				pCmdManager.SetParam(16, "COMPOSITE"+inParam);
				c++;
			break;
			
			case 0:
				c++;
			break;
			
			case 2:
				pCmdManager.SetParam(16, "SVIDEO"+inParam);
				c+=2;
			break;
			
			case 3:
				pCmdManager.SetParam(16, "COMPONENT"+inParam);
				c+=3;
			break;
		}
	}
	while(c < map.length);
	
	processor.SetTimeouts(-1,5000);
	// Component 101 with window and parameter 0 and a null value is sent once the whole map is
	// applied.
	cmdListener.ParameterChanged(101, 0, 0,null);
}

/**
 * For a graphic input all remote desktop controls are enabled, then the stored "flag_address" of
 * the selected slot fills the field; a flag other than "0" ticks the box, and a malformed or
 * unparsable value leaves the field empty. For other inputs every control is disabled and the
 * field and box are cleared.
 */
protected void UpdateDisplayedRDAInfo()
{
	boolean fEn = false;
	String senConf = null;
	if(ProdConfig.IsGraphicInput(CurrentInput))
	{
	RDAIPField.setEnabled(true);
	RDAEnableChckBox.setEnabled(true);
	RDAConTestBtn.setEnabled(true);
	RDADVIRbtn.setEnabled(true);
	RDARGBRbtn.setEnabled(true);
	RDAPBEEnableChckBox.setEnabled(true);
	RDAPswField.setEnabled(true);	
	
	
	int imp = 0;
	if(RDADVIRbtn.isSelected())imp = 1;
	
	if(pWCPStorage != null)
		senConf = pWCPStorage.RDAGetAddress(CurrentInput, imp);
	
	if(senConf != null)
	{
		StringTokenizer strtok = new StringTokenizer(senConf,"_");
		if(strtok.countTokens() == 2)
		{
			if(!strtok.nextToken().equals("0"))fEn = true;
			senConf = TCmdProcessor.IPAddressParser(strtok.nextToken());
		}
		else senConf = null;
	}
	
	// Check if current window is included into the virtual desktop
	VirtualDesktopConfiguration[] vdConfs = vdMgr.GetVDConfigurations();
	boolean fPresent = false;
	for(int c = 0; c < vdConfs.length; c++)
	{
		if(vdConfs[c].IsEnabled)
		for(int b = 0; b < vdConfs[c].DesktopLayout.length; b++)
		{
			if(vdConfs[c].DesktopLayout[b][0] == CurrentInput &&
					imp == vdConfs[c].DesktopLayout[b][5])
			{
				// Current window is included so gray out some things
				fPresent = true;
				
			}
		}
		if(fPresent)break;
	}
	
	if(fPresent)
	{
		// Gray out
		RDAIPField.setEnabled(false);
		RDAEnableChckBox.setEnabled(false);
		if(imp == 1)
			RDADVIRbtn.setEnabled(false);
		else
			RDARGBRbtn.setEnabled(false);	
	}
	}
	else
	{
		// This is not graphic input so disable controls
		RDAIPField.setEnabled(false);
		RDAEnableChckBox.setEnabled(false);
		RDAConTestBtn.setEnabled(false);
		RDADVIRbtn.setEnabled(false);
		RDARGBRbtn.setEnabled(false);
		RDAPBEEnableChckBox.setEnabled(false);
		RDAPswField.setEnabled(false);
	}
	RDAIPField.setText(senConf);
	RDAEnableChckBox.setSelected(fEn);
	RDAStatusArea.setText(null);
}


/**
 * Applies the password on focus loss exactly as pressing Enter does.
 */
class PswBoxFocusHandler extends FocusAdapter
{
	public void focusLost(FocusEvent e)
	{
		actionPerformed(RDA_PASSBOX_EDIT_CMD,RDAPswField);
	}
}

 /**
  * Re-applies the address and enable state on focus loss; an invalid address therefore shows its
  * warning as soon as focus leaves the field.
  */
 class IPBoxFocusHandler extends FocusAdapter
{
	 public void focusLost(FocusEvent fe)
	 {
		actionPerformed(RDAEnableChckBox.getActionCommand(), RDAIPField);
	 }
}
 

 /**
  * Input timing controls used by the setup frame.
  * The input controls panel of the super class is not used here.
  */

 class InputTimingController extends InputControlFrame
 {
	 
	 /**
	  * Component id used for the deinterlace parameters 14 and 15.
	  */
	 private int inputCompId;
	 
	 public InputTimingController(int compId, String resPath, 
			 int totalInputs, CmdManager cmdManager, ParameterChangeListener ctrlListener, boolean fM2CreateRegAtMng)
	 {
		 super(compId, resPath, SystemSetupFrame.this.ProdConfig, cmdManager, ctrlListener, fM2CreateRegAtMng,
				 SystemSetupFrame.this.pAccessManager);
		 	
		 inputCompId = compId;
		 // This frame's interactive adjustment panel is the one of its input controls.
		 SystemSetupFrame.this.IntrAdjPanel = super.IntrAdjPanel;
		 
		 // Remove the contents of the input controls panel as it is not used here
		 InputContainer.removeAll();
	 }
	 
	
	 
	 /**
	  * Unlocks before enabling and disables before locking, so each SetPanelEnabled call runs
	  * while the lock is off.
	  */
	 public void SetInterPanelEnabled(boolean enable)
	 {
		 if(enable)
		 {
			 super.IntrAdjPanel.SetEnabledControlLocked(false);
			 super.IntrAdjPanel.SetPanelEnabled(true);
		 }
		 else
		 {
			 super.IntrAdjPanel.SetPanelEnabled(false);
			 super.IntrAdjPanel.SetEnabledControlLocked(true); 
			 
		 }
	 }
	 
	 
	 /**
	     * Implementation of super class method. Handles some actions made by some components
	     * @param  command - command string
	     * @param source  - the source of the event
	     */
	    public void actionPerformed(String command, Object source)
	    {
	    	// The superclass handles the event first; the mode box then sends parameter 14 with
	    	// the selected item, and the field reverse box sends parameter 15 with its state, both
	    	// for the outer CurrentInput.
	    	super.actionPerformed(command, source);
	    	// Check incoming event
	    	if(command.equals(SystemSetupFrame.this.IntrlModeBox.getActionCommand()))
	    	{
	    		SystemSetupFrame.this.pParamChangeListener.ParameterChanged(inputCompId,
	    				SystemSetupFrame.this.CurrentInput,
	    				14,SystemSetupFrame.this.IntrlModeBox.getSelectedItem());
	    		return;
	    	}
	    	if(command.equals(SystemSetupFrame.this.FieldRvrChckBox.getActionCommand()))
	    	{
	    		SystemSetupFrame.this.pParamChangeListener.ParameterChanged(inputCompId,
	    				SystemSetupFrame.this.CurrentInput,
	    				15, new Boolean(SystemSetupFrame.this.FieldRvrChckBox.isSelected()));
	    		return;
	    	}
	    	
	    }

	    
	   
	    
	    /**
	     * The implementation of super method. It is called when new input source type discovered
	     * to adjust component states, especially adjust panel
	     * @param srcType - new source type
	     */
	    protected void CheckSrcType(String srcType)
	    {
	    	// The deinterlace controls are enabled only for RGB, DVI or YUV sources, and are left
	    	// alone when the access manager controls either of them.
	    	super.CheckSrcType(srcType);
	
	    	boolean typeOK = false;
	    	if(srcType.equals("RGB") || srcType.equals("DVI") || srcType.equals("YUV"))
	    		typeOK = true;
	    	
	    	if(!SystemSetupFrame.this.pAccessManager.IsAccessManaged(SystemSetupFrame.this.FieldRvrChckBox) && 
	    			!SystemSetupFrame.this.pAccessManager.IsAccessManaged(SystemSetupFrame.this.IntrlModeBox))
	    	{
	    	SystemSetupFrame.this.FieldRvrChckBox.setEnabled(typeOK);
	    	SystemSetupFrame.this.IntrlModeBox.setEnabled(typeOK);
	    	}
	    }
	    
	    public void LoadInputControls()
	    {	
	    	super.LoadInputControls();
	    	// fIntEnabled is false while the controls are set from the device and true again
	    	// afterwards; setSelectedItem on a JComboBox fires an action event that reaches this
	    	// controller's actionPerformed.
	    	fIntEnabled = false;
	    String frc = SystemSetupFrame.this.pCmdManager.GetWindowPropertyStr(SystemSetupFrame.this.CurrentInput,
	    		"WINPROP_FIELD_REVERSAL");
    	if(frc != null)SystemSetupFrame.this.FieldRvrChckBox.setSelected(frc.equalsIgnoreCase("ON"));
	    
	    // The selection changes only if the stored value equals "MOTION" or "STATIC" as listed in
	    // the box.
	    SystemSetupFrame.this.IntrlModeBox.setSelectedItem(SystemSetupFrame.this.pCmdManager.
	    		GetWindowPropertyStr(SystemSetupFrame.this.CurrentInput, "WINPROP_DEINTERLACE_TYPE"));
	    
	    fIntEnabled = true;
	    }
	    
	    public JPanel GetTimingContainer()
	    {
	    	return InputTimingContainer;
	    }
	    
	    public JPanel GetTimingListContainer()
	    {
	    	return InputTListPanel;
	    }
 }



 /**
  * Applies the video map in a separate thread and closes the message window
  */
 class VideoMapUpdater implements Runnable
 {
	 Point[] map;
	 JWindow msgwin;
	 
	 VideoMapUpdater(Point[] map, JWindow msgwin)
	 {
		 this.map = map;
		 this.msgwin = msgwin;
		 // Starting the thread in the constructor keeps the update off the event thread; run then
		 // applies the map and closes the wait window.
		 new Thread(this).start();
	 }
	 
	 public void run()
	 {
		 SetNewVideoMap(map);
		 msgwin.dispose();
	 }
 }
 
 
 
 /**
  * Forwards input control changes for the input selected in the source box
  */
 private class CmdDispatchConverter implements ParameterChangeListener
	{
		
		/**
		 * Window changes need no action here.
		 */
		public void CurrentWindowChanged(int newWindow)
		{
			
		}
		
		/**
		 * Parameter 27 expects a Boolean and disables the source box while it is true. Every
		 * parameter is then sent to component 101 for the XLS index of the selected source, with
		 * the value prefixed by type and number, as in "DVI 2 value". With no selection nothing is
		 * sent and null is returned.
		 */
		public String ParameterChanged(int groupComponentID, int windowNum, 
                					 int parameterID, Object parameterValue)
	{
		if(parameterID == 27)
		{
			InputSrcBox.setEnabled(!(Boolean)parameterValue);
		}
		
	String it = (String)InputSrcBox.getSelectedItem();
		if(it != null)
	{
			StringTokenizer tok = new StringTokenizer(it," ");
			String InputType = tok.nextToken();
			String InputNum  = tok.nextToken();
			
			// Map selected input to the xls index
			int InIndex   = CmdManager.GetXLSInputIndex(InputType,
					Integer.parseInt(InputNum));
			// For parameter 602 type and number become single spaces, so the value starts with
			// four spaces instead.
			if(parameterID == 602)
			{
				// XLS operation is not XLS type specific
				InputNum = InputType = " ";
			}
			
			return cmdListener.ParameterChanged(101,
					InIndex, parameterID,
					InputType+" "+InputNum+" "+CmdManager.TCmdArgumentParser(parameterValue));
	}
		
		return null;
	}
	}
 
}
