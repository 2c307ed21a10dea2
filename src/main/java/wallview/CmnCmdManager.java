package wallview;

import com.rgb.cmdmngr.CmdManager;
import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.cmdproc.TCmdProcessor;

import java.awt.Point;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
