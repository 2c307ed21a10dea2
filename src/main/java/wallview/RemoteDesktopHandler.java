package wallview;

import com.rgb.cmdmngr.ProductConfiguration;
import com.rgb.cmdproc.TCmdProcessor;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

// RDA handler                                                                         
class RemoteDesktopHandler
	{
	//*****
	// RDA cmd result keys
	//*****
	public static final String KEY_RDA_VERSION= "RDA_VERSION";
	public static final String KEY_RDA_CONNECTION_ALLOWED= "RDA_CONNECTION_ACCEPTED";
	public static final String KEY_RDA_COMPUTER_NAME= "RDA_COMPUTER_NAME";
	public static final String KEY_RDA_PBE= "RDA_PBE";
	public static final String KEY_RDA_HOST_OS= "RDA_HOST_OS";
	public static final String KEY_RDA_MONITOR_COUNT= "RDA_DESKTOP_MONITORS";
	public static final String KEY_RDA_DSKTP_RES= "RDA_DESKTOP_RESOLUTION";
	public static final String KEY_RDA_PRIMARY_RES= "RDA_PRIMARY_RESOLUTION";

	//*****
	// RDA functionality types
	//*****
	public static final int INPUT_RGB= 0;
	public static final int INPUT_DVI= 1;

	//*****
	// Key-code to RDA-action code map
	//*****
	private static final int []keyCodeMap= {	
			// 0x00		0x01	0x02	0x03	0x04	0x05	0x06	0x07
				0, 		0, 		0,	 	0,		0,		0,		0,		0,		
			// 0x08		0x09	0x0A	0x0B	0x0C	0x0D	0x0E	0x0F
				142, 	143, 	0,	 	0,		0,		156,	0,		0,
			// 0x10		0x11	0x12	0x13	0x14	0x15	0x16	0x17
				170, 	157, 	184,	0,		186,	0,		0,		0,
			// 0x18		0x19	0x1A	0x1B	0x1C	0x1D	0x1E	0x1F
				0, 		0, 		0,	 	129,	0,		0,		0,		0,
			// 0x20		0x21	0x22	0x23	0x24	0x25	0x26	0x27
				185, 	201, 	209,	207,	199,	203,	200,	205,
			// 0x28		0x29	0x2A	0x2B	0x2C	0x2D	0x2E	0x2F
				208, 	0,		0,		0,		183,	210,	211,	0,
			// 0x30		0x31	0x32	0x33	0x34	0x35	0x36	0x37
				139, 	130,	131,	132,	133,	134,	135,	136,	
			// 0x38		0x39	0x3A	0x3B	0x3C	0x3D	0x3E	0x3F
				137, 	138,	0,		0,		0,		0,		0,		0,
			// 0x40		0x41	0x42	0x43	0x44	0x45	0x46	0x47
				0, 		158, 	176, 	174,	160,	146,	161,	162, 
			// 0x48		0x49	0x4A	0x4B	0x4C	0x4D	0x4E	0x4F
				163, 	151, 	164,	165,	166,	178,	177,	152, 
			// 0x50		0x51	0x52	0x53	0x54	0x55	0x56	0x57
				153, 	144, 	147,	159,	148,	150,	175,	145, 
			// 0x58		0x59	0x5A	0x5B	0x5C	0x5D	0x5E	0x5F
				173, 	149, 	172,	0,		0,		0,		0,		0, 
			// 0x60		0x61	0x62	0x63	0x64	0x65	0x66	0x67
				210, 	207, 	208,	209,	203,	204,	205,	199, 
			// 0x68		0x69	0x6A	0x6B	0x6C	0x6D	0x6E	0x6F
				200, 	201, 	183,	206,	0,		202,	211,	181, 
			// 0x70		0x71	0x72	0x73	0x74	0x75	0x76	0x77
				187, 	188, 	189,	190,	191,	192,	193,	194, 
			// 0x78		0x79	0x7A	0x7B	0x7C	0x7D	0x7E	0x7F
				195, 	196, 	215,	216,	0,		0,		0,		0, 
			// 0x80		0x81	0x82	0x83	0x84	0x85	0x86	0x87
				0, 		0, 		0,		0,		0,		0,		0,		0, 
			// 0x88		0x89	0x8A	0x8B	0x8C	0x8D	0x8E	0x8F
				0, 		0, 		0,		0,		0,		0,		0,		0, 
			// 0x90		0x91	0x92	0x93	0x94	0x95	0x96	0x97
				197, 	198, 	0,		0,		0,		0,		0,		0, 
			// 0x98		0x99	0x9A	0x9B	0x9C	0x9D	0x9E	0x9F
				0, 		0, 		0,		0,		0,		0,		0,		0, 
			// 0xA0		0xA1	0xA2	0xA3	0xA4	0xA5	0xA6	0xA7
				0, 		0, 		0,		0,		0,		0,		0,		0, 
			// 0xA8		0xA9	0xAA	0xAB	0xAC	0xAD	0xAE	0xAF
				0, 		0, 		0,		0,		0,		0,		0,		0, 
			// 0xB0		0xB1	0xB2	0xB3	0xB4	0xB5	0xB6	0xB7
				0, 		0, 		0,		0,		0,		0,		0,		0, 
			// 0xB8		0xB9	0xBA	0xBB	0xBC	0xBD	0xBE	0xBF
				0,		0, 		167,	141,	179,	140,	180,	181, 
			// 0xC0		0xC1	0xC2	0xC3	0xC4	0xC5	0xC6	0xC7
				169, 	0, 		0,		0,		0,		0,		0,		0, 
			// 0xC8		0xC9	0xCA	0xCB	0xCC	0xCD	0xCE	0xCF
				0, 		0, 		0,		0,		0,		0,		0,		0, 
			// 0xD0		0xD1	0xD2	0xD3	0xD4	0xD5	0xD6	0xD7
				0, 		0, 		0,		0,		0,		0,		0,		0, 
			// 0xD8		0xD9	0xDA	0xDB	0xDC	0xDD	0xDE	0xDF
				0, 		0, 		0,		154,	171,	155,	168,	0, 
			// 0xE0		0xE1	0xE2	0xE3	0xE4	0xE5	0xE6	0xE7
				0, 		0, 		0,		0,		0,		0,		0,		0, 
			// 0xE8		0xE9	0xEA	0xEB	0xEC	0xED	0xEE	0xEF
				0, 		0, 		0,		0,		0,		0,		0,		0, 
			// 0xF0		0xF1	0xF2	0xF3	0xF4	0xF5	0xF6	0xF7
				0, 		0, 		0,		0,		0,		0,		0,		0, 
			// 0xF8		0xF9	0xFA	0xFB	0xFC	0xFD	0xFE	0xFF
				0, 		0, 		0,	 	0,		0,		0,		0,		0, 
		};

	/**
	 * Parallel to targetKeyCodes: both arrays must keep the same length and order. Listed Java key
	 * codes are replaced by the matching target code before the keyCodeMap lookup.
	 */
	private static final int []sourceKeyCodes= 
		{
		KeyEvent.VK_MINUS, KeyEvent.VK_EQUALS, KeyEvent.VK_ENTER,
		KeyEvent.VK_OPEN_BRACKET, KeyEvent.VK_CLOSE_BRACKET, KeyEvent.VK_BACK_SLASH,
		KeyEvent.VK_SEMICOLON, KeyEvent.VK_COMMA, KeyEvent.VK_PERIOD,
		KeyEvent.VK_SLASH, KeyEvent.VK_INSERT, KeyEvent.VK_DELETE
		};

	private static final int []targetKeyCodes=
		{
		189, 187, 13,
		219, 221, 220,
		186, 188, 190,
		191, 45, 46
		};

	//***** number of RGB/DVI windows available on this system
	private int windowCount;

	//***** modes and destinations for RGB/DVI windows
	private static final int ROW_ZERO= 0;
	private static final int ROW_ONE= 1;
	//***** contains the GoForm path
	public static final String RDA_GOFORM_PATH= "/goform/RDAGoForm/RDAGoForm";
	//***** command type for RGB/DVI windows
	private int windowModes[][];
	//***** host ip/name for RGB/DVI windows
	private String agentHosts[][];
	//***** command executor
	private TCmdProcessor cmdProcessor;
	//***** encryption engine
	private EncryptionEngine encryption;
	//***** encryption enable flags
	private boolean encryptionEnabled;
	private boolean passwordSet;
	//***** reference to main frame windows controls
	private CmnCmdManager cmnCmdManager;
	// Reference to the product configuration
	private ProductConfiguration productConfig;
	
	//***************************************
	//********** METHODS
	//***************************************
	// Constructor
	public RemoteDesktopHandler(ProductConfiguration prodCfg,
		CmnCmdManager theCmnCmdMngr)
		{
		// store references
		cmnCmdManager= theCmnCmdMngr;
		productConfig= prodCfg;

		// determine number of windows
		windowCount=0;
		// Only the true entries of GraphicInputBuf count as windows.
		for(int WinIdx=0; WinIdx<productConfig.GraphicInputBuf.length; WinIdx++)
			{
			if(productConfig.GraphicInputBuf[WinIdx])
				windowCount++;
			}

		// initialize members
		windowModes= new int[2][windowCount];
		agentHosts= new String[2][windowCount];
		cmdProcessor= new TCmdProcessor(null, 100);
		// set command timeouts
		cmdProcessor.SetTimeouts(3000, 650);
		cmdProcessor.SetFailedConnectStatusMessageEnabled(false);
		
		// set mode to standard and destinations to empty
		for(int RowIdx= 0; RowIdx<2; RowIdx++)
			{
			for(int WinIdx=0; WinIdx<windowCount; WinIdx++)
				{
				windowModes[RowIdx][WinIdx]= 0;
				agentHosts[RowIdx][WinIdx]= "";
				}
			}
			passwordSet=false;
			encryptionEnabled=false;
		}
	//***************************************
	public int GetWindowCount()
		{
		return windowCount;
		}
	//***************************************
	public void ClearPassword()
		{
		encryptionEnabled=false;
		passwordSet=false;
		}
	//***************************************
	public boolean IsEncryptionEnabled()
		{
		return encryptionEnabled;
		}
	//***************************************
    public boolean IsConnected()
        {
        return cmdProcessor.IsConnected();
        }
	//***************************************
	public boolean IsPasswordSet()
		{
		return passwordSet;
		}
	//***************************************
	public void SetEncryptionEnabled(boolean flag)
		{
		// Encryption can only be switched on after a password has been set.
		if (passwordSet)
			encryptionEnabled=flag;
		else
			encryptionEnabled=false;
		}
	//***************************************
	public void SetAgentPassword(char[] theNewPassword)
		{
		try
			{
			// If construction throws, the earlier engine stays assigned. Clearing both flags keeps
			// ExecuteCommand from using it.
			encryption= new EncryptionEngine(theNewPassword);
			passwordSet=true;
			}
		catch(Exception e)
			{
			passwordSet=false;
			encryptionEnabled=false;
			JOptionPane.showMessageDialog(null, e.getMessage() + "\nEncryption will be disabled",
							" Crypto library initialization error", JOptionPane.ERROR_MESSAGE);
			}
		}
	//***************************************
	// returns 1 if available, -1 if disabled, 0 if not available
	public int IsRDAPermitted(int winNum, int theWindowRow)
		{
		// general null condition
		if(winNum<=0 || winNum > windowCount)
			return 0;

		// if the mode is other than computer, return not available
		boolean isComputerMode= windowModes[theWindowRow][winNum-1] == 1;

		// Product ID 10 additionally needs the window's signal source to be RGB or DVI.
		if(isComputerMode && productConfig.ProductID == 10)
			{
			String inputSignalType= cmnCmdManager.GetWindowPropertyStr(winNum,
					"WINPROP_SIGNAL_SOURCE_TYPE");
			if(!inputSignalType.equalsIgnoreCase("RGB") && 
					!inputSignalType.equalsIgnoreCase("DVI"))
				isComputerMode= false;
			}

		if(isComputerMode)
			{
			try
				{
				// Otherwise try to invoke RDAGetInfo
				Properties rdaInfo= ObtainRDAInfo(agentHosts[theWindowRow][winNum-1]);
				if(rdaInfo.getProperty(KEY_RDA_HOST_OS).equalsIgnoreCase("WINDOWS"))
					{
					if(productConfig.IsKVMforWindowsAvailable())
						return 1;
					else
						return -1;
					}
				else if(rdaInfo.getProperty(KEY_RDA_HOST_OS).equalsIgnoreCase("LINUX"))
					{
					if(productConfig.IsKVMforLinuxAvailable())
						return 1;
					else
						return -1;
					}
				}
			catch(Exception e)
				{
				// do nothing
				}
			}

		return 0;
		}
	//***************************************
	public void SetStandardWindow(int winNum, int theWindowRow)
		{
		if(winNum<=0 || winNum > windowCount)
			return;

		windowModes[theWindowRow][winNum-1]= 0;
		}
	//***************************************
	public boolean SetComputerWindow(int winNum, int theWindowRow, String theAgentHost)
		{
		if(winNum<=0 || winNum > windowCount)
			return false;

		windowModes[theWindowRow][winNum-1]= 1;
		agentHosts[theWindowRow][winNum-1]= theAgentHost;
		return true;
		}
	//***************************************
	public void SendKeyEvent(int winNum, int theWindowRow, int keyCode, boolean released)
		{
		if(winNum<=0 || winNum > windowCount)
			return;
		// Mode 1 marks a computer window. Any other mode means events are not forwarded.
		if(windowModes[theWindowRow][winNum-1] != 1 || agentHosts[theWindowRow][winNum-1]==null)
			return;

		String command= "RDAKeyDown ";
		int rdaKeyCode= 0;
		if(released)
			command= "RDAKeyUp ";

		// remap selected Java key codes to the agent's key codes
		for(int KeyIdx= 0; KeyIdx<sourceKeyCodes.length; KeyIdx++)
			{
			if(keyCode == sourceKeyCodes[KeyIdx])
				{
				keyCode= targetKeyCodes[KeyIdx];
				break;
				}
			}
		// Codes of 256 or more are dropped. A negative code would throw.
		if(keyCode < keyCodeMap.length)
			rdaKeyCode= keyCodeMap[keyCode];
		if(rdaKeyCode != 0)
			{
			// Sends both the possibly remapped key code and its table value.
			command= command + keyCode + " " + rdaKeyCode;
			ExecuteCommand(agentHosts[theWindowRow][winNum-1], command, true);
			}
		}
	//***************************************
	public String SendMouseEvent(int winNum, int theWindowRow, 
		MouseEvent event, Dimension frameSize)
		{
		String ErrString=null;
		String command= null;
		
		try
			{
			if(winNum<=0 || winNum > windowCount)
				return ErrString;
			if(windowModes[theWindowRow][winNum-1] != 1 || agentHosts[theWindowRow][winNum-1]==null)
				return ErrString;

			// scale coordinates to the 0..65535 range
			int mouseX= (int) (event.getX() * 65535 / frameSize.getWidth());
			int mouseY= (int) (event.getY() * 65535 / frameSize.getHeight());

			switch(event.getID())
				{
				case MouseEvent.MOUSE_PRESSED:
					command= ("RDAMouseDown " + event.getButton() + " " + 
						mouseX + " " + mouseY);
					break;

				case MouseEvent.MOUSE_RELEASED:
					command= ("RDAMouseUp " + event.getButton() + " " + 
						mouseX + " " + mouseY);
					break;

				case MouseEvent.MOUSE_MOVED:
				case MouseEvent.MOUSE_DRAGGED:
					command= ("RDAMouseMove " + mouseX + " " + mouseY);
					break;

				default:
					// the agent has no command for other mouse events
					return ErrString;
				}
			ExecuteCommand(agentHosts[theWindowRow][winNum-1], command, true);
			}
		catch(Exception e)
			{
			// Returns null on success, or the exception message.
			ErrString=e.getMessage();
			JOptionPane.showMessageDialog(null, "Exception was generated when trying to send a mouse event: "
				+ ErrString, " Internal Error", JOptionPane.ERROR_MESSAGE);
			}

		return ErrString;
		}
	//***************************************
	public Properties ObtainRDAInfo(String theHost)
		{
		try
			{
			// Try to invoke RDAGetInfo
			Properties toReturn= new Properties();
			String response= ExecuteCommand(theHost, "RDAGetInfo", false);
			// The agent reply is parsed as Properties text. Any failure, including a null reply,
			// gives null.
			toReturn.load(new ByteArrayInputStream(response.getBytes()));
			
			// return the properties
			return toReturn;
			}
		catch(Exception e)
			{
			return null;
			}
		}
	//***************************************
	public String ExecuteCommand(String destinationHost, String command,
			boolean encrypted)
		{
		//********* Now set form URL path (goform function)
		cmdProcessor.SetBasePath("http://"+destinationHost+RemoteDesktopHandler.RDA_GOFORM_PATH);
		if(encrypted)
			{
			// if encryption is NOT enabled send command directly
			if(!encryptionEnabled)
				{
				return cmdProcessor.DirectCmdExecute(command);
				}

			// otherwise, encrypt command and send
			if(encryption != null)
				{
				return cmdProcessor.DirectCmdExecute(encryption.EncryptMessage(command));
				}
			}
		else
			{
			return cmdProcessor.DirectCmdExecute(command);
			}
		// Reached only when encryption is enabled but no engine exists. Nothing is sent, and the
		// result is null.
		return null;
		}
	// End of the class
	}
