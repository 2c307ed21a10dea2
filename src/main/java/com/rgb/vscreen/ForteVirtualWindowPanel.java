package com.rgb.vscreen;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Scaled view of the wall holding numbered windows (1-based) that the user selects, moves and
 * resizes by mouse; the window selected last lies on top. Positions and sizes are logical units,
 * normally wall pixels; the logical extent (the aspect ratio) is stretched over the panel's inner
 * area. Window 0 in the setters means every window.
 */
public class ForteVirtualWindowPanel extends JPanel {

	private static final int MARGIN = 4;		// grab width of a window's edges, in screen pixels
	// Cursor per grabbed edge set (1 left, 2 right, 4 top, 8 bottom); left and right never meet
	private static final int[] EDGE_CURSORS = {Cursor.MOVE_CURSOR, Cursor.W_RESIZE_CURSOR,
		Cursor.E_RESIZE_CURSOR, 0, Cursor.N_RESIZE_CURSOR, Cursor.NW_RESIZE_CURSOR,
		Cursor.NE_RESIZE_CURSOR, 0, Cursor.S_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR,
		Cursor.SE_RESIZE_CURSOR};
	// Colour slots of VSetColorSettings
	private static final int FILL_CURRENT = 3;
	private static final int FILL_OTHER = 4;
	private static final int LINE = 5;

	private int WinCount;
	private Dimension AspectRatio = new Dimension(100, 100);
	private Rectangle[] WinRect;		// logical rectangles, indexed by window number
	private Dimension[] RawSize;		// screen pixel size from VSetRawSize, null when logical
	private boolean[] fEnabled;
	private boolean[] fResizable;
	private boolean[] fMovable;
	private Color[][] Colors;			// [window][slot]; row 0 keeps the grid colour
	private int GridPattern = 11;
	private int GridStyle = 0;
	private boolean fShowInfo = true;
	private int CurrentWindow = 1;
	private WinView[] Views;			// the windows as components; their z-order is the priority
	private VirtualWinContRefresh[] Contents = new VirtualWinContRefresh[0];
	private ArrayList<FortePanelEvent> Listeners = new ArrayList<FortePanelEvent>();

	// Mouse drag: the window (0 = none), its grabbed edges (0 = move), the press point, the
	// logical rectangle at the press and the one the pointer gives now (null until it moves)
	private int DragWin;
	private int DragEdges;
	private Point DragStart;
	private Rectangle DragFrom;
	private Rectangle DragTo;


	public ForteVirtualWindowPanel(int numWindows) {
		super(null);
		WinCount = numWindows;
		WinRect = new Rectangle[numWindows + 1];
		RawSize = new Dimension[numWindows + 1];
		fEnabled = new boolean[numWindows + 1];
		fResizable = new boolean[numWindows + 1];
		fMovable = new boolean[numWindows + 1];
		Colors = new Color[numWindows + 1][LINE + 1];
		Views = new WinView[numWindows + 1];
		for (int w = 0; w <= numWindows; w++) {
			WinRect[w] = new Rectangle(0, 0, AspectRatio.width / 4, AspectRatio.height / 4);
			fEnabled[w] = fResizable[w] = fMovable[w] = true;
			Colors[w][FILL_CURRENT] = new Color(96, 160, 224);
			Colors[w][FILL_OTHER] = new Color(160, 160, 160);
			Colors[w][LINE] = Color.GRAY;
			if (w > 0)
				add(Views[w] = new WinView(w));
		}
		setBackground(Color.BLACK);
		MouseHandler handler = new MouseHandler();
		addMouseListener(handler);
		addMouseMotionListener(handler);
	}


	public void AddFortePanelEventListener(FortePanelEvent listener) {
		Listeners.add(listener);
	}

	public int GetWindowCount() {
		return WinCount;
	}

	public void VSetAspectRatio(int width, int height) {
		AspectRatio = new Dimension(width, height);
		Changed();
	}

	public void VSetAspectRatio(Dimension size) {
		VSetAspectRatio(size.width, size.height);
	}

	public Dimension GetAspectRatio() {
		return new Dimension(AspectRatio);
	}

	public void VSetPosition(int win, int x, int y) {
		for (int w = First(win); w <= Last(win); w++)
			WinRect[w].setLocation(x, y);
		Changed();
	}

	public void VSetSize(int win, int width, int height) {
		for (int w = First(win); w <= Last(win); w++) {
			WinRect[w].setSize(width, height);
			RawSize[w] = null;
		}
		Changed();
	}

	/**
	 * Size in screen pixels, kept whatever the scale (a marker rather than an area).
	 */
	public void VSetRawSize(int win, int width, int height) {
		for (int w = First(win); w <= Last(win); w++)
			RawSize[w] = new Dimension(width, height);
		Changed();
	}

	public Point VGetPosition(int win) {
		return WinRect[win].getLocation();
	}

	public Dimension VGetSize(int win) {
		if (RawSize[win] == null)
			return WinRect[win].getSize();
		Rectangle in = Inner();
		return new Dimension(Scale(RawSize[win].width, AspectRatio.width, in.width),
				Scale(RawSize[win].height, AspectRatio.height, in.height));
	}

	public void VSetWindowEnabled(int win, boolean fEnable) {
		for (int w = First(win); w <= Last(win); w++)
			fEnabled[w] = fEnable;
		Changed();
	}

	public boolean IsWindowEnabled(int win) {
		return fEnabled[win];
	}

	public void SetWindowResizable(int win, boolean fEnable) {
		for (int w = First(win); w <= Last(win); w++)
			fResizable[w] = fEnable;
		Changed();
	}

	public void SetWindowMovingEnabled(int win, boolean fEnable) {
		for (int w = First(win); w <= Last(win); w++)
			fMovable[w] = fEnable;
		Changed();
	}

	/**
	 * Slot 3 fills the current window, 4 the others, 5 draws outlines and (window 0) the grid.
	 */
	public void VSetColorSettings(int win, int slot, Color color) {
		if (win == 0)
			Colors[0][slot] = color;
		for (int w = First(win); w <= Last(win); w++)
			Colors[w][slot] = color;
		Changed();
	}

	/**
	 * Wall configuration code rows*10+cols; the displays are drawn as a grid of that shape.
	 */
	public void SetGridPattern(int pattern) {
		GridPattern = pattern;
		repaint();
	}

	public int GetGridPattern() {
		return GridPattern;
	}

	/**
	 * 0 draws the grid in solid lines, 1 in dotted lines.
	 */
	public void SetGridStyle(int style) {
		GridStyle = style;
		repaint();
	}

	public void VWShowInfo(boolean fShow) {
		fShowInfo = fShow;
		repaint();
	}

	public int VGetCurrentWindow() {
		return CurrentWindow;
	}

	public void VSelectCurrentWindow() {
		SetCurrent(CurrentWindow);
	}

	/** Makes a window the current one. */
	public void VSelectCurrentWindow(int win) {
		SetCurrent(win);
	}

	/**
	 * Puts contents[i] (a Component) inside window i+1, filling the window's rectangle.
	 */
	public void SetWinDisplayPanel(VirtualWinContRefresh[] contents) {
		for (int i = 0; i < Contents.length; i++)
			Views[i + 1].remove((Component)Contents[i]);
		Contents = contents;
		for (int i = 0; i < contents.length; i++)
			Views[i + 1].add((Component)contents[i]);
		Changed();
	}

	/**
	 * The layout is null: a new panel size only moves the windows.
	 */
	public void doLayout() {
		Changed();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D)g.create();
		Rectangle in = Inner();
		int rows = GridPattern / 10;
		int cols = GridPattern % 10;

		g2.setColor(Colors[0][LINE]);
		if (GridStyle == 1)
			g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1,
					new float[] {1, 2}, 0));
		for (int c = 1; c < cols; c++) {
			int x = in.x + in.width * c / cols;
			g2.drawLine(x, in.y, x, in.y + in.height - 1);
		}
		for (int r = 1; r < rows; r++) {
			int y = in.y + in.height * r / rows;
			g2.drawLine(in.x, y, in.x + in.width - 1, y);
		}
		g2.dispose();
	}

	protected void paintChildren(Graphics g) {
		super.paintChildren(g);
		if (DragTo != null) {
			Rectangle s = ScreenRect(DragTo, DragEdges == 0 ? RawSize[DragWin] : null);
			g.setColor(Color.WHITE);
			g.drawRect(s.x, s.y, s.width - 1, s.height - 1);
		}
	}

	/**
	 * The windows overlap, so a window that repaints makes the panel repaint its area.
	 */
	public boolean isOptimizedDrawingEnabled() {
		return false;
	}

	// The first and last window a setter changes: win, or every window when win is 0.
	private int First(int win) {
		return win == 0 ? 1 : win;
	}

	private int Last(int win) {
		return win == 0 ? WinCount : win;
	}

	// Places the windows and lets their contents refresh.
	private void Changed() {
		for (int w = 1; w <= WinCount; w++) {
			Views[w].setBounds(ScreenRect(WinRect[w], RawSize[w]));
			Views[w].setVisible(fEnabled[w]);
			Views[w].validate();
		}
		for (VirtualWinContRefresh c : Contents)
			c.UpdateVirtualWindowContent();
		repaint();
	}

	private void SetCurrent(int win) {
		int old = CurrentWindow;

		CurrentWindow = win;
		setComponentZOrder(Views[win], 0);
		repaint();
		if (win != old) {
			for (FortePanelEvent l : Listeners)
				l.CurrentWindowChanged(this, win);
		}
	}

	// The area inside the border that the logical extent is stretched over.
	private Rectangle Inner() {
		Insets i = getInsets();
		return new Rectangle(i.left, i.top, Math.max(1, getWidth() - i.left - i.right),
				Math.max(1, getHeight() - i.top - i.bottom));
	}

	private static int Scale(int value, int to, int from) {
		return (int)Math.round((double)value * to / from);
	}

	// Screen rectangle of a logical one; its edges are scaled, so windows that touch still touch.
	private Rectangle ScreenRect(Rectangle r, Dimension raw) {
		Rectangle in = Inner();
		int x = in.x + Scale(r.x, in.width, AspectRatio.width);
		int y = in.y + Scale(r.y, in.height, AspectRatio.height);

		if (raw != null)
			return new Rectangle(new Point(x, y), raw);
		return new Rectangle(x, y, in.x + Scale(r.x + r.width, in.width, AspectRatio.width) - x,
				in.y + Scale(r.y + r.height, in.height, AspectRatio.height) - y);
	}

	// The enabled window on top at p, 0 for none.
	private int WindowAt(Point p) {
		for (Component c : getComponents()) {
			if (c.isVisible() && c.getBounds().contains(p))
				return ((WinView)c).Win;
		}
		return 0;
	}

	// The edges of the window that p grabs, 0 for none or a window that cannot be resized.
	private int Edges(int win, Point p) {
		Rectangle s = Views[win].getBounds();

		if (!fResizable[win])
			return 0;
		int edges = p.x < s.x + MARGIN ? 1 : (p.x >= s.x + s.width - MARGIN ? 2 : 0);
		return edges | (p.y < s.y + MARGIN ? 4 : (p.y >= s.y + s.height - MARGIN ? 8 : 0));
	}

	// The logical rectangle that dragging to p gives. A resize keeps the window grabbable.
	private Rectangle DraggedRect(Point p) {
		Rectangle in = Inner();
		Rectangle r = new Rectangle(DragFrom);
		int dx = Scale(p.x - DragStart.x, AspectRatio.width, in.width);
		int dy = Scale(p.y - DragStart.y, AspectRatio.height, in.height);
		int minW = Scale(2 * MARGIN + 1, AspectRatio.width, in.width);
		int minH = Scale(2 * MARGIN + 1, AspectRatio.height, in.height);

		if (DragEdges == 0)
			r.translate(dx, dy);
		if ((DragEdges & 1) != 0) {
			dx = Math.min(dx, r.width - minW);
			r.x += dx;
			r.width -= dx;
		}
		if ((DragEdges & 2) != 0)
			r.width = Math.max(minW, r.width + dx);
		if ((DragEdges & 4) != 0) {
			dy = Math.min(dy, r.height - minH);
			r.y += dy;
			r.height -= dy;
		}
		if ((DragEdges & 8) != 0)
			r.height = Math.max(minH, r.height + dy);
		return r;
	}

	private void FireMouseStatus(int win, MouseEvent e) {
		for (FortePanelEvent l : Listeners)
			l.PanelMouseStatus(this, win, e);
	}

	// One window: its fill, outline and number, with its content on top.
	private class WinView extends JComponent {
		int Win;

		WinView(int win) {
			Win = win;
			setLayout(new BorderLayout());
			setOpaque(true);
		}

		protected void paintComponent(Graphics g) {
			g.setColor(Colors[Win][Win == CurrentWindow ? FILL_CURRENT : FILL_OTHER]);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(Colors[Win][LINE]);
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
			if (fShowInfo) {
				g.setColor(getForeground());
				g.drawString(String.valueOf(Win), 3, g.getFontMetrics().getAscent());
			}
		}
	}

	private class MouseHandler extends MouseAdapter {

		public void mousePressed(MouseEvent e) {
			int win = WindowAt(e.getPoint());

			// Selected first, so a popup opened on the status acts on this window
			if (win != 0) {
				SetCurrent(win);
				if (SwingUtilities.isLeftMouseButton(e) && fMovable[win]) {
					DragWin = win;
					DragEdges = Edges(win, e.getPoint());
					DragStart = e.getPoint();
					DragFrom = new Rectangle(VGetPosition(win), VGetSize(win));
				}
			}
			FireMouseStatus(win, e);
		}

		public void mouseDragged(MouseEvent e) {
			if (DragWin != 0) {
				DragTo = DraggedRect(e.getPoint());
				repaint();
			}
		}

		public void mouseReleased(MouseEvent e) {
			int win = DragWin;
			Rectangle r = DragTo;

			DragWin = 0;
			DragTo = null;
			if (r != null) {
				if (DragEdges != 0)
					VSetSize(win, r.width, r.height);
				VSetPosition(win, r.x, r.y);
				for (FortePanelEvent l : Listeners)
					l.WindowConstraintsChanged(ForteVirtualWindowPanel.this, win, r.x, r.y,
							r.width, r.height, fEnabled[win]);
			}
			FireMouseStatus(WindowAt(e.getPoint()), e);
		}

		public void mouseMoved(MouseEvent e) {
			int win = WindowAt(e.getPoint());

			setCursor(win != 0 && fMovable[win]
					? Cursor.getPredefinedCursor(EDGE_CURSORS[Edges(win, e.getPoint())]) : null);
		}
	}
}
