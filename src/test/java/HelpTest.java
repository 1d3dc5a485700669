/*
 * Opens help from the main menu, checks that the wrapped text fills three pages, and turns them
 * with down and up before going back.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The help text wrapped to the screen, pages 0 to 2 with down and up. */
public class HelpTest
{
	@Test
	public void helpPagesTurnWithDownAndUp() throws Exception
	{
		GameCanvas game = Phone.start();
		Phone.toMenu();
		// Three ups from item 0 wrap round to item 3.
		Phone.keys( -1, -1, -1, -5 );
		assertEquals( 10, Phone.get( "screen" ) );
		// Between 21 and 30 lines give pages 0, 1 and 2.
		assertTrue( game.helpLineCount > 20 && game.helpLineCount <= 30 );
		for( int page = 0; page < 3; ++page )
		{
			assertEquals( page, game.helpPage );
			Phone.paint();
			Phone.keys( -2 );
		}
		// The loop's third down leaves the page at 2, the last one.
		assertEquals( 2, game.helpPage );
		Phone.keys( -1 );
		assertEquals( 1, game.helpPage );
		Phone.keys( -7 );
		assertEquals( 1, Phone.get( "screen" ) );
		assertEquals( 3, game.menuSel );
	}
}
