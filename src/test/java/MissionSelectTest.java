import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The mission select; the mission stays locked until the tutorial is done. */
public class MissionSelectTest
{
	@Test
	public void missionIsLockedUntilTheTutorialIsDone() throws Exception
	{
		GameCanvas game = Phone.start();
		Phone.toMenu();
		Phone.keys( -5 );
		assertEquals( 2, Phone.get( "screen" ) );
		// The select opens on item 1, the mission.
		assertEquals( 1, game.menuSel );
		Phone.paint();
		// Fire on the locked mission leaves the select open.
		Phone.keys( -5 );
		assertEquals( 2, Phone.get( "screen" ) );
		Phone.keys( -2 );
		assertEquals( 0, game.menuSel );
		Phone.paint();
		Phone.keys( -1 );
		assertEquals( 1, game.menuSel );
		// as when the store holds the finished tutorial
		Phone.set( "tutorialDone", 1 );
		Phone.keys( -5 );
		assertEquals( 13, Phone.get( "screen" ) );
		// The mission is level 3; levels 0 to 2 are the tutorial.
		assertEquals( 3, game.level );
	}
}
