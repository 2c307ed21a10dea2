/*
 * Provides an operation-controls frame that reshapes the inherited setup frame's tabs according to
 * the product configuration, and adds a cursor on/off pair and a security-display cycling panel on
 * product 10. The nested panel edits four cycle lists of sixteen entries each and starts, pauses
 * or freezes cycling per window. Button clicks are queued on one worker thread, which sends
 * commands through the command manager and then reloads the controls on the event thread. Reloads
 * clear the inherited fIntEnabled flag so that the events they cause are ignored by
 * actionPerformed. The frame's LoadSetupControls drives the panel's LoadControls, and the
 * StatusTimer ticks report back to the frame's parameter listener.
 */
package wallview;

import com.rgb.cmdmngr.ParameterChangeListener;
import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.cmdproc.TCmdProcessor;
import com.rgb.gmodules.AccessManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

public class OperationControlFrame extends MiloSetupControlFrame {

    ///////////////////////  class SecurityDisplayControlPanel  //////////////////////////////
    class SecurityDisplayControlPanel extends JPanel implements ActionListener, PopupMenuListener, Runnable, UndoableEditListener {
        JComboBox<String> AssignedListSelector;
        JComboBox<String> ListNumberSelector;
        JComboBox<String> WinNumberSelector;
        /**
         * Edit-mode choices, one per row; each gets its own model in setAssignedItems, with "NONE"
         * at index 0 meaning an empty row.
         */
        JComboBox SDEditBuffer[];
        JLabel[] SDViewBuffer;
        JLabel[] TagNumLabels;
        JScrollPane SDViewPane;
        JScrollPane SDEditPane;
        JButton SDOKBtn;
        JButton SDCancelBtn;
        JButton SDEditBtn;
        JPanel BtnCont;
        JPanel ListContPanel;
        JToggleButton SDPlayBtn;
        JToggleButton SDPauseBtn;
        JToggleButton SDFreezeBtn;
        CmnCmdManager pCmdManager;
        /**
         * Indexed [list][row] and sized SD_LIST_COUNT by SD_LIST_SIZE; set only by setCycleData
         * and read when the list selector changes.
         */
        String[][] SDCycleDataBuf;
        static final int SD_LIST_COUNT = 4;
        static final int SD_LIST_SIZE = 16;
        JTextField DwellTimeBox;
        /**
         * Operation number 1 to 5 for run(); it is written inside the worker task just before
         * run() reads it.
         */
        int InstrCmd;
        /**
         * A single thread, so queued operations run one at a time in submission order.
         */
        ExecutorService WorkerQueue = Executors.newSingleThreadExecutor();
        Timer StatusTimer; // instruments status refresh timer
        /**
         * Shared by the box's own action and the synthetic event from undoableEditHappened, so
         * both reach the same branch of actionPerformed.
         */
        private static final String DWELL_TIME_COMMAND = "_dwtbxactstr_";

        SecurityDisplayControlPanel(CmnCmdManager cmdman) {
            pCmdManager = cmdman;
            SDEditBuffer = new JComboBox[SD_LIST_SIZE];
            SDViewBuffer = new JLabel[SD_LIST_SIZE];
            TagNumLabels = new JLabel[SD_LIST_SIZE];
            DwellTimeBox = new JTextField();
            // The 2 ms delay is replaced in LoadControls, which sets the delay from the dwell
            // time.
            StatusTimer = new Timer(2, this);

            // Index 0 is "NONE", so every other index equals its list number;
            // refreshWindowControls sets the index straight from a window property.
            AssignedListSelector = new JComboBox<String>(new String[]{"NONE", "  1 ", "  2 ", "  3 ", "  4 "});
            // Here the list number is index + 1, e.g. index 2 is list 3.
            ListNumberSelector = new JComboBox<String>(new String[]{"  1 ", "  2 ", "  3 ", "  4 "});
            WinNumberSelector = new JComboBox<String>(new String[]{"  1 ", "  2 ", "  3 ", "  4 "});

            JPanel pEditContPanel = new JPanel(new GridBagLayout());
            pEditContPanel.setBackground(Color.WHITE);
            JPanel pViewContPanel = new JPanel(new GridLayout(SD_LIST_SIZE, 0));
            for (int i = 0; i < SD_LIST_SIZE; i++) {
                SDEditBuffer[i] = new JComboBox();
                SDEditBuffer[i].setFont(SDEditBuffer[i].getFont().deriveFont(Font.BOLD));
                // The row index is stored as the name so the popup listeners can parse it back to
                // find the matching tag label.
                SDEditBuffer[i].setName(String.valueOf(i));
                SDEditBuffer[i].addPopupMenuListener(this);
                SDViewBuffer[i] = new JLabel();
                SDViewBuffer[i].setForeground(FLabelColor);
                SDViewBuffer[i].setFont(SDViewBuffer[i].getFont().deriveFont(Font.BOLD));
                TagNumLabels[i] = new JLabel();
                // Pads one-digit numbers with a space, e.g. row 0 shows " 1" and row 9 shows "10",
                // so the numbers line up.
                if (i < 9) TagNumLabels[i].setText(" " + (i + 1));
                else TagNumLabels[i].setText(String.valueOf(i + 1));
                TagNumLabels[i].setOpaque(true);
                TagNumLabels[i].setBackground(Color.WHITE);
                TagNumLabels[i].setFont(TagNumLabels[i].getFont().deriveFont(Font.BOLD));
                pEditContPanel.add(TagNumLabels[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                pEditContPanel.add(SDEditBuffer[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                pViewContPanel.add(SDViewBuffer[i]);
            }
            SDViewPane = new JScrollPane(pViewContPanel);
            SDEditPane = new JScrollPane(pEditContPanel);
            SDOKBtn = new JButton("OK");
            SDCancelBtn = new JButton("Cancel");
            SDEditBtn = new JButton("Edit");
            BtnCont = new JPanel();
            ListContPanel = new JPanel(new BorderLayout());
            JPanel pListLabelCont = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 7));
            pListLabelCont.add(new JLabel("Cycle list: "));
            pListLabelCont.add(ListNumberSelector);
            ListContPanel.add(pListLabelCont, BorderLayout.NORTH);
            ListContPanel.add(BtnCont, BorderLayout.SOUTH);
            // Pinning preferred, minimum and maximum to 150 by 260 keeps the list column the same
            // size in view and edit mode.
            ListContPanel.setPreferredSize(new Dimension(150, 260));
            ListContPanel.setMinimumSize(ListContPanel.getPreferredSize());
            ListContPanel.setMaximumSize(ListContPanel.getPreferredSize());
            ListNumberSelector.addActionListener(this);
            WinNumberSelector.addActionListener(this);
            SDOKBtn.addActionListener(this);
            SDCancelBtn.addActionListener(this);
            SDEditBtn.addActionListener(this);

            AssignedListSelector.setFocusable(false);
            ListNumberSelector.setFocusable(false);
            WinNumberSelector.setFocusable(false);
            ListNumberSelector.setActionCommand("_lstnumselactstr_");
            WinNumberSelector.setActionCommand("_winnumselactstr_");
            SDOKBtn.setActionCommand("_sdokbtnactstr_");
            SDCancelBtn.setActionCommand("_sdcnlbtnactstr_");
            SDEditBtn.setActionCommand("_sdeditbtnactstr_");

            // Starts in view mode; removing SDEditPane, which is not yet added, does nothing.
            showCycleView();

            SDPlayBtn = new JToggleButton("Start");
            SDPauseBtn = new JToggleButton("Pause");
            SDFreezeBtn = new JToggleButton("Freeze");
            SDFreezeBtn.setMaximumSize(new Dimension(65, 23));
            SDPlayBtn.setMaximumSize(SDFreezeBtn.getMaximumSize());
            SDPauseBtn.setMaximumSize(SDFreezeBtn.getMaximumSize());
            SDFreezeBtn.setPreferredSize(new Dimension(65, 23));
            SDPlayBtn.setPreferredSize(SDFreezeBtn.getPreferredSize());
            SDPauseBtn.setPreferredSize(SDFreezeBtn.getPreferredSize());

            SDPlayBtn.addActionListener(this);
            SDPauseBtn.addActionListener(this);
            SDFreezeBtn.addActionListener(this);
            SDPlayBtn.setMargin(new Insets(2, 5, 2, 5));
            SDPauseBtn.setMargin(SDPlayBtn.getMargin());
            SDFreezeBtn.setMargin(SDPlayBtn.getMargin());
            SDPlayBtn.setActionCommand("_sdplaybtnactstr_");
            SDPauseBtn.setActionCommand("_sdpausebtnactstr_");
            SDFreezeBtn.setActionCommand("_sdfrzbtnactstr_");
            SDPlayBtn.setFocusable(false);
            SDPauseBtn.setFocusable(false);
            SDFreezeBtn.setFocusable(false);

            Box WCont = Box.createHorizontalBox();
            WCont.add(new JLabel("Window: "));
            WCont.add(WinNumberSelector);
            WCont.add(Box.createHorizontalGlue());
            WCont.add(new JLabel("Assigned list: "));
            WCont.add(AssignedListSelector);
            AssignedListSelector.addActionListener(this);
            AssignedListSelector.setActionCommand("_asgnumselactstr_");

            JPanel pSDBtnsCont = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
            pSDBtnsCont.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(103, 101, 98), new Color(148, 145, 140)), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
            pSDBtnsCont.add(SDPlayBtn);
            pSDBtnsCont.add(SDPauseBtn);
            pSDBtnsCont.add(SDFreezeBtn);

            JPanel pSDControlsCont = new JPanel(new GridBagLayout());
            pSDControlsCont.setBorder(new EtchedBorder());
            pSDControlsCont.add(WCont, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 10, 10), 0, 0));
            pSDControlsCont.add(pSDBtnsCont, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 20, 10), 0, 0));

            JPanel pDwellTimeCont = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
            pDwellTimeCont.add(new JLabel("Cycle dwell time, sec: "));
            pDwellTimeCont.add(DwellTimeBox);
            DwellTimeBox.setHorizontalAlignment(SwingConstants.RIGHT);
            DwellTimeBox.setPreferredSize(new Dimension(35, 21));
            DwellTimeBox.addActionListener(this);
            DwellTimeBox.setActionCommand(DWELL_TIME_COMMAND);
            // Edits to the document, including programmatic setText calls, arrive in
            // undoableEditHappened.
            DwellTimeBox.getDocument().addUndoableEditListener(this);

            setLayout(new GridBagLayout());
            add(pDwellTimeCont, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(17, 10, 0, 0), 0, 0));
            add(pSDControlsCont, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(6, 10, 10, 0), 0, 0));
            add(ListContPanel, new GridBagConstraints(1, 0, 1, 2, 0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
            setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), new EtchedBorder()));
        }

        // applies the dwell time as soon as the box holds a valid number
        public void undoableEditHappened(UndoableEditEvent e) {
            // Typing "12" applies 1 and then 12; empty or non-numeric text such as "1a" makes
            // parseInt throw and is ignored. The event still passes through actionPerformed's
            // fIntEnabled check, so text set during LoadControls is not sent back.
            try {
                Integer.parseInt(DwellTimeBox.getText());
                actionPerformed(new ActionEvent(this, 0, DWELL_TIME_COMMAND));
            } catch (Exception ex) {
            }
        }

        /**
         * Disabled while editing a list so the window, list and cycle state can't change under the
         * editor. The Edit button itself is swapped out rather than disabled.
         */
        private void setControlsEnabled(boolean flag) {
            SDPlayBtn.setEnabled(flag);
            SDPauseBtn.setEnabled(flag);
            SDFreezeBtn.setEnabled(flag);
            AssignedListSelector.setEnabled(flag);
            WinNumberSelector.setEnabled(flag);
            ListNumberSelector.setEnabled(flag);
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
        }

        /**
         * Undoes popupMenuWillBecomeVisible: the open row's tag label goes back to white and every
         * combo returns to white on black.
         */
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            int id = Integer.parseInt(((JComponent) e.getSource()).getName());
            TagNumLabels[id].setBackground(Color.WHITE);
            for (int i = 0; i < SDEditBuffer.length; i++) {
                SDEditBuffer[i].setBackground(Color.WHITE);
                SDEditBuffer[i].setForeground(Color.BLACK);
            }
        }

        /**
         * Marks the row whose popup opens by turning its tag label green and greying every other
         * combo.
         */
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            int id = Integer.parseInt(((JComponent) e.getSource()).getName());
            TagNumLabels[id].setBackground(Color.GREEN);
            for (int i = 0; i < SDEditBuffer.length; i++) {
                if (i != id) {
                    SDEditBuffer[i].setBackground(new Color(191, 191, 191));
                    SDEditBuffer[i].setForeground(new Color(161, 161, 161));
                }
            }
        }

        /**
         * Switches to view mode by replacing the edit pane with the view pane and leaving only the
         * Edit button. validate and repaint are needed because the container's children changed
         * after it was shown.
         */
        private void showCycleView() {
            ListContPanel.remove(SDEditPane);
            ListContPanel.add(SDViewPane, BorderLayout.CENTER);
            BtnCont.removeAll();
            BtnCont.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 7));
            BtnCont.add(SDEditBtn);
            ListContPanel.validate();
            ListContPanel.repaint();
        }

        /**
         * Runs operation cmd in the worker thread. Each operation takes its own command and the
         * state its toggle was clicked to, and they run one at a time in the order clicked, so a
         * second quick click doesn't change the first one's command.
         */
        private void startWorker(final int cmd, final JToggleButton toggle) {
            // The toggle state is read here, on the event thread at click time, before a reload in
            // an earlier queued operation can overwrite it.
            final boolean selected = toggle != null && toggle.isSelected();
            WorkerQueue.execute(new Runnable() {
                public void run() {
                    InstrCmd = cmd;
                    // an operation before this one may have reloaded the toggle from the processor
                    if (toggle != null) onEventThread(new Runnable() { public void run() { toggle.setSelected(selected); } });
                    SecurityDisplayControlPanel.this.run();
                }
            });
        }

        /**
         * Runs r on the event thread and waits for it. The worker fills the controls there, so
         * clicks made meanwhile are not dropped with the filling's own events, and the saves and
         * restores of fIntEnabled don't interleave.
         */
        private void onEventThread(Runnable r) {
            try {
                SwingUtilities.invokeAndWait(r);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs the operation chosen by InstrCmd, which startWorker sets in the worker.
         */
        public void run() {
            // Runs on the worker thread; the wait cursor covers the whole operation, including the
            // reload at its end.
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            TCmdProcessor cp = pCmdManager.GetCmdProcessor();
            // The longer second timeout covers the commands sent below and is set back to 5000
            // once the switch finishes.
            cp.SetTimeouts(-1, 25000);
            switch (InstrCmd) {
                case 1: { // SD save list
                    String listnum = (String) ListNumberSelector.getSelectedItem();
                    // Command 1601 goes first with the list text as selected, spaces included,
                    // e.g. "  2 ".
                    cp.AddTCommand(1, 1601, listnum);
                    cp.CmdExecute();
                    String voutname;
                    int lineindex = 1;
                    for (int i = 0; i < SDEditBuffer.length; i++) {
                        voutname = (String) SDEditBuffer[i].getSelectedItem();
                        if (voutname.equalsIgnoreCase("NONE")) continue;
                        voutname = voutname.replaceFirst("SVIDEO", "SVID");
                        voutname = voutname.replaceFirst("COMPONENT", "CMPN");
                        voutname = voutname.replaceFirst("COMPOSITE", "COMP");
                        cp.AddTCommand(1, 1602, listnum + lineindex + " " + voutname);
                        cp.CmdExecute();
                        lineindex++;
                    }
                    // Reloads from the processor so the view shows what was stored, then returns
                    // to view mode.
                    LoadControls();
                    showCycleView();
                    break;
                }
                case 2: { // assigned
                    // The parameter is the two combo texts joined, e.g. "  1 " + "NONE" or "  1 "
                    // + "  3 ".
                    pCmdManager.SetParam(1607,
                            (String) WinNumberSelector.getSelectedItem() + (String) AssignedListSelector.getSelectedItem());
                    LoadControls();
                    break;
                }
                case 3: { //start_stop
                    int cmd;
                    // The play toggle's state was set back to the clicked value by startWorker, so
                    // selected means start (1603) and unselected means stop (1604), sent with the
                    // window number (index + 1).
                    if (SDPlayBtn.isSelected()) cmd = 1603;
                    else cmd = 1604;
                    pCmdManager.SetParam(cmd, WinNumberSelector.getSelectedIndex() + 1);
                    refreshWindowControls();
                    // The status timer runs only while a window is started from here.
                    if (cmd == 1603) StatusTimer.start();
                    else StatusTimer.stop();
                    break;
                }
                case 4: { //pause
                    int cmd;
                    // Selected sends 1605 and unselected 1606, both with the window number.
                    if (SDPauseBtn.isSelected())
                        cmd = 1605;
                    else cmd = 1606;
                    pCmdManager.SetParam(cmd,
                            WinNumberSelector.getSelectedIndex() + 1);
                    refreshWindowControls();
                    break;
                }
                case 5: { //freeze
                    int cmd;
                    // Selected sends 1609; unselected sends 1606, the same value the pause branch
                    // sends on resume.
                    if (SDFreezeBtn.isSelected()) cmd = 1609;
                    else cmd = 1606;
                    pCmdManager.SetParam(cmd, WinNumberSelector.getSelectedIndex() + 1);
                    refreshWindowControls();
                    break;
                }
            }
            cp.SetTimeouts(-1, 5000);
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }  //run()

        /**
         * Handles clicks, the combo selections, the dwell box and timer ticks. Every event is
         * dropped while fIntEnabled is false, which is how reloads keep their own setSelectedIndex
         * and setText events from turning into commands.
         */
        public void actionPerformed(ActionEvent e) {
            if (!fIntEnabled) return;
            String cmd = e.getActionCommand();
            // Checked before any use of cmd, because a Swing Timer with no action command set
            // delivers a null command. Each tick reports parameter 100 to the frame's listener.
            if (e.getSource() instanceof Timer) {
                pParamChangeListener.ParameterChanged(100, 0, 0, null);
                return;
            }
            if (cmd.equals(DWELL_TIME_COMMAND)) {
                // Applied on the event thread rather than through the worker, followed by a reload
                // that also resets the timer delay from the new dwell time.
                pCmdManager.SetParam(1608, DwellTimeBox.getText());
                LoadControls();
                return;
            } else if (cmd.equals(SDFreezeBtn.getActionCommand())) {
                // Freeze, assign, play, pause and save go through the worker because they wait on
                // the command processor. Window and list changes only redraw from data already
                // read.
                startWorker(5, SDFreezeBtn);
                return;
            } else if (cmd.equals(AssignedListSelector.getActionCommand())) {
                startWorker(2, null);
                return;
            } else if (cmd.equals(WinNumberSelector.getActionCommand())) {
                // Changing the window sends nothing; it only reads that window's state into the
                // controls.
                refreshWindowControls();
                return;
            } else if (cmd.equals(SDPlayBtn.getActionCommand())) {
                startWorker(3, SDPlayBtn);
                return;
            } else if (cmd.equals(SDPauseBtn.getActionCommand())) {
                startWorker(4, SDPauseBtn);
                return;
            } else if (cmd.equals(ListNumberSelector.getActionCommand())) {
                // Shows the chosen list from the buffer, then refreshes so the Edit button
                // reflects whether any window is cycling this list.
                for (int i = 0; i < SDViewBuffer.length; i++)
                    SDViewBuffer[i].setText(SDCycleDataBuf[ListNumberSelector.getSelectedIndex()][i]);
                refreshWindowControls();
                return;
            } else if (cmd.equals(SDCancelBtn.getActionCommand())) {
                // Cancel drops the edits without sending anything, since the edit combos are
                // refilled from the labels on the next Edit.
                showCycleView();
                setControlsEnabled(true);
                return;
            } else if (cmd.equals(SDOKBtn.getActionCommand())) {
                // The save is queued and the controls are re-enabled at once; the worker returns
                // to view mode when the save finishes.
                startWorker(1, null);
                setControlsEnabled(true);
                return;
            } else if (cmd.equals(SDEditBtn.getActionCommand())) {
                for (int i = 0; i < SDEditBuffer.length; i++) {
                    // The text after the first "." becomes the selection, e.g. a label "3. CAM 2"
                    // selects "CAM 2". The label must contain a "." or nextToken throws.
                    StringTokenizer st = new StringTokenizer(SDViewBuffer[i].getText(), ".");
                    st.nextToken();
                    SDEditBuffer[i].setSelectedItem(st.nextToken().trim());
                }
                ListContPanel.remove(SDViewPane);
                ListContPanel.add(SDEditPane, BorderLayout.CENTER);
                BtnCont.removeAll();
                BtnCont.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 7));
                BtnCont.add(SDOKBtn);
                BtnCont.add(SDCancelBtn);
                ListContPanel.validate();
                ListContPanel.repaint();
                // Cycle controls stay disabled until OK or Cancel.
                setControlsEnabled(false);
                return;
            }
        }

        /**
         * Reads the selected window's state from the processor into the toggles, their captions
         * and the enabled states. Called off the event thread, it re-runs itself there and waits,
         * so the worker sees the controls updated before it continues.
         */
        private void refreshWindowControls() {
            if (!SwingUtilities.isEventDispatchThread()) {
                onEventThread(new Runnable() { public void run() { refreshWindowControls(); } });
                return;
            }
            boolean sav = fIntEnabled;
            // Cleared so that setSelectedIndex below, which fires an action event, doesn't queue
            // an assign operation; the saved value is put back at the end.
            fIntEnabled = false;
            int winnum = WinNumberSelector.getSelectedIndex() + 1;
            pCmdManager.ReadInputWindowProperties(0);
            AssignedListSelector.setSelectedIndex(
                    pCmdManager.GetWindowProperty(winnum, "WINPROP_S_CYCLE_WIN_ASSIGN"));
            // Start, pause and freeze are only usable when the window has a list assigned.
            boolean cycleEnable = (AssignedListSelector.getSelectedIndex() != 0);
            SDPlayBtn.setEnabled(cycleEnable);
            SDPauseBtn.setEnabled(cycleEnable);
            SDFreezeBtn.setEnabled(cycleEnable);
            String CycleCommand = pCmdManager.GetWindowPropertyStr(winnum,
                    "WINPROP_S_CYCLE_COMMAND").toUpperCase();
            // The assignment can only be changed while the window is stopped.
            boolean cycleAssigned = (CycleCommand.equals("STOP"));
            // Each recognised command sets both toggles: PAUSE or FREEZE selects both, STOP clears
            // both, START or RESUME selects only play. Any other text leaves them as they were.
            if (CycleCommand.equals("PAUSE") || CycleCommand.equals("FREEZE")) { // pause
                SDPlayBtn.setSelected(true);
                SDPauseBtn.setSelected(true);
            }
            if (CycleCommand.equals("STOP")) { //stop
                SDPlayBtn.setSelected(false);
                SDPauseBtn.setSelected(false);
                cycleAssigned = true;
            }
            if (CycleCommand.equals("RESUME") || CycleCommand.equals("START")){ // play
                SDPlayBtn.setSelected(true);
                SDPauseBtn.setSelected(false);
            }
            AssignedListSelector.setEnabled(cycleAssigned);
            // the list can only be edited while no window is cycling through it
            boolean flag = true;
            int listnum = ListNumberSelector.getSelectedIndex() + 1;
            // Checks every window, not just the selected one, against the list shown in the list
            // selector.
            for (int i = 1; i <= WinNumberSelector.getItemCount(); i++) {
                if (pCmdManager.GetWindowProperty(i, "WINPROP_S_CYCLE_WIN_ASSIGN") == listnum &&
                        !pCmdManager.GetWindowPropertyStr(i, "WINPROP_S_CYCLE_COMMAND").equalsIgnoreCase("STOP")) {
                    flag = false;
                    break;
                }

            }
            SDEditBtn.setEnabled(flag);

            // Freeze follows its own property, separately from the cycle command.
            SDFreezeBtn.setSelected(pCmdManager.GetWindowPropertyStr(winnum,
                    "WINPROP_FREEZE").equals("ON"));
            // Captions name the action a click would take, e.g. a selected play toggle shows
            // "Stop".
            if (SDPlayBtn.isSelected()) SDPlayBtn.setText("Stop");
            else SDPlayBtn.setText("Start");
            if (SDPauseBtn.isSelected()) SDPauseBtn.setText("Resume");
            else SDPauseBtn.setText("Pause");
            if (SDFreezeBtn.isSelected()) SDFreezeBtn.setText("Live");
            else SDFreezeBtn.setText("Freeze");

            fIntEnabled = sav;
        }

        /**
         * Reloads system and window state and refills the panel. Like refreshWindowControls, it
         * moves itself onto the event thread and waits when called from the worker, and it clears
         * fIntEnabled while filling.
         */
        public void LoadControls() {
            if (!SwingUtilities.isEventDispatchThread()) {
                onEventThread(new Runnable() { public void run() { LoadControls(); } });
                return;
            }
            boolean sav = fIntEnabled;
            fIntEnabled = false;
            pCmdManager.ReadSystemProperties();
            // The nested refresh saves and restores the already-cleared flag, so events stay
            // suppressed until this method restores its own saved value.
            refreshWindowControls();

            /////////////// Security Display  //////////////////////////
            pSDPanel.setCycleData(pCmdManager.GetSDCycleLists());
            // Goes through the frame's pSDPanel field, which the frame's constructor sets to this
            // panel when it creates it.
            pSDPanel.setAssignedItems(pCmdManager.ConvertInputVideoMap(pCmdManager.BuildInputVideoMap()));
            // Setting the text fires undoableEditHappened, which is ignored here because
            // fIntEnabled is false, so the loaded value isn't sent straight back.
            DwellTimeBox.setText(pCmdManager.GetSystemPropertyStr("CONFIG_S_CYCLE_DWELL_TIME"));

            // The text must parse as an integer; a dwell of 5 seconds gives 5 * 1000 + 100 = 5100
            // ms.
            StatusTimer.setDelay(Integer.parseInt(DwellTimeBox.getText().trim()) * 1000 + 100);
            // The first tick after a start or restart waits the same time, or each tick's reload
            // would restart the timer into another tick at once.
            StatusTimer.setInitialDelay(StatusTimer.getDelay());
            if (StatusTimer.isRunning()) StatusTimer.restart();
            /////////////////////////////////////////////////////
            fIntEnabled = sav;
        }

        /**
         * Keeps the previous buffer and only prints a message unless exactly SD_LIST_COUNT lists
         * arrive. Each list needs at least SD_LIST_SIZE entries, because every view row is filled
         * from the selected list.
         */
        private void setCycleData(String[][] data) {
            if (data != null && data.length == SD_LIST_COUNT) {
                SDCycleDataBuf = data;
                for (int i = 0; i < SDViewBuffer.length; i++)
                    SDViewBuffer[i].setText(SDCycleDataBuf[ListNumberSelector.getSelectedIndex()][i]);
            } else
                System.out.println("Error: security display cycle list data is incorrect");
        }

        /**
         * Builds a separate model for each row because a combo model holds its own selection, and
         * a shared one would give all sixteen rows the same choice. "NONE" at index 0 matches the
         * value the save skips.
         */
        private void setAssignedItems(String[] data) {
            DefaultComboBoxModel inputModel;
            for (int i = 0; i < SDEditBuffer.length; i++) {
                inputModel = new DefaultComboBoxModel(data);
                inputModel.insertElementAt(new String("NONE"), 0);
                SDEditBuffer[i].setModel(inputModel);
            }
        }
    }  // class SecurityDisplayControlPanel
    ///////////////////////////////////////////////////////////////////////


    JRadioButton XLSCursorOffRBtn;
    /**
     * Cursor choice used only on product 10, in place of the inherited cursor setting;
     * IsCursorEnabled reads it there.
     */
    JRadioButton XLSCursorOnRBtn;

    /**
     * Non-null only when the product is 10 and the configuration offers the security display,
     * which is also the only case in which LoadSetupControls uses it.
     */
    SecurityDisplayControlPanel pSDPanel;

    public OperationControlFrame(int compid, String cmdlistfname,
                                 CmnCmdManager cmdmngr, ParameterChangeListener ml, String panname, ProductConfiguration PConf, AccessManager am) {
        // Builds on the inherited setup frame and then rearranges its tabs, so the superclass
        // constructor must have created the containers used below.
        super(compid, cmdlistfname, cmdmngr, ml, panname, PConf, am);
        // Wide enough for the security display's window and assigned list row.
        setSize(510, 0);
        FrameConstHeight = 458;

        XLSCursorOffRBtn = new JRadioButton("Off", true);
        XLSCursorOnRBtn = new JRadioButton("On", false);

        // Clears the inherited tabs and foreground layout so they can be rebuilt to suit the
        // product.
        ConfigContainer.removeAll();
        SettingsTabPane.removeAll();
        SettingsTabPane.addTab("Background", BckgContainer);
        setTitle(" Operation Controls");
        OutterBckgContainer.remove(BgImgListContainer);
        ImageListHandler pImgListPanel = new ImageListHandler(431, BgImgListPane, cmdmngr, this, this, ml, compid);
        // On product 10 the background image list is created but not placed in the background tab.
        if (PConf.ProductID != 10)
            OutterBckgContainer.add(pImgListPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 5), 1, 0));
        OutterBckgContainer.validate();
        //////////////////// FOREGROUND
        ForegroundPanel.remove(pImageListPanel);
        ForegroundPanel.remove(FrgdPositionPanel);
        ForegroundPanel.setMinimumSize(new Dimension(376, 235));
        ForegroundPanel.setPreferredSize(new Dimension(376, 235));
        pImageListPanel = new ImageListHandler(433, FrgdImgListPane, cmdmngr, this, this, ml, compid);
        ForegroundPanel.add(pImageListPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 3, 4, 3), 0, 0));
        if (PConf.ProductID != 10) {
            ConfigContainer.add(ForegroundPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
            ConfigContainer.add(FrgdPositionPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
            ConfigContainer.add(VWContainer, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
            SettingsTabPane.addTab("Foreground", ConfigContainer);
        } else {
            // On product 10 the Foreground tab holds only the cursor pair and appears only when
            // the cursor is available. The Security Display tab is added only when that feature is
            // available.
            JPanel pCursorContainer = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
            pCursorContainer.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Cursor "));
            pCursorContainer.add(XLSCursorOffRBtn);
            pCursorContainer.add(XLSCursorOnRBtn);
            XLSCursorOffRBtn.addActionListener(this);
            XLSCursorOnRBtn.addActionListener(this);
            XLSCursorOffRBtn.setActionCommand("_crsbactstr_");
            // Both buttons share one action command, so a single comparison in
            // actionPerformed(String, Object) handles either choice. The group keeps exactly one
            // of them selected.
            XLSCursorOnRBtn.setActionCommand(XLSCursorOffRBtn.getActionCommand());
            ButtonGroup BGrup = new ButtonGroup();
            BGrup.add(XLSCursorOffRBtn);
            BGrup.add(XLSCursorOnRBtn);
            ConfigContainer.add(pCursorContainer, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
            if (PConf.IsCursorAvailable()) SettingsTabPane.addTab("Foreground", ConfigContainer);
            if (PConf.IsSecurityDisplayAvailable()) {
                pSDPanel = new SecurityDisplayControlPanel(cmdmngr);
                SettingsTabPane.addTab("Security Display", pSDPanel);
            }
        }
        // Products 8, 3 and 10 and dual-wall setups get no Layouts tab; for the rest, the layouts
        // are initialised when the tab is added.
        if (PConf.ProductID != 8 && PConf.ProductID != 3
                && PConf.ProductID != 10 && !PConf.fDualWall) {
            SettingsTabPane.addTab("Layouts", LayoutsContainer);
            InitWindowLayouts();
        }
        ConfigContainer.validate();

        ///////////////////// ACCESS MANAGER ////////////////////////////////////////////////
        if (am != null) {
            am.RegisterComponent(AccessManager.OPER_BCKG_SOLIDCOLOR_PANEL, MiloSolidColorPanel);
            am.RegisterComponent(AccessManager.OPER_BCKG_IMAGELIST_PANEL, pImgListPanel);
            am.RegisterComponent(AccessManager.OPER_FRGD_IMAGELIST_PANEL, pImageListPanel);
            am.RegisterComponent(AccessManager.OPER_FRGD_POSITION_PANEL, FrgdPositionPanel);
            am.RegisterComponent(AccessManager.OPER_FRGD_SELECTION_PANEL, FrgdSrcSelectionPanel);
            am.RegisterComponent(AccessManager.OPER_CLOCKCONFIG_PANEL, ClockConfigPanel);
            am.RegisterComponent(AccessManager.OPER_WINLAYOUT_PANEL, InnerLayoutContainer);
            am.RegisterComponent(AccessManager.OPER_FRGD_VIRTPOS_PANEL, VWContainer);
        }
    }  //Constructor

    // return TRUE for ON, FALSE for OFF
    public boolean IsCursorEnabled() {
        // On product 10 this answers from the radio pair; every other product uses the inherited
        // answer.
        if (ProdConfig.ProductID == 10)
            return XLSCursorOnRBtn.isSelected();
        else
            return super.IsCursorEnabled();
    }

    public void LoadSetupControls(CmnCmdManager cmdmngr, Date lmt, String[] parlist, String[] panlabels) {
        // The inherited controls load first; product 10 then sets the cursor pair from the output
        // property, with any value other than "ON" selecting Off.
        super.LoadSetupControls(cmdmngr, lmt, parlist, panlabels);
        if (ProdConfig.ProductID == 10) {
            if (cmdmngr.GetOutputPropertyStr("OUTPROP_CURSOR_ENABLE").equalsIgnoreCase("ON"))
                XLSCursorOnRBtn.setSelected(true);
            else XLSCursorOffRBtn.setSelected(true);
            // The same condition under which the constructor created pSDPanel, so the field is
            // non-null here.
            if (ProdConfig.IsSecurityDisplayAvailable()) {
                pSDPanel.LoadControls();
            }
        }
    }


    public void actionPerformed(String cmd, Object val) {
        // The superclass handles the command first; the cursor command then reports the new state
        // as a Boolean for 449 and the text "pointer" for 450.
        super.actionPerformed(cmd, val);
        if (cmd.equals(XLSCursorOffRBtn.getActionCommand())) {
            pParamChangeListener.ParameterChanged(CompID, -1, 449, new Boolean(XLSCursorOnRBtn.isSelected()));
            pParamChangeListener.ParameterChanged(CompID, -1, 450, "pointer");
            return;
        }
    }
}    // class OperationControlFrame
