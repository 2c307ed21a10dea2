package com.rgb.cmdproc;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP client for the files a processor keeps, such as its settings export. Transfers return
 * TRANSFER_DONE or TRANSFER_FAILED (3); GetLastError tells why the last step failed.
 */
public class WCPFTPClient {

	public static final int TRANSFER_DONE = 0;
	public static final int TRANSFER_FAILED = 3;

	private FTPClient Client = new FTPClient();
	private SimTerminal LogTerminal;
	private String LastError = "";


	public WCPFTPClient(SimTerminal terminal) {
		LogTerminal = terminal;
		Client.setConnectTimeout(5000);
	}


	/**
	 * Connects to the FTP server of host and logs in. Returns false, with the reason kept for
	 * GetLastError, when either step fails.
	 */
	public boolean connect(String host, String user, String password) {
		try {
			log("FTP: connecting to " + host);
			Client.connect(host);
			if (!FTPReply.isPositiveCompletion(Client.getReplyCode())) {
				LastError = "connection refused by " + host + ": " + Client.getReplyString().trim();
				Client.disconnect();
				return false;
			}
			if (!Client.login(user, password)) {
				LastError = "login refused by " + host + ": " + Client.getReplyString().trim();
				Client.disconnect();
				return false;
			}
			Client.enterLocalPassiveMode();
			Client.setFileType(FTP.BINARY_FILE_TYPE);
			return true;
		} catch (Exception e) {
			LastError = "can not connect to " + host + ": " + e.getMessage();
			return false;
		}
	}


	/**
	 * Downloads remoteName into the local file localName.
	 */
	public int GetRemoteFile(String remoteName, String localName) {
		try {
			OutputStream out = new FileOutputStream(localName);
			boolean fDone = Client.retrieveFile(remoteName, out);
			out.close();
			if (!fDone) {
				LastError = "download of " + remoteName + " failed: " + Client.getReplyString().trim();
				return TRANSFER_FAILED;
			}
			log("FTP: " + remoteName + " received");
			return TRANSFER_DONE;
		} catch (Exception e) {
			LastError = "download of " + remoteName + " failed: " + e.getMessage();
			return TRANSFER_FAILED;
		}
	}


	/**
	 * Uploads the local file localName as remoteName.
	 */
	public int SetRemoteFile(String localName, String remoteName) {
		try {
			InputStream in = new FileInputStream(localName);
			boolean fDone = Client.storeFile(remoteName, in);
			in.close();
			if (!fDone) {
				LastError = "upload of " + localName + " failed: " + Client.getReplyString().trim();
				return TRANSFER_FAILED;
			}
			log("FTP: " + remoteName + " sent");
			return TRANSFER_DONE;
		} catch (Exception e) {
			LastError = "upload of " + localName + " failed: " + e.getMessage();
			return TRANSFER_FAILED;
		}
	}


	public String GetLastError() {
		return LastError;
	}


	public void disconnect() {
		try {
			Client.logout();
			Client.disconnect();
		} catch (Exception e) {
			// the session is gone either way
		}
	}


	private void log(String text) {
		if (LogTerminal != null) {
			LogTerminal.AddLogText(text);
		}
	}
}
