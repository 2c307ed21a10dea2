package com.rgb.cmdproc;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Log and terminal window. The start writes its progress here, and a command typed in the field
 * below goes to the processor, with its reply shown in the log.
 */
public class SimTerminal extends JDialog implements ActionListener {

	private JTextArea LogArea = new JTextArea(20, 60);
	private JTextField CmdField = new JTextField();
	private TCmdProcessor pCmdProcessor;


	public SimTerminal(Frame owner, TCmdProcessor processor) {
		super(owner, " Terminal");
		pCmdProcessor = processor;
		LogArea.setEditable(false);
		LogArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		CmdField.addActionListener(this);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(LogArea), BorderLayout.CENTER);
		getContentPane().add(CmdField, BorderLayout.SOUTH);
		pack();
	}


	/**
	 * Appends one line to the log.
	 */
	public void AddLogText(String text) {
		final String line = text + "\n";
		Runnable add = new Runnable() {
			public void run() {
				LogArea.append(line);
				LogArea.setCaretPosition(LogArea.getDocument().getLength());
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			add.run();
		} else {
			SwingUtilities.invokeLater(add);
		}
	}


	/**
	 * Sends the typed command off the event thread and logs it with its reply.
	 */
	public void actionPerformed(ActionEvent e) {
		final String cmd = CmdField.getText().trim();
		CmdField.setText("");
		if (cmd.length() == 0) {
			return;
		}
		AddLogText("> " + cmd);
		new Thread(new Runnable() {
			public void run() {
				String reply = pCmdProcessor.DirectCmdExecute(cmd);
				if (reply == null) {
					reply = "Error: no connection";
				}
				AddLogText(reply.length() == 0 ? "OK" : reply);
			}
		}).start();
	}
}
