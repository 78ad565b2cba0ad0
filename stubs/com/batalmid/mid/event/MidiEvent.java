/*
 * Sustituto pequeño de la librería de ficheros midi com.batalmid.mid, que no se sirve: el formato
 * lo lee y escribe javax.sound.midi del JDK; solo lo que llama la app.
 */
package com.batalmid.mid.event;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;

// Un evento de una pista; los que no son notas se quedan como MidiEvent
public class MidiEvent
{
	private final long			tick;
	final MidiMessage			mensaje;

	MidiEvent(long tick, MidiMessage mensaje)
	{
		this.tick = tick;
		this.mensaje = mensaje;
	}

	public static MidiEvent de(javax.sound.midi.MidiEvent ev)
	{
		MidiMessage	m = ev.getMessage();
		int			comando = m instanceof ShortMessage ? ((ShortMessage) m).getCommand() : 0;
		if (comando == ShortMessage.NOTE_ON)
			return new NoteOn(ev.getTick(), (ShortMessage) m);
		if (comando == ShortMessage.NOTE_OFF)
			return new NoteOff(ev.getTick(), (ShortMessage) m);
		return new MidiEvent(ev.getTick(), m);
	}

	public long getTick()
	{
		return tick;
	}

	public MidiMessage getMessage()
	{
		return mensaje;
	}
}
