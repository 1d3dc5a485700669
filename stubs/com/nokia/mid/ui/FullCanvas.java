// Stand-in for Nokia's UI API class com.nokia.mid.ui.FullCanvas, which a Nokia phone supplies and no
// registry serves: a Canvas that takes the whole screen, by MIDP 2.0's full screen mode.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode( true );
	}
}
