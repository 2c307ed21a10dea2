package wallview;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Settings of this control panel, kept in a file in the working folder beside dualcfg.txt. Every
 * change is written at once. A missing key reads as "".
 */
class WCPDataStorage
{
	static final String FILE_NAME = "wcpdata.txt";

	private Properties Props = new Properties();
	private String FileName;

	WCPDataStorage(String fileName)
	{
		FileName = fileName;
		try
		{
			FileInputStream in = new FileInputStream(FileName);
			Props.load(in);
			in.close();
		}
		catch(Exception e)
		{
			// no settings yet
		}
	}

	String GetProperty(String key)
	{
		return Props.getProperty(key, "");
	}

	void SetProperty(String key, String value)
	{
		Props.setProperty(key, value);
		save();
	}

	void RemoveProperty(String key)
	{
		Props.remove(key);
		save();
	}

	/**
	 * The remote desktop entry "flag_address" of a window and input type (0 RGB, 1 DVI), or null.
	 */
	String RDAGetAddress(int window, int type)
	{
		return Props.getProperty("RDA_" + window + "_" + type);
	}

	void RDASetAddress(int window, int type, String address, boolean enabled)
	{
		SetProperty("RDA_" + window + "_" + type, (enabled ? "1_" : "0_") + address);
	}

	private void save()
	{
		try
		{
			FileOutputStream out = new FileOutputStream(FileName);
			Props.store(out, "Control panel settings");
			out.close();
		}
		catch(Exception e)
		{
			System.err.println("Can not save the settings: " + e.getMessage());
		}
	}
}
