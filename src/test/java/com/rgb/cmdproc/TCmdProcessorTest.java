package com.rgb.cmdproc;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ProcessorStandIn;

class TCmdProcessorTest {

	static ProcessorStandIn standIn;

	@BeforeAll
	static void start() throws Exception {
		standIn = ProcessorStandIn.Start("127.0.0.2", 80, 7, 0, null);
	}

	@AfterAll
	static void stop() {
		standIn.Stop();
	}

	@Test
	void commandsAndJoinedCommandsReachTheProcessor() {
		TCmdProcessor p = new TCmdProcessor("http://127.0.0.2/", 100);
		// ";;" joins two commands into one request, and the test expects an empty result when both
		// succeed.
		assertEquals("", p.DirectCmdExecute("wdr 2 10 20 640 480;;fgpos 5 6"));
		assertTrue(p.IsConnected());
		assertTrue(p.DirectCmdExecute("getwin").contains("2.WINPROP_DESTINATION_WIDTH=640"));
		assertTrue(p.DirectCmdExecute("getout").contains("OUTPROP_FOREGROUND_Y=6"));
		// A window height of zero is expected to be refused with a text starting with "Error".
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
		// The socket is bound but never accepts a connection or answers, so only the timeouts can
		// end the request.
		ServerSocket silent = new ServerSocket();
		silent.bind(new InetSocketAddress("127.0.0.3", 80));
		TCmdProcessor p = new TCmdProcessor("http://127.0.0.3/", 100);
		p.SetFailedConnectStatusMessageEnabled(false);
		p.SetTimeouts(500, 500);
		long t = System.currentTimeMillis();
		// With 500 ms timeouts the result is null, and the 3000 ms bound leaves slack for both
		// timeouts and overhead.
		assertNull(p.DirectCmdExecute("getprod"));
		assertTrue(System.currentTimeMillis() - t < 3000);
		assertFalse(p.IsConnected());
		silent.close();
	}

	@Test
	void addressesAreNormalizedOrRefused() {
		// A leading space and a "00" part are accepted and normalized. Three parts, a part over
		// 255, an empty part, letters and null all give null.
		assertEquals("10.0.0.5", TCmdProcessor.IPAddressParser(" 10.0.00.5"));
		assertNull(TCmdProcessor.IPAddressParser("10.0.0"));
		assertNull(TCmdProcessor.IPAddressParser("10.0.0.256"));
		assertNull(TCmdProcessor.IPAddressParser("10..0.1"));
		assertNull(TCmdProcessor.IPAddressParser("a.b.c.d"));
		assertNull(TCmdProcessor.IPAddressParser(null));
	}
}
