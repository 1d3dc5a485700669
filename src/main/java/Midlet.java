/*
 * Builds the game canvas on first start, shows it and starts its thread; pause and destroy do
 * nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet{

        private GameCanvas canvas;

	public void startApp() {
		
		// startApp runs again on resume, so this guard keeps a single canvas and thread.
		if (canvas == null)
                {
                    canvas = new GameCanvas(this);
                    Display.getDisplay(this).setCurrent(canvas);
                    canvas.startThread();
                }
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

}
