package com.rgb.gmodules;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Modal colour picker shown by its constructor. OK sends the command to the listener with the
 * chosen java.awt.Color as the event source; Cancel sends nothing.
 */
public class CustomColorEditor extends JDialog {

	public CustomColorEditor(JFrame owner, final ActionListener listener, final String command, Color initial) {
		super(owner, " Custom Color", true);
		final JColorChooser chooser = new JColorChooser(initial);

		JButton okBtn = new JButton("OK");
		JButton cancelBtn = new JButton("Cancel");
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
				listener.actionPerformed(new ActionEvent(chooser.getColor(), ActionEvent.ACTION_PERFORMED, command));
			}
		});
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		btnPanel.add(okBtn);
		btnPanel.add(cancelBtn);
		getContentPane().add(chooser, BorderLayout.CENTER);
		getContentPane().add(btnPanel, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
		// Modal: returns when OK or Cancel closed the dialog.
		setVisible(true);
	}
}
