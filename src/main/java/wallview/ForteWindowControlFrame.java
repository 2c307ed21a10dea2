package wallview;

import com.rgb.cmdmngr.CmdManager;
import com.rgb.cmdmngr.ParameterChangeListener;
import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.cmdproc.ResourceManager;
import com.rgb.gmodules.AccessManager;
import com.rgb.gmodules.InputControlFrame;
import com.rgb.gmodules.WindowControlFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * **************************************************************************
 *
 * This is a specialized window control frame for the Forte scalable processor.
 * It contains all caracteristics and layout of <c>WindowControlFrame</c> with
 * some additional stuff. Justification of additional components are listed
 * below.
 *
 * <ln> 1. Window number select panel - Due to the limitation imposed by
 * <c>WindowControlFrame</c> which supports extended controls to be included
 * only to left above of the picture adjustment panel.
 *
 * <ln> 2. Keep Aspect Ratio checkbox - Forte is capable of preserving the
 * aspect ratio of the input signal automatically during window size operation.
 *
 ****************************************************************************
 */

public class ForteWindowControlFrame extends WindowControlFrame {

    // Contains input selection panel (JToggleButton or Windows selection panel, JRadioButtons)
    JPanel SrcSelPanel;

    // Container panel for XLS button panel
    JPanel QVXLSInnerBtnPanel;

    // Container panel for XLS window number select panel and input select panel
    Box QVXLSSelPanel;

    // Icons for SelBtn, one per window
    ImageIcon[] SelBtnImages;

    // Button for opening SelectedWinNumberFrame
    JToggleButton SelBtn = new JToggleButton();

    /**
     * Opens up window selection panel when SelBtn is pressed.
     */
    private SelectedWinNumberFrame selWinNumFrame;

    /**
     * Loads picture panel from InputControlFrame.
     */
    InputControlFrame inpctr_frame;

    /**
     * Holds picture panel from InputControlFrame.
     */
    JPanel PictPanel;

    /**
     * AccessManager for security
     */
    AccessManager pAccessManager = null;

    /**
     * Product configuration, also used for input source handling.
     */
    ProductConfiguration ProdConfig;

    /**
     * Checkbox for Keep Aspect Ratio
     */
    JCheckBox KeepARChkBox;

    /**
     * QVXLS: Combobox for selecting input source
     */
    JComboBox InputSrcBox;

    /**
     * QVXLS: Button for showing the video input mapping dialog
     */
    JButton VideoMapBtn;

    /**
     * QVXLS: video sources of the input map, offered in InputSrcBox for every window
     */
    String[] VMapSelBuf;

    /**
     * QVXLS: dialog that shows and edits the video input map
     */
    VideoInputMapper pVideoMapper;

    /**
     * Storage for the keep aspect ratio setting.
     */
    WCPDataStorage pWCPStorage = null;

    /**
     * Raised bevel border used for the selection panels.
     */
    final Border RsdBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(103, 101, 98), new Color(148, 145, 140));

    /**
     * Constructor
     *
     * @param CompID Arbitrary integer used for identifying componet
     * @param resPath image resource path of the window selection icons
     * @param pProdConfig product configuration information for example how many
     * windows are available on the system
     * @param pListener ParameterChangeListener handler for notifying card /
     * product of any announced change.
     * @param pCmdMgr CmdManager handler
     * @param pManager AccessManager for security
     * @param pStorage storage for the keep aspect ratio setting
     */
    public ForteWindowControlFrame(int CompID, String resPath, ProductConfiguration pProdConfig, ParameterChangeListener pListener, CmnCmdManager pCmdMgr, AccessManager pManager, WCPDataStorage pStorage) {
        super(CompID, resPath, pCmdMgr, pProdConfig, pListener);
        // Any exception below is only printed, leaving the frame built up to the failing step.
        try {
            // create the window selection panel
            selWinNumFrame = new SelectedWinNumberFrame(0, resPath, pCmdMgr, pProdConfig, pListener);

            pAccessManager = pManager;
            ProdConfig = pProdConfig;
            pWCPStorage = pStorage;

            InputSrcBox = new JComboBox();
            SrcSelPanel = new JPanel();
            QVXLSSelPanel = Box.createHorizontalBox();

            KeepARChkBox = new JCheckBox("Maintain window aspect ratio", false);
            KeepARChkBox.addActionListener(this);
            KeepARChkBox.setActionCommand("_keparactrstr_");

            this.setSize(460, 0);
            FrameConstHeight = 380;
            this.setTitle(" Window Properties");

            ParameterChangeListener msgDispatcher = pListener;

            // Product 10 is the QVXLS branch. pVideoMapper, VideoMapBtn and QVXLSInnerBtnPanel are
            // created only here and stay null otherwise.
            if (pProdConfig.ProductID == 10) {
                QVXLSInnerBtnPanel = selWinNumFrame.GetBtnSelPanel();
                QVXLSInnerBtnPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 5, 0));
                QVXLSInnerBtnPanel.setPreferredSize(new Dimension(150, 50));
                QVXLSInnerBtnPanel.setMinimumSize(QVXLSInnerBtnPanel.getPreferredSize());
                QVXLSInnerBtnPanel.setMaximumSize(QVXLSInnerBtnPanel.getPreferredSize());

                pVideoMapper = new VideoInputMapper(resPath);
                VideoMapBtn = new JButton("Show Video Map");
                VideoMapBtn.addActionListener(this);
                VideoMapBtn.setActionCommand("_vdmapactlstr_");

                // QVXLS: route input parameter changes through the converter
                msgDispatcher = new CmdDispatchConverter();
            }

            // Must follow the product 10 block so the input frame gets the converter rather than
            // pListener as its dispatcher.
            inpctr_frame = new InputControlFrame(CompID, resPath, pProdConfig, pCmdMgr, msgDispatcher, false, pAccessManager);
            int[] inpTypes = new int[pProdConfig.TotalWindows];
            // Window numbers are 1-based, so index i describes window i + 1.
            for (int i = 0; i < inpTypes.length; i++) {
                // 2 = graphic input, 1 = video input
                if (pProdConfig.IsGraphicInput(i + 1)) {
                    inpTypes[i] = 2;
                } else {
                    inpTypes[i] = 1;
                }
            }
            inpctr_frame.SetInputType(inpTypes);

            // buildLayout reads SelBtnImages[0], so this runs first and at least one window is
            // required. Window numbers start at 1, e.g. index 0 loads "wsel_1_prs.gif".
            SelBtnImages = new ImageIcon[TotalWindows];
            for (int i = 0; i < SelBtnImages.length; i++) {
                SelBtnImages[i] = new ImageIcon(ResourceManager.GetResource(resPath, "wsel_" + String.valueOf(i + 1) + "_prs.gif"));
            }

            // Needs inpctr_frame, SelBtnImages and, for product 10, QVXLSInnerBtnPanel and
            // VideoMapBtn to exist already. It also sets PictPanel, which is registered below.
            buildLayout();

            // register components to AccessManager
            if (pAccessManager != null) {
                // Registers the same selection panel that buildLayout placed in row 0 for this
                // product.
                if (pProdConfig.ProductID == 10) {
                    pAccessManager.RegisterComponent(AccessManager.WINPROP_SRCSELECTION_PANEL, QVXLSSelPanel);
                } else {
                    pAccessManager.RegisterComponent(AccessManager.WINPROP_SRCSELECTION_PANEL, SrcSelPanel);
                }
                pAccessManager.RegisterComponent(AccessManager.WINPROP_SIZE_PANEL, SizePanel);
                pAccessManager.RegisterComponent(AccessManager.WINPROP_POSITION_PANEL, PosPanel);
                pAccessManager.RegisterComponent(AccessManager.WINPROP_ZOOM_PANEL, ZoomPanel);
                pAccessManager.RegisterComponent(AccessManager.WINPROP_PAN_PANEL, PanPanel);
                pAccessManager.RegisterComponent(AccessManager.WINPROP_BORDER_PANEL, BorderPanel);
                pAccessManager.RegisterComponent(AccessManager.WINPROP_LABEL_PANEL, LabelPanel);
                pAccessManager.RegisterComponent(AccessManager.WINPROP_COLOR_PANEL, ColorPanel);
                pAccessManager.RegisterComponent(AccessManager.WINPROP_PICTURE_PANEL, PictPanel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    } // end constructor

    /**
     * This is overiding method to handle selectedWinNumFrame popdown problem.
     *
     * @param tf sets whether to popup or popdown the frame.
     */
    @Override
    public void setVisible(boolean tf) {

        if (!tf) {
            if (selWinNumFrame != null) {
                // Hides the selection popup along with the frame so it is not left on screen.
                selWinNumFrame.HideSelPanel();
            }
        }

        super.setVisible(tf);
    }

    /**
     * Selects window by setting given window number to current window.
     *
     * <p>
     *
     * <b>NOTE:</b> Window numbers outside the range of available windows are
     * ignored.
     *
     * <p>
     *
     * @param winNum the extended number of window to select.
     */
    @Override
    public void SetCurrentWindow(int winNum) {
        // Only 1..TotalWindows is accepted, which keeps the SelBtnImages[winNum - 1] lookup in
        // range.
        if ((winNum > 0) && (winNum <= TotalWindows)) {
            CurrentWindow = winNum;

            if (selWinNumFrame != null) {
                selWinNumFrame.SetCurrentWindow(winNum);
            }

            if (inpctr_frame != null) {
                inpctr_frame.SetCurrentInput(winNum);
            }

            if (SelBtn != null) {
                SelBtn.setIcon(SelBtnImages[winNum - 1]);
                SelBtn.setPressedIcon(SelBtnImages[winNum - 1]);
                SelBtn.setSelectedIcon(SelBtnImages[winNum - 1]);
            }

            if (InputSrcBox != null) {
                // Does nothing until LoadWindowControls has filled VMapSelBuf.
                populateInputSourceBox(CurrentWindow);
            }

        }
    } // end SetCurrentWindow

    /**
     * This method is overridden to enable input source property also.
     */
    @Override
    public void LoadWindowControls() {
        super.LoadWindowControls();
        ProductConfiguration prodConfig = ProdConfig;

        // Set the sharpness range depending on the input type.
        if (prodConfig.ProductID != 10) {
            // Graphic inputs get -5..14 and video inputs -9..10. Product 10 keeps whatever range
            // the input frame already has.
            if (prodConfig.IsGraphicInput(CurrentWindow)) {
                inpctr_frame.SetSharpnessRange(-5, 14);
            } else {
                inpctr_frame.SetSharpnessRange(-9, 10);
            }
        }

        inpctr_frame.LoadInputControls();

        if (ProdConfig.ProductID == 10) {
            // QVXLS: build input setup map and update video mapper
            Point[] PMap = ((CmnCmdManager) pCmdManager).BuildInputVideoMap();
            pVideoMapper.SetInputMap(PMap);
            // Build selectable input list and store
            VMapSelBuf = ((CmnCmdManager) pCmdManager).ConvertInputVideoMap(PMap);
            populateInputSourceBox(CurrentWindow);

            // load the input controls of the currently selected source
            String VBuf = (String) InputSrcBox.getSelectedItem();
            // The item must read "TYPE NUM", e.g. "DVI 3" loads ("DVI", 3). A missing or
            // non-numeric second token throws.
            if (VBuf != null) {
                StringTokenizer VBufParser = new StringTokenizer(VBuf, " ");
                inpctr_frame.LoadXLSInputControls(VBufParser.nextToken(), Integer.parseInt(VBufParser.nextToken()));
            }
        }

        // restore the stored keep aspect ratio setting
        try {
            // "1" means checked, matching what actionPerformed stores. Any exception leaves the
            // checkbox unchanged.
            KeepARChkBox.setSelected(pWCPStorage.GetProperty("WARLOCK").equals("1"));
        } catch (Exception e) {
            // exception means we don't have settings yet. do nothing.
        }

        // update the aspect ratio state from the checkbox
        this.actionPerformed(KeepARChkBox.getActionCommand(), null);
    } // end LoadWindowControls

    /**
     * Populate the source box and select proper source
     */
    private void populateInputSourceBox(int wn) {
        if (VMapSelBuf != null && InputSrcBox != null) {

            DefaultComboBoxModel newInputSrcModel = new DefaultComboBoxModel(VMapSelBuf);
            newInputSrcModel.insertElementAt("YPBPR " + wn, 0);
            newInputSrcModel.insertElementAt("DVI " + wn, 0);
            // Each insert goes to index 0, so the list ends up as RGB, DVI, YPBPR, then
            // VMapSelBuf. For wn 2 it reads "RGB 2", "DVI 2", "YPBPR 2", and so on.
            newInputSrcModel.insertElementAt("RGB " + wn, 0);
            String SrcStr = "";

            for (int x = 1; x <= ProdConfig.TotalWindows; x++) {
                String WinSrcStr = pCmdManager.GetWindowPropertyStr(x, "WINPROP_SIGNAL_SOURCE_TYPE") + " " + pCmdManager.GetWindowPropertyStr(x, "WINPROP_SIGNAL_SOURCE_NUM");

                // Only window wn's source is kept. It is upper-cased so it matches the list
                // entries.
                if (x == wn) {
                    SrcStr = WinSrcStr.toUpperCase();
                }
            }

            // Adds the current source at the top when it is not in the list, so setSelectedItem
            // always finds it.
            if (newInputSrcModel.getIndexOf(SrcStr) == -1) {
                newInputSrcModel.insertElementAt(SrcStr, 0);
            }
            // suppress internal event handling while the model is replaced
            boolean fTmp = fIntEnabled;
            // The previous flag value is restored rather than set to true, so a caller that had
            // already disabled it stays disabled.
            fIntEnabled = false;
            InputSrcBox.setModel(newInputSrcModel);
            InputSrcBox.setSelectedItem(SrcStr);
            fIntEnabled = fTmp;
        }
    } // end populateInputSourceBox

    /**
     * Action event for input source.
     */
    @Override
    public void actionPerformed(String cmd, Object e) {
        super.actionPerformed(cmd, e);
        // Also reached from LoadWindowControls with a null event, to push the restored checkbox
        // state.
        if (cmd.equals(KeepARChkBox.getActionCommand())) {
            String storedValue = "0";
            boolean f = KeepARChkBox.isSelected();
            if (f) {
                storedValue = "1";
            }

            SetKeepAspectRatio(f);
            // Index -1 marks the change as not window specific.
            pParamChangeListener.ParameterChanged(CompID, -1, 10002, new Boolean(f));
            // Stored as "1" or "0" under the key that LoadWindowControls reads back.
            pWCPStorage.SetProperty("WARLOCK", storedValue);

        } // end if KeepARChkBox
        else if (cmd.equals(InputSrcBox.getActionCommand())) {
            // Sends the box's "TYPE NUM" string for the current window.
            pParamChangeListener.ParameterChanged(CompID, CurrentWindow, 821, InputSrcBox.getSelectedItem());
        } else if (ProdConfig.ProductID == 10 && cmd.equals(VideoMapBtn.getActionCommand())) {
            pVideoMapper.ShowSetupDialog(this, false);
        } else if (cmd.equals(SelBtn.getActionCommand())) {
            if (selWinNumFrame != null) {
                // SelBtn is a toggle, so its selected state decides whether the panel is shown or
                // hidden.
                if (!SelBtn.isSelected()) {
                    selWinNumFrame.HideSelPanel();
                } else {
                    selWinNumFrame.ShowSelPanel(this);
                }
            }
        }

    } // end actionPerformed

    /**
     * Build layout
     */
    private void buildLayout() {

        SelBtn.addActionListener(this);
        SelBtn.setActionCommand("_wextselbtn_");
        SelBtn.setMargin(new Insets(0, 0, 0, 0));
        SelBtn.setFocusable(false);
        SelBtn.setContentAreaFilled(false);
        SelBtn.setIcon(SelBtnImages[0]);
        SelBtn.setPressedIcon(SelBtnImages[0]);
        SelBtn.setSelectedIcon(SelBtnImages[0]);
        SelBtn.setBorderPainted(false);
        // Three pixels wider than the icon.
        SelBtn.setPreferredSize(new Dimension(SelBtnImages[0].getIconWidth() + 3, SelBtnImages[0].getIconHeight()));
        SelBtn.setMinimumSize(SelBtn.getPreferredSize());

        SrcSelPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 8));

        SrcSelPanel.setBorder(RsdBorder);

        JRadioButton[] SrcTypeButtons = inpctr_frame.GetSrcTypeButtons();
        // SelBtn goes first, ahead of the source type radio buttons.
        SrcSelPanel.add(SelBtn);

        for (int i = 0; i < SrcTypeButtons.length; i++) {
            SrcSelPanel.add(SrcTypeButtons[i]);
        }

        Container pContPane = this.getContentPane();
        // Clears the layout the superclass built, so every row below is added again.
        pContPane.removeAll();

        // Re-create Picture adjustment components for this special version
        JPanel panel2 = new JPanel(new BorderLayout());

        // create Picture Adjustment tab
        PictPanel = inpctr_frame.GetPicturePanel();
        PictPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), ""));

        panel2.add(PictPanel, BorderLayout.CENTER);
        panel2.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        WCTabPane.addTab("Picture Adjustment", panel2);

        if (ProdConfig.ProductID != 10) {
            // Only products other than 10 show the radio-button panel, though it is built for all.
            pContPane.add(SrcSelPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 0, 4), 414, 0));
        } else {
            // QVXLS: window number buttons, input source box and video map button
            InputSrcBox.setPreferredSize(new Dimension(125, 21));
            InputSrcBox.setMinimumSize(InputSrcBox.getPreferredSize());
            // Minimum, preferred and maximum are equal so the horizontal box cannot stretch the
            // combo box.
            InputSrcBox.setMaximumSize(InputSrcBox.getPreferredSize());
            InputSrcBox.setFont(InputSrcBox.getFont().deriveFont(Font.BOLD));
            InputSrcBox.setActionCommand("_winsrcbxactstr_");
            InputSrcBox.addActionListener(this);

            QVXLSSelPanel.setBorder(RsdBorder);
            QVXLSSelPanel.add(QVXLSInnerBtnPanel);
            QVXLSSelPanel.add(InputSrcBox);
            // The glue pushes the video map button to the right edge. The strut keeps a 10 pixel
            // gap after it.
            QVXLSSelPanel.add(Box.createHorizontalGlue());
            QVXLSSelPanel.add(VideoMapBtn);
            QVXLSSelPanel.add(Box.createHorizontalStrut(10));

            pContPane.add(QVXLSSelPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 0, 4), 0, 0));
        }

        pContPane.add(WCTabPane, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(6, 4, 0, 4), 4, 0));

        pContPane.add(KeepARChkBox, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 0),
                0, 0));

        // This empty panel takes all spare space through its weights, so rows 0 to 2 stay at the
        // top.
        pContPane.add(new JPanel(), new GridBagConstraints(0, 3, 1, 1, 1, 1,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        pContPane.validate();

    } // end buildLayout

    /**
     * Change input parameters to the current input source selection prior to
     * dispatching changes.
     */
    private class CmdDispatchConverter implements ParameterChangeListener {

        /**
         * This overrides ParameterChanged of ParameterChangeListener.
         *
         * @param dispatchSrcID Source ID of a incoming message. Same as compID of
         * other components.
         * @param dispatchIndex window index if the source is for window specific
         * messages. Currently -1 should be used if not for window specific
         * message
         * @param dispatchDestID parameter ID of the message, passed on unchanged.
         * @param dispatchData arguments for this change. data type depends on
         * each message.
         */
        public String ParameterChanged(int dispatchSrcID, int dispatchIndex, int dispatchDestID, Object dispatchData) {
            // get currently selected input type and number from inputselbox selection
            String SelectedInput = (String) InputSrcBox.getSelectedItem();

            // With nothing selected, nothing is dispatched and null is returned.
            if (SelectedInput != null) {
                StringTokenizer SelBuf = new StringTokenizer(SelectedInput, " ");
                String InputType = SelBuf.nextToken();
                String InputNum = SelBuf.nextToken();

                // The incoming source ID and index are replaced by 101 and the XLS input index.
                // The data is prefixed with the selected type and number, e.g. "DVI 3 " followed
                // by the parsed arguments.
                return pParamChangeListener.ParameterChanged(101, CmdManager.GetXLSInputIndex(InputType, Integer.parseInt(InputNum)), dispatchDestID, InputType + " " + InputNum + " " + CmdManager.TCmdArgumentParser(dispatchData));
            }
            return null;
        } // end ParameterChanged

        public void CurrentWindowChanged(int current) {
            // no action
        }

    }

} // End class ForteWindowControlFrame
