/*
 * Suplente de BASSMIDI, el complemento midi del motor nativo BASS: lee el midi con el
 * javax.sound.midi del JDK para tener sus notas a su hora (según el mapa de tempo) y su duración.
 */
package com.un4seen.bass;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class BASSMIDI
{
	public static final int	BASS_MIDI_FONT_EX = 0x1000000;
	public static final int	MIDI_EVENT_NOTE = 1;
	// Las fuentes cargadas y aún no liberadas
	static final Set<Integer>	fuentes = ConcurrentHashMap.newKeySet();

	public interface MIDIFILTERPROC
	{
		boolean MIDIFILTERPROC(int handle, int track, BASS_MIDI_EVENT event, boolean seeking, Object user);
	}

	public static class BASS_MIDI_EVENT
	{
		public int	event, param, chan;
	}

	public static class BASS_MIDI_FONTEX
	{
		public int	font, spreset, sbank, dpreset, dbank, dbanklsb;
	}

	// file: la ruta de un fichero o un BASS.Asset
	public static int BASS_MIDI_StreamCreateFile(Object file, long offset, long length, int flags, int freq)
	{
		BASS.Canal	c = new BASS.Canal();
		Sequence	secuencia;
		try (InputStream in = file instanceof BASS.Asset ? ((BASS.Asset) file).abre()
				: new FileInputStream((String) file))
		{
			secuencia = MidiSystem.getSequence(new BufferedInputStream(in));
		}
		catch (Exception e)
		{
			return 0;
		}

		// Eventos de todas las pistas en orden de tick: {tick, pista, índice en la pista}
		Track[]	pistas = secuencia.getTracks();
		List<int[]>	orden = new ArrayList<>();
		for (int p = 0; p < pistas.length; p++)
			for (int i = 0; i < pistas[p].size(); i++)
				orden.add(new int[] {(int) pistas[p].get(i).getTick(), p, i});
		orden.sort(Comparator.comparingInt(e -> e[0]));

		long	tempo = 500000, tick = 0;
		double	micros = 0;
		for (int[] e : orden)
		{
			MidiEvent	ev = pistas[e[1]].get(e[2]);
			micros += (ev.getTick() - tick) * (double) tempo / secuencia.getResolution();
			tick = ev.getTick();
			if (ev.getMessage() instanceof MetaMessage && ((MetaMessage) ev.getMessage()).getType() == 0x51)
			{
				byte[]	d = ((MetaMessage) ev.getMessage()).getData();
				tempo = ((d[0] & 0xff) << 16) | ((d[1] & 0xff) << 8) | (d[2] & 0xff);
			}
			else if (ev.getMessage() instanceof ShortMessage)
			{
				ShortMessage	m = (ShortMessage) ev.getMessage();
				// Only note events reach the filter here, where BASSMIDI passes it every event of
				// the file.
				if (m.getCommand() != ShortMessage.NOTE_ON && m.getCommand() != ShortMessage.NOTE_OFF)
					continue;
				BASS.Nota	n = new BASS.Nota();
				n.micros = (long) micros;
				n.pista = e[1];
				n.canal = m.getChannel();
				n.nota = m.getData1();
				n.velocidad = m.getCommand() == ShortMessage.NOTE_OFF ? 0 : m.getData2();
				c.notas.add(n);
			}
		}
		micros += (secuencia.getTickLength() - tick) * (double) tempo / secuencia.getResolution();
		// The freq argument is ignored and the length is always counted at 44,100 Hz, where
		// BASSMIDI uses the rate it is given.
		c.longitud = (long) (micros * 44100 / 1000000) * 4;
		return BASS.registra(c);
	}

	public static int BASS_MIDI_FontInit(Object file, int flags)
	{
		// Only an asset works: a path string fails the cast and gives 0, and no soundfont is read,
		// unlike BASSMIDI.
		try (InputStream in = ((BASS.Asset) file).abre())
		{
			int	fuente = BASS.ultimoHandle.incrementAndGet();
			fuentes.add(fuente);
			return fuente;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public static boolean BASS_MIDI_FontFree(int handle)
	{
		return fuentes.remove(handle);
	}

	public static boolean BASS_MIDI_StreamSetFonts(int handle, BASS_MIDI_FONTEX[] fonts, int count)
	{
		// The fonts are never applied; only the handle is checked.
		return BASS.canales.containsKey(handle);
	}

	public static boolean BASS_MIDI_StreamSetFilter(int handle, boolean seeking, MIDIFILTERPROC proc, Object user)
	{
		BASS.Canal	c = BASS.canales.get(handle);
		if (c == null)
			return false;
		c.filtro = proc;
		c.usuario = user;
		return true;
	}
}
