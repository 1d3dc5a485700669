import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A briefing of two pages: fire turns to the second page, then closes it and the level starts on the map. */
public class BriefingPagesTest
{
	@Test
	public void fireTurnsThePageThenClosesTheBriefing() throws Exception
	{
		Phone.start();
		Phone.set( "tutorialDone", 1 );
		// Sound Yes, any key to the menu, fire on the menu's first item, then fire on the unlocked
		// mission.
		Phone.keys( -6, 53, -5, -5 );
		assertEquals( 13, Phone.get( "screen" ) );
		assertEquals( 11, Phone.get( "resultKind" ) );
		Phone.paint();
		// Fire leaves the intro (11) for the briefing (7), which here has pages 0 and 1.
		Phone.keys( -5 );
		Phone.paint();
		assertEquals( 7, Phone.get( "resultKind" ) );
		assertEquals( 1, Phone.get( "briefingMaxPage" ) );
		Phone.keys( -5 );
		assertEquals( 1, Phone.get( "briefingPage" ) );
		assertEquals( 2, Phone.get( "subState" ) );
		Phone.paint();
		Phone.keys( -5 );
		assertEquals( 0, Phone.get( "briefingPage" ) );
		assertEquals( 0, Phone.get( "subState" ) );
	}
}
