package wallview;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A remote computer whose monitors feed several wall windows, driven as one desktop. Each row of
 * DesktopLayout is one monitor: [0] window number (0 for an empty cell), [1] column, [2] row,
 * [3] screen width, [4] screen height, [5] source type (0 RGB, 1 DVI).
 */
class VirtualDesktopConfiguration
{
	String IpAddrStr;
	boolean IsEnabled;
	int RowCount;
	int ColumnCount;
	int[][] DesktopLayout;
	Dimension PixelResolution;

	VirtualDesktopConfiguration()
	{
	}

	/**
	 * The desktops kept as "VD1".."VDn" (up to the first empty key) in the form that
	 * SystemSetupFrame.saveVDConfigurations writes: "address_flag_RC_" and one "XYtN_" per
	 * monitor. Screen sizes and PixelResolution are not kept; CursorPad reads them from the agent
	 * of each enabled desktop.
	 */
	static VirtualDesktopConfiguration[] Read(WCPDataStorage storage)
	{
		ArrayList list = new ArrayList();
		String value;
		while((value = storage.GetProperty("VD" + (list.size() + 1))).length() != 0)
		{
			StringTokenizer tok = new StringTokenizer(value, "_");
			VirtualDesktopConfiguration vd = new VirtualDesktopConfiguration();
			vd.IpAddrStr = tok.nextToken();
			vd.IsEnabled = tok.nextToken().equals("1");
			int rc = Integer.parseInt(tok.nextToken());
			vd.RowCount = rc / 10;
			vd.ColumnCount = rc % 10;
			vd.DesktopLayout = new int[tok.countTokens()][6];
			for(int m = 0; m < vd.DesktopLayout.length; m++)
			{
				// "12D3": column 1, row 2, DVI window 3
				String cell = tok.nextToken();
				int t = Math.max(cell.indexOf('R'), cell.indexOf('D'));
				int xy = Integer.parseInt(cell.substring(0, t));
				vd.DesktopLayout[m][0] = Integer.parseInt(cell.substring(t + 1));
				vd.DesktopLayout[m][1] = xy / 10;
				vd.DesktopLayout[m][2] = xy % 10;
				vd.DesktopLayout[m][5] = cell.charAt(t) == 'D' ? 1 : 0;
			}
			list.add(vd);
		}
		return (VirtualDesktopConfiguration[])list.toArray(new VirtualDesktopConfiguration[list.size()]);
	}
}
