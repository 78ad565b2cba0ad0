/*
 * Sustituto pequeño de la librería de ficheros midi com.batalmid.mid, que no se sirve: el formato
 * lo lee y escribe javax.sound.midi del JDK; solo lo que llama la app.
 */
package com.batalmid.mid.event;

import javax.sound.midi.ShortMessage;

public class NoteOff extends ChannelEvent
{
	NoteOff(long tick, ShortMessage mensaje)
	{
		super(tick, mensaje);
	}
}
