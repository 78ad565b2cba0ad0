/*
 * Suplente de BASSenc, el codificador del motor nativo BASS: el fichero de salida recibe cada
 * bloque que el canal entrega (ver BASS.BASS_ChannelGetData) hasta que se para.
 */
package com.un4seen.bass;

import java.io.FileOutputStream;
import java.io.IOException;

public class BASSenc
{
	// Crea el fichero de salida del canal; 0 si no hay canal o no se puede crear
	static int empiezaFichero(int handle, String file)
	{
		BASS.Canal	c = BASS.canales.get(handle);
		try
		{
			if (c == null)
				return 0;
			c.codificador = new FileOutputStream(file);
			return BASS.ultimoHandle.incrementAndGet();
		}
		catch (IOException e)
		{
			return 0;
		}
	}

	public static boolean BASS_Encode_Stop(int handle)
	{
		// Only a channel handle works here; BASS also accepts the encoder handle that StartFile
		// returned.
		BASS.Canal	c = BASS.canales.get(handle);
		if (c == null || c.codificador == null)
			return false;
		try
		{
			c.codificador.close();
		}
		catch (IOException e)
		{
			return false;
		}
		c.codificador = null;
		return true;
	}
}
