/*
 * Reuses WindowControlFrame's window-selection panel as a small floating strip. The constructor
 * empties the inherited content pane and fixes the panel's height at 60. ShowSelPanel places that
 * panel in a new borderless JWindow beside a given owner frame, and HideSelPanel disposes it.
 */
package wallview;

import com.rgb.cmdmngr.CmdManager;
import com.rgb.cmdmngr.ParameterChangeListener;
import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.gmodules.WindowControlFrame;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class SelectedWinNumberFrame extends WindowControlFrame
{
    JWindow WinSelWindow;
    ProductConfiguration ProdConfig;
    public SelectedWinNumberFrame( int FrameNumber, String FrameTitle, 
        CmdManager ActionManager, ProductConfiguration ProdCfg, ParameterChangeListener ParChaLst)
        {
        super(FrameNumber, FrameTitle, ActionManager, ProdCfg, ParChaLst);
        ProdConfig=ProdCfg;
        Container ContPaneAux=getContentPane();
        ContPaneAux.removeAll();
        ContPaneAux.validate();
        Dimension SelDimension;
        //********  SETTING THE SELECTED WINDOW EMBEDDED PANEL 
    	WSelInnerPanel.setBorder(BorderFactory.createEmptyBorder(10,5,0,5));
        SelDimension=WSelPanel.getPreferredSize(); 
        // A fixed height with the same minimum keeps layouts from stretching the panel vertically.
        SelDimension.height = 60;
        FrameConstHeight=70;
        //******** THIS KEEPS THE SELSEW PANEL FROM BEEN VERTICALLY STRETCHED
        WSelPanel.setPreferredSize(SelDimension); WSelPanel.setMinimumSize(SelDimension);
        }
    public JPanel GetBtnSelPanel()
        {
        return WSelInnerPanel;
        }

    public void ShowSelPanel(JFrame Owner)
        {
        // A popup that is still visible is disposed before a new JWindow is created; only one is
        // tracked in WinSelWindow.
        if (WinSelWindow!=null) if (WinSelWindow.isVisible())
            HideSelPanel();
        WinSelWindow=new JWindow(Owner);
        // Width grows by 28 px per window plus one extra slot; e.g. TotalWindows 8 gives 352x65.
        WinSelWindow.setSize(100+28*(ProdConfig.TotalWindows + 1),65);
        Point OwnerLocation=Owner.getLocation();
        // Centres the popup over the owner; if that would start left of the screen, it aligns with
        // the owner's left edge instead.
        int newX=OwnerLocation.x - (WinSelWindow.getWidth()-Owner.getWidth())/2;
        if (newX<0)   //*************  HERE WE MAKE SURE THE NEW FRAME IS COMPLETELY ONSCREEN (HORIZONTALLY)
            newX=OwnerLocation.x;
        // The popup goes 5 px above the owner, or 5 px below it when there is no room above.
        int newY=OwnerLocation.y - WinSelWindow.getHeight()-5;
        if (newY<0)
            newY=OwnerLocation.y+Owner.getHeight()+5;
        WinSelWindow.setLocation(newX, newY);
        // Adding WSelPanel here moves it out of any earlier container, since a Swing component has
        // only one parent.
        WinSelWindow.getContentPane().add(WSelPanel);
        WinSelWindow.setVisible(true);
        }
     public void HideSelPanel()
         {
         if (WinSelWindow!=null)
            WinSelWindow.dispose();
         }
}
