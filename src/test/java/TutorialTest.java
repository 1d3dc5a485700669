/*
 * Plays the three tutorial levels by keys alone. Each level opens on its briefing, recalls the
 * briefing or the route, then moves to each listed cell on the map, switches to the scope and
 * shoots the target there. After the last level, the screen that follows leads back to the mission
 * select, with the saved flag in record 1 and the mission now open.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tutorial's three levels played by keys, to the saved flag that unlocks the mission. */
public class TutorialTest
{
	@Test
	public void threeLevelsPlayedByKeysUnlockTheMission() throws Exception
	{
		GameCanvas game = Phone.start();
		Phone.toMenu();
		// Fire opens the mission select on item 1, down moves to item 0, and fire starts level 0.
		Phone.keys( -5, -2, -5 );
		for( int level = 0; level < 3; ++level )
		{
			assertEquals( 13, Phone.get( "screen" ) );
			assertEquals( level, game.level );
			assertEquals( 7, game.resultKind );
			Phone.paint();
			Phone.keys( -5 );
			assertEquals( 0, game.subState );
			// Waits for a game tick so the map is running before the next key arrives.
			Phone.tick();
			// 8 recalls the briefing; 7 shows the route on levels 1 and 2
			Phone.keys( level == 0 ? 56 : 55 );
			assertEquals( level == 0 ? 7 : 6, game.resultKind );
			Phone.paint();
			// On level 0, fire closes the recalled briefing; on levels 1 and 2, 7 hides the route
			// again.
			Phone.keys( level == 0 ? -5 : 55 );
			assertEquals( 0, game.subState );
			int targets = game.enemyCount;
			// Level n holds 3 + n targets, so 3, 4 and 5 in all.
			assertEquals( 3 + level, targets );
			for( int step = 0; step < targets; ++step )
			{
				Phone.toggleTo( 0 );
				// pathData holds three values per step, and the second is the cell; step 1 reads
				// index 4.
				Phone.toCell( GameCanvas.pathData[ step * 3 + 1 ] );
				Phone.paint();
				Phone.toggleTo( 1 );
				assertEquals( 100, Phone.shoot( 0 ) );
				// The target's removal lags the shot, so this waits for the count to drop.
				Phone.waitFor( "enemyCount", targets - step - 1 );
			}
			Phone.waitFor( "subState", 2 );
			assertEquals( 0, game.resultKind );
			Phone.paint();
			Phone.keys( -5 );
		}
		assertTrue( game.timerLeft < 60 );
		assertEquals( 12, game.resultKind );
		Phone.paint();
		Phone.keys( -5 );
		assertEquals( 2, Phone.get( "screen" ) );
		assertEquals( 1, Phone.record( 1 ) );
		Phone.paint();
		Phone.keys( -5 );
		// Now that the flag is set, fire on the mission select starts level 3.
		assertEquals( 3, game.level );
	}
}
