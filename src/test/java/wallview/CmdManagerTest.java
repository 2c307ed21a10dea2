/*
 * Exercises CmnCmdManager, CmdManager helpers and SuperMediaWall against two processors from
 * ProcessorStandIn, reporting products 7 and 10, each with its own temporary directory. The shared
 * cm and config come from the product 7 processor, read once in start. The tests check the product
 * configuration each processor reports, setting and rereading each property group, XLS input
 * indexes and argument text, and how SuperMediaWall lays out its regions.
 */
package wallview;

import static org.junit.jupiter.api.Assertions.*;

import com.rgb.cmdmngr.CmdManager;
import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.cmdproc.ProofedTCmdProcessor;
import com.rgb.cmdproc.TCmdProcessor;

import java.awt.Rectangle;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ProcessorStandIn;

class CmdManagerTest {

	static ProcessorStandIn wall7, wall10;
	static CmnCmdManager cm;
	static ProductConfiguration config = new ProductConfiguration();

	@BeforeAll
	static void start() throws Exception {
		wall7 = ProcessorStandIn.Start("127.0.0.11", 80, 7, 0, Files.createTempDirectory("ftp").toFile());
		wall10 = ProcessorStandIn.Start("127.0.0.12", 80, 10, 0, Files.createTempDirectory("ftp").toFile());
		// No base path is given because GetProductConfiguration sets one before reading.
		TCmdProcessor proc = new TCmdProcessor(null, 100);
		WallView.GetProductConfiguration(proc, "http://127.0.0.11/", config);
		cm = new CmnCmdManager(proc, config);
	}

	@AfterAll
	static void stop() {
		wall7.Stop();
		wall10.Stop();
	}

	@Test
	void productsReportTheirOwnConfiguration() {
		ProductConfiguration c10 = new ProductConfiguration();
		TCmdProcessor proc = new TCmdProcessor(null, 100);
		WallView.GetProductConfiguration(proc, "http://127.0.0.12/", c10);
		assertEquals("http://127.0.0.12/", proc.GetBasePath());
		assertEquals(10, c10.ProductID);
		assertEquals(4, c10.TotalWindows);
		assertEquals(50, c10.TotalPresets);
		assertTrue(c10.IsSecurityDisplayAvailable());
		assertFalse(c10.IsClockAvailable());
		// The shared config read in start belongs to product 7, with eight windows and 24 presets,
		// unlike product 10's four and 50.
		assertEquals(7, config.ProductID);
		assertEquals(8, config.TotalWindows);
		assertEquals(24, config.TotalPresets);
		assertEquals(23, config.WallConfig);
		assertTrue(config.IsClockAvailable() && config.IsKVMforLinuxAvailable());
		assertTrue(config.IsGraphicInput(4));
		assertFalse(config.IsGraphicInput(5));
	}

	@Test
	void eachPropertyGroupReadsBackAChange() {
		// fmt is kept so the test can show that SetParam alone leaves the cached system value
		// unchanged.
		String fmt = cm.GetSystemPropertyStr("CONFIG_CLOCK_FORMAT");
		// The test takes a null result from SetParam as success. The four calls use the window,
		// input, output and system argument forms.
		assertNull(cm.SetParam(819, 3, "ON"));
		assertNull(cm.SetParam(6, 2, "7"));
		assertNull(cm.SetParam(438, new int[] {120, 40}));
		assertNull(cm.SetParam(442, "12"));
		// Until read again a group keeps what it held.
		assertEquals(fmt, cm.GetSystemPropertyStr("CONFIG_CLOCK_FORMAT"));
		// Each group is reread on its own, and only after these reads do the getters below see the
		// new values.
		cm.ReadInputWindowProperties(0);
		cm.ReadOutputProperties();
		cm.ReadSystemProperties();
		assertEquals("ON", cm.GetWindowPropertyStr(3, "WINPROP_FREEZE"));
		assertEquals(7, cm.GetInputProperty(2, "INPPROP_SHARPNESS"));
		assertEquals(120, cm.GetOutputProperty("OUTPROP_FOREGROUND_X"));
		assertEquals("12", cm.GetSystemPropertyStr("CONFIG_CLOCK_FORMAT"));
		// An unsupported value is expected to return an error text. An unknown parameter gets a
		// fixed message naming its number.
		assertTrue(cm.SetParam(443, "Huge").startsWith("Error"));
		assertEquals("Error: no command for parameter 10000", cm.SetParam(10000, Integer.valueOf(1)));
	}

	@Test
	void inputIndexesAndArgumentText() {
		// The input type name matches without regard to case, while a different type or input
		// number gives a different index.
		assertEquals(CmdManager.GetXLSInputIndex("DVI", 3), CmdManager.GetXLSInputIndex("dvi", 3));
		assertNotEquals(CmdManager.GetXLSInputIndex("DVI", 3), CmdManager.GetXLSInputIndex("RGB", 3));
		assertNotEquals(CmdManager.GetXLSInputIndex("DVI", 3), CmdManager.GetXLSInputIndex("DVI", 4));
		assertEquals("RGB 1", CmdManager.TCmdArgumentParser("RGB 1"));
		assertEquals("ON", CmdManager.TCmdArgumentParser(Boolean.TRUE));
		assertEquals("OFF", CmdManager.TCmdArgumentParser(Boolean.FALSE));
		assertEquals("5", CmdManager.TCmdArgumentParser(Integer.valueOf(5)));
		assertEquals("10 20", CmdManager.TCmdArgumentParser(new int[] {10, 20}));
		// A null argument gives empty text, Booleans give ON or OFF, and an int array is joined
		// with spaces.
		assertEquals("", CmdManager.TCmdArgumentParser(null));
	}

	@Test
	void superWallRegionsFollowEachOther() {
		SuperMediaWall smw = new SuperMediaWall(15, new String[] {"127.0.0.11", "127.0.0.12"},
			new int[] {1, 2}, new int[] {1, 1}, new ProofedTCmdProcessor(null, 100));
		// Three displays of product 7 and two of product 10 fill the row of five.
		assertEquals(new Rectangle(0, 0, 5760, 2160), smw.RegionRectMap[0]);
		// Region 1 starts where region 0 ends, at x 5760, which is three displays of 1920. Its
		// width of 3840 is two displays of 1920.
		assertEquals(new Rectangle(5760, 0, 3840, 2160), smw.RegionRectMap[1]);
		// One row is given per window, and the test expects the width of window index 1 to be 7,
		// the third value of the second row.
		smw.ImportWDR(new int[][] {{1, 2, 3, 4}, {5, 6, 7, 8}});
		assertEquals(7, smw.WinSize[1].width);
	}
}
