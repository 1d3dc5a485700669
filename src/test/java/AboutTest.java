/*
 * Opens the about screen from the main menu and checks that back returns there with the about item
 * still selected.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The about screen, and back. */
public class AboutTest
{
	@Test
	public void aboutShowsAndBackReturns() throws Exception
	{
		GameCanvas game = Phone.start();
		Phone.toMenu();
		// Up wraps from item 0 to 5, so two ups land on item 4.
		Phone.keys( -1, -1, -5 );
		assertEquals( 12, Phone.get( "screen" ) );
		Phone.paint();
		Phone.keys( -7 );
		assertEquals( 1, Phone.get( "screen" ) );
		assertEquals( 4, game.menuSel );
	}
}
