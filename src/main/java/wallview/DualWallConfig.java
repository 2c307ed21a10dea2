/*
 * Builds and shows a panel for choosing which windows are bound across both regions, and turns
 * those choices into a bitmask. Each window has a toggle button. Toggling one calls
 * actionPerformed, which copies every button's state into bindings and calls UpdateWindowLineup.
 * That method renumbers the top and bottom rows of lineup labels: a bound window keeps only its
 * top slot, and an unbound window gets a number in both rows. SetWindowBinding loads a starting
 * state, ShowSetupDialog runs the modal dialog, and GetWindowBinding reads the result back as
 * bits.
 */
package wallview;

import com.rgb.cmdproc.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.LineBorder;

/**
 * Dual wall mode configuration dialog
 */
public class DualWallConfig implements ActionListener {
	
	/**
	 * Number of windows per region; it sizes every array below and must match the length passed to
	 * SetWindowBinding.
	 */
	private int windowCount;

    /**
     * Twice windowCount slots: slot i sits in the top row, and slot i+windowCount sits under the
     * same column in the bottom row.
     */
    private JLabel lineupLabels[];
    private JLabel windowLabels[];
    /**
     * A second row of the same window icons, placed between the binding buttons and the bottom
     * lineup row.
     */
    private JLabel windowLabelsCopy[];
    private JToggleButton bindButtons[];
    /**
     * Bit i of GetWindowBinding mirrors bindings[i]; the toggle buttons change it at once, so
     * cancelling the dialog does not revert it.
     */
    private boolean bindings[];
    /**
     * Scratch counter that only has meaning while UpdateWindowLineup runs; it is reset at the
     * start of each pass.
     */
    private int lineupCounter;

    private JPanel setupPanel;

    /**
     * Used both as the panel background and as the background of hidden lineup slots, so an empty
     * slot blends into the panel.
     */
    private static final Color panelColor = new Color(236, 233, 216);
    private static final Color highlightColor = new Color(255, 255, 155);
    private static final Color borderColor = new Color(33,33,33);

    /**
     * Icons are looked up under resourcePath with 1-based window numbers, so window index 0 loads
     * the image for window 1.
     */
    DualWallConfig(int windowCount, String resourcePath) {
        this.windowCount = windowCount;
    	
        lineupLabels = new JLabel[windowCount*2];
        windowLabels = new JLabel[windowCount];
        windowLabelsCopy = new JLabel[windowCount];
        bindButtons = new JToggleButton[windowCount];
        bindings = new boolean[windowCount];
        lineupCounter = 0;

        for (int i=0 ; i < windowCount ; i++)
            bindings[i] = false;

        for (int i=0 ; i < windowCount ; i++) {
            windowLabels[i] = new JLabel(new ImageIcon(ResourceManager.GetResource(resourcePath,"wsel_"+String.valueOf(i+1)+"_unp.gif")));
            // Reuses the icon object already loaded for windowLabels[i] instead of reading the
            // resource again.
            windowLabelsCopy[i] = new JLabel(windowLabels[i].getIcon());
            bindButtons[i] = new JToggleButton();
            bindButtons[i].setMargin(new Insets(0,0,0,0));
            bindButtons[i].setFocusable(false);
            bindButtons[i].setContentAreaFilled(false);
            bindButtons[i].setIcon(new ImageIcon(ResourceManager.GetResource(resourcePath,"inpbind_off.gif")));
            bindButtons[i].setPressedIcon(new ImageIcon(ResourceManager.GetResource(resourcePath,"inpbind_on.gif")));
            // The selected state shows the pressed image, so a button that is toggled on keeps
            // looking on after the mouse is released.
            bindButtons[i].setSelectedIcon(bindButtons[i].getPressedIcon());
            bindButtons[i].setBorderPainted(false);
            // Preferred, minimum and maximum sizes are all set to the icon size, so FlowLayout
            // cannot stretch or shrink the button.
            bindButtons[i].setPreferredSize(new Dimension(bindButtons[i].getIcon().getIconWidth(),
                    bindButtons[i].getIcon().getIconHeight()));
            bindButtons[i].setMinimumSize(bindButtons[i].getPreferredSize());
            bindButtons[i].setMaximumSize(bindButtons[i].getPreferredSize());
            // Starts unselected, since every binding was just set to false.
            bindButtons[i].setSelected(bindings[i]);
            // Every toggle goes to actionPerformed, which rebuilds the whole lineup.
            bindButtons[i].addActionListener(this);
            bindButtons[i].addMouseListener(new BindBtnMouseAdpater());
        }

        for (int i=0 ; i < lineupLabels.length ; i++) {
            lineupLabels[i] = new JLabel();
            lineupLabels[i].setHorizontalAlignment(JLabel.CENTER);
            lineupLabels[i].setOpaque(true);
            // Every slot takes the size of the first window's icon, so an empty slot keeps the row
            // width the same as a numbered one.
            lineupLabels[i].setPreferredSize(new Dimension(windowLabels[0].getIcon().getIconWidth(),
                    windowLabels[0].getIcon().getIconHeight()));
            lineupLabels[i].setMinimumSize(lineupLabels[i].getPreferredSize());
            lineupLabels[i].setMaximumSize(lineupLabels[i].getPreferredSize());
            // Starts hidden; the constructor's closing call to UpdateWindowLineup fills in the
            // numbers.
            setLineupLabel(i,0,false);
        }


        JPanel lineupPanel = new JPanel(new GridBagLayout());
        JPanel labelPanel = new JPanel(new GridBagLayout());
        JPanel topRow = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 15));
        JPanel bottomRow = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 15));
        JPanel iconRow = new JPanel(new FlowLayout(FlowLayout.CENTER,15,0));
        JPanel copyRow = new JPanel(new FlowLayout(FlowLayout.CENTER,15,0));
        JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.CENTER,15,0));

        labelPanel.add(new JLabel("Windows:"),
                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 15, 5, 0), 0, 0));
        labelPanel.add(new JLabel("Region 1 inputs:"),
                new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(15, 15, 15, 0), 0, 0));
        labelPanel.add(new JLabel("Region 2 inputs:"),
                new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(15, 15, 15, 0), 0, 0));
        labelPanel.add(new JLabel("Windows:"),
                new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(5, 15, 0, 0), 0, 0));

        // The containers are made transparent so setupPanel's panelColor shows through; the lineup
        // labels stay opaque so their highlight background is painted.
        lineupPanel.setOpaque(false);
        labelPanel.setOpaque(false);
        iconRow.setOpaque(false);
        copyRow.setOpaque(false);
        topRow.setOpaque(false);
        bottomRow.setOpaque(false);
        buttonRow.setOpaque(false);

        // The same index i goes into every row, so each window's column lines up from the top row
        // to the bottom row.
        for (int i=0 ; i < windowCount ; i++) {
            topRow.add(lineupLabels[i]);
            bottomRow.add(lineupLabels[i+windowCount]);
            iconRow.add(windowLabels[i]);
            copyRow.add(windowLabelsCopy[i]);
            buttonRow.add(bindButtons[i]);
        }
        
        // Vertical order is top lineup, window icons, binding buttons, icon copies, bottom lineup,
        // which puts the buttons between the two icon rows.
        lineupPanel.add(topRow, new GridBagConstraints(0,0,1,1,1,0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
        lineupPanel.add(iconRow, new GridBagConstraints(0,1,1,1,1,0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
        lineupPanel.add(buttonRow, new GridBagConstraints(0,2,1,1,1,0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
        lineupPanel.add(copyRow, new GridBagConstraints(0,3,1,1,1,0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
        lineupPanel.add(bottomRow, new GridBagConstraints(0,4,1,1,1,0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));

        setupPanel = new JPanel(new BorderLayout());
        setupPanel.setBackground(panelColor);
        setupPanel.add(lineupPanel, BorderLayout.CENTER);
        setupPanel.add(labelPanel, BorderLayout.WEST);
        setupPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(3, 3, 3, 3)));

        // With every binding false, slots are numbered in pairs: for 3 windows the top row reads
        // 1,3,5 and the bottom row reads 2,4,6.
        UpdateWindowLineup();
    }

    /**
     * Returns the JOptionPane choice, such as OK_OPTION or CANCEL_OPTION. The dialog has no parent
     * component.
     */
    public int ShowSetupDialog() {
        return JOptionPane.showConfirmDialog(null, setupPanel, " Media Wall Duo Setup",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * A null array or one whose length differs from windowCount is ignored, but the lineup is
     * still redrawn from the current bindings.
     */
    public void SetWindowBinding(boolean newBindings[]) {
        if (newBindings != null && newBindings.length == windowCount  ) {
            for (int i = 0; i < windowCount; i++) {
                bindings[i] = newBindings[i];
                bindButtons[i].setSelected(bindings[i]);
            }
        }
        UpdateWindowLineup();
    }
    
    /**
     * A visible slot shows the number on the highlight colour with a 2-pixel border; a hidden slot
     * clears its text and border and takes the panel colour.
     */
    private void setLineupLabel(int slot, int number, boolean visible) {
        if (visible) {
            lineupLabels[slot].setText(String.valueOf(number));
            lineupLabels[slot].setBackground(highlightColor);
            lineupLabels[slot].setBorder(new LineBorder(borderColor,2));
        }
        else {
            lineupLabels[slot].setBackground(panelColor);
            lineupLabels[slot].setText(null);
            lineupLabels[slot].setBorder(null);
        }
    }

    /**
     * Bit i is set when window i is bound: bindings {false,true,false} give 0b010, which is 2.
     * Only 32 windows fit, because the bit shifts out of the int after that.
     */
    public int GetWindowBinding() {
        int result = 0;
        int bit = 0x01;
        for (int i = 0;i < bindings.length;i++){
        	if (bindings[i])
                result |= bit;
            bit <<= 1;
        }
        return result;
    }

    /**
     * Numbers run in column order, and an unbound window takes two numbers. For example, 3 windows
     * with only window 1 bound give top 1,3,4 and bottom 2,(hidden),5, so the total is 2×3−1 = 5.
     */
    protected void UpdateWindowLineup() {
        lineupCounter = 0;
        for (int i=0 ; i < windowCount ; i++) {
            lineupCounter++;
            setLineupLabel(i,lineupCounter,true);
            if (!bindings[i]) {
                lineupCounter++;
                setLineupLabel(i+windowCount,lineupCounter, true);
            }
            else
                setLineupLabel(i+windowCount,0,false);
        }
    }

    /**
     * Reads every button rather than only e's source, so bindings always match all buttons after
     * any click.
     */
    public void actionPerformed(ActionEvent e) {
        for (int i=0 ; i < windowCount ; i++)
            bindings[i] = bindButtons[i].isSelected();
        UpdateWindowLineup();
   }

    /**
     * One instance is added to each binding button; it shows a hand cursor while the pointer is
     * over the button.
     */
    class BindBtnMouseAdpater extends MouseAdapter {
        public void mouseEntered(MouseEvent e) {
            ((Component) e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        public void mouseExited(MouseEvent e) {
            ((Component) e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

}
