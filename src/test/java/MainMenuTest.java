import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The main menu's six items, moved over with wrap-around, each opened and left by back. */
public class MainMenuTest
{
	@Test
	public void eachItemOpensItsScreenAndBackReturns() throws Exception
	{
		GameCanvas game = Phone.start();
		Phone.toMenu();
		// Up from item 0 wraps to item 5, and down from item 5 wraps back to 0.
		Phone.keys( -1 );
		assertEquals( 5, game.menuSel );
		Phone.keys( -2 );
		assertEquals( 0, game.menuSel );
		// Items 0 to 5 open these screens: mission select, scores, settings, help, about and exit.
		int[] screens = { 2, 3, 6, 10, 12, 15 };
		for( int item = 0; item < 6; ++item )
		{
			Phone.paint();
			Phone.keys( -5 );
			assertEquals( screens[ item ], Phone.get( "screen" ) );
			Phone.paint();
			Phone.keys( -7 );
			assertEquals( 1, Phone.get( "screen" ) );
			// back returns with the item left highlighted
			assertEquals( item, game.menuSel );
			Phone.keys( -2 );
		}
		assertEquals( 0, game.menuSel );
	}
}
