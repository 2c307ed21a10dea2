package com.rgb.cmdproc;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Command pipe to one processor (or remote desktop agent), addressed by a base path such as
 * "http://10.0.0.5/". Each exchange is one HTTP POST to the base path whose body is the command
 * text; the reply body is the reply text. Several commands may be joined with ';' into one
 * exchange. A reply starting with "Error" reports a failed command, an empty reply a command that
 * succeeded and returns nothing.
 */
public class TCmdProcessor {

	/**
	 * Parameter IDs and the command each one sends, the one table of them. A window-specific
	 * command is followed by the window number, then by its argument text.
	 */
	private static final String[] CMD_TABLE = {
		// inputs and picture
		"1", "insrctype", "2", "inbright", "3", "incontrast", "4", "insat", "5", "inhue",
		"6", "insharp", "7", "intiming", "8", "inhpos", "9", "invpos", "10", "inhtotal",
		"11", "inphase", "14", "deint", "15", "fldrev", "16", "vinadd", "17", "vinrem",
		"27", "intadj",
		// wall and output
		"234", "systime", "248", "fullscr", "249", "mullion", "251", "overlap", "252", "layout",
		"401", "outtype", "402", "outfmt", "410", "bgcolor", "411", "testptn", "412", "outtiming",
		"413", "outsync", "430", "bgimg", "431", "bgimgadd", "432", "bgimgdel", "433", "fgimgadd",
		"434", "fgimgdel", "436", "fgimg", "437", "fgen", "438", "fgpos", "440", "wallcfg",
		"441", "clkcolor", "442", "clkfmt", "443", "clksize", "444", "quadview", "448", "quadview",
		"449", "cursoren", "450", "cursorshape", "451", "cursorpos",
		// system
		"602", "inpsave", "603", "sysrst", "610", "netcfg", "611", "baud", "612", "echo",
		// windows and presets
		"801", "wdr", "803", "winen", "804", "winpri", "805", "wzoom", "806", "wpan",
		"807", "wborder", "808", "wbordw", "809", "wbordc", "810", "wlabel", "811", "wlabelt",
		"812", "wcolor", "813", "prsrecall", "815", "prssave", "816", "prsname", "819", "wfreeze",
		"820", "wident", "821", "winsrc",
		// security display
		"1601", "sdlist", "1602", "sdline", "1603", "sdstart", "1604", "sdstop", "1605", "sdpause",
		"1606", "sdresume", "1607", "sdassign", "1608", "sddwell", "1609", "sdfreeze"
	};
	private static final HashMap CmdNames = new HashMap();
	static {
		for (int i = 0; i < CMD_TABLE.length; i += 2) {
			CmdNames.put(Integer.valueOf(CMD_TABLE[i]), CMD_TABLE[i + 1]);
		}
	}

	private String BasePath;
	private int ConnectTimeout = 3000;
	private int ReplyTimeout = 5000;
	private boolean fCommEnabled = true;
	private boolean fConnected = false;
	private boolean fFailMsgEnabled = true;
	private int MaxQueued;
	private int Queued = 0;
	private StringBuffer CmdQueue = new StringBuffer();


	/**
	 * basePath may be null until SetBasePath names the target. maxQueued is the number of commands
	 * AddTCommand keeps before it sends them by itself.
	 */
	public TCmdProcessor(String basePath, int maxQueued) {
		BasePath = basePath;
		MaxQueued = maxQueued;
	}


	/**
	 * The command name of a parameter ID, or null for an ID that reaches no processor.
	 */
	public static String GetCommandName(int cmdId) {
		return (String) CmdNames.get(Integer.valueOf(cmdId));
	}


	public String GetBasePath() {
		return BasePath;
	}


	public void SetBasePath(String basePath) {
		BasePath = basePath;
	}


	/**
	 * Connect and reply timeouts in ms. -1 leaves a value as it is.
	 */
	public void SetTimeouts(int connectTimeout, int replyTimeout) {
		if (connectTimeout != -1) {
			ConnectTimeout = connectTimeout;
		}
		if (replyTimeout != -1) {
			ReplyTimeout = replyTimeout;
		}
	}


	/**
	 * false stops all communication: every later command is dropped and returns null.
	 */
	public void SetCommEnabled(boolean enabled) {
		fCommEnabled = enabled;
	}


	/**
	 * false keeps a failed connection from being reported on the error stream.
	 */
	public void SetFailedConnectStatusMessageEnabled(boolean enabled) {
		fFailMsgEnabled = enabled;
	}


	/**
	 * State of the last exchange.
	 */
	public boolean IsConnected() {
		return fConnected;
	}


	/**
	 * Sends the command text at once and returns the reply text, or null when the processor could
	 * not be reached.
	 */
	public String DirectCmdExecute(String command) {
		if (!fCommEnabled || BasePath == null) {
			return null;
		}
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(BasePath).openConnection();
			con.setConnectTimeout(ConnectTimeout);
			con.setReadTimeout(ReplyTimeout);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(command.getBytes(StandardCharsets.UTF_8));
			out.close();
			InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while (in != null && (n = in.read(buf)) > 0) {
				reply.write(buf, 0, n);
			}
			if (in != null) {
				in.close();
			}
			fConnected = true;
			return reply.toString(StandardCharsets.UTF_8);
		} catch (Exception e) {
			fConnected = false;
			if (fFailMsgEnabled) {
				System.err.println("Connection to " + BasePath + " failed: " + e.getMessage());
			}
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}


	/**
	 * Queues command cmdId with its argument text for CmdExecute. unit is the processor unit the
	 * command is meant for; a processor has the one unit 1.
	 */
	public void AddTCommand(int unit, int cmdId, String argument) {
		if (CmdQueue.length() > 0) {
			CmdQueue.append(';');
		}
		CmdQueue.append(GetCommandName(cmdId)).append(' ').append(argument);
		if (++Queued >= MaxQueued) {
			CmdExecute();
		}
	}


	/**
	 * Sends the queued commands as one exchange and empties the queue.
	 */
	public String CmdExecute() {
		String cmds = CmdQueue.toString();
		CmdQueue.setLength(0);
		Queued = 0;
		if (cmds.length() == 0) {
			return "";
		}
		return DirectCmdExecute(cmds);
	}


	/**
	 * Normalized dotted IPv4 address, such as "10.0.0.5" for " 10.0.00.5", or null when the text
	 * is not one.
	 */
	public static String IPAddressParser(String address) {
		if (address == null) {
			return null;
		}
		StringTokenizer tok = new StringTokenizer(address.trim(), ".", true);
		StringBuffer result = new StringBuffer();
		int parts = 0;
		boolean fDotExpected = false;
		while (tok.hasMoreTokens()) {
			String t = tok.nextToken();
			if (fDotExpected) {
				if (!t.equals(".")) {
					return null;
				}
				result.append('.');
				fDotExpected = false;
				continue;
			}
			if (t.length() == 0 || t.length() > 3) {
				return null;
			}
			for (int i = 0; i < t.length(); i++) {
				if (!Character.isDigit(t.charAt(i))) {
					return null;
				}
			}
			int v = Integer.parseInt(t);
			if (v > 255) {
				return null;
			}
			result.append(v);
			parts++;
			fDotExpected = true;
		}
		if (parts != 4 || !fDotExpected) {
			return null;
		}
		return result.toString();
	}
}
