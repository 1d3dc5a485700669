/*
 * Opens the exit prompt from the main menu and answers No. It then opens the prompt again, answers
 * Yes and waits for the emulator to drop the MIDlet.
 */
import org.microemu.MIDletBridge;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/** Exit asks first; No returns to the menu, Yes ends the MIDlet. */
public class ExitTest
{
	@Test
	public void noReturnsYesEndsTheMidlet() throws Exception
	{
		Phone.start();
		Phone.toMenu();
		// One up wraps from item 0 to item 5, the exit item.
		Phone.keys( -1, -5 );
		assertEquals( 15, Phone.get( "screen" ) );
		Phone.paint();
		Phone.keys( -7 );
		assertEquals( 1, Phone.get( "screen" ) );
		Phone.keys( -5, -6 );
		// The MIDlet ends on another thread, so this polls for up to about one second.
		for( int wait = 0; wait < 100 && MIDletBridge.getCurrentMIDlet() == Phone.midlet; ++wait )
			Thread.sleep( 10 );
		assertNotSame( Phone.midlet, MIDletBridge.getCurrentMIDlet() );
	}
}
