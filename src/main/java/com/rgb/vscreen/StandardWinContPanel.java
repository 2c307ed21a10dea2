package com.rgb.vscreen;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Standard content of one window: its number in the centre, its size and signal source below.
 * Transparent, so the window's fill shows through.
 */
public class StandardWinContPanel extends JPanel implements VirtualWinContRefresh {

	protected Container SouthCont;
	protected JLabel SizeLabel = new JLabel();
	protected JLabel SignalSourceLabel = new JLabel();
	private int WinNumber;
	private ForteVirtualWindowPanel VPanel;


	public StandardWinContPanel(int winNumber, ForteVirtualWindowPanel panel) {
		super(new BorderLayout());
		WinNumber = winNumber;
		VPanel = panel;
		setOpaque(false);

		JLabel numLabel = new JLabel(String.valueOf(winNumber), JLabel.CENTER);
		numLabel.setFont(numLabel.getFont().deriveFont(Font.BOLD, 16f));
		add(numLabel, BorderLayout.CENTER);

		JPanel south = new JPanel(new BorderLayout());
		south.setOpaque(false);
		south.add(SizeLabel, BorderLayout.WEST);
		south.add(SignalSourceLabel, BorderLayout.EAST);
		SouthCont = south;
		add(SouthCont, BorderLayout.SOUTH);
	}


	public void UpdateVirtualWindowContent() {
		Dimension size = VPanel.VGetSize(WinNumber);

		SizeLabel.setText(size.width + " x " + size.height);
	}

	/**
	 * Shows the window's signal source (set by the controller).
	 */
	public void SetSignalSource(String text) {
		SignalSourceLabel.setText(text);
	}
}
