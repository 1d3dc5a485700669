/*
 * Answers No at the sound prompt, opens settings from the main menu and toggles sound twice,
 * reading record 2 after each change to see that the setting was saved.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Settings, and the sound prompt's No: the sound setting toggled and saved in record 2. */
public class SettingsTest
{
	@Test
	public void soundSettingTogglesAndIsSaved() throws Exception
	{
		GameCanvas game = Phone.start();
		Phone.keys( -7 );
		assertEquals( 1, Phone.get( "soundOff" ) );
		assertEquals( 1, Phone.record( 2 ) );
		// 53 passes the title, and two downs reach item 2, the settings screen.
		Phone.keys( 53, -2, -2, -5 );
		assertEquals( 6, Phone.get( "screen" ) );
		Phone.paint();
		Phone.keys( -5 );
		assertEquals( 0, Phone.get( "soundOff" ) );
		assertEquals( 0, Phone.record( 2 ) );
		Phone.paint();
		// The other soft key toggles the setting as well, back to off.
		Phone.keys( -6 );
		assertEquals( 1, Phone.record( 2 ) );
		Phone.keys( -7 );
		assertEquals( 1, Phone.get( "screen" ) );
		assertEquals( 2, game.menuSel );
	}
}
