package wallview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Point;

import org.junit.jupiter.api.Test;

import com.rgb.vscreen.ForteVirtualWindowPanel;
import com.rgb.vscreen.VirtualWinContRefresh;

class WindowLayoutManagerTest {

	private static LayoutDescriptor layout(int... wins) {
		WindowConsDescriptor d[] = new WindowConsDescriptor[wins.length];
		for (int i = 0; i < wins.length; i++)
			d[i] = new WindowConsDescriptor(wins[i], 0.33, 0.5, 0.5, 0.25);
		return new LayoutDescriptor(d);
	}

	@Test
	void loadLayoutScalesFractionsByTheAspectRatio() {
		ForteVirtualWindowPanel panel = new ForteVirtualWindowPanel(3);
		panel.VSetAspectRatio(130, 120);
		layout(2).LoadLayout(panel);

		assertFalse(panel.IsWindowEnabled(1));
		// 130 * 0.33 = 42.9 is truncated to 42
		assertEquals(new Point(42, 60), panel.VGetPosition(2));
		assertEquals(65, panel.VGetSize(2).width);
		assertEquals(30, panel.VGetSize(2).height);

		// Built with panels of the caller's own, the manager has no spinners to describe a layout.
		class Own extends javax.swing.JPanel implements VirtualWinContRefresh {
			public void UpdateVirtualWindowContent() {
			}
		}
		WindowLayoutManager custom = new WindowLayoutManager(1, new VirtualWinContRefresh[] { new Own() });
		custom.SetLayoutMap(new LayoutDescriptor[] { layout(1) });
		assertNull(custom.GetCurrentLayoutDescription());
	}
}
