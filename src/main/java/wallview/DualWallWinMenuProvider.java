/*
 * Rebuilds the window popup menu just before it shows. The "To Full Screen" submenu gets one item
 * per display for each region that the current window's inputs use. The freeze and lock check
 * items are then synced to that window's state.
 */
package wallview;

import com.rgb.cmdmngr.CmdManager;
import com.rgb.cmdmngr.ParameterChangeListener;
import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.vscreen.ForteVirtualWindowPanel;

import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;

/**
 * Window popup menu provider for dual wall
 */
class DualWallWinMenuProvider extends StandardWinMenuProvider {

    ProductConfiguration pProdConfig;

    DualWallWinMenuProvider(ForteVirtualWindowPanel pVirtualPanel, ParameterChangeListener WCP,
                            int componentID, CmdManager pCmdManager, ProductConfiguration pProdConfig,
                                       WCPDataStorage pDataStorage) {
        super (pVirtualPanel, WCP, pProdConfig, null, componentID, pCmdManager, pDataStorage);
        this.pProdConfig = pProdConfig;
    }

    /**
     * Creates items 1..number that all use this listener and the action command FS_MI_ACTS,
     * telling them apart by name. For example, commandIndex "2 " and i=3 give the name "2 3".
     */
    private void addDisplayItems(int number, String named, String commandIndex) {
        for (int i = 1; i <= number; i++) {
            JMenuItem mi = new JMenuItem(named + "Display " + (i));
            mi.addActionListener(this);
            mi.setActionCommand(FS_MI_ACTS);
            mi.setName(commandIndex+String.valueOf(i));
            FullScreenSubMenu.add(mi);
        }
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // calculate the 'To Full Screen' submenu
        int inputs[] = pProdConfig.GetInputNumber(pVirtualPanel.VGetCurrentWindow());
        // The display count is the wall's vertical display count times its horizontal display
        // count.
        int numDisplays = pCmdManager.GetSystemProperty("WALL_VERT_DISPLAY")
                    *pCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY");

        // Cleared each time so repeated popups do not pile up items. A window with both inputs
        // zero gets an empty submenu.
        FullScreenSubMenu.removeAll();
        if (inputs[0] != 0 && inputs[1] == 0) addDisplayItems(numDisplays,"Region 1 ","");
        if (inputs[0] == 0 && inputs[1] != 0) addDisplayItems(numDisplays,"Region 2 ","");
        // Only when both regions are used are the names prefixed with "1 " or "2 " to pick the
        // region; a single region uses bare display numbers.
        if (inputs[0] != 0 && inputs[1] != 0) {
            addDisplayItems(numDisplays,"Region 1 ","1 ");
            addDisplayItems(numDisplays,"Region 2 ","2 ");
        }

        // Checked only when the window's WINPROP_FREEZE property is exactly "ON".
        FreezeMI.setSelected(pCmdManager.GetWindowPropertyStr(pVirtualPanel.VGetCurrentWindow(),
            "WINPROP_FREEZE").equals("ON"));
        // WLockStatus holds one bit per 1-based window number. For example, window 3 tests bit 2,
        // mask 4.
        LockMI.setSelected((WLockStatus & (1<<(pVirtualPanel.VGetCurrentWindow()-1))) != 0);
	}
}
