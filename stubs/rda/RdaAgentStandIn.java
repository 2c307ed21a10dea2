/*
 * STAND-IN for the remote desktop agent (RDA), the program that runs on a computer whose video
 * feeds a graphic window of the wall; it is not rebuilt here. It answers what the control panel's
 * RemoteDesktopHandler sends, so that "Validate Connection", the virtual desktop manager and the
 * mouse pad's remote mode run against something real.
 *
 * Protocol: each command is an HTTP POST to /goform/RDAGoForm/RDAGoForm (any path is served)
 * whose body is the command text; the reply body is the reply text, "Error ..." on a failure.
 * - RDAGetInfo: properties text RDA_VERSION, RDA_CONNECTION_ACCEPTED (YES/NO for the caller's
 *   address), RDA_COMPUTER_NAME, RDA_PBE (ON with a password), RDA_HOST_OS (WINDOWS/LINUX),
 *   RDA_DESKTOP_MONITORS, RDA_DESKTOP_RESOLUTION and RDA_PRIMARY_RESOLUTION ("w h", from the
 *   screens of this machine; without a display, --monitors N monitors of 1024 x 768 in a row).
 * - RDAMouseMove x y, RDAMouseDown b x y, RDAMouseUp b x y (x, y 0..65535 over the whole desktop,
 *   b the button 1..3), RDAKeyDown k s, RDAKeyUp k s (k the Windows virtual key code, s the scan
 *   code + 128): applied to this machine's display with java.awt.Robot when it has one; reply "".
 * With a password every command but an RDAGetInfo must come encrypted: "RDAENC " + Base64(16 byte
 * IV + AES/CBC/PKCS5Padding cipher text), the AES-128 key from PBKDF2WithHmacSHA256 over the
 * password with salt "wallview-rda-pbe" and 10000 iterations. One that does not decrypt gets
 * "Error ...". A caller whose address is not accepted gets only RDAGetInfo answered.
 * Each decoded command is logged to stdout and kept in Commands (the last 100).
 *
 * Usage: RdaAgentStandIn [address [port]] [--password P] [--deny | --allow A,B] [--os WINDOWS|LINUX]
 * [--monitors N] (defaults 127.0.0.5 80, no password, every caller accepted, the OS from os.name,
 * one monitor).
 */
package rda;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class RdaAgentStandIn implements HttpHandler {

	static final String PREFIX = "RDAENC ";
	/** Windows key codes that the panel sends in place of Java's, and the Java codes back. */
	private static final int[] WIN_KEYS = { 189, 187, 13, 219, 221, 220, 186, 188, 190, 191, 45, 46 };
	private static final int[] JAVA_KEYS = { KeyEvent.VK_MINUS, KeyEvent.VK_EQUALS, KeyEvent.VK_ENTER,
		KeyEvent.VK_OPEN_BRACKET, KeyEvent.VK_CLOSE_BRACKET, KeyEvent.VK_BACK_SLASH, KeyEvent.VK_SEMICOLON,
		KeyEvent.VK_COMMA, KeyEvent.VK_PERIOD, KeyEvent.VK_SLASH, KeyEvent.VK_INSERT, KeyEvent.VK_DELETE };

	/** The last decoded commands, oldest first. */
	public final List<String> Commands = Collections.synchronizedList(new ArrayList<String>());
	final String Os;
	final List<String> Allowed;
	final String ComputerName;
	/** Monitors reported without a display. */
	int Monitors = 1;
	private SecretKeySpec Key;
	private Robot Robot;
	private HttpServer Http;


	RdaAgentStandIn(String password, String allowedCallers, String os) throws Exception {
		if (password != null) {
			SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
			Key = new SecretKeySpec(f.generateSecret(new PBEKeySpec(password.toCharArray(),
				"wallview-rda-pbe".getBytes(StandardCharsets.US_ASCII), 10000, 128)).getEncoded(), "AES");
		}
		Allowed = allowedCallers == null ? null : Arrays.asList(allowedCallers.split(","));
		Os = os != null ? os : System.getProperty("os.name").toLowerCase().startsWith("win") ? "WINDOWS" : "LINUX";
		String name;
		try {
			name = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			name = "localhost";
		}
		ComputerName = name;
		if (!GraphicsEnvironment.isHeadless()) {
			Robot = new Robot();
		}
	}


	/** allowedCallers: null accepts every caller, else the accepted addresses, comma separated. */
	public static RdaAgentStandIn Start(String address, int port, String password, String allowedCallers, String os) throws Exception {
		RdaAgentStandIn a = new RdaAgentStandIn(password, allowedCallers, os);
		a.Http = HttpServer.create(new InetSocketAddress(address, port), 0);
		a.Http.createContext("/", a);
		a.Http.start();
		return a;
	}


	public void Stop() {
		Http.stop(0);
	}


	public static void main(String[] args) throws Exception {
		String address = "127.0.0.5", password = null, allowed = null, os = null;
		int port = 80, pos = 0, monitors = 1;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--password")) {
				password = args[++i];
			} else if (args[i].equals("--deny")) {
				allowed = "";
			} else if (args[i].equals("--allow")) {
				allowed = args[++i];
			} else if (args[i].equals("--os")) {
				os = args[++i];
			} else if (args[i].equals("--monitors")) {
				monitors = Integer.parseInt(args[++i]);
			} else if (pos++ == 0) {
				address = args[i];
			} else {
				port = Integer.parseInt(args[i]);
			}
		}
		RdaAgentStandIn a = Start(address, port, password, allowed, os);
		a.Monitors = monitors;
		System.out.println("Remote desktop agent stand-in (" + a.Os + (password != null ? ", password set" : "")
			+ ") on http://" + address + ":" + port + "/goform/RDAGoForm/RDAGoForm");
	}


	public void handle(HttpExchange ex) {
		try {
			String cmd = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] reply = Execute(ex.getRemoteAddress().getAddress().getHostAddress(), cmd).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, reply.length == 0 ? -1 : reply.length);
			OutputStream out = ex.getResponseBody();
			out.write(reply);
			out.close();
		} catch (Exception e) {
			ex.close();
		}
	}


	/** The reply to command text from the caller's address. */
	synchronized String Execute(String caller, String text) {
		String cmd = text.trim();
		if (cmd.startsWith(PREFIX)) {
			try {
				byte[] all = Base64.getDecoder().decode(cmd.substring(PREFIX.length()).trim());
				Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
				c.init(Cipher.DECRYPT_MODE, Key, new IvParameterSpec(all, 0, 16));
				cmd = new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
			} catch (Exception e) {
				// also without a password (Key null)
				return refuse(caller, "Error: the command can not be decrypted");
			}
		} else if (Key != null && !cmd.equals("RDAGetInfo")) {
			return refuse(caller, "Error: commands must be encrypted");
		}
		System.out.println("RDA " + caller + ": " + cmd);
		Commands.add(cmd);
		if (Commands.size() > 100) {
			Commands.remove(0);
		}
		boolean accepted = Allowed == null || Allowed.contains(caller);
		String[] a = cmd.split("\\s+");
		try {
			if (a[0].equals("RDAGetInfo")) {
				return info(accepted);
			} else if (!accepted) {
				return "Error: connection refused";
			} else if (a[0].equals("RDAMouseMove")) {
				move(a[1], a[2]);
			} else if (a[0].equals("RDAMouseDown") || a[0].equals("RDAMouseUp")) {
				move(a[2], a[3]);
				int mask = InputEvent.getMaskForButton(Integer.parseInt(a[1]));
				if (Robot != null && a[0].equals("RDAMouseDown")) {
					Robot.mousePress(mask);
				} else if (Robot != null) {
					Robot.mouseRelease(mask);
				}
			} else if (a[0].equals("RDAKeyDown") || a[0].equals("RDAKeyUp")) {
				int key = Integer.parseInt(a[1]);
				for (int i = 0; i < WIN_KEYS.length; i++) {
					if (WIN_KEYS[i] == key) {
						key = JAVA_KEYS[i];
					}
				}
				if (Robot != null && a[0].equals("RDAKeyDown")) {
					Robot.keyPress(key);
				} else if (Robot != null) {
					Robot.keyRelease(key);
				}
			} else {
				return "Error: unknown command " + a[0];
			}
		} catch (Exception e) {
			return "Error: " + e;
		}
		return "";
	}


	private String refuse(String caller, String reply) {
		System.out.println("RDA " + caller + ": refused, " + reply);
		return reply;
	}


	private String info(boolean accepted) {
		int monitors = Monitors;
		Rectangle primary = new Rectangle(1024, 768);
		if (!GraphicsEnvironment.isHeadless()) {
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			monitors = ge.getScreenDevices().length;
			primary = ge.getDefaultScreenDevice().getDefaultConfiguration().getBounds();
		}
		return "RDA_VERSION=RDA stand-in 1.0\nRDA_CONNECTION_ACCEPTED=" + (accepted ? "YES" : "NO")
			+ "\nRDA_COMPUTER_NAME=" + ComputerName + "\nRDA_PBE=" + (Key != null ? "ON" : "OFF")
			+ "\nRDA_HOST_OS=" + Os + "\nRDA_DESKTOP_MONITORS=" + monitors
			+ "\nRDA_DESKTOP_RESOLUTION=" + desktop().width + " " + desktop().height
			+ "\nRDA_PRIMARY_RESOLUTION=" + primary.width + " " + primary.height + "\n";
	}


	/** The bounds of all this machine's screens together, or Monitors of 1024 x 768 without a display. */
	private Rectangle desktop() {
		if (GraphicsEnvironment.isHeadless()) {
			return new Rectangle(1024 * Monitors, 768);
		}
		GraphicsDevice[] screens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		Rectangle d = screens[0].getDefaultConfiguration().getBounds();
		for (int i = 1; i < screens.length; i++) {
			d.add(screens[i].getDefaultConfiguration().getBounds());
		}
		return d;
	}


	/** Moves the pointer to x, y given in 0..65535 over the whole desktop. */
	private void move(String x, String y) {
		int px = Integer.parseInt(x), py = Integer.parseInt(y);
		if (Robot != null) {
			Rectangle d = desktop();
			Robot.mouseMove(d.x + (int) ((long) px * (d.width - 1) / 65535), d.y + (int) ((long) py * (d.height - 1) / 65535));
		}
	}
}
