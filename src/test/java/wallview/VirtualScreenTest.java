package wallview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rgb.cmdmngr.ProductConfiguration;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class VirtualScreenTest {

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
}
