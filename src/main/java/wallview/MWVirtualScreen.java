/*
 * Builds a skinned window around the virtual screen panel inherited from VScreenContainer, with
 * image-drawn top, bottom and side panels, frame buttons and a strip of preset buttons. The
 * constructor creates the buttons. Navigation buttons go to the external listener, while minimize,
 * maximize and preset clicks come back to this class's actionPerformed. ConstructVirtualScreen
 * then arranges the panels around MVirtualPanel. When ProductID is 10 the strip holds ten
 * XLSPresetButtons that the bottom panel pages through in banks of ten. The shared
 * selectedPresetIndex links click handling, bank paging and button painting, and an optional mouse
 * trap uses a Robot to push the pointer back into the screen area.
 */
package wallview;

import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.cmdproc.ResourceManager;
import com.rgb.gmodules.VScreenContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Registers itself as a listener on its own buttons, so every minimize, maximize and preset click
 * arrives in actionPerformed(ActionEvent), which forwards to the two-argument form.
 */
class MWVirtualScreen extends VScreenContainer {
    // Nav. action commands (must be different from VS... commands)
    public static final String NAV_WINPROP_ACTSTR =     "_navwinprop_";
    public static final String NAV_WINSTATE_ACTSTR =    "_navwinstate_";
    public static final String NAV_OPERC_ACTSTR =       "_navoperc_";
    public static final String NAV_SYSSET_ACTSTR =      "_navsysset_";
    public static final String NAV_CLOSE_ACTSTR =       "_navclose_";
    /**
     * Minimize and maximize are handled inside this class; the other navigation commands are only
     * given to the external navigation listener.
     */
    public static final String NAV_MINIMIZE_ACTSTR =    "_navminimz_";
    public static final String NAV_MAXIMIZE_ACTSTR =    "_navmaximz_";


    /**
     * TopVScreenPanel adds these buttons only when WinPropBtn is non-null, so a top panel built
     * before the constructor assigns them stays empty.
     */
    JButton WinPropBtn;
    JButton WinStateBtn;
    JButton OperCBtn;
    JButton SysSetBtn;
    JButton HelpBtn;
    JButton CtrMinBtn;
    JButton CtrCloseBtn;
    JButton CtrMaxBtn;
    JLabel LogoLabel;

    /**
     * Stays null when construction fails; every mouse-trap path checks for null before moving the
     * pointer.
     */
    private Robot robot;
    private boolean mouseTrapEnabled = false;

    // When enabled, the frame panels push the mouse pointer back into the screen area
    public void SetMouseTrapEnabled(boolean enable) {
        mouseTrapEnabled = enable;
    }

    // XLSPreset Names
    String[] XLSPresetNames;
    /**
     * Holds -1 for no selection, otherwise the 1-based preset number across all banks, e.g. 23 for
     * the third button of bank 3 (presets 21 to 30); it is set by clicks on non-empty XLS buttons
     * and cleared by the save button.
     */
    private int selectedPresetIndex;

    /**
     * Frame width and position captured just before maximizing, so the restore branch can put the
     * window back.
     */
    private int savedWidth;
    private Point savedLocation;

    public MWVirtualScreen(String imgPath,
                   Container aplcontainer,
                   ProductConfiguration PrdCfg,
                   ActionListener vfl,
                   ActionListener navfl){

        // The superclass receives the total preset count from the product configuration.
        super(imgPath, aplcontainer, PrdCfg, PrdCfg.TotalPresets, vfl);

	// Replaces the preset array with a ten-slot XLSPresetButton array; UpdatePresetButtonStyle
	// relies on this runtime array type for its instanceof check, and the fill loop below relies
	// on its length.
	if (ProdConfig.ProductID == 10) {
	    VPresetButtons = new XLSPresetButton[10];
	}

        // Decoration insets
        DecorInsets = GetDecorationInsets(new String[]{"mw_top", "mw_left_side", "mw_bottom", "mw_right_side"});

        LogoLabel = new JLabel(new ImageIcon(ResourceManager.GetResource(imgPath, "vscreen/" + PrdCfg.LogoFileName + ".gif")));

        // Frame Buttons

        WinPropBtn = new JButton();
        WinStateBtn = new JButton();
        OperCBtn = new JButton();
        SysSetBtn = new JButton();
        HelpBtn = new JButton();
        CtrMinBtn = new JButton();
        CtrMaxBtn = new JButton();
        CtrCloseBtn = new JButton();

        // Starts with nothing selected, so no preset is highlighted or painted white.
        selectedPresetIndex = -1;

        SetFButtonStyle (WinPropBtn, "vscreen/mw_properties");
        SetFButtonStyle (WinStateBtn, "vscreen/mw_windows");
        SetFButtonStyle (OperCBtn, "vscreen/mw_controls");
        SetFButtonStyle (SysSetBtn, "vscreen/mw_setup");
        SetFButtonStyle (HelpBtn, "vscreen/mw_help");
        SetFButtonStyle (CtrMinBtn, "vscreen/mw_minimize");
        SetFButtonStyle (CtrMaxBtn, "vscreen/mw_maximize");
        SetFButtonStyle (CtrCloseBtn, "vscreen/mw_close");

        // Properties, windows, controls, setup and close buttons send these commands to navfl
        // only.
        WinPropBtn.setActionCommand(NAV_WINPROP_ACTSTR);
        WinStateBtn.setActionCommand(NAV_WINSTATE_ACTSTR);
        OperCBtn.setActionCommand(NAV_OPERC_ACTSTR);
        SysSetBtn.setActionCommand(NAV_SYSSET_ACTSTR);
        CtrCloseBtn.setActionCommand(NAV_CLOSE_ACTSTR);

        WinPropBtn.addActionListener(navfl);
        WinStateBtn.addActionListener(navfl);
        OperCBtn.addActionListener(navfl);
        SysSetBtn.addActionListener(navfl);
        CtrCloseBtn.addActionListener(navfl);

        CtrMinBtn.setActionCommand(NAV_MINIMIZE_ACTSTR);
        CtrMaxBtn.setActionCommand(NAV_MAXIMIZE_ACTSTR);

        // Maximize and minimize are routed to this frame's own handler.
        CtrMaxBtn.addActionListener(this);
        CtrMinBtn.addActionListener(this);

        // Close Operation
        setDefaultCloseOperation (WindowConstants.EXIT_ON_CLOSE);

	if (ProdConfig.ProductID == 10) {
            ImageIcon HImgUnp;
            ImageIcon HImgPrs;
            ImageIcon HImgHUnp;
            ImageIcon HImgHPrs;

            // If any of the four skin images fails to load, all four icons are set to null
            // together.
            try {
                HImgUnp = new ImageIcon(ResourceManager.GetResource(imgPath, "vscreen/preset_xls_skin_unp.gif"));
                HImgPrs = new ImageIcon(ResourceManager.GetResource(imgPath, "vscreen/preset_xls_skin_prs.gif"));
                HImgHUnp = new ImageIcon(ResourceManager.GetResource(imgPath, "vscreen/preset_xls_skin_sel_unp.gif"));
                HImgHPrs = new ImageIcon(ResourceManager.GetResource(imgPath, "vscreen/preset_xls_skin_sel_prs.gif"));
            } catch (Exception ie) {
                HImgHPrs = null;
                HImgHUnp = null;
                HImgPrs = null;
                HImgUnp = null;
            }

            // Each button reports both to the shared VSEventListener and to this class, under one
            // command string; the name "n. text" format is what actionPerformed and paintComponent
            // later split at the dot to recover n.
            for (int i = 0; i < VPresetButtons.length; i++) {
                VPresetButtons[i] = new XLSPresetButton (HImgUnp, HImgPrs, HImgHUnp, HImgHPrs);
                VPresetButtons[i].addActionListener (VSEventListener);
                VPresetButtons[i].addActionListener (this);
                VPresetButtons[i].setActionCommand ("_vscrprstbtn_");
                VPresetButtons[i].setName ((i+1) + ". " + "<empty>");
            }
	}

        // Robot construction can throw where low-level input control isn't available; robot then
        // stays null and the mouse trap does nothing.
        try{
            robot = new Robot();
        } catch (Exception ex) {
            robot = null;
        }
    }

    @Override
    public void ConstructVirtualScreen(){

        // Clearing the content pane first lets this method be called again to rebuild the layout
        // at a new size.
        getContentPane().removeAll();
        int ww = getContentPane().getWidth();
        int hh = getContentPane().getHeight();

        // Create top panel
        TopPanel =  new TopVScreenPanel(ww, new String[]{"mw_top_left_corner",
                                                         "mw_top",
                                                         "mw_top_right_corner"});

        String panelImgName = "mw_preset_panel";

        if (ProdConfig.ProductID == 10) {
            panelImgName = "xls_preset_panel";
        }

        // Create Bottom Panel
        BottomPanel = new BottomMWScreenPanel(ww, new String[]{"mw_bottom_left_corner",
                                                                "mw_bottom",
                                                                "mw_bottom_right_corner"},
                                              panelImgName, "mw_preset_label");

        // Creating Auxilary Panels

        int aph = hh - TopPanel.GetPanelHeight() - BottomPanel.GetPanelHeight();
        // Side panels get the height left between the top and bottom panels, e.g. content height
        // 700 with a 60-pixel top and an 86-pixel bottom leaves 554.
        LPanel = new DirectedVerticalImageContainer (aph,"mw_left_side", true);
        RPanel = new DirectedVerticalImageContainer (aph,"mw_right_side", false);

        Container cc = getContentPane();
        cc.setLayout (new BorderLayout());
        // BorderLayout gives the virtual panel the centre and the decorations the four edges.
        cc.add(MVirtualPanel, BorderLayout.CENTER);
        cc.add(LPanel, BorderLayout.WEST);
        cc.add(RPanel, BorderLayout.EAST);
        cc.add(TopPanel, BorderLayout.NORTH);
        cc.add(BottomPanel, BorderLayout.SOUTH);

        cc.validate();
        MVirtualPanel.validate();
    }

    // ============================================================================================
    // ACTION METHODS
    // ============================================================================================

    public void UpdatePresetButtonStyle(int newPSet) {
        // The highlight path needs both ProductID 10 and the XLS array created in the constructor;
        // otherwise icon swapping by resource name is used.
        if (ProdConfig.ProductID == 10 && VPresetButtons instanceof XLSPresetButton[]) {
            for (int i = 0; i < VPresetButtons.length; i++) {
                ((XLSPresetButton)VPresetButtons[i]).setHighlighted (false);
            }

            if (newPSet != -1) {
                // Maps a global 1-based preset number to a slot in the current bank: 23 gives 3,
                // so button index 2, and 30 gives 0, which becomes 10, so button index 9.
                int i = newPSet % 10;
                if (i == 0) {
                    i = 10;
                }
                ((XLSPresetButton)VPresetButtons[i - 1]).setHighlighted (true);
            }
        }
        else {
            // Other products reset every button to its plain icon, then highlight the one whose
            // 1-based number equals newPSet, so newPSet must lie between 1 and the array length.
            for (int i = 0; i < VPresetButtons.length; i++) {
                SetFButtonStyle(VPresetButtons[i], "vscreen/bpreset_small/p" + String.valueOf(i+1) + "s");
            }

            if (newPSet != -1) {
                SetFButtonStyle(VPresetButtons[newPSet - 1], "vscreen/bhpreset_small/hp" + newPSet + "s");
            }
        }
    }

    @Override
    public void setSize(int width, int height) {
       // Any explicit resize leaves the maximized state and shows the maximize icon again.
       fMaximized = false;
       SetFButtonStyle(CtrMaxBtn, "vscreen/mw_maximize");
       super.setSize(width, height);
    }
    // ===============================================================================
    public void actionPerformed(ActionEvent e){
        actionPerformed(e.getActionCommand(), e.getSource());
    }

    @Override
    public void actionPerformed(String iCommand, Object iSource){
        // ---------------------------------------------------------------------------------------------------

        if ((iCommand.equals("_asr43mi_")) || (iCommand.equals("_asr169mi_"))) {

           // These two commands are handled by the superclass alone; none of the checks below
           // match them.
           super.actionPerformed(iCommand, iSource);
        } else
        if (iCommand.equals("_vscrprstbtn_")){
            // Picking a preset clears the selected state of the save toggle.
            VSaveBtn.setSelected(false);
            // XLS buttons carry their preset number in the name, the others in the tooltip
            if (ProdConfig.ProductID == 10) {
                // The name "23. Some preset" gives 23 as the first token; the rest of the name is
                // tested for the "<empty>" placeholder so empty slots can't become selected.
                StringTokenizer st = new StringTokenizer(((AbstractButton)iSource).getName(), ".");
                int nextIndex = Integer.parseInt (st.nextToken());
                if (!st.nextToken().endsWith("<empty>")) {
                    selectedPresetIndex = nextIndex;
                    UpdatePresetButtonStyle(selectedPresetIndex);
                }
            } else {
                // Here the tooltip holds the preset name and the button name must parse as a plain
                // integer; a null tooltip or one starting with "<" counts as an empty slot.
                AbstractButton AB = (AbstractButton)iSource;
                String PresetName = AB.getToolTipText();
                if (((PresetName != null) && !PresetName.startsWith("<"))) {
                   UpdatePresetButtonStyle(Integer.parseInt(AB.getName()));
                }
            }

        }

        // Saving drops the current selection and removes every highlight.
        if (iCommand.equals ("_vscrsavebtn_")) {
            selectedPresetIndex = -1;
            UpdatePresetButtonStyle(selectedPresetIndex);
        }

        // Check for extra control buttons commands
        if (iCommand.equals(NAV_MINIMIZE_ACTSTR)){
             // Iconifies the frame and returns, so no later check runs.
             this.setExtendedState(JFrame.ICONIFIED);
            return;
        }

        if (iCommand.equals(NAV_MAXIMIZE_ACTSTR)){
             // First press: remember the window, then size the screen to the desktop width, or
             // smaller if that would be too tall.
             if (!fMaximized) {
                 savedWidth = this.getWidth();
                 savedLocation = this.getLocation();

                 Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
                 // Height the frame would have at full screen width, compared below with the
                 // usable desktop height that excludes taskbars.
                 int nh = GetPredictedHeight(ss.width);
                 int ah = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().height;

                 if (nh > ah) {
                     // If the full-width frame would be taller than the usable desktop, the screen
                     // area is scaled down in proportion; the decorations keep their size. For
                     // example, width 1920, decorations 24 wide and 146 high, predicted height 1568
                     // and available height 1040 give (1920-24)*(1040-146)/(1568-146)+24 = 1216.
                     // Multiplying before dividing keeps the integer result exact to the pixel.
                     int dw = DecorInsets.left + DecorInsets.right, dh = DecorInsets.top + DecorInsets.bottom;
                     int nw = (ss.width - dw) * (ah - dh) / (nh - dh) + dw;
                     SetScreenSize(nw);
                 } else {
                     SetScreenSize(ss.width);
                 }

                 // Applies the new screen size to the frame layout before it is positioned.
                 Reshape();

                 // Centres the frame horizontally and pins it to the top edge, e.g. 1920 wide with
                 // a 1216-pixel frame gives x = 352.
                 this.setLocation((ss.width - this.getWidth()) / 2, 0);

                 fMaximized = true;

                 // The maximize button now shows the restore icon.
                 SetFButtonStyle(CtrMaxBtn, "vscreen/mw_restdown");
             } else {
                 
                 // Second press returns to the width and position saved on the first press.
                 SetScreenSize(savedWidth);
                 this.setLocation(savedLocation);
                 Reshape();
             }            
            return;
        }
    }

    // Must be overriden and implemented
    @Override
    public void SetBtnsToolTipText(String[] iNames){
        // XLS names are kept whole, because the bottom panel shows only the current bank's slice
        // of ten.
        if (ProdConfig.ProductID == 10) {
                XLSPresetNames = iNames;            // XLS buttons get their names from the bottom panel
		((BottomMWScreenPanel)BottomPanel).UpdatePresetButtonNames();
	} else {
	        // Sets one tooltip per button up to BankPresetButtons, so iNames must have at least
	        // that many entries.
	        int maxBtns = BankPresetButtons;
                for(int i= 0 ; i < maxBtns ; i++){
                    VPresetButtons[i].setToolTipText(iNames[i]);
                }
        }
    }

    /**
     * Left or right side panel that, while the trap is on, sends the pointer back toward the
     * centre.
     */
    class DirectedVerticalImageContainer extends VerticalImageContainer {
        boolean fLeftPanel;

        public DirectedVerticalImageContainer(int height, String logoImg, boolean fLeft) {
            super(MWVirtualScreen.this, height, logoImg);
            fLeftPanel = fLeft;
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            super.mouseMoved(e);
            if (mouseTrapEnabled && (robot != null)) {
                // The left panel moves the pointer 3 pixels past its right edge and the right
                // panel 3 pixels before its left edge, both into the screen area; the point is
                // converted to screen coordinates because Robot works in screen space.
                int ox = getWidth() + 3;
                if (!fLeftPanel) {
                    ox = -3;
                }
                Point pp = new Point (ox, e.getY());
                SwingUtilities.convertPointToScreen(pp, this);
                robot.mouseMove(pp.x, pp.y);
            }
        }
    }

    /**
     * Two-row top panel: the upper row holds the logo on the left and minimize, maximize and close
     * on the right, and the lower row holds the four navigation buttons.
     */
    class TopVScreenPanel extends HorizontalImageContainer {

        public TopVScreenPanel(int width, String[] panelImages) {
            super(MWVirtualScreen.this, width, panelImages, null);

            setLayout (new GridLayout (2, 1));
            JPanel lupper = new JPanel (new BorderLayout());
            JPanel ufunc = new JPanel (new FlowLayout (FlowLayout.RIGHT, 0, 3));
            JPanel lfunc = new JPanel (new FlowLayout (FlowLayout.LEFT, 14, 0));
            JPanel lfunc2 = new JPanel (new FlowLayout (FlowLayout.LEFT, 0, 1));
            JPanel logo = new JPanel (new FlowLayout (FlowLayout.LEFT, 4, 2));

            lupper.setOpaque(false);
            ufunc.setOpaque(false);
            lfunc.setOpaque(false);
            logo.setOpaque(false);
            lfunc2.setOpaque(false);

            if (WinPropBtn != null) {
                lfunc2.add (WinPropBtn, null);
                lfunc2.add (WinStateBtn, null);
                lfunc2.add (OperCBtn, null);
                lfunc2.add (SysSetBtn, null);

                ufunc.add (CtrMinBtn, null);
                ufunc.add (CtrMaxBtn, null);
                ufunc.add (CtrCloseBtn, null);
                logo.add (LogoLabel, null);

                lupper.add (logo, BorderLayout.WEST);
                lupper.add (ufunc, BorderLayout.EAST);
                lfunc.add (lfunc2, null);

                this.add (lupper);
                this.add (lfunc);
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            super.mouseMoved(e);
            if (mouseTrapEnabled && (robot != null)) {
                // Keeps the pointer's x and puts it 3 pixels below this panel, inside the screen
                // area.
                Point pp = new Point (e.getX(), getHeight() + 3);
                SwingUtilities.convertPointToScreen(pp, this);
                robot.mouseMove(pp.x, pp.y);
            }
        }
    }

    /**
     * Bottom panel with the preset buttons, save and quick-view buttons and, for ProductID 10, the
     * bank paging buttons.
     */
    class BottomMWScreenPanel extends BottomVScreenPanel {
        ImageIcon PresetPanelImg = null;
        ImageIcon PresetLabelImg = null;
        JButton PrstBankUpBtn = new JButton();
        JButton PrstBankDownBtn = new JButton ();

        public BottomMWScreenPanel(int width, String[] panelImages, String mainImageFileName, String labelImageFileName) {
            super(MWVirtualScreen.this, width, panelImages, null);

            // On a load failure only the two panel images are cleared, so paintComponent skips
            // drawing them.
            try {
                PresetPanelImg = new ImageIcon (ResourceManager.GetResource (ImgPath, "vscreen/" + mainImageFileName + ".gif"));
                PresetLabelImg = new ImageIcon (ResourceManager.GetResource (ImgPath, "vscreen/" + labelImageFileName + ".gif"));

                PrstBankUpBtn.setIcon(new ImageIcon(ResourceManager.GetResource(ImgPath, "vscreen/xls_bank_btn_up.gif")));
                PrstBankDownBtn.setIcon(new ImageIcon(ResourceManager.GetResource(ImgPath, "vscreen/xls_bank_btn_down.gif")));
            }
            catch (Exception cnf) { PresetPanelImg = null; PresetLabelImg = null;}

            // XLS Bank up btn
            PrstBankUpBtn.setMargin(new Insets (0, 0, 0, 0));
            PrstBankUpBtn.setFocusable(false);
            // Buttons are sized from their icons plus 3 pixels each way, and the same size is used
            // as the minimum so layouts don't shrink them.
            PrstBankUpBtn.setPreferredSize (new Dimension (PrstBankUpBtn.getIcon().getIconWidth() + 3, PrstBankUpBtn.getIcon().getIconHeight()+3));
            PrstBankUpBtn.setMinimumSize (PrstBankUpBtn.getPreferredSize());
            PrstBankUpBtn.addActionListener (this);
            PrstBankUpBtn.setActionCommand("_btnbankup_");

            // XLS Bank down btn
            PrstBankDownBtn.setMargin(new Insets (0, 0, 0, 0));
            PrstBankDownBtn.setFocusable(false);
            PrstBankDownBtn.setPreferredSize (new Dimension(PrstBankDownBtn.getIcon().getIconWidth() + 3, PrstBankDownBtn.getIcon().getIconHeight()+3));
            PrstBankDownBtn.setMinimumSize (PrstBankDownBtn.getPreferredSize());
            PrstBankDownBtn.addActionListener (this);
            PrstBankDownBtn.setActionCommand("_btnbankdown_");

            // Discards whatever the superclass constructor added so this panel's own layout
            // replaces it.
            removeAll();

            setLayout (new BorderLayout());
            Box box = Box.createHorizontalBox();

            SetFButtonStyle(VSaveBtn, "vscreen/save");

            JPanel QViewBtnHolder = new JPanel();
            QViewBtnHolder.setLayout(new FlowLayout(FlowLayout.RIGHT, 20, 15));
            QViewBtnHolder.add(VSaveBtn, null);
            JPanel btnHolder = new JPanel();
            btnHolder.setLayout(new GridBagLayout());

            // XLS layout: quick view and save sit at the right, with an expanding filler in front
            // of them, and the ten presets form two rows of five (index i*5+j) next to the bank
            // buttons.
            if (ProdConfig.ProductID == 10) {
                QViewBtnHolder = new JPanel(new GridBagLayout());
                SetFButtonStyle(QuickViewBtn, "vscreen/4view");
                JPanel fjp = new JPanel();
                fjp.setOpaque(false);
                QViewBtnHolder.add(fjp, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                QViewBtnHolder.add(QuickViewBtn, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 20), 0, 0));
                QViewBtnHolder.add(VSaveBtn, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0));

                JPanel btnPanel = new JPanel(new GridBagLayout());
                btnPanel.setOpaque(false);

                for (int i = 0; i <= 1; i++) {
                    for (int j = 0; j < 5; j++) {
                        btnPanel.add(VPresetButtons[i * 5 + j], new GridBagConstraints(j, i, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 2, 0, 0), 0, 0));
                    }
                }

                Box upDownBox = Box.createVerticalBox();
                upDownBox.add (Box.createVerticalStrut(5));
                upDownBox.add (PrstBankUpBtn);
                upDownBox.add (Box.createVerticalGlue());
                upDownBox.add (PrstBankDownBtn);
                upDownBox.add (Box.createVerticalStrut(8));

                btnHolder.add (upDownBox, new GridBagConstraints (0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (0, 3, 0, 7), 0, 0));
                btnHolder.add (btnPanel, new GridBagConstraints (1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (0, 0, 0, 0), 0, 0));
            }
            else {
                // Other products lay out two rows of twelve, with index i*12+j, so row 1 column 0
                // is button 12.
                for (int i = 0; i <= 1; i++) {
                        for (int j = 0; j < 12; j++) {
                                btnHolder.add(VPresetButtons[i * 12 + j], new GridBagConstraints
                                        (j, i, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 0, 1, 0), 0, 0));
                        }
                }
            }

            // Starts with no highlighted preset.
            UpdatePresetButtonStyle(-1);
            JPanel GridBagJPanel = new JPanel();
            GridBagJPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 63, 15));
            GridBagJPanel.add(btnHolder, null);
            btnHolder.setOpaque(false);
            QViewBtnHolder.setOpaque(false);
            GridBagJPanel.setOpaque(false);
            box.add(GridBagJPanel);
            box.add(Box.createHorizontalGlue());
            box.add(QViewBtnHolder);
            add(box, BorderLayout.CENTER);
        }

        /**
         * Current bank, kept between 1 and 5; bank n shows presets (n-1)*10+1 to n*10, e.g. bank 3
         * shows 21 to 30.
         */
        int BankCounter = 1;

        @Override
        public void actionPerformed(ActionEvent ae) {
            // The superclass sees every event first; only the two bank commands are handled here,
            // each clamped to the 1 to 5 range and followed by a relabel.
            super.actionPerformed (ae);

            if (ae == null)
                return;

            String command = ae.getActionCommand();

            if (command.equals (PrstBankUpBtn.getActionCommand())) {
                if (BankCounter < 5)
                        BankCounter++;
                UpdatePresetButtonNames();
            }
            else if (command.equals (PrstBankDownBtn.getActionCommand())) {
                if (BankCounter > 1)
                        BankCounter--;

                UpdatePresetButtonNames();
            }
        }

        public void SetPButtonBank(int index) {
            // Same 1..5 range as the bank buttons.
            BankCounter = Math.max(1, Math.min(5, index));
            UpdatePresetButtonNames();
        }

        public void UpdatePresetButtonNames () {
            int pindex = -1;

            // The selection stays highlighted only while its bank is shown; e.g. selection 23 with
            // bank 2 (11 to 20) passes -1, which clears every highlight.
            if ((selectedPresetIndex != -1) &&
                (selectedPresetIndex >= (BankCounter -1 ) * 10 + 1) &&
                        (selectedPresetIndex <=  BankCounter * 10)) {
                pindex = selectedPresetIndex;
            }

            UpdatePresetButtonStyle(pindex);

            String str;

            for (int j = 0; j < VPresetButtons.length; j++) {
                // Zero-based global index for slot j, e.g. bank 2 and j 4 give 14, labelled "15.
                // ...".
                int ndx = (BankCounter - 1) * 10 + j;
                str = null;

                // Missing names and indexes beyond the array are labelled "<empty>", which the
                // click handler refuses to select.
                if (XLSPresetNames != null && ndx < XLSPresetNames.length) {
                    str = XLSPresetNames[ndx];
                }

                if (str == null) {
                    str = "<empty>";
                }

                if (VPresetButtons[j] != null) {
                    VPresetButtons[j].setName(String.valueOf(ndx + 1) + ". " + str);
                    // The tooltip repeats the full name, while the button face shows at most 14
                    // characters of it.
                    VPresetButtons[j].setToolTipText (VPresetButtons[j].getName());
                }
            }

            repaint();

            return;
        }

        /**
         * Minimum content width: 580 pixels, or 760 when ProductID is 10 to fit the bank buttons.
         */
        public int GetMinContSize() {
           int mxi = 580;
           if (ProdConfig.ProductID == 10) {
              mxi = 760;
           }
           return mxi;
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            super.mouseMoved(e);
            if (mouseTrapEnabled && (robot != null)) {
                // Keeps the pointer's x and puts it 3 pixels above this panel, inside the screen
                // area.
                Point pp = new Point (e.getX(), - 3);
                SwingUtilities.convertPointToScreen(pp, this);
                robot.mouseMove(pp.x, pp.y);
            }
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // The preset backdrop and its label are drawn at fixed offsets, and only while
            // decorations are enabled.
            if (fDecorEnabled){
                if (PresetPanelImg != null) {
                    PresetPanelImg.paintIcon(this, g, 18, 10);
                }

                if (PresetLabelImg != null) {
                    PresetLabelImg.paintIcon(this, g, 23, 15);
                }
            }
        }
    }

    /**
     * Image-skinned preset button that draws its own text from its name, in white when its number
     * matches selectedPresetIndex.
     */
    class XLSPresetButton extends JButton {
        ImageIcon ImgUnp, ImgPrs, ImgHUnp, ImgHPrs;

        XLSPresetButton(ImageIcon Unp, ImageIcon Prs, ImageIcon HUnp, ImageIcon HPrs) {
            super();
            ImgUnp = Unp;
            ImgPrs = Prs;
            ImgHUnp = HUnp;
            ImgHPrs = HPrs;

            setMargin(new Insets (0, 0, 0, 0));
            setFocusable(false);
            setContentAreaFilled (false);
            // Sets the plain icon before the preferred size is taken from getIcon, so the size
            // follows the unhighlighted image.
            setHighlighted(false);
            setBorderPainted (false);
            setPreferredSize (new Dimension(getIcon().getIconWidth() + 3, getIcon().getIconHeight() + 1));
            setMinimumSize (this.getPreferredSize());
        }

        /**
         * Switches both the normal and pressed icons, so a highlighted button keeps its look while
         * pressed.
         */
        private void setHighlighted(boolean fhigh) {
            if (fhigh){
                setIcon(ImgHUnp);
                setPressedIcon(ImgHPrs);
            } else {
                setIcon(ImgUnp);
                setPressedIcon(ImgPrs);
            }
        }

        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g1 = (Graphics2D) g;

            // Compares the number before the first dot with the current selection; the selected
            // button is painted white and the others blue.
            StringTokenizer st = new StringTokenizer(getName(), ".");

            if (Integer.parseInt (st.nextToken()) == selectedPresetIndex) {
                g1.setPaint(Color.WHITE);
            } else {
                g1.setPaint(new Color(99, 115, 181));
            }

            g1.setFont(new Font("Arial", Font.BOLD, 11));
            // Shows at most 14 characters, e.g. "15. Long name here" is drawn as "15. Long name ",
            // with the baseline 16 pixels down and 7 pixels from the left.
            int nl = getName().length();
            if (nl > 14) {
                nl = 14;
            }

            g1.drawString(getName().substring(0, nl), 7, 16);
        }
    }
}
