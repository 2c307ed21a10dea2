package wallview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.vscreen.ForteVirtualWindowPanel;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class VirtualScreenTest {

	// Decorations: sides 12 px wide, top strip 60 px, bottom strip 86 px high
	private static final int DECOR_W = 24, DECOR_H = 146;

	private static MWVirtualScreen open(int product, int windows, int presets) {
		ProductConfiguration cfg = new ProductConfiguration();
		cfg.ProductID = product;
		cfg.TotalWindows = windows;
		cfg.TotalPresets = presets;
		cfg.LogoFileName = "mw_logo";
		MWVirtualScreen vs = new MWVirtualScreen("resources/images/", null, cfg, null, null);
		vs.setSize(900, 700);
		vs.setVisible(true);
		vs.ConstructVirtualScreen();
		vs.validate();
		return vs;
	}

	private static ForteVirtualWindowPanel findPanel(Container c) {
		for (Component child : c.getComponents())
			if (child instanceof ForteVirtualWindowPanel)
				return (ForteVirtualWindowPanel) child;
		return null;
	}

	@Test
	void presetButtonsAreLaidOutPerProduct() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			MWVirtualScreen vs = open(7, 8, 24);
			List<AbstractButton> presets = GuiDriver.Buttons(vs.getContentPane(), "_vscrprstbtn_");
			assertEquals(24, presets.size());
			assertEquals("24", presets.get(23).getName());
			vs.dispose();

			vs = open(10, 4, 50);
			assertEquals(10, GuiDriver.Buttons(vs.getContentPane(), "_vscrprstbtn_").size());
			vs.dispose();
		});
	}

	@Test
	void aspectSwitchReshapesTheScreenArea() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			MWVirtualScreen vs = open(7, 8, 24);
			vs.actionPerformed("_asr169mi_", null);
			assertEquals(900, vs.getWidth());
			assertEquals((900 - DECOR_W) * 9 / 16 + DECOR_H, vs.getHeight());
			ForteVirtualWindowPanel area = findPanel(vs.getContentPane());
			assertEquals((900 - DECOR_W) * 9 / 16, area.getHeight());
			assertEquals(900 - DECOR_W, area.getWidth());

			vs.actionPerformed("_asr43mi_", null);
			assertEquals((900 - DECOR_W) * 3 / 4 + DECOR_H, vs.getHeight());
			vs.dispose();
		});
	}

	@Test
	void xlsBankButtonsPageThePresetNames() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			MWVirtualScreen vs = open(10, 4, 50);
			String[] names = new String[50];
			for (int i = 0; i < names.length; i++)
				names[i] = "Layout " + (i + 1);
			vs.SetBtnsToolTipText(names);
			List<AbstractButton> presets = GuiDriver.Buttons(vs.getContentPane(), "_vscrprstbtn_");
			assertEquals("1. Layout 1", presets.get(0).getName());

			GuiDriver.Buttons(vs.getContentPane(), "_btnbankup_").get(0).doClick();
			assertEquals("11. Layout 11", presets.get(0).getName());
			assertEquals("20. Layout 20", presets.get(9).getName());
			vs.dispose();
		});
	}
}
