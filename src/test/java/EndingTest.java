import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The mission's end: the last level's leader takes four hits, then the credits and the final score, saved in the top six. */
public class EndingTest
{
	@Test
	public void lastLevelClearedLeadsThroughCreditsToTheSavedFinalScore() throws Exception
	{
		GameCanvas game = Phone.start();
		Phone.toMenu();
		// The tutorial is opened only to reach the game screen; startLevel then switches to level
		// 6.
		Phone.keys( -5, -2, -5 );
		Phone.call( "startLevel", 6 );
		assertEquals( 7, game.resultKind );
		Phone.paint();
		Phone.keys( -5 );
		Phone.tick();
		// On this level the leader stands on cell 9.
		Phone.toCell( 9 );
		Phone.toggleTo( 1 );
		// the leader's armour of 3 takes three hits, the fourth brings him down
		for( int armour = 2; armour >= 0; --armour )
		{
			assertTrue( Phone.shoot( 0, 1, 2, 3 ) > 0 );
			Phone.waitFor( "armour", armour );
			Phone.paint();
		}
		assertTrue( Phone.shoot( 0, 1, 2, 3 ) > 0 );
		Phone.waitFor( "subState", 2 );
		// resultKind 0 marks the level won; the next fire leads to the credits, screen 11.
		assertEquals( 0, game.resultKind );
		assertEquals( 0, game.hostagesDead );
		Phone.keys( -5 );
		assertEquals( 11, Phone.get( "screen" ) );
		int score = game.score;
		Phone.paint();
		Phone.keys( -6, -5 );
		assertEquals( 3, Phone.get( "screen" ) );
		Phone.paint();
		assertEquals( score, game.topScores[ 0 ] );
		// Record 5 is read with readScore and must hold the best score.
		assertEquals( score, Phone.record( 5 ) );
		Phone.keys( -7 );
		assertEquals( 1, Phone.get( "screen" ) );
	}
}
