package wallview;

import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.cmdproc.TCmdProcessor;

import java.io.StringReader;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The control panel application.
 */
public class WallView
{
	/**
	 * Connects processor to the processor at basePath ("http://address/"), leaves its base path
	 * there and fills config from what the processor reports. An unreachable processor leaves
	 * config with product ID 0.
	 */
	public static void GetProductConfiguration(TCmdProcessor processor, String basePath, ProductConfiguration config)
	{
		processor.SetBasePath(basePath);
		Properties prod = query(processor, "getprod");
		Properties sys = query(processor, "getsys");
		config.ProductID = toInt(prod.getProperty("PRODUCT_ID"));
		config.ProductName = prod.getProperty("PRODUCT_NAME", "");
		config.LogoFileName = prod.getProperty("LOGO_FILE", "");
		config.TotalWindows = toInt(prod.getProperty("TOTAL_WINDOWS"));
		config.InputsPerUnit = config.TotalWindows;
		config.TotalPresets = toInt(prod.getProperty("TOTAL_PRESETS"));
		config.WallConfig = toInt(sys.getProperty("WALL_VERT_DISPLAY"))*10 + toInt(sys.getProperty("WALL_HORIZ_DISPLAY"));

		StringTokenizer tok = new StringTokenizer(prod.getProperty("GRAPHIC_INPUTS", ""));
		config.GraphicInputs = new int[tok.countTokens()];
		for(int i = 0; i < config.GraphicInputs.length; i++)
			config.GraphicInputs[i] = toInt(tok.nextToken());
		config.GraphicInputBuf = new boolean[config.TotalWindows];
		for(int w = 1; w <= config.TotalWindows; w++)
			config.GraphicInputBuf[w-1] = config.IsGraphicInput(w);

		String features = " " + prod.getProperty("FEATURES", "") + " ";
		config.fClockAvailable = features.indexOf(" CLOCK ") >= 0;
		config.fCursorAvailable = features.indexOf(" CURSOR ") >= 0;
		config.fKVMforWindowsAvailable = features.indexOf(" KVM_WINDOWS ") >= 0;
		config.fKVMforLinuxAvailable = features.indexOf(" KVM_LINUX ") >= 0;
		config.fSecurityDisplayAvailable = features.indexOf(" SECURITY_DISPLAY ") >= 0;
	}

	private static Properties query(TCmdProcessor processor, String command)
	{
		Properties p = new Properties();
		String reply = processor.DirectCmdExecute(command);
		try
		{
			if(reply != null)
				p.load(new StringReader(reply));
		}
		catch(Exception e)
		{
			// a reply that is not properties text holds none
		}
		return p;
	}

	private static int toInt(String v)
	{
		try
		{
			return Integer.parseInt(v.trim());
		}
		catch(Exception e)
		{
			return 0;
		}
	}
}
