/*
 * STAND-IN for the video wall processor, a device that is not rebuilt here. It keeps the state
 * a processor holds in memory (windows, inputs, outputs, system settings, presets, layouts, image
 * lists, security display cycle lists, the input video map) and computes every reply from it.
 *
 * Protocol, as the control panel's TCmdProcessor speaks it: each exchange is an HTTP POST to the
 * processor's base path ("http://address/") whose body is the command text; the reply body is the
 * reply text. Commands may be joined with ';' (an empty segment is skipped); the replies of the
 * segments are joined with '\n'. A command is "name [window] [arguments]"; a change replies ""
 * on success and "Error ..." when it is refused; a query ("get...") replies properties text
 * (KEY=VALUE lines). The names of the changes are the ones in TCmdProcessor's command table.
 * Besides those: getprod, getwin, getinp, getout, getsys, getpresets, getimages BG|FG,
 * getlayouts, getsdlists, gettime, getvmap, gettimings; SETTINGSEXPORT ALL and SETTINGSIMPORT
 * (export.txt in the FTP folder), sysrst (restart: a pending wall configuration takes effect);
 * "simset KEY VALUE" sets a system reading such as SYSTEM_BOARD_TEMP or SYSTEM_PSA_ALARM, as the
 * hardware would; "simset LAYOUTS NONE" leaves the unit with no stored layouts.
 *
 * Usage: ProcessorStandIn [address [port [productID [ftpPort]]]]  (defaults 127.0.0.2 80 7 21;
 * ftpPort 0 runs no FTP server). The FTP user is FTP_USER with password FTP_PASSWORD.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class ProcessorStandIn implements HttpHandler {

	/** Per product: ID, windows, presets, graphic inputs, features, wall configurations. */
	private static final String[][] PRODUCTS = {
		{ "3", "4", "24", "1 2", "CLOCK", "11" },
		{ "5", "4", "24", "1 2", "CLOCK CURSOR", "11 12 13 14 22" },
		{ "6", "4", "24", "1 2", "CLOCK CURSOR KVM_WINDOWS KVM_LINUX", "11 12 13 14 22" },
		{ "7", "8", "24", "1 2 3 4", "CLOCK CURSOR KVM_WINDOWS KVM_LINUX", "11 12 13 14 15 16 22 23" },
		{ "8", "4", "24", "1 2", "CLOCK", "11" },
		{ "9", "6", "24", "1 2 3", "CLOCK CURSOR", "22" },
		{ "10", "4", "50", "1 2 3 4", "CURSOR SECURITY_DISPLAY KVM_WINDOWS KVM_LINUX", "22" }
	};
	static final String[] TIMINGS = { "1024x768@60", "1280x1024@60", "1366x768@60", "1920x1080@60", "1920x1200@60" };
	static final String[] TEST_PATTERNS = { "OFF", "BARS", "BARS75", "STEPS", "MOIRE", "RAMP", "REDRAMP", "GREENRAMP",
		"BLUERAMP", "CONV", "REDCONV", "GREENCONV", "BLUECONV" };
	static final String[] XLS_TEST_PATTERNS = { "OFF", "RRAMP", "GRAMP", "BRAMP", "WRAMP", "HRRAMP", "HGRAMP", "HBRAMP",
		"HWRAMP", "BARS", "HBARS", "ALIGN", "RAMPS" };
	static final String[] COLOR_NAMES = { "Black", "White", "Red", "Green", "Blue", "Yellow", "Cyan", "Magenta", "Gray" };
	static final Color[] COLORS = { Color.black, Color.white, Color.red, Color.green, Color.blue, Color.yellow, Color.cyan, Color.magenta, Color.gray };
	/** Input types in the order of their XLS index blocks of 16, and the video groups 1..3. */
	static final String[] XLS_TYPES = { "RGB", "DVI", "YPBPR", "COMPOSITE", "SVIDEO", "COMPONENT" };
	static final String[] FG_TYPES = { "OFF", "IMAGE", "CLOCK", "CURSOR" };
	static final String[] SHAPES = { "cursor", "resize_ne", "resize_se", "resize_n", "resize_e" };
	static final String[] XLS_SHAPES = { "pointer", "NE", "NW", "UD", "LR" };
	static final String[] BAUD_RATES = { "9600", "19200", "38400", "57600", "115200" };
	/** Identity and readings of the unit, left out of a settings export. */
	static final String[] UNIT_KEYS = { "SYSTEM_PRODUCT_ID", "SYSTEM_FIRMWARE_VERSION", "SYSTEM_SERIAL_NUMBER",
		"SYSTEM_MAC_ADDRESS", "SYSTEM_BOARD_TEMP", "SYSTEM_TEMP_ALARM", "SYSTEM_PSA_ALARM", "SYSTEM_PSB_ALARM",
		"SYSTEM_BOOT_COUNT", "CONFIG_HOST_NAME", "CONFIG_IP_ADDRESS", "CONFIG_SUBNET_MASK", "CONFIG_GATEWAY" };

	final int ProductID;
	final int Windows;
	final String[] Product;
	final String Address;
	final File FtpDir;
	private HttpServer Http;
	private FtpServer Ftp;
	private long TimeOffset = 0;
	/** Every change command received, in order. */
	public final List<String> Changes = new ArrayList<String>();

	// State: window n keys "n.WINPROP_...", input i keys "i.INPPROP_...", presets "n.NAME" and
	// "n.STATE", layouts "n", images "BG.n"/"FG.n", cycle lists "l.n", video map "n" = "group src".
	Properties Win = new Properties();
	Properties Inp = new Properties();
	Properties Out = new Properties();
	Properties Sys = new Properties();
	Properties Presets = new Properties();
	Properties Layouts = new Properties();
	Properties Images = new Properties();
	Properties CycleLists = new Properties();
	Properties VideoMap = new Properties();


	ProcessorStandIn(String address, int productId, File ftpDir) {
		Address = address;
		ProductID = productId;
		FtpDir = ftpDir;
		String[] prod = null;
		for (int i = 0; i < PRODUCTS.length; i++) {
			if (PRODUCTS[i][0].equals(String.valueOf(productId))) {
				prod = PRODUCTS[i];
			}
		}
		if (prod == null) {
			throw new IllegalArgumentException("unknown product " + productId);
		}
		Product = prod;
		Windows = Integer.parseInt(prod[1]);
		reset();
	}


	/** Factory state of the unit. */
	private void reset() {
		String wall = Product[5].substring(Product[5].length() - 2);
		int rows = wall.charAt(0) - '0', cols = wall.charAt(1) - '0';
		Sys.setProperty("WALL_VERT_DISPLAY", String.valueOf(rows));
		Sys.setProperty("WALL_HORIZ_DISPLAY", String.valueOf(cols));
		Sys.setProperty("WALL_MULLION_WIDTH", "0");
		Sys.setProperty("WALL_MULLION_HEIGHT", "0");
		setRGB(Sys, "CONFIG_CLOCK_", Color.white, 1);
		Sys.setProperty("CONFIG_CLOCK_FORMAT", "24");
		Sys.setProperty("CONFIG_CLOCK_SIZE", "Normal");
		Sys.setProperty("CONFIG_S_CYCLE_DWELL_TIME", "5");
		byte[] a = new byte[4];
		StringTokenizer t = new StringTokenizer(Address, ".");
		for (int i = 0; i < 4 && t.hasMoreTokens(); i++) {
			a[i] = (byte) Integer.parseInt(t.nextToken());
		}
		Sys.setProperty("CONFIG_HOST_NAME", "wallproc" + (a[3] & 0xff));
		Sys.setProperty("CONFIG_IP_ADDRESS", Address);
		Sys.setProperty("CONFIG_SUBNET_MASK", "255.0.0.0");
		Sys.setProperty("CONFIG_GATEWAY", "127.0.0.1");
		Sys.setProperty("CONFIG_BAUD_RATE", "115200");
		Sys.setProperty("CONFIG_ECHO", "OFF");
		Sys.setProperty("SYSTEM_PRODUCT_ID", String.valueOf(ProductID));
		Sys.setProperty("SYSTEM_FIRMWARE_VERSION", "2.1." + ProductID);
		Sys.setProperty("SYSTEM_SERIAL_NUMBER", String.format("P%02d-%06d", ProductID, (a[2] & 0xff) * 256 + (a[3] & 0xff)));
		Sys.setProperty("SYSTEM_MAC_ADDRESS", String.format("00:50:C2:%02X:%02X:%02X", a[1] & 0xff, a[2] & 0xff, a[3] & 0xff));
		Sys.setProperty("SYSTEM_BOARD_TEMP", "41");
		Sys.setProperty("SYSTEM_TEMP_ALARM", "OFF");
		Sys.setProperty("SYSTEM_PSA_ALARM", "OFF");
		Sys.setProperty("SYSTEM_PSB_ALARM", "OFF");
		Sys.setProperty("SYSTEM_BOOT_COUNT", "1");

		setTiming(4);
		Out.setProperty("OUTPROP_HSYNC_POLARITY", "+");
		Out.setProperty("OUTPROP_VSYNC_POLARITY", "+");
		Out.setProperty("OUTPROP_HORIZ_OVERLAP", "0");
		Out.setProperty("OUTPROP_BACKGROUND_PATTERN", "COLOR");
		setRGB(Out, "OUTPROP_BACKGROUND_", Color.black, colorScale());
		Out.setProperty("OUTPROP_BACKGROUND_IMAGE", "");
		Out.setProperty("OUTPROP_TEST_PATTERN", "OFF");
		Out.setProperty("OUTPROP_FOREGROUND_ENABLE", "OFF");
		Out.setProperty("OUTPROP_FOREGROUND_IMAGE", "");
		Out.setProperty("OUTPROP_FOREGROUND_X", "0");
		Out.setProperty("OUTPROP_FOREGROUND_Y", "0");
		Out.setProperty("OUTPROP_CURSOR_ENABLE", "OFF");
		Out.setProperty("OUTPROP_CURSOR_SHAPE", ProductID == 10 ? "pointer" : "cursor");
		Out.setProperty("OUTPROP_CURSOR_POS_X", "0");
		Out.setProperty("OUTPROP_CURSOR_POS_Y", "0");
		Out.setProperty("OUTPROP_TYPE", "DVI");
		Out.setProperty("OUTPROP_ANALOG_FORMAT", "RGB");

		// Inputs: window n shows input n; on product 10 the window shows a source chosen by type
		// and number, and the inputs are the RGB, DVI and YPbPr connectors 1..4 and the video
		// sources of the map.
		if (ProductID == 10) {
			for (int type = 0; type < 3; type++) {
				for (int n = 1; n <= 4; n++) {
					defaultInput(type * 16 + n, true);
				}
			}
			String[] map = { "1 1", "1 2", "2 1", "2 1", "3 1", "3 1", "3 1" };
			for (int s = 1; s <= 16; s++) {
				VideoMap.setProperty(String.valueOf(s), s <= map.length ? map[s - 1] : "0 0");
			}
			updateVideoInputs();
		} else {
			for (int n = 1; n <= Windows; n++) {
				defaultInput(n, isGraphic(n));
			}
		}
		int gridCols = (int) Math.ceil(Math.sqrt(Windows));
		int gridRows = (Windows + gridCols - 1) / gridCols;
		for (int n = 1; n <= Windows; n++) {
			int w = wallWidth() / gridCols, h = wallHeight() / gridRows;
			setRect(n, ((n - 1) % gridCols) * w, ((n - 1) / gridCols) * h, w, h);
			w(n, "ENABLE", "ON");
			w(n, "PRIORITY", String.valueOf(n));
			w(n, "FREEZE", "OFF");
			if (ProductID == 10) {
				w(n, "SIGNAL_SOURCE_TYPE", n % 2 == 1 ? "RGB" : "DVI");
				w(n, "SIGNAL_SOURCE_NUM", String.valueOf((n + 1) / 2));
			}
			w(n, "FIELD_REVERSAL", "OFF");
			w(n, "DEINTERLACE_TYPE", "MOTION");
			w(n, "S_CYCLE_WIN_ASSIGN", "0");
			w(n, "S_CYCLE_COMMAND", "STOP");
			w(n, "ZOOM", "100");
			w(n, "PAN_X", "0");
			w(n, "PAN_Y", "0");
			w(n, "BORDER_ENABLE", "OFF");
			w(n, "BORDER_WIDTH", "1");
			w(n, "BORDER_COLOR", "White");
			w(n, "LABEL_ENABLE", "OFF");
			w(n, "LABEL_TEXT", "Window " + n);
			w(n, "COLOR", "Black");
			w(n, "IDENTIFY_COUNT", "0");
		}

		String[] layouts = { "0 0 1 1", "0 0 0.5 1;0.5 0 0.5 1", "0 0 0.5 1;0.5 0 0.5 0.5;0.5 0.5 0.5 0.5",
			"0 0 0.5 0.5;0.5 0 0.5 0.5;0 0.5 0.5 0.5;0.5 0.5 0.5 0.5" };
		for (int i = 0; i < layouts.length; i++) {
			Layouts.setProperty(String.valueOf(i), layouts[i]);
		}
		Images.setProperty("BG.1", "logo.bmp");
		Images.setProperty("BG.2", "map.bmp");
		Images.setProperty("FG.1", "banner.bmp");
	}


	private void defaultInput(int i, boolean graphic) {
		Inp.setProperty(i + ".INPPROP_SOURCE_TYPE", graphic ? "RGB" : "VIDEO");
		for (String k : new String[] { "BRIGHTNESS", "CONTRAST", "SATURATION", "HUE", "SHARPNESS",
				"H_POSITION", "V_POSITION", "H_TOTAL", "PHASE" }) {
			Inp.setProperty(i + ".INPPROP_" + k, k.equals("H_TOTAL") ? "1344" : k.equals("CONTRAST") ? "50" : "0");
		}
		Inp.setProperty(i + ".INPPROP_INTERACTIVE", "OFF");
		if (graphic) {
			setInputTiming(i, 1);
		} else {
			Inp.setProperty(i + ".INPPROP_NUMBER", "0");
			Inp.setProperty(i + ".INPPROP_SIGNAL_FORMAT", "NTSC");
			Inp.setProperty(i + ".INPPROP_HORIZ_ACTIVE", "720");
			Inp.setProperty(i + ".INPPROP_VERT_ACTIVE", "240");
			Inp.setProperty(i + ".INPPROP_INTERLACE", "ON");
		}
	}


	/** Video inputs of product 10 follow the map: a source in it gets its input properties. */
	private void updateVideoInputs() {
		for (Iterator it = VideoMap.values().iterator(); it.hasNext();) {
			StringTokenizer t = new StringTokenizer((String) it.next());
			int group = Integer.parseInt(t.nextToken()), src = Integer.parseInt(t.nextToken());
			if (group > 0 && Inp.getProperty(((group + 2) * 16 + src) + ".INPPROP_SOURCE_TYPE") == null) {
				defaultInput((group + 2) * 16 + src, false);
			}
		}
	}


	boolean isGraphic(int input) {
		return (" " + Product[3] + " ").indexOf(" " + input + " ") >= 0;
	}

	int colorScale() {
		return ProductID == 10 ? 4 : 1;
	}

	int displayWidth() {
		return Integer.parseInt(Out.getProperty("OUTPROP_HORIZ_ACTIVE"));
	}

	int displayHeight() {
		return Integer.parseInt(Out.getProperty("OUTPROP_VERT_ACTIVE"));
	}

	int wallWidth() {
		return displayWidth() * Integer.parseInt(Sys.getProperty("WALL_HORIZ_DISPLAY"));
	}

	int wallHeight() {
		return displayHeight() * Integer.parseInt(Sys.getProperty("WALL_VERT_DISPLAY"));
	}

	private void w(int n, String key, String value) {
		Win.setProperty(n + ".WINPROP_" + key, value);
	}

	private String w(int n, String key) {
		return Win.getProperty(n + ".WINPROP_" + key);
	}

	private void setRect(int n, int x, int y, int wd, int ht) {
		w(n, "DESTINATION_X", String.valueOf(x));
		w(n, "DESTINATION_Y", String.valueOf(y));
		w(n, "DESTINATION_WIDTH", String.valueOf(wd));
		w(n, "DESTINATION_HEIGHT", String.valueOf(ht));
	}

	private static void setRGB(Properties p, String prefix, Color c, int scale) {
		p.setProperty(prefix + "RED", String.valueOf(c.getRed() * scale));
		p.setProperty(prefix + "GREEN", String.valueOf(c.getGreen() * scale));
		p.setProperty(prefix + "BLUE", String.valueOf(c.getBlue() * scale));
	}

	private void setTiming(int number) {
		String t = TIMINGS[number - 1];
		Out.setProperty("OUTPROP_NUMBER", String.valueOf(number));
		Out.setProperty("OUTPROP_HORIZ_ACTIVE", t.substring(0, t.indexOf('x')));
		Out.setProperty("OUTPROP_VERT_ACTIVE", t.substring(t.indexOf('x') + 1, t.indexOf('@')));
	}

	private void setInputTiming(int i, int number) {
		String t = TIMINGS[number - 1];
		Inp.setProperty(i + ".INPPROP_NUMBER", String.valueOf(number));
		Inp.setProperty(i + ".INPPROP_SIGNAL_FORMAT", t);
		Inp.setProperty(i + ".INPPROP_HORIZ_ACTIVE", t.substring(0, t.indexOf('x')));
		Inp.setProperty(i + ".INPPROP_VERT_ACTIVE", t.substring(t.indexOf('x') + 1, t.indexOf('@')));
		Inp.setProperty(i + ".INPPROP_INTERLACE", "OFF");
	}


	//=============================================================================================
	// Serving

	public static ProcessorStandIn Start(String address, int httpPort, int productId, int ftpPort, File ftpDir) throws Exception {
		ProcessorStandIn p = new ProcessorStandIn(address, productId, ftpDir);
		p.Http = HttpServer.create(new InetSocketAddress(address, httpPort), 0);
		p.Http.createContext("/", p);
		p.Http.start();
		if (ftpPort != 0) {
			FtpServerFactory sf = new FtpServerFactory();
			ListenerFactory lf = new ListenerFactory();
			lf.setServerAddress(address);
			lf.setPort(ftpPort);
			sf.addListener("default", lf.createListener());
			UserManager um = new PropertiesUserManagerFactory().createUserManager();
			BaseUser user = new BaseUser();
			user.setName("FTP_USER");
			user.setPassword("FTP_PASSWORD");
			user.setHomeDirectory(ftpDir.getAbsolutePath());
			user.setAuthorities(Arrays.asList(new Authority[] { new WritePermission() }));
			um.save(user);
			sf.setUserManager(um);
			p.Ftp = sf.createServer();
			p.Ftp.start();
		}
		return p;
	}


	public void Stop() {
		Http.stop(0);
		if (Ftp != null) {
			Ftp.stop();
		}
	}


	public static void main(String[] args) throws Exception {
		String address = args.length > 0 ? args[0] : "127.0.0.2";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		int product = args.length > 2 ? Integer.parseInt(args[2]) : 7;
		int ftpPort = args.length > 3 ? Integer.parseInt(args[3]) : 21;
		File dir = Files.createTempDirectory("standin-ftp").toFile();
		Start(address, port, product, ftpPort, dir);
		System.out.println("Processor stand-in, product " + product + ", on http://" + address + ":" + port
			+ "/" + (ftpPort != 0 ? ", FTP port " + ftpPort + " in " + dir : ""));
	}


	public void handle(HttpExchange ex) {
		try {
			String cmd = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] reply = Execute(cmd).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, reply.length == 0 ? -1 : reply.length);
			OutputStream out = ex.getResponseBody();
			out.write(reply);
			out.close();
		} catch (Exception e) {
			ex.close();
		}
	}


	/** Runs the ';'-joined commands of one exchange and joins their replies with '\n'. */
	public synchronized String Execute(String text) {
		StringBuffer reply = new StringBuffer();
		StringTokenizer segs = new StringTokenizer(text, ";");
		while (segs.hasMoreTokens()) {
			String seg = segs.nextToken().trim();
			if (seg.length() == 0) {
				continue;
			}
			String r;
			try {
				r = run(seg);
			} catch (Exception e) {
				r = "Error: bad command " + seg;
			}
			if (!seg.startsWith("get")) {
				Changes.add(seg);
				System.out.println("[" + Address + "] " + seg + (r.length() > 0 ? "  -> " + r : ""));
			}
			if (r.length() > 0) {
				if (reply.length() > 0) {
					reply.append('\n');
				}
				reply.append(r);
			}
		}
		return reply.toString();
	}


	//=============================================================================================
	// Commands

	private String run(String cmd) throws Exception {
		StringTokenizer t = new StringTokenizer(cmd);
		String name = t.nextToken();
		String rest = cmd.substring(name.length()).trim();
		if (name.startsWith("get")) {
			return query(name, rest);
		}
		if (name.equals("SETTINGSEXPORT")) {
			return exportSettings();
		}
		if (name.equals("SETTINGSIMPORT")) {
			return importSettings();
		}
		if (name.equals("simset")) {
			String key = t.nextToken();
			if (key.equals("LAYOUTS")) {
				Layouts.clear();
			} else {
				Sys.setProperty(key, t.nextToken());
			}
			return "";
		}
		if (name.startsWith("in") && !name.equals("inpsave")) {
			return inputCommand(name, t);
		}
		if (name.startsWith("w") && !name.equals("wallcfg") || name.equals("fullscr") || name.equals("fldrev")
				|| name.equals("deint")) {
			int n = Integer.parseInt(t.nextToken());
			if (n < 1 || n > Windows) {
				return "Error: there is no window " + n;
			}
			return windowCommand(name, n, t, rest.indexOf(' ') < 0 ? "" : rest.substring(rest.indexOf(' ') + 1).trim());
		}
		if (name.startsWith("sd")) {
			return cycleCommand(name, t);
		}
		return systemCommand(name, t, rest);
	}


	private String query(String name, String arg) throws Exception {
		Properties p = new Properties();
		if (name.equals("getprod")) {
			p.setProperty("PRODUCT_ID", Product[0]);
			p.setProperty("PRODUCT_NAME", "Video wall processor, product " + Product[0]);
			p.setProperty("LOGO_FILE", "mw_logo");
			p.setProperty("TOTAL_WINDOWS", Product[1]);
			p.setProperty("TOTAL_PRESETS", Product[2]);
			p.setProperty("GRAPHIC_INPUTS", Product[3]);
			p.setProperty("FEATURES", Product[4]);
		} else if (name.equals("getwin")) {
			p = windowProperties();
		} else if (name.equals("getinp")) {
			p = Inp;
		} else if (name.equals("getout")) {
			p = Out;
		} else if (name.equals("getsys")) {
			p = Sys;
		} else if (name.equals("getpresets")) {
			for (int i = 1; i <= Integer.parseInt(Product[2]); i++) {
				if (Presets.getProperty(i + ".NAME") != null) {
					p.setProperty(String.valueOf(i), Presets.getProperty(i + ".NAME"));
				}
			}
		} else if (name.equals("getimages")) {
			for (int i = 1; Images.getProperty(arg + "." + i) != null; i++) {
				p.setProperty(String.valueOf(i), Images.getProperty(arg + "." + i));
			}
		} else if (name.equals("getlayouts")) {
			p = Layouts;
		} else if (name.equals("getsdlists")) {
			p = CycleLists;
		} else if (name.equals("gettime")) {
			p.setProperty("TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + TimeOffset)));
		} else if (name.equals("getvmap")) {
			p = VideoMap;
		} else if (name.equals("gettimings")) {
			for (int i = 0; i < TIMINGS.length; i++) {
				p.setProperty(String.valueOf(i + 1), TIMINGS[i]);
			}
		} else {
			return "Error: unknown query " + name;
		}
		StringWriter sw = new StringWriter();
		p.store(sw, null);
		return sw.toString().substring(sw.toString().indexOf('\n') + 1).trim();
	}


	/** Window properties with the source and format each window shows. */
	private Properties windowProperties() {
		Properties p = new Properties();
		p.putAll(Win);
		for (int n = 1; n <= Windows; n++) {
			int in = n;
			if (ProductID == 10) {
				in = xlsIndex(w(n, "SIGNAL_SOURCE_TYPE"), Integer.parseInt(w(n, "SIGNAL_SOURCE_NUM")));
			} else {
				p.setProperty(n + ".WINPROP_SIGNAL_SOURCE", Inp.getProperty(in + ".INPPROP_SOURCE_TYPE"));
			}
			p.setProperty(n + ".WINPROP_SIGNAL_FORMAT", Inp.getProperty(in + ".INPPROP_SIGNAL_FORMAT", ""));
		}
		return p;
	}


	static int xlsIndex(String type, int number) {
		for (int i = 0; i < XLS_TYPES.length; i++) {
			if (XLS_TYPES[i].equalsIgnoreCase(type)) {
				return i * 16 + number;
			}
		}
		return -1;
	}


	private static int indexOf(String[] list, String s) {
		for (int i = 0; i < list.length; i++) {
			if (list[i].equalsIgnoreCase(s)) {
				return i;
			}
		}
		return -1;
	}


	private static String onOff(String s) throws Exception {
		if (!s.equals("ON") && !s.equals("OFF")) {
			throw new Exception();
		}
		return s;
	}


	/** A colour given by name or as "r g b"; null when it is neither. */
	private static Color color(String s) {
		int i = indexOf(COLOR_NAMES, s.trim());
		if (i >= 0) {
			return COLORS[i];
		}
		try {
			StringTokenizer t = new StringTokenizer(s);
			return new Color(Integer.parseInt(t.nextToken()), Integer.parseInt(t.nextToken()), Integer.parseInt(t.nextToken()));
		} catch (Exception e) {
			return null;
		}
	}


	/**
	 * Input commands name their input by window (input) number, or on product 10 by "TYPE NUM".
	 */
	private String inputCommand(String name, StringTokenizer t) throws Exception {
		String first = t.nextToken();
		int in;
		if (Character.isDigit(first.charAt(0))) {
			in = Integer.parseInt(first);
		} else {
			in = xlsIndex(first, Integer.parseInt(t.nextToken()));
		}
		if (Inp.getProperty(in + ".INPPROP_SOURCE_TYPE") == null) {
			return "Error: there is no input " + first;
		}
		String v = t.nextToken();
		String[] keys = { "inbright", "BRIGHTNESS", "incontrast", "CONTRAST", "insat", "SATURATION", "inhue", "HUE",
			"insharp", "SHARPNESS", "inhpos", "H_POSITION", "invpos", "V_POSITION", "inhtotal", "H_TOTAL", "inphase", "PHASE" };
		for (int k = 0; k < keys.length; k += 2) {
			if (name.equals(keys[k])) {
				Inp.setProperty(in + ".INPPROP_" + keys[k + 1], String.valueOf(Integer.parseInt(v)));
				return "";
			}
		}
		if (name.equals("intiming")) {
			int n = Integer.parseInt(v);
			if (n < 1 || n > TIMINGS.length || !isGraphicInput(in)) {
				return "Error: timing " + n + " does not fit input " + first;
			}
			setInputTiming(in, n);
		} else if (name.equals("intadj")) {
			Inp.setProperty(in + ".INPPROP_INTERACTIVE", onOff(v));
		} else if (name.equals("insrctype")) {
			boolean graphicType = v.equals("RGB") || v.equals("DVI");
			if (ProductID == 10 || (!graphicType && !v.equals("VIDEO")) || graphicType != isGraphicInput(in)) {
				return "Error: input " + first + " can not take " + v;
			}
			Inp.setProperty(in + ".INPPROP_SOURCE_TYPE", v);
		} else {
			return "Error: unknown command " + name;
		}
		return "";
	}


	private boolean isGraphicInput(int in) {
		return ProductID == 10 ? in <= 3 * 16 : isGraphic(in);
	}


	private String windowCommand(String name, int n, StringTokenizer t, String args) throws Exception {
		if (name.equals("wdr")) {
			int x = Integer.parseInt(t.nextToken()), y = Integer.parseInt(t.nextToken());
			int wd = Integer.parseInt(t.nextToken()), ht = Integer.parseInt(t.nextToken());
			if (wd <= 0 || ht <= 0) {
				return "Error: window size " + wd + " x " + ht + " is not valid";
			}
			setRect(n, x, y, wd, ht);
		} else if (name.equals("winen")) {
			w(n, "ENABLE", onOff(t.nextToken()));
		} else if (name.equals("winpri")) {
			setPriority(n, Integer.parseInt(t.nextToken()));
		} else if (name.equals("wfreeze")) {
			w(n, "FREEZE", onOff(t.nextToken()));
		} else if (name.equals("wident")) {
			w(n, "IDENTIFY_COUNT", String.valueOf(Integer.parseInt(w(n, "IDENTIFY_COUNT")) + 1));
		} else if (name.equals("wzoom")) {
			int z = Integer.parseInt(t.nextToken());
			if (z < 100 || z > 400) {
				return "Error: zoom " + z + " is out of range";
			}
			w(n, "ZOOM", String.valueOf(z));
		} else if (name.equals("wpan")) {
			w(n, "PAN_X", String.valueOf(Integer.parseInt(t.nextToken())));
			w(n, "PAN_Y", String.valueOf(Integer.parseInt(t.nextToken())));
		} else if (name.equals("wborder")) {
			w(n, "BORDER_ENABLE", onOff(t.nextToken()));
		} else if (name.equals("wbordw")) {
			w(n, "BORDER_WIDTH", String.valueOf(Integer.parseInt(t.nextToken())));
		} else if (name.equals("wbordc") || name.equals("wcolor")) {
			if (indexOf(COLOR_NAMES, args) < 0) {
				return "Error: unknown colour " + args;
			}
			w(n, name.equals("wcolor") ? "COLOR" : "BORDER_COLOR", COLOR_NAMES[indexOf(COLOR_NAMES, args)]);
		} else if (name.equals("wlabel")) {
			w(n, "LABEL_ENABLE", onOff(t.nextToken()));
		} else if (name.equals("wlabelt")) {
			w(n, "LABEL_TEXT", args);
		} else if (name.equals("winsrc")) {
			String type = t.nextToken().toUpperCase();
			int num = Integer.parseInt(t.nextToken());
			if (ProductID != 10 || Inp.getProperty(xlsIndex(type, num) + ".INPPROP_SOURCE_TYPE") == null) {
				return "Error: there is no source " + type + " " + num;
			}
			w(n, "SIGNAL_SOURCE_TYPE", type);
			w(n, "SIGNAL_SOURCE_NUM", String.valueOf(num));
		} else if (name.equals("fldrev")) {
			w(n, "FIELD_REVERSAL", onOff(t.nextToken()));
		} else if (name.equals("deint")) {
			String mode = t.nextToken();
			if (!mode.equals("MOTION") && !mode.equals("STATIC")) {
				return "Error: unknown deinterlace mode " + mode;
			}
			w(n, "DEINTERLACE_TYPE", mode);
		} else if (name.equals("fullscr")) {
			return fullScreen(n, args);
		} else {
			return "Error: unknown command " + name;
		}
		return "";
	}


	/** Window n takes priority pri and the windows from pri up to its old place move back by one. */
	private void setPriority(int n, int pri) {
		int old = Integer.parseInt(w(n, "PRIORITY"));
		for (int i = 1; i <= Windows; i++) {
			int p = Integer.parseInt(w(i, "PRIORITY"));
			if (i != n && p >= pri && p < old) {
				w(i, "PRIORITY", String.valueOf(p + 1));
			}
		}
		w(n, "PRIORITY", String.valueOf(pri));
	}


	/** target "" fills the wall, "k" display k (row by row from the top left). */
	private String fullScreen(int n, String target) {
		if (!w(n, "ENABLE").equals("ON")) {
			return "Error: window " + n + " is turned off";
		}
		int cols = Integer.parseInt(Sys.getProperty("WALL_HORIZ_DISPLAY"));
		int rows = Integer.parseInt(Sys.getProperty("WALL_VERT_DISPLAY"));
		if (target.length() == 0) {
			setRect(n, 0, 0, wallWidth(), wallHeight());
		} else {
			int k;
			try {
				k = Integer.parseInt(target);
			} catch (NumberFormatException e) {
				k = 0;
			}
			if (k < 1 || k > rows * cols) {
				return "Error: there is no display " + target;
			}
			setRect(n, ((k - 1) % cols) * displayWidth(), ((k - 1) / cols) * displayHeight(), displayWidth(), displayHeight());
		}
		setPriority(n, 1);
		return "";
	}


	private String cycleCommand(String name, StringTokenizer t) throws Exception {
		if (name.equals("sddwell")) {
			int s = Integer.parseInt(t.nextToken());
			if (s < 1) {
				return "Error: dwell time " + s + " is too short";
			}
			Sys.setProperty("CONFIG_S_CYCLE_DWELL_TIME", String.valueOf(s));
			return "";
		}
		int first = Integer.parseInt(t.nextToken());
		if (name.equals("sdlist") || name.equals("sdline")) {
			if (first < 1 || first > 4) {
				return "Error: there is no cycle list " + first;
			}
			if (name.equals("sdlist")) {
				for (int i = 1; i <= 16; i++) {
					CycleLists.remove(first + "." + i);
				}
				return "";
			}
			int line = Integer.parseInt(t.nextToken());
			String src = t.nextToken("").trim().replaceFirst("^SVID ", "SVIDEO ").replaceFirst("^CMPN ", "COMPONENT ")
				.replaceFirst("^COMP ", "COMPOSITE ");
			StringTokenizer st = new StringTokenizer(src);
			if (line < 1 || line > 16 || Inp.getProperty(xlsIndex(st.nextToken(), Integer.parseInt(st.nextToken())) + ".INPPROP_SOURCE_TYPE") == null) {
				return "Error: line " + line + " " + src + " is not valid";
			}
			CycleLists.setProperty(first + "." + line, src);
			return "";
		}
		int n = first;
		if (n < 1 || n > Windows) {
			return "Error: there is no window " + n;
		}
		if (name.equals("sdassign")) {
			String l = t.nextToken();
			w(n, "S_CYCLE_WIN_ASSIGN", l.equals("NONE") ? "0" : String.valueOf(Integer.parseInt(l)));
			return "";
		}
		if (w(n, "S_CYCLE_WIN_ASSIGN").equals("0")) {
			return "Error: no cycle list is assigned to window " + n;
		}
		String[] states = { "sdstart", "START", "sdstop", "STOP", "sdpause", "PAUSE", "sdresume", "RESUME", "sdfreeze", "FREEZE" };
		int i = indexOf(states, name);
		if (i < 0) {
			return "Error: unknown command " + name;
		}
		w(n, "S_CYCLE_COMMAND", states[i + 1]);
		w(n, "FREEZE", name.equals("sdfreeze") ? "ON" : "OFF");
		return "";
	}


	private String systemCommand(String name, StringTokenizer t, String args) throws Exception {
		if (name.equals("prssave") || name.equals("prsrecall") || name.equals("prsname")) {
			return presetCommand(name, Integer.parseInt(t.nextToken()), t);
		}
		if (name.equals("layout") || name.equals("quadview")) {
			String entries = name.equals("quadview") ? Layouts.getProperty("3") : Layouts.getProperty(t.nextToken());
			if (entries == null) {
				return "Error: there is no such layout";
			}
			StringTokenizer e = new StringTokenizer(entries, ";");
			if (t.countTokens() != e.countTokens()) {
				return "Error: the layout needs " + e.countTokens() + " windows";
			}
			while (t.hasMoreTokens()) {
				int n = Integer.parseInt(t.nextToken());
				StringTokenizer f = new StringTokenizer(e.nextToken());
				setRect(n, (int) (wallWidth() * Double.parseDouble(f.nextToken())), (int) (wallHeight() * Double.parseDouble(f.nextToken())),
					(int) (wallWidth() * Double.parseDouble(f.nextToken())), (int) (wallHeight() * Double.parseDouble(f.nextToken())));
				w(n, "ENABLE", "ON");
			}
			return "";
		}
		if (name.equals("wallcfg")) {
			String cfg = t.nextToken() + t.nextToken();
			if ((" " + Product[5] + " ").indexOf(" " + cfg + " ") < 0) {
				return "Error: wall configuration " + cfg.charAt(0) + " x " + cfg.charAt(1) + " is not supported";
			}
			Sys.setProperty("SYSTEM_PENDING_WALL", cfg);
			return "";
		}
		if (name.equals("sysrst") || name.equals("inpsave")) {
			if (name.equals("sysrst")) {
				restart();
			} else {
				Sys.setProperty("SYSTEM_SAVED", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			}
			return "";
		}
		if (name.equals("mullion")) {
			Sys.setProperty("WALL_MULLION_WIDTH", String.valueOf(Integer.parseInt(t.nextToken())));
			Sys.setProperty("WALL_MULLION_HEIGHT", String.valueOf(Integer.parseInt(t.nextToken())));
		} else if (name.equals("systime")) {
			TimeOffset = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(args).getTime() - System.currentTimeMillis();
		} else if (name.equals("clkcolor")) {
			Color c = color(args);
			if (c == null) {
				return "Error: unknown colour " + args;
			}
			setRGB(Sys, "CONFIG_CLOCK_", c, 1);
		} else if (name.equals("clkfmt")) {
			Sys.setProperty("CONFIG_CLOCK_FORMAT", args.equals("12") ? "12" : "24");
		} else if (name.equals("clksize")) {
			if (!args.equalsIgnoreCase("Normal") && !args.equalsIgnoreCase("Large")) {
				return "Error: unknown clock size " + args;
			}
			Sys.setProperty("CONFIG_CLOCK_SIZE", args);
		} else if (name.equals("netcfg")) {
			String[] v = new String[4];
			for (int i = 0; i < 4; i++) {
				v[i] = t.nextToken();
				if (i > 0 && !isIPv4(v[i])) {
					return "Error: " + v[i] + " is not a valid address";
				}
			}
			Sys.setProperty("CONFIG_HOST_NAME", v[0]);
			Sys.setProperty("CONFIG_IP_ADDRESS", v[1]);
			Sys.setProperty("CONFIG_SUBNET_MASK", v[2]);
			Sys.setProperty("CONFIG_GATEWAY", v[3]);
		} else if (name.equals("baud")) {
			if (indexOf(BAUD_RATES, args) < 0) {
				return "Error: baud rate " + args + " is not supported";
			}
			Sys.setProperty("CONFIG_BAUD_RATE", args);
		} else if (name.equals("echo")) {
			Sys.setProperty("CONFIG_ECHO", onOff(args));
		} else if (name.equals("vinadd") || name.equals("vinrem")) {
			return videoMapCommand(name, t);
		} else {
			return outputCommand(name, t, args);
		}
		return "";
	}


	private String outputCommand(String name, StringTokenizer t, String args) throws Exception {
		if (name.equals("overlap")) {
			Out.setProperty("OUTPROP_HORIZ_OVERLAP", String.valueOf(Integer.parseInt(args)));
		} else if (name.equals("bgcolor")) {
			Color c = color(args);
			if (c == null) {
				return "Error: unknown colour " + args;
			}
			setRGB(Out, "OUTPROP_BACKGROUND_", c, colorScale());
			Out.setProperty("OUTPROP_BACKGROUND_PATTERN", "COLOR");
			Out.setProperty("OUTPROP_TEST_PATTERN", "OFF");
		} else if (name.equals("testptn")) {
			String[] patterns = ProductID == 10 ? XLS_TEST_PATTERNS : TEST_PATTERNS;
			int i = indexOf(patterns, args);
			if (i < 0) {
				return "Error: unknown test pattern " + args;
			}
			Out.setProperty("OUTPROP_TEST_PATTERN", patterns[i]);
			if (i > 0) {
				Out.setProperty("OUTPROP_BACKGROUND_PATTERN", "TESTPATTERN");
			} else if (Out.getProperty("OUTPROP_BACKGROUND_PATTERN").equals("TESTPATTERN")) {
				Out.setProperty("OUTPROP_BACKGROUND_PATTERN", "COLOR");
			}
		} else if (name.equals("outtiming")) {
			int n = Integer.parseInt(args);
			if (n < 1 || n > TIMINGS.length) {
				return "Error: there is no timing " + n;
			}
			setTiming(n);
		} else if (name.equals("outsync")) {
			Out.setProperty("OUTPROP_HSYNC_POLARITY", t.nextToken().equals("-") ? "-" : "+");
			Out.setProperty("OUTPROP_VSYNC_POLARITY", t.nextToken().equals("-") ? "-" : "+");
		} else if (name.equals("outtype")) {
			if (!args.equals("DVI") && !args.equals("ANALOG")) {
				return "Error: unknown output type " + args;
			}
			Out.setProperty("OUTPROP_TYPE", args);
		} else if (name.equals("outfmt")) {
			if (!args.equals("RGB") && !args.equals("YPBPR")) {
				return "Error: unknown analog format " + args;
			}
			Out.setProperty("OUTPROP_ANALOG_FORMAT", args);
		} else if (name.endsWith("img") || name.endsWith("imgadd") || name.endsWith("imgdel")) {
			return imageCommand(name, args);
		} else if (name.equals("fgen")) {
			if (indexOf(FG_TYPES, args) >= 0 && args.equals(args.toUpperCase())) {
				Out.setProperty("OUTPROP_FOREGROUND_ENABLE", args);
			} else if (indexOf(SHAPES, args) >= 0) {
				Out.setProperty("OUTPROP_CURSOR_SHAPE", args);
			} else {
				return "Error: unknown foreground " + args;
			}
		} else if (name.equals("fgpos") || name.equals("cursorpos")) {
			String key = name.equals("fgpos") ? "OUTPROP_FOREGROUND_" : "OUTPROP_CURSOR_POS_";
			Out.setProperty(key + "X", String.valueOf(Integer.parseInt(t.nextToken())));
			Out.setProperty(key + "Y", String.valueOf(Integer.parseInt(t.nextToken())));
		} else if (name.equals("cursoren")) {
			Out.setProperty("OUTPROP_CURSOR_ENABLE", onOff(args));
		} else if (name.equals("cursorshape")) {
			if (indexOf(XLS_SHAPES, args) < 0) {
				return "Error: unknown cursor shape " + args;
			}
			Out.setProperty("OUTPROP_CURSOR_SHAPE", args);
		} else {
			return "Error: unknown command " + name;
		}
		return "";
	}


	/** Image lists: bgimg/fgimg show one, ...add takes an uploaded file in, ...del removes one. */
	private String imageCommand(String name, String img) {
		String list = name.startsWith("bg") ? "BG" : "FG";
		int at = 0, count = 0;
		while (Images.getProperty(list + "." + (count + 1)) != null) {
			count++;
			if (Images.getProperty(list + "." + count).equals(img)) {
				at = count;
			}
		}
		if (name.endsWith("add")) {
			if (!new File(FtpDir, img).isFile()) {
				return "Error: no uploaded file " + img;
			}
			if (at == 0) {
				Images.setProperty(list + "." + (count + 1), img);
			}
			return "";
		}
		if (at == 0) {
			return "Error: there is no image " + img;
		}
		if (name.endsWith("del")) {
			for (int i = at; i < count; i++) {
				Images.setProperty(list + "." + i, Images.getProperty(list + "." + (i + 1)));
			}
			Images.remove(list + "." + count);
		} else if (list.equals("BG")) {
			Out.setProperty("OUTPROP_BACKGROUND_PATTERN", "IMAGE");
			Out.setProperty("OUTPROP_BACKGROUND_IMAGE", img);
			Out.setProperty("OUTPROP_TEST_PATTERN", "OFF");
		} else {
			Out.setProperty("OUTPROP_FOREGROUND_IMAGE", img);
		}
		return "";
	}


	/**
	 * A composite source takes one connector, S-video two and component three: "vinadd TYPE src
	 * slot" puts one on the connectors from a 1-based slot on, "vinrem TYPE ALL" clears every slot
	 * of that type.
	 */
	private String videoMapCommand(String name, StringTokenizer t) {
		int group = indexOf(XLS_TYPES, t.nextToken()) - 2;
		if (ProductID != 10 || group < 1) {
			return "Error: no such video input type";
		}
		if (name.equals("vinrem")) {
			for (int s = 1; s <= 16; s++) {
				if (VideoMap.getProperty(String.valueOf(s)).startsWith(group + " ")) {
					VideoMap.setProperty(String.valueOf(s), "0 0");
				}
			}
			return "";
		}
		int src = Integer.parseInt(t.nextToken()), slot = Integer.parseInt(t.nextToken());
		if (slot < 1 || slot + group - 1 > 16) {
			return "Error: slot " + slot + " is not valid";
		}
		for (int i = 0; i < group; i++) {
			VideoMap.setProperty(String.valueOf(slot + i), group + " " + src);
		}
		updateVideoInputs();
		return "";
	}


	private String presetCommand(String name, int n, StringTokenizer t) {
		if (n < 1 || n > Integer.parseInt(Product[2])) {
			return "Error: there is no preset " + n;
		}
		if (name.equals("prsname")) {
			String s = t.hasMoreTokens() ? t.nextToken("").trim() : "";
			Presets.setProperty(n + ".NAME", s.equals("\"\"") ? "" : s);
		} else if (name.equals("prssave")) {
			StringBuffer s = new StringBuffer();
			for (int i = 1; i <= Windows; i++) {
				s.append(w(i, "DESTINATION_X")).append(' ').append(w(i, "DESTINATION_Y")).append(' ')
					.append(w(i, "DESTINATION_WIDTH")).append(' ').append(w(i, "DESTINATION_HEIGHT")).append(' ')
					.append(w(i, "ENABLE")).append(' ').append(w(i, "PRIORITY")).append(';');
			}
			Presets.setProperty(n + ".STATE", s.toString());
			if (Presets.getProperty(n + ".NAME") == null) {
				Presets.setProperty(n + ".NAME", "");
			}
		} else {
			if (Presets.getProperty(n + ".STATE") == null) {
				return "Error: preset " + n + " is empty";
			}
			StringTokenizer wins = new StringTokenizer(Presets.getProperty(n + ".STATE"), ";");
			for (int i = 1; i <= Windows; i++) {
				StringTokenizer v = new StringTokenizer(wins.nextToken());
				setRect(i, Integer.parseInt(v.nextToken()), Integer.parseInt(v.nextToken()),
					Integer.parseInt(v.nextToken()), Integer.parseInt(v.nextToken()));
				w(i, "ENABLE", v.nextToken());
				w(i, "PRIORITY", v.nextToken());
			}
		}
		return "";
	}


	private static boolean isIPv4(String s) {
		String[] p = s.split("\\.", -1);
		if (p.length != 4) {
			return false;
		}
		for (int i = 0; i < 4; i++) {
			if (!p[i].matches("\\d{1,3}") || Integer.parseInt(p[i]) > 255) {
				return false;
			}
		}
		return true;
	}


	/** A restart applies a pending wall configuration and clears what does not outlive power. */
	private void restart() {
		String wall = (String) Sys.remove("SYSTEM_PENDING_WALL");
		if (wall != null) {
			Sys.setProperty("WALL_VERT_DISPLAY", wall.substring(0, 1));
			Sys.setProperty("WALL_HORIZ_DISPLAY", wall.substring(1));
		}
		for (int n = 1; n <= Windows; n++) {
			w(n, "FREEZE", "OFF");
			w(n, "S_CYCLE_COMMAND", "STOP");
		}
		Sys.setProperty("SYSTEM_BOOT_COUNT", String.valueOf(Integer.parseInt(Sys.getProperty("SYSTEM_BOOT_COUNT")) + 1));
	}


	//=============================================================================================
	// Settings export and import, through export.txt in the FTP folder

	private Properties[] groups() {
		return new Properties[] { Win, Inp, Out, Sys, Presets, Layouts, Images, CycleLists, VideoMap };
	}


	private String exportSettings() throws Exception {
		Properties all = new Properties();
		all.setProperty("EXPORT_PRODUCT_ID", Product[0]);
		Properties[] g = groups();
		for (int i = 0; i < g.length; i++) {
			for (Iterator it = g[i].keySet().iterator(); it.hasNext();) {
				String k = (String) it.next();
				if (g[i] != Sys || indexOf(UNIT_KEYS, k) < 0) {
					all.setProperty(i + ":" + k, g[i].getProperty(k));
				}
			}
		}
		FileOutputStream out = new FileOutputStream(new File(FtpDir, "export.txt"));
		all.store(out, "Processor settings");
		out.close();
		return "";
	}


	private String importSettings() throws Exception {
		File f = new File(FtpDir, "export.txt");
		if (!f.isFile()) {
			return "Error: there is no export.txt to import";
		}
		Properties all = new Properties();
		FileInputStream in = new FileInputStream(f);
		all.load(in);
		in.close();
		if (!Product[0].equals(all.getProperty("EXPORT_PRODUCT_ID"))) {
			return "Error: the settings are for another product";
		}
		Properties[] g = groups();
		for (int i = 0; i < g.length; i++) {
			ArrayList keep = new ArrayList();
			for (Iterator it = g[i].keySet().iterator(); it.hasNext();) {
				String k = (String) it.next();
				if (g[i] == Sys && indexOf(UNIT_KEYS, k) >= 0) {
					keep.add(k);
				}
			}
			for (Iterator it = new ArrayList(g[i].keySet()).iterator(); it.hasNext();) {
				Object k = it.next();
				if (!keep.contains(k)) {
					g[i].remove(k);
				}
			}
		}
		for (Iterator it = all.keySet().iterator(); it.hasNext();) {
			String k = (String) it.next();
			if (k.indexOf(':') > 0) {
				g[Integer.parseInt(k.substring(0, k.indexOf(':')))].setProperty(k.substring(k.indexOf(':') + 1), all.getProperty(k));
			}
		}
		return "";
	}
}
