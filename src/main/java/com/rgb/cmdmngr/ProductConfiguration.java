package com.rgb.cmdmngr;

/**
 * What the connected product is and can do, as the processor reports it. In dual wall mode the
 * windows of both regions are counted together and the dual fields describe the two walls.
 */
public class ProductConfiguration {

	public int ProductID;
	public String ProductName = "";
	public String LogoFileName = "";
	public int TotalWindows;
	public int TotalPresets;
	public int WallConfig;
	public int InputsPerUnit;
	public boolean[] GraphicInputBuf = new boolean[0];

	/** Inputs that carry a computer signal, by input number. */
	public int[] GraphicInputs = new int[0];

	public boolean fClockAvailable;
	public boolean fCursorAvailable;
	public boolean fKVMforWindowsAvailable;
	public boolean fKVMforLinuxAvailable;
	public boolean fSecurityDisplayAvailable;

	// dual wall
	public boolean fDualWall;
	public boolean[] InputBindingMap;
	public String LeftWallURLPath;
	public String RightWallURLPath;
	public int SingleWallOutpResX;
	public int SingleWallOutpResY;
	public int WallNumberFactorX;
	public int WallNumberFactorY;


	public ProductConfiguration() {
	}


	public boolean IsClockAvailable() {
		return fClockAvailable;
	}


	public boolean IsCursorAvailable() {
		return fCursorAvailable;
	}


	public boolean IsKVMforWindowsAvailable() {
		return fKVMforWindowsAvailable;
	}


	public boolean IsKVMforLinuxAvailable() {
		return fKVMforLinuxAvailable;
	}


	public boolean IsSecurityDisplayAvailable() {
		return fSecurityDisplayAvailable;
	}


	public boolean IsGraphicInput(int input) {
		for (int i = 0; i < GraphicInputs.length; i++) {
			if (GraphicInputs[i] == input) {
				return true;
			}
		}
		return false;
	}


	/**
	 * The input numbers behind a 1-based window. On one wall that is the window number itself.
	 * In dual wall mode it gives {region 1 input, region 2 input}, 0 where the region has none,
	 * numbered as the dual wall setup dialog lines them up: each input of region 1, then the same
	 * input of region 2 unless the two are bound into one window.
	 */
	public int[] GetInputNumber(int window) {
		if (!fDualWall) {
			return new int[] { window };
		}
		for (int i = 1; i <= InputsPerUnit; i++) {
			boolean fBound = InputBindingMap != null && InputBindingMap[i - 1];
			if (--window == 0) {
				return new int[] { i, fBound ? i : 0 };
			}
			if (!fBound && --window == 0) {
				return new int[] { 0, i };
			}
		}
		return new int[] { 0, 0 };
	}
}
