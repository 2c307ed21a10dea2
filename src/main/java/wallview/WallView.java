package wallview;

import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.cmdproc.SimTerminal;
import com.rgb.cmdproc.TCmdProcessor;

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
		new CmnCmdManager(processor, config).ReadProductConfiguration();
	}
}
