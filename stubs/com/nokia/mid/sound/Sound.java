// Stand-in for Nokia's UI API class com.nokia.mid.sound.Sound, the phone's tone player (a device, which
// no registry serves): it keeps the tune and whether it is playing, and plays nothing.
package com.nokia.mid.sound;

public class Sound
{
	private byte[] data;
	private boolean playing = false;

	public Sound( byte[] data, int type )
	{
		this.data = data;
	}

	public void play( int loop )
	{
		playing = true;
	}

	public void stop()
	{
		playing = false;
	}
}
