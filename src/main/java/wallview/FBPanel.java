package wallview;

import com.rgb.cmdproc.ResourceManager;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Panel painted with the image baseName + ".gif" under path, and as large as that image.
 */
class FBPanel extends JPanel
{
	private ImageIcon Background;

	FBPanel(String path, String baseName)
	{
		Background = new ImageIcon(ResourceManager.GetResource(path, baseName + ".gif"));
		setPreferredSize(new Dimension(Background.getIconWidth(), Background.getIconHeight()));
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Background.paintIcon(this, g, 0, 0);
	}
}
