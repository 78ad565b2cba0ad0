/*
 * Suplente de BASSenc_MP3 del motor nativo BASS: como BASSenc, sin compresión real.
 */
package com.un4seen.bass;

public class BASSenc_MP3
{
	public static int BASS_Encode_MP3_StartFile(int handle, String options, int flags, String file)
	{
		// The options string and the flags are ignored.
		return BASSenc.empiezaFichero(handle, file);
	}
}
