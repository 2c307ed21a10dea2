package wallview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Drives the program's windows as a user would. While started it answers the dialogs the program
 * shows: an option pane gets OK (or Yes, or the text set in InputText), a file chooser picks
 * ChooseFile, a colour chooser takes ChooseColor with its dialog's OK. Each message shown is recorded.
 */
class GuiDriver
{
	final List<String> Messages = new ArrayList<String>();
	String InputText;
	File ChooseFile;
	Color ChooseColor;
	/** Run with each option pane before it is answered. */
	java.util.function.Consumer<JOptionPane> OnPane;

	private final Timer Ticker = new Timer(100, e -> answer());

	GuiDriver Start()
	{
		Ticker.start();
		return this;
	}

	void Stop()
	{
		Ticker.stop();
	}

	private void answer()
	{
		for(Window w : Window.getWindows())
		{
			if(!(w instanceof JDialog) || !w.isShowing())
				continue;
			JFileChooser fc = Find(w, JFileChooser.class);
			JOptionPane op = Find(w, JOptionPane.class);
			JColorChooser cc = Find(w, JColorChooser.class);
			if(fc != null)
			{
				fc.setSelectedFile(ChooseFile);
				fc.approveSelection();
			}
			else if(cc != null)
			{
				cc.setColor(ChooseColor);
				for(JButton b : FindAll(w, JButton.class))
					if("OK".equals(b.getText()))
						b.doClick();
			}
			else if(op != null)
			{
				Messages.add(String.valueOf(op.getMessage()));
				if(OnPane != null)
					OnPane.accept(op);
				if(op.getWantsInput())
					op.setInputValue(InputText);
				op.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
				// A dialog of createDialog hides itself and may be shown again; disposing it would
				// empty it.
				if(w.isShowing())
					w.dispose();
			}
		}
	}

	static <T> T Find(Container c, Class<T> type)
	{
		for(Component child : c.getComponents())
		{
			if(type.isInstance(child))
				return type.cast(child);
			T t = child instanceof Container ? Find((Container)child, type) : null;
			if(t != null)
				return t;
		}
		return null;
	}

	/** Every component of a type under c, in order. */
	static <T> List<T> FindAll(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for(Component child : c.getComponents())
		{
			if(type.isInstance(child))
				found.add(type.cast(child));
			if(child instanceof Container)
				found.addAll(FindAll((Container)child, type));
		}
		return found;
	}

	/** The component of a type under c with a name, or null. */
	static <T extends Component> T Named(Container c, Class<T> type, String name)
	{
		for(T t : FindAll(c, type))
			if(name.equals(t.getName()))
				return t;
		return null;
	}

	/** The buttons under c with an action command. */
	static List<AbstractButton> Buttons(Container c, String command)
	{
		List<AbstractButton> found = new ArrayList<AbstractButton>();
		for(Component child : c.getComponents())
		{
			if(child instanceof AbstractButton && command.equals(((AbstractButton)child).getActionCommand()))
				found.add((AbstractButton)child);
			if(child instanceof Container)
				found.addAll(Buttons((Container)child, command));
		}
		return found;
	}

	/** Starts the program against each address on the event thread, from no stored settings. */
	static ForteMediaWall[] Programs(String... addresses) throws Exception
	{
		new File(WCPDataStorage.FILE_NAME).delete();
		ForteMediaWall[] walls = new ForteMediaWall[addresses.length];
		OnEdt(() -> {
			for(int i = 0; i < walls.length; i++)
				walls[i] = WallView.Start(new String[] {addresses[i]});
		});
		return walls;
	}

	/**
	 * Clicks the middle of each component in turn, quickly, with the real mouse, as a user does,
	 * from outside the event thread; only a component that shows with a size on the screen can be
	 * clicked.
	 */
	static void Click(Component... cs) throws Exception
	{
		Point[] at = new Point[cs.length];
		OnEdt(() -> {
			for(int i = 0; i < cs.length; i++)
			{
				at[i] = cs[i].getLocationOnScreen();
				at[i].translate(cs[i].getWidth()/2, cs[i].getHeight()/2);
			}
		});
		Robot robot = new Robot();
		for(Point p : at)
		{
			robot.mouseMove(p.x, p.y);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			robot.delay(15);
		}
		// not waitForIdle: a click that opens a modal dialog can keep it waiting
		robot.delay(200);
	}

	/** Runs on the event thread and waits for it. */
	static void OnEdt(Runnable r) throws Exception
	{
		javax.swing.SwingUtilities.invokeAndWait(r);
	}

	/** Thrown where the program exits; an Error, so that no catch of the program stops it. */
	static class Exit extends Error
	{
		Exit(int status)
		{
			super("exit " + status);
		}
	}

	/** The status a run ends the program with, or -1 when it does not end it. */
	@SuppressWarnings("removal")
	static int ExitStatus(Runnable run)
	{
		final int[] status = {-1};
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p)
			{
			}
			public void checkExit(int s)
			{
				status[0] = s;
				throw new Exit(s);
			}
		});
		try
		{
			run.run();
		}
		catch(Exit e)
		{
			// the program ended here
		}
		finally
		{
			System.setSecurityManager(old);
		}
		return status[0];
	}
}
