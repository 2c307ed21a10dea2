package com.rgb.gmodules;

import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.cmdproc.ResourceManager;
import com.rgb.vscreen.ForteVirtualWindowPanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Undecorated frame showing the wall as a virtual screen: the window panel in the centre, framed
 * by decoration images that drag the frame, and the preset buttons below. The subclass builds
 * the frame's content in ConstructVirtualScreen.
 */
public abstract class VScreenContainer extends JFrame implements ActionListener {

	protected String ImgPath;
	protected ProductConfiguration ProdConfig;
	protected ActionListener VSEventListener;

	protected ForteVirtualWindowPanel MVirtualPanel;
	protected JToggleButton VSaveBtn;
	protected JButton QuickViewBtn;
	protected JButton[] VPresetButtons;
	protected int BankPresetButtons;

	protected boolean fDecorEnabled = true;
	protected boolean fMaximized = false;
	protected Insets DecorInsets = new Insets(0, 0, 0, 0);

	protected HorizontalImageContainer TopPanel;
	protected BottomVScreenPanel BottomPanel;
	protected VerticalImageContainer LPanel;
	protected VerticalImageContainer RPanel;

	// Shape of the virtual screen area: 4:3 until "_asr169mi_" arrives
	private Dimension screenAspect = new Dimension(4, 3);

	/**
	 * @param imgPath image resource path, e.g. "resources/images/"
	 * @param appContainer the application's container (not needed by the frame itself)
	 * @param config product configuration
	 * @param totalPresets number of presets; at least 24 buttons are made
	 * @param vsListener receives the preset, save and quick view actions
	 */
	public VScreenContainer(String imgPath, Container appContainer, ProductConfiguration config,
			int totalPresets, ActionListener vsListener) {
		super();
		ImgPath = imgPath;
		ProdConfig = config;
		VSEventListener = vsListener;

		// The decoration images stand in for the title bar and borders.
		setUndecorated(true);

		MVirtualPanel = new ForteVirtualWindowPanel(config.TotalWindows);

		VSaveBtn = new JToggleButton();
		VSaveBtn.setActionCommand("_vscrsavebtn_");
		VSaveBtn.addActionListener(VSEventListener);
		VSaveBtn.addActionListener(this);

		QuickViewBtn = new JButton();
		QuickViewBtn.setActionCommand("_vscrqvbtn_");
		QuickViewBtn.addActionListener(VSEventListener);

		// The two rows of twelve need 24 buttons; the name is the 1-based preset number.
		VPresetButtons = new JButton[Math.max(totalPresets, 24)];
		for (int i = 0; i < VPresetButtons.length; i++) {
			VPresetButtons[i] = new JButton();
			VPresetButtons[i].setName(String.valueOf(i + 1));
			VPresetButtons[i].setActionCommand("_vscrprstbtn_");
			VPresetButtons[i].addActionListener(VSEventListener);
			VPresetButtons[i].addActionListener(this);
		}
		BankPresetButtons = VPresetButtons.length;
	}

	/** Builds the content pane; the subclass lays out its panels here. */
	public void ConstructVirtualScreen() {
	}

	/** Sets the preset names as the button tooltips. */
	public abstract void SetBtnsToolTipText(String[] iNames);

	/** The wall view in the centre of the frame. */
	public ForteVirtualWindowPanel GetVirtualPanel() {
		return MVirtualPanel;
	}

	/** Brings the bank of preset buttons that holds a 1-based preset into view. */
	public void SetPresetBank(int preset) {
		BottomPanel.SetPButtonBank((preset - 1) / 10 + 1);
	}

	/** Re-lays out the frame after a size change. */
	protected void Reshape() {
		// The content pane takes the new frame size first, since ConstructVirtualScreen reads it.
		validate();
		ConstructVirtualScreen();
		validate();
		repaint();
	}

	/** Resizes the frame to the width, with the height that keeps the screen shape. */
	protected void SetScreenSize(int width) {
		// Through setSize(int,int), so a subclass override sees every resize.
		setSize(width, GetPredictedHeight(width));
	}

	/** Frame height for the width: the screen area in its 4:3 or 16:9 shape plus the decorations. */
	protected int GetPredictedHeight(int width) {
		// The frame is undecorated, so it has no insets of its own.
		int sw = width - DecorInsets.left - DecorInsets.right;
		return sw * screenAspect.height / screenAspect.width + DecorInsets.top + DecorInsets.bottom;
	}

	/** Insets from the sizes of the images named {top, left, bottom, right}. */
	protected Insets GetDecorationInsets(String[] names) {
		return new Insets(LoadImage(names[0]).getIconHeight(), LoadImage(names[1]).getIconWidth(),
				LoadImage(names[2]).getIconHeight(), LoadImage(names[3]).getIconWidth());
	}

	/** Decoration image "vscreen/" + name + ".gif". */
	private ImageIcon LoadImage(String name) {
		return new ImageIcon(ResourceManager.GetResource(ImgPath, "vscreen/" + name + ".gif"));
	}

	/**
	 * Styles a frame button from baseName + "_unp.gif" and baseName + "_prs.gif" under ImgPath.
	 * The pressed image also serves as the selected icon.
	 */
	protected void SetFButtonStyle(AbstractButton btn, String baseName) {
		btn.setMargin(new Insets(0, 0, 0, 0));
		btn.setFocusable(false);
		btn.setContentAreaFilled(false);
		btn.setIcon(new ImageIcon(ResourceManager.GetResource(ImgPath, baseName + "_unp.gif")));
		ImageIcon prs = new ImageIcon(ResourceManager.GetResource(ImgPath, baseName + "_prs.gif"));
		btn.setPressedIcon(prs);
		btn.setSelectedIcon(prs);
		btn.setBorderPainted(false);
		// Icon size plus 3 px of width, also the minimum so layouts cannot shrink the button
		btn.setPreferredSize(new Dimension(btn.getIcon().getIconWidth() + 3, btn.getIcon().getIconHeight()));
		btn.setMinimumSize(btn.getPreferredSize());
	}

	public void actionPerformed(ActionEvent e) {
		actionPerformed(e.getActionCommand(), e.getSource());
	}

	/** Handles the screen shape commands "_asr43mi_" and "_asr169mi_". */
	public void actionPerformed(String iCommand, Object iSource) {
		if (iCommand.equals("_asr43mi_") || iCommand.equals("_asr169mi_")) {
			screenAspect = iCommand.equals("_asr43mi_") ? new Dimension(4, 3) : new Dimension(16, 9);
			// The width stays; the height follows the new shape.
			SetScreenSize(getWidth());
			Reshape();
		}
	}

	/**
	 * Base of the decoration strips: dragging one moves the frame, as the frame has no title bar.
	 */
	protected abstract static class DecorationPanel extends JPanel implements MouseMotionListener {
		protected VScreenContainer Owner;
		// Grab point recorded by mouseMoved before the button went down
		private int MsX, MsY;

		DecorationPanel(VScreenContainer owner) {
			Owner = owner;
			addMouseMotionListener(this);
		}

		public void mouseDragged(MouseEvent e) {
			// The strip moves with the frame, so moving by the offset brings the pointer back
			// to the grab point.
			Owner.setLocation(Owner.getX() + e.getX() - MsX, Owner.getY() + e.getY() - MsY);
		}

		public void mouseMoved(MouseEvent e) {
			MsX = e.getX();
			MsY = e.getY();
		}
	}

	/** Horizontal strip: left corner, repeated tile, right corner. */
	public static class HorizontalImageContainer extends DecorationPanel {
		private ImageIcon leftImg, tileImg, rightImg;

		/**
		 * @param images {left corner, tile, right corner} names under "vscreen/"
		 * @param logo not used: no caller passes one, the frame's logo is a component
		 */
		public HorizontalImageContainer(VScreenContainer owner, int width, String[] images, String logo) {
			super(owner);
			leftImg = owner.LoadImage(images[0]);
			tileImg = owner.LoadImage(images[1]);
			rightImg = owner.LoadImage(images[2]);
			setPreferredSize(new Dimension(width, GetPanelHeight()));
		}

		public int GetPanelHeight() {
			return tileImg.getIconHeight();
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (!Owner.fDecorEnabled)
				return;
			int rx = getWidth() - rightImg.getIconWidth();
			for (int x = leftImg.getIconWidth(); x < rx; x += tileImg.getIconWidth())
				tileImg.paintIcon(this, g, x, 0);
			leftImg.paintIcon(this, g, 0, 0);
			rightImg.paintIcon(this, g, rx, 0);
		}
	}

	/** Bottom strip; the subclass puts the preset buttons on it. */
	public static class BottomVScreenPanel extends HorizontalImageContainer implements ActionListener {

		public BottomVScreenPanel(VScreenContainer owner, int width, String[] images, String logo) {
			super(owner, width, images, logo);
		}

		/** The base strip has no controls of its own; the event may be null. */
		public void actionPerformed(ActionEvent ae) {
		}

		/** Brings the 1-based bank of preset buttons into view; the base strip has no banks. */
		public void SetPButtonBank(int index) {
		}
	}

	/** Vertical side strip: one image repeated downwards. */
	public static class VerticalImageContainer extends DecorationPanel {
		private ImageIcon sideImg;

		public VerticalImageContainer(VScreenContainer owner, int height, String image) {
			super(owner);
			sideImg = owner.LoadImage(image);
			setPreferredSize(new Dimension(sideImg.getIconWidth(), height));
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (!Owner.fDecorEnabled)
				return;
			for (int y = 0; y < getHeight(); y += sideImg.getIconHeight())
				sideImg.paintIcon(this, g, 0, y);
		}
	}
}
