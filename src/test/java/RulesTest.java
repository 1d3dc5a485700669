import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The game's rules, called in the game while it waits on the sound prompt. */
public class RulesTest
{
	static GameCanvas game;

	@BeforeClass
	public static void start() throws Exception
	{
		game = Phone.start();
	}

	@Test
	public void wrapTextBreaksAtSpacesAmpersandsAndTildesAndCutsAWordWiderThanTheLine()
	{
		// w is the width of "wwwww ", so "ww ww" fits on a line but "ww ww ww" does not.
		int w = game.smallFont.stringWidth( "wwwww " );
		assertArrayEquals( new String[] { "ww ww", "ww" }, game.wrapText( game.smallFont, "ww ww ww", w ) );
		// '&' breaks where the text would fit
		assertArrayEquals( new String[] { "one", "two" }, game.wrapText( game.smallFont, "one&two", 500 ) );
		// '~' is a break point that leaves no mark, whether the line breaks there or not
		assertArrayEquals( new String[] { "wwwww", "wwwww" }, game.wrapText( game.smallFont, "wwwww~wwwww", w ) );
		assertArrayEquals( new String[] { "wwwwwwwwww" }, game.wrapText( game.smallFont, "wwwww~wwwww", 500 ) );
		// a word wider than the line is cut, and no letter is lost
		String[] cut = game.wrapText( game.smallFont, "wwwwwwwwwwwwwwww", w );
		// The pieces rejoin to every letter, and none is wider than w.
		assertTrue( cut.length > 2 );
		assertEquals( "wwwwwwwwwwwwwwww", String.join( "", cut ) );
		for( String line : cut )
			assertTrue( game.smallFont.stringWidth( line ) <= w );
	}

	/** A type 3 target under the screen centre: its part 0 spans x 82..95 and y 97..110 on the screen. */
	private static void target( int aimDirection, int enemyX )
	{
		game.cellKind = 0;
		game.offsetX = 0;
		game.offsetY = 0;
		// The scope sits at the centre of the 176 x 208 screen.
		game.scopeX = 88;
		game.scopeY = 104;
		game.enemyType = 3;
		game.enemyPose = 1;
		game.aimDirection = aimDirection;
		game.enemyX = enemyX;
		game.enemyY = 36;
		game.hostageType = -1;
		game.score = 0;
	}

	@Test
	public void hitTestScoresEachPartUnderTheCentreInsideTheWindowOpening()
	{
		target( 0, -12 );
		// hitTest gives 1 for an enemy hit, 2 for a hostage hit and 0 for a miss.
		assertEquals( 1, game.hitTest() );
		assertEquals( 100, game.score );
		// parts 1 and 2 overlap lower down: one shot scores both
		target( 0, -12 );
		game.enemyY = 20;
		assertEquals( 1, game.hitTest() );
		// The points of both parts add up, 80 + 60 = 140.
		assertEquals( 80 + 60, game.score );
		// the centre off the window opening misses whatever lies under it; kind 1 opens right of the origin only
		target( 0, -12 );
		// 52 lies past the opening of kind 0, which the aim keeps within -48..48.
		game.offsetX = 52;
		assertEquals( 0, game.hitTest() );
		target( 0, -12 );
		game.cellKind = 1;
		// Kind 1 opens only for offsetX >= 0, so -4 misses.
		game.offsetX = -4;
		assertEquals( 0, game.hitTest() );
		assertEquals( 0, game.score );
	}

	@Test
	public void hitTestFindsTheHostageBeforeTheEnemyAndMirrorsTheOtherFacing()
	{
		target( 0, -12 );
		game.hostageType = 0;
		// The hostage then spans x -13..11 and y -33..10 about the centre, over part 0; it is
		// found first and scores nothing.
		game.hostageX = -14;
		game.hostageY = 10;
		assertEquals( 2, game.hitTest() );
		assertEquals( 0, game.score );
		// facing 2 or 3 mirrors the boxes around enemyX
		target( 2, 12 );
		assertEquals( 1, game.hitTest() );
		assertEquals( 100, game.score );
		target( 0, 12 );
		assertEquals( 0, game.hitTest() );
	}

	/** A target that went down in the scope on the cell given. */
	private static void downed( int type, int cell )
	{
		game.enemyCount = 2;
		game.enemyType = type;
		game.enemyPose = 6;
		game.hostagePose = 1;
		game.stateCounter = 0;
		game.selectedCell = cell;
	}

	@Test
	public void routeLevelsOneTwoAndFiveFailATargetHitOutOfOrder() throws Exception
	{
		for( int level : new int[] { 1, 2, 5 } )
		{
			Phone.call( "startLevel", level );
			// Each step takes three entries with its cell at step * 3 + 1: step 0 is on cell 4,
			// step 1 on cell 9.
			GameCanvas.pathData[ 1 ] = 4;
			GameCanvas.pathData[ 4 ] = 9;
			downed( level == 5 ? 4 : 3, 4 );
			// Cell 4 is step 0's, so the hit is in order: stepIndex goes to 1.
			Phone.call( "updateResult" );
			assertEquals( 1, game.stepIndex );
			assertEquals( 7, game.resultKind );
			downed( level == 5 ? 4 : 3, 4 );
			Phone.call( "updateResult" );
			// Cell 4 is now out of order. A tutorial level fails to the mission select (5), the
			// mission fails to the score (4).
			assertEquals( level == 5 ? 4 : 5, game.resultKind );
		}
	}

	@Test
	public void timeUpFailsTheTimedLevels() throws Exception
	{
		for( int level : new int[] { 2, 5 } )
		{
			Phone.call( "startLevel", level );
			assertEquals( 1, game.timedMode );
			game.timerLeft = 0;
			game.tickCounter = 2;
			// From 0, tickTimer takes the timer below zero, which checkPass reads as time up (8).
			Phone.call( "tickTimer" );
			assertEquals( -1, game.timerLeft );
			Phone.call( "checkPass" );
			assertEquals( 8, game.resultKind );
			// Six tickResult calls run the result display out to its next state.
			for( int tick = 0; tick < 6; ++tick )
				Phone.call( "tickResult" );
			// the tutorial fails back to the mission select, the mission to the score
			assertEquals( level == 2 ? 5 : 4, game.resultKind );
		}
	}

	/** An enemy of the type given that has counted down and shoots, seen in the scope. */
	private static void shoots( int type )
	{
		game.enemyCount = 1;
		game.enemyType = type;
		game.enemyPose = 1;
		game.hostagePose = 1;
		game.stateCounter = 8;
	}

	@Test
	public void theSpareLifeGoesBeforeTheMissionFails() throws Exception
	{
		Phone.call( "startLevel", 3 );
		// Level 3 starts with one spare life.
		assertEquals( 1, game.lives );
		shoots( 1 );
		// A shot by type 1 costs the spare life, and the level goes on.
		Phone.call( "updateResult" );
		assertEquals( 0, game.lives );
		assertEquals( 11, game.resultKind );
		shoots( 5 );
		// Type 5 finds no life left: resultKind 1, then 4 after six ticks.
		Phone.call( "updateResult" );
		assertEquals( 1, game.resultKind );
		for( int tick = 0; tick < 6; ++tick )
			Phone.call( "tickResult" );
		assertEquals( 4, game.resultKind );
		// the other types hit one of the player's agents instead
		shoots( 0 );
		Phone.call( "updateResult" );
		assertEquals( 3, game.resultKind );
		assertEquals( 1, game.agentsDead );
	}

	@Test
	public void theStatusScreenGoesOnUntilFiveAgentsOrTwoHostagesAreLost() throws Exception
	{
		Phone.call( "startLevel", 3 );
		game.resultKind = 9;
		game.agentsDead = 4;
		game.hostagesDead = 1;
		game.nextState = 0;
		// Four agents and one hostage lost: fire on the status screen still returns to play.
		Phone.call( "gameKey", -6 );
		assertEquals( 0, game.subState );
		Phone.call( "startLevel", 3 );
		game.resultKind = 9;
		game.hostagesDead = 2;
		Phone.call( "gameKey", -6 );
		// A second hostage lost ends the mission instead.
		assertEquals( 4, game.resultKind );
	}

	@Test
	public void topSixTakesAHigherScoreInItsPlaceAndNoTieOrLowerScore() throws Exception
	{
		int[] table = { 600, 500, 400, 300, 200, 100 };
		System.arraycopy( table, 0, game.topScores, 0, 6 );
		game.score = 350;
		// 350 goes in above 300 and pushes 100 out; the same 350 again is a tie and changes
		// nothing; 50 is below the last place.
		Phone.call( "insertScore" );
		int[] entered = { 600, 500, 400, 350, 300, 200 };
		assertArrayEquals( entered, game.topScores );
		Phone.call( "insertScore" );
		assertArrayEquals( entered, game.topScores );
		game.score = 50;
		Phone.call( "insertScore" );
		assertArrayEquals( entered, game.topScores );
	}
}
