import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The mission's intro and briefing, a terrorist that counts down and shoots, the status screen, and the fifth loss that fails the mission. */
public class MissionTest
{
	@Test
	public void terroristsShootUntilTheMissionFailsAndTheScoreShows() throws Exception
	{
		GameCanvas game = Phone.start();
		Phone.set( "tutorialDone", 1 );
		Phone.toMenu();
		Phone.keys( -5, -5 );
		assertEquals( 3, game.level );
		assertEquals( 11, game.resultKind );
		Phone.paint();
		// Fire through the intro, then turn the briefing page, then close the briefing.
		Phone.keys( -5, -5, -5 );
		assertEquals( 0, game.subState );
		// the first terrorist appears and counts down from 60 ticks, then shoots
		Phone.waitFor( "subState", 2 );
		// resultKind 3: the shot killed one of the player's agents.
		assertEquals( 3, game.resultKind );
		assertEquals( 1, game.agentsDead );
		Phone.paint();
		// After the hit display comes the status screen (9); fire returns to play.
		Phone.waitFor( "resultKind", 9 );
		Phone.paint();
		Phone.keys( -5 );
		assertEquals( 0, game.subState );
		// four agents lost already: the fifth ends the mission
		game.agentsDead = 4;
		game.timeLeft = 0;
		Phone.waitFor( "subState", 2 );
		Phone.waitFor( "resultKind", 9 );
		Phone.keys( -5 );
		// resultKind 4 is the failed mission; fire leads to the score screen (3).
		assertEquals( 4, game.resultKind );
		Phone.paint();
		Phone.keys( -5 );
		assertEquals( 3, Phone.get( "screen" ) );
		Phone.paint();
		Phone.keys( -7 );
		assertEquals( 1, Phone.get( "screen" ) );
	}
}
