import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Starts Midlet in MicroEmulator inside the test's JVM, then drives its GameCanvas as a player would. */
public class Phone
{
	static MIDlet midlet;
	static GameCanvas game;

	/** Starts the MIDlet and waits until the game has passed the loading screen to the sound prompt. */
	static GameCanvas start() throws Exception
	{
		new Thread( () -> Headless.main( new String[] { "--appclassloader", "system", "Midlet" } ) ).start();
		long end = System.currentTimeMillis() + 20000;
		while( game == null && System.currentTimeMillis() < end )
		{
			Thread.sleep( 20 );
			midlet = MIDletBridge.getCurrentMIDlet();
			// Display.getDisplay makes a Display of its own while the MIDlet has none yet: wait for the MIDlet's.
			if( midlet != null && MIDletBridge.getMIDletAccess( midlet ) != null
				&& MIDletBridge.getMIDletAccess( midlet ).getDisplayAccess() != null
				&& Display.getDisplay( midlet ).getCurrent() instanceof GameCanvas )
				game = (GameCanvas) Display.getDisplay( midlet ).getCurrent();
		}
		waitFor( "screen", 17 );
		return game;
	}

	/** Presses and releases each key in turn. */
	static void keys( int... codes )
	{
		for( int code : codes )
		{
			game.keyPressed( code );
			game.keyReleased( code );
		}
	}

	/** Waits until the game's field holds the value, for up to 30 seconds of game ticks. */
	static void waitFor( String field, int value ) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while( get( field ) != value )
		{
			if( System.currentTimeMillis() > end )
				assertEquals( field, value, get( field ) );
			Thread.sleep( 10 );
		}
	}

	static Field field( String name ) throws Exception
	{
		Field f = GameCanvas.class.getDeclaredField( name );
		f.setAccessible( true );
		return f;
	}

	static int get( String name ) throws Exception
	{
		return field( name ).getInt( game );
	}

	static void set( String name, int value ) throws Exception
	{
		field( name ).setInt( game, value );
	}

	/** Calls a method of the game that takes no arguments or int arguments. */
	static Object call( String name, Object... args ) throws Exception
	{
		for( Method m : GameCanvas.class.getDeclaredMethods() )
		{
			if( m.getName().equals( name ) && m.getParameterCount() == args.length )
			{
				m.setAccessible( true );
				return m.invoke( game, args );
			}
		}
		fail( "no method " + name );
		return null;
	}

	/** Paints the current screen into an image of the phone's size; it must draw without throwing. */
	static void paint()
	{
		game.paint( Image.createImage( 176, 208 ).getGraphics() );
	}

	/** Reads an int from the game's record store "record", as the game wrote it. */
	static byte[] record( int id ) throws Exception
	{
		RecordStore store = RecordStore.openRecordStore( "record", false );
		byte[] data = store.getRecord( id );
		store.closeRecordStore();
		return data;
	}
}
