/*
 * A Swing panel that keeps a list of VirtualDesktopConfiguration entries, one per remote computer
 * keyed by its IpAddrStr, and lets the user add, delete, enable and re-lay-out them. The
 * constructor copies the given configurations into virtualDesktops and fills the selector.
 * ShowSetupDialog draws the selected entry's monitor grid and shows the panel in a blocking
 * message dialog, after which GetVDConfigurations hands the entries back. Every control reports to
 * actionPerformed, which tells them apart by action command and edits the shared list in place.
 * Layout edits are written into DesktopLayout only when the Edit box is unchecked again.
 */
package wallview;

import com.rgb.cmdproc.TCmdProcessor;
import com.rgb.vscreen.VirtualWinContRefresh;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class KvMVirtualDesktopManager extends JPanel implements ActionListener
{
  JLabel jLabel1 = new JLabel();
  TitledBorder titledBorder1 = new TitledBorder("");
  JComboBox VDBoxSelector = new JComboBox();
  JCheckBox VDEnableChkBox = new JCheckBox();
  JButton NewVDBtn = new JButton();
  JButton DelVDBtn = new JButton();
  /**
   * Raised bevel plus a 2 pixel empty margin, shared by WinHoldPanel and this panel's own border.
   */
  Border rsdb_border = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white, new Color(103, 101, 98), new Color(148, 145, 140)), BorderFactory.createEmptyBorder(2, 2, 2, 2));
  JPanel jPanel1 = new JPanel();
  Border border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
  JPanel jPanel2 = new JPanel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel CompNameLabel = new JLabel();
  JLabel MonCntLabel = new JLabel();
  JLabel VDResLabel = new JLabel();
  JTextField DownMonCntField = new JTextField();
  JLabel jLabel7 = new JLabel();
  JTextField AcrossMonCntField = new JTextField();
  JPanel jPanel3 = new JPanel();
  Border border2 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
  Border border3;
  JCheckBox WinAsgnEditChkBox = new JCheckBox(); 
  /**
   * Grid of WinDisplayPanel cells, one per monitor, placed by GridBagConstraints at (column, row);
   * showVDLayout empties and refills it for each shown desktop.
   */
  JPanel WinHoldPanel = new JPanel(new GridBagLayout());

  /**
   * Supplies the window count for each cell's choices and answers info queries for a given IP
   * string.
   */
  private RemoteDesktopHandler remoteDesktop;
  /**
   * The one store of configurations; selector order follows this list's order, and the entries are
   * matched to the selector by IpAddrStr string equality.
   */
  private ArrayList virtualDesktops;
  /**
   * False during construction and while the selector is refilled after an add; actionPerformed
   * does nothing while it is false.
   */
  private boolean ready;

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  TitledBorder titledBorder2 = new TitledBorder("");
  
  //
  //  Public methods
  //

  public void ShowSetupDialog (Component parentComponent)
  {
    // The grid is rebuilt for the current selection first, because this panel is the dialog's
    // message body; showMessageDialog blocks until the dialog closes, and edits made meanwhile are
    // already in virtualDesktops.
    showVDLayout ((String)VDBoxSelector.getSelectedItem());
    JOptionPane.showMessageDialog (parentComponent,
                                    this, " Virtual Desktop Manager",
                                    JOptionPane.PLAIN_MESSAGE);
  }

  /**
   * Returns a fresh array holding the same configuration objects as the list, so changes to its
   * elements reach the panel's entries.
   */
  public VirtualDesktopConfiguration[] GetVDConfigurations ()
  {
    return (VirtualDesktopConfiguration[])(virtualDesktops.toArray (new VirtualDesktopConfiguration[virtualDesktops.size()]));
  }

  //
  //  Private stuff
  //

  private void setWinDisplayEditable (boolean editable)
  {
    Component [] currComponents;

    // Both count fields and every WinDisplayPanel switch together; other children of WinHoldPanel
    // are skipped by the instanceof test.
    DownMonCntField.setEditable(editable);
    AcrossMonCntField.setEditable(editable);
    if (WinHoldPanel != null)
    {
      currComponents = WinHoldPanel.getComponents();
      for (int i=0; i < currComponents.length; i++)
      {
        if (currComponents[i] instanceof WinDisplayPanel)
          ((WinDisplayPanel)currComponents[i]).SetBoxEditable(editable);
      }
    }
  }

  /**
   * Clears the selector and adds each entry's IpAddrStr in list order, so selector items are plain
   * strings that later code looks up by equality.
   */
  private void refreshVDBoxSelector ()
  {
    VirtualDesktopConfiguration [] tmpVDArr;
    
    VDBoxSelector.removeAllItems();
    tmpVDArr = (VirtualDesktopConfiguration[])(virtualDesktops.toArray (new VirtualDesktopConfiguration[virtualDesktops.size()]));
    for (int i=0; i < tmpVDArr.length; i++)
      VDBoxSelector.addItem(tmpVDArr[i].IpAddrStr);
  }

  /**
   * Finds the entry whose IpAddrStr equals vdIpAddr, builds its RowCount by ColumnCount grid row
   * by row from DesktopLayout, then fills the info labels from the remote computer.
   */
  private void showVDLayout (String vdIpAddr)
  {
    VirtualDesktopConfiguration [] tmpVDArr;
    String tmpWinStr;
    
    tmpVDArr = (VirtualDesktopConfiguration[])(virtualDesktops.toArray (new VirtualDesktopConfiguration[virtualDesktops.size()]));
    // Old cells are removed first, so a null selection or an unmatched address leaves the grid
    // empty.
    WinHoldPanel.removeAll();
    // A null address (empty selector) or an empty list takes the else branch, which shows "-" in
    // the labels and clears both count fields.
    if ((vdIpAddr != null) && (tmpVDArr.length > 0))
      for (int i=0; i < tmpVDArr.length; i++)
      {
        if (vdIpAddr.equals(tmpVDArr[i].IpAddrStr))
        {
          VDEnableChkBox.setSelected(tmpVDArr[i].IsEnabled);
          DownMonCntField.setText(String.valueOf(tmpVDArr[i].RowCount));
          AcrossMonCntField.setText(String.valueOf(tmpVDArr[i].ColumnCount));
          // DesktopLayout row k is drawn at grid cell (k / ColumnCount, k % ColumnCount); with 2
          // rows of 3, k = 4 lands at row 1, column 1 and gets the name tag "4 1 1".
          int currMon = 0;
          for (int currRow=0; currRow < tmpVDArr[i].RowCount; currRow++)
          {
            for (int currCol=0; currCol < tmpVDArr[i].ColumnCount; currCol++)
            {
              // Column 5 equal to 1 gives "DVI n", any other value "RGB n", with n from column 0;
              // these strings match the cell's combo box items, so the cell preselects that
              // window, for example "DVI 3" for a row holding 3 in column 0 and 1 in column 5.
              if (tmpVDArr[i].DesktopLayout[currMon][5] == 1)
                tmpWinStr = "DVI "+tmpVDArr[i].DesktopLayout[currMon][0];
              else
                tmpWinStr = "RGB "+tmpVDArr[i].DesktopLayout[currMon][0];
              // Each cell gets the current window count, a name tag of "monitor row column" that
              // the commit code parses, and its starting selection, with a 1 pixel gap on every
              // side.
              WinHoldPanel.add(new WinDisplayPanel(remoteDesktop.GetWindowCount(), 
                                                    new String(currMon+" "+currRow+" "+currCol),
                                                    tmpWinStr),
                                new GridBagConstraints(currCol, currRow, 
                                                  1, 1, 0,0,
                                                  GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                                                  new Insets(1, 1, 1, 1), 0, 0));
              currMon++;
            }
          }
          try
          {
            // If ObtainRDAInfo returns null, the first getProperty call throws a
            // NullPointerException, which the catch turns into the connection warning like any
            // other failure.
            Properties rdaHelloInfo = remoteDesktop.ObtainRDAInfo (vdIpAddr);

            CompNameLabel.setText(rdaHelloInfo.getProperty ("RDA_COMPUTER_NAME"));
            MonCntLabel.setText(rdaHelloInfo.getProperty ("RDA_DESKTOP_MONITORS"));
            // The resolution property's space becomes " X ", so a value of "3840 1024" is shown as
            // "3840 X 1024".
            VDResLabel.setText(rdaHelloInfo.getProperty ("RDA_DESKTOP_RESOLUTION").replace(" "," X "));
            setWinDisplayEditable(false);
          }
          catch(Exception e0)
          {
            JOptionPane.showMessageDialog (this,
                                            "Failed to connect to: "+vdIpAddr, " Virtual Desktop Manager",
                                            JOptionPane.WARNING_MESSAGE);
          }
        }
      }
    else
    {
      MonCntLabel.setText("-");
      DownMonCntField.setText(null);
      AcrossMonCntField.setText(null);
      CompNameLabel.setText("-");
      VDResLabel.setText("-");
    }
    // Needed after removeAll and add so the new grid is laid out and drawn.
    this.validate();
    this.repaint();
  }

  //
  //  Constructor
  //
  
  KvMVirtualDesktopManager (RemoteDesktopHandler rdh, VirtualDesktopConfiguration [] vdConfiguration)
  {
    // Any exception here is printed and ready stays false, so the panel then ignores every action.
    try
    {
      // The preferred size is also the minimum, so the dialog does not shrink the panel below 400
      // by 500.
      this.setPreferredSize(new Dimension(400,500));
      this.setMinimumSize(this.getPreferredSize());
      ready = false;
      initComponents ();
      CompNameLabel.setForeground(SetupControlFrame.FLabelColor);
      MonCntLabel.setForeground(SetupControlFrame.FLabelColor);
      VDResLabel.setForeground(SetupControlFrame.FLabelColor);
      CompNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      MonCntLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      VDResLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      // Each control sends its events to this panel with its own command string; actionPerformed
      // compares against each control's getActionCommand, so the strings only need to differ from
      // one another.
      NewVDBtn.addActionListener(this);
      NewVDBtn.setActionCommand("_newvdbtnactstr_");
      DelVDBtn.addActionListener(this);
      DelVDBtn.setActionCommand("_delvdbtnactstr_");
      VDBoxSelector.addActionListener(this);
      VDBoxSelector.setActionCommand("_vdbxslcactstr_");
      WinAsgnEditChkBox.addActionListener(this);
      WinAsgnEditChkBox.setActionCommand("_editbxactstr_");
      VDEnableChkBox.addActionListener(this);
      VDEnableChkBox.setActionCommand("_vdnblbxactstr_");
      virtualDesktops = new ArrayList(5);
      remoteDesktop = rdh;
      // A null array leaves the list empty, and the selector then has no items.
      if (vdConfiguration != null)
      {
        for (int i=0; i < vdConfiguration.length; i++)
          virtualDesktops.add(vdConfiguration[i]);
      }
      refreshVDBoxSelector ();
      setWinDisplayEditable(false);
      // Set last, so any events fired while the selector was first filled were ignored.
      ready = true;
    }
    catch(Exception e)
    {
      System.out.println ("Error initializing KvM virtual desktop manager: "+e.getMessage());
    }
  }

  //
  //  Normal virtual desktop manager action events
  //

  public void actionPerformed(ActionEvent e)
  {
    // Dispatches in a fixed order on the action command: enable box, Edit box, selector, Delete,
    // New.
    String actionCMD, tmpVDIpStr;
    VirtualDesktopConfiguration [] tmpVDArr;
    boolean value;
    
    if (!ready)
      return;
      
    actionCMD = e.getActionCommand();
    // Copies the enable box state into the selected entry's IsEnabled; with no entries the box is
    // forced back to unchecked.
    if (actionCMD.equals(VDEnableChkBox.getActionCommand()))
    {
      tmpVDArr = (VirtualDesktopConfiguration[])(virtualDesktops.toArray (new VirtualDesktopConfiguration[virtualDesktops.size()]));
      tmpVDIpStr = (String)VDBoxSelector.getSelectedItem();
      if (tmpVDArr.length == 0)
        VDEnableChkBox.setSelected(false);
      for (int i=0; i < tmpVDArr.length; i++)
      {
        if (tmpVDIpStr.equals(tmpVDArr[i].IpAddrStr))
        {
          value = VDEnableChkBox.isSelected();
          tmpVDArr[i].IsEnabled = value;
          // The list is refilled with the same objects in the same order, so the IsEnabled change
          // already made on the shared object stays in place.
          virtualDesktops.clear();
          for (int j=0; j < tmpVDArr.length; j++)
            virtualDesktops.add(tmpVDArr[j]);
          break;
        }
      }
    }
    else if (actionCMD.equals(WinAsgnEditChkBox.getActionCommand()))
    {
      // Checking Edit makes the counts and cells editable; unchecking it commits the cells'
      // choices and the new counts to the selected entry.
      tmpVDArr = (VirtualDesktopConfiguration[])(virtualDesktops.toArray (new VirtualDesktopConfiguration[virtualDesktops.size()]));
      value = WinAsgnEditChkBox.isSelected();
      // With no entries there is nothing to edit, so the click is reversed.
      if (tmpVDArr.length == 0)
      {
        WinAsgnEditChkBox.setSelected(!value);
        return;
      }
      setWinDisplayEditable(value);
      if (!value)
      {
        Component [] currComponents;
        String objectTag;
        int [] assignedWin;
        StringTokenizer parseBuff;
        int currMonID;
        
        tmpVDIpStr = (String)VDBoxSelector.getSelectedItem();
        for (int i=0; i < tmpVDArr.length; i++)
        {
          if (tmpVDIpStr.equals(tmpVDArr[i].IpAddrStr))
          {
            try
            {              
              // Counts that aren't numbers throw before anything is assigned, so the stored layout
              // is unchanged, the error is logged and the stored layout is shown again.
              int rowCNT = Integer.parseInt(DownMonCntField.getText());
              int colCNT = Integer.parseInt(AcrossMonCntField.getText());
              // A new shape is accepted only with the same monitor total: a stored 1 by 4 may
              // become 2 by 2, while 1 by 3 is refused with "must be 4".
              if ((tmpVDArr[i].RowCount * tmpVDArr[i].ColumnCount) == (rowCNT * colCNT))
              {
                tmpVDArr[i].RowCount = rowCNT;
                tmpVDArr[i].ColumnCount = colCNT;
                currComponents = WinHoldPanel.getComponents();
                // Each cell's tag points back to its DesktopLayout row, so the cells' order within
                // the panel does not matter.
                for (int j=0; j < currComponents.length; j++)
                {
                  if (currComponents[j] instanceof WinDisplayPanel)
                  {
                    objectTag = currComponents[j].getName();
                    parseBuff = new StringTokenizer (objectTag,  " ");
                    // The name tag was set in showVDLayout as "monitor row column" of the old
                    // grid, so only its first token, the monitor index, is used.
                    currMonID = Integer.parseInt(parseBuff.nextToken());
                    assignedWin = ((WinDisplayPanel)currComponents[j]).GetAssignedWindow();
                    // Column 5 holds the signal type (0 RGB, 1 DVI) and column 0 the window
                    // number. Row (column 2) and column (column 1) follow the new grid, row by row.
                    tmpVDArr[i].DesktopLayout[currMonID][5] = assignedWin[0];
                    tmpVDArr[i].DesktopLayout[currMonID][0] = assignedWin[1];
                    // Positions are renumbered for the new shape: with colCNT 2, monitor 3 gets
                    // row 3 / 2 = 1 and column 3 % 2 = 1.
                    tmpVDArr[i].DesktopLayout[currMonID][2] = currMonID / colCNT;
                    tmpVDArr[i].DesktopLayout[currMonID][1] = currMonID % colCNT;
                  }
                }
                virtualDesktops.clear();
                for (int j=0; j < tmpVDArr.length; j++)
                  virtualDesktops.add(tmpVDArr[j]);
                // Redraws with the new counts, which reads DesktopLayout row by row so each row
                // lands in the cell matching its new row and column; the rebuilt cells start
                // read-only.
                showVDLayout(tmpVDIpStr);
              }
              else
              {
                JOptionPane.showMessageDialog (this, 
                                                "Total number of monitors must be "+(tmpVDArr[i].RowCount * tmpVDArr[i].ColumnCount),
                                                " Illegal layout", 
                                                JOptionPane.WARNING_MESSAGE);
                // The stored layout keeps its previous shape and assignments, and the panels and
                // counts show it again, read-only.
                showVDLayout(tmpVDIpStr);
                return;
              }
            }
            catch(Exception e0)
            {
              // Any error in the commit, including a count that is not a number, is printed and
              // the stored entry is shown again.
              System.out.println ("VD setup internal error: "+e0.getMessage( ));
              showVDLayout(tmpVDIpStr);
            }
          }
        }
      }
    }
    else if (actionCMD.equals(VDBoxSelector.getActionCommand()))
      showVDLayout((String)VDBoxSelector.getSelectedItem());
    else if (actionCMD.equals(DelVDBtn.getActionCommand()))
    {
      tmpVDArr = (VirtualDesktopConfiguration[])(virtualDesktops.toArray (new VirtualDesktopConfiguration[virtualDesktops.size()]));
      tmpVDIpStr = (String)VDBoxSelector.getSelectedItem();
      // Deleting the last entry also unchecks the enable box, since no entry remains to be
      // enabled.
      if (tmpVDArr.length == 1)
        VDEnableChkBox.setSelected(false);
      for (int i=0; i < tmpVDArr.length; i++)
      {
        if (tmpVDIpStr.equals(tmpVDArr[i].IpAddrStr))
        {
          // Removes the matching entry and refills the selector; the refill's selection changes
          // come back through actionPerformed and redraw the grid for the new selection, or clear
          // it when the list is empty.
          virtualDesktops.remove(tmpVDArr[i]);
          refreshVDBoxSelector ();
        }
      }
    }
    else if (actionCMD.equals(NewVDBtn.getActionCommand()))
    {
      // showInputDialog returns null when cancelled, and then nothing happens.
      tmpVDIpStr = JOptionPane.showInputDialog (this, 
                                                        "Enter IP address of the remote computer with multiple monitors\n"+
                                                        "and RDA installed and press \"OK\" to connect.",
                                                        " Create new virtual desktop",
                                                        JOptionPane.PLAIN_MESSAGE);
      if (tmpVDIpStr != null)
      {
        // A non-null result from TCmdProcessor.IPAddressParser is taken as a valid address; the
        // raw typed string, not the parsed result, is stored as IpAddrStr.
        if (TCmdProcessor.IPAddressParser(tmpVDIpStr) != null)
        {
          tmpVDArr = (VirtualDesktopConfiguration[])(virtualDesktops.toArray (new VirtualDesktopConfiguration[virtualDesktops.size()]));
          // Duplicates are found by exact string equality with the stored IpAddrStr values.
          for (int i=0; i < tmpVDArr.length; i++)
          {
            if (tmpVDIpStr.equals(tmpVDArr[i].IpAddrStr))
            {
              JOptionPane.showMessageDialog (this, 
                                              "A virtual desktop with this IP address is already created",
                                              " Create new virtual desktop",
                                              JOptionPane.WARNING_MESSAGE);
              return;
            }
          }

          int totalMonitors;
          // A null reply means no agent answered, and only the warning below is shown.
          Properties rdaHelloInfo = remoteDesktop.ObtainRDAInfo (tmpVDIpStr);

          if (rdaHelloInfo != null)
          {
            // The remote monitor count decides the layout size; a computer with one display is
            // refused.
            totalMonitors = Integer.parseInt(rdaHelloInfo.getProperty ("RDA_DESKTOP_MONITORS"));  
            if (totalMonitors > 1)
            {
              VirtualDesktopConfiguration tmpVirtualDesktop = new VirtualDesktopConfiguration ();
              // Each monitor gets six ints: window number, column, row, the two resolution
              // numbers, and the signal type.
              int [][] tmpDL = new int[totalMonitors][6];
              for (int i=0; i < totalMonitors; i++)
              {
                // A new tokenizer per monitor, because nextToken consumes the tokens; every
                // monitor gets the same two numbers from the primary resolution property.
                StringTokenizer parseBuff = new StringTokenizer (rdaHelloInfo.getProperty ("RDA_PRIMARY_RESOLUTION"), " ");

                // Monitors start in one row as RGB windows 1 to n: with 3 monitors the rows begin
                // 1,0,0 then 2,1,0 then 3,2,0, each ending in signal type 0.
                tmpDL[i][0] = i+1; // Assigned window number
                tmpDL[i][1] = i;
                tmpDL[i][2] = 0;
                tmpDL[i][3] = Integer.parseInt(parseBuff.nextToken());  
                tmpDL[i][4] = Integer.parseInt(parseBuff.nextToken());
                tmpDL[i][5] = 0;
              }
              // The first token of the desktop resolution becomes the Dimension width and the
              // second its height.
              StringTokenizer parseBuff = new StringTokenizer (rdaHelloInfo.getProperty ("RDA_DESKTOP_RESOLUTION"), " ");
              tmpVirtualDesktop.PixelResolution = new Dimension(Integer.parseInt(parseBuff.nextToken()), 
                                                                Integer.parseInt(parseBuff.nextToken()));
              tmpVirtualDesktop.DesktopLayout = tmpDL;
              // One row of totalMonitors columns, matching the column index i stored in each
              // layout row.
              tmpVirtualDesktop.ColumnCount = totalMonitors;
              tmpVirtualDesktop.RowCount = 1;
              tmpVirtualDesktop.IpAddrStr = tmpVDIpStr;
              virtualDesktops.add (tmpVirtualDesktop);
              // Ignore selector events while its items are rebuilt
              ready = false;
              refreshVDBoxSelector ();
              ready = true;
              // setSelectedItem fires the selector's action event now that ready is true, so
              // showVDLayout draws the new desktop.
              VDBoxSelector.setSelectedItem(tmpVDIpStr);
            }
            else
              JOptionPane.showMessageDialog (this, 
                                              "Computer at "+tmpVDIpStr+" reports only one display.\n"+
                                              "This computer can not be used as a virtual desktop",
                                              " Virtual Desktop Manager",
                                              JOptionPane.WARNING_MESSAGE);
          }
          else
            JOptionPane.showMessageDialog (this,
                                              "Remote Desktop Agent is not found at: "+tmpVDIpStr,
                                              " Create new virtual desktop",
                                              JOptionPane.WARNING_MESSAGE);
        }
        else
          JOptionPane.showMessageDialog (this,
                                        "Invalid IP address", " Virtual Desktop Manager",
                                        JOptionPane.WARNING_MESSAGE);
      }
    }
  }

  /**
   * One grid cell: a combo box listing "RGB n" and "DVI n" for each window, shown either as the
   * box while editing or as a bold white label otherwise; its component name carries the tag that
   * the commit code parses, and the VirtualWinContRefresh callback does nothing.
   */
  private class WinDisplayPanel extends Box implements VirtualWinContRefresh
  {
    /**
     * Keeps its selection while hidden, so the read-only label and GetAssignedWindow both read the
     * current choice.
     */
    JComboBox WinSelBox;

    /**
     * Items alternate RGB 1, DVI 1, RGB 2, and so on, 2 × KvMWindowCount in all; if selWin is not
     * among them the selection stays on the first item.
     */
    WinDisplayPanel (int KvMWindowCount, String elemID, String selWin)
    {
      super (BoxLayout.X_AXIS);
      this.setPreferredSize(new Dimension(100,75));
      this.setMinimumSize(this.getPreferredSize());
      // The tag ("monitor row column") is read back with getName when the layout is committed.
      this.setName(elemID);
      this.setBackground(new Color(148, 156, 206));
      this.setOpaque(true);
      this.setBorder(new LineBorder(Color.BLACK, 1));
      WinSelBox = new JComboBox ();
      for (int i=1; i <= KvMWindowCount; i++)
      {
        WinSelBox.addItem(new String("RGB "+i));
        WinSelBox.addItem(new String("DVI "+i));
      }
      WinSelBox.setPreferredSize(new Dimension(60, 21));
      WinSelBox.setMinimumSize(WinSelBox.getPreferredSize());
      WinSelBox.setMaximumSize(WinSelBox.getPreferredSize());
      WinSelBox.setSelectedItem(selWin);
      SetBoxEditable(false);
    }

    /**
     * Splits the selected item at its space: "DVI 3" gives {1, 3} and "RGB 2" gives {0, 2}; any
     * first word other than "RGB" counts as DVI.
     */
    public int [] GetAssignedWindow ()
    {
      StringTokenizer parseBuff = new StringTokenizer ((String)WinSelBox.getSelectedItem(), " ");
      int [] winInfo = new int [2];
      String objType; 

      objType = parseBuff.nextToken();
      if (objType.equals("RGB"))
        winInfo[0] = 0; // RGB window
      else
        winInfo[0] = 1; // DVI window
      winInfo[1] = Integer.parseInt(parseBuff.nextToken());
      return winInfo;
    }
    
    /**
     * The cell's children are rebuilt on each call; in read-only mode a new label is made from the
     * current selection, so it shows the latest choice, and the glue on both sides centres the box
     * or label.
     */
    public void SetBoxEditable (boolean value)
    {
      JLabel tmpLabel;
      
      this.removeAll();
      if (value)
      {
        this.add(Box.createHorizontalGlue());
        this.add(WinSelBox);
        this.add(Box.createHorizontalGlue());
      }
      else
      {
        this.add(Box.createHorizontalGlue());
        tmpLabel = new JLabel ((String)WinSelBox.getSelectedItem());
        tmpLabel.setFont(tmpLabel.getFont().deriveFont(Font.BOLD));
        tmpLabel.setForeground(Color.WHITE);
        this.add(tmpLabel);
        this.add(Box.createHorizontalGlue());
      }
      // Needed after removeAll and add so the cell lays out its new children.
      this.validate();
    }
    
    /**
     * Left empty; a cell has no content of its own to refresh.
     */
    public void UpdateVirtualWindowContent()
    {
    }
  }

  /**
   * Lays out the panel: row 0 the caption, row 1 the selector with Delete and New, row 2 the
   * enable box, row 3 a titled panel holding the computer info above the layout editor.
   */
  private void initComponents() throws Exception
  {
    titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140))," Monitor layout and window assignment  ");
    border3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),new String (" Monitor layout and window assignment  "));

    this.setLayout(gridBagLayout4);
    jLabel1.setText("Virtual Desktop: ");
    VDEnableChkBox.setText("Enable selected virtual desktop");
    NewVDBtn.setMaximumSize(new Dimension(65, 23));
    NewVDBtn.setMinimumSize(new Dimension(65, 23));
    NewVDBtn.setPreferredSize(new Dimension(65, 23));
    NewVDBtn.setText("New");
    DelVDBtn.setText("Delete");
    jPanel1.setLayout(gridBagLayout3);
    jPanel2.setLayout(gridBagLayout2);
    jLabel2.setText("Computer Name:");
    jLabel3.setText("Desktop Resolution:");
    jLabel4.setText("Total monitors:");
    MonCntLabel.setMaximumSize(new Dimension(70, 15));
    MonCntLabel.setMinimumSize(new Dimension(70, 15));
    MonCntLabel.setPreferredSize(new Dimension(70, 15));
    CompNameLabel.setMaximumSize(new Dimension(70, 15));
    CompNameLabel.setMinimumSize(new Dimension(70, 15));
    CompNameLabel.setPreferredSize(new Dimension(70, 15));
    VDResLabel.setMaximumSize(new Dimension(70, 15));
    VDResLabel.setMinimumSize(new Dimension(70, 15));
    VDResLabel.setPreferredSize(new Dimension(70, 15));
    DownMonCntField.setMinimumSize(new Dimension(20, 20));
    DownMonCntField.setPreferredSize(new Dimension(20, 20));
    DownMonCntField.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel7.setText(" X ");
    AcrossMonCntField.setMinimumSize(new Dimension(20, 20));
    AcrossMonCntField.setPreferredSize(new Dimension(20, 20));
    AcrossMonCntField.setHorizontalAlignment(SwingConstants.RIGHT);
    jPanel3.setLayout(gridBagLayout1);
    jPanel2.setBorder(null);
    jPanel1.setBorder(titledBorder2);
    WinAsgnEditChkBox.setMaximumSize(new Dimension(23, 23));
    WinAsgnEditChkBox.setMinimumSize(new Dimension(23, 23));
    WinAsgnEditChkBox.setPreferredSize(new Dimension(23, 23));
    WinAsgnEditChkBox.setText("Edit");
    WinHoldPanel.setBorder(rsdb_border);
    this.setBorder(rsdb_border);
    jPanel3.setBorder(null);
    jPanel2.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 15), 0, 0));
    jPanel2.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 0, 24), 0, 0));
    jPanel2.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 12, 0), 0, 0));
    // The value labels sit in column 1, take all extra width and are padded 113 pixels wide, with
    // right-aligned text set in the constructor.
    jPanel2.add(VDResLabel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(13, 5, 10, 0), 113, 0));
    jPanel2.add(MonCntLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(12, 5, 0, 0), 113, 0));
    jPanel2.add(CompNameLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 0), 113, 0));
    jPanel1.add(jPanel3, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 5, 2), 0, 0));
    this.add(VDBoxSelector, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 88, -1));
    this.add(DelVDBtn, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 19, 0, 0), 0, 0));
    this.add(jPanel1, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 4, 6, 5), 0, -2));
    this.add(NewVDBtn, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 16, 0, 28), 0, 0));
    // The editor's top row reads Edit, rows field, " X ", columns field, matching the grid's row
    // and column counts.
    jPanel3.add(WinAsgnEditChkBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 70), 0, 0));
    // Scroll bars appear only when the monitor grid outgrows the space, and the scroll pane spans
    // all four columns of the row above.
    jPanel3.add(new JScrollPane(WinHoldPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED),
                new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 1, 5, 2), 0, 0));
    jPanel3.add(DownMonCntField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 10, 0));
    jPanel3.add(AcrossMonCntField, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 10, 0));
    jPanel3.add(jLabel7, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 4, 4, 4), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 37), 0, 0));
    this.add(VDEnableChkBox, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 2, 7, 26), 0, 0));
    jPanel1.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 1, 0, 12), 0, 0));
  }
}
