package wallview;

import com.rgb.cmdmngr.CmdManager;
import com.rgb.cmdmngr.ParameterChangeListener;
import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.vscreen.ForteVirtualWindowPanel;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class StandardWinMenuProvider implements ActionListener, PopupMenuListener
{
	JPopupMenu WindowMenu;
	JMenuItem SnapRslMI = new JMenuItem("Snap to original resolution");
	JMenuItem WinIDMI = new JMenuItem("Identify");
	JMenuItem BringFrontMI = new JMenuItem("Bring to front");
	JMenuItem TurnOffMI = new JMenuItem("Turn off"); 
    JMenuItem MainUndoMI = new JMenuItem("Undo");
    JMenuItem AlignRightMI = new JMenuItem("Align next right");
    JMenuItem AlignLeftMI = new JMenuItem("Align next left");
    JMenuItem AlignUpMI = new JMenuItem("Align next up");
    JMenuItem AlignDownMI = new JMenuItem("Align next down");
    JMenu FullScreenSubMenu = new JMenu("Full Screen");
    JMenuItem FS_MI = new JMenuItem(FullScreenSubMenu.getText());	// Single full screen item, used when the sub menu is disabled
    JMenuItem FS_WallMI= new JMenuItem("Wall");
	JCheckBoxMenuItem FreezeMI = new JCheckBoxMenuItem("Freeze", false); //Per window freeze active
  	JCheckBoxMenuItem LockMI = new JCheckBoxMenuItem("Lock in place", false); //Lock window position
  	
  	// internal state of the menu
	private int fullScreenWindow;
	private boolean fullScreenActive = false;
	private boolean extFSMenuEnabled;
	private boolean menuBuilt = false;
	ProductConfiguration ProdConfig; 
	/**
	 * Window n uses bit n-1, so window 1 is 1 and window 3 is 4; Java takes the shift count modulo
	 * 32, so window 33 shares window 1's bit.
	 */
	int WLockStatus; //(1<<(winID-1)) masks to give per windows lock in position
	static final String FS_MI_ACTS = "fs_mi";
	static final String FS_UNDO_NAME = "fs_undo_mi";
	CmdManager pCmdManager;
	ParameterChangeListener pCmdDispatcher;
	ForteVirtualWindowPanel pVirtualPanel;
	UndoManager pUndoManager;
	int CompID;
	WCPDataStorage pPropStorage;

	//Constructor
	public StandardWinMenuProvider(ForteVirtualWindowPanel pPanel, ParameterChangeListener CmdTranslator, ProductConfiguration pProdCfg,  UndoManager undoManager, 
					int componentID, CmdManager pCmdMgr, WCPDataStorage pPropStorage)
	{
		pCmdManager = pCmdMgr;
		pCmdDispatcher = CmdTranslator;
		CompID = componentID;
		pVirtualPanel = pPanel;
		pUndoManager = undoManager;
		ProdConfig = pProdCfg;	
		this.pPropStorage = pPropStorage;
		// Use the single full screen menu item by default
		extFSMenuEnabled = false;
		fullScreenWindow = 0;
		FullScreenSubMenu.add(FS_WallMI);
		LockMI.addActionListener(this);
		FreezeMI.addActionListener(this); 
		SnapRslMI.addActionListener(this); 	
		WinIDMI.addActionListener(this); 
		TurnOffMI.addActionListener(this); 
		BringFrontMI.addActionListener(this); 
    	MainUndoMI.addActionListener(this);
    	AlignRightMI.addActionListener(this);
    	AlignLeftMI.addActionListener(this);
    	AlignUpMI.addActionListener(this);
    	AlignDownMI.addActionListener(this);
		LockMI.setActionCommand("wm_wlck"); //Set the action commands
		FreezeMI.setActionCommand("wm_frz");		
		SnapRslMI.setActionCommand("wm_srsl");
		WinIDMI.setActionCommand("wm_winid");
		TurnOffMI.setActionCommand("wm_trnoff");
		BringFrontMI.setActionCommand("wm_brfrnt");
	    MainUndoMI.setActionCommand("wm_mnundo");
	    AlignRightMI.setActionCommand("wm_algn_right");
	    AlignLeftMI.setActionCommand("wm_algn_left");
	    AlignUpMI.setActionCommand("wm_algn_up");
	    AlignDownMI.setActionCommand("wm_algn__down");
	    // Wall and single full screen items carry an empty name as target; display items carry
	    // their number.
	    FS_WallMI.setName("");
	    FS_WallMI.addActionListener(this);
	    FS_WallMI.setActionCommand(FS_MI_ACTS);
	    FS_MI.setName("");
	    FS_MI.addActionListener(this);
	    FS_MI.setActionCommand(FS_MI_ACTS);
	    
		//Initialise lock flags
		try { WLockStatus = Integer.parseInt(pPropStorage.GetProperty("WLOCK"));}
		catch (Exception e) {WLockStatus = 0;}
		
		// Send the lock status to the controller
  		pCmdDispatcher.ParameterChanged(
  			componentID, -1, 10000, new Integer(WLockStatus));
	}

	/**
	 * Read only when the menu is first built; later changes do not alter an existing menu.
	 */
	public void SetExtFSMenuEnabled(boolean newStatus)
	{		// Set if the full screen sub menu (full wall or a specific display) is used
		extFSMenuEnabled = newStatus;
	}

	/** GetWindowMenu returns a reference to the Popup Menu,
	 * building it on first use
	 */
	public JPopupMenu GetWindowMenu()
	{
		// The menu is built once, so the undo item appears only if an undo manager was present at
		// that time.
		if(!menuBuilt)
		{
			WindowMenu = new JPopupMenu();
			WindowMenu.addPopupMenuListener(this);
			if(extFSMenuEnabled)
				WindowMenu.add(FullScreenSubMenu);
			else
				WindowMenu.add(FS_MI);
			WindowMenu.add(FreezeMI);
			WindowMenu.add(LockMI);
			WindowMenu.add(WinIDMI); 
			WindowMenu.add(BringFrontMI);
			WindowMenu.add(SnapRslMI);
			WindowMenu.add(TurnOffMI);
			WindowMenu.addSeparator();
			WindowMenu.add(AlignLeftMI); //These go together
			WindowMenu.add(AlignRightMI);
			WindowMenu.add(AlignUpMI);
			WindowMenu.add(AlignDownMI);
			if(pUndoManager != null)
			{	
				WindowMenu.addSeparator();
				WindowMenu.add(MainUndoMI);
			}
			menuBuilt = true;
		}
		return WindowMenu;
	}

	public void popupMenuCanceled(PopupMenuEvent e)
	{
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{	// popup menu about to display
		// Update the full screen modes menu
		int dispCount = pCmdManager.GetSystemProperty("WALL_VERT_DISPLAY") * pCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY");
		// The sub menu is rebuilt on every opening from the current wall size, e.g. 2 by 3
		// displays gives six display items.
		FullScreenSubMenu.removeAll();
		// Grid patterns 15 and 16 get no wall item
		int gridPattern = pVirtualPanel.GetGridPattern();
		if(gridPattern != 15 && gridPattern != 16)
			FullScreenSubMenu.add(FS_WallMI);			
		for(int i=1; i<=dispCount; i++)
		{
			JMenuItem item = new JMenuItem("Display "+i);
			item.addActionListener(this);
			item.setActionCommand(FS_MI_ACTS);
			item.setName(String.valueOf(i));
			FullScreenSubMenu.add(item);			
		}
		int currentWindowID = pVirtualPanel.VGetCurrentWindow(); // Get the current window being operated on
		FreezeMI.setSelected(pCmdManager.GetWindowPropertyStr(currentWindowID, "WINPROP_FREEZE").equals("ON")); // Set the freeze state when menu opens
		LockMI.setSelected((WLockStatus & (1<<(currentWindowID-1))) != 0); //Set the Lock state When menu Opens
		if(pUndoManager != null)
			MainUndoMI.setEnabled(!pUndoManager.IsStackEmpty()); //Enable MainUndo based on presence of saved state
	}

	private Point getInputSize(int winNo)
	{
		String interlaceStr;
		String modeStr;
		int verticalRes;
		int inp = winNo;

		// For product 10 the input index comes from the window's signal source; otherwise the
		// window number is used as the input index.
		if(ProdConfig.ProductID == 10)
		{
			int wallIdx = CmdManager.GetXLSInputIndex(pCmdManager.GetWindowPropertyStr(winNo, "WINPROP_SIGNAL_SOURCE_TYPE"), pCmdManager.GetWindowProperty(winNo, "WINPROP_SIGNAL_SOURCE_NUM"));
			inp = wallIdx;
			verticalRes = pCmdManager.GetInputProperty(wallIdx, "INPPROP_VERT_ACTIVE");
			modeStr = pCmdManager.GetInputPropertyStr(wallIdx, "INPPROP_SIGNAL_FORMAT");
			if(modeStr == null)
				modeStr="";
		}
		else
		{
			verticalRes = pCmdManager.GetInputProperty(winNo, "INPPROP_VERT_ACTIVE");
			modeStr = pCmdManager.GetWindowPropertyStr(winNo, "WINPROP_SIGNAL_FORMAT");
		}
		
		// PAL and NTSC override the reported height with field lines; interlace then doubles it,
		// so PAL gives 576 and NTSC gives 480.
		if(modeStr.equalsIgnoreCase("PAL"))
		{
			verticalRes = 288;
		}
		if(modeStr.equalsIgnoreCase("NTSC"))
		{
			verticalRes = 240;
		}

		interlaceStr = pCmdManager.GetInputPropertyStr(inp, "INPPROP_INTERLACE");

		if(interlaceStr.equals("ON"))
		{
			verticalRes = verticalRes * 2;
		}
		return new Point( pCmdManager.GetInputProperty(inp, "INPPROP_HORIZ_ACTIVE"), verticalRes);
	}

	public void actionPerformed(ActionEvent e)
	{
		String targetCommand=e.getActionCommand();
		int winToOperateOn = pVirtualPanel.VGetCurrentWindow(); 

		if(targetCommand.equals(AlignDownMI.getActionCommand()))
		{
			alignWindow(0, +1);
			return;
		}
		if(targetCommand.equals(AlignUpMI.getActionCommand()))
		{
			alignWindow(0, -1);
			return;
		}
		if(targetCommand.equals(AlignLeftMI.getActionCommand()))
		{
			alignWindow(-1, 0);
			return;
		}
		if(targetCommand.equals(AlignRightMI.getActionCommand()))
		{
			alignWindow(+1, 0);
			return;
		}

		// Undo
		if(targetCommand.equals(MainUndoMI.getActionCommand()))
		{
			// The undo also ends any full screen mode, since the saved state is restored.
			pUndoManager.PopState();
			fullScreenActive = false;
			pCmdDispatcher.ParameterChanged(CompID, 0, 0, null); 
			return;
		}
		
	    if (targetCommand.equals(BringFrontMI.getActionCommand()))
	    {	// Bring front on
	    	// Nothing is sent when the window already has priority 1.
	    	if(pCmdManager.GetWindowProperty(winToOperateOn, "WINPROP_PRIORITY") != 1)
	    	{
	    		pCmdDispatcher.ParameterChanged(CompID, 0, 804, String.valueOf(winToOperateOn)+" 1"); 
	    	}
	    	return;
	    }

	    if (targetCommand.equals(TurnOffMI.getActionCommand()))
	    {
			pCmdDispatcher.ParameterChanged(CompID, winToOperateOn, 803, Boolean.valueOf(false)); // Turn off
			return;
	    }

		if (targetCommand.equals(WinIDMI.getActionCommand()))
		{	// Identify the window
			pCmdDispatcher.ParameterChanged(CompID, winToOperateOn, 820, null); // ID
			return;
		}
		if (targetCommand.equals(LockMI.getActionCommand()))
		{	// Window Lock on the window
			if(LockMI.isSelected())
			{
				// The checkbox has already toggled, so its state gives the new lock value; the
				// whole mask is then stored and resent.
				WLockStatus |= (1<<(winToOperateOn-1));
			}
			else
			{
				WLockStatus &= ~(1<<(winToOperateOn-1));
			}
			if(pPropStorage != null)
				pPropStorage.SetProperty("WLOCK", String.valueOf(WLockStatus));
			pCmdDispatcher.ParameterChanged(
				CompID, -1, 10000, new Integer(WLockStatus)); 
			return;
		}
		if (targetCommand.equals(FreezeMI.getActionCommand()))
		{	// Freeze on the window
			pCmdDispatcher.ParameterChanged(CompID, winToOperateOn, 819, Boolean.valueOf(FreezeMI.isSelected())); //Freeze
			return;
		}
		if (targetCommand.equals(SnapRslMI.getActionCommand()))
		{	// Snap to Original Rsl
			Point pt = getInputSize(winToOperateOn);
			// Keeps the destination corner and sets width and height to the input size, in x, y,
			// width, height order.
			int[] resetInfo = new int[4];
			resetInfo[0] = pCmdManager.GetWindowProperty(winToOperateOn, "WINPROP_DESTINATION_X");
			resetInfo[1] = pCmdManager.GetWindowProperty(winToOperateOn, "WINPROP_DESTINATION_Y");
			resetInfo[2] = pt.x;
			resetInfo[3] = pt.y;
			pCmdDispatcher.ParameterChanged(CompID, winToOperateOn, 801, resetInfo); //Set winPos
			return;
		}
		// Full screen menu items carry their target in the item name
		if(targetCommand.equals(FS_MI_ACTS))
		{
			JMenuItem mi = (JMenuItem)e.getSource();
			FullScreenModeToggle(0, mi.getName()); 
			return;
		}
	}

	// Target is used to specify the full screen target in case all available windows can fit on both
	// full wall and a single full display
	public void FullScreenModeToggle(int winNo, String target)
	{
		if(winNo == 0)
			winNo = pVirtualPanel.VGetCurrentWindow(); 
		// See if window is locked in place
		if((WLockStatus & (1<<(winNo-1))) != 0)
			return;
		// Only a second request for the same full screen window turns it off; a request for
		// another window takes the else branch and makes that window full screen instead.
		if(fullScreenActive && (fullScreenWindow == winNo)) // Turn off full screen
		{	// If there is undo, restore the state, then send a zero command (undo)
			if(pUndoManager != null)
				pUndoManager.PopState();
	
			pCmdDispatcher.ParameterChanged(CompID, 0, 0, null); 
			fullScreenActive = false;
			fullScreenWindow = 0;
		}
		else
		{
			// A non-null result is an error text; full screen state is left unchanged.
			String errStr = pCmdDispatcher.ParameterChanged(CompID, winNo, 248, target); 
			if(errStr != null)
			{	// Error, display the message and return without changing state
				JOptionPane.showMessageDialog(pVirtualPanel, errStr, " Full Screen", JOptionPane.WARNING_MESSAGE);
				return;
			}
			else
			{	// Full screen set, remember the window
				fullScreenActive = true;
				fullScreenWindow = winNo;
			}
		}
	}

	private void alignWindow(int xDir, int yDir)
	{
		int winCount = pVirtualPanel.GetWindowCount();
		int curWin = pVirtualPanel.VGetCurrentWindow();
		// Sized for every window but the current one; a panel with no windows gives a negative
		// size and throws.
		Rectangle otherRects[] = new Rectangle[winCount -1];
		Rectangle mainRect;
		Rectangle curRect;
		Point newLoc;
		int arrIdx = 0;
		
		mainRect = new Rectangle(new Point(0,0), pVirtualPanel.GetAspectRatio()); 
		curRect = new Rectangle(pVirtualPanel.VGetPosition(curWin), pVirtualPanel.VGetSize(curWin));
		for(int i=1;i<=winCount;i++)
		{	// Put all other windows in other rectangles
			if(i == curWin)	// current window is the window of interest, skip
				continue;
			if(!pVirtualPanel.IsWindowEnabled(i) )
				continue;
			Rectangle otherRect = new Rectangle(pVirtualPanel.VGetPosition(i), pVirtualPanel.VGetSize(i));
			curRect.translate(xDir, yDir);
			// Windows already touching the moved-by-one rectangle are not used as guides, so the
			// window can slide past neighbours it already meets; disabled windows are never
			// guides.
			if(!curRect.intersects(otherRect)) 
				otherRects[arrIdx++] = otherRect;
			curRect.translate(-xDir, -yDir);
		}

		// Without this widening a window partly off the wall would fail the loop test at once and
		// never move.
		if(!mainRect.contains(curRect))
			// The window may be partly outside of the wall view
			// Expand wall window by that
			mainRect = mainRect.union(curRect);

		// Shift until failing the guide. Stop one before.
		whileLoop:
		while(mainRect.contains(curRect))
		{
			curRect.translate(xDir, yDir);
			for(int i=0;i<otherRects.length;i++)
				if(otherRects[i] != null && curRect.intersects(otherRects[i]))
					break whileLoop;
		}
		// move back and you're there.
		curRect.translate(-xDir, -yDir);
		newLoc = curRect.getLocation();
		// If the top left corner differs, move it there.
		if(!newLoc.equals(pVirtualPanel.VGetPosition(curWin)))
		{	// the window size stays unchanged
			pCmdDispatcher.ParameterChanged(CompID, curWin, 801, new int[]
				{newLoc.x, newLoc.y, pVirtualPanel.VGetSize(curWin).width, pVirtualPanel.VGetSize(curWin).height});
		}
	}
	
}
