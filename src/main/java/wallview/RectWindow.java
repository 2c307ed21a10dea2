package wallview;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Random;

/**
 * Rectangle that moves diagonally by equal steps in x and y. TraverseX is the intercept of its
 * current line of travel.
 */
class RectWindow extends Rectangle
	{
	//**** The MSW Direction Constants
	public static final int DIR_SW=0;
	public static final int DIR_NW=1;
	public static final int DIR_SE=2;
	public static final int DIR_NE=3;

	//**** Random values generator
	private static Random random=new Random(System.currentTimeMillis());
	//**** MSW Direction
	int MDir;
	//**** Aux values for trigonometric calculations
	double TraverseTangens; int TraverseX;
	//***** Current MSW number
	int WinNumber;
	//**** Screen bounds
	private static Dimension boundsSize;
	RectWindow(int MSWNumber, Point MSWSWCorner, Dimension MSWSize, Dimension ScreenSize)
		{
		super(MSWSWCorner, MSWSize);
        // boundsSize is static, so the screen size from the most recently built instance applies
        // to all.
        boundsSize=ScreenSize;
		WinNumber=MSWNumber;
 		// first, we get a random direction
		MDir=random.nextInt(4);
		
		//********************
		//********* Initializing trigonometric data
 		//********************
		if ((MDir==DIR_SW)||(MDir==DIR_NE)) 
			{
			TraverseTangens= 1;
			// For SW/NE the line is y = x - TraverseX. Example: x=100, y=40 gives TraverseX=60,
			// and one NE step of 5 moves to (105, 45).
			TraverseX=x -y;
			}
		else
			{
			TraverseTangens= 1;
			// For NW/SE the line is y = TraverseX - x, so the current point stays on it.
			TraverseX=x+y;
			}
		}

    //***** NEW COLLISION METHOD FOR ROUND WINDOWS
	public void SetColDirection(int newmDir)
		{
		// Mirrors the intercept about the current x so the new line passes through the same point.
		TraverseX= 2*x - TraverseX;
		MDir=newmDir;
		}

    //***** SETS A NEW DIRECTION FOR THIS MSW
	public void SetDirection(int newmDir)
		{
		if (((MDir==DIR_NE)&&(newmDir==DIR_NW)) 
           ||((MDir==DIR_NW)&&(newmDir==DIR_SW))
           ||((MDir==DIR_SE)&&(newmDir==DIR_SW))
           ||((MDir==DIR_NE)&&(newmDir==DIR_SE)))
			TraverseX=2*x-TraverseX;
		if (((MDir==DIR_NW)&&(newmDir==DIR_NE))
            ||((MDir==DIR_SW)&&(newmDir==DIR_SE))
            ||((MDir==DIR_SE)&&(newmDir==DIR_NE))
            ||((MDir==DIR_SW)&&(newmDir==DIR_NW)) )
			TraverseX=2*x-TraverseX;
		MDir=newmDir;
		}
    //****** RETURN THE MSW DIRECTION
	public int GetDirection()
		{
		return MDir;
		}
    //****** RETURN THE MSW assigned NUMBER
	public int GetWindowNumber()
		{
		return WinNumber;
		}
    //****** SET THE MSW NEXT POSITION ON THE SCREEN
	public Point GetNextPosition(int Speed)
		{
		switch(MDir)
			{
			case DIR_SW: 
				setLocation(getLocation().x-Speed, 
					(int)Math.round((getX()-TraverseX-Speed) * TraverseTangens));
			break;
			case DIR_NW: 
				setLocation(getLocation().x-Speed, 
					(int)Math.round((TraverseX-getX()+Speed) * TraverseTangens));
			break;
			case DIR_SE:
				setLocation(getLocation().x+Speed,
					(int)Math.round((TraverseX-getX()-Speed) * TraverseTangens));
			break;
			case DIR_NE: 
				setLocation(getLocation().x+Speed, 
					(int)Math.round((getX()-TraverseX+Speed) * TraverseTangens));
			break;
			}
		return getLocation();
		}
	}
