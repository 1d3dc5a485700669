import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Loading, the sound prompt, the title, then any key to the main menu. */
public class StartTest
{
	@Test
	public void startsThroughSoundPromptAndTitleToMainMenu() throws Exception
	{
		Phone.start();
		Phone.paint();
		// Yes turns sound on and leads to the title (0); 53, the 5 key, leaves the title.
		Phone.keys( -6 );
		assertEquals( 0, Phone.get( "soundOff" ) );
		assertEquals( 0, Phone.get( "screen" ) );
		Phone.paint();
		Phone.keys( 53 );
		assertEquals( 1, Phone.get( "screen" ) );
		Phone.paint();
	}
}
