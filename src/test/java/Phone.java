import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Starts Midlet in MicroEmulator inside the test's JVM, then drives its GameCanvas as a player would. */
public class Phone
{
	/**
	 * Set by connect; after restart both point at the new MIDlet and its canvas.
	 */
	static MIDlet midlet;
	static GameCanvas game;

	/** Starts the MIDlet and waits until the game has passed the loading screen to the sound prompt. */
	static GameCanvas start() throws Exception
	{
		launch();
		waitFor( "screen", 17 );
		return game;
	}

	/** Starts the MIDlet and returns as soon as its GameCanvas is shown, still loading. */
	static void launch() throws Exception
	{
		// The emulator runs on its own thread so the test can go on. The system class loader makes
		// its GameCanvas the same class the tests cast to and reflect on.
		new Thread( () -> Headless.main( new String[] { "--appclassloader", "system", "Midlet" } ) ).start();
		connect();
	}

	/** Ends the MIDlet by the exit screen's Yes, then starts it again as the emulator's launcher does. */
	static void restart() throws Exception
	{
		keys( -6 );
		// Yes ends the MIDlet apart from the key handling; wait until the bridge no longer reports
		// it.
		while( MIDletBridge.getCurrentMIDlet() == midlet )
			Thread.sleep( 10 );
		( (Common) MIDletBridge.getMicroEmulator() ).initMIDlet( true );
		connect();
	}

	/** Waits until a MIDlet other than the one before shows a GameCanvas. */
	private static void connect() throws Exception
	{
		// Comparing against the previous canvas lets restart tell the new MIDlet's canvas from the
		// old one's.
		GameCanvas before = game;
		// After 20 s it returns without failing, leaving midlet and game as they are.
		long end = System.currentTimeMillis() + 20000;
		while( game == before && System.currentTimeMillis() < end )
		{
			Thread.sleep( 5 );
			midlet = MIDletBridge.getCurrentMIDlet();
			// Display.getDisplay makes a Display of its own while the MIDlet has none yet: wait for the MIDlet's.
			if( midlet != null && MIDletBridge.getMIDletAccess( midlet ) != null
				&& MIDletBridge.getMIDletAccess( midlet ).getDisplayAccess() != null
				&& Display.getDisplay( midlet ).getCurrent() instanceof GameCanvas )
				game = (GameCanvas) Display.getDisplay( midlet ).getCurrent();
		}
	}

	/** From the sound prompt: Yes, then any key on the title to the main menu. */
	static void toMenu() throws Exception
	{
		keys( -6, 53 );
		assertEquals( 1, get( "screen" ) );
	}

	/** Presses and releases each key in turn. */
	static void keys( int... codes ) throws Exception
	{
		for( int code : codes )
		{
			onEventThread( () -> {
				game.keyPressed( code );
				game.keyReleased( code );
			} );
		}
	}

	/**
	 * Runs the action on the emulator's event thread, where the phone delivers keys and paints one after
	 * another, and waits for it; what it throws fails the test.
	 */
	static void onEventThread( Runnable action ) throws Exception
	{
		// The array and the latch carry the throwable and the completion out of the lambda to the
		// test thread.
		Throwable[] thrown = new Throwable[ 1 ];
		CountDownLatch done = new CountDownLatch( 1 );
		Display.getDisplay( midlet ).callSerially( () -> {
			try
			{
				action.run();
			}
			catch( Throwable t )
			{
				thrown[ 0 ] = t;
			}
			// The latch is counted down even after a throw, so the test sees the failure instead
			// of waiting out the 10 s.
			done.countDown();
		} );
		assertTrue( done.await( 10, TimeUnit.SECONDS ) );
		if( thrown[ 0 ] != null )
			throw new AssertionError( thrown[ 0 ] );
	}

	/** Waits until the game's field holds the value, for up to 30 seconds of game ticks. */
	static void waitFor( String field, int value ) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while( get( field ) != value )
		{
			if( System.currentTimeMillis() > end )
				assertEquals( field, value, get( field ) );
			Thread.sleep( 5 );
		}
	}

	/** Waits until the game thread has started a tick in the map or the scope and finished its update. */
	static void tick() throws Exception
	{
		// A change of bonusPoints is taken as the sign that a tick began; after 5 s without one it
		// goes on anyway.
		int bonus = game.bonusPoints;
		long end = System.currentTimeMillis() + 5000;
		while( game.bonusPoints == bonus && System.currentTimeMillis() < end )
			Thread.sleep( 2 );
		// The short sleep lets the tick set inputBusy before it is polled, so a 0 seen too early
		// does not count as done.
		Thread.sleep( 5 );
		waitFor( "inputBusy", 0 );
	}

	/** On the map: moves the cursor with the arrow keys onto the cell (cells count from the top row, four a row). */
	static void toCell( int cell ) throws Exception
	{
		// cursorRow counts from the bottom. With 4 rows, cell 9 lies in row 4 - 1 - 2 = 1, column
		// 9 % 4 = 1.
		int row = game.rowCount - 1 - cell / 4;
		while( game.cursorRow != row )
			keys( game.cursorRow < row ? -1 : -2 );
		while( game.cursorColumn != cell % 4 )
			keys( game.cursorColumn < cell % 4 ? -4 : -3 );
	}

	/** Presses 0 until the game has switched to the map (0) or the scope (1); a switch waits for its cooldown. */
	static void toggleTo( int subState ) throws Exception
	{
		while( game.subState != subState )
		{
			// A key pressed during the cooldown would not switch, so wait it out first.
			waitFor( "cooldown", 0 );
			keys( 48 );
			Thread.sleep( 5 );
		}
	}

	/**
	 * In the scope: right after a tick, moves the sight with the arrow keys until the screen centre lies on
	 * one of the parts of the target, clear of any hostage, whatever the sway; once the aim has settled,
	 * fires and waits until the shot is resolved. Returns the points that the shot scored.
	 */
	static int shoot( int... parts ) throws Exception
	{
		// Each try starts right after a tick so the aim uses fresh positions. After 100 tries
		// without a score, the test fails.
		for( int tries = 0; tries < 100; ++tries )
		{
			tick();
			int[] aim = null;
			for( int i = 0; aim == null && i < parts.length; ++i )
				aim = aim( parts[ i ] );
			// No clear aim, or aimDelay under 4 (the aim has not settled): wait for another tick.
			if( aim == null || get( "aimDelay" ) < 4 )
				continue;
			// -4 lowers offsetX, -3 raises it; -2 lowers offsetY, -1 raises it. x is set before y,
			// with at most 50 presses.
			for( int k = 0; k < 50 && ( game.offsetX != aim[ 0 ] || game.offsetY != aim[ 1 ] ); ++k )
				keys( game.offsetX > aim[ 0 ] ? -4 : game.offsetX < aim[ 0 ] ? -3 : game.offsetY > aim[ 1 ] ? -2 : -1 );
			int score = game.score;
			paint();
			keys( -5 );
			// fireRequested drops to 0 once the game thread has resolved the shot.
			waitFor( "fireRequested", 0 );
			// A miss or a hostage hit adds nothing, so try again on a later tick.
			if( game.score > score )
				return game.score - score;
		}
		fail( "no hit" );
		return 0;
	}

	/**
	 * The scope offset, in steps of 4 px, that puts the centre on the part's hit box (poseOffsets) inside the
	 * window opening and off the hostage for any sway (x -2..1, y -4..3); null if there is none.
	 */
	private static int[] aim( int part )
	{
		GameCanvas g = game;
		if( g.enemyType < 0 || g.enemyPose < 1 || g.enemyPose > 2 )
			return null;
		// Four values per part, four parts per pose, two poses per type. Type 3, pose 1, part 0
		// starts at 3 * 32 = 96.
		int pi = g.enemyType * 32 + ( g.enemyPose - 1 ) * 16 + part * 4;
		int[] box = GameCanvas.poseOffsets;
		// Per part: x min, y max, x max, y min, relative to enemyX and enemyY.
		int x1 = g.enemyX + box[ pi ], x2 = g.enemyX + box[ pi + 2 ];
		// Facing 2 or 3 mirrors the box around enemyX; type 5 is shifted 36 px left instead.
		if( g.aimDirection >= 2 )
		{
			x1 = g.enemyType == 5 ? x1 - 36 : g.enemyX - box[ pi + 2 ];
			x2 = g.enemyType == 5 ? x2 - 36 : g.enemyX - box[ pi ];
		}
		int y1 = g.enemyY + box[ pi + 3 ], y2 = g.enemyY + box[ pi + 1 ];
		// Window kinds 1 and 2 allow only ox >= 0, kinds 3 and up only ox <= 0, and other kinds
		// -48..48.
		for( int ox = g.cellKind == 1 || g.cellKind == 2 ? 0 : -48; ox <= ( g.cellKind >= 3 ? 0 : 48 ); ox += 4 )
		{
			for( int oy = -36; oy <= 36; oy += 4 )
			{
				// relative to the scope, the centre lies at ( -ox - shakeX, -oy - shakeY )
				boolean onTarget = x1 <= -ox - 1 && -ox + 2 <= x2 && y1 <= -oy - 3 && -oy + 4 <= y2;
				// The hostage box spans hostageX+1..hostageX+25 and hostageY-43..hostageY.
				boolean offHostage = g.hostageType < 0 || -ox + 2 < g.hostageX + 1 || -ox - 1 > g.hostageX + 25
					|| -oy + 4 < g.hostageY - 43 || -oy - 3 > g.hostageY;
				if( onTarget && offHostage )
					return new int[] { ox, oy };
			}
		}
		return null;
	}

	static Field field( String name ) throws Exception
	{
		Field f = GameCanvas.class.getDeclaredField( name );
		f.setAccessible( true );
		return f;
	}

	/** Reads an int or boolean field of the game, public or private (a boolean reads as 0 or 1). */
	static int get( String name ) throws Exception
	{
		Object value = field( name ).get( game );
		// Any field that is neither boolean nor int fails the Integer cast.
		return value instanceof Boolean ? ( (Boolean) value ? 1 : 0 ) : (Integer) value;
	}

	static void set( String name, int value ) throws Exception
	{
		// setInt only works on int fields; a boolean field throws IllegalArgumentException.
		field( name ).setInt( game, value );
	}

	/** Calls a method of the game by its name and number of arguments. */
	static Object call( String name, Object... args ) throws Exception
	{
		for( Method m : GameCanvas.class.getDeclaredMethods() )
		{
			// The first method with this name and argument count is used; overloads with equal
			// counts are not told apart.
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
	static void paint() throws Exception
	{
		onEventThread( () -> game.paint( Image.createImage( 176, 208 ).getGraphics() ) );
	}

	/** Reads a record of the game's record store "record" back as the game reads it: readInt, or readScore for scores. */
	static int record( int id ) throws Exception
	{
		byte[][] data = new byte[ 1 ][];
		onEventThread( () -> {
			try
			{
				RecordStore store = RecordStore.openRecordStore( "record", false );
				// A missing store or record id throws a RecordStoreException, which fails the
				// test.
				data[ 0 ] = store.getRecord( id );
				store.closeRecordStore();
			}
			catch( RecordStoreException e )
			{
				throw new IllegalStateException( e );
			}
		} );
		return (Integer) call( id < 5 ? "readInt" : "readScore", data[ 0 ], 0 );
	}
}
