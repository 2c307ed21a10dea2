package wallview;

/**
 * Declares no fields or methods.
 */
class ForteWindowControlFrame$0
{

}

 // end class ForteWindowControlFrame$0
