package brirora.drumsolohd;

// Clase que ejecuta la animación de iluminación del pad (se ejecuta en el hilo principal de la
// interfaz)
class PadAnimationRunnable implements Runnable
{
	final NoteTriggerRunnable trigger;
	
	PadAnimationRunnable(NoteTriggerRunnable r)
	{
		trigger = r;
	}
	
	public void run()
	{
		// note holds the pad index chosen in MidiNoteFilter, not the MIDI note number.
		trigger.filter.midi.activity.animaPad(trigger.note);
	}
}
