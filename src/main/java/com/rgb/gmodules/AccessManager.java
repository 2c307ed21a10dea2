package com.rgb.gmodules;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Access rights for the control panels: the frames register their panels under the IDs below,
 * and a locked ID keeps its panels disabled with everything they hold.
 */
public class AccessManager {

	public static final int SETUP_WALLCONFIG_PANEL = 0;
	public static final int SETUP_INPUTTIMING_PANEL = 1;
	public static final int SETUP_INPUTLIST_PANEL = 2;
	public static final int SETUP_OUTPUTTIMING_MAIN_PANEL = 3;
	public static final int SETUP_OUTPUTTIMING_EXT_PANEL = 4;
	public static final int SETUP_OUTPUTLIST_PANEL = 5;
	public static final int SETUP_INTERACTIVE_PANEL = 6;
	public static final int SETUP_NETWORK_PANEL = 7;
	public static final int SETUP_SERPORT_PANEL = 8;
	public static final int SETUP_DEINTERLACE_PANEL = 9;
	public static final int OPER_BCKG_SOLIDCOLOR_PANEL = 10;
	public static final int OPER_BCKG_IMAGELIST_PANEL = 11;
	public static final int OPER_FRGD_IMAGELIST_PANEL = 12;
	public static final int OPER_FRGD_POSITION_PANEL = 13;
	public static final int OPER_FRGD_SELECTION_PANEL = 14;
	public static final int OPER_CLOCKCONFIG_PANEL = 15;
	public static final int OPER_WINLAYOUT_PANEL = 16;
	public static final int OPER_FRGD_VIRTPOS_PANEL = 17;
	public static final int WINPROP_SRCSELECTION_PANEL = 18;
	public static final int WINPROP_SIZE_PANEL = 19;
	public static final int WINPROP_POSITION_PANEL = 20;
	public static final int WINPROP_ZOOM_PANEL = 21;
	public static final int WINPROP_PAN_PANEL = 22;
	public static final int WINPROP_BORDER_PANEL = 23;
	public static final int WINPROP_LABEL_PANEL = 24;
	public static final int WINPROP_COLOR_PANEL = 25;
	public static final int WINPROP_PICTURE_PANEL = 26;

	// Readable names, indexed by ID
	private static final String[] COMPONENT_NAMES = {
		"Setup: wall configuration", "Setup: input timing", "Setup: input timing list",
		"Setup: output timing", "Setup: output sync", "Setup: output timing list",
		"Setup: interactive adjustment", "Setup: network", "Setup: serial port",
		"Setup: deinterlace", "Operation: background colour", "Operation: background images",
		"Operation: foreground images", "Operation: foreground position",
		"Operation: foreground type", "Operation: clock", "Operation: window layouts",
		"Operation: foreground preview", "Window: source selection", "Window: size",
		"Window: position", "Window: zoom", "Window: pan", "Window: border", "Window: label",
		"Window: colour", "Window: picture"};

	// Registered panels per ID; frames built more than once add more than one
	private Map<Integer, List<Component>> panels = new HashMap<Integer, List<Component>>();
	// Per locked ID, the components the lock disabled: only these are enabled again on unlock,
	// so controls that were off for other reasons stay off.
	private Map<Integer, List<Component>> locked = new HashMap<Integer, List<Component>>();

	public void RegisterComponent(int id, Component c) {
		if (!panels.containsKey(id))
			panels.put(id, new ArrayList<Component>());
		panels.get(id).add(c);
		if (IsLocked(id))
			disable(c, locked.get(id));
	}

	public void SetLocked(int id, boolean fLock) {
		if (fLock == IsLocked(id))
			return;
		if (fLock) {
			List<Component> off = new ArrayList<Component>();
			locked.put(id, off);
			if (panels.containsKey(id))
				for (Component c : panels.get(id))
					disable(c, off);
		} else {
			for (Component c : locked.remove(id))
				c.setEnabled(true);
		}
	}

	public boolean IsLocked(int id) {
		return locked.containsKey(id);
	}

	/** True when a lock holds the component, so its enabled state must be left alone. */
	public boolean IsAccessManaged(Component c) {
		for (int id : locked.keySet())
			if (panels.containsKey(id))
				for (Component p : panels.get(id))
					if (p == c || (p instanceof Container && ((Container) p).isAncestorOf(c)))
						return true;
		return false;
	}

	/** All component IDs, locked or not, registered or not. */
	public int[] GetComponentIDs() {
		int[] ids = new int[COMPONENT_NAMES.length];
		for (int i = 0; i < ids.length; i++)
			ids[i] = i;
		return ids;
	}

	public static String GetComponentName(int id) {
		return COMPONENT_NAMES[id];
	}

	// Disables c and everything it holds, noting what was enabled.
	private void disable(Component c, List<Component> off) {
		if (c.isEnabled()) {
			c.setEnabled(false);
			off.add(c);
		}
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				disable(child, off);
	}
}
