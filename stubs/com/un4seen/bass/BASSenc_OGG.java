/*
 * Suplente de BASSenc_OGG del motor nativo BASS: como BASSenc, sin compresión real.
 */
package com.un4seen.bass;

public class BASSenc_OGG
{
	public static int BASS_Encode_OGG_StartFile(int handle, String options, int flags, String file)
	{
		// The options string and the flags are ignored.
		return BASSenc.empiezaFichero(handle, file);
	}
}
