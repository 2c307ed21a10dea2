package wallview;

import com.rgb.cmdmngr.CmdManager;
import com.rgb.cmdmngr.ParameterChangeListener;
import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.cmdproc.ResourceManager;
import com.rgb.cmdproc.TCmdProcessor;
import com.rgb.vscreen.ForteVirtualWindowPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

class CursorPad extends JFrame {

	CursorPadPanel pCursorPadPanel;
	StandardWinMenuProvider pWinMenuHandler;
	CmnCmdManager pCmdManager;
	ParameterChangeListener pMainCmdDispatcher;
	ParameterChangeListener pParamChangeListener;
	int xfst = 0, yfst = 0;
	int CursorType;

	RemoteDesktopHandler pRdaHandler;
	int CurrentRDAWindow;
	boolean fExtMouseMoveDone;
	boolean fRDAMode;
	ProductConfiguration pProdConfig;
	ForteVirtualWindowPanel pVirtualPanel;
	boolean fVirtualDesktop;
	VirtualDesktopConfiguration[] VDInfoBuf;
	VirtualDesktopConfiguration ActiveVDConfig;


	public CursorPad(String path,
					RemoteDesktopHandler hRdaMng,
					StandardWinMenuProvider mnuProvideHandler,
					ProductConfiguration pProdCfg,
					CmnCmdManager pCmdMngr,
					ForteVirtualWindowPanel pVirtualWndPnl,
					VirtualDesktopConfiguration[] pVDInfoBuff,
					ParameterChangeListener pMainCmdDispatcher) {
		pRdaHandler = hRdaMng;
		pCmdManager = pCmdMngr;
		this.pMainCmdDispatcher = pMainCmdDispatcher;
		pProdConfig = pProdCfg;
		pVirtualPanel = pVirtualWndPnl;
		// The dispatcher's constructor reads pCmdManager and pProdConfig, so both must already be
		// assigned.
		pParamChangeListener = new FrgControlCmdDispatcher();
		pWinMenuHandler = mnuProvideHandler;
		fRDAMode = false;

		this.setUndecorated(true);
		this.setTitle(" Mouse Pad");
		this.setIconImage(Toolkit.getDefaultToolkit().createImage(ResourceManager.GetResource(path, "logo_icon.gif")));

		CursorType = Cursor.DEFAULT_CURSOR;
		pCursorPadPanel = new CursorPadPanel(pProdCfg.TotalWindows, path);
		this.addComponentListener(new CursorPadAdapter(this));
		this.setSize(800, 600);

		this.setVisible(true);
		this.setExtendedState(JFrame.MAXIMIZED_BOTH);
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(pCursorPadPanel, BorderLayout.CENTER);
		this.validate();

		// SetAspectRatio ignores a zero-sized panel. The frame is therefore shown, maximized and
		// validated first so the panel has its real size.
		pCursorPadPanel.SetAspectRatio(AdvancedMediaWall.GetOutputResolution(pProdCfg, pCmdMngr));
		pCursorPadPanel.addKeyListener(new PadKeyboardHandler());
		// Without this, Tab and Shift-Tab would move focus instead of reaching the key listener.
		pCursorPadPanel.setFocusTraversalKeysEnabled(false);
		// SetWinRect divides by the scale now in effect, so the scale must be set before the
		// rectangles are loaded.
		InitCursorPanel();
		this.toFront();
		fVirtualDesktop = false;
		loadVirtualDesktopInfo(pVDInfoBuff);
		// Locking keys are switched off so local state does not alter the keys sent. Platforms
		// that cannot set them raise an exception, which is only reported here.
		try {
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			toolkit.setLockingKeyState(KeyEvent.VK_CAPS_LOCK, false);
			toolkit.setLockingKeyState(KeyEvent.VK_NUM_LOCK, false);
			toolkit.setLockingKeyState(KeyEvent.VK_SCROLL_LOCK, false);
		} catch (Exception ex) {
			System.out.println("Error: Can not reset locking keys state, reason: " + ex.getMessage());
		}
	}


	/**
	 * VDInfoBuf is the caller's array, so the resolutions written here and any hosts disabled here
	 * are visible to the caller too.
	 */
	private void loadVirtualDesktopInfo(
				VirtualDesktopConfiguration[] pVDInfoBuff) {
		VDInfoBuf = pVDInfoBuff;

		if (VDInfoBuf != null) {
			for (int i = 0; i < pVDInfoBuff.length; i++) {
				if (VDInfoBuf[i].IsEnabled) {
					try {
						Properties RDAInfoProperties = pRdaHandler.ObtainRDAInfo(VDInfoBuf[i].IpAddrStr);
						//Override last known resolution for desktop in case its changed !!!

						StringTokenizer Tokenizer = new StringTokenizer(RDAInfoProperties.getProperty("RDA_DESKTOP_RESOLUTION"), " ");
						VDInfoBuf[i].PixelResolution = new Dimension(Integer.parseInt(Tokenizer.nextToken()), Integer.parseInt(Tokenizer.nextToken()));

						Tokenizer = new StringTokenizer(RDAInfoProperties.getProperty("RDA_PRIMARY_RESOLUTION"), " ");
						int ScreenWidth = Integer.parseInt(Tokenizer.nextToken());
						int ScreenHeight = Integer.parseInt(Tokenizer.nextToken());
						// Every layout entry of the host gets the primary screen size, so all
						// cells share one width and height.
						for (int j = 0; j < VDInfoBuf[i].DesktopLayout.length; j++) {
							VDInfoBuf[i].DesktopLayout[j][3] = ScreenWidth;
							VDInfoBuf[i].DesktopLayout[j][4] = ScreenHeight;
						}
					} catch (Exception Ex) {
						//Failed to obtain RDA info, disable virtual desktop for specific host
						VDInfoBuf[i].IsEnabled = false;
						JOptionPane.showMessageDialog(this, "Remote computer at: " + VDInfoBuf[i].IpAddrStr +
							" registered with virtual desktop manager, failed to respond\n" +
							"It will be disabled", " Virtual Desktop Manager", JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		}
	}


	/**
	 * Returns 1 when the window's signal source is "DVI", otherwise 0. The property name depends
	 * on the product.
	 */
	public int GetSrcType(int nWinNo) {
		String SignalSource;
		if (pProdConfig.ProductID == 10) {
			SignalSource = "WINPROP_SIGNAL_SOURCE_TYPE";
		} else {
			SignalSource = "WINPROP_SIGNAL_SOURCE";
		}			
		String strSignalTy = pCmdManager.GetWindowPropertyStr(nWinNo, SignalSource);
		if (strSignalTy.equalsIgnoreCase("DVI")) {
			return RemoteDesktopHandler.INPUT_DVI;
		}
		return RemoteDesktopHandler.INPUT_RGB;
	}


	public void InitCursorPanel() {
		int totalWin = pProdConfig.TotalWindows;
		pCmdManager.ReadInputWindowProperties(0);
		int[] winPriorities = new int[totalWin];

		// Window numbers are 1-based, while the arrays are 0-based.
		for (int i = 1; i <= totalWin; i++) {
			pCursorPadPanel.SetWinRect(i,
					pCmdManager.GetWindowProperty(i, "WINPROP_DESTINATION_X"),
					pCmdManager.GetWindowProperty(i, "WINPROP_DESTINATION_Y"),
					pCmdManager.GetWindowProperty(i, "WINPROP_DESTINATION_WIDTH"),
					pCmdManager.GetWindowProperty(i, "WINPROP_DESTINATION_HEIGHT"));

			pCursorPadPanel.SetWinEnabled(i, (pCmdManager.GetWindowPropertyStr(i, "WINPROP_ENABLE")).equals("ON"));
			winPriorities[i - 1] = pCmdManager.GetWindowProperty(i, "WINPROP_PRIORITY");
		}
		pCursorPadPanel.SetWinPriority(winPriorities);
	}


	private Dimension getWindowVirtualSize(int nWinNo, MouseEvent evnt) {
		Point WinPos = pCursorPadPanel.GetRawWinPosition(nWinNo);
		Dimension WinSize = pCursorPadPanel.GetRawWinSize(nWinNo);
		Dimension WinVirtualSize = new Dimension();

		// DesktopLayout entries hold: [0] window number (0 means an empty cell), [1] column, [2]
		// row, [3] screen width, [4] screen height, [5] source type. This first loop scales the
		// pointer's offset inside the window to that screen's pixels. For example, a window 400
		// wide, a pointer 100 inside it and a screen width of 1920 give 480.
		for (int i = 0; i < ActiveVDConfig.DesktopLayout.length; i++) {
			if (ActiveVDConfig.DesktopLayout[i][0] == nWinNo) {
				WinVirtualSize.setSize((double) ActiveVDConfig.DesktopLayout[i][3] * (evnt.getX() - WinPos.x) / WinSize.getWidth(), (double) ActiveVDConfig.DesktopLayout[i][4] * (evnt.getY() - WinPos.y) / WinSize.getHeight());
			}
		}
		for (int i = 0; i < ActiveVDConfig.DesktopLayout.length; i++) {
			if (ActiveVDConfig.DesktopLayout[i][0] == nWinNo) {
				int xTmp = ActiveVDConfig.DesktopLayout[i][1];
				int yTmp = ActiveVDConfig.DesktopLayout[i][2];

				// Adds the width of every occupied cell to the left in the same row. For example,
				// column 2 with two 1920-wide cells to its left adds 3840.
				while (xTmp > 0) {
					xTmp--;
					for (int j = 0; j < ActiveVDConfig.DesktopLayout.length; j++) {
						if (xTmp == ActiveVDConfig.DesktopLayout[j][1] && yTmp == ActiveVDConfig.DesktopLayout[j][2] &&
								ActiveVDConfig.DesktopLayout[j][0] != 0) {
							WinVirtualSize.width += ActiveVDConfig.DesktopLayout[j][3];
						}
					}
				}
				xTmp = ActiveVDConfig.DesktopLayout[i][1];
				yTmp = ActiveVDConfig.DesktopLayout[i][2];
				// Adds the height of every occupied cell above in the same column.
				while (yTmp > 0) {
					yTmp--;
					for (int j = 0; j < ActiveVDConfig.DesktopLayout.length; j++) {
						if (xTmp == ActiveVDConfig.DesktopLayout[j][1] && yTmp == ActiveVDConfig.DesktopLayout[j][2] &&
									ActiveVDConfig.DesktopLayout[j][0] != 0) {
							WinVirtualSize.height += ActiveVDConfig.DesktopLayout[j][4];
						}
					}
				}
				// Only the first layout entry for this window is used for the offsets.
				break;
			}
		}
		return WinVirtualSize;
	}


	/**
	 * Switches the pad off through the main dispatcher with "OFF".
	 */
	protected void ClosePad() {
		int cmdID;
		if (pProdConfig.ProductID == 10) {		
			cmdID = 449;
		} else {
			cmdID = 437;
		}		
		pMainCmdDispatcher.ParameterChanged(101, 0, cmdID, "OFF");
	}


	protected void UpdateCursor() {

		String cursorname = null;
		int CursorID = -1;

		CursorID = pCursorPadPanel.GetCurrentPanelCursor();

		// Commands are sent only when the pad cursor shape changes. xfst/yfst hold the pixel
		// offset used with each cursor image.
		if (this.CursorType != CursorID) {
			CursorType = CursorID;
			// Product 10 uses its own image names and command 450, and other products use command
			// 437.
			if (pProdConfig.ProductID == 10) {
				yfst = 0;
				xfst = 0;
				switch (CursorType) {
					case Cursor.MOVE_CURSOR:
					case Cursor.DEFAULT_CURSOR:
						cursorname = "pointer";
						break;
					case Cursor.NE_RESIZE_CURSOR:
					case Cursor.SW_RESIZE_CURSOR:
						cursorname = "NE";
						xfst = -17;
						yfst = -22;
						break;
					case Cursor.SE_RESIZE_CURSOR:
					case Cursor.NW_RESIZE_CURSOR:
						cursorname = "NW";
						xfst = -20;
						yfst = -20;
						break;
					case Cursor.N_RESIZE_CURSOR:
						cursorname = "UD";
						yfst = -30;
						break;
					case Cursor.S_RESIZE_CURSOR:
						cursorname = "UD";
						yfst = -25;
						break;
					case Cursor.E_RESIZE_CURSOR:
					case Cursor.W_RESIZE_CURSOR:
						cursorname = "LR";
						xfst = -25;
						break;

				}
				pParamChangeListener.ParameterChanged(FrgControlCmdDispatcher.STANDARD_CMD, -1, 450, cursorname);
			} else {
				yfst = 0;
				xfst = 0;
				switch (CursorType) {
					case Cursor.MOVE_CURSOR:
					case Cursor.DEFAULT_CURSOR:
						cursorname = "cursor";
						yfst = 0;
						xfst = 0;
						break;
					case Cursor.NE_RESIZE_CURSOR:
					case Cursor.SW_RESIZE_CURSOR:
						cursorname = "resize_ne";
						xfst = -22;
						yfst = -28;
						break;
					case Cursor.SE_RESIZE_CURSOR:
					case Cursor.NW_RESIZE_CURSOR:
						cursorname = "resize_se";
						xfst = -22;
						yfst = -28;
						break;
					case Cursor.N_RESIZE_CURSOR:
					case Cursor.S_RESIZE_CURSOR:
						cursorname = "resize_n";
						yfst = -28;
						break;
					case Cursor.W_RESIZE_CURSOR:
						cursorname = "resize_e";
						xfst = -30;
						break;
					case Cursor.E_RESIZE_CURSOR:
						cursorname = "resize_e";
						xfst = -16;
						break;
	
				}
				pParamChangeListener.ParameterChanged(FrgControlCmdDispatcher.STANDARD_CMD, -1, 437, cursorname);
			}
		}
	}


	class CursorPadPanel extends JPanel implements ActionListener {

		Rectangle[] windowRects;
		int[] windowPriorities;
		boolean[] windowEnabled;
		private final int cornerMargin = 6;

		private double scaleX = 1, scaleY = 1;
		double VWRatio = 1;

		int CurrentCursor;
		int CurrentWindow;

		private int spareX;
		private int spareY;

		int CursorPosCmdId;
		RdaMouseEvents pRDAMouseEventHandler = new RdaMouseEvents();

		private static final String MOUSEPAD_PATH = "mousepad/";

		private ImageIcon topLeftIcon, topRightIcon, bottomLeftIcon, bottomRightIcon, leftSideIcon, rightSideIcon, topIcon, bottomIcon, mouseIcon;


		private static final int TIMER_INTERVAL = 60; // ms
		private static final int SIDE_MARGIN = 5;

		Timer RDATransTimer = new Timer(TIMER_INTERVAL, this);

		boolean fBlinkCursorOn;
		int RunCounter;
		MouseEvent RdaTransEvent;



		public CursorPadPanel(int totalWin, String pathstring) {
			windowRects = new Rectangle[totalWin];
			windowPriorities = new int[totalWin];
			windowEnabled = new boolean[totalWin];
			for (int i = 0; i < windowRects.length; i++) {
				windowRects[i] = new Rectangle();
				windowPriorities[i] = i + 1;
				windowEnabled[i] = true;
			}
			CurrentCursor = Cursor.DEFAULT_CURSOR;
			MouseEvntHandler meh = new MouseEvntHandler(this);
			addMouseListener(meh);
			addMouseMotionListener(meh);
			if (pProdConfig.ProductID == 10) {
				CursorPosCmdId = 451;
			} else {
				CursorPosCmdId = 438;
			}				
			try {
				topLeftIcon = new ImageIcon(ResourceManager.GetResource(pathstring, MOUSEPAD_PATH + "top_left_corner.gif"));
				topRightIcon = new ImageIcon(ResourceManager.GetResource(pathstring, MOUSEPAD_PATH + "top_right_corner.gif"));
				bottomLeftIcon = new ImageIcon(ResourceManager.GetResource(pathstring, MOUSEPAD_PATH + "bottom_left_corner.gif"));
				bottomRightIcon = new ImageIcon(ResourceManager.GetResource(pathstring, MOUSEPAD_PATH + "bottom_right_corner.gif"));
				leftSideIcon = new ImageIcon(ResourceManager.GetResource(pathstring, MOUSEPAD_PATH + "left_side.gif"));
				rightSideIcon = new ImageIcon(ResourceManager.GetResource(pathstring, MOUSEPAD_PATH + "right_side.gif"));
				topIcon = new ImageIcon(ResourceManager.GetResource(pathstring, MOUSEPAD_PATH + "top.gif"));
				bottomIcon = new ImageIcon(ResourceManager.GetResource(pathstring, MOUSEPAD_PATH + "bottom.gif"));
				mouseIcon = new ImageIcon(ResourceManager.GetResource(pathstring, MOUSEPAD_PATH + "mouse.gif"));
			} catch (Exception e) {
				// no icons for border
			}
			setBackground(new Color(0x99,0x99,0x99));
		}

		/**
		 * Called every 60 ms by RDATransTimer. While RunCounter is positive, each tick alternately
		 * parks the wall cursor at the output's bottom-right corner and restores it to its current
		 * position, which makes it blink, and uses up one tick. When the count runs out, the timer
		 * stops and RDA mode is entered for CurrentRDAWindow.
		 */
		public void actionPerformed(ActionEvent evn) {
			int[] CursorPos;
			if (pProdConfig.ProductID == 10) {		
				CursorPos = new int[] {
					pCmdManager.GetOutputProperty("OUTPROP_CURSOR_POS_X"),
					pCmdManager.GetOutputProperty("OUTPROP_CURSOR_POS_Y")
				};
			} else {
				CursorPos = new int[] {
					pCmdManager.GetOutputProperty("OUTPROP_FOREGROUND_X"),
					pCmdManager.GetOutputProperty("OUTPROP_FOREGROUND_Y")
				};
			}
			if (RunCounter > 0) {
				if (!fBlinkCursorOn) {
					Dimension OutputRes = AdvancedMediaWall.GetOutputResolution(pProdConfig, pCmdManager);
					pParamChangeListener.ParameterChanged(FrgControlCmdDispatcher.STANDARD_CMD, -1, CursorPosCmdId, new int[] { OutputRes.width - 1, OutputRes.height - 1 });
				} else {
					pParamChangeListener.ParameterChanged(FrgControlCmdDispatcher.STANDARD_CMD, -1, CursorPosCmdId, CursorPos);
				}
				fBlinkCursorOn = !fBlinkCursorOn;
				RunCounter--;
			} else {
				RDATransTimer.stop();
				fVirtualDesktop = false;
				if (CurrentRDAWindow != 0) {
					if (VDInfoBuf != null) {
						outerloop:
						for (int i = 0; i < VDInfoBuf.length; i++) {
							for (int j = 0; j < VDInfoBuf[i].DesktopLayout.length; j++) {
								// A virtual desktop applies only if its host is enabled, it lists
								// this window, and its source type matches the window's current
								// signal source. The first match wins.
								if (VDInfoBuf[i].IsEnabled &&
										CurrentRDAWindow == VDInfoBuf[i].DesktopLayout[j][0] &&
										GetSrcType(CurrentRDAWindow) == VDInfoBuf[i].DesktopLayout[j][5]) {
									ActiveVDConfig = VDInfoBuf[i];
									fVirtualDesktop = true;
									break outerloop;
								}
							}
						}
					}
					Point EvntPnt = computeRdaPoint(RdaTransEvent);
					SwingUtilities.convertPointToScreen(EvntPnt, this);
					try {
						// Moves the system pointer to the spot matching the remote cursor. Any
						// failure is ignored, and the pointer then stays where it was.
						new Robot().mouseMove(EvntPnt.x, EvntPnt.y);
					} catch (Exception e) {}

					fRDAMode = true;
					repaint();
					Dimension OutputRes = AdvancedMediaWall.GetOutputResolution(pProdConfig, pCmdManager);
					// This goes straight to the command manager, not through pParamChangeListener,
					// so no dual-wall split is applied to the parking position.
					pCmdManager.SetParam(CursorPosCmdId, new int[] { OutputRes.width - 1, OutputRes.height - 1 });
					fExtMouseMoveDone = false;
				}
			}
		}


		private Point computeRdaPoint(MouseEvent evnt) {
			Point EvntPnt = new Point();

			if (fVirtualDesktop) {
				Dimension Ret = getWindowVirtualSize(CurrentRDAWindow, evnt);
				// Maps the virtual-desktop pixel back to the inner pad area. For example, with a
				// pad 1030 wide (inner 1000), Ret.width 2400 and resolution 3840, x is 625, and
				// 640 after the translate below.
				EvntPnt.setLocation((double) (getWidth() - 2 * RdaMouseEvents.MOUSE_RELEASE_ZONE) * (double) Ret.width / ActiveVDConfig.PixelResolution.getWidth(),
						(double) (getHeight() - 2 * RdaMouseEvents.MOUSE_RELEASE_ZONE) * (double) Ret.height / ActiveVDConfig.PixelResolution.getHeight());
			} else {
				Dimension WinSize = GetRawWinSize(CurrentRDAWindow);
				Point WinPos = GetRawWinPosition(CurrentRDAWindow);

				EvntPnt.setLocation((double) (getWidth() - 2 * RdaMouseEvents.MOUSE_RELEASE_ZONE) * (double)
						(evnt.getX() - WinPos.x) / WinSize.getWidth(),
						(double) (getHeight() - 2 * RdaMouseEvents.MOUSE_RELEASE_ZONE) * (double)
						(evnt.getY() - WinPos.y) / WinSize.getHeight());
			}
			// Inner-pad coordinates start after the release zone, so they are shifted back into
			// panel coordinates.
			EvntPnt.translate(RdaMouseEvents.MOUSE_RELEASE_ZONE, RdaMouseEvents.MOUSE_RELEASE_ZONE);
			return EvntPnt;
		}


		public void paintComponent(Graphics g) {
			super.paintComponent(g);

			Dimension dim = getSize();

			// The icons are loaded together; when one failed, the pad is drawn without its border.
			if (mouseIcon != null) {
				// draw mouse pad border
				topLeftIcon.paintIcon(this, g, 0, 0);
				bottomLeftIcon.paintIcon(this, g, 0, dim.height - bottomLeftIcon.getIconHeight());
				topRightIcon.paintIcon(this, g, dim.width - topRightIcon.getIconWidth(), 0);
				bottomRightIcon.paintIcon(this, g, dim.width - topRightIcon.getIconWidth(), dim.height - bottomLeftIcon.getIconHeight());

				// left and right side
				int ySideStep = (dim.height - topLeftIcon.getIconHeight() - bottomLeftIcon.getIconHeight()) / leftSideIcon.getIconHeight();
				int yMax = topLeftIcon.getIconHeight();
				int xRightPos = dim.width - rightSideIcon.getIconWidth();
				for (int tmp = 0; tmp < ySideStep; tmp++) {
					leftSideIcon.paintIcon(this, g, 0, yMax);
					rightSideIcon.paintIcon(this, g, xRightPos, yMax);
					yMax += leftSideIcon.getIconHeight();
				}
				leftSideIcon.paintIcon(this, g, 0, dim.height - bottomLeftIcon.getIconHeight() - leftSideIcon.getIconHeight());
				rightSideIcon.paintIcon(this, g, xRightPos, dim.height - bottomLeftIcon.getIconHeight() - leftSideIcon.getIconHeight());

				// top and bottom
				int xStep = (dim.width - topLeftIcon.getIconWidth() - topRightIcon.getIconWidth()) / topIcon.getIconWidth();
				int xMax = topLeftIcon.getIconWidth();
				int yPos = dim.height - bottomIcon.getIconHeight();
				for (int tmp = 0; tmp < xStep; tmp++) {
					topIcon.paintIcon(this, g, xMax, 0);
					bottomIcon.paintIcon(this, g, xMax, yPos);
					xMax += topIcon.getIconWidth();
				}
				topIcon.paintIcon(this, g, dim.width - topLeftIcon.getIconWidth() - topIcon.getIconWidth(), 0);
				bottomIcon.paintIcon(this, g, dim.width - topLeftIcon.getIconWidth() - topIcon.getIconWidth(), yPos);

				// mouse
				mouseIcon.paintIcon(this, g, dim.width - 20 - mouseIcon.getIconWidth(), dim.height - 20 - mouseIcon.getIconHeight());
			}

			// text
			g.setFont(g.getFont().deriveFont(Font.BOLD));
			g.drawString("To close mouse pad press Ctrl-Alt-F12", dim.width - 250, 25);

			// paint RDA status indicator
			g.setColor(Color.BLACK);
			g.drawOval(RdaMouseEvents.MOUSE_RELEASE_ZONE + 1, RdaMouseEvents.MOUSE_RELEASE_ZONE + 1, 12, 12);
			g.setColor(new Color(0x61, 0x61, 0x61));
			g.drawOval(RdaMouseEvents.MOUSE_RELEASE_ZONE + 2, RdaMouseEvents.MOUSE_RELEASE_ZONE + 2, 10, 10);
			// The dot is blue outside RDA mode, green while connected and red when disconnected.
			if (!fRDAMode) {
				g.setColor(new Color(0x21, 0x31, 0xff));
			} else if (pRdaHandler.IsConnected()) {
				g.setColor(Color.GREEN);
			} else {
				g.setColor(Color.RED);
			}
			g.fillOval(RdaMouseEvents.MOUSE_RELEASE_ZONE + 3, RdaMouseEvents.MOUSE_RELEASE_ZONE + 3, 8, 8);
		}


		public int IsMouseInsideWindow() {
			return this.CurrentWindow;
		}


		public int GetCurrentPanelCursor() {
			return CurrentCursor;
		}


		public void SetWinPriority(int[] winPriors) {
			for (int i = 0; i < windowPriorities.length; i++) {
				windowPriorities[i] = winPriors[i];
			}
		}


		public void SetWinEnabled(int windowNumber, boolean enabled) {
			windowEnabled[windowNumber-1] = enabled;
		}


		public Point GetRawWinPosition(int windowNumber) {

			return new Point(windowRects[windowNumber - 1].getLocation());
		}


		public Dimension GetRawWinSize(int windowNumber) {

			return new Dimension(windowRects[windowNumber - 1].getSize());
		}


		public Rectangle GetWinRect(int windowNumber) {

			return new Rectangle(
					(int) Math.round(windowRects[windowNumber - 1].x * scaleX),
					(int) Math.round(windowRects[windowNumber - 1].y * scaleY),
					(int) Math.round(windowRects[windowNumber - 1].width * scaleX),
					(int) Math.round(windowRects[windowNumber - 1].height * scaleY));
		}


		public void SetWinRect(int windowNumber, int x, int y, int width, int height) {
			// Rectangles are stored divided by the scale and multiplied back in GetWinRect. For
			// example, scaleX 2 stores x 1000 as 500.
			windowRects[windowNumber-1].setRect(x / scaleX, y / scaleY, width / scaleX, height / scaleY);
		}


		public void SetAspectRatio(Dimension aspRatio) {
			if (this.getWidth() != 0 && this.getHeight() != 0) {
				// The scale is output resolution over panel size. For example, 3840 over 1920
				// gives 2.
				scaleX = (double) aspRatio.width / this.getWidth();
				scaleY = (double) aspRatio.height / this.getHeight();
				this.repaint();
			}
		}
	}


	private class RdaMouseEvents {

		public static final int MOUSE_RELEASE_ZONE = 15;


		/**
		 * Returns the pad area inside the release zone, or null if the event lies in the zone. On
		 * a hit it also shifts the event itself by -MOUSE_RELEASE_ZONE, so the caller's event
		 * changes.
		 */
		private Rectangle getPadInnerRect(MouseEvent evnt) {
			Dimension PadDim = pCursorPadPanel.getSize();
			Rectangle PadRect = new Rectangle(MOUSE_RELEASE_ZONE, MOUSE_RELEASE_ZONE, PadDim.width - 2 * MOUSE_RELEASE_ZONE, PadDim.height - 2 * MOUSE_RELEASE_ZONE);

			if (PadRect.contains(evnt.getPoint())) {
				evnt.translatePoint(-MOUSE_RELEASE_ZONE, -MOUSE_RELEASE_ZONE);
				return PadRect;
			}
			return null;
		}


		public void mousePressed(MouseEvent evnt) {
			Rectangle PadRect = getPadInnerRect(evnt);
			boolean fConnected = pRdaHandler.IsConnected();
			if (PadRect != null) {
				pRdaHandler.SendMouseEvent(CurrentRDAWindow, GetSrcType(CurrentRDAWindow), evnt, PadRect.getSize());
			}
			// Repaints only when sending changed the connection state, so the status dot stays
			// current.
			if (pRdaHandler.IsConnected() != fConnected) {
				repaint();
			}
		}


		public void mouseReleased(MouseEvent evnt) {
			mousePressed(evnt);
		}


		public void mouseDragged(MouseEvent evnt) {
			mousePressed(evnt);
		}


		public void mouseMoved(MouseEvent evnt) {
			// A copy is tested because getPadInnerRect translates its argument. mousePressed
			// translates the original once more, and testing the original here would shift it
			// twice.
			MouseEvent tempEvnt = new MouseEvent((Component) evnt.getSource(), evnt.getID(),
					evnt.getWhen(), evnt.getModifiers(), evnt.getX(), evnt.getY(),
					evnt.getClickCount(), evnt.isPopupTrigger());
			Rectangle PadRect = getPadInnerRect(tempEvnt);

			Point PadPoint;
			if (PadRect != null) {
				mousePressed(evnt);
			} else {
				// Reaching the release zone leaves RDA mode (the status dot turns blue). The
				// pointer is then placed over the matching spot of the current window on the pad.
				fRDAMode = false;
				repaint();
				PadPoint = new Point(evnt.getX() - MOUSE_RELEASE_ZONE, evnt.getY() - MOUSE_RELEASE_ZONE);

				// Points in the left or top release zone become negative after the shift, so they
				// are clamped to 0.
				if (PadPoint.x < 0) {
					PadPoint.x = 0;
				}
				if (PadPoint.y < 0) {
					PadPoint.y = 0;
				}

				Point EvntPnt;
				if (fVirtualDesktop) {
					EvntPnt = mapToVirtualPoint(PadPoint.x, PadPoint.y);
				} else {
					Dimension WinSize = pCursorPadPanel.GetRawWinSize(CurrentRDAWindow);
					Point WinPos = pCursorPadPanel.GetRawWinPosition(CurrentRDAWindow);
					// For example, with an inner width of 1000, a window 400 wide at x 200 and
					// PadPoint.x 500, the result is 200 + 200 = 400.
					EvntPnt = new Point((int) ((double) PadPoint.x * WinSize.getWidth() / (pCursorPadPanel.getWidth() - 2 * MOUSE_RELEASE_ZONE)) + WinPos.x, (int) ((double) PadPoint.y * WinSize.getHeight() / (pCursorPadPanel.getHeight() - 2 * MOUSE_RELEASE_ZONE)) + WinPos.y);
				}
				try {
					SwingUtilities.convertPointToScreen(EvntPnt, pCursorPadPanel);
					new Robot().mouseMove(EvntPnt.x, EvntPnt.y);
				} catch (Exception e) {}
			}
		}


		private Point mapToVirtualPoint(int posX, int posY) {
			// Converts an inner-pad position to a pixel of the whole virtual desktop. For example,
			// with an inner width of 1000, resolution width 3840 and posX 500, the result is 1920.
			// Values past the resolution are clamped below.
			int PadXpix = (int) ((double) posX * ActiveVDConfig.PixelResolution.getWidth() / (pCursorPadPanel.getWidth() - 2 * MOUSE_RELEASE_ZONE));
			int PadYpix = (int) ((double) posY * ActiveVDConfig.PixelResolution.getHeight() / (pCursorPadPanel.getHeight() - 2 * MOUSE_RELEASE_ZONE));
			int xTmp = 0, yTmp = 0;
			int xStart = 0, yStart = 0;
			Point CookRDAPoint = new Point();

			if (PadXpix > ActiveVDConfig.PixelResolution.width) {
				PadXpix = ActiveVDConfig.PixelResolution.width;
			}
			if (PadYpix > ActiveVDConfig.PixelResolution.height) {
				PadYpix = ActiveVDConfig.PixelResolution.height;
			}

			// DesktopLayout is walked in array order and xTmp/yTmp track the right and bottom
			// edges, in virtual pixels, of the cell reached so far. The origin cell (column 0, row
			// 0) starts both at its own size. Any other cell uses the previous entry as its
			// reference: a step of one column or row adds or subtracts one cell width or height,
			// and a larger jump resets the edge to the origin size. The entry order therefore
			// defines the geometry.
			for (int i = 0; i < ActiveVDConfig.DesktopLayout.length; i++) {
				if (ActiveVDConfig.DesktopLayout[i][0] != 0) {
					if (ActiveVDConfig.DesktopLayout[i][1] == 0 && ActiveVDConfig.DesktopLayout[i][2] == 0) {
						xStart = ActiveVDConfig.DesktopLayout[i][3];
						yStart = ActiveVDConfig.DesktopLayout[i][4];
						xTmp = xStart;
						yTmp = yStart;
					} else {
						int xDiff = ActiveVDConfig.DesktopLayout[i][1] - ActiveVDConfig.DesktopLayout[i - 1][1];
						int yDiff = ActiveVDConfig.DesktopLayout[i][2] - ActiveVDConfig.DesktopLayout[i - 1][2];
						if (Math.abs(xDiff) == 1) {
							xTmp += xDiff * ActiveVDConfig.DesktopLayout[i][3];
						} else if (Math.abs(xDiff) > 1) {
							xTmp = xStart;
						}
						if (Math.abs(yDiff) == 1) {
							yTmp += yDiff * ActiveVDConfig.DesktopLayout[i][4];
						} else if (Math.abs(yDiff) > 1) {
							yTmp = yStart;
						}
					}
					// The first occupied cell whose accumulated edges cover the point wins, and it
					// also becomes CurrentRDAWindow. If no cell covers the point, the result stays
					// at (0,0).
					if (PadXpix <= xTmp && PadYpix <= yTmp) {
						CurrentRDAWindow = ActiveVDConfig.DesktopLayout[i][0];
						// This is the distance from the cell's left edge. For example, with edge
						// 3840, cell width 1920 and point 2500, the offset is 1920 - (3840 - 2500)
						// = 580. It is then scaled into the window's raw rectangle on the pad.
						int offsetX = ActiveVDConfig.DesktopLayout[i][3] - (xTmp - PadXpix);
						int offsetY = ActiveVDConfig.DesktopLayout[i][4] - (yTmp - PadYpix);
						Dimension WinSize = pCursorPadPanel.GetRawWinSize(CurrentRDAWindow);
						Point WinPos = pCursorPadPanel.GetRawWinPosition(CurrentRDAWindow);
						CookRDAPoint.setLocation(
							offsetX * WinSize.getWidth() / ActiveVDConfig.DesktopLayout[i][3] + WinPos.x, offsetY * WinSize.getHeight() / ActiveVDConfig.DesktopLayout[i][4] + WinPos.y);
						break;
					}
				}
			}
			return CookRDAPoint;
		}
	}


	class PadKeyboardHandler extends KeyAdapter {

		private KeyEvent lastEvent;
		private boolean ctrlUp, shiftUp, altUp;


		public PadKeyboardHandler() {
			ctrlUp = shiftUp = altUp = true;
		}


		public void keyPressed(KeyEvent e) {
			// Before the pad closes, any modifier still sent as pressed is released on the remote
			// side so it is not left held down.
			if (e.getKeyCode() == KeyEvent.VK_F12 && e.isControlDown() && e.isAltDown()) {
				if (pRdaHandler != null && CurrentRDAWindow != 0) {
					int nSrcType = GetSrcType(CurrentRDAWindow);
					if (!shiftUp) {
						pRdaHandler.SendKeyEvent(CurrentRDAWindow, nSrcType, KeyEvent.VK_SHIFT, true);
						shiftUp = true;
					}
					if (!altUp) {
						pRdaHandler.SendKeyEvent(CurrentRDAWindow, nSrcType, KeyEvent.VK_ALT, true);
						altUp = true;
					}
					if (!ctrlUp) {
						pRdaHandler.SendKeyEvent(CurrentRDAWindow, nSrcType, KeyEvent.VK_CONTROL, true);
						ctrlUp = true;
					}
				}
				ClosePad();
				return;
			}
			// A held modifier sends a press again with every key. The up flags remember which
			// modifiers the remote side currently has down.
			if (pRdaHandler != null && CurrentRDAWindow != 0) {
				int nSrcType = GetSrcType(CurrentRDAWindow);
				if (e.isShiftDown()) {
					pRdaHandler.SendKeyEvent(CurrentRDAWindow, nSrcType, KeyEvent.VK_SHIFT, false);
					shiftUp = false;
				}
				if (e.isAltDown()) {
					pRdaHandler.SendKeyEvent(CurrentRDAWindow, nSrcType, KeyEvent.VK_ALT, false);
					altUp = false;
				}
				if (e.isControlDown()) {
					pRdaHandler.SendKeyEvent(CurrentRDAWindow, nSrcType, KeyEvent.VK_CONTROL, false);
					ctrlUp = false;
				}
				int keyCode = e.getKeyCode();
				// Modifier keys were already sent above and are not sent twice.
				if (keyCode != KeyEvent.VK_SHIFT && keyCode != KeyEvent.VK_ALT && keyCode != KeyEvent.VK_CONTROL) {
					pRdaHandler.SendKeyEvent(CurrentRDAWindow, nSrcType, e.getKeyCode(), false);
				}
				lastEvent = e;
				e.consume();
			}
		}


		public void keyReleased(KeyEvent e) {
			if (pRdaHandler != null && CurrentRDAWindow != 0) {
				boolean fConnected = pRdaHandler.IsConnected();
				int nSrcType = GetSrcType(CurrentRDAWindow);
				// A modifier whose press was sent with the last key gets its release once it is no
				// longer down. A key held from before remote mode has no last key; only its release
				// is sent.
				if (lastEvent != null && lastEvent.isShiftDown() && !e.isShiftDown()) {
					pRdaHandler.SendKeyEvent(CurrentRDAWindow, nSrcType, KeyEvent.VK_SHIFT, true);
					shiftUp = true;
				}
				if (lastEvent != null && lastEvent.isAltDown() && !e.isAltDown()) {
					pRdaHandler.SendKeyEvent(CurrentRDAWindow, nSrcType, KeyEvent.VK_ALT, true);
					altUp = true;
				}
				if (lastEvent != null && lastEvent.isControlDown() && !e.isControlDown()) {
					pRdaHandler.SendKeyEvent(CurrentRDAWindow, nSrcType, KeyEvent.VK_CONTROL, true);
					ctrlUp = true;
				}
				// The key release is always sent, including for the modifier keys themselves.
				pRdaHandler.SendKeyEvent(CurrentRDAWindow, nSrcType, e.getKeyCode(), true);
				e.consume();
				if (pRdaHandler.IsConnected() != fConnected) {
					repaint();
				}
			}
		}
	}


	/**
	 * A new pad size needs a new scale. The scale comes first, since SetWinRect divides by it.
	 */
	class CursorPadAdapter extends ComponentAdapter {

		CursorPad pPad;


		CursorPadAdapter(CursorPad pad) {
			pPad = pad;
		}


		public void componentResized(ComponentEvent e) {
			pPad.pCursorPadPanel.SetAspectRatio(AdvancedMediaWall.GetOutputResolution(pPad.pProdConfig, pPad.pCmdManager));
			pPad.InitCursorPanel();
		}


		public void componentShown(ComponentEvent e) {
			componentResized(e);
		}
	}


	/**
	 * Outside RDA mode the wall cursor follows the pad's pointer, takes the shape of the window
	 * zone under it, and a drag moves or resizes the window. In RDA mode every event goes to the
	 * remote desktop instead.
	 */
	class MouseEvntHandler extends MouseAdapter {

		// Cursor per grabbed edge set (1 west, 2 east, 4 north, 8 south); 0 is the inside.
		private static final int[] EDGE_CURSORS = {Cursor.MOVE_CURSOR, Cursor.W_RESIZE_CURSOR,
			Cursor.E_RESIZE_CURSOR, 0, Cursor.N_RESIZE_CURSOR, Cursor.NW_RESIZE_CURSOR,
			Cursor.NE_RESIZE_CURSOR, 0, Cursor.S_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR,
			Cursor.SE_RESIZE_CURSOR};
		// Timer ticks of the blinking; even, so the cursor ends where it was.
		private static final int BLINK_TICKS = 6;

		CursorPadPanel pPanel;
		int Edges;				// edges of CurrentWindow that the pointer grabs
		int GrabWindow;			// the window being dragged, 0 for none
		Rectangle GrabRect;		// its wall rectangle at the press


		MouseEvntHandler(CursorPadPanel panel) {
			pPanel = panel;
		}


		public void mouseEntered(MouseEvent e) {
			// Only the panel hears Ctrl-Alt-F12 and the keys for the remote desktop.
			pPanel.requestFocusInWindow();
		}


		public void mouseMoved(MouseEvent e) {
			if (fRDAMode) {
				// The first move is the Robot's, placing the pointer on entry.
				if (fExtMouseMoveDone) {
					pPanel.pRDAMouseEventHandler.mouseMoved(e);
					// Once the release zone has ended remote mode, keys no longer go to the agent.
					if (!fRDAMode) {
						CurrentRDAWindow = 0;
					}
				}
				fExtMouseMoveDone = true;
				return;
			}
			trackZone(e.getPoint());
			Point p = wallPoint(e);
			pParamChangeListener.ParameterChanged(FrgControlCmdDispatcher.STANDARD_CMD, -1, pPanel.CursorPosCmdId, new int[] {p.x + xfst, p.y + yfst});
		}


		public void mousePressed(MouseEvent e) {
			if (fRDAMode) {
				pPanel.pRDAMouseEventHandler.mousePressed(e);
				return;
			}
			trackZone(e.getPoint());
			int win = pPanel.IsMouseInsideWindow();
			if (win == 0) {
				return;
			}
			Point p = wallPoint(e);
			if (SwingUtilities.isRightMouseButton(e)) {
				// The window menu acts on the virtual panel's current window.
				pVirtualPanel.VSelectCurrentWindow(win);
				pWinMenuHandler.GetWindowMenu().show(pPanel, e.getX(), e.getY());
			} else if (Edges == 0 && pRdaHandler.IsRDAPermitted(win, GetSrcType(win)) == 1) {
				// The timer blinks the wall cursor, then enters RDA mode for this window. Its
				// edges still resize it.
				CurrentRDAWindow = win;
				pPanel.RdaTransEvent = e;
				pPanel.RunCounter = BLINK_TICKS;
				pPanel.fBlinkCursorOn = false;
				// The blink shows the cursor where the command manager says it is, so it reads
				// the position the pad has sent since.
				pCmdManager.ReadOutputProperties();
				pPanel.RDATransTimer.start();
			} else if ((pWinMenuHandler.WLockStatus & (1 << (win - 1))) == 0) {
				// A window locked in place is not dragged. The processor's rectangle is taken,
				// as the pad's is rounded to pad pixels.
				GrabWindow = win;
				pCmdManager.ReadInputWindowProperties(0);
				GrabRect = new Rectangle(pCmdManager.GetWindowProperty(win, "WINPROP_DESTINATION_X"),
						pCmdManager.GetWindowProperty(win, "WINPROP_DESTINATION_Y"),
						pCmdManager.GetWindowProperty(win, "WINPROP_DESTINATION_WIDTH"),
						pCmdManager.GetWindowProperty(win, "WINPROP_DESTINATION_HEIGHT"));
				// The pointer's offset from the grabbed edge, or from the corner for a move
				pPanel.spareX = p.x - ((Edges & 2) != 0 ? GrabRect.x + GrabRect.width : GrabRect.x);
				pPanel.spareY = p.y - ((Edges & 8) != 0 ? GrabRect.y + GrabRect.height : GrabRect.y);
			}
		}


		public void mouseDragged(MouseEvent e) {
			if (fRDAMode) {
				pPanel.pRDAMouseEventHandler.mouseDragged(e);
				return;
			}
			if (GrabWindow == 0) {
				mouseMoved(e);
				return;
			}
			Point p = wallPoint(e);
			int x = p.x - pPanel.spareX, y = p.y - pPanel.spareY;
			Rectangle r = new Rectangle(GrabRect);
			// A resize keeps the window large enough to grab again.
			int minW = (int) (2 * pPanel.cornerMargin * pPanel.scaleX), minH = (int) (2 * pPanel.cornerMargin * pPanel.scaleY);

			if (Edges == 0) {
				r.setLocation(x, y);
			}
			if ((Edges & 1) != 0) {
				r.x = Math.min(x, GrabRect.x + GrabRect.width - minW);
				r.width = GrabRect.x + GrabRect.width - r.x;
			}
			if ((Edges & 2) != 0) {
				r.width = Math.max(minW, x - r.x);
			}
			if ((Edges & 4) != 0) {
				r.y = Math.min(y, GrabRect.y + GrabRect.height - minH);
				r.height = GrabRect.y + GrabRect.height - r.y;
			}
			if ((Edges & 8) != 0) {
				r.height = Math.max(minH, y - r.y);
			}
			pParamChangeListener.ParameterChanged(FrgControlCmdDispatcher.DIRECT_MIXED_CMD, GrabWindow, 0, new int[] {r.x, r.y, r.width, r.height, p.x + xfst, p.y + yfst});
			pPanel.SetWinRect(GrabWindow, r.x, r.y, r.width, r.height);
		}


		public void mouseReleased(MouseEvent e) {
			if (fRDAMode) {
				pPanel.pRDAMouseEventHandler.mouseReleased(e);
			}
			GrabWindow = 0;
		}


		// The wall pixel under a pad event
		private Point wallPoint(MouseEvent e) {
			return new Point((int) (e.getX() * pPanel.scaleX), (int) (e.getY() * pPanel.scaleY));
		}


		/**
		 * Finds the enabled window in front at p (priority 1 is the front) and the edges of it
		 * that p grabs, then shows the matching cursor on the pad and on the wall.
		 */
		private void trackZone(Point p) {
			pPanel.CurrentWindow = 0;
			for (int i = 0; i < pPanel.windowRects.length; i++) {
				if (pPanel.windowEnabled[i] && pPanel.windowRects[i].contains(p) && (pPanel.CurrentWindow == 0 ||
						pPanel.windowPriorities[i] < pPanel.windowPriorities[pPanel.CurrentWindow - 1])) {
					pPanel.CurrentWindow = i + 1;
				}
			}
			pPanel.CurrentCursor = Cursor.DEFAULT_CURSOR;
			if (pPanel.CurrentWindow != 0) {
				Rectangle r = pPanel.windowRects[pPanel.CurrentWindow - 1];
				// A corner needs both a side and an end within cornerMargin; a lone edge is
				// grabbed within SIDE_MARGIN.
				Edges = edges(r, p, pPanel.cornerMargin);
				if ((Edges & 3) == 0 || (Edges & 12) == 0) {
					Edges = edges(r, p, CursorPadPanel.SIDE_MARGIN);
				}
				pPanel.CurrentCursor = EDGE_CURSORS[Edges];
			}
			pPanel.setCursor(Cursor.getPredefinedCursor(pPanel.CurrentCursor));
			UpdateCursor();
		}


		private int edges(Rectangle r, Point p, int margin) {
			int e = p.x < r.x + margin ? 1 : (p.x >= r.x + r.width - margin ? 2 : 0);
			return e | (p.y < r.y + margin ? 4 : (p.y >= r.y + r.height - margin ? 8 : 0));
		}
	}


	private class FrgControlCmdDispatcher implements ParameterChangeListener {

		public static final int STANDARD_CMD = 0;
		public static final int DIRECT_MIXED_CMD = 1;

		IntrCmdManager pIntrCmdManager;
		String ParkedOnPath;
		String StCmdStr;
		String[] CmdStrBuf;
		Point LastCursorPosition;


		FrgControlCmdDispatcher() {
			pIntrCmdManager = new IntrCmdManager(pCmdManager.GetCmdProcessor(), pProdConfig.TotalWindows);
			CmdStrBuf = new String[2];
			LastCursorPosition = new Point();
			ParkedOnPath = "";
			if (pProdConfig.ProductID == 10) {
				StCmdStr = ";cursorpos ";   
			} else {
				StCmdStr = ";fgpos ";   
			}
		}


		public void CurrentWindowChanged(int NewWindow) {
		}


		/**
		 * Parks the cursor at the bottom-right corner of the wall the current base path does not
		 * point to. ParkedOnPath remembers the last parking so it is not repeated.
		 */
		private void switchWallPath() {
			TCmdProcessor OldPipe = pCmdManager.GetCmdProcessor();

			if (OldPipe.GetBasePath().equals(pProdConfig.LeftWallURLPath)) {
				if (ParkedOnPath != pProdConfig.RightWallURLPath) {
					ParkedOnPath = pProdConfig.RightWallURLPath;
					OldPipe.SetBasePath(ParkedOnPath);
					pCmdManager.SetParam(438, new int[] {
						pProdConfig.SingleWallOutpResX - 1,
						pProdConfig.SingleWallOutpResY - 1
					});
				}
			} else {
				if (ParkedOnPath != pProdConfig.LeftWallURLPath) {
					ParkedOnPath = pProdConfig.LeftWallURLPath;
					OldPipe.SetBasePath(ParkedOnPath);
					pCmdManager.SetParam(438, new int[] {
						pProdConfig.SingleWallOutpResX - 1,
						pProdConfig.SingleWallOutpResY - 1
					});
				}
			}
		}


		public String ParameterChanged(int grpID, int ucCameraNumber, int command, Object parameter) {
			String RetVal = null;
			switch (grpID) {
				case STANDARD_CMD:
					switch (command) {
						case 437:
						case 450:
							// On a dual wall, the shape goes to the wall holding the last cursor
							// position, and the base path is restored afterwards.
							if (pProdConfig.fDualWall) {
								TCmdProcessor OldPipe = pCmdManager.GetCmdProcessor();
								String SavedBasePath = OldPipe.GetBasePath();
								Object[] NormalizedSetup = DualWallFgPosNormalizer(new int[] {
									LastCursorPosition.x, LastCursorPosition.y
								});

								OldPipe.SetBasePath((String) NormalizedSetup[0]);
								RetVal = pCmdManager.SetParam(command, CmdManager.TCmdArgumentParser(parameter));
								OldPipe.SetBasePath(SavedBasePath);
							} else {
								RetVal = pCmdManager.SetParam(command, CmdManager.TCmdArgumentParser(parameter));
							}
							break;
						case 438:
						case 451:
							if (pProdConfig.fDualWall) {
								// The last position is recorded before normalizing, because
								// DualWallFgPosNormalizer changes the passed array in place.
								LastCursorPosition.x = ((int[]) parameter)[0];
								LastCursorPosition.y = ((int[]) parameter)[1];
								TCmdProcessor OldPipe = pCmdManager.GetCmdProcessor();
								String SavedBasePath = OldPipe.GetBasePath();
								Object[] NormalizedSetup = DualWallFgPosNormalizer((int[]) parameter);
								OldPipe.SetBasePath((String) NormalizedSetup[0]);
								RetVal = pCmdManager.SetParam(command, CmdManager.TCmdArgumentParser(NormalizedSetup[1]));
								// After the position is set on one wall, the cursor is parked on
								// the other wall.
								switchWallPath();
								OldPipe.SetBasePath(SavedBasePath);
							} else {
								RetVal = pCmdManager.SetParam(command, CmdManager.TCmdArgumentParser(parameter));
							}
							break;
					}
					break;
				case DIRECT_MIXED_CMD:
					// Holds four wdr arguments followed by the cursor x and y.
					int[] WdrParams = (int[]) parameter;

					if (pProdConfig.fDualWall) {
						LastCursorPosition.x = WdrParams[4];
						LastCursorPosition.y = WdrParams[5];

						Object[] NormalizedSetup = DualWallFgPosNormalizer(new int[] {
								WdrParams[4], WdrParams[5]
						});

						// Both buffers are cleared first because IntrCmdManager.SetParam appends
						// to them.
						CmdStrBuf[0] = CmdStrBuf[1] = "";
						int DestinationWall = 0;
						if (((String) NormalizedSetup[0]).equals(pProdConfig.RightWallURLPath)) {
							DestinationWall = 1;
						}
						int[] AdjustedPosition = (int[]) NormalizedSetup[1];

						CmdStrBuf[DestinationWall] = "fgpos " + String.valueOf(AdjustedPosition[0]) + " " + String.valueOf(AdjustedPosition[1]);
						AdvancedMediaWall.DualWallWDRNormalizer(ucCameraNumber, new int[] {
								WdrParams[0],
								WdrParams[1],
								WdrParams[2],
								WdrParams[3]
							}, pIntrCmdManager, pProdConfig);

						TCmdProcessor OldPipe = pCmdManager.GetCmdProcessor();
						String SavedBasePath = OldPipe.GetBasePath();

						// Each wall gets only its own non-empty command string, followed by
						// parking on the other wall.
						if (!CmdStrBuf[0].equals("")) {
							OldPipe.SetBasePath(pProdConfig.LeftWallURLPath);
							OldPipe.DirectCmdExecute(CmdStrBuf[0]);
							switchWallPath();
						}

						if (!CmdStrBuf[1].equals("")) {
							OldPipe.SetBasePath(pProdConfig.RightWallURLPath);
							OldPipe.DirectCmdExecute(CmdStrBuf[1]);
							switchWallPath();
						}
						OldPipe.SetBasePath(SavedBasePath);
					} else {
						// For example, camera 2 with 0 0 640 480 and cursor 10 20 gives "wdr 2 0 0
						// 640 480;fgpos 10 20", or ";cursorpos" on product 10.
						pCmdManager.GetCmdProcessor().DirectCmdExecute("wdr " + ucCameraNumber + " " + WdrParams[0] + " " + WdrParams[1] + " " + WdrParams[2] + " " + WdrParams[3] + StCmdStr + WdrParams[4] + " " + WdrParams[5]);
					}
					break;
			}
			return RetVal;
		}


		public Object[] DualWallFgPosNormalizer(int[] CursorPos) {
			String WallPath = null;

			// For example, with SingleWallOutpResX 1920, x 2000 goes to the right wall as x 80.
			// When both factors are positive, the Y test decides the wall. When neither is
			// positive, the path is null.
			if (pProdConfig.WallNumberFactorX > 0) {
				if (CursorPos[0] >= pProdConfig.SingleWallOutpResX) {
					WallPath = pProdConfig.RightWallURLPath;
					CursorPos[0] -= pProdConfig.SingleWallOutpResX;
				} else {
					WallPath = pProdConfig.LeftWallURLPath;
				}
			}

			if (pProdConfig.WallNumberFactorY > 0) {
				if (CursorPos[1] >= pProdConfig.SingleWallOutpResY) {
					WallPath = pProdConfig.RightWallURLPath;
					CursorPos[1] -= pProdConfig.SingleWallOutpResY;
				} else {
					WallPath = pProdConfig.LeftWallURLPath;
				}
			}
			return (new Object[] {
				WallPath, CursorPos
			});
		}


		private class IntrCmdManager extends CmdManager {

			IntrCmdManager(TCmdProcessor pTCmdProcessor, int nControlledWindows) {
				super(pTCmdProcessor, nControlledWindows, nControlledWindows);
			}


			/**
			 * The buffer is chosen by the current base path. A winNum of -1 leaves out the window
			 * number. This method always returns null.
			 */
			public String SetParam(int cmdId, int winNum, String sParam) {
				String RetVal = null;

				int DestinationWall = 0;

				if (GetCmdProcessor().GetBasePath().equals(pProdConfig.RightWallURLPath)) {
					DestinationWall = 1;
				}

				String AuxWinStr;
				if (winNum == -1) {
					AuxWinStr = "";
				} else {
					AuxWinStr = String.valueOf(winNum);
				}


				switch (cmdId) {
					case 803:
						CmdStrBuf[DestinationWall] += ";winen " + AuxWinStr + " " + sParam;
						break;
					case 801:
						CmdStrBuf[DestinationWall] += ";wdr " + AuxWinStr + " " + sParam;
						break;

					default:
						System.out.println("No default should be here, fix it! " + cmdId);
						break;
				}
				return RetVal;
			}
		}
	}
}
