package brirora.drumsolohd;

import java.util.TimerTask;

// Clase que reinicia la imagen del pad tras una nota
class PadResetTask extends TimerTask
{
	final LivedrumsActivity activity;
	final int pad;
	
	PadResetTask(LivedrumsActivity a, int p)
	{
		activity = a;
		pad = p;
	}
	
	public void run()
	{
		// TimerTask runs on the Timer thread, so the image reset is posted to the UI thread.
		activity.runOnUiThread(new PadImageResetRunnable(this));
	}
}
