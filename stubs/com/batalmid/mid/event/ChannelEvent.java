/*
 * Sustituto pequeño de la librería de ficheros midi com.batalmid.mid, que no se sirve: el formato
 * lo lee y escribe javax.sound.midi del JDK; solo lo que llama la app.
 */
package com.batalmid.mid.event;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.ShortMessage;

public class ChannelEvent extends MidiEvent
{
	ChannelEvent(long tick, ShortMessage mensaje)
	{
		super(tick, mensaje);
	}

	public void setChannel(int channel)
	{
		cambia(channel, ((ShortMessage) mensaje).getData2());
	}

	void cambia(int canal, int dato2)
	{
		ShortMessage	m = (ShortMessage) mensaje;
		try
		{
			m.setMessage(m.getCommand(), canal, m.getData1(), dato2);
		}
		catch (InvalidMidiDataException e)
		{
			throw new IllegalArgumentException(e);
		}
	}
}
