/*
 * Builds a combined pixel map of several media walls, one region per host. The constructor stores
 * each window's region and input numbers and fills in placeholder window sizes and positions. It
 * then queries each host's product configuration, keeping the base path the command processor
 * reports for it. BuildRectMap switches the processor to each base path in turn, reads that wall's
 * output and system properties, and lays the regions out left to right in rows. ImportWDR can
 * later replace the placeholder window geometry.
 */
package wallview;

import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.cmdproc.ProofedTCmdProcessor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

// super media wall consists of more than one media wall
public class SuperMediaWall
{
	CmnCmdManager pCmdManager;
	ProofedTCmdProcessor	TCmdProc;
	int	SWallLayout;
	Rectangle RegionRectMap[];
	String BasePathList[];
	int RegionCount;
	int WinCount;
	int WinRegionNumber[];
	int WinInputNumber[];
	Dimension WinSize[];
	Point WinPosistion[];


	//Constructor
	SuperMediaWall(int wallLayout, String	hosts[], int winsRegionMap[], int winsInputNum[], ProofedTCmdProcessor pTCmdProc)
	{
		SWallLayout = wallLayout;
		TCmdProc = pTCmdProc;
		WinCount = winsRegionMap.length;
		WinRegionNumber = winsRegionMap;
		WinInputNumber = winsInputNum;
		WinSize = new Dimension[WinCount];
		WinPosistion = new Point[WinCount];
		for(int iWnd=0;iWnd<WinCount; iWnd++)
		{ //Dummy Dimensions
			WinSize[iWnd] = new Dimension(100, 100);
			// Placeholder 100x100 windows stepped 10 pixels diagonally, e.g. window 2 at (20,20),
			// until ImportWDR supplies real values.
			WinPosistion[iWnd] = new Point(iWnd*10, iWnd*10);
		}
		RegionCount = hosts.length;
		RegionRectMap = new Rectangle[RegionCount];
		BasePathList = new String[RegionCount];

		ProductConfiguration pTmpProdConfig = new ProductConfiguration();
		pCmdManager = new CmnCmdManager(pTCmdProc, pTmpProdConfig);
		for(int regionInc=0; regionInc<RegionCount;regionInc++)
		{
			WallView.GetProductConfiguration(pTCmdProc, "http://"+hosts[regionInc]+"/", pTmpProdConfig);
			// The base path is copied after each lookup, so BasePathList follows the order of
			// hosts.
			BasePathList[regionInc] = new String(pTCmdProc.GetBasePath());
		}

		BuildRectMap();
	}

	//Import window positions and sizes
	public void ImportWDR(int[][] WDR)
	{
		for(int inpInc=0; inpInc<WinCount;inpInc++)
		{
			// Each WDR row holds x, y, width and height; rows 0 to WinCount-1 are read.
			WinPosistion[inpInc] = new Point(WDR[inpInc][0], WDR[inpInc][1]);
			WinSize[inpInc] = new Dimension(WDR[inpInc][2], WDR[inpInc][3]);			
		}
	}


	protected void BuildRectMap()
	{
		// Row width in displays is the last decimal digit of the layout, e.g. 23 gives 3.
		int horizCount =  SWallLayout % 10;
		int horizCountTmp = 0;
		int currWallColumn = 0;
		int verticalOffset =0;
		int thisMediaHeight =0;

		for(int mediaInc=0;mediaInc<RegionCount;mediaInc++)
		{ 	
			int thisMediaSize;
			TCmdProc.SetBasePath(BasePathList[mediaInc]);
			pCmdManager.ReadOutputProperties();
			pCmdManager.ReadSystemProperties();

			// A region's size is one output's active resolution times the number of displays
			// across or down that wall.
			thisMediaSize  = pCmdManager.GetOutputProperty("OUTPROP_HORIZ_ACTIVE") * pCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY");
			thisMediaHeight = pCmdManager.GetOutputProperty("OUTPROP_VERT_ACTIVE")*pCmdManager.GetSystemProperty("WALL_VERT_DISPLAY");
			RegionRectMap[mediaInc] = new Rectangle(currWallColumn, verticalOffset, thisMediaSize, thisMediaHeight);
			horizCountTmp += pCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY");

			// Example: row width 3, walls 2 and 1 displays wide at 1920 pixels. The first region
			// sits at x=0 and the count of 2 is below 3, so the column becomes 3840. The second
			// sits at x=3840, the count reaches 3, and the next row starts lower by that wall's
			// height.
			if(horizCountTmp >= horizCount)
			{ 	 // back to begining after a complete row.
				horizCountTmp = 0;
				currWallColumn = 0;
				verticalOffset += thisMediaHeight;				
			}
			else
				currWallColumn += thisMediaSize;
		}
	}
}
