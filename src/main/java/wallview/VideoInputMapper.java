package wallview;

import com.rgb.cmdproc.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * Maps 16 BNC input connectors to signal groups. Edits go to InputMapToShow, and InputMap changes
 * only when the dialog is confirmed with OK.
 */
public class VideoInputMapper implements ActionListener
{
	public static final int TOTAL_BNC_INPUTS = 16;
	
	public static final int GROUP_OFF_ID = 0;
	public static final int GROUP_COMPOSITE_ID = 1;
	public static final int GROUP_SVIDEO_ID = 2;
	public static final int GROUP_COMPONENT_ID = 3;
	
	/**
	 * Indexed by group ID, so the order must follow GROUP_OFF_ID through GROUP_COMPONENT_ID.
	 */
	private static final Color GroupColors[] = {Color.GRAY, Color.GREEN, Color.YELLOW, new Color(0x00, 0xa5, 0xc6)};
	
	
	//	Each element of this array translates to an input connector. The point values represent the group ID and the 
	//	group member ID respectively. If the group ID is 0 (GROUP_OFF_ID), then this connector is OFF.
	//
	Point InputMap[] = new Point[TOTAL_BNC_INPUTS];
	
	//	Used in case the user cancels changes the user applied in the video input mapping dialog.
	//
	Point InputMapToShow[] = new Point[TOTAL_BNC_INPUTS];
	
	JLabel GroupAssignLabels[] = new JLabel[TOTAL_BNC_INPUTS];
	JLabel HintLabels[] = new JLabel[TOTAL_BNC_INPUTS];
	
	JButton BNCButtons[] = new JButton[TOTAL_BNC_INPUTS];
		
	/**
	 * Indexed by group ID. A Point.x outside 0..3 makes refreshInputMapDisplay throw.
	 */
	ImageIcon BNCBtnSkins[] = new ImageIcon[4];
	boolean fEditAllowed;	//	Set to true if dialog allows changes
	
	JPanel ContPanel;


	//==========================================================================
	//==========================================================================
	VideoInputMapper(String ResPath)
	{
	JPanel ParentPanel;
	JPanel BNCPanel_Bottom;
	JPanel BNCPanel_Middle;
	JPanel BNCPanel_Top;
	JPanel BNCPanel_Group;
	JPanel BNCPanel_Hint;
	
		//	Load the button skins
		//
		BNCBtnSkins[GROUP_OFF_ID] = new ImageIcon(ResourceManager.GetResource(ResPath, "xls_vmap_off.gif"));
		BNCBtnSkins[GROUP_COMPOSITE_ID] = new ImageIcon(ResourceManager.GetResource(ResPath, "xls_vmap_comp.gif"));
		BNCBtnSkins[GROUP_SVIDEO_ID] = new ImageIcon(ResourceManager.GetResource(ResPath, "xls_vmap_svideo.gif"));
		BNCBtnSkins[GROUP_COMPONENT_ID] = new ImageIcon(ResourceManager.GetResource(ResPath, "xls_vmap_cmpnt.gif"));
		
		ParentPanel = new JPanel(new BorderLayout());
		BNCPanel_Bottom = new JPanel(new GridBagLayout());
		
		BNCPanel_Top = new JPanel(new FlowLayout(FlowLayout.CENTER, 17, 0));
		BNCPanel_Middle = new JPanel(new FlowLayout(FlowLayout.CENTER, 11, 0));
		BNCPanel_Group = new JPanel(new FlowLayout(FlowLayout.CENTER, 24, 15));
		BNCPanel_Hint = new JPanel(new FlowLayout(FlowLayout.CENTER, 23, 5));
		
		for(int CurID = 0; CurID < TOTAL_BNC_INPUTS; CurID++)
			{
			InputMap[CurID] = new Point(0, 0);
			InputMapToShow[CurID] = new Point(0, 0);
			
			//	Create the BNC connector button
			//
			BNCButtons[CurID] = new JButton();
			BNCButtons[CurID].setMargin(new Insets(0, 0, 0, 0));
			BNCButtons[CurID].setFocusable(false);
			BNCButtons[CurID].setContentAreaFilled(false);
			BNCButtons[CurID].setIcon(BNCBtnSkins[GROUP_OFF_ID]);
			BNCButtons[CurID].setPressedIcon(BNCBtnSkins[GROUP_OFF_ID]);
			BNCButtons[CurID].setSelectedIcon(BNCBtnSkins[GROUP_OFF_ID]);
			BNCButtons[CurID].setBorderPainted(false);
			BNCButtons[CurID].setPreferredSize(new Dimension(BNCBtnSkins[GROUP_OFF_ID].getIconWidth(), BNCBtnSkins[GROUP_OFF_ID].getIconHeight()));
			BNCButtons[CurID].setMinimumSize(BNCButtons[CurID].getPreferredSize());
			BNCButtons[CurID].setMaximumSize(BNCButtons[CurID].getPreferredSize());
			// The name holds the 1-based connector number. actionPerformed, HoverMouseAdapater and
			// ConnectorAssignmentManager parse it back, so it must stay a plain integer.
			BNCButtons[CurID].setName(String.valueOf(CurID + 1));
			BNCButtons[CurID].addActionListener(this);
			BNCButtons[CurID].addMouseListener(new HoverMouseAdapater());
			
			//	Create the group assignment label
			//
			GroupAssignLabels[CurID] = new JLabel();
			GroupAssignLabels[CurID].setHorizontalAlignment(JLabel.CENTER);
			GroupAssignLabels[CurID].setOpaque(true);
			GroupAssignLabels[CurID].setPreferredSize(new Dimension(17, 15));
			GroupAssignLabels[CurID].setMinimumSize(GroupAssignLabels[CurID].getPreferredSize());
			GroupAssignLabels[CurID].setMaximumSize(GroupAssignLabels[CurID].getPreferredSize());
			
			//	Create the connector member hint label
			//
			HintLabels[CurID] = new JLabel();
			HintLabels[CurID].setHorizontalAlignment(JLabel.CENTER);
			HintLabels[CurID].setPreferredSize(new Dimension(18, 15));
			HintLabels[CurID].setMinimumSize(HintLabels[CurID].getPreferredSize());
			HintLabels[CurID].setMaximumSize(HintLabels[CurID].getPreferredSize());
			HintLabels[CurID].setForeground(new Color(8, 40, 132));
			HintLabels[CurID].setFont(HintLabels[CurID].getFont().deriveFont(Font.BOLD));
			
			//	Add the components to their respective container panels
			//
			BNCPanel_Group.add(GroupAssignLabels[CurID]);
			BNCPanel_Middle.add(BNCButtons[CurID]);
			
			JLabel WinNumLabel = new JLabel(String.valueOf(CurID + 1));
			WinNumLabel.setHorizontalAlignment(JLabel.CENTER);
			WinNumLabel.setPreferredSize(new Dimension(24, 16));
			WinNumLabel.setMinimumSize(WinNumLabel.getPreferredSize());
			WinNumLabel.setMaximumSize(WinNumLabel.getPreferredSize());
			BNCPanel_Top.add(WinNumLabel);
			BNCPanel_Hint.add(HintLabels[CurID]);
			}
			
		//	Create the connector group color swatches and labels
		//
		Box ColorKeyBox = Box.createHorizontalBox();
		ColorKeyBox.add(Box.createHorizontalStrut(10));
		ColorKeyBox.add(createColorSwatch(GroupColors[GROUP_COMPOSITE_ID]));
		ColorKeyBox.add(Box.createHorizontalStrut(3));
		ColorKeyBox.add(new JLabel("COMPOSITE"));
		ColorKeyBox.add(Box.createHorizontalStrut(10));
		ColorKeyBox.add(createColorSwatch(GroupColors[GROUP_SVIDEO_ID]));
		ColorKeyBox.add(Box.createHorizontalStrut(3));
		ColorKeyBox.add(new JLabel("SVIDEO"));
		ColorKeyBox.add(Box.createHorizontalStrut(10));
		ColorKeyBox.add(createColorSwatch(GroupColors[GROUP_COMPONENT_ID]));
		ColorKeyBox.add(Box.createHorizontalStrut(3));
		ColorKeyBox.add(new JLabel("COMPONENT"));
		ColorKeyBox.add(Box.createHorizontalGlue());
		
		//	Assembly
		//
		BNCPanel_Bottom.add(BNCPanel_Group, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		BNCPanel_Bottom.add(BNCPanel_Middle, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		BNCPanel_Bottom.add(BNCPanel_Top, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		BNCPanel_Bottom.add(BNCPanel_Hint, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		BNCPanel_Bottom.add(ColorKeyBox, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
			GridBagConstraints.BOTH, new Insets(15, 0, 5, 0), 0, 0));

		//	Add the assemblies to their respective container panels
		//
		BNCPanel_Bottom.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
			Color.white, Color.white, (new Color(103, 101, 98)), new Color(148, 145, 140)),BorderFactory.createEmptyBorder(5,5,5,5)));
		ParentPanel.add(BNCPanel_Bottom, BorderLayout.NORTH);
		
		// Must be set before refreshInputMapDisplay, which reads its background for OFF
		// connectors.
		ContPanel = ParentPanel;
		
		refreshInputMapDisplay();
		
		fEditAllowed = false;
	}

	//==========================================================================
	//==========================================================================
	private JLabel createColorSwatch(Color SwatchColor)
	{
	JLabel NewLabel;

		NewLabel = new JLabel();
		NewLabel.setOpaque(true);
		NewLabel.setBackground(SwatchColor);
		NewLabel.setBorder(new LineBorder(Color.black, 1));
		NewLabel.setPreferredSize(new Dimension(10, 10));
		NewLabel.setMinimumSize(NewLabel.getPreferredSize());
		NewLabel.setMaximumSize(NewLabel.getPreferredSize());
		
		return NewLabel;
	}

	//==========================================================================
	//==========================================================================
	public void SetInputMap(Point NewInputMap[])
	{
		// Keeps the caller's array itself, so confirming the dialog later writes into that array.
		// It must hold at most TOTAL_BNC_INPUTS points, each with x in 0..3.
		InputMap = NewInputMap;
		
		for(int CurInputID = 0; CurInputID < InputMap.length; CurInputID++)
			InputMapToShow[CurInputID] = new Point(InputMap[CurInputID]);
		
		refreshInputMapDisplay();
	}
	
	//==========================================================================
	//==========================================================================
	public Point[] ShowSetupDialog(Component ParentComp, boolean fAllowEdit)
	{
	Point NewMap[] = null;
	int Option;

		fEditAllowed = fAllowEdit;
		
		// Restarts the working copy from the committed map, so edits from an earlier cancelled
		// dialog are dropped.
		for(int CurInputID = 0; CurInputID < InputMap.length; CurInputID++)
			InputMapToShow[CurInputID] = new Point(InputMap[CurInputID]);
		
		refreshInputMapDisplay();
		
		if(fEditAllowed)
			{
			Option = JOptionPane.showConfirmDialog(ParentComp, ContPanel, " Input Video Map", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			
			if(Option == JOptionPane.OK_OPTION)
				{
				NewMap = new Point[InputMap.length];
				
				for(int CurInputID = 0; CurInputID < InputMap.length; CurInputID++)
					{
					InputMap[CurInputID] = new Point(InputMapToShow[CurInputID]);
					NewMap[CurInputID] = new Point(InputMapToShow[CurInputID]);
					}
				}
			}
		else
			JOptionPane.showMessageDialog(ParentComp, ContPanel, " Input Video Map", JOptionPane.PLAIN_MESSAGE);
		
		return NewMap;
	}
	
	//==========================================================================
	//==========================================================================
	private void refreshInputMapDisplay()
	{
	int CStatIndex;		//	State index for Component group
	int SVStatIndex;	//	State index for SVideo group
	
		try
			{
			CStatIndex = 0;
			SVStatIndex = 0;
			
			for(int CurInputID = 0; CurInputID < TOTAL_BNC_INPUTS; CurInputID++)
				{
				//	Set each button with the appropriate image
				//
				BNCButtons[CurInputID].setIcon(BNCBtnSkins[InputMapToShow[CurInputID].x]);
				BNCButtons[CurInputID].setPressedIcon(BNCBtnSkins[InputMapToShow[CurInputID].x]);
				BNCButtons[CurInputID].setSelectedIcon(BNCBtnSkins[InputMapToShow[CurInputID].x]);

				if(InputMapToShow[CurInputID].x == GROUP_OFF_ID)
					{
					//	Make the group assignment label's (3D bevel and color) properties equal to that of the
					//	parent panel, go blank
					//
					GroupAssignLabels[CurInputID].setBackground(ContPanel.getBackground());
					GroupAssignLabels[CurInputID].setText(null);
					GroupAssignLabels[CurInputID].setBorder(null);
					}
				else
					{
					GroupAssignLabels[CurInputID].setText(String.valueOf(InputMapToShow[CurInputID].y));
					GroupAssignLabels[CurInputID].setBackground(GroupColors[InputMapToShow[CurInputID].x]);
					GroupAssignLabels[CurInputID].setBorder(new LineBorder(Color.black, 1));
					}
				
				switch(InputMapToShow[CurInputID].x)
					{
					case GROUP_OFF_ID:
					case GROUP_COMPOSITE_ID:
						HintLabels[CurInputID].setText(null);
						break;
						
					case GROUP_SVIDEO_ID:
						if(SVStatIndex == 0)
							{
							HintLabels[CurInputID].setText("Y");
							SVStatIndex = 1;
							}
						else
							{
							HintLabels[CurInputID].setText("C");
							SVStatIndex = 0;
							}
						break;
						
					case GROUP_COMPONENT_ID:
						switch(CStatIndex)
							{
							case 0:
								HintLabels[CurInputID].setText("Y");
								CStatIndex++;
								break;
								
							case 1:
								HintLabels[CurInputID].setText("Pb");
								CStatIndex++;
								break;
								
							case 2:
								HintLabels[CurInputID].setText("Pr");
								CStatIndex = 0;
								break;
							}
						break;
						
					default:
						throw new Exception("Invalid group ID");
					}
				}
			}
		catch(Exception Err)
			{System.out.println("Error when rendering input mapping panel: " + Err.getMessage());}
	}
	
	//==========================================================================
	//	Returns true if it's ok to assign/change the connector numbered ConID
	//	(1-based)
	//==========================================================================
	private boolean canAssignConnector(int ConID)
	{
	boolean fRet;

		fRet = false;
		// Convert the 1-based connector number to an array index.
		ConID--;
		
		//	If the connector that comes before the selected is a Component connector, make sure that
		//	it is not part of the same component group.
		//
		if(InputMapToShow[ConID].x == GROUP_COMPONENT_ID)
			{
			if(ConID - 1 >= 0)
				{
				if(InputMapToShow[ConID - 1].x == GROUP_COMPONENT_ID)
					{
					if(InputMapToShow[ConID - 1].y != InputMapToShow[ConID].y)
						fRet = true;
					}
				else
					fRet = true;
				}
			else
				fRet = true;
			}
		else if(InputMapToShow[ConID].x == GROUP_SVIDEO_ID)
			{
			if(ConID - 1 >= 0)
				{
				if(InputMapToShow[ConID - 1].x == GROUP_SVIDEO_ID)
					{
					if(InputMapToShow[ConID - 1].y != InputMapToShow[ConID].y)
						fRet = true;
					}
				else
					fRet = true;
				}
			else
				fRet = true;
			}
		else
			fRet = true;

		return(fRet);
	}

	//==========================================================================
	//==========================================================================
	public void actionPerformed(ActionEvent e)
	{
	JButton SrcButton;

		if(fEditAllowed)
			{
			SrcButton = (JButton)e.getSource();
			
			if(canAssignConnector(Integer.parseInt(SrcButton.getName())))
				new ConnectorAssignmentManager(SrcButton);
			}
	}
	
	//==========================================================================
	//	Mouse Adapater used for detecting mouse hovering over the connector
	//	buttons in order to change the cursor icon.
	//==========================================================================
	class HoverMouseAdapater extends MouseAdapter
	{
		public void mouseEntered(MouseEvent evt)
		{
		JButton TheButton;
		
			if(fEditAllowed)
				{
				TheButton = (JButton)evt.getSource();
				
				//	Change the mouse cursor looks only if the connector ID
				//	can have its assignment changed
				//
				if(canAssignConnector(Integer.parseInt(TheButton.getName())))
					TheButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
		}
		
		//	restore cursor appearance in case it stops hovering over connectors
		public void mouseExited(MouseEvent evt)
		{
			((Component)evt.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	//==========================================================================
	//	Captures the source connector ID and presents the user with connector
	//	assignment options.
	//==========================================================================
	class ConnectorAssignmentManager implements ActionListener
	{
	JRadioButtonMenuItem OFFRBtn;
	JRadioButtonMenuItem CompRBtn;
	JRadioButtonMenuItem SvidRBtn;
	JRadioButtonMenuItem CmpntRBtn;
	int ConNum;
	int CurSel;
	
		/**
		 * Builds the assignment popup for one connector. The listeners added below apply the choice.
		 */
		ConnectorAssignmentManager(JButton SrcButton)
		{
		JPopupMenu ConSelector;
		
			ConNum = Integer.parseInt(SrcButton.getName());
			CurSel = InputMapToShow[ConNum - 1].x;
			
			ConSelector = new JPopupMenu("Connector: " + ConNum);
			OFFRBtn = new JRadioButtonMenuItem("OFF",(CurSel == GROUP_OFF_ID));
			CompRBtn = new JRadioButtonMenuItem("COMPOSITE",(CurSel == GROUP_COMPOSITE_ID));
			SvidRBtn = new JRadioButtonMenuItem("SVIDEO",(CurSel == GROUP_SVIDEO_ID));
			CmpntRBtn = new JRadioButtonMenuItem("COMPONENT",(CurSel == GROUP_COMPONENT_ID));
			
			ConSelector.add(OFFRBtn);
			ConSelector.add(CompRBtn);
			
			//	SVIDEO and COMPONENT require more than 1 connector, therefore cannot be assigned to
			// the last connector
			//
			if(ConNum <= 15)
				ConSelector.add(SvidRBtn);
			if(ConNum <= 14)
				ConSelector.add(CmpntRBtn);
				
			OFFRBtn.addActionListener(this);
			CompRBtn.addActionListener(this);
			SvidRBtn.addActionListener(this);
			CmpntRBtn.addActionListener(this);
			OFFRBtn.setName(String.valueOf(GROUP_OFF_ID));
			CompRBtn.setName(String.valueOf(GROUP_COMPOSITE_ID));
			SvidRBtn.setName(String.valueOf(GROUP_SVIDEO_ID));
			CmpntRBtn.setName(String.valueOf(GROUP_COMPONENT_ID));
			
			ConSelector.show(SrcButton, 12, 12);
			}
		
		//	This uses the following two special rules:
		//
		//	1)	Make sure no component or svideo connector group splits because of a reassignment
		//		of only one connector in the group.
		//
		//	2)	Any SVIDEO or COMPONENT connectors that are left without a complete group are
		//		turned OFF.
		//
		public void actionPerformed(ActionEvent e)
		{
		JRadioButtonMenuItem Selected;
		int ChangeID;
		int SpanCount;		//	Counts how many connectors in a assignment span is held by a group type.
		int CurNumID;		//	Number used for assigning member ID to everyone in a group.
		int GroupMemCount;	//	Counts the number of connectors belonging to the same group.
		
			Selected = ((JRadioButtonMenuItem)e.getSource());
			ChangeID = Integer.parseInt(Selected.getName());
			
			// Re-picking the current group leaves the map and its numbering untouched.
			if(ChangeID == CurSel)
				return;
				
			// ConNum - 1 is this connector's index, and ConNum and ConNum + 1 are the next two
			// connectors.
			InputMapToShow[ConNum - 1].x = ChangeID;
			
			//	Special event formatting
			//
			switch(ChangeID)
				{
				case GROUP_OFF_ID:
				case GROUP_COMPOSITE_ID:
					// Only a group's first connector reaches here, so its partners are the next
					// one (SVIDEO) or next two (COMPONENT), and they are switched OFF with it.
					if(CurSel == GROUP_SVIDEO_ID)
						InputMapToShow[ConNum].x = GROUP_OFF_ID;
					if(CurSel == GROUP_COMPONENT_ID)
						{
						InputMapToShow[ConNum].x = InputMapToShow[ConNum + 1].x = GROUP_OFF_ID;
						}
					break;
				
				case GROUP_SVIDEO_ID:
					// Claims the next connector whatever it held. Any neighbouring group split by
					// this is cleared by the sweeps below.
					InputMapToShow[ConNum].x = GROUP_SVIDEO_ID;
					if(CurSel == GROUP_COMPONENT_ID)
						{
						if(ConNum + 1 < InputMapToShow.length)
							InputMapToShow[ConNum + 1].x = GROUP_OFF_ID;
						}
					break;
				
				case GROUP_COMPONENT_ID:
					// Claims the next two connectors, which the menu guarantees exist.
					InputMapToShow[ConNum].x = InputMapToShow[ConNum + 1].x = GROUP_COMPONENT_ID;
					break;
				}
			
			//	Go through the entire connector list and make sure all svideo connectors have a partner to join them.
			//	Go through the connectors again and make sure all component connectors have an entire component group.
			//
			GroupMemCount = 0;
			
			// Runs one index past the end on purpose. That access throws, and the catch then
			// treats the end like a non-SVIDEO connector, so a trailing odd one is turned OFF. For
			// example, x = 2,2,2,0 turns index 2 OFF.
			for(int CurCon = 0; CurCon <= InputMapToShow.length; CurCon++)
				{
				try
					{
					if(InputMapToShow[CurCon].x != GROUP_SVIDEO_ID)
						throw new Exception();
					
					GroupMemCount++;
					if(GroupMemCount == 2)
						GroupMemCount = 0;
					}
				catch(Exception IExcpt)
					{
					//	Turn the unpaired SVIDEO connector before this one OFF,
					//	if necessary
					//
					if(GroupMemCount == 1)
						{
						InputMapToShow[CurCon - 1].x = GROUP_OFF_ID;
						GroupMemCount = 0;
						}
					}
				}
			// GroupMemCount is 0 here because the final out-of-range pass above always clears a
			// leftover count.
			for(int CurCon = 0; CurCon <= InputMapToShow.length; CurCon++)
				{
				try
					{
					if(InputMapToShow[CurCon].x != GROUP_COMPONENT_ID)
						throw new Exception();
					
					GroupMemCount++;
					if(GroupMemCount == 3)
						GroupMemCount = 0;
					}
				catch(Exception IExcpt)
					{
					//	At this stage 'GroupMemCount' is the number of connectors
					//	that were left hanging, so we move back this amount of
					//	connectors and reset them.
					//
					while(GroupMemCount > 0)
						{
						// Steps back over the unfinished run. For example, x = 3,3,0 gives a count
						// of 2 at index 2, so indexes 0 and 1 are turned OFF.
						InputMapToShow[CurCon - GroupMemCount].x = GROUP_OFF_ID;
						GroupMemCount--;
						}
					}
				}
			
			//	Renumber the assignments from left to right.
			//
			CurNumID = 0;
			// Shared by SVIDEO and COMPONENT. It is back at 0 after every run because the sweeps
			// leave only whole pairs and triples.
			SpanCount = 0;
			GroupMemCount = 0;
			// Reused here as the SVIDEO group counter.
			ChangeID = 0;
			
			for(int CurCon = 0; CurCon < InputMapToShow.length; CurCon++)
				{
				if(InputMapToShow[CurCon].x == GROUP_COMPOSITE_ID)
					{
					GroupMemCount++;
					InputMapToShow[CurCon].y = GroupMemCount;
					}
				else if(InputMapToShow[CurCon].x == GROUP_SVIDEO_ID)
					{
					if(SpanCount == 0)
						{
						ChangeID++;
						InputMapToShow[CurCon].y = ChangeID;
						SpanCount++;
						}
					else
						{
						InputMapToShow[CurCon].y = ChangeID;
						SpanCount = 0;
						}
					}
				else if(InputMapToShow[CurCon].x == GROUP_COMPONENT_ID)
					{
					switch(SpanCount)
						{
						case 0:
							// Falls through on purpose: the first member starts a new number and
							// is then assigned like the second.
							CurNumID++;
							
						case 1:
							InputMapToShow[CurCon].y = CurNumID;
							SpanCount++;
							break;
							
						case 2:
							InputMapToShow[CurCon].y = CurNumID;
							SpanCount = 0;
							break;
							
						default:
							break;
						}
					}
				}
				
			refreshInputMapDisplay();
		}
	}
}
