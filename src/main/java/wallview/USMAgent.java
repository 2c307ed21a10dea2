/*
 * Builds a two-column grid of check boxes, one for each component ID that the access manager
 * reports, where each box locks or unlocks its panel. The constructor reads the stored lock list
 * and applies it to the manager before the user sees anything. Every toggle updates the manager
 * for that one ID and then rewrites the whole list to storage.
 */
package wallview;

import com.rgb.gmodules.AccessManager;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Administrator tab: one check box per panel of the access manager locks or unlocks it. The
 * locked panels are kept under LOCKED_PANELS as their IDs separated by spaces.
 */
class USMAgent extends JPanel implements ActionListener
{
	private static final String LOCKED_PANELS_KEY = "LOCKED_PANELS";

	private AccessManager pAccessManager;
	private WCPDataStorage pStorage;
	private JCheckBox[] LockBoxes;

	USMAgent(AccessManager am, WCPDataStorage storage)
	{
		pAccessManager = am;
		pStorage = storage;
		// The spaces on both ends let indexOf match whole IDs only. With "3 12" stored, the text
		// is " 3 12 ", which contains " 12 " but not " 2 ", so ID 2 stays unlocked. An empty
		// property gives "  ", and then no box is selected.
		String locked = " "+storage.GetProperty(LOCKED_PANELS_KEY)+" ";
		int[] ids = am.GetComponentIDs();
		LockBoxes = new JCheckBox[ids.length];
		setLayout(new GridLayout(0, 2));
		setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), " Panel Locks "));
		for (int i = 0; i < ids.length; i++)
		{
			LockBoxes[i] = new JCheckBox("Lock "+AccessManager.GetComponentName(ids[i]));
			// The action command carries the component ID so that actionPerformed can parse it
			// back.
			LockBoxes[i].setActionCommand(String.valueOf(ids[i]));
			LockBoxes[i].setSelected(locked.indexOf(" "+ids[i]+" ") >= 0);
			// The stored state reaches the manager at once, so the panels start locked as saved.
			am.SetLocked(ids[i], LockBoxes[i].isSelected());
			LockBoxes[i].addActionListener(this);
			add(LockBoxes[i]);
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		JCheckBox box = (JCheckBox)e.getSource();
		pAccessManager.SetLocked(Integer.parseInt(box.getActionCommand()), box.isSelected());
		// The list is rebuilt from every box in order, so the stored text always mirrors all the
		// boxes. The trim drops the trailing space, giving for example "3 12", and no boxes gives
		// "".
		StringBuffer locked = new StringBuffer();
		for (int i = 0; i < LockBoxes.length; i++)
			if (LockBoxes[i].isSelected())
				locked.append(LockBoxes[i].getActionCommand()).append(' ');
		pStorage.SetProperty(LOCKED_PANELS_KEY, locked.toString().trim());
	}
}
