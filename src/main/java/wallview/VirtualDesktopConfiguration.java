package wallview;

import java.awt.Dimension;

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
}
