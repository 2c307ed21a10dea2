package com.rgb.cmdmngr;

import com.rgb.cmdproc.TCmdProcessor;

import java.awt.Color;
import java.io.StringReader;
import java.util.Properties;

/**
 * Sends changes to a processor by parameter ID and keeps its window, input, output and system
 * properties. A group is read from the processor by its Read method, or on its first use after
 * InvalidateProperties; until then it keeps what was read. Missing properties read as 0 or "".
 */
public class CmdManager {

	/** Source types of inputs, in the order of their XLS input index blocks. */
	private static final String[] XLS_TYPES = { "RGB", "DVI", "YPBPR", "COMPOSITE", "SVIDEO", "COMPONENT" };
	private static final int XLS_TYPE_BLOCK = 16;

	private TCmdProcessor pTCmdProcessor;
	protected int ControlledWindows;
	protected int ControlledInputs;

	private Properties WindowProps = new Properties();
	private Properties InputProps = new Properties();
	private Properties OutputProps = new Properties();
	private Properties SystemProps = new Properties();
	private boolean fWindowPropsValid, fOutputPropsValid, fSystemPropsValid;


	public CmdManager(TCmdProcessor processor, int windows, int inputs) {
		pTCmdProcessor = processor;
		ControlledWindows = windows;
		ControlledInputs = inputs;
	}


	public TCmdProcessor GetCmdProcessor() {
		return pTCmdProcessor;
	}


	/**
	 * Properties text of a query, empty when the processor gives none.
	 */
	protected Properties Query(String command) {
		Properties p = new Properties();
		String reply = pTCmdProcessor.DirectCmdExecute(command);
		if (reply != null && !reply.startsWith("Error")) {
			try {
				p.load(new StringReader(reply));
			} catch (Exception e) {
				// a reply that is not properties text holds none
			}
		}
		return p;
	}


	/**
	 * Reads the window and input properties; window 0 reads those of every window.
	 */
	public void ReadInputWindowProperties(int window) {
		SetInputWindowProperties(Query(window == 0 ? "getwin" : "getwin " + window), Query("getinp"));
	}


	/**
	 * Takes window properties ("n.WINPROP_...") and input properties ("n.INPPROP_...") as read.
	 */
	protected void SetInputWindowProperties(Properties windows, Properties inputs) {
		WindowProps = windows;
		InputProps = inputs;
		fWindowPropsValid = true;
	}


	public void ReadOutputProperties() {
		OutputProps = Query("getout");
		fOutputPropsValid = true;
	}


	public void ReadSystemProperties() {
		SystemProps = Query("getsys");
		fSystemPropsValid = true;
	}


	/**
	 * Marks every property group stale, so that its next use reads it again.
	 */
	public void InvalidateProperties() {
		fWindowPropsValid = fOutputPropsValid = fSystemPropsValid = false;
	}


	/** The number a property text holds, 0 for none. */
	protected static int toInt(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}


	public String GetWindowPropertyStr(int window, String key) {
		if (!fWindowPropsValid) {
			ReadInputWindowProperties(0);
		}
		return WindowProps.getProperty(window + "." + key, "");
	}


	public int GetWindowProperty(int window, String key) {
		return toInt(GetWindowPropertyStr(window, key));
	}


	/**
	 * input is the window number, or on product 10 the XLS input index.
	 */
	public String GetInputPropertyStr(int input, String key) {
		if (!fWindowPropsValid) {
			ReadInputWindowProperties(0);
		}
		return InputProps.getProperty(input + "." + key, "");
	}


	public int GetInputProperty(int input, String key) {
		return toInt(GetInputPropertyStr(input, key));
	}


	public String GetOutputPropertyStr(String key) {
		if (!fOutputPropsValid) {
			ReadOutputProperties();
		}
		return OutputProps.getProperty(key, "");
	}


	public int GetOutputProperty(String key) {
		return toInt(GetOutputPropertyStr(key));
	}


	public String GetSystemPropertyStr(String key) {
		if (!fSystemPropsValid) {
			ReadSystemProperties();
		}
		return SystemProps.getProperty(key, "");
	}


	public int GetSystemProperty(String key) {
		return toInt(GetSystemPropertyStr(key));
	}


	/**
	 * Sends the command of cmdId with the value as its argument text; see SetParam(int, int,
	 * String).
	 */
	public String SetParam(int cmdId, Object value) {
		return SetParam(cmdId, -1, TCmdArgumentParser(value));
	}


	/**
	 * Sends command cmdId for window winNum (-1 leaves out the window number) with its argument
	 * text. Returns null on success, otherwise the processor's error text.
	 */
	public String SetParam(int cmdId, int winNum, String sParam) {
		String name = TCmdProcessor.GetCommandName(cmdId);
		if (name == null) {
			return "Error: no command for parameter " + cmdId;
		}
		StringBuffer cmd = new StringBuffer(name);
		if (winNum != -1) {
			cmd.append(' ').append(winNum);
		}
		if (sParam != null && sParam.length() > 0) {
			cmd.append(' ').append(sParam);
		}
		String reply = pTCmdProcessor.DirectCmdExecute(cmd.toString());
		if (reply == null) {
			return "Error: no connection to the processor";
		}
		return reply.startsWith("Error") ? reply : null;
	}


	/**
	 * One index per input source (type text such as "RGB", "DVI" or "COMPOSITE", and its 1-based
	 * number): equal pairs give equal indexes. An unknown type gives -1.
	 */
	public static int GetXLSInputIndex(String type, int number) {
		for (int i = 0; i < XLS_TYPES.length; i++) {
			if (XLS_TYPES[i].equalsIgnoreCase(type.trim())) {
				return i * XLS_TYPE_BLOCK + number;
			}
		}
		return -1;
	}


	/**
	 * The argument text of a changed value: a String as it is, a Boolean as ON or OFF, numbers
	 * and colours ("r g b") as their numbers separated by spaces, null as nothing.
	 */
	public static String TCmdArgumentParser(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? "ON" : "OFF";
		}
		if (value instanceof int[]) {
			int[] v = (int[]) value;
			StringBuffer s = new StringBuffer();
			for (int i = 0; i < v.length; i++) {
				if (i > 0) {
					s.append(' ');
				}
				s.append(v[i]);
			}
			return s.toString();
		}
		if (value instanceof Color) {
			Color c = (Color) value;
			return c.getRed() + " " + c.getGreen() + " " + c.getBlue();
		}
		return value.toString();
	}
}
