/*
 * Sustituto pequeño de la librería de ficheros midi com.batalmid.mid, que no se sirve: el formato
 * lo lee y escribe javax.sound.midi del JDK; solo lo que llama la app.
 */
package com.batalmid.mid;

import com.batalmid.mid.event.MidiEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Track;

public class MidiFile
{
	private final float	division;
	private final int	resolucion;
	private final List<MidiTrack>	pistas = new ArrayList<>();

	public MidiFile(File file) throws IOException
	{
		Sequence	secuencia;
		try
		{
			secuencia = MidiSystem.getSequence(file);
		}
		catch (InvalidMidiDataException e)
		{
			throw new IOException(e);
		}
		division = secuencia.getDivisionType();
		resolucion = secuencia.getResolution();
		for (Track t : secuencia.getTracks())
		{
			MidiTrack	pista = new MidiTrack();
			for (int i = 0; i < t.size(); i++)
				pista.insertEvent(MidiEvent.de(t.get(i)));
			pistas.add(pista);
		}
	}

	public List<MidiTrack> getTracks()
	{
		return pistas;
	}

	public void removeTrack(int index)
	{
		pistas.remove(index);
	}

	public void addTrack(MidiTrack track)
	{
		pistas.add(track);
	}

	// Tipo 1, con la misma resolución y todos los eventos de cada pista
	public void writeToFile(File file) throws IOException
	{
		try
		{
			Sequence	secuencia = new Sequence(division, resolucion);
			for (MidiTrack pista : pistas)
			{
				Track	t = secuencia.createTrack();
				for (MidiEvent ev : pista.getEvents())
					t.add(new javax.sound.midi.MidiEvent(ev.getMessage(), ev.getTick()));
			}
			MidiSystem.write(secuencia, 1, file);
		}
		catch (InvalidMidiDataException e)
		{
			throw new IOException(e);
		}
	}
}
