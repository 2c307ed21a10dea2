package wallview;

import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.cmdproc.SimTerminal;
import com.rgb.cmdproc.TCmdProcessor;

import java.io.StringReader;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * The control panel application.
 */
public class WallView
{
	/**
	 * Start: "WallView address" controls the processor at that IPv4 address, "WallView -dual"
	 * two processors as one wall (the addresses come from the connect dialog).
	 */
	public static void main(String[] args)
	{
		Start(args);
	}

	/**
	 * Connects, with each step in the log window, reads the product configuration and hands over
	 * to the controller. A processor that does not answer ends the program with status 1.
	 */
	static ForteMediaWall Start(String[] args)
	{
		TCmdProcessor processor = new TCmdProcessor(null, 100);
		SimTerminal terminal = new SimTerminal(null, processor);
		terminal.setVisible(true);
		ProductConfiguration config = new ProductConfiguration();
		if(args.length > 0 && args[0].equals("-dual"))
			DualWallInit.DualWallHandler(processor, terminal, config);
		else
		{
			String address = args.length > 0 ? TCmdProcessor.IPAddressParser(args[0]) : null;
			if(address == null)
			{
				JOptionPane.showMessageDialog(terminal, "Usage: WallView <processor IP address> | -dual", " Start", JOptionPane.ERROR_MESSAGE);
				ForteMediaWall.SysExit(terminal, 1);
			}
			terminal.AddLogText("Connecting to the processor at " + address + "...");
			GetProductConfiguration(processor, "http://" + address + "/", config);
			if(!processor.IsConnected() || config.ProductID == 0)
			{
				terminal.AddLogText("No answer.");
				JOptionPane.showMessageDialog(terminal, "The processor at " + address + " does not answer", " Connection failed", JOptionPane.ERROR_MESSAGE);
				ForteMediaWall.SysExit(terminal, 1);
			}
			terminal.AddLogText(config.ProductName + ", " + config.TotalWindows + " windows");
		}
		terminal.AddLogText("Reading the processor's state...");
		ForteMediaWall controller = new ForteMediaWall(processor, terminal, config);
		terminal.AddLogText("Ready.");
		terminal.setVisible(false);
		return controller;
	}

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
