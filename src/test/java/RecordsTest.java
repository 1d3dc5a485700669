import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The six best scores, best first, read from the record store; they and the settings survive a restart. */
public class RecordsTest
{
	@Test
	public void scoresAndSettingsSurviveARestart() throws Exception
	{
		GameCanvas game = Phone.start();
		// No at the sound prompt turns sound off, which the restart must keep.
		Phone.keys( -7 );
		// three games' final scores entered and saved as the score screen does, and the finished tutorial
		for( int score : new int[] { 300, 1200, 500 } )
		{
			game.score = score;
			Phone.call( "insertScore" );
		}
		Phone.call( "saveScores" );
		Phone.set( "tutorialDone", 1 );
		Phone.call( "saveTutorial" );
		// Any key to the menu, then up wraps to Exit and fire opens it; restart's -6 answers Yes.
		Phone.keys( 53, -1, -5 );
		Phone.restart();
		Phone.waitFor( "screen", 17 );
		game = Phone.game;
		assertEquals( 1, Phone.get( "soundOff" ) );
		assertEquals( 1, Phone.get( "tutorialDone" ) );
		// The three scores sorted best first; the unfilled places stay 0.
		assertArrayEquals( new int[] { 1200, 500, 300, 0, 0, 0 }, game.topScores );
		Phone.toMenu();
		Phone.keys( -2, -5 );
		assertEquals( 3, Phone.get( "screen" ) );
		Phone.paint();
		Phone.keys( -7 );
		assertEquals( 1, Phone.get( "screen" ) );
	}
}
