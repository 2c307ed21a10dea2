package wallview;

import com.rgb.cmdmngr.ParameterChangeListener;
import com.rgb.cmdproc.WCPFTPClient;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Image list of the processor with Refresh, Load, Delete and Upload buttons. Refresh, Load and
 * Delete go to the frame's listener as its background (list 431) or foreground (433) image
 * commands. Upload sends a local file by FTP and adds it to the list under listId.
 */
class ImageListHandler extends JPanel
{
	private JButton RefreshBtn = new JButton("Refresh");

	ImageListHandler(final int listId, JScrollPane listPane, final CmnCmdManager cmdManager, final JFrame owner,
			ActionListener listener, final ParameterChangeListener paramListener, final int compId)
	{
		String prefix = (listId == 431) ? "_bg" : "_fg";
		JButton loadBtn = new JButton("Load");
		JButton deleteBtn = new JButton("Delete");
		JButton uploadBtn = new JButton("Upload");
		RefreshBtn.setActionCommand(prefix+"imgrfrbtn_");
		loadBtn.setActionCommand(prefix+"imgloadbtn_");
		deleteBtn.setActionCommand(prefix+"imgdelbtn_");
		RefreshBtn.addActionListener(listener);
		loadBtn.addActionListener(listener);
		deleteBtn.addActionListener(listener);
		uploadBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser fc = new JFileChooser();
				fc.setDialogTitle(" Select an image to upload");
				if (fc.showOpenDialog(owner) != JFileChooser.APPROVE_OPTION)
					return;
				String error = upload(fc.getSelectedFile(), listId, cmdManager, paramListener, compId);
				if (error != null)
					JOptionPane.showMessageDialog(owner, "The image could not be uploaded: "+error,
							" Upload Image", JOptionPane.WARNING_MESSAGE);
			}
		});

		setLayout(new GridBagLayout());
		setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), " Image List "));
		add(listPane, new GridBagConstraints(0, 0, 1, 4, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 6, 0), 0, 0));
		JButton[] buttons = {loadBtn, RefreshBtn, deleteBtn, uploadBtn};
		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i].setFocusable(false);
			buttons[i].setMargin(new Insets(2, 2, 2, 2));
			add(buttons[i], new GridBagConstraints(1, i, 1, 1, 0.0, 0.0
					,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 4, 8), 14, 0));
		}
	}

	/**
	 * Sends the file to the processor's FTP folder, has the processor add it to the list and
	 * refreshes the list. Returns null on success, otherwise the reason.
	 */
	private String upload(File file, int listId, CmnCmdManager cmdManager, ParameterChangeListener paramListener, int compId)
	{
		WCPFTPClient ftp = new WCPFTPClient(null);
		if (!ftp.connect(URI.create(cmdManager.GetCmdProcessor().GetBasePath()).getHost(), "FTP_USER", "FTP_PASSWORD"))
			return ftp.GetLastError();
		int result = ftp.SetRemoteFile(file.getPath(), file.getName());
		ftp.disconnect();
		if (result != WCPFTPClient.TRANSFER_DONE)
			return ftp.GetLastError();
		String error = paramListener.ParameterChanged(compId, -1, listId, file.getName());
		if (error == null)
			RefreshBtn.doClick(0);
		return error;
	}
}
