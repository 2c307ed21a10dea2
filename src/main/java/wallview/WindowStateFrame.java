/*
 * Builds a window state and priority control frame on the WindowControlFrame base: it takes the
 * base frame's content, removes two inherited components, retitles it and makes the window button
 * panel 20 pixels shorter.
 */
package wallview;

import com.rgb.cmdmngr.CmdManager;
import com.rgb.cmdmngr.ParameterChangeListener;
import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.gmodules.WindowControlFrame;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;

public class WindowStateFrame extends WindowControlFrame
{

	//=====================================================================
	//=====================================================================
	public WindowStateFrame(	int FrameSeqNo, 
								String FrameTitle,
								CmdManager CmdManInst,
								ProductConfiguration Config,
								ParameterChangeListener ParamChgListener)
	{
	super(FrameSeqNo, FrameTitle, CmdManInst, Config, ParamChgListener);

		// Width grows by 24 pixels per window plus one extra slot: with 8 windows it is 100 + 24 *
		// 9 = 316.
		setSize(100 + (24 * (Config.TotalWindows + 1)), 0);
		FrameConstHeight = 100;
		
		//	Remove the unwanted components
		//
		Container CP = getContentPane();
		CP.remove(WSelPanel);
		CP.remove(WCTabPane);

		//	Adjust the appearence
		//
		setTitle(" Window State and Priority Control");
		
		//	Adjust the window button panel size and borders
		//
		WEBPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		Dimension NewPSize = WBPanel.getPreferredSize();
		NewPSize.height -= 20;
		WBPanel.setPreferredSize(NewPSize);
		WBPanel.setMinimumSize(NewPSize);
		
		// Re-lays out the content pane so the removals and resizing take effect.
		CP.validate();
	}

}
