/*
 * Starts the tutorial level, opens the pause menu and resumes. It then opens each of items 1 to 4
 * in turn and checks that back returns to the pause menu with that item kept. Exit opens its
 * prompt, and back from the prompt returns to the pause menu.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The pause menu in a game; each item returns to it, Exit asks first. */
public class PauseMenuTest
{
	@Test
	public void pauseMenuItemsReturnToItAndExitLeavesTheGame() throws Exception
	{
		GameCanvas game = Phone.start();
		Phone.toMenu();
		// Fire opens the mission select on item 1, down moves to the open item 0, and fire twice
		// starts the level and closes its briefing.
		Phone.keys( -5, -2, -5, -5 );
		assertEquals( 0, game.subState );
		Phone.keys( -6 );
		assertEquals( 5, Phone.get( "screen" ) );
		Phone.paint();
		Phone.keys( -5 );
		assertEquals( 13, Phone.get( "screen" ) );
		Phone.keys( -6 );
		int[] screens = { 3, 6, 10, 12 };
		// Each pass moves down one item from where back left the selection.
		for( int item = 1; item <= 4; ++item )
		{
			Phone.keys( -2, -5 );
			assertEquals( screens[ item - 1 ], Phone.get( "screen" ) );
			Phone.paint();
			Phone.keys( -7 );
			assertEquals( 5, Phone.get( "screen" ) );
			assertEquals( item, Phone.get( "pauseSel" ) );
		}
		Phone.keys( -2, -5 );
		assertEquals( 16, Phone.get( "screen" ) );
		Phone.paint();
		Phone.keys( -7 );
		assertEquals( 5, Phone.get( "screen" ) );
		Phone.keys( -1, -5, -6 );
		assertEquals( 1, Phone.get( "screen" ) );
	}
}
