/*
 * Sustituto pequeño de la librería de ficheros midi com.batalmid.mid, que no se sirve: el formato
 * lo lee y escribe javax.sound.midi del JDK; solo lo que llama la app.
 */
package com.batalmid.mid;

import com.batalmid.mid.event.MidiEvent;

import java.util.ArrayList;
import java.util.List;

public class MidiTrack
{
	private final List<MidiEvent>	eventos = new ArrayList<>();

	// En orden de tick, tras los que ya tienen el mismo
	public List<MidiEvent> getEvents()
	{
		return eventos;
	}

	public void insertEvent(MidiEvent event)
	{
		int	i = eventos.size();
		while (i > 0 && eventos.get(i - 1).getTick() > event.getTick())
			i--;
		eventos.add(i, event);
	}
}
