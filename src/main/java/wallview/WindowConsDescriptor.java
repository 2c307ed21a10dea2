package wallview;

/**
 * Place of one window in a layout: its number and its position and size as fractions of the
 * layout area.
 */
class WindowConsDescriptor
{
	int WinNumber;
	double PosX;
	double PosY;
	double SizeX;
	double SizeY;

	WindowConsDescriptor(int winNumber, double posX, double posY, double sizeX, double sizeY)
	{
		WinNumber = winNumber;
		PosX = posX;
		PosY = posY;
		SizeX = sizeX;
		SizeY = sizeY;
	}
}
