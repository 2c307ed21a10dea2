package wallview;

import com.rgb.vscreen.ForteVirtualWindowPanel;
import com.rgb.vscreen.VirtualWinContRefresh;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Steps through LayoutMap and loads the chosen layout into the window panel. It can skip layouts
 * whose window count differs from ViewFilter.
 */
public class WindowLayoutManager
{
	private ForteVirtualWindowPanel WinContPanel;
	private LayoutDescriptor LayoutMap[];
	private int CurLOffset;		//	Index offset (in LayoutMap) of the selected layout
	private WinDisplayPanel WinDispPanel[];
	/**
	 * 0 means no filtering. Any other value is the window count a layout must have.
	 */
	private int ViewFilter = 0;
	
	//==========================================================================
	//==========================================================================
	public WindowLayoutManager(int NumWindows, VirtualWinContRefresh CustomRefreshInt[])
	{
	Color BkColor;

		CurLOffset = 0;
		
		WinContPanel = new ForteVirtualWindowPanel(NumWindows);
		
		BkColor = new Color(128, 145, 148);
		for(int CurCount = 1; CurCount <= NumWindows; CurCount++)
			{
			WinContPanel.VSetColorSettings(CurCount, 4, BkColor);
			WinContPanel.VSetColorSettings(CurCount, 3, BkColor);
			}
			
		WinContPanel.VSetWindowEnabled(0, false);
		WinContPanel.SetWindowResizable(0, false);
		WinContPanel.SetWindowMovingEnabled(0, false);
		WinContPanel.SetGridPattern(11);
		
		if(CustomRefreshInt == null)
			{
			// Only this path creates WinDispPanel, which GetCurrentLayoutDescription reads.
			WinDispPanel = new WinDisplayPanel[NumWindows];
			
			for(int CurDP = 0; CurDP < WinDispPanel.length; CurDP++)
				WinDispPanel[CurDP] = new WinDisplayPanel(CurDP + 1, NumWindows);
				
			WinContPanel.SetWinDisplayPanel(WinDispPanel);
			}
		else
			WinContPanel.SetWinDisplayPanel(CustomRefreshInt);
	}

	//==========================================================================
	//==========================================================================
	public void SetLayoutMap(LayoutDescriptor[] LayoutMap)
	{
		this.LayoutMap = LayoutMap;
		
		// An empty map is stored as null, so the other methods need only a null check.
		if(this.LayoutMap.length == 0)
			this.LayoutMap = null;
	}

	//==========================================================================
	//	Returns the layout command string which corresponds to the way the
	//	windows are displayed on screen. If the user inputted erroneous
	//	window ID numbers, if the layout map was never set, or if the manager
	//	was built with custom refresh panels instead of spinners, this method
	//	will return null.
	//==========================================================================
	public String GetCurrentLayoutDescription()
	{
	// Format is " offset id id ... ". For example, layout 2 with windows 3 and 1 gives " 2 3 1 ".
	String LayDescStr = " " + String.valueOf(CurLOffset) + " ";
	int WinIDs[];
	int TotalWindows;

		if(LayoutMap == null || WinDispPanel == null)
			return null;

		WinIDs = new int[WinDispPanel.length];
		for(int CurWin = 0; CurWin < WinIDs.length; CurWin++)
			WinIDs[CurWin] = WinDispPanel[CurWin].GetSelectedNumber();
		
		// Only the first GetWindowCount spinners are used, so the layout must not need more
		// windows than there are spinners.
		TotalWindows = LayoutMap[CurLOffset].GetWindowCount();
		for(int CurWin = 0; CurWin < TotalWindows; CurWin++)
			{
			//	Verify that the user didn't input the same window ID in different
			//	window locations
			//
			for(int CurWC = 0; CurWC < TotalWindows; CurWC++)
				{
				if(CurWin != CurWC)
					{
					if(WinIDs[CurWin] == WinIDs[CurWC])
						return null;
					}
				}
				
			LayDescStr += (String.valueOf(WinIDs[CurWin]) + " ");
			}
			
		return LayDescStr;
	}

	//==========================================================================
	//==========================================================================
	public Container GetWindowLayoutPanel()
		{return WinContPanel;}
		
	//==========================================================================
	//==========================================================================
	public void SetViewFilter(int WC)
	{
		ViewFilter = WC;
	}

	//==========================================================================
	//==========================================================================
	public void LoadCurrentLayout()
	{
		if(LayoutMap != null)
			{
			WinContPanel.SetWindowMovingEnabled(0, false);
			LayoutMap[CurLOffset].LoadLayout(WinContPanel);
			}
	}

	//==========================================================================
	//	Sets the viewer to the next layout. If view filtering is set, then
	//	only layout corresponding to the filtered window control will be
	//	displayed
	//==========================================================================
	public int LoadNextLayout()
	{
	int TmpLOffset;

		if(LayoutMap == null)
			return -1;
	
		//	If filtering is enabled then keep looking for the next filtered layout
		//	starting with CurLOffset. If filtering is not enabled then go
		//	through the next layout normally.
		//
		if(ViewFilter != 0)
			{
			TmpLOffset = CurLOffset;
			
			do
				{
				if(TmpLOffset >= LayoutMap.length - 1)
					TmpLOffset = 0;
				else
					TmpLOffset++;
				
				//	When the loop finds a filtered layout, load it to the viewer
				//
				if(LayoutMap[TmpLOffset].GetWindowCount() == ViewFilter)
					{
					CurLOffset = TmpLOffset;
					WinContPanel.SetWindowMovingEnabled(0, false);
					LayoutMap[CurLOffset].LoadLayout(WinContPanel);
					break;				
					}
				}while(TmpLOffset != CurLOffset);
			}
		else
			{
			WinContPanel.SetWindowMovingEnabled(0, false);
			// Wraps to the first layout after the last.
			if(CurLOffset >= LayoutMap.length - 1)
				CurLOffset = 0;
			else
				CurLOffset++;

			LayoutMap[CurLOffset].LoadLayout(WinContPanel);
	
			}
			
		return CurLOffset;
	}
	
	//==========================================================================
	//	Sets the viewer to the previous layout. If view filtering is set, then
	//	only layout corresponding to the filtered window control will be
	//	displayed
	//==========================================================================
	public int LoadPreviousLayout()
	{
	int TmpLOffset;

		if(LayoutMap == null)
			return -1;
	
		//	If filtering is enabled then keep looking for the previous filtered layout
		//	starting with CurLOffset. If filtering is not enabled then go
		//	through the previous layout normally.
		//
		if(ViewFilter != 0)
			{
			TmpLOffset = CurLOffset;
			
			do
				{
				// Wraps to the last layout before the first.
				if(TmpLOffset > 0)
					TmpLOffset--;
				else
					TmpLOffset = LayoutMap.length - 1;
				
				//	When the loop finds a filtered layout, load it to the viewer
				//
				if(LayoutMap[TmpLOffset].GetWindowCount() == ViewFilter)
					{
					CurLOffset = TmpLOffset;
					WinContPanel.SetWindowMovingEnabled(0, false);
					LayoutMap[CurLOffset].LoadLayout(WinContPanel);
					break;
					}
				}while(TmpLOffset != CurLOffset);
			}
		else
			{
			WinContPanel.SetWindowMovingEnabled(0, false);
			if(CurLOffset > 0)
				CurLOffset--;
			else
				CurLOffset = LayoutMap.length - 1;
	
			LayoutMap[CurLOffset].LoadLayout(WinContPanel);
	
			}
			
		return CurLOffset;
	}
	
	//==========================================================================
	//==========================================================================
	public int LoadLayout(int NewLayoutIndex)
	{
		if(LayoutMap != null)
			{
			WinContPanel.SetWindowMovingEnabled(0, false);
			
			// An out-of-range index is ignored, and the current layout is reloaded.
			if(NewLayoutIndex >= 0 && NewLayoutIndex < LayoutMap.length)
				CurLOffset = NewLayoutIndex;
				
			LayoutMap[CurLOffset].LoadLayout(WinContPanel);
			}
			
		return CurLOffset;
	}

	//==========================================================================
	//	A simple panel that houses a window ID spinner and does nothing else
	//==========================================================================
	class WinDisplayPanel extends Box implements VirtualWinContRefresh
	{
	JSpinner WinNumSpinner;

		public WinDisplayPanel(int StartVal, int MaxVal)
		{
		super(BoxLayout.X_AXIS);
		
			WinNumSpinner = new JSpinner(new SpinnerNumberModel(StartVal, 1, MaxVal, 1));
			WinNumSpinner.setPreferredSize(new Dimension(40, 21));
			WinNumSpinner.setMinimumSize(WinNumSpinner.getPreferredSize());
			WinNumSpinner.setMaximumSize(WinNumSpinner.getPreferredSize());
			
			add(Box.createHorizontalGlue());
			add(WinNumSpinner);
			add(Box.createHorizontalGlue());
		}
		
		/**
		 * Nothing to refresh, since the spinner keeps its own value.
		 */
		public void UpdateVirtualWindowContent()
			{}
		
		public int GetSelectedNumber()
			{return ((SpinnerNumberModel)(WinNumSpinner.getModel())).getNumber().intValue();}
	}

}
