/*
 * Starts two-processor mode and merges both processors into one ProductConfiguration. It reads
 * dualcfg.txt and asks the user to confirm the two IP addresses, which fills the static IP and
 * sync fields. If anything fails, it asks again with blank fields and prepares new defaults. It
 * then queries both processors through the shared TCmdProcessor, keeps each base path, and carries
 * on only when both report the same product ID, 6 or 7. It then decodes the binding bitmask, and
 * either copies settings from region 1 to region 2 and exits, or doubles the window count minus
 * the bound windows.
 */
package wallview;

import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.cmdproc.SimTerminal;
import com.rgb.cmdproc.TCmdProcessor;
import com.rgb.cmdproc.WCPFTPClient;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Media wall duo initialization tool
 */
final class DualWallInit {
    /**
     * Printed to the log at the start of DualWallHandler.
     */
    public static final String DUALWALL_WCP_VERSION = "0.4";

    public static final String LEFT_WALL_IPADDRESS_PROP = "LEFT_WALL_IPADDRESS";
    public static final String RIGHT_WALL_IPADDRESS_PROP = "RIGHT_WALL_IPADDRESS";
    public static final String INPUT_BINDING_MAP_PROP = "INPUT_BINDING_MAP";
    public static final String DWALL_CONFIG_PROP = "DUAL_WALL_CONFIG";

    /**
     * Opened by a relative name, so it is read from and written to the current working directory.
     */
    public static final String CFG_FILE_NAME = "dualcfg.txt";
    /**
     * Used as both the remote and the local file name in each FTP transfer.
     */
    private static final String EXPORT_FILE_NAME = "export.txt";

    static Properties DualWallProp;
    /**
     * Written only by DualWallConnectDialog when the user confirms valid addresses.
     */
    static String IPLeftWall, IPRightWall;
    /**
     * Mirrors the dialog's "Synchronize settings" checkbox.
     */
    static boolean fPrmSyncReq;
    static int DualWallCfg;

    /**
     * Every failure path calls ForteMediaWall.SysExit, and so does a successful settings sync.
     * Only a normal run leaves packconf filled in for dual-wall use.
     */
    public static void DualWallHandler(TCmdProcessor processor, SimTerminal dialog, ProductConfiguration packconf){
        dialog.AddLogText("Media Wall Duo Control Panel version: "+DUALWALL_WCP_VERSION);
        dialog.AddLogText("Reading config file...");
        DualWallProp = new Properties();
        // Reset so that only the checkbox from this run can ask for a sync.
        fPrmSyncReq = false;
        boolean fConfigFileNeedsCreate = false;

        try {
            FileInputStream cfgStream = new FileInputStream(CFG_FILE_NAME);
            DualWallProp.load(cfgStream);
            cfgStream.close();
            IPLeftWall = DualWallProp.getProperty(LEFT_WALL_IPADDRESS_PROP);
            IPRightWall = DualWallProp.getProperty(RIGHT_WALL_IPADDRESS_PROP);
            // Any bad address, a missing file, or a DUAL_WALL_CONFIG value that is not an integer
            // jumps to the catch block. There the user is prompted again with blank fields.
            if (TCmdProcessor.IPAddressParser(IPLeftWall) == null || TCmdProcessor.IPAddressParser(IPRightWall) == null)
                throw new Exception();
            if (!DualWallConnectDialog(IPLeftWall, IPRightWall))
                ForteMediaWall.SysExit(dialog,0);
            DualWallCfg = Integer.parseInt(DualWallProp.getProperty(DWALL_CONFIG_PROP));
            // Stores the addresses as the user may just have edited them, so the rewritten file
            // keeps the latest values.
            DualWallProp.setProperty(LEFT_WALL_IPADDRESS_PROP, IPLeftWall);
            DualWallProp.setProperty(RIGHT_WALL_IPADDRESS_PROP, IPRightWall);
            saveConfig();

        }catch (Exception e) {
            dialog.AddLogText("Config file error.");
                if (!DualWallConnectDialog("", ""))
                    ForteMediaWall.SysExit(dialog,0);
                else {
                    try {
                        // A new config starts with binding map 0, meaning no windows are bound.
                        // DUAL_WALL_CONFIG is left for later, once the product ID is known.
                        DualWallProp.setProperty(LEFT_WALL_IPADDRESS_PROP, IPLeftWall);
                        DualWallProp.setProperty(RIGHT_WALL_IPADDRESS_PROP, IPRightWall);
                        DualWallProp.setProperty(INPUT_BINDING_MAP_PROP,"0");
                        fConfigFileNeedsCreate = true;
                    } catch (Exception et) {
                        dialog.AddLogText("Can not create config file: "+et.getMessage());
                        ForteMediaWall.SysExit(dialog,1);
                    }
                }
            }

        // Get product information
        dialog.AddLogText("Connecting to the region 1 processor...");
        ProductConfiguration packconfLeft = new ProductConfiguration();
        // processor is shared, so its base path is read straight after each connection, before
        // the next one changes it.
        WallView.GetProductConfiguration(processor, "http://"+IPLeftWall+"/", packconfLeft);
        // Logs the name the processor reports, which confirms which device answered.
        dialog.AddLogText(packconfLeft.ProductName);
        packconf.LeftWallURLPath = processor.GetBasePath();

        dialog.AddLogText("Connecting to the region 2 processor...");
        ProductConfiguration packconfRight = new ProductConfiguration();
        WallView.GetProductConfiguration(processor, "http://"+IPRightWall+"/", packconfRight);
        dialog.AddLogText(packconfRight.ProductName);
        packconf.RightWallURLPath = processor.GetBasePath();

        // Any other pair of products, or two different ones, ends with an error dialog and exit
        // code 1.
        if (packconfLeft.ProductID == packconfRight.ProductID && (packconfLeft.ProductID == 7 || packconfLeft.ProductID == 6)) {
            // packconf itself is filled from region 1, and the code below extends it into the
            // combined layout.
            WallView.GetProductConfiguration(processor, "http://"+IPLeftWall+"/", packconf);
            // Counts bound windows, which show only once in the combined layout.
            int InputsOnBorder = 0;
            try {
                if (fConfigFileNeedsCreate) {
                    if (packconfLeft.ProductID == 7) {
                        // The default depends only on the product ID, and is written to the file
                        // only when it is being created.
                        DualWallProp.setProperty(DWALL_CONFIG_PROP,"26");
                        DualWallCfg = 26;
                    } else {
                        DualWallProp.setProperty(DWALL_CONFIG_PROP,"24");
                        DualWallCfg = 24;
                    }
                    saveConfig();
                }
                // Decodes the same bit layout as DualWallConfig.GetWindowBinding. For example, map
                // 5 with 3 windows gives {true,false,true} and InputsOnBorder 2. Bits at or above
                // TotalWindows are ignored.
                int BindingCfg = Integer.parseInt(DualWallProp.getProperty(INPUT_BINDING_MAP_PROP));
                boolean bindings[] = new boolean[packconf.TotalWindows];
                int bit = 0x01;
                for (int i = 0; i < bindings.length; i++) {
                    bindings[i] = ( BindingCfg & bit) != 0;
                    if (bindings[i]) InputsOnBorder++;
                    bit <<= 1;
                }
                packconf.InputBindingMap = bindings;
            }catch (Exception e) {
                dialog.AddLogText("Config file error: "+e.getMessage());
                ForteMediaWall.SysExit(dialog,1);
            }

            // The sync path never returns: on success it reboots region 2 and exits with 0, and on
            // any failure it exits with 1.
            if (fPrmSyncReq) {
                dialog.AddLogText("Exporting settings from the region 1 processor...");
                processor.DirectCmdExecute("SETTINGSEXPORT ALL");
                // One client is reused for both transfers, disconnecting from region 1 before
                // connecting to region 2.
                WCPFTPClient ftpc = new WCPFTPClient(dialog);
                try {
                    // The export file is fetched from region 1 and pushed to region 2.
                    if (!ftpc.connect(IPLeftWall,"FTP_USER","FTP_PASSWORD"))
                        throw new Exception();
                    if (ftpc.GetRemoteFile(EXPORT_FILE_NAME,EXPORT_FILE_NAME) == WCPFTPClient.TRANSFER_FAILED)
                        throw new Exception();
                    ftpc.disconnect();
                    dialog.AddLogText("Importing settings to the region 2 processor...");
                    if (!ftpc.connect(IPRightWall,"FTP_USER","FTP_PASSWORD"))
                        throw new Exception();
                    if (ftpc.SetRemoteFile(EXPORT_FILE_NAME,EXPORT_FILE_NAME) == WCPFTPClient.TRANSFER_FAILED)
                        throw new Exception();
                    // processor still points at region 1 here, so it must be switched before the
                    // import and reboot can reach region 2.
                    processor.SetBasePath(packconf.RightWallURLPath);
                    // An empty reply is logged as "Done"; any other text is logged as returned.
                    String resp = processor.DirectCmdExecute("SETTINGSIMPORT");
                    if (!resp.equals(""))
                        dialog.AddLogText(resp);
                    else
                        dialog.AddLogText("Done");
                    dialog.AddLogText("Rebooting the region 2 processor...");
                    processor.SetBasePath(packconf.RightWallURLPath);
                    processor.DirectCmdExecute("sysrst");
                    ForteMediaWall.SysExit(dialog,0);
                } catch (Exception excpt) {
                    JOptionPane.showMessageDialog(dialog,"Synchronization failed: "+ftpc.GetLastError()
                            , " Settings synchronization", JOptionPane.ERROR_MESSAGE);
                    ForteMediaWall.SysExit(dialog,1);
                }
            }

            // For example, 8 windows per wall with 2 bound gives 16−2 = 14 windows. This matches
            // the numbering DualWallConfig shows.
            packconf.TotalWindows = packconf.TotalWindows*2-InputsOnBorder;
            packconf.fDualWall = true;
            packconf.WallConfig = DualWallCfg;
            // Puts the shared processor back on region 1, since the last connection made may have
            // been to another path.
            processor.SetBasePath(packconf.LeftWallURLPath);
            // Restore GraphicInputBuf
            boolean GraphicInputBuf[] = new boolean[packconf.TotalWindows];
            // GetInputNumber takes 1-based window numbers. Every nonzero input overwrites the
            // flag, so the last one found decides, and a window with no inputs stays false.
            for (int i=0; i < GraphicInputBuf.length; i++) {
                int inputs[] = packconf.GetInputNumber(i+1);
                for (int j=0; j < inputs.length; j++) {
                    if (inputs[j] != 0)
                        GraphicInputBuf[i] = packconf.IsGraphicInput(inputs[j]);
                }
            }
            packconf.GraphicInputBuf = GraphicInputBuf;
        }
        else {
            JOptionPane.showMessageDialog(dialog,"Can not complete auto configuration: unknown product"
                    ," Configuration failed", JOptionPane.ERROR_MESSAGE);
            ForteMediaWall.SysExit(dialog,1);
        }
    }

    /**
     * Rewrites the whole property set over any existing file, with the header line "Dual wall
     * settings".
     */
    private static void saveConfig() throws Exception {
        java.io.FileOutputStream savestr = new java.io.FileOutputStream(CFG_FILE_NAME);
        DualWallProp.store(savestr, "Dual wall settings");
        savestr.close();
    }

    /**
     * Returns true only after OK with two addresses that IPAddressParser accepts; it then sets
     * IPLeftWall, IPRightWall and fPrmSyncReq. Cancel returns false and leaves them untouched.
     */
    public static boolean DualWallConnectDialog (String leftIP, String rightIP) {
        JPanel mid = new JPanel (new FlowLayout(FlowLayout.CENTER,10,10));
        JTextField leftIpTxt = new JTextField (leftIP);
        leftIpTxt.setHorizontalAlignment(JTextField.RIGHT);
        leftIpTxt.setPreferredSize(new Dimension(100,21));
        JTextField rightIpTxt = new JTextField (rightIP);
        rightIpTxt.setHorizontalAlignment(JTextField.RIGHT);
        // Both fields share the same preferred size so they line up.
        rightIpTxt.setPreferredSize(leftIpTxt.getPreferredSize());

        mid.add(new JLabel("Region 1 processor's IP address:"));
        mid.add(leftIpTxt);
        mid.add(new JLabel("   Region 2 processor's IP address:"));
        mid.add(rightIpTxt);

        Box pnl = Box.createVerticalBox();
        JPanel south = new JPanel (new FlowLayout(FlowLayout.LEFT, 10, 5 ));

        JCheckBox chkExportPrm = new JCheckBox("Synchronize settings in both processors",false);
        south.add (chkExportPrm);
        pnl.add(mid);
        pnl.add(south);
        pnl.setBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)));

        // The pane is built by hand so the same dialog can be shown again after an address error
        // without losing the typed text.
        JOptionPane optPane = new JOptionPane(pnl,JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION, null, null, null);
        optPane.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        JDialog dlg = optPane.createDialog(pnl, " Connect to media walls");

        Object res;
        // An invalid address shows an error and loops back to the same dialog. A value that is not
        // an Integer also shows the dialog again, and any non-OK button ends the loop.
        while (true) {
            dlg.setVisible(true);
            res = optPane.getValue();
            if (res != null && res instanceof Integer) {
                if (((Integer) res).intValue() == JOptionPane.OK_OPTION) {
                    if (TCmdProcessor.IPAddressParser(leftIpTxt.getText()) == null || TCmdProcessor.IPAddressParser(rightIpTxt.getText()) == null)
                        JOptionPane.showMessageDialog(dlg, "IP address is invalid", " IP address", JOptionPane.ERROR_MESSAGE);
                    else {
                        IPLeftWall = leftIpTxt.getText();
                        IPRightWall = rightIpTxt.getText();
                        fPrmSyncReq = chkExportPrm.isSelected();
                        dlg.dispose();
                        return true;
                    }
                } else {
                    dlg.dispose();
                    break;
                }
            }
        }
        return false;
    }
}
