package wallview;

import com.rgb.cmdmngr.CmdManager;
import com.rgb.cmdmngr.ProductConfiguration;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Wall geometry helpers that know about dual walls, where two processors (regions) show one wall
 * side by side (WallNumberFactorX > 0) or one above the other (WallNumberFactorY > 0).
 */
class AdvancedMediaWall
{
	/**
	 * Total pixel size of the wall; on a dual wall both regions together.
	 */
	public static Dimension GetOutputResolution(ProductConfiguration config, CmdManager cmdManager)
	{
		if(config.fDualWall)
			return new Dimension(config.SingleWallOutpResX * (config.WallNumberFactorX > 0 ? 2 : 1),
				config.SingleWallOutpResY * (config.WallNumberFactorY > 0 ? 2 : 1));
		return new Dimension(cmdManager.GetOutputProperty("OUTPROP_HORIZ_ACTIVE") * cmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY"),
			cmdManager.GetOutputProperty("OUTPROP_VERT_ACTIVE") * cmdManager.GetSystemProperty("WALL_VERT_DISPLAY"));
	}

	/**
	 * The region rectangle (0 or 1) within the whole dual wall.
	 */
	static Rectangle GetRegionRect(ProductConfiguration config, int region)
	{
		return new Rectangle(config.WallNumberFactorX > 0 ? region * config.SingleWallOutpResX : 0,
			config.WallNumberFactorX > 0 ? 0 : region * config.SingleWallOutpResY,
			config.SingleWallOutpResX, config.SingleWallOutpResY);
	}

	/**
	 * Splits a window rectangle {x, y, w, h} of the whole dual wall into each region's part and
	 * sends it to that region's processor as its window of the same input: 801 with the part in
	 * the region's own pixels, or 803 OFF where the window does not reach the region. The command
	 * processor is left on its base path as it was.
	 */
	public static void DualWallWDRNormalizer(int window, int[] rect, CmdManager cmdManager, ProductConfiguration config)
	{
		int[] inputs = config.GetInputNumber(window);
		String[] paths = {config.LeftWallURLPath, config.RightWallURLPath};
		String saved = cmdManager.GetCmdProcessor().GetBasePath();
		for(int r = 0; r < 2; r++)
		{
			if(inputs[r] == 0)
				continue;
			Rectangle region = GetRegionRect(config, r);
			Rectangle part = new Rectangle(rect[0], rect[1], rect[2], rect[3]).intersection(region);
			cmdManager.GetCmdProcessor().SetBasePath(paths[r]);
			if(part.isEmpty())
				cmdManager.SetParam(803, inputs[r], "OFF");
			else
			{
				cmdManager.SetParam(801, inputs[r], (part.x - region.x) + " " + (part.y - region.y) + " " + part.width + " " + part.height);
				cmdManager.SetParam(803, inputs[r], "ON");
			}
		}
		cmdManager.GetCmdProcessor().SetBasePath(saved);
	}
}
