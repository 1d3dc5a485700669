import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

/** Starting a level copies its whole spawn list, so no cell picked in an earlier play stays behind. */
public class SpawnListTest
{
	@Test
	public void startLevelCopiesTheWholePath() throws Exception
	{
		Phone.start();
		// A value left at index 28 by an earlier play must not survive startLevel.
		GameCanvas.pathData[ 28 ] = 7;
		Phone.call( "startLevel", 5 );
		assertArrayEquals( GameCanvas.levelPaths[ 5 ], GameCanvas.pathData );
	}
}
