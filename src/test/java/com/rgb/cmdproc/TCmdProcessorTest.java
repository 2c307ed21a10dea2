package com.rgb.cmdproc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ProcessorStandIn;

class TCmdProcessorTest {

	static ProcessorStandIn standIn;
	static File ftpDir;

	@BeforeAll
	static void start() throws Exception {
		ftpDir = Files.createTempDirectory("ftp").toFile();
		standIn = ProcessorStandIn.Start("127.0.0.2", 80, 7, 21, ftpDir);
	}

	@AfterAll
	static void stop() {
		standIn.Stop();
	}

	@Test
	void commandsAndJoinedCommandsReachTheProcessor() {
		TCmdProcessor p = new TCmdProcessor("http://127.0.0.2/", 100);
		assertEquals("", p.DirectCmdExecute("wdr 2 10 20 640 480;;fgpos 5 6"));
		assertTrue(p.IsConnected());
		String win = p.DirectCmdExecute("getwin");
		assertTrue(win.contains("2.WINPROP_DESTINATION_WIDTH=640"));
		assertTrue(p.DirectCmdExecute("getout").contains("OUTPROP_FOREGROUND_Y=6"));
		assertTrue(p.DirectCmdExecute("wdr 2 0 0 0 10").startsWith("Error"));
	}

	@Test
	void queuedCommandsGoOutTogether() {
		TCmdProcessor p = new TCmdProcessor("http://127.0.0.2/", 100);
		p.AddTCommand(1, 1601, "3");
		p.AddTCommand(1, 803, "4 OFF");
		assertEquals("", p.CmdExecute());
		assertTrue(p.DirectCmdExecute("getwin").contains("4.WINPROP_ENABLE=OFF"));
	}

	@Test
	void aSilentProcessorEndsAtTheTimeout() throws Exception {
		ServerSocket silent = new ServerSocket();
		silent.bind(new InetSocketAddress("127.0.0.3", 80));
		TCmdProcessor p = new TCmdProcessor("http://127.0.0.3/", 100);
		p.SetFailedConnectStatusMessageEnabled(false);
		p.SetTimeouts(500, 500);
		long t = System.currentTimeMillis();
		assertNull(p.DirectCmdExecute("getprod"));
		assertTrue(System.currentTimeMillis() - t < 3000);
		assertFalse(p.IsConnected());
		silent.close();
	}

	@Test
	void addressesAreNormalizedOrRefused() {
		assertEquals("10.0.0.5", TCmdProcessor.IPAddressParser(" 10.0.00.5"));
		assertNull(TCmdProcessor.IPAddressParser("10.0.0"));
		assertNull(TCmdProcessor.IPAddressParser("10.0.0.256"));
		assertNull(TCmdProcessor.IPAddressParser("10..0.1"));
		assertNull(TCmdProcessor.IPAddressParser("a.b.c.d"));
		assertNull(TCmdProcessor.IPAddressParser(null));
	}

	@Test
	void exportedSettingsTravelByFtp() throws Exception {
		new TCmdProcessor("http://127.0.0.2/", 100).DirectCmdExecute("SETTINGSEXPORT ALL");
		File local = File.createTempFile("export", ".txt");
		WCPFTPClient ftp = new WCPFTPClient(null);
		assertTrue(ftp.connect("127.0.0.2", "FTP_USER", "FTP_PASSWORD"));
		assertEquals(WCPFTPClient.TRANSFER_DONE, ftp.GetRemoteFile("export.txt", local.getPath()));
		assertTrue(new String(Files.readAllBytes(local.toPath())).contains("EXPORT_PRODUCT_ID=7"));
		assertEquals(WCPFTPClient.TRANSFER_DONE, ftp.SetRemoteFile(local.getPath(), "copy.txt"));
		assertEquals(WCPFTPClient.TRANSFER_FAILED, ftp.GetRemoteFile("missing.txt", local.getPath()));
		ftp.disconnect();
		assertTrue(new File(ftpDir, "copy.txt").length() > 0);

		assertFalse(ftp.connect("127.0.0.9", "FTP_USER", "FTP_PASSWORD"));
		assertTrue(ftp.GetLastError().contains("127.0.0.9"));
		assertFalse(ftp.connect("127.0.0.2", "FTP_USER", "wrong"));
		assertTrue(ftp.GetLastError().startsWith("login refused"));
	}
}
