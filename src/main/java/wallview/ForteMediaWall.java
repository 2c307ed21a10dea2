package wallview;

import com.rgb.cmdmngr.CmdManager;
import com.rgb.cmdmngr.ParameterChangeListener;
import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.cmdproc.SimTerminal;
import com.rgb.cmdproc.TCmdProcessor;
import com.rgb.gmodules.AccessManager;
import com.rgb.vscreen.FortePanelEvent;
import com.rgb.vscreen.ForteVirtualWindowPanel;
import com.rgb.vscreen.StandardWinContPanel;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The controller: it builds the virtual screen, the control panel frame and the frames behind
 * their buttons, and it is the one dispatcher all of them send their changes to. Each change goes
 * to the processor through the command manager, and what it affects is shown again.
 */
class ForteMediaWall implements ParameterChangeListener, ActionListener, FortePanelEvent
{
	static final String IMG_PATH = "resources/images/";

	// Component IDs of the senders; 100 and 101 are the status timer and internal messages.
	static final int VSCREEN_ID = 1;
	static final int WINMENU_ID = 2;
	static final int WINPROP_ID = 3;
	static final int WINSTATE_ID = 4;
	static final int OPERATION_ID = 5;
	static final int SETUP_ID = 6;
	static final int INPUT_ID = 7;

	SimTerminal pTerminal;
	ProductConfiguration pConfig;
	CmnCmdManager pCmdManager;
	WCPDataStorage pStorage;
	AccessManager pAccessManager;
	UndoManager pUndoManager;
	MWVirtualScreen pVScreen;
	ForteVirtualWindowPanel pPanel;
	StandardWinContPanel[] WinContents;
	StandardWinMenuProvider pWinMenu;
	NavigationFrame pNavFrame;
	ForteWindowControlFrame pWinPropFrame;
	WindowStateFrame pWinStateFrame;
	OperationControlFrame pOperFrame;
	SystemSetupFrame pSetupFrame;
	RemoteDesktopHandler pRDAHandler;
	KvMVirtualDesktopManager pVDManager;
	CursorPad pCursorPad;

	/** Window n is locked in place when bit n-1 is set. */
	int LockMask;
	boolean fKeepAspect;

	ForteMediaWall(TCmdProcessor processor, SimTerminal terminal, ProductConfiguration config)
	{
		pTerminal = terminal;
		pConfig = config;
		pCmdManager = new CmnCmdManager(processor, config);
		if(config.fDualWall)
		{
			// The two regions stand side by side, each a wall of region 1's size.
			config.SingleWallOutpResX = pCmdManager.GetOutputProperty("OUTPROP_HORIZ_ACTIVE") * pCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY");
			config.SingleWallOutpResY = pCmdManager.GetOutputProperty("OUTPROP_VERT_ACTIVE") * pCmdManager.GetSystemProperty("WALL_VERT_DISPLAY");
			config.WallNumberFactorX = 1;
		}
		pStorage = new WCPDataStorage(WCPDataStorage.FILE_NAME);
		fKeepAspect = pStorage.GetProperty("WARLOCK").equals("1");
		pAccessManager = new AccessManager();
		pUndoManager = new UndoManager(pCmdManager, config.TotalWindows);

		pVScreen = new MWVirtualScreen(IMG_PATH, null, config,
			new StandardVScreenActionHandler(config, this, VSCREEN_ID), this);
		pPanel = pVScreen.GetVirtualPanel();
		WinContents = new StandardWinContPanel[config.TotalWindows];
		for(int w = 1; w <= WinContents.length; w++)
			WinContents[w-1] = config.fDualWall ? new DualWallWinContPanel(w, pPanel, config.GetInputNumber(w))
				: new StandardWinContPanel(w, pPanel);
		pPanel.SetWinDisplayPanel(WinContents);
		pPanel.AddFortePanelEventListener(this);

		// The menu's constructor sends the stored lock mask here.
		if(config.fDualWall)
			pWinMenu = new DualWallWinMenuProvider(pPanel, this, WINMENU_ID, pCmdManager, config, pStorage);
		else
			pWinMenu = new StandardWinMenuProvider(pPanel, this, config, pUndoManager, WINMENU_ID, pCmdManager, pStorage);
		// Must precede the first GetWindowMenu, which builds the menu once.
		pWinMenu.SetExtFSMenuEnabled(true);

		pWinPropFrame = new ForteWindowControlFrame(WINPROP_ID, IMG_PATH, config, this, pCmdManager, pAccessManager, pStorage);
		pWinStateFrame = new WindowStateFrame(WINSTATE_ID, IMG_PATH, pCmdManager, config, this);
		pOperFrame = new OperationControlFrame(OPERATION_ID, IMG_PATH, pCmdManager, this, " Operation Controls", config, pAccessManager);
		pRDAHandler = new RemoteDesktopHandler(config, pCmdManager);
		pVDManager = new KvMVirtualDesktopManager(pRDAHandler, VirtualDesktopConfiguration.Read(pStorage));
		pSetupFrame = new SystemSetupFrame(SETUP_ID, INPUT_ID, IMG_PATH, pCmdManager, this, " Setup", config,
			pAccessManager, new USMAgent(pAccessManager, pStorage), pVScreen, pStorage);
		// Must precede the first load of the setup frame, which reads the desktops.
		pSetupFrame.SetRDAHandler(pRDAHandler, pVDManager);
		pNavFrame = new NavigationFrame(" Control Panel", "nav_background", this);

		pVScreen.setSize(900, 0);
		pVScreen.actionPerformed(pStorage.GetProperty("VSAR").equals("169") ? "_asr169mi_" : "_asr43mi_", null);
		RefreshVirtualScreen();
		pVScreen.SetBtnsToolTipText(pCmdManager.GetPresetNames());
		pVScreen.setLocation(20, 20);
		pVScreen.setVisible(true);
		pNavFrame.setVisible(true);
	}

	boolean IsLocked(int window)
	{
		return (LockMask & (1<<(window-1))) != 0;
	}

	/**
	 * Shows the windows as the processor holds them: place, size, state and source.
	 */
	void RefreshVirtualScreen()
	{
		pCmdManager.ReadInputWindowProperties(0);
		pPanel.VSetAspectRatio(AdvancedMediaWall.GetOutputResolution(pConfig, pCmdManager));
		pPanel.SetGridPattern(pConfig.WallConfig);
		for(int w = 1; w <= pConfig.TotalWindows; w++)
		{
			pPanel.VSetWindowEnabled(w, pCmdManager.GetWindowPropertyStr(w, "WINPROP_ENABLE").equals("ON"));
			pPanel.VSetPosition(w, pCmdManager.GetWindowProperty(w, "WINPROP_DESTINATION_X"),
				pCmdManager.GetWindowProperty(w, "WINPROP_DESTINATION_Y"));
			pPanel.VSetSize(w, pCmdManager.GetWindowProperty(w, "WINPROP_DESTINATION_WIDTH"),
				pCmdManager.GetWindowProperty(w, "WINPROP_DESTINATION_HEIGHT"));
			pPanel.SetWindowMovingEnabled(w, !IsLocked(w));
			if(pConfig.ProductID == 10)
				WinContents[w-1].SetSignalSource(pCmdManager.GetWindowPropertyStr(w, "WINPROP_SIGNAL_SOURCE_TYPE") + " " +
					pCmdManager.GetWindowPropertyStr(w, "WINPROP_SIGNAL_SOURCE_NUM"));
			else
			{
				// the window's input: on a dual wall that of region 1, else of region 2
				int[] in = pConfig.GetInputNumber(w);
				WinContents[w-1].SetSignalSource(pCmdManager.GetWindowPropertyStr(w, "WINPROP_SIGNAL_SOURCE") + " " + (in[0] != 0 ? in[0] : in[1]));
			}
		}
		pPanel.repaint();
		// Open window frames show the new state too.
		if(pWinStateFrame.isVisible())
			pWinStateFrame.LoadWindowControls();
		if(pWinPropFrame.isVisible())
			pWinPropFrame.LoadWindowControls();
	}

	//=============================================================================================
	// The dispatcher

	public String ParameterChanged(int componentID, int window, int parameterID, Object value)
	{
		String err = null;
		switch(parameterID)
		{
			case 0:
				if(componentID == 100)
				{	// Security display status tick
					if(pOperFrame.pSDPanel != null)
						pOperFrame.pSDPanel.LoadControls();
					return null;
				}
				// Undo, leaving full screen or a new video map: the processor's state is shown again
				pCmdManager.InvalidateProperties();
				RefreshVirtualScreen();
				return null;
			case 10000:
				LockMask = ((Integer)value).intValue();
				for(int w = 1; w <= pConfig.TotalWindows; w++)
					pPanel.SetWindowMovingEnabled(w, !IsLocked(w));
				return null;
			case 10002:
				fKeepAspect = ((Boolean)value).booleanValue();
				return null;
			case 437:
			case 449:
				err = send(componentID, -1, parameterID, value);
				// The cursor choice opens the mouse pad, "OFF" or another foreground closes it.
				if("CURSOR".equals(value) || Boolean.TRUE.equals(value))
				{
					if(pCursorPad == null)
						pCursorPad = new CursorPad(IMG_PATH, pRDAHandler, pWinMenu, pConfig, pCmdManager, pPanel,
							pVDManager.GetVDConfigurations(), this);
				}
				else if(pCursorPad != null)
				{
					pCursorPad.dispose();
					pCursorPad = null;
					// The pad moved windows on its own.
					RefreshVirtualScreen();
				}
				pOperFrame.LoadSetupControls();
				return err;
			case 438:
				err = send(componentID, -1, parameterID, value);
				if(componentID == OPERATION_ID)
					pOperFrame.LoadSetupControls();
				return err;
			case 801:
			case 248:
				if(IsLocked(window))
				{
					RefreshVirtualScreen();
					return "Window " + window + " is locked in place";
				}
			case 803:
			case 804:
			case 813:
			case 444:
			case 448:
			case 252:
				pUndoManager.PushState();
			case 821:
				err = send(componentID, window, parameterID, value);
				if(parameterID == 813 && pConfig.ProductID == 10)
					pVScreen.SetPresetBank(Integer.parseInt((String)value));
				RefreshVirtualScreen();
				return err;
			case 815:
			case 816:
				err = send(componentID, window, parameterID, value);
				pVScreen.SetBtnsToolTipText(pCmdManager.GetPresetNames());
				return err;
		}
		return send(componentID, window, parameterID, value);
	}

	/**
	 * Sends one change to the processor. Window 0 or -1 means no window; changes the converters
	 * of product 10 pass on under component 101 already hold "TYPE NUM arg" for their input.
	 */
	private String send(int componentID, int window, int parameterID, Object value)
	{
		if(componentID == 101 || window <= 0)
			window = -1;
		String arg = CmdManager.TCmdArgumentParser(value);
		String err = pConfig.fDualWall ? sendDual(window, parameterID, arg, value)
			: pCmdManager.SetParam(parameterID, window, arg);
		// What the change affects is read again on its next use.
		pCmdManager.InvalidateProperties();
		if(err != null)
			pTerminal.AddLogText(err);
		return err;
	}

	/**
	 * On a dual wall a window's change goes to the region windows of its inputs, and any other
	 * change to both regions. The processor is left on its base path as it was.
	 */
	private String sendDual(int window, int parameterID, String arg, Object value)
	{
		TCmdProcessor proc = pCmdManager.GetCmdProcessor();
		String saved = proc.GetBasePath();
		String[] paths = {pConfig.LeftWallURLPath, pConfig.RightWallURLPath};
		String err = null;
		if(parameterID == 801)
			AdvancedMediaWall.DualWallWDRNormalizer(window, (int[])value, pCmdManager, pConfig);
		else
		{
			StringTokenizer tok = new StringTokenizer(arg);
			// "w 1" of 804 names its window in the value
			if(parameterID == 804)
				window = Integer.parseInt(tok.nextToken());
			int[] inputs = window > 0 ? pConfig.GetInputNumber(window) : null;
			// Full screen "r n" goes to display n of region r; the window leaves the other region.
			int fsRegion = inputs == null ? -1 : inputs[0] != 0 ? 0 : 1;
			if(parameterID == 248 && tok.countTokens() == 2)
			{
				fsRegion = Integer.parseInt(tok.nextToken()) - 1;
				arg = tok.nextToken();
			}
			for(int r = 0; r < 2; r++)
			{
				if(inputs != null && inputs[r] == 0)
					continue;
				proc.SetBasePath(paths[r]);
				String e;
				if(parameterID == 248 && r != fsRegion)
					e = pCmdManager.SetParam(803, inputs[r], "OFF");
				else if(parameterID == 804)
					e = pCmdManager.SetParam(804, -1, inputs[r] + " 1");
				else if(parameterID == 440)
					// each region holds half the columns of the whole wall
					e = pCmdManager.SetParam(440, -1, ((int[])value)[0] + " " + ((int[])value)[1] / 2);
				else
					e = pCmdManager.SetParam(parameterID, inputs != null ? inputs[r] : -1, arg);
				if(err == null)
					err = e;
			}
		}
		proc.SetBasePath(saved);
		return err;
	}

	/** A window picked in a selection popup becomes current in the frames that show one. */
	public void CurrentWindowChanged(int newWindow)
	{
		if(pWinPropFrame.isVisible())
		{
			pWinPropFrame.SetCurrentWindow(newWindow);
			pWinPropFrame.LoadWindowControls();
		}
		if(pSetupFrame.isVisible())
		{
			pSetupFrame.SetCurrentWindow(newWindow);
			pSetupFrame.LoadInputControls();
		}
	}

	//=============================================================================================
	// The virtual screen's window panel

	public void WindowConstraintsChanged(ForteVirtualWindowPanel panel, int window, int x, int y, int w, int h, boolean fActive)
	{
		if(fKeepAspect)
		{
			// The side that changed more sets the other one.
			int ow = pCmdManager.GetWindowProperty(window, "WINPROP_DESTINATION_WIDTH");
			int oh = pCmdManager.GetWindowProperty(window, "WINPROP_DESTINATION_HEIGHT");
			if(ow > 0 && oh > 0)
			{
				if(Math.abs(w - ow) * oh >= Math.abs(h - oh) * ow)
					h = w * oh / ow;
				else
					w = h * ow / oh;
			}
		}
		ParameterChanged(VSCREEN_ID, window, 801, new int[] {x, y, w, h});
	}

	public void PanelMouseStatus(ForteVirtualWindowPanel panel, int window, MouseEvent e)
	{
		// A right press on a window opens the window menu, which acts on the current window.
		if(window > 0 && e.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isRightMouseButton(e))
		{
			Point p = SwingUtilities.convertPoint((Component)e.getSource(), e.getPoint(), panel);
			pWinMenu.GetWindowMenu().show(panel, p.x, p.y);
		}
	}

	public void CurrentWindowChanged(ForteVirtualWindowPanel panel, int window)
	{
		CurrentWindowChanged(window);
	}

	//=============================================================================================
	// Buttons of the virtual screen and of the control panel frame

	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		// A frame opened shows the processor's state as it is now.
		pCmdManager.InvalidateProperties();
		if(cmd.equals(MWVirtualScreen.NAV_WINPROP_ACTSTR) || cmd.equals(NavigationFrame.INPUT_BTN_ACTSTR))
		{
			pWinPropFrame.SetCurrentWindow(Math.max(1, pPanel.VGetCurrentWindow()));
			pWinPropFrame.LoadWindowControls();
			showFrame(pWinPropFrame);
		}
		else if(cmd.equals(MWVirtualScreen.NAV_WINSTATE_ACTSTR) || cmd.equals(NavigationFrame.WINDOW_BTN_ACTSTR))
		{
			pWinStateFrame.LoadWindowControls();
			showFrame(pWinStateFrame);
		}
		else if(cmd.equals(MWVirtualScreen.NAV_OPERC_ACTSTR))
		{
			pOperFrame.LoadSetupControls();
			showFrame(pOperFrame);
		}
		else if(cmd.equals(MWVirtualScreen.NAV_SYSSET_ACTSTR) || cmd.equals(NavigationFrame.SETUP_BTN_ACTSTR))
		{
			pSetupFrame.SetCurrentWindow(Math.max(1, pPanel.VGetCurrentWindow()));
			pSetupFrame.LoadSetupControls(pCmdManager);
			showFrame(pSetupFrame);
		}
		else if(cmd.equals(NavigationFrame.TERM_BTN_ACTSTR))
			showFrame(pTerminal);
		else if(cmd.equals(NavigationFrame.NAV_MINBTN_ACTSTR))
			pNavFrame.setExtendedState(JFrame.ICONIFIED);
		else if(cmd.equals(NavigationFrame.NAV_CLOSEBTN_ACTSTR))
			pNavFrame.setVisible(false);
		else if(cmd.equals(MWVirtualScreen.NAV_CLOSE_ACTSTR))
			SysExit(pTerminal, 0);
	}

	private void showFrame(Window w)
	{
		if(!w.isVisible())
			CenterFrame(w, pVScreen);
		w.setVisible(true);
		w.toFront();
	}

	//=============================================================================================

	/** Ends the application with the given status; it does not return. */
	public static void SysExit(SimTerminal dialog, int status)
	{
		if(dialog != null)
			dialog.dispose();
		System.exit(status);
	}

	/** Centres a window over a component. */
	public static void CenterFrame(Window w, Component c)
	{
		w.setLocationRelativeTo(c);
	}
}
