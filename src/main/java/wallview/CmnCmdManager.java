package wallview;

import com.rgb.cmdmngr.CmdManager;
import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.cmdproc.TCmdProcessor;

import java.awt.Point;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Command manager of the control panel: the generic property and command handling plus the
 * lists the processor keeps (images, layouts, presets, timings, security display cycle lists,
 * the input video map) and its clock.
 */
class CmnCmdManager extends CmdManager
{
	static final String[] VIDEO_GROUPS = {null, "COMPOSITE", "SVIDEO", "COMPONENT"};

	ProductConfiguration pConfig;

	public CmnCmdManager(TCmdProcessor processor, ProductConfiguration config)
	{
		// The configuration is filled only after this, so it is kept, not copied.
		super(processor, config.TotalWindows, config.TotalWindows);
		pConfig = config;
	}

	/**
	 * Fills the configuration from what the processor reports. An unreachable processor leaves
	 * it with product ID 0.
	 */
	void ReadProductConfiguration()
	{
		Properties prod = Query("getprod");
		pConfig.ProductID = toInt(prod.getProperty("PRODUCT_ID"));
		pConfig.ProductName = prod.getProperty("PRODUCT_NAME", "");
		pConfig.LogoFileName = prod.getProperty("LOGO_FILE", "");
		pConfig.TotalWindows = toInt(prod.getProperty("TOTAL_WINDOWS"));
		pConfig.InputsPerUnit = pConfig.TotalWindows;
		pConfig.TotalPresets = toInt(prod.getProperty("TOTAL_PRESETS"));
		pConfig.WallConfig = GetSystemProperty("WALL_VERT_DISPLAY")*10 + GetSystemProperty("WALL_HORIZ_DISPLAY");

		StringTokenizer tok = new StringTokenizer(prod.getProperty("GRAPHIC_INPUTS", ""));
		pConfig.GraphicInputs = new int[tok.countTokens()];
		for(int i = 0; i < pConfig.GraphicInputs.length; i++)
			pConfig.GraphicInputs[i] = toInt(tok.nextToken());
		pConfig.GraphicInputBuf = new boolean[pConfig.TotalWindows];
		for(int w = 1; w <= pConfig.TotalWindows; w++)
			pConfig.GraphicInputBuf[w-1] = pConfig.IsGraphicInput(w);

		String features = " " + prod.getProperty("FEATURES", "") + " ";
		pConfig.fClockAvailable = features.indexOf(" CLOCK ") >= 0;
		pConfig.fCursorAvailable = features.indexOf(" CURSOR ") >= 0;
		pConfig.fKVMforWindowsAvailable = features.indexOf(" KVM_WINDOWS ") >= 0;
		pConfig.fKVMforLinuxAvailable = features.indexOf(" KVM_LINUX ") >= 0;
		pConfig.fSecurityDisplayAvailable = features.indexOf(" SECURITY_DISPLAY ") >= 0;
	}

	/**
	 * On a dual wall the windows of both regions are read and counted as the configuration
	 * numbers them: a window's properties are those of its input's window in region 1, else in
	 * region 2, and its rectangle covers its parts on both walls.
	 */
	public void ReadInputWindowProperties(int window)
	{
		if(!pConfig.fDualWall)
		{
			super.ReadInputWindowProperties(window);
			return;
		}
		TCmdProcessor proc = GetCmdProcessor();
		String saved = proc.GetBasePath();
		String[] paths = {pConfig.LeftWallURLPath, pConfig.RightWallURLPath};
		Properties[] win = new Properties[2], inp = new Properties[2];
		for(int r = 0; r < 2; r++)
		{
			proc.SetBasePath(paths[r]);
			win[r] = Query("getwin");
			inp[r] = Query("getinp");
		}
		proc.SetBasePath(saved);
		Properties windows = new Properties(), inputs = new Properties();
		for(int w = 1; w <= pConfig.TotalWindows; w++)
		{
			int[] in = pConfig.GetInputNumber(w);
			Rectangle shown = null, any = null;
			// Region 1 is taken last, so its properties win.
			for(int r = 1; r >= 0; r--)
			{
				if(in[r] == 0)
					continue;
				copy(win[r], in[r], windows, w);
				copy(inp[r], in[r], inputs, w);
				Rectangle region = AdvancedMediaWall.GetRegionRect(pConfig, r);
				String k = in[r] + ".WINPROP_DESTINATION_";
				any = new Rectangle(region.x + toInt(win[r].getProperty(k + "X")), region.y + toInt(win[r].getProperty(k + "Y")),
					toInt(win[r].getProperty(k + "WIDTH")), toInt(win[r].getProperty(k + "HEIGHT")));
				if(win[r].getProperty(in[r] + ".WINPROP_ENABLE", "").equals("ON"))
					shown = shown == null ? any : shown.union(any);
			}
			Rectangle rect = shown != null ? shown : any;
			windows.setProperty(w + ".WINPROP_ENABLE", shown != null ? "ON" : "OFF");
			windows.setProperty(w + ".WINPROP_DESTINATION_X", String.valueOf(rect.x));
			windows.setProperty(w + ".WINPROP_DESTINATION_Y", String.valueOf(rect.y));
			windows.setProperty(w + ".WINPROP_DESTINATION_WIDTH", String.valueOf(rect.width));
			windows.setProperty(w + ".WINPROP_DESTINATION_HEIGHT", String.valueOf(rect.height));
		}
		SetInputWindowProperties(windows, inputs);
	}

	/** Copies the properties of entry n of from as entry m of to. */
	private static void copy(Properties from, int n, Properties to, int m)
	{
		for(Iterator it = from.keySet().iterator(); it.hasNext();)
		{
			String k = (String)it.next();
			if(k.startsWith(n + "."))
				to.setProperty(m + k.substring(k.indexOf('.')), from.getProperty(k));
		}
	}

	/**
	 * Entries 1..n of a query whose reply numbers them "1=...", "2=..." in order.
	 */
	String[] GetNumberedList(String command)
	{
		Properties p = Query(command);
		ArrayList list = new ArrayList();
		for(int i = 1; p.getProperty(String.valueOf(i)) != null; i++)
			list.add(p.getProperty(String.valueOf(i)));
		return (String[])list.toArray(new String[list.size()]);
	}

	public String[] GetBgImageList()
	{
		return GetNumberedList("getimages BG");
	}

	public String[] GetFgImageList()
	{
		return GetNumberedList("getimages FG");
	}

	/** Names of presets 1..TotalPresets: "" for an unnamed one, null for one never saved. */
	public String[] GetPresetNames()
	{
		Properties p = Query("getpresets");
		String[] names = new String[pConfig.TotalPresets];
		for(int i = 0; i < names.length; i++)
			names[i] = p.getProperty(String.valueOf(i+1));
		return names;
	}

	/** Timings the processor offers for its inputs and outputs, numbered from 1. */
	public String[] GetTimingList()
	{
		return GetNumberedList("gettimings");
	}

	/**
	 * One point per BNC connector: x is the group (0 off, 1 composite, 2 S-video, 3 component)
	 * and y the number of the source within its group.
	 */
	public Point[] BuildInputVideoMap()
	{
		String[] entries = GetNumberedList("getvmap");
		Point[] map = new Point[entries.length];
		for(int i = 0; i < entries.length; i++)
		{
			StringTokenizer tok = new StringTokenizer(entries[i]);
			map[i] = new Point(Integer.parseInt(tok.nextToken()), Integer.parseInt(tok.nextToken()));
		}
		return map;
	}

	/**
	 * Source names ("COMPOSITE 1", "SVIDEO 2" ...) of the sources a video map holds, in
	 * connector order.
	 */
	public String[] ConvertInputVideoMap(Point[] map)
	{
		ArrayList names = new ArrayList();
		for(int i = 0; i < map.length; i++)
		{
			if(map[i].x > 0 && map[i].x < VIDEO_GROUPS.length)
			{
				String name = VIDEO_GROUPS[map[i].x] + " " + map[i].y;
				if(!names.contains(name))
					names.add(name);
			}
		}
		return (String[])names.toArray(new String[names.size()]);
	}

	/**
	 * The four security display cycle lists of 16 lines, each "line. SOURCE" or "line. NONE".
	 */
	public String[][] GetSDCycleLists()
	{
		Properties p = Query("getsdlists");
		String[][] lists = new String[4][16];
		for(int l = 0; l < 4; l++)
			for(int n = 0; n < 16; n++)
				lists[l][n] = (n+1) + ". " + p.getProperty((l+1) + "." + (n+1), "NONE");
		return lists;
	}

	/** The processor's date and time, or null when it gives none. */
	public Date GetSystemTime()
	{
		try
		{
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Query("gettime").getProperty("TIME"));
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Stored window layouts; index n is layout number n. Each entry lists its windows as
	 * "x y w h" fractions separated by ';'.
	 */
	public LayoutDescriptor[] GetWindowLayoutDescriptors()
	{
		Properties p = Query("getlayouts");
		ArrayList layouts = new ArrayList();
		for(int i = 0; p.getProperty(String.valueOf(i)) != null; i++)
		{
			StringTokenizer wins = new StringTokenizer(p.getProperty(String.valueOf(i)), ";");
			WindowConsDescriptor[] wcd = new WindowConsDescriptor[wins.countTokens()];
			for(int w = 0; w < wcd.length; w++)
			{
				StringTokenizer v = new StringTokenizer(wins.nextToken());
				wcd[w] = new WindowConsDescriptor(w+1, Double.parseDouble(v.nextToken()),
					Double.parseDouble(v.nextToken()), Double.parseDouble(v.nextToken()),
					Double.parseDouble(v.nextToken()));
			}
			layouts.add(new LayoutDescriptor(wcd));
		}
		return (LayoutDescriptor[])layouts.toArray(new LayoutDescriptor[layouts.size()]);
	}
}
