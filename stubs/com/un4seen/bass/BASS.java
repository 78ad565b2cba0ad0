/*
 * Suplente del motor de audio nativo BASS (com.un4seen.bass), que aquí no se puede tener; solo
 * los miembros a los que llama la app. No suena nada: un stream midi se lee de verdad para dar
 * sus notas al filtro mientras "suena" y su duración al decodificarlo, y lo decodificado es
 * silencio.
 */
package com.un4seen.bass;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BASS
{
	public static final int	BASS_STREAM_DECODE = 0x200000;
	public static final int	BASS_POS_BYTE = 0;
	public static final int	BASS_FX_VOLUME = 9;

	static volatile boolean	iniciado, arrancado;
	static final AtomicInteger	ultimoHandle = new AtomicInteger();
	static final Map<Integer, Canal>	canales = new ConcurrentHashMap<>();
	static final Map<Integer, Object>	efectos = new ConcurrentHashMap<>();

	public static class Asset
	{
		public AssetManager	manager;
		public String		file;

		public Asset(AssetManager manager, String file)
		{
			this.manager = manager;
			this.file = file;
		}

		InputStream abre() throws IOException
		{
			return manager.open(file);
		}
	}

	public static class BASS_FX_VOLUME_PARAM
	{
		public float	fTarget, fTime;
	}

	public static class Utils
	{
		public static int LOBYTE(int n)
		{
			return n & 0xff;
		}

		public static int HIBYTE(int n)
		{
			return (n >> 8) & 0xff;
		}

		public static int MAKEWORD(int bajo, int alto)
		{
			return (bajo & 0xff) | ((alto & 0xff) << 8);
		}
	}

	// Una nota del midi: su momento en microsegundos, pista, canal, nota y velocidad
	static class Nota
	{
		long	micros;
		int		pista, canal, nota, velocidad;
	}

	// Un stream: sus bytes de 44,1 kHz estéreo de 16 bits, las notas y su reproducción
	static class Canal
	{
		long	longitud, posicion;
		List<Nota>	notas = new ArrayList<>();
		BASSMIDI.MIDIFILTERPROC	filtro;
		Object	usuario;
		FileOutputStream	codificador;
		volatile Thread	reproduccion;
	}

	static int registra(Canal c)
	{
		int	handle = ultimoHandle.incrementAndGet();
		canales.put(handle, c);
		return handle;
	}

	public static boolean BASS_Init(int device, int freq, int flags)
	{
		// Device, rate and flags are ignored and this always returns true, even on a second call,
		// where BASS reports a device that is already initialised as an error.
		iniciado = arrancado = true;
		return true;
	}

	public static boolean BASS_Start()
	{
		arrancado = iniciado;
		return arrancado;
	}

	public static boolean BASS_IsStarted()
	{
		return arrancado;
	}

	public static boolean BASS_Pause()
	{
		arrancado = false;
		return iniciado;
	}

	public static int BASS_StreamCreateFile(String file, long offset, long length, int flags)
	{
		// Only checks that the file exists and gives a stream of length zero, where BASS decodes
		// the file and fails on an unsupported format.
		return new File(file).isFile() ? registra(new Canal()) : 0;
	}

	public static boolean BASS_StreamFree(int handle)
	{
		Canal	c = canales.remove(handle);
		if (c == null)
			return false;
		Thread	hilo = c.reproduccion;
		c.reproduccion = null;
		if (hilo != null)
			hilo.interrupt();
		return true;
	}

	// Entrega cada nota a su hora al filtro, como el motor mientras suena; un audio no tiene notas
	public static boolean BASS_ChannelPlay(int handle, boolean restart)
	{
		Canal	c = canales.get(handle);
		if (c == null || !iniciado)
			return false;
		// Neither the restart flag nor a decode-only stream is checked, unlike BASS: each call
		// replays the notes from the start, the filter's return value is ignored, and the position
		// never moves while it plays.
		Thread	hilo = new Thread(() ->
		{
			long	inicio = System.nanoTime();
			for (Nota n : c.notas)
			{
				long	espera = n.micros - (System.nanoTime() - inicio) / 1000;
				try
				{
					if (espera > 0)
						Thread.sleep(espera / 1000, (int) (espera % 1000) * 1000);
				}
				catch (InterruptedException e)
				{
					return;
				}
				if (c.reproduccion != Thread.currentThread())
					return;
				BASSMIDI.BASS_MIDI_EVENT	evento = new BASSMIDI.BASS_MIDI_EVENT();
				evento.event = BASSMIDI.MIDI_EVENT_NOTE;
				evento.param = Utils.MAKEWORD(n.nota, n.velocidad);
				evento.chan = n.canal;
				if (c.filtro != null)
					c.filtro.MIDIFILTERPROC(handle, n.pista, evento, false, c.usuario);
			}
		});
		c.reproduccion = hilo;
		hilo.start();
		return true;
	}

	public static long BASS_ChannelGetLength(int handle, int mode)
	{
		Canal	c = canales.get(handle);
		return c == null ? -1 : c.longitud;
	}

	public static long BASS_ChannelGetPosition(int handle, int mode)
	{
		Canal	c = canales.get(handle);
		return c == null ? -1 : c.posicion;
	}

	// Da hasta length bytes más del stream (silencio) y los pasa al codificador; -1 al final
	public static int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length)
	{
		Canal	c = canales.get(handle);
		if (c == null || c.posicion >= c.longitud)
			return -1;
		byte[]	bloque = new byte[(int) Math.min(length, c.longitud - c.posicion)];
		buffer.clear();
		buffer.put(bloque);
		c.posicion += bloque.length;
		try
		{
			if (c.codificador != null)
				c.codificador.write(bloque);
		}
		catch (IOException e)
		{
			return -1;
		}
		return bloque.length;
	}

	public static int BASS_ChannelSetFX(int handle, int type, int priority)
	{
		if (!canales.containsKey(handle))
			return 0;
		int	fx = ultimoHandle.incrementAndGet();
		efectos.put(fx, type);
		return fx;
	}

	public static boolean BASS_FXSetParameters(int handle, Object params)
	{
		return efectos.replace(handle, params) != null;
	}
}
