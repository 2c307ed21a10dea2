/*
 * Replaces the inherited south area of a window's control panel with two rows. The top row has a
 * pair of small swatches showing which of the window's two input numbers is set, green for set and
 * red for zero. The bottom row holds the inherited size and signal source labels. When both inputs
 * are zero, neither branch runs and the swatches keep their default background.
 */
package wallview;

import com.rgb.vscreen.ForteVirtualWindowPanel;
import com.rgb.vscreen.StandardWinContPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

class DualWallWinContPanel extends StandardWinContPanel {

    private static final Dimension swatchSize = new Dimension(10,10);
    private static final Color activeColor = Color.GREEN;
    private static final Color inactiveColor = new Color(255,49,24);

    /**
     * inputNumber must have at least two entries: index 0 drives the left swatch and index 1 the
     * right one.
     */
    public DualWallWinContPanel(int nWindowNumber, ForteVirtualWindowPanel pPanel, int inputNumber[]) {
    	super (nWindowNumber,  pPanel);
        // The old container is detached before SouthCont is reassigned, so it does not stay among
        // this panel's children.
        remove (SouthCont);
        SouthCont = new JPanel(new GridBagLayout());
        Box labels = Box.createHorizontalBox();
        // The inherited labels are moved into the new box; a Swing component has only one parent,
        // so they leave their old container.
        labels.add(SizeLabel);
        labels.add(Box.createHorizontalGlue());
        labels.add(SignalSourceLabel);
        
        JPanel swatches = new JPanel(new FlowLayout(FlowLayout.RIGHT,3,2));
        JPanel swatch1 = new JPanel();
        JPanel swatch2 = new JPanel();
        swatch1.setPreferredSize(swatchSize);
        swatch1.setMaximumSize(swatchSize);
        swatch1.setMinimumSize(swatchSize);
        swatch2.setPreferredSize(swatchSize);
        swatch2.setMaximumSize(swatchSize);
        swatch2.setMinimumSize(swatchSize);
        swatch1.setBorder(new LineBorder(Color.DARK_GRAY, 1));
        swatch2.setBorder(swatch1.getBorder());
        // Exactly one of these three branches applies when at least one input is nonzero.
        if (inputNumber[0] != 0 && inputNumber[1] != 0) {
            swatch1.setBackground(activeColor);
            swatch2.setBackground(activeColor);
        }
        if (inputNumber[0] != 0 && inputNumber[1] == 0) {
            swatch1.setBackground(activeColor);
            swatch2.setBackground(inactiveColor);
        }
        if (inputNumber[0] == 0 && inputNumber[1] != 0) {
            swatch1.setBackground(inactiveColor);
            swatch2.setBackground(activeColor);
        }
        JPanel inpSwatch = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
        inpSwatch.add(swatch1);
        inpSwatch.add(swatch2);
        swatches.add(inpSwatch);

        swatches.setOpaque(false);
        ((JPanel)SouthCont).setOpaque(false);
        SouthCont.add(swatches, new GridBagConstraints(0,0,1,1,1,0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
        SouthCont.add(labels, new GridBagConstraints(0,1,1,1,1,0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
        add(SouthCont, BorderLayout.SOUTH);
        // Re-lays out the panel after the south area has been swapped inside the constructor.
        validate();
    }

}
