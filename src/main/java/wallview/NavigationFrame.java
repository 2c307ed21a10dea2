/*
 * Builds an undecorated, draggable frame with minimize and close buttons along its top edge and
 * four control buttons in its centre. All six buttons report to one caller-supplied
 * ActionListener, which tells them apart by the action command strings declared here. The frame is
 * created hidden and zero pixels tall, placed near the bottom-right corner of the screen, and
 * grows to its panel's height the first time it is shown. Dragging works by storing the cursor
 * offset in mouseMoved and shifting the frame by the change from that offset in mouseDragged.
 */
package wallview;

import com.rgb.cmdproc.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

class NavigationFrame extends JFrame implements MouseMotionListener,MouseListener
	{
	//##################################################
	//***** GUI STUFF
	// General Navigation Frame Element - Action Listener strings
	public static final String NAV_CLOSEBTN_ACTSTR= "nav_closebtn";
	public static final String NAV_MINBTN_ACTSTR= "nav_minbtn";

	// Frame Buttons
	JButton NavCloseBtn= new JButton();
	JButton NavMinBtn= new JButton();

	// Window Control Buttons
	JButton ConfBtnCfg= new JButton();
	JButton ConfBtnInput= new JButton();
	JButton ConfBtnWindow= new JButton();
	JButton ConfBtnTerminal= new JButton();

	// Control panel action strings
	public static final String SETUP_BTN_ACTSTR= "nf_setup_btn";
	public static final String INPUT_BTN_ACTSTR= "nf_input_btn";
	public static final String WINDOW_BTN_ACTSTR= "nf_win_btn";
	public static final String TERM_BTN_ACTSTR= "nf_termnl_btn";

	//***** control window stuff
	protected int MsX;
	protected int MsY;

	private Dimension panelSize;
	private FBPanel mainPanel;
	/**
	 * Stays false until the first call to setVisible(true), so the height is added only once.
	 */
	private boolean sizeAdjusted= false;
	//##################################################
	//##################################################
	//##################################################

	public NavigationFrame(String title, String baseIconName,
                                ActionListener listener)
		{
		//******************
		// set up the main frame
		//******************
		super();

		//****** sets up title, undecorated and resizable properties
		setTitle(title);

		setUndecorated(true);
		addMouseMotionListener(this);
		addMouseListener(this);

		MsY=0;
		MsX=0;

		//******************
		// add listeners
		//******************
		ConfBtnCfg.addActionListener(listener);
		ConfBtnInput.addActionListener(listener);
		ConfBtnWindow.addActionListener(listener);
		ConfBtnTerminal.addActionListener(listener);
		NavCloseBtn.addActionListener(listener);
		NavMinBtn.addActionListener(listener);

		//******************
		// set action commands
		//******************
		NavCloseBtn.setActionCommand(NAV_CLOSEBTN_ACTSTR);
		NavMinBtn.setActionCommand(NAV_MINBTN_ACTSTR);
		ConfBtnCfg.setActionCommand(SETUP_BTN_ACTSTR);
		ConfBtnInput.setActionCommand(INPUT_BTN_ACTSTR);
		ConfBtnWindow.setActionCommand(WINDOW_BTN_ACTSTR);
		ConfBtnTerminal.setActionCommand(TERM_BTN_ACTSTR);

		//******************
		// set up buttons styles
		//******************
		SetFButtonStyle("resources/images/", NavCloseBtn, "button_nav_close");
		SetFButtonStyle("resources/images/", NavMinBtn, "button_nav_min");
		SetFButtonStyle("resources/images/", ConfBtnInput, "conf_input");
		SetFButtonStyle("resources/images/", ConfBtnWindow, "conf_window");
		SetFButtonStyle("resources/images/", ConfBtnCfg, "conf_cfg");
		SetFButtonStyle("resources/images/", ConfBtnTerminal, "conf_terminal");

		//******************
		// set main panel styles
		//******************
		mainPanel = new FBPanel("resources/images/", baseIconName);
		mainPanel.setLayout(new BorderLayout());
		// The 25 pixel vertical gap puts space above and below the row of control buttons.
		JPanel BtnPanel= new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 25));
		JPanel BtnBarPanel= new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
		BtnBarPanel.setOpaque(false);
		BtnPanel.setOpaque(false);

		//******************
		// add buttons to the panel
		//******************
		BtnBarPanel.add(NavMinBtn, null);
		BtnBarPanel.add(NavCloseBtn, null);

		mainPanel.add(BtnBarPanel, BorderLayout.NORTH);

		BtnPanel.add(ConfBtnInput, null);
		BtnPanel.add(ConfBtnWindow, null);
		BtnPanel.add(ConfBtnCfg, null);
		BtnPanel.add(ConfBtnTerminal, null);

		mainPanel.add(BtnPanel, BorderLayout.CENTER);

		//*******************
		//******* set Nav Frame props
		//*******************
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		// The preferred size is captured once here and reused both for placement and by setVisible
		// when the height is first applied.
		panelSize= mainPanel.getPreferredSize();
		// The frame starts with zero height; setVisible adds the panel height on first show.
		setSize(panelSize.width, 0);
		Dimension screenSize= Toolkit.getDefaultToolkit().getScreenSize();
		// Placement uses the full panel height, so once grown the frame sits 10 px from the right
		// edge and 50 px above the bottom; e.g. a 1280x1024 screen and a 300x200 panel give (970,
		// 774).
		setLocation (screenSize.width-panelSize.width-10, screenSize.height-panelSize.height-50);	
		setIconImage(Toolkit.getDefaultToolkit().createImage(
			ResourceManager.GetResource("resources/images/", "logo_icon.gif")));
		setResizable(false);
		// This goes through the override below, which does nothing extra for false, so
		// sizeAdjusted stays false.
		setVisible(false);
		}

	//*******************************
	//****** methods for dealing with the main frame
	//*******************************
	// the full height is applied the first time the frame is shown
    public void setVisible(boolean Vis)
		{
		super.setVisible(Vis);
		// On the first show the height grows from its current value by the panel's preferred
		// height; later shows keep whatever size the frame then has.
		if(Vis && !sizeAdjusted)
			{
			Dimension Sz= getSize();
			setSize(panelSize.width, Sz.height+panelSize.height);
			validate();
			sizeAdjusted= true;
			}
		}

	//*******************************
	//****** methods for dealing with the mouse events
	//*******************************
	// MouseListener Interface
    public void mouseClicked(MouseEvent event) {}
    public void mouseEntered(MouseEvent event) {}
    public void mouseExited(MouseEvent event) {}
    public void mousePressed(MouseEvent event) {}
    public void mouseReleased(MouseEvent event) {}

	// MouseMotionListener Interface
    public void mouseDragged(MouseEvent event)
		{
		int dX, dY;
		// Because plain moves stop updating MsX/MsY during a drag, the grab point stays fixed:
		// grabbed at (20,10) with the cursor now at (25,13), the frame moves by (5,3).
		dX= event.getX() - MsX;
		dY= event.getY() - MsY;
		setLocation(getX()+ dX, getY()+ dY);
		}

	public void mouseMoved(MouseEvent event)
		{
		MsX= event.getX();
		MsY= event.getY();
		}

	/**
	 * Loads baseName_unp.gif as the normal icon and baseName_prs.gif for both the pressed and
	 * selected states, with no border, fill, margin or focus.
	 */
	public static void SetFButtonStyle(String pathToImages,
		AbstractButton btn, String baseName)
		{
		btn.setMargin(new Insets(0,0,0,0));
		btn.setFocusable(false);
		btn.setContentAreaFilled(false);
		btn.setIcon(new ImageIcon(ResourceManager.GetResource(pathToImages, baseName + "_unp.gif")));
		btn.setPressedIcon(new ImageIcon(ResourceManager.GetResource(pathToImages, baseName + "_prs.gif")));
		btn.setSelectedIcon(new ImageIcon(ResourceManager.GetResource(pathToImages, baseName + "_prs.gif")));
		btn.setBorderPainted(false);
		// The preferred width is 3 px wider than the icon; a 40x30 icon gives 43x30.
		btn.setPreferredSize( new Dimension (btn.getIcon().getIconWidth() +3, btn.getIcon().getIconHeight()));
		btn.setMinimumSize( btn.getPreferredSize() );
		}
	}
