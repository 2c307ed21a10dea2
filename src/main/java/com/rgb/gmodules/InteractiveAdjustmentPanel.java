package com.rgb.gmodules;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

/**
 * Interactive adjustment of a graphic input: the enable check box, the horizontal and vertical
 * position, horizontal total and phase, and the button that saves them. Its controls report to
 * the owning InputControlFrame, which sends and loads their values.
 */
public class InteractiveAdjustmentPanel extends JPanel {

	JCheckBox EnableChkBox;
	/** h position, v position, h total, phase */
	JSpinner[] AdjSpins;
	JButton SaveBtn;

	InteractiveAdjustmentPanel(ActionListener owner) {
		super(new BorderLayout(0, 4));
		setBorder(BorderFactory.createTitledBorder(" Interactive Adjustment "));
		EnableChkBox = new JCheckBox("Interactive adjustment");
		EnableChkBox.setActionCommand("_intadjchk_");
		EnableChkBox.addActionListener(owner);
		SaveBtn = new JButton("Save");
		SaveBtn.setActionCommand("_intadjsave_");
		SaveBtn.addActionListener(owner);
		AdjSpins = new JSpinner[] {
			WindowControlFrame.CreateSpinner("_inhpossp_", -2048, 2048, 1, owner),
			WindowControlFrame.CreateSpinner("_invpossp_", -2048, 2048, 1, owner),
			WindowControlFrame.CreateSpinner("_inhtotalsp_", 0, 4096, 1, owner),
			WindowControlFrame.CreateSpinner("_inphasesp_", 0, 63, 1, owner) };
		String[] names = { "H position:", "V position:", "H total:", "Phase:" };
		JPanel grid = new JPanel(new GridLayout(2, 4, 6, 4));
		for (int i = 0; i < AdjSpins.length; i++) {
			grid.add(new JLabel(names[i], JLabel.RIGHT));
			grid.add(AdjSpins[i]);
		}
		JPanel savePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		savePanel.add(SaveBtn);
		add(EnableChkBox, BorderLayout.NORTH);
		add(grid, BorderLayout.CENTER);
		add(savePanel, BorderLayout.SOUTH);
	}

	/**
	 * Enables or disables the adjustment controls.
	 */
	public void SetPanelEnabled(boolean f) {
		for (int i = 0; i < AdjSpins.length; i++) {
			AdjSpins[i].setEnabled(f);
		}
		SaveBtn.setEnabled(f);
	}

	/**
	 * Locks (true) or unlocks the enable check box.
	 */
	public void SetEnabledControlLocked(boolean f) {
		EnableChkBox.setEnabled(!f);
	}
}
