package wallview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

import org.junit.jupiter.api.Test;

import com.rgb.vscreen.ForteVirtualWindowPanel;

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
	}

	@Test
	void layoutsStepWithAndWithoutViewFilter() {
		WindowLayoutManager manager = new WindowLayoutManager(2, null);
		manager.SetLayoutMap(new LayoutDescriptor[] {layout(1), layout(1, 2), layout(2)});

		assertEquals(1, manager.LoadNextLayout());
		assertEquals(2, manager.LoadNextLayout());
		assertEquals(0, manager.LoadNextLayout());
		assertEquals(2, manager.LoadPreviousLayout());
		manager.SetViewFilter(1);
		assertEquals(0, manager.LoadNextLayout());
		assertEquals(2, manager.LoadPreviousLayout());
		manager.SetViewFilter(2);
		assertEquals(1, manager.LoadNextLayout());
	}

	@Test
	void layoutDescriptionListsSpinnersAndRejectsRepeats() {
		WindowLayoutManager manager = new WindowLayoutManager(2, null);
		manager.SetLayoutMap(new LayoutDescriptor[] {layout(1), layout(1, 2)});
		manager.LoadNextLayout();
		assertEquals(" 1 1 2 ", manager.GetCurrentLayoutDescription());

		// Each window of the panel holds its spinner panel
		for (Component c : manager.GetWindowLayoutPanel().getComponents())
			((WindowLayoutManager.WinDisplayPanel)((Container)c).getComponent(0)).WinNumSpinner.setValue(1);
		assertNull(manager.GetCurrentLayoutDescription());
	}
}
