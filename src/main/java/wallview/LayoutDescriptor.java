package wallview;

import com.rgb.vscreen.ForteVirtualWindowPanel;

/**
 * Class that used to hold layout descriptions
 *
 */
class LayoutDescriptor
{
    WindowConsDescriptor[] WCDList;
    
    /**
     * Constructor
     * @param _WinList Array of Window Descriptors
     */
    public LayoutDescriptor(WindowConsDescriptor[] _WinList)
    { 
        WCDList = _WinList;
    }
    
    /**
     * Returns the total number of window descriptions in the layout
     * @return Number of window descriptions
     */
    public int GetWindowCount()
    {
        // Null entries still count toward the length.
        if (WCDList != null)
            return(WCDList.length);
        else
            return(0);
    }
    
    /**
     * Loads the layout into the given virtual window panel
     *  <p>Loads and scales the Layout to the current screen aspect ratio
     * @param _MyVirtualScreen The virtual window panel to load into
     */
    public void LoadLayout(ForteVirtualWindowPanel _MyVirtualScreen)
    {
        int x; //temp int to hold window position and size values
        int y; //temp int to hold window position and size values
        double ARx = _MyVirtualScreen.GetAspectRatio().width;
        double ARy = _MyVirtualScreen.GetAspectRatio().height;
        if (WCDList != null)
        {
            // Window 0 is disabled only when a list exists, before any listed window is enabled,
            // so a descriptor with WinNumber 0 turns it back on.
            _MyVirtualScreen.VSetWindowEnabled(0, false);
            for(int n=0; n<WCDList.length; n++)
            {
                // Null entries are skipped, leaving their windows as they were.
                if (WCDList[n] != null)
                {
                    _MyVirtualScreen.VSetWindowEnabled(WCDList[n].WinNumber, true);
                    // Layout units are scaled by the aspect ratio and truncated by the cast; a
                    // product of 7.9 becomes 7.
                    x = (int) (ARx * WCDList[n].PosX);
                    y = (int) (ARy * WCDList[n].PosY);
                    _MyVirtualScreen.VSetPosition(WCDList[n].WinNumber, x, y);
                    x = (int) (ARx * WCDList[n].SizeX);
                    y = (int) (ARy * WCDList[n].SizeY);
                    _MyVirtualScreen.VSetSize(WCDList[n].WinNumber, x, y);
                }
            }
        }
    }
}
