import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Hidden while loading, the game comes back to the sound prompt; hidden during play, to the pause menu. */
public class InterruptionTest
{
	/** Another screen, as an incoming call shows, hides the game; setting the game back shows it again. */
	private static void interrupt( int parkedOn ) throws Exception
	{
		Display display = Display.getDisplay( Phone.midlet );
		display.setCurrent( new Form( "Call" ) );
		// The game must first notice that it is hidden and park on the given screen; only then is
		// it shown again.
		Phone.waitFor( "screen", parkedOn );
		display.setCurrent( Phone.game );
		Phone.waitFor( "hidden", 0 );
	}

	@Test
	public void hiddenGameReturnsToSoundPromptOrPauseMenu() throws Exception
	{
		Phone.launch();
		assertEquals( 7, Phone.get( "screen" ) );
		// Hidden while loading, it parks on screen 9. Once it is shown, it goes on to the sound
		// prompt (17).
		interrupt( 9 );
		Phone.waitFor( "screen", 17 );
		Phone.paint();
		Phone.toMenu();
		Phone.keys( -5, -2, -5, -5 );
		assertEquals( 0, Phone.get( "subState" ) );
		// Hidden during play, it parks on the pause menu (5) and stays there after being shown.
		// Fire resumes.
		interrupt( 5 );
		assertEquals( 5, Phone.get( "screen" ) );
		Phone.paint();
		Phone.keys( -5 );
		assertEquals( 13, Phone.get( "screen" ) );
	}
}
