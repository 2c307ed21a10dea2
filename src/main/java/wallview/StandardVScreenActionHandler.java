/*
 * Handles action events from a virtual-screen panel: a save toggle, preset buttons and a quad-view
 * layout popup. actionPerformed(ActionEvent) passes the command string and source on to
 * actionPerformed(String, Object), but only while enabled is true. That method picks a branch by
 * command string and reports results through the ParameterChangeListener, tagged with this
 * handler's component id. The save toggle's state is read by the next preset click, which either
 * recalls that preset or asks for a name and saves it. The quad-view button builds a popup whose
 * OK and Cancel buttons report back to this same handler, and layoutManager stays non-null while
 * that popup is open.
 */
package wallview;

import com.rgb.cmdmngr.ParameterChangeListener;
import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.vscreen.ForteVirtualWindowPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

// This class handles actions for the ForteVirtualWindowPanel like its action events.
class StandardVScreenActionHandler implements ActionListener
{
	private boolean enabled = true;
	/**
	 * Set by the save toggle; when true, the next preset click saves instead of recalling, and the
	 * flag is cleared after that click even if the name dialog was cancelled.
	 */
	private boolean saveAsPreset = false;
	private ParameterChangeListener paramListener;
	private int compId;
	private ProductConfiguration prodConfig;
	/**
	 * Command strings given to the popup's OK and Cancel buttons, so their clicks come back
	 * through actionPerformed like any other action.
	 */
	private final String okActionCommand = "_qvokastr_";
	private final String cancelActionCommand = "_qvcancelastr_";
	
	// Quad View layout popup window
	private  WindowLayoutManager layoutManager;
	/**
	 * Created by buildLayoutWindow and disposed by either the OK or the Cancel branch.
	 */
	private JWindow popupWindow;
	
	public StandardVScreenActionHandler(ProductConfiguration prodConfig, ParameterChangeListener p, int compId)
	{
		paramListener = p;
		this.compId = compId;
		this.prodConfig = prodConfig;		
		// PopUp Quad View Windows
		layoutManager = null;
		popupWindow = null;
	}
	
	/**
	 * Forwards the action command and its source to the handler below.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String actionCmd = e.getActionCommand();		
		// While enabled is false, events are dropped before any branch runs.
		if(enabled)
			actionPerformed(actionCmd, e.getSource());
	}
	
	/**
	 * Can be used by the product specific handlers to tap into the actions before forwarding 
	 * them to the controller.
	 */
	public void actionPerformed(String actionCmd, Object o)
	{
		if(actionCmd.equals("_vscrsavebtn_"))
		{
			saveAsPreset = ((JToggleButton)o).isSelected();
			return;
		}
		if(actionCmd.equals(cancelActionCommand))
		{
			layoutManager = null;
			popupWindow.dispose();
			return;
		}
		if(actionCmd.equals(okActionCommand))
		{
			// A null description means no valid layout is selected; the warning returns early, so
			// the popup stays open and layoutManager is kept.
			String layout = layoutManager.GetCurrentLayoutDescription();
			if(layout == null)
			{
				JOptionPane.showMessageDialog(null, "Invalid quad view layout selected", " Quad View", JOptionPane.WARNING_MESSAGE);
				return ;
			}
			// The parameter id depends on the product: 448 for product 5, otherwise 444; the first
			// two characters of the layout description are cut off before it is sent.
			int layoutId = 444;
			if(prodConfig.ProductID == 5)
				layoutId = 448;
			paramListener.ParameterChanged(compId, 0, layoutId, layout.substring(2));
			layoutManager = null;
			popupWindow.dispose();
			return;
		}
		if(actionCmd.equals("_vscrqvbtn_"))
		{
			// A click while the popup is already open does nothing, so only one popup exists at a
			// time.
			if(layoutManager == null)
				buildLayoutWindow(o);		
			return;
		}
		if(actionCmd.equals("_vscrprstbtn_"))
		{
			String buttonName = ((AbstractButton)o).getName();
			Container vscreen = ((AbstractButton)o).getParent();
			// For product 10, only the part of the button name before the first "." is used, e.g.
			// "3.1" becomes "3".
			if(prodConfig.ProductID == 10)
			{
				StringTokenizer t = new StringTokenizer(buttonName, ".");
				buttonName = t.nextToken();
			}
			if(!saveAsPreset) 	// Recall preset
			{
				paramListener.ParameterChanged(compId, 0, 813, buttonName);
			}
			else
			{	// save as preset, first ask the user for a preset name
				String inpName = JOptionPane.showInputDialog(vscreen, "Optional preset name can be entered here:", " Save as preset "+buttonName, JOptionPane.WARNING_MESSAGE);
				if(inpName != null)
				{
					// An empty entry is sent as two double-quote characters; a cancelled dialog
					// returns null and sends nothing.
					if(inpName.length() == 0)
						inpName = "\"\"";
					// The name command (816) goes out before the save command (815) for the same
					// button.
					paramListener.ParameterChanged(compId, 0, 816, buttonName + " " + inpName);
					paramListener.ParameterChanged(compId, 0, 815, buttonName);
				}
				saveAsPreset = false;
			}
			return;
		}
	}
	
	/**
	 * Requires o to be a component inside a JFrame; the popup is owned by that frame and placed
	 * near o on screen.
	 */
	private void buildLayoutWindow(Object o)
	{
		JButton okBtn = new JButton("OK");
		JButton cancelBtn = new JButton("Cancel");
		okBtn.setActionCommand(okActionCommand);
		cancelBtn.setActionCommand(cancelActionCommand);
		cancelBtn.setMargin( new Insets(  2, 2, 2, 2 ) );
		okBtn.setMargin(cancelBtn.getMargin()); 
		okBtn.addActionListener(this);
		cancelBtn.addActionListener(this);
		Container c = (Container)o;
		// Climbs the parents of o until the enclosing JFrame is reached.
		do
			c = c.getParent();
		while(!(c instanceof JFrame));
		popupWindow = new JWindow((JFrame)c);
		layoutManager = new WindowLayoutManager(4, null);
		// Create the quad window layout
		WindowConsDescriptor descArray[] = new WindowConsDescriptor[4];
		// Four cells of half width and half height in fractions of the panel, numbered 1 to 4:
		// top-left, top-right, bottom-left, bottom-right.
		descArray[0] = new WindowConsDescriptor(1, 0.00, 0.0, 0.50, 0.5);
		descArray[1] = new WindowConsDescriptor(2, 0.50, 0.0, 0.50, 0.5);
		descArray[2] = new WindowConsDescriptor(3, 0.00, 0.5, 0.50, 0.5);
		descArray[3] = new WindowConsDescriptor(4, 0.50, 0.5, 0.50, 0.5);
		LayoutDescriptor quadDesc = new LayoutDescriptor(descArray);	
		LayoutDescriptor layoutArray[] = new LayoutDescriptor[1];
		layoutArray[0] = quadDesc;
		layoutManager.SetLayoutMap(layoutArray);
		ForteVirtualWindowPanel vScreen = (ForteVirtualWindowPanel)layoutManager.GetWindowLayoutPanel();
		vScreen.VSetAspectRatio(130, 120);
		popupWindow.setSize(130, 145);
		Point loc = ((Component)o).getLocation();
		// The source's location is turned from parent coordinates into screen coordinates, then
		// moved 70 left and 80 up; e.g. (500,400) gives a popup at (430,320).
		SwingUtilities.convertPointToScreen(loc,((Component)o).getParent());
		loc.x -= 70; loc.y-=80;
		popupWindow.setLocation(loc);
		popupWindow.getContentPane().add(vScreen, BorderLayout.CENTER);
		JPanel btnPanel = new JPanel(new GridLayout(1, 2));
		btnPanel.add(okBtn);
		btnPanel.add(cancelBtn);
		popupWindow.getContentPane().add(btnPanel, BorderLayout.SOUTH);
		popupWindow.setVisible(true);
		// The current layout is loaded only after the window is visible.
		layoutManager.LoadCurrentLayout();
	}
}
