package brirora.drumsolohd;

// Clase que pasa la animación del pad tocado al hilo de la interfaz
class NoteTriggerRunnable implements Runnable
{
	final int note;
	final MidiNoteFilter filter;
	
	NoteTriggerRunnable(MidiNoteFilter f, int n)
	{
		filter = f;
		note = n;
	}
	
	public void run()
	{
		// This runs on a worker thread, so the pad view is only touched after hopping to the UI
		// thread.
		filter.midi.activity.runOnUiThread(new PadAnimationRunnable(this));
	}
}
