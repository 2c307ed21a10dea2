package wallview;

import com.rgb.cmdmngr.ParameterChangeListener;
import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.cmdproc.TCmdProcessor;
import com.rgb.gmodules.AccessManager;
import com.rgb.gmodules.CustomColorEditor;
import com.rgb.gmodules.WindowControlFrame;
import com.rgb.vscreen.FortePanelEvent;
import com.rgb.vscreen.ForteVirtualWindowPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One instance is the ChangeListener for all its spinners and receives button and combo events
 * through its actionPerformed(String,Object) override. That override passes every command to the
 * superclass before handling it here.
 */
public class MiloSetupControlFrame extends SetupControlFrame implements ChangeListener
{
    /**
     * Starting background of AlarmPanelPSA, AlarmPanelPSB and TempAlarmPanel, set in
     * initComponents.
     */
    private static final Color GREEN_COLOR=Color.GREEN;
    private static final Color FAULT_COLOR=Color.RED;    
    
    /**
     * Every foreground-type radio button shares this action command, so one branch of
     * actionPerformed handles them all by looking for whichever button in the group is selected.
     */
    private static final String FRG_TYPE_RBTN_CMD   = "_frgtyprbtn_";
    /**
     * Action command of WLCurrentField. Pressing Enter in the field sends it, and actionPerformed
     * then loads the layout number typed there.
     */
    private static final String WL_BOX_ACTION_CMD   = "_wlbxactstr_";
    /**
     * Command given to CustomColorEditor for the clock color. The editor's result comes back under
     * this command, and actionPerformed forwards its Param unchanged.
     */
    private static final String CLK_CLR_CUSTOM_CMD  = "_clkclrcstmedt_";
    
    /**
     * Each item has the form "W x H". It is split on 'x' and space into two numbers and packed as
     * first*10+second, so "1 x 3" gives 13 and "2 x 2" gives 22. ProdConfig.WallConfig is compared
     * in the same encoding.
     */
    private final String [] WALL_CONFIG_ITEMS={"2 x 2","1 x 1","1 x 2","1 x 3","1 x 4"};

    private static final int []LAYOUT_IDS={0,3,4,5,6,7,8,9,10,11,12};
    /**
     * Test pattern names used when the product ID is not 10. LoadSetupControls selects an entry by
     * the upper-cased OUTPROP_TEST_PATTERN value, so the entries must stay upper case to be
     * matched.
     */
    private static final String[] BG_TEST_PATTERNS=
                                            {   "OFF",                                            
                                                "BARS",
                                                "BARS75",
                                                "STEPS",
                                                "MOIRE",
                                                "RAMP",
                                                "REDRAMP",
                                                "GREENRAMP",
                                                "BLUERAMP",
                                                "CONV",
                                                "REDCONV",
                                                "GREENCONV",
                                            "BLUECONV"};
    
    /**
     * Test pattern names used instead of BG_TEST_PATTERNS when the product ID is 10. They are
     * selected the same way, by the upper-cased device value.
     */
    private static final String[] MILO_TEST_PATTERNS=
                                            {   "OFF",
                                                "RRAMP",
                                                "GRAMP",
                                                "BRAMP",
                                                "WRAMP",
                                                "HRRAMP",
                                                "HGRAMP",
                                                "HBRAMP",
                                                "HWRAMP",
                                                "BARS",
                                                "HBARS",
                                                "ALIGN",
                                                "RAMPS"};

    /**
     * Listens to the preview panel. When its foreground window moves, the new top-left corner is
     * sent as an {x, y} pair under the same parameter ID that the position spinners use. Mouse and
     * current-window notifications are ignored.
     */
    private class ConfigPanelEventHandler implements FortePanelEvent
    {
        public void WindowConstraintsChanged(ForteVirtualWindowPanel vPanel, int intWinIndex,
                                 int intNewX, int intNewY, int intNewWidth, int intNewHeight, boolean fActive)
        {
            // Only the new position is forwarded. The window index, size and active flag are
            // dropped, and initComponents makes the window non-resizable.
            pParamChangeListener.ParameterChanged(CompID,-1,438,new int[] {intNewX,intNewY});
        }
        
        
        public void PanelMouseStatus(ForteVirtualWindowPanel  vPanel, int intWinIndex, MouseEvent mEvent) {}
        //  Notifies if the current window has changed
        public void CurrentWindowChanged(ForteVirtualWindowPanel  vPanel, int intCurrentWinIdx) {}
    }
    
    
    
    /**
     * Holds Off and Image, plus Clock and Cursor when ProdConfig reports them available.
     * Membership decides which buttons get FRG_TYPE_RBTN_CMD and which LoadSetupControls sets from
     * the device.
     */
    ButtonGroup FrgTypeRBtnGroup = new ButtonGroup();
    /**
     * Groups the Color, Image and DVI source buttons. initComponents disables Image and DVI, so
     * Color, created selected, remains the selection.
     */
    ButtonGroup BgSrcRBtnGroup = new ButtonGroup();
        
    /**
     * Single-window preview of the wall. Window 1 stands for the foreground, and its position is
     * taken from FrgPosXSpinner and FrgPosYSpinner.
     */
    ForteVirtualWindowPanel mvpanel;

    /**
     * Filled from GetBgImageList. Load sends the single selected name, and delete sends every
     * selected name.
     */
    JList BgImgList = new JList();
    /**
     * Filled from GetFgImageList. LoadSetupControls preselects the current
     * OUTPROP_FOREGROUND_IMAGE entry.
     */
    JList FrgdImgList = new JList();

    protected JPanel ImgListBtnBox = new JPanel();
        
    JLabel jLabel8 = new JLabel();
    JPanel InnerLayoutContainer = new JPanel();
    GridBagLayout gridBagLayout29 = new GridBagLayout();
    GridBagLayout gridBagLayout31 = new GridBagLayout();
    JPanel jPanel25 = new JPanel();
    JButton WLPrevBtn = new JButton();
    /**
     * Created in the constructor and filled by InitWindowLayouts with "All layouts" plus one
     * "N-window layouts" entry per window count. The filter branch of actionPerformed parses the
     * number before the dash.
     */
    JComboBox WLayoutFilterBox;
    JButton WLLoadBtn = new JButton();
    JPanel WinLayoutContainer = new JPanel();
    JPanel jPanel24 = new JPanel();
    /**
     * Shows the layout number returned by the layout manager, and accepts a typed number that is
     * loaded when Enter is pressed.
     */
    JTextField WLCurrentField = new JTextField();
    GridBagLayout gridBagLayout28 = new GridBagLayout();
    protected JPanel LayoutsContainer = new JPanel();
    JButton WLNextBtn = new JButton();
    JPanel jPanel23 = new JPanel();

    protected JPanel ClockConfigPanel = new JPanel();

    JButton BckgLoadBtn = new JButton();
    JPanel MiloSolidColorPanel = new JPanel();
    protected JPanel BgImgListContainer = new JPanel();
    protected JScrollPane BgImgListPane = new JScrollPane(BgImgList);
    GridBagLayout gridBagLayout18 = new GridBagLayout();
    /**
     * Holds the layout descriptors and the current position among them. The Next, Previous, number
     * field, filter box and Load controls all read or move that position.
     */
    private WindowLayoutManager layoutManager;
    JRadioButton FrgCursorRBtn = new JRadioButton();

    protected JPanel VWContainer = new JPanel();
    JButton FrgLoadBtn = new JButton();
    JPanel SysMonContainer = new JPanel();
    JPanel FrgdSrcSelectionPanel = new JPanel();
    JLabel PosXLabel = new JLabel();
    /**
     * Horizontal overlap, from 0 to 512 in steps of 1. It is editable only for wall configurations
     * below 20, meaning the first number of "W x H" is 1.
     */
    JSpinner HorzOverlapSpinner = new JSpinner(new SpinnerNumberModel(0,0,512,1));
    JPanel ImageListPanel = new JPanel();
    /**
     * Points at ImageListPanel. LoadSetupControls swaps it with ClockConfigPanel in the same
     * ForegroundPanel cell, depending on the selected foreground type.
     */
    protected Container pImageListPanel;
    GridBagLayout gridBagLayout11 = new GridBagLayout();
    GridBagLayout gridBagLayout9 = new GridBagLayout();
    JButton FrgRfrBtn = new JButton();
    JLabel PosYLabel = new JLabel();
    JLabel OvrlpXLabel = new JLabel();
    protected JScrollPane FrgdImgListPane = new JScrollPane(FrgdImgList);
    GridBagLayout gridBagLayout12 = new GridBagLayout();
    FlowLayout flowLayout7 = new FlowLayout();
    JPanel ConfigPanel = new JPanel();
    GridBagLayout gridBagLayout13 = new GridBagLayout();
    JLabel  MLWLabel = new JLabel();
    JLabel  MLHLabel = new JLabel();
    /**
     * Mullion spinners range from -512 to 512. LoadSetupControls labels a negative value with the
     * Overlap text and zero or more with the Mullion text.
     */
    JSpinner MulHSpinner = new JSpinner(new SpinnerNumberModel(0,-512,512,1));
    JSpinner MulWSpinner = new JSpinner(new SpinnerNumberModel(0,-512,512,1));
    JRadioButton ColorRBtn    =new JRadioButton("Color",true);
    JRadioButton ImageRBtn    =new JRadioButton("Image",false);
    JRadioButton DVIRBtn      =new JRadioButton("DVI",false);
    /**
     * Foreground position, from 0 to 9600 on each axis. Both spinners share one name, so a change
     * in either one sends the X and Y pair together.
     */
    JSpinner FrgPosXSpinner=new JSpinner(new SpinnerNumberModel(0,0,9600,1));
    JSpinner FrgPosYSpinner=new JSpinner(new SpinnerNumberModel(0,0,9600,1));

    JPanel ForegroundPanel = new JPanel();
    protected JPanel ConfigContainer = new JPanel();
    JRadioButton FrgOffRBtn = new JRadioButton("Off",true);
    JPanel FrgdPositionPanel = new JPanel();
    JPanel MlnPanel = new JPanel();
    JRadioButton FrgClockRBtn = new JRadioButton();
    /**
     * Offers the WALL_CONFIG_ITEMS strings. Picking a different item previews it and asks for
     * confirmation before anything is sent.
     */
    protected JComboBox ConfigBox = new JComboBox( WALL_CONFIG_ITEMS );

    JPanel DummyPanel = new JPanel();
    JRadioButton FrgImageRBtn = new JRadioButton();
    // index of the wall configuration currently applied in ConfigBox
    private int configindex;
    
    JCheckBox    MilTimeCheckBox=new JCheckBox("24h Format");
    /**
     * Both spinners are loaded from the same Date in LoadSetupControls. GetFormattedDate combines
     * the date part of one and the time part of the other when Set Time is pressed.
     */
    JSpinner DateSpinner=new JSpinner(new SpinnerDateModel());
    JSpinner TimeSpinner=new JSpinner(new SpinnerDateModel());

    /**
     * Items come from WindowControlFrame.ColorBoxItems. LoadSetupControls indexes that array in
     * parallel with ColorBoxNumbers to find the current clock color.
     */
    JComboBox ClockColorBox=new JComboBox(WindowControlFrame.ColorBoxItems);
    JLabel ClkTimeLabel=new JLabel();
    /**
     * The item text must equal CONFIG_CLOCK_SIZE, ignoring case, for LoadSetupControls to select
     * it. The selected item is sent as it is.
     */
    JComboBox ClockSizeBox=new JComboBox( new String[] {"Normal","Large"} );
    JLabel ClkDateLabel = new JLabel();
    JButton SetTimeBtn = new JButton();
    JLabel ClkSizeLabel=new JLabel();
    JLabel ClkColorLabel=new JLabel();
        
    /**
     * Label texts for the alignment spinners. LoadSetupControls picks the Mullion or the Overlap
     * text from the sign of each stored value.
     */
    private static final String MULLION_X_TEXT=  "  Mullion X:";
	private static final String MULLION_Y_TEXT=  "  Mullion Y:";
	private static final String OVERLAP_X_TEXT=  "Overlap X:";
	private static final String OVERLAP_Y_TEXT=  "Overlap Y:";
        
    /**
     * Product settings read throughout this class: wall configuration, dual-wall mode, total
     * window count, product ID, and clock and cursor availability.
     */
    ProductConfiguration ProdConfig;

    /**
     * The layout manager and the filter box must exist before initComponents, because
     * initComponents registers listeners on them and lays them out. An exception from
     * initComponents is only printed, which leaves the frame partly built instead of failing
     * construction.
     */
    public MiloSetupControlFrame(int iCompID,String resPath,CmnCmdManager pCmdManager, ParameterChangeListener pParamChangeListener,String title,ProductConfiguration pconf,AccessManager acmngr)
    {
        super(iCompID,resPath,pCmdManager, pParamChangeListener,title,pconf.ProductID,acmngr);
        this.ProdConfig= pconf;
        // From here on the foreground image list is referred to through pImageListPanel. That is
        // the reference LoadSetupControls removes and re-adds.
        pImageListPanel = ImageListPanel;

        // Sized for the product's total window count. The layout list itself is supplied later by
        // InitWindowLayouts, and the filter box starts empty until then.
        layoutManager = new WindowLayoutManager(pconf.TotalWindows,null);
        WLayoutFilterBox = new JComboBox();
        try
        {
                initComponents();
        }
        catch(Exception ex)
        {
                ex.printStackTrace();
        }
    }

    // Recursively removes every component; the internals of combo boxes are left untouched
    public static void ContainerDevastator(Container C)
    {
        // The array is a snapshot, so removing children from C inside the loop does not skip any
        // entry. Nested containers are emptied depth-first before they are detached.
        Component[] components=C.getComponents();
        for (int i=0;i<components.length;i++)
        {
            if((components[i] instanceof Container) && !(components[i] instanceof JComboBox) )
            {
                ContainerDevastator((Container)components[i]);
            }
            C.remove(components[i]);
        }
    }


    /**
     * Only spinner events are handled, and the spinner's name selects the action. While
     * fIntEnabled is false, as it is throughout LoadSetupControls, changes are dropped so values
     * just loaded from the device are not sent back.
     */
    public void stateChanged(ChangeEvent e)
    {
        if (e.getSource() instanceof JSpinner)
        {
            String strSpinnerName=((JSpinner)e.getSource()).getName();
            if (fIntEnabled)
                stateChanged(e,strSpinnerName);
        }
    }
    
    /**
     * Dispatches by spinner name. MulHSpinner carries MulWSpinner's name and FrgPosYSpinner
     * carries FrgPosXSpinner's, so a change to either spinner of a pair sends both values, width
     * or X first. A name matching none of the three branches sends nothing.
     */
    public void stateChanged(ChangeEvent e,String strSpinnerName)
    {
        if (strSpinnerName.equals(HorzOverlapSpinner.getName()))
        {
            // The overlap goes out as the spinner's boxed value, not as an int array like the
            // other two branches.
            pParamChangeListener.ParameterChanged(CompID,-1,251,HorzOverlapSpinner.getValue());
        }
        else if (strSpinnerName.equals(MulWSpinner.getName()))
        {
            pParamChangeListener.ParameterChanged(CompID,-1,249,new int[] {GetSpinnerValue(MulWSpinner),GetSpinnerValue(MulHSpinner)});
        }
        else if (strSpinnerName.equals(FrgPosXSpinner.getName()))
        {
            pParamChangeListener.ParameterChanged(CompID,-1,438,new int[] {GetSpinnerValue(FrgPosXSpinner),GetSpinnerValue(FrgPosYSpinner)});
        }
    }
    
    

    /**
     * Shown when the layout manager returns -1 for Next or Previous, meaning no layout is
     * available under the current filter.
     */
    protected void NoLayoutsMessage()
    {
        JOptionPane.showMessageDialog(this, "No layouts found", " Window Layouts", JOptionPane.WARNING_MESSAGE);
    }

    
    
    /**
     * The superclass always sees the command first. Two separate if-else chains follow: the first
     * covers layouts, background images, clock settings and wall configuration, and the second
     * covers foreground images and foreground type. Commands are matched against the controls'
     * action commands, so changing a command string in initComponents is enough to reroute it.
     */
    @Override
    public void actionPerformed(String strCommand, Object Param)
    {
        super.actionPerformed(strCommand,Param);
        if (strCommand.equals(WLNextBtn.getActionCommand()))
        {
            // LoadNextLayout returns the number of the layout it moved to, or -1 when there is
            // none. The field is only updated on success.
            int pattern_num=layoutManager.LoadNextLayout();
            if (pattern_num==-1)
                NoLayoutsMessage();
            else
                WLCurrentField.setText(String.valueOf(pattern_num));
                
        }
		else if (strCommand.equals(WLPrevBtn.getActionCommand()))
		{
            int pattern_num=layoutManager.LoadPreviousLayout();
            if (pattern_num==-1)
                NoLayoutsMessage();
            else
                WLCurrentField.setText(String.valueOf(pattern_num));
		}
		else if (strCommand.equals(WL_BOX_ACTION_CMD))
		{
				// If parseInt fails on a non-numeric entry, the exception is swallowed and the
				// field keeps the typed text. Otherwise the field is overwritten with the number
				// LoadLayout returns, which may differ from the one typed.
				int iTemp=0;
				try
				{
					iTemp=Integer.parseInt(WLCurrentField.getText());
                    WLCurrentField.setText(String.valueOf(layoutManager.LoadLayout(iTemp)));
				}
				catch (Exception Exc)	{}
            
		}
		else if (strCommand.equals(WLayoutFilterBox.getActionCommand()))
		{
            // Filter entries look like "3-window layouts", so splitting on '-' yields "3" and the
            // filter becomes 3. "All layouts" has no dash, its single token does not parse, and
            // the filter stays 0.
            StringTokenizer tokenizer=new StringTokenizer((String)WLayoutFilterBox.getSelectedItem(),"-");
            int filter=0;
            if (tokenizer.countTokens()>0)
            {
                try
                {
                    filter=Integer.parseInt(tokenizer.nextToken());
                }
                catch(Exception e){}
            }
            layoutManager.SetViewFilter(filter);
			// Clicking Next loads the first layout visible under the new filter and updates the
			// number field through the Next branch above.
			WLNextBtn.doClick();
		}
		else if (strCommand.equals(WLLoadBtn.getActionCommand()))
		{
            // A null description means the current layout maps the same input to more than one
            // window position, and only a warning is shown. Otherwise the description is sent with
            // index 0 rather than -1.
            String layout_description=layoutManager.GetCurrentLayoutDescription();
            if (layout_description==null)
                JOptionPane.showMessageDialog(this, "Two or more identical inputs mapped to the different window positions", " Invalid Window Layout", JOptionPane.WARNING_MESSAGE);
            else
                pParamChangeListener.ParameterChanged(CompID,0,252,layout_description);
		}
		else if (strCommand.equals("_bgimgrfrbtn_"))
		{
            {
                // Replaces the list with the names the device reports now. Setting new list data
                // also clears any selection.
                BgImgList.setListData(pCmdManager.GetBgImageList());
            }
		}
		else if (strCommand.equals("_bgimgdelbtn_"))
		{
			// getSelectedValues gives an empty array when nothing is selected, so the loop then
			// sends nothing and only the refresh runs.
			Object [] iArr=BgImgList.getSelectedValues();
			if (iArr!=null)
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// One delete request is sent per selected name. The braces after the loop are not
				// its body, so the list is refreshed once, after all requests.
				for (int i=0;i<iArr.length;i++)
                                    pParamChangeListener.ParameterChanged(CompID,-1,432,iArr[i]);
                    {
                            BgImgList.setListData(pCmdManager.GetBgImageList());
                    }
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
                    else if(strCommand.equals("_fgimgdelbtn_"))
                    {
                            // Same flow as the background delete: one request per selected
                            // foreground image, then a single refresh from GetFgImageList.
                            Object [] iArr=FrgdImgList.getSelectedValues();
                            if (iArr!=null)
                            {
                                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                            for (int i=0;i<iArr.length;i++)
                                                    pParamChangeListener.ParameterChanged(CompID,-1,434,iArr[i]);
                                            {
                                                    FrgdImgList.setListData(pCmdManager.GetFgImageList());
                                            }
                            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            }
                    }
            
                else if(strCommand.equals("_bgimgloadbtn_"))
                {
                        // Only a single selected name is loaded. With no selection,
                        // getSelectedValue returns null and nothing happens.
                        String strTemp=(String)BgImgList.getSelectedValue();
                        if (strTemp!=null)
                        {
                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            // Marks the background as non-color the same way LoadSetupControls
                            // does when OUTPROP_BACKGROUND_PATTERN is not COLOR, and puts the
                            // image name in the label.
                            super.HiddenJtgb.setSelected(true);
                            BgSrcTypeLabel.setText(strTemp);
                            TCmdProcessor pCmdProcessor = pCmdManager.GetCmdProcessor();
                            // loading an image takes longer than an ordinary command
                            pCmdProcessor.SetTimeouts(-1, 25000);
                            // The wait cursor and the 25000 timeout surround only this request.
                            // The timeout is set back to 5000 once it returns.
                            pParamChangeListener.ParameterChanged(CompID,-1,430,strTemp);
                            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            pCmdProcessor.SetTimeouts(-1, 5000);
                        }
		}
		
		else if (strCommand.equals(MilTimeCheckBox.getActionCommand()))
		{
			// The format goes out as the string "12" or "24", the same strings LoadSetupControls
			// compares against CONFIG_CLOCK_FORMAT. The time spinner's editor keeps its pattern
			// until the next load.
			String new_fmt="12";
			if (MilTimeCheckBox.isSelected())
				new_fmt="24";
			pParamChangeListener.ParameterChanged(CompID,-1,442,new_fmt);
		}
		else if (strCommand.equals(ClockSizeBox.getActionCommand()))
		{
			pParamChangeListener.ParameterChanged(CompID,-1,443,ClockSizeBox.getSelectedItem());
		}
		else if (strCommand.equals(ClockColorBox.getActionCommand()))
		{
			String strTemp=(String)ClockColorBox.getSelectedItem();
			// Choosing Custom opens a color editor instead of sending anything. Every other item
			// is sent by its text.
			if (strTemp.equalsIgnoreCase("Custom"))
            {
                int RGB[]=new int[3];
                RGB[0]=pCmdManager.GetSystemProperty("CONFIG_CLOCK_RED");
                RGB[1]=pCmdManager.GetSystemProperty("CONFIG_CLOCK_GREEN");
                RGB[2]=pCmdManager.GetSystemProperty("CONFIG_CLOCK_BLUE");
                // The editor starts from the clock color stored on the device. Color rejects
                // components outside 0 to 255, so the stored values must already be in that range.
                Color C=new Color(RGB[0],RGB[1],RGB[2]);
                // The editor is given this frame as its listener together with CLK_CLR_CUSTOM_CMD.
                // The chosen color arrives through the branch for that command further down.
                new CustomColorEditor(this,this,CLK_CLR_CUSTOM_CMD,C);
            }
            else
                pParamChangeListener.ParameterChanged(CompID,-1,441,strTemp);
		}
		
		else if (strCommand.equals(ConfigBox.getActionCommand()))
		{
            // configindex holds the item currently applied. Reselecting it, or the programmatic
            // revert below, therefore does nothing here.
            if (ConfigBox.getSelectedIndex()!=configindex)
            {
                // Only items that split into exactly two tokens proceed. For example, "1 x 4"
                // gives "1" and "4", packed as 1*10+4 = 14.
                StringTokenizer tokenizer = new StringTokenizer((String)ConfigBox.getSelectedItem(), "x ");
                if (  tokenizer.countTokens() == 2 )
                {
                    int iW=Integer.parseInt(tokenizer.nextToken());
                    int iH=Integer.parseInt(tokenizer.nextToken());
                    int intNewConfig = iW * 10 + iH; //10xX + Y
                    // The preview is redrawn before the question, so the user sees the new grid
                    // while deciding.
                    SetupMVPanel(intNewConfig);
                    if ( JOptionPane.showConfirmDialog( this, "Are you sure you want to change the wall configuration?", " Wall Configuration",
                            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION )
                    {
                        // The two numbers go out as {first, second} before any file update or
                        // reboot prompt.
                        pParamChangeListener.ParameterChanged(CompID,-1,440,new int [] {iW,iH});
                        //----------------- update config in the config file-------------------
                        if (ProdConfig.fDualWall)
                        {
                            // In dual-wall mode, dualcfg.txt in the working directory is loaded,
                            // DUAL_WALL_CONFIG is set to the packed value (for example "22"), and
                            // the file is stored back with its other properties kept. Any failure
                            // while reading or writing shows the reason and ends the application
                            // with exit status 1.
                            try
                            {
                                Properties props=new Properties();
                                FileInputStream in=new FileInputStream("dualcfg.txt");
                                props.load(in);
                                in.close();
                                props.setProperty("DUAL_WALL_CONFIG",String.valueOf(intNewConfig));
                                FileOutputStream f=new FileOutputStream("dualcfg.txt");
                                props.store(f,"Dual wall settings");
                                f.close();
                            }
                            catch (Exception e)
                            {
                                JOptionPane.showMessageDialog( this, "Error occured when trying to update the config file, reason: "+e.getMessage()+"\nControl panel will exit", "Dual Wall Setup",
                                    JOptionPane.INFORMATION_MESSAGE);
                                System.exit(1);
                            }
                        }
                        //---------------------------------------------------------------------
                        SystemRebootDialog(this);
                    }
                    else
                    {
                        // Restores the applied item. Because it equals configindex, the action
                        // event this fires is ignored by the check above.
                        ConfigBox.setSelectedIndex(configindex);
                        // The preview is redrawn for the configuration actually in use:
                        // ProdConfig.WallConfig in dual-wall mode, otherwise
                        // WALL_VERT_DISPLAY*10+WALL_HORIZ_DISPLAY read from the device. For
                        // example, 2 and 3 give 23.
                        int current_configuration=ProdConfig.WallConfig;
                        if (!ProdConfig.fDualWall)
                            current_configuration=pCmdManager.GetSystemProperty("WALL_VERT_DISPLAY")*10+pCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY");
                        SetupMVPanel(current_configuration);
                    }
                }
            }
		}
		else if (strCommand.equals(CLK_CLR_CUSTOM_CMD))
		{
			// Param is whatever CustomColorEditor supplied with this command. It is passed on
			// unchanged under the same ID used for named clock colors.
			pParamChangeListener.ParameterChanged(CompID,-1,441,Param);
		}
		else if (strCommand.equals(this.SetTimeBtn.getActionCommand()))
		{
			// GetFormattedDate merges the date from DateSpinner and the time from TimeSpinner into
			// the single value that is sent.
			pParamChangeListener.ParameterChanged(CompID,-1,
				234,GetFormattedDate(DateSpinner,TimeSpinner));
		}
            // This if starts a second chain, so it is tested even when a branch of the first chain
            // has already matched.
            if (strCommand.equals("_fgimgrfrbtn_"))
            {
                FrgdImgList.setListData(pCmdManager.GetFgImageList());
            }
            else if(strCommand.equals("_fgimgloadbtn_"))
            {
                String strTemp=(String)FrgdImgList.getSelectedValue();
                if (strTemp!=null)
                {
                        // The wait cursor is set on the panel holding the Load button rather than
                        // on the whole frame, and is reset right after the request.
                        FrgLoadBtn.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        pParamChangeListener.ParameterChanged(CompID,-1,436,strTemp);
                        FrgLoadBtn.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                }
            }
            else if(strCommand.equals(FRG_TYPE_RBTN_CMD))
            {
                    
                    // Walks the group and sends the name of the first selected button. The names
                    // are OFF, IMAGE, CLOCK or CURSOR, assigned in initComponents.
                    Enumeration enumTemp=FrgTypeRBtnGroup.getElements();
                    while (enumTemp.hasMoreElements())
                    {
                            JToggleButton rbtmTemp=(JToggleButton)enumTemp.nextElement();
                        if (rbtmTemp.isSelected())
                            {
                                pParamChangeListener.ParameterChanged(CompID,-1,437,rbtmTemp.getName());

                                break;
                            }
                        }
            }
            }
    /**
     * True only while the Cursor button is selected. When the product has no cursor, this class
     * never adds that button to a panel or to FrgTypeRBtnGroup.
     */
    public boolean IsCursorEnabled()
        {
        return this.FrgCursorRBtn.isSelected();
        }

    /**
     * Hands the device's layout descriptors to the layout manager and rebuilds the filter entries.
     * "All layouts" comes first, then one entry for each window count from 1 to TotalWindows that
     * at least one descriptor has. For example, TotalWindows 4 and descriptors with 1 and 4
     * windows give "All layouts", "1-window layouts" and "4-window layouts".
     */
    public void InitWindowLayouts()
    {
        LayoutDescriptor []layouts_list=pCmdManager.GetWindowLayoutDescriptors();
        layoutManager.SetLayoutMap(layouts_list);
        ArrayList lst=new ArrayList();
        lst.add("All layouts");
        for (int i=1;i<=ProdConfig.TotalWindows;i++)
        {
            for (int j=0;j<layouts_list.length;j++)
            {
                // The inner loop stops at the first descriptor with i windows, so each count is
                // listed at most once however many layouts share it.
                if (i==layouts_list[j].GetWindowCount())
                {
                    lst.add(i+"-window layouts");
                    break;
                }
            }
        }
        WLayoutFilterBox.setModel(new DefaultComboBoxModel((String [])lst.toArray(new String[lst.size()])));
    }

    
    /**
     * Fetches the system time and both image lists from pCmdManager, then runs the full overload
     * with them.
     */
    @Override
    public void LoadSetupControls()
    {
        LoadSetupControls(pCmdManager,pCmdManager.GetSystemTime(),pCmdManager.GetBgImageList(),pCmdManager.GetFgImageList());
    }
    
    /**
     * Copies device state into every control. fIntEnabled stays false from the start until the
     * very end, so spinner values set here are not sent back. A null image list leaves that list
     * as it was, and a null DateTime leaves the date and time spinners unchanged.
     */
    public void LoadSetupControls(CmnCmdManager pCmdManager,Date DateTime,String []bg_images_list,String []fg_images_list)
    {
      super.LoadSetupControls(pCmdManager);
      fIntEnabled=false;

      // calc configuration index of combo box and select config item
      for ( int i=0;i < ConfigBox.getItemCount();i++ ) {
        // Items are packed as in actionPerformed, so "2 x 2" gives 22. The first item equal to
        // ProdConfig.WallConfig is selected and recorded in configindex, and if none matches,
        // configindex keeps its earlier value.
        StringTokenizer tokenizer = new StringTokenizer((String)ConfigBox.getItemAt(i), "x ");
        if ( tokenizer.countTokens() == 2 ) {
          if ( ProdConfig.WallConfig == ( Integer.parseInt(tokenizer.nextToken()) * 10 + Integer.parseInt(tokenizer.nextToken()) ) ) {
            ConfigBox.setSelectedIndex(i);
            configindex=i;
            break;
          }
        }
      }
   
        // new Integer boxes the device values for the number models. A value outside a model's
        // range is rejected by that model.
        MulWSpinner.setValue(new Integer(pCmdManager.GetSystemProperty("WALL_MULLION_WIDTH")));
        MulHSpinner.setValue(new Integer(pCmdManager.GetSystemProperty("WALL_MULLION_HEIGHT")));
     		HorzOverlapSpinner.setValue(new Integer(pCmdManager.GetOutputProperty("OUTPROP_HORIZ_OVERLAP")));
        // Overlap is editable only when WallConfig is below 20. A value of 13 enables it and 22
        // disables it.
        HorzOverlapSpinner.setEnabled(ProdConfig.WallConfig<20);
     		
        // A negative mullion width gets the Overlap X label, while zero or more keeps Mullion X.
        // The height label follows the same rule below.
        if (pCmdManager.GetSystemProperty("WALL_MULLION_WIDTH")>=0)
            MLWLabel.setText(MULLION_X_TEXT);
        else
            MLWLabel.setText(OVERLAP_X_TEXT);
        if (pCmdManager.GetSystemProperty("WALL_MULLION_HEIGHT")>=0)
            MLHLabel.setText(MULLION_Y_TEXT);
        else
          MLHLabel.setText(OVERLAP_Y_TEXT);
     	
        // Both the preview grid and the layout browser are rebuilt for ProdConfig.WallConfig, not
        // for the combo box selection.
        SetupMVPanel(ProdConfig.WallConfig);
        
        SetupWLayoutManager(ProdConfig.WallConfig);
		
        if (bg_images_list!=null)
                    BgImgList.setListData(bg_images_list);
        if (fg_images_list!=null)
                    FrgdImgList.setListData(fg_images_list);
                
                // Selects the current foreground image if it is in the list, and scrolls to it.
                FrgdImgList.setSelectedValue(pCmdManager.GetOutputPropertyStr("OUTPROP_FOREGROUND_IMAGE"),true);
                
                // Upper-cased to match the pattern arrays. A name that is not among the items of
                // this non-editable box leaves its selection unchanged.
                TestPatternBox.setSelectedItem(pCmdManager.GetOutputPropertyStr("OUTPROP_TEST_PATTERN").toUpperCase());
                
                // COLOR, in any case, selects a color button. Any other value is treated as an
                // image or a test pattern.
                String bkg_type=pCmdManager.GetOutputPropertyStr("OUTPROP_BACKGROUND_PATTERN");
                if (bkg_type.toUpperCase().equals("COLOR"))
                {
                    
                    // scaling of the color components for this product
                    int precision=1;
                    // For product ID 10 each stored component is divided by 4, so a reading of
                    // 1020 becomes 255. Color accepts only 0 to 255 per component.
                    if (ProdConfig.ProductID==10)
                        precision=4;

                    Color curr_clr=new Color(pCmdManager.GetOutputProperty("OUTPROP_BACKGROUND_RED")/precision,
                                             pCmdManager.GetOutputProperty("OUTPROP_BACKGROUND_GREEN")/precision,
                                             pCmdManager.GetOutputProperty("OUTPROP_BACKGROUND_BLUE")/precision);
                    // A preset button is chosen only when its background equals the current color
                    // exactly. Otherwise the Custom button takes that color and becomes the
                    // selection, and the label shows the chosen button's name.
                    boolean fPresetClr=false;
                    for (Enumeration e=BgSrcColorBtnGroup.getElements();e.hasMoreElements();)
                    {
                        JToggleButton btn=(JToggleButton)e.nextElement();
                        if (btn.getBackground().equals(curr_clr))
                        {
                            btn.setSelected(true);
                            BgSrcTypeLabel.setText(btn.getName());
                            fPresetClr=true;
                            break;
                        }
                        
                    }
                    if (!fPresetClr)
                    {
                        Bgbt_Custom.setBackground(curr_clr);
                        Bgbt_Custom.setSelected(true);
                        BgSrcTypeLabel.setText(Bgbt_Custom.getName());
                    }
                }
                else
                {
                    // Non-color backgrounds select HiddenJtgb. The label shows the background
                    // image name when the test pattern is OFF, and the text Test Pattern
                    // otherwise.
                    this.HiddenJtgb.setSelected(true);
                    if (pCmdManager.GetOutputPropertyStr("OUTPROP_TEST_PATTERN").toUpperCase().equals("OFF"))
                    {
                        this.BgSrcTypeLabel.setText(pCmdManager.GetOutputPropertyStr("OUTPROP_BACKGROUND_IMAGE"));
                    }
                    else
                    {
                        this.BgSrcTypeLabel.setText("Test Pattern");//show test pattern
                    }
                }

            // Built from the three stored clock components, each of which must lie in 0 to 255 for
            // Color to accept it.
            Color ClockColor = new Color(pCmdManager.GetSystemProperty("CONFIG_CLOCK_RED"), 
                pCmdManager.GetSystemProperty("CONFIG_CLOCK_GREEN"), 
                pCmdManager.GetSystemProperty("CONFIG_CLOCK_BLUE")
                ); 
            // The last item is selected first so that it stays selected when the color equals none
            // of ColorBoxNumbers. A match selects the item at the same index in ColorBoxItems.
            ClockColorBox.setSelectedIndex(ClockColorBox.getItemCount() - 1);
            for (int i = 0; i < WindowControlFrame.ColorBoxNumbers.length; i++) 
            {
                if (ClockColor.equals(WindowControlFrame.ColorBoxNumbers[i])) 
                {
                    ClockColorBox.setSelectedItem(WindowControlFrame.ColorBoxItems[i]);
                    break;
                }
            }
      

            // Compared ignoring case, so a stored "large" still selects Large. An unrecognised
            // size leaves the box as it was.
            for(int intTemp = 0; intTemp < ClockSizeBox.getItemCount(); intTemp++)
                    if(pCmdManager.GetSystemPropertyStr("CONFIG_CLOCK_SIZE").equalsIgnoreCase((String)ClockSizeBox.getItemAt(intTemp)))
                    {
                        ClockSizeBox.setSelectedIndex(intTemp);
                        break;
                    }
      
            // Only the exact string "24" counts as 24-hour. The time editor pattern is switched to
            // match, HH:mm:ss or h:mm:ss a.
            this.MilTimeCheckBox.setSelected(pCmdManager.GetSystemPropertyStr("CONFIG_CLOCK_FORMAT").equals("24"));
            if (this.MilTimeCheckBox.isSelected())
                    TimeSpinner.setEditor(new JSpinner.DateEditor(TimeSpinner, "HH:mm:ss"));
            else
                    TimeSpinner.setEditor(new JSpinner.DateEditor(TimeSpinner, "h:mm:ss a"));

            // Each button in the group is set selected when its name equals the upper-cased
            // OUTPROP_FOREGROUND_ENABLE value.
            String ForegroundEnable = pCmdManager.GetOutputPropertyStr("OUTPROP_FOREGROUND_ENABLE");
            for (Enumeration e = FrgTypeRBtnGroup.getElements(); e.hasMoreElements() ;) {
                JToggleButton btn = (JToggleButton) e.nextElement();
                btn.setSelected(ForegroundEnable.toUpperCase().equals(btn.getName()));
            }

            // Both panels are removed before one is added back at grid cell (0,1), so repeated
            // loads never leave both panels in ForegroundPanel. The clock panel appears for Clock,
            // and the image list for every other choice, Off and Cursor included.
            ForegroundPanel.remove(pImageListPanel);
            ForegroundPanel.remove(ClockConfigPanel);

            if (FrgClockRBtn.isSelected())
            {
                ForegroundPanel.add(ClockConfigPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 4, 3), 0, 0));
            }
            else
            {
                ForegroundPanel.add(pImageListPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 4, 3), 0, 0));
            }
            // The children changed after ForegroundPanel was laid out, so validate and repaint are
            // needed for the swap to show.
            ForegroundPanel.validate();
            ForegroundPanel.repaint();

            if (DateTime != null) {
                DateSpinner.setValue(DateTime);
                TimeSpinner.setValue(DateTime);
            }

            // Preview window 1 is enabled only for Image or Clock. The spinners are loaded first
            // because VSetPosition reads them.
            mvpanel.VSetWindowEnabled(1,FrgImageRBtn.isSelected() || FrgClockRBtn.isSelected());
            FrgPosXSpinner.setValue(new Integer(pCmdManager.GetOutputProperty("OUTPROP_FOREGROUND_X")));
            FrgPosYSpinner.setValue(new Integer(pCmdManager.GetOutputProperty("OUTPROP_FOREGROUND_Y")));
            mvpanel.VSetPosition(1,GetSpinnerValue(FrgPosXSpinner),GetSpinnerValue(FrgPosYSpinner));
            
            // Alarms are refreshed last. fIntEnabled is then restored so that later user edits are
            // sent again.
            this.UpdateAlarms();
            fIntEnabled=true;    

    }
    
        // Height of the spacer panels placed above and below a preview for the given wall configuration
        protected int GetResizeFactor(Container cont,int targetpane_config)
        {
            // The height is read from the container as it stands when called. A 300-pixel
            // container gives 50 for 12 or 24, 75 for 13 or 26, 100 for 14, 107 for 15 (300/2.8
            // truncated), 115 for 16 (300/2.6 truncated) and 42 for 23 (300/7). The values 11, 22
            // and any other value give 0.
            int factor=0;
            switch (targetpane_config)
            {
            case 11:
            case 22:
                factor=0;
                break;
            case 12:
            case 24:
                factor=cont.getSize().height/6;
                break;
            case 13:
            case 26:
                factor=cont.getSize().height/4;
                break;
            case 14:
                factor=cont.getSize().height/3;
                break;
            case 15:
                factor=(int)(cont.getSize().getHeight()/2.8);
                break;
            case 16:
                factor=(int)(cont.getSize().getHeight()/2.6);
                break;
            case 23:
                factor=cont.getSize().height/7;
                break;
            default:
                break;
            }
            return factor;
        }
        
    /**
     * Works only for spinners backed by a SpinnerNumberModel. The date and time spinners would
     * fail the cast.
     */
    public static int GetSpinnerValue(JSpinner jspnr)
    {
        return ((SpinnerNumberModel)jspnr.getModel()).getNumber().intValue();
    }
    
    /**
     * Rebuilds WinLayoutContainer around the layout manager's panel, with spacer panels above and
     * below whose height comes from GetResizeFactor for ConfigIdx. The spacer height is computed
     * before removeAll, from the container's current size. The aspect ratio comes from
     * GetOutputResolution, and the current layout is reloaded into the panel last.
     */
    public void SetupWLayoutManager(int ConfigIdx)
    {
        JPanel jpaneltop=new JPanel();
        JPanel jpanelbottom=new JPanel();
        int factor=GetResizeFactor(this.WinLayoutContainer,ConfigIdx);
        jpaneltop.setPreferredSize(new java.awt.Dimension(10,factor));
        jpanelbottom.setPreferredSize(new java.awt.Dimension(10,factor));

        this.WinLayoutContainer.removeAll();
        // Whatever GetWindowLayoutPanel returns must be a ForteVirtualWindowPanel for this cast to
        // succeed.
        ForteVirtualWindowPanel panel=(ForteVirtualWindowPanel)layoutManager.GetWindowLayoutPanel();
        this.WinLayoutContainer.add(panel, java.awt.BorderLayout.CENTER);
        this.WinLayoutContainer.add(jpaneltop, java.awt.BorderLayout.NORTH);
        this.WinLayoutContainer.add(jpanelbottom, java.awt.BorderLayout.SOUTH);
        this.WinLayoutContainer.validate();
        panel.VSetAspectRatio(GetOutputResolution());
        layoutManager.LoadCurrentLayout();
    }

    /**
     * Multiplies each active output size by the number of displays on that axis. For example, 1920
     * horizontal active pixels on 2 displays give a width of 3840. The Configuration preview uses
     * AdvancedMediaWall.GetOutputResolution instead.
     */
    public Dimension GetOutputResolution()
    {
        int horiz_l = pCmdManager.GetOutputProperty("OUTPROP_HORIZ_ACTIVE") *
             pCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY");
         int vert_l = pCmdManager.GetOutputProperty("OUTPROP_VERT_ACTIVE") *
             pCmdManager.GetSystemProperty("WALL_VERT_DISPLAY");
        return new Dimension(horiz_l,vert_l);
    }
    
    /**
     * Re-adds the one shared mvpanel between fresh spacer panels, so it can run repeatedly, as
     * actionPerformed does when previewing and reverting a configuration. After validate, the
     * aspect ratio, the grid pattern for ConfigIdx and the foreground window position are applied
     * again. The position is read from the spinners, not from the device.
     */
    public void SetupMVPanel(int ConfigIdx)
    {
        JPanel jpaneltop=new JPanel();
        JPanel jpanelbottom=new JPanel();
        int factor=GetResizeFactor(this.VWContainer,ConfigIdx);
        jpaneltop.setPreferredSize(new java.awt.Dimension(10,factor));
        jpanelbottom.setPreferredSize(new java.awt.Dimension(10,factor));

        VWContainer.removeAll();

        VWContainer.add(mvpanel, java.awt.BorderLayout.CENTER);
        VWContainer.add(jpaneltop, java.awt.BorderLayout.NORTH);
        VWContainer.add(jpanelbottom, java.awt.BorderLayout.SOUTH);
        VWContainer.validate();

        Dimension res=AdvancedMediaWall.GetOutputResolution(ProdConfig,pCmdManager);
        mvpanel.VSetAspectRatio(res);
        mvpanel.SetGridPattern(ConfigIdx);
        mvpanel.VSetPosition(1,GetSpinnerValue(FrgPosXSpinner),GetSpinnerValue(FrgPosYSpinner));
    }

    /**
     * Runs once from the constructor. It empties the inherited BckgContainer and SystemContainer
     * and refills them with this class's arrangement, inserts the Configuration tab and, for every
     * product except ID 3, the Layouts tab, and attaches the listeners. Events from these controls
     * reach this class only after it has run.
     */
    private void initComponents() throws Exception
    {
        // The inherited containers are emptied first so the arrangement built below replaces,
        // rather than adds to, what they held.
        ContainerDevastator(BckgContainer);
        ContainerDevastator(SystemContainer);
        // One window, used for the foreground. It is made non-resizable below, so moving it is
        // what ConfigPanelEventHandler forwards.
        mvpanel=new ForteVirtualWindowPanel(1);
        mvpanel.AddFortePanelEventListener(new ConfigPanelEventHandler());
        mvpanel.VSetColorSettings(0, 3, Color.YELLOW);
        mvpanel.VSetColorSettings(0, 5, new Color(97,97,97));

        mvpanel.VWShowInfo(false);
        mvpanel.VSetRawSize(1,11,11);
        mvpanel.SetWindowResizable(1,false);
        mvpanel.SetGridStyle(1);
        mvpanel.setBorder(BorderFactory.createLineBorder(Color.black, 2));
        mvpanel.VSelectCurrentWindow();
        // The date editor uses the default locale's date pattern, and the cast relies on
        // DateFormat returning a SimpleDateFormat. The time editor starts in 24-hour form until
        // LoadSetupControls applies the stored format.
        SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
        String pattern = dateFormat.toPattern();
        DateSpinner.setEditor(new JSpinner.DateEditor(DateSpinner, pattern));
        TimeSpinner.setEditor(new JSpinner.DateEditor(TimeSpinner, "HH:mm:ss"));
        VWContainer.setLayout(new BorderLayout());
        VWContainer.setBorder(rsdb_border);
        // Configuration becomes the first tab, ahead of those the superclass created.
        SettingsTabPane.insertTab("Configuration",null,ConfigContainer,null,0);
        // Product ID 3 gets only the preview, in a flow layout, without the configuration box,
        // alignment spinners or Layouts tab. Every other product gets all three, and the Layouts
        // tab at index 1.
        switch(ProdConfig.ProductID)
        {
        case 3:
        {
            ConfigPanel.setLayout(new FlowLayout());
            ConfigPanel.setBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)));
            VWContainer.setPreferredSize(new Dimension(190,134));
            ConfigPanel.add(VWContainer, null);
            break;
        }
        default:
        {
            ConfigPanel.setLayout(new GridBagLayout());
            ConfigPanel.add(this.ConfigBox,
                            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(6, 8, 90, 0), 23, 0));
            ConfigPanel.add(VWContainer
                            ,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 5, 0), 196, 114));
            ConfigPanel.add(MlnPanel,new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 11, 5, 7), 0, 0));
            ConfigPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), " Wall Configuration "));
            SettingsTabPane.insertTab("Layouts",null,LayoutsContainer,null,1);
        }
        break;
        }
        // For product ID 9 the configuration box and the vertical mullion spinner are shown but
        // disabled.
        if (ProdConfig.ProductID==9)
        {
            ConfigBox.setEnabled(false);
            MulHSpinner.setEnabled(false);
        }
        
        //---------------clock configuration----------------------------------
        ClockConfigPanel.setLayout(new GridBagLayout());
        ClockConfigPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), " Clock Setup"));

        ClockConfigPanel.setMinimumSize(new Dimension(206, 165));
        ClockConfigPanel.setPreferredSize(new Dimension(206, 165));
        //---------------------------------------------------------------------
        InnerLayoutContainer.setLayout(new GridBagLayout());
        jLabel8.setMaximumSize(new Dimension(70, 15));
        jLabel8.setMinimumSize(new Dimension(70, 15));
        jLabel8.setPreferredSize(new Dimension(70, 15));
        jLabel8.setText("Pattern Number:");
        WLPrevBtn.setMargin(new Insets(2, 10, 2, 10));
        WLPrevBtn.setText("Previous");
        WLPrevBtn.setActionCommand("_wlprvbtn_");
        WLPrevBtn.addActionListener(this);
        // The filter box gets its listener here, before InitWindowLayouts fills it with entries.
        WLayoutFilterBox.addActionListener(this);
        WLayoutFilterBox.setActionCommand("_wlfltbx_");
        WLLoadBtn.setText("Load");
        WLLoadBtn.setActionCommand("_wlldbtn_");
        WLLoadBtn.addActionListener(this);
        WinLayoutContainer.setBorder(rsdb_border);
        WinLayoutContainer.setLayout(new BorderLayout());
        jPanel24.setLayout(gridBagLayout28);
        WLCurrentField.setHorizontalAlignment(JTextField.RIGHT);
        WLCurrentField.setMaximumSize(new Dimension(30, 21));
        WLCurrentField.setMinimumSize(new Dimension(30, 21));
        WLCurrentField.setPreferredSize(new Dimension(30, 21));
        WLCurrentField.setText(" 0");
        WLCurrentField.addActionListener(this);
        // Enter in the number field arrives under WL_BOX_ACTION_CMD rather than the text field's
        // default command.
        WLCurrentField.setActionCommand(WL_BOX_ACTION_CMD);
        LayoutsContainer.setLayout(gridBagLayout31);
        WLNextBtn.setText("Next");
        WLNextBtn.setActionCommand("_wlnxtbtn_");
        WLNextBtn.addActionListener(this);
        jPanel23.setLayout(gridBagLayout29);
        LayoutsContainer.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), "  Window Layouts "));
        InnerLayoutContainer.add(WinLayoutContainer, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 417, 269));
        InnerLayoutContainer.add(jPanel23, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 0, 4), 0, 0));
        jPanel23.add(WLayoutFilterBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 5, 0), 31, 0));
        jPanel23.add(WLPrevBtn, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 112, 5, 0), 4, -2));
        jPanel23.add(WLNextBtn, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 11, 5, 5), 16, -2));
        InnerLayoutContainer.add(jPanel24, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 3, 6, 4), 2, 0));
        jPanel24.add(WLLoadBtn, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 210, 4, 9), 14, -2));
        jPanel24.add(jLabel8, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 8, 10, 0), 0, 0));
        jPanel24.add(WLCurrentField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, -13, 3, 16), 0, 0));
        LayoutsContainer.add(jPanel25, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 4, 4, 4), 447, 0));
        LayoutsContainer.add(InnerLayoutContainer, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 4, 0, 4), 0, 5));
                FrgdSrcSelectionPanel.setLayout(flowLayout7);

        FrgdSrcSelectionPanel.setPreferredSize(new Dimension(350, 25));
        FrgdSrcSelectionPanel.setMinimumSize(new Dimension(350, 25));
        FrgdSrcSelectionPanel.setBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)));
        FrgLoadBtn.setFocusable(false);
        FrgLoadBtn.setMargin(new Insets(2, 0, 2, 0));
        FrgLoadBtn.setText("Load");
        FrgLoadBtn.setActionCommand("_fgimgloadbtn_");
        FrgLoadBtn.addActionListener(this);
        // stateChanged dispatches on spinner names. The mullion, overlap and position pairs must
        // keep distinct names for their branches to stay apart.
        MulWSpinner.setName("_mullspnr_");
        PosXLabel.setText("X:");
        HorzOverlapSpinner.setName("_hrzovrplspnr_");
        ImageListPanel.setLayout(gridBagLayout13);
        ImageListPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), " Image List "));

        ImageListPanel.setMinimumSize(new Dimension( 206, 142));
        ImageListPanel.setPreferredSize(new Dimension(206, 142));
        FrgRfrBtn.setFocusable(false);
        FrgRfrBtn.setMargin(new Insets(2, 0, 2, 0));
        FrgRfrBtn.setText("Refresh");
        FrgRfrBtn.addActionListener(this);
        FrgRfrBtn.setActionCommand("_fgimgrfrbtn_");
        PosYLabel.setText("Y:");
        OvrlpXLabel.setText("Overlap X:");

	
        FrgdImgListPane.setMaximumSize(new Dimension(100, 100));
        FrgdImgListPane.setMinimumSize(new Dimension(100, 100));
        FrgdImgListPane.setPreferredSize(new Dimension(100, 100));
      	    FrgdImgListPane.setBorder(BorderFactory.createLoweredBevelBorder());
        flowLayout7.setHgap(25);
        flowLayout7.setVgap(5);

        // both mullion spinners share one name so either change is handled alike
        MulHSpinner.setName(MulWSpinner.getName());
        MLWLabel.setText(MULLION_X_TEXT);
        MLHLabel.setText(MULLION_Y_TEXT);

        FrgPosXSpinner.setMinimumSize(new Dimension(70, 24));
        FrgPosXSpinner.setPreferredSize(new Dimension(70, 24));
        FrgPosXSpinner.addChangeListener(this);
        FrgPosXSpinner.setName("frgpospnrs");

        FrgPosYSpinner.setMinimumSize(new Dimension(70, 24));
        FrgPosYSpinner.setPreferredSize(new Dimension(70, 24));
        FrgPosYSpinner.addChangeListener(this);
        // Sharing the X spinner's name makes a change to Y send the X and Y pair through the same
        // branch.
        FrgPosYSpinner.setName(FrgPosXSpinner.getName());

        ForegroundPanel.setMinimumSize(new Dimension(376, 215));
        ForegroundPanel.setPreferredSize(new Dimension(376, 215));
        ForegroundPanel.setLayout(gridBagLayout12);
        ForegroundPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), " Foreground "));

        ConfigContainer.setLayout(new GridBagLayout());
        FrgdPositionPanel.setLayout(gridBagLayout11);
        FrgdPositionPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), " Position "));
        FrgdPositionPanel.setMinimumSize(new Dimension(115, 142));
        FrgdPositionPanel.setPreferredSize(new Dimension(115, 142));
        MlnPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), " Alignment "));
        MlnPanel.setLayout(gridBagLayout9);


        ConfigBox.setMinimumSize(new Dimension(47, 21));
        ConfigBox.setPreferredSize(new Dimension(47, 21));
        // Selecting an item leads to the preview, confirm and possible reboot branch of
        // actionPerformed.
        ConfigBox.addActionListener(this);
        ConfigBox.setActionCommand("_cnfgbx_");

        MulWSpinner.addChangeListener(this);
        MulHSpinner.addChangeListener(this);
	HorzOverlapSpinner.addChangeListener(this);


        ConfigContainer.add(ConfigPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 5, 0, 5), 0, 0));
        ConfigContainer.add(DummyPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        ConfigContainer.add(ForegroundPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), -5, -3));
        
        // Off and Image are always offered. Clock and Cursor appear only when ProdConfig reports
        // them available, and the same checks later decide group membership.
        FrgdSrcSelectionPanel.add(FrgOffRBtn, null);

        FrgdSrcSelectionPanel.add(FrgImageRBtn, null);//image button
        
        if (ProdConfig.IsClockAvailable())
        {
            FrgdSrcSelectionPanel.add(FrgClockRBtn, null);

        }
        if (ProdConfig.IsCursorAvailable())
        {

            FrgdSrcSelectionPanel.add(FrgCursorRBtn, null);//cursor button
        }

        FrgdPositionPanel.add(FrgPosXSpinner, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(11, 0, 0, 2), 0, 0));
        FrgdPositionPanel.add(FrgPosYSpinner, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(33, 0, 23, 2), 0, 0));
        FrgdPositionPanel.add(PosXLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 5, 0, 0), 0, 0));
        FrgdPositionPanel.add(PosYLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(40, 5, 23, 0), 0, 0));

        
        ImageListPanel.add(FrgdImgListPane, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 4, 0), 0, 0));
        ImageListPanel.add(FrgLoadBtn, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 15, 0, 5), 25, -6));
        ImageListPanel.add(FrgRfrBtn, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(69, 15, 4, 5), 11, -6));

        ForegroundPanel.add(FrgdPositionPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 4, 7), 0, 0));
        ForegroundPanel.add(FrgdSrcSelectionPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0 //x,y,w,h,wx,wy
                                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 4), 0, 0));
        ForegroundPanel.add(ImageListPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 0), 0, 0));

        MlnPanel.add(MLWLabel,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 15, 0), 0, 0));
        MlnPanel.add(MulWSpinner,    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 15, 2), 0, 0));
        MlnPanel.add(MLHLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 5, 0), 0, 0));
        MlnPanel.add(MulHSpinner,   new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 3, 5, 2), 0, 0));
        MlnPanel.add(OvrlpXLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 5, 0), 0, 0));
        MlnPanel.add(HorzOverlapSpinner,   new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 3, 5, 2), 0, 0));

        // The Background tab is built inside OutterBckgContainer, which is finally placed into the
        // emptied BckgContainer.
        OutterBckgContainer.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), " Background "));
        OutterBckgContainer.setLayout(new GridBagLayout());
        BckgRefreshBtn.setText("Refresh");
        BckgRefreshBtn.setFocusable(false);
        BckgRefreshBtn.setMargin(new Insets(2, 2, 2, 2));
        BckgRefreshBtn.setActionCommand("_bgimgrfrbtn_");
        BckgRefreshBtn.addActionListener(this);
        BckgRefreshBtn.setPreferredSize(new Dimension(80, 21));
        BckgRefreshBtn.setMinimumSize(new Dimension(80, 21));
        BckgRefreshBtn.setMaximumSize(new Dimension(80, 21));
        ImgListBtnBox.setLayout(new GridBagLayout());
        ImgListBtnBox.setPreferredSize(new Dimension(120, 90));
        ImgListBtnBox.setMinimumSize(ImgListBtnBox.getPreferredSize());
        BckgLoadBtn.setMaximumSize(new Dimension(80, 21));
        BckgLoadBtn.setMinimumSize(new Dimension(80, 21));
        BckgLoadBtn.setPreferredSize(new Dimension(80, 21));
        BckgLoadBtn.addActionListener(this);
        BckgLoadBtn.setActionCommand("_bgimgloadbtn_");
        BckgLoadBtn.setFocusable(false);
        BckgLoadBtn.setMargin(new Insets(2, 2, 2, 2));
        BckgLoadBtn.setText("Load");

        MiloSolidColorPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), " Solid Color "));

        BgImgListContainer.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), " Image List "));

        SysMonContainer.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), " System Monitor "));
        BgImgListContainer.setLayout(gridBagLayout18);

        BckgContainer.setLayout(gridBagLayout20);

        BgImgListPane.setMinimumSize(new Dimension(206, 104));
        BgImgListPane.setPreferredSize(new Dimension(206, 104));
        BgImgListPane.setBorder(BorderFactory.createLoweredBevelBorder());
        BgImgListPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        BgSrcTypeLabel.setText("Black");
        // Row showing the current background selection. It is added only for products other than
        // ID 10.
        JPanel panel=new JPanel(new FlowLayout(FlowLayout.LEFT,5,0));
        panel.add(new JLabel("Current Selection:"),null);
        panel.add(BgSrcTypeLabel,null);
        
        // TestPatternBox is replaced by a new box, so the model, listener and "_tptrnbx_" command
        // below belong to this instance. That command matches no branch in this class and reaches
        // only the superclass call.
        TestPatternBox       =new JComboBox();
        MiloSolidColorPanel.add(InnerBgColorPanel,null);
        

        // Product ID 10 gets its own pattern list and a Source row with Color, Image and DVI.
        // Other products get the Current Selection row instead.
        if (ProdConfig.ProductID==10)
        {
            TestPatternBox.setModel(new DefaultComboBoxModel(MILO_TEST_PATTERNS));
            //----------
            JPanel panel_source=new JPanel(new FlowLayout(FlowLayout.CENTER,10,5));
            panel_source.setBorder(new TitledBorder(" Source ")); 
            panel_source.add(ColorRBtn,null);
            panel_source.add(ImageRBtn,null);
            panel_source.add(DVIRBtn,null);

            OutterBckgContainer.add(panel_source, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));

            OutterBckgContainer.add(MiloSolidColorPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
            OutterBckgContainer.add(BgImgListContainer, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            Box testpatternbox=Box.createHorizontalBox();
            testpatternbox.add(Box.createHorizontalGlue());
            testpatternbox.add(TestPatternLabel);
            testpatternbox.add(Box.createHorizontalStrut(5));
            testpatternbox.add(TestPatternBox);
            OutterBckgContainer.add(testpatternbox, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 5, 0, 5), 0, 0));
            OutterBckgContainer.add(new JPanel(), new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        else
        {
            TestPatternBox.setModel(new DefaultComboBoxModel(BG_TEST_PATTERNS));
            OutterBckgContainer.add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 5), 312, 0));
            OutterBckgContainer.add(MiloSolidColorPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 4, 0, 5), 132, 6));

            OutterBckgContainer.add(BgImgListContainer, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 5), 1, 0));
            // panel is reused for the test pattern row after the Current Selection row has been
            // added to the container.
            panel=new JPanel(new FlowLayout(FlowLayout.LEFT,5,5));
            panel.add(TestPatternLabel,null);
            panel.add(TestPatternBox,null);
            OutterBckgContainer.add(panel,  new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 4, 15, 5), 275, 9));
        }
        TestPatternBox.setMaximumSize(new Dimension(83, 21));
        TestPatternBox.setMinimumSize(TestPatternBox.getMaximumSize());
        TestPatternBox.setPreferredSize(TestPatternBox.getMaximumSize());
        TestPatternBox.addActionListener(this);
        TestPatternBox.setActionCommand("_tptrnbx_");
                
            // The background image list and its Load and Refresh buttons are added for every
            // product.
            BgImgListContainer.add(BgImgListPane, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 68, 6, 0), 0, 0));



            BgImgListContainer.add(ImgListBtnBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 6, 0), 7, 0));
            ImgListBtnBox.add(BckgLoadBtn, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 27, 28), 0, 0));
            ImgListBtnBox.add(BckgRefreshBtn, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, new Insets(32, 5, 0, 28), 0, 0));

        BckgContainer.add(OutterBckgContainer,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		NetSetContainer.setLayout(gridBagLayout21);

		// Alarm indicators are small fixed-size panels that start green. UpdateAlarms, run by
		// LoadSetupControls, refreshes them.
		AlarmPanelPSA.setMinimumSize(new Dimension(12, 12));
		AlarmPanelPSA.setPreferredSize(new Dimension(12, 12));
		AlarmPanelPSA.setBackground(GREEN_COLOR);
		AlarmPanelPSB.setBackground(GREEN_COLOR);
		AlarmPanelPSB.setMinimumSize(new Dimension(12, 12));
		AlarmPanelPSB.setPreferredSize(new Dimension(12, 12));
		TempAlarmPanel.setMinimumSize(new Dimension(12, 12));
		TempAlarmPanel.setPreferredSize(new Dimension(12, 12));

      TempAlarmPanel.setBackground(GREEN_COLOR);
        SysInfoContainer.setLayout(gridBagLayout24);
		SystemContainer.setLayout(gridBagLayout25);
        SysMonContainer.setLayout(gridBagLayout23);
        AlarmContainer.setLayout(gridBagLayout22);
        
        SerPortContainer.add(jLabel31, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(35, 25, 0, 0), 0, 0));
        SerPortContainer.add(BaudRateBox
            , new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(35, 8, 0, 27), 24, 0));
        SerPortContainer.add(EchoCheckBox,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(11, 0, 49, 45), 0, 0));
        
        SysInfoContainer.add(ProductIDLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), -2, 0));
        SysInfoContainer.add(ProdIDTitleLabel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 13, 0, 38), 0, 0));
        SysInfoContainer.add(MACAddrTitleLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 13, 0, 19), 0, 0));
        SysInfoContainer.add(WCPVerTitleLabel,new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 13, 16, 23), 0, 0));
        SysInfoContainer.add(WCPVersionLabel,new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 16, 10), -2, 0));
        SysInfoContainer.add(SerNumTitleLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 13, 0, 20), 0, 0));
        SysInfoContainer.add(MACAddrLabel,  new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 12, 0));
        SysInfoContainer.add(FrmwVLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), -2, 0));
        SysInfoContainer.add(FirmVerTitleLabel,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 13, 0, 0), 0, 0));
        SysInfoContainer.add(SerNumberLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 5, 0, 10), -2, 0));
        
        AlarmContainer.add(TempTitleLabel,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 13, 0, 18), 0, 0));
        AlarmContainer.add(PwrSupATitleLabel,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 13, 0, 0), 0, 0));
        AlarmContainer.add(PwrSupBTitleLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 13, 12, 0), 0, 0));
        AlarmContainer.add(AlarmPanelPSB,    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(14, 44, 12, 23), 0, 0));
        AlarmContainer.add(AlarmPanelPSA, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(14, 44, 0, 23), 0, 0));
        AlarmContainer.add(TempAlarmPanel,    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 44, 0, 23), 0, 0));
        
        // Product ID 10 shows the board temperature and the temperature alarm only. Other products
        // show the full AlarmContainer with the PSA, PSB and temperature indicators.
        if (ProdConfig.ProductID==10)
        {
            SysMonContainer.add(this.BoardTempLabel,new GridBagConstraints(1, 0, 1, 1, 0, 0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(11, 15, 0, 5), 0, 0));
            SysMonContainer.add(new JLabel("Board Temperature:"),new GridBagConstraints(0, 0, 1, 1, 0, 0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 0, 0, 0), 0, 0));                

            SysMonContainer.add(new JLabel("Temperature Alarm:"),new GridBagConstraints(0, 1, 1, 1, 0, 0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(25, 0, 0, 0), 0, 0));                
            // TempAlarmPanel was added to AlarmContainer above. Adding it here moves it, since an
            // AWT component has only one parent.
            SysMonContainer.add(this.TempAlarmPanel,new GridBagConstraints(1, 1, 1, 1, 0, 0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(25, 15, 0, 5), 0, 0));
            
        }
        else
        {
            
            SysMonContainer.add(this.BoardTempLabel ,new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 24, 0, 35), 26, 0));
            SysMonContainer.add(this.BoardTempTitleLabel,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 40, 0, 0), 0, 0));                
            SysMonContainer.add(AlarmContainer,   new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 5, 6, 4), 0, 0));
        }
        NetSetContainer.add(NetsApplyButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(18, 9, 12, 10), 5, -1));
        NetSetContainer.add(NetsCancelButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(18, 7, 12, 0), 1, -1));
        NetSetContainer.add(IPAddressField, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 0, 14), 6, 0));
        NetSetContainer.add(jLabel211, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 36, 0, 0), 0, 0));
        NetSetContainer.add(jLabel210, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 37, 0, 0), 0, 0));
        NetSetContainer.add(HostNameField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(11, 7, 0, 14), 6, 0));
        NetSetContainer.add(SMaskField, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 7, 0, 14), 6, 0));
        NetSetContainer.add(jLabel30, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 27, 0, 0), 0, 0));
        NetSetContainer.add(GtwField, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 7, 0, 14), 6, 0));
        NetSetContainer.add(jLabel15, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 7, 0, 0), 0, 0));
        NetSetContainer.setMinimumSize(new Dimension(170, 210));
        NetSetContainer.setPreferredSize(new Dimension(170, 210));
        SysInfoContainer.setMinimumSize(new Dimension(170, 180));
        SysInfoContainer.setPreferredSize(new Dimension(170, 180));
        SysMonContainer.setMinimumSize(new Dimension(140, 210));
        SysMonContainer.setPreferredSize(new Dimension(140, 210));
        SerPortContainer.setMinimumSize(new Dimension(140, 180));
        SerPortContainer.setPreferredSize(new Dimension(140, 180));

        // The System tab is a 2 x 2 grid: network settings and system monitor on top, system info
        // and serial port below.
        SystemContainer.add(NetSetContainer, new GridBagConstraints(0, 0, 1, 1, 100.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        SystemContainer.add(SysInfoContainer, new GridBagConstraints(0, 1, 1, 1, 100.0, 100.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        SystemContainer.add(SerPortContainer, new GridBagConstraints(1, 1, 1, 1, 100.0, 100.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        SystemContainer.add(SysMonContainer,  new GridBagConstraints(1, 0, 1, 1, 100.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        ClkDateLabel.setText("Date:");
        ClkTimeLabel.setText("Time:");

        ClkColorLabel.setText("Color:");
        ClkSizeLabel.setText("Size:");



        SetTimeBtn.setMaximumSize(new Dimension(63, 21));
        SetTimeBtn.setMinimumSize(new Dimension(63, 21));
        SetTimeBtn.setPreferredSize(new Dimension(63, 21));
        SetTimeBtn.setMargin(new Insets(2, 8, 2, 8));
        SetTimeBtn.setText("Set Time");
        SetTimeBtn.addActionListener(this);
        // Pressing Set Time sends the combined date and time from the two spinners.
        SetTimeBtn.setActionCommand("_stsystimebtn_");
        
        ClockSizeBox.addActionListener(this);
        ClockSizeBox.setActionCommand("_clkszbx_");
        ClockColorBox.addActionListener(this);
        ClockColorBox.setActionCommand("_clkclrbx_");
        MilTimeCheckBox.addActionListener(this);
        MilTimeCheckBox.setActionCommand("_clkfrmt_");
        // Clock panel rows are color, size, date and time. The 24-hour check box and the Set Time
        // button sit in the left column.
        ClockConfigPanel.add(ClkDateLabel  , new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(18, 159, 6, 0), 0, 0));
        ClockConfigPanel.add(ClkTimeLabel , new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 159, 10, 0), 0, 0));
        ClockConfigPanel.add(ClkColorLabel   , new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 156, 0, 0), 0, 0));
        ClockConfigPanel.add(ClkSizeLabel  , new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 160, 0, 0), 0, 0));

        ClockConfigPanel.add(TimeSpinner      , new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0
                        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 8, 10, 5), 0, 0));


        ClockConfigPanel.add(DateSpinner      , new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
                        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 8, 0, 5), 0, 0));

        ClockConfigPanel.add(ClockColorBox  , new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 7, 0, 5), 86, 0));
        ClockConfigPanel.add(ClockSizeBox  , new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
                        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 7, 0, 5), 86, 0));

        ClockConfigPanel.add(this.MilTimeCheckBox  , new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                        ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(16, 14, 2, 15), 0, 0));


        ClockConfigPanel.add(SetTimeBtn   , new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 18, 3, 7), 0, 0));

        // Image and DVI sources are disabled, leaving the preselected Color button as the only one
        // usable.
        ImageRBtn.setEnabled(false);
        DVIRBtn.setEnabled(false);
		BgSrcRBtnGroup.add(ColorRBtn);
        BgSrcRBtnGroup.add(ImageRBtn);
        BgSrcRBtnGroup.add(DVIRBtn);

        FrgTypeRBtnGroup.add(FrgOffRBtn);
        FrgTypeRBtnGroup.add(FrgImageRBtn);
        if (ProdConfig.IsClockAvailable())
            FrgTypeRBtnGroup.add(FrgClockRBtn);

        if (ProdConfig.IsCursorAvailable())
            FrgTypeRBtnGroup.add(FrgCursorRBtn);
        

        // button names are the foreground type values sent to the device
        FrgOffRBtn.setName("OFF");
        // Each button's name is the value sent when it is chosen and the value LoadSetupControls
        // matches against OUTPROP_FOREGROUND_ENABLE.
        FrgImageRBtn.setName("IMAGE");
        FrgClockRBtn.setName("CLOCK");
        FrgCursorRBtn.setName("CURSOR");
        
        FrgImageRBtn.setText("Image");
        FrgClockRBtn.setText("Clock");
        FrgCursorRBtn.setText("Cursor");
        // Only buttons in the group get the shared command and listener, so an unavailable Clock
        // or Cursor button never reaches actionPerformed.
        for (Enumeration e=FrgTypeRBtnGroup.getElements();e.hasMoreElements();)
        {
                JToggleButton btn=(JToggleButton)e.nextElement();
                btn.setActionCommand(FRG_TYPE_RBTN_CMD);
                btn.addActionListener(this);
        }

    }


}
