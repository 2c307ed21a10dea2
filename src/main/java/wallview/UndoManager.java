package wallview;

import com.rgb.cmdmngr.CmdManager;

import java.util.Stack;

/**
 * Stack of saved wall states: every window's rectangle, enable and priority.
 */
class UndoManager
{
	private Stack States = new Stack();
	private CmdManager pCmdManager;
	private int TotalWindows;

	UndoManager(CmdManager cmdManager, int totalWindows)
	{
		pCmdManager = cmdManager;
		TotalWindows = totalWindows;
	}

	/** Saves the wall state as the processor reports it now. */
	void PushState()
	{
		String[][] state = new String[TotalWindows][];
		for(int w = 1; w <= TotalWindows; w++)
		{
			state[w-1] = new String[] {
				pCmdManager.GetWindowProperty(w, "WINPROP_DESTINATION_X") + " " +
				pCmdManager.GetWindowProperty(w, "WINPROP_DESTINATION_Y") + " " +
				pCmdManager.GetWindowProperty(w, "WINPROP_DESTINATION_WIDTH") + " " +
				pCmdManager.GetWindowProperty(w, "WINPROP_DESTINATION_HEIGHT"),
				pCmdManager.GetWindowPropertyStr(w, "WINPROP_ENABLE"),
				pCmdManager.GetWindowPropertyStr(w, "WINPROP_PRIORITY")};
		}
		States.push(state);
	}

	boolean IsStackEmpty()
	{
		return States.isEmpty();
	}

	/**
	 * Restores the most recently saved state and drops it. Windows are brought to the front from
	 * the back one to the front one, which gives back their order.
	 */
	void PopState()
	{
		if(States.isEmpty())
			return;
		String[][] state = (String[][])States.pop();
		for(int w = 1; w <= TotalWindows; w++)
		{
			pCmdManager.SetParam(801, w, state[w-1][0]);
			pCmdManager.SetParam(803, w, state[w-1][1]);
		}
		for(int p = TotalWindows; p >= 1; p--)
			for(int w = 1; w <= TotalWindows; w++)
				if(state[w-1][2].equals(String.valueOf(p)))
					pCmdManager.SetParam(804, -1, w + " 1");
	}
}
