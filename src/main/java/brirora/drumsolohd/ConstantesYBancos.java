/*
 * Holds the app-wide constants: the asset path of each drum bank, picked by its number, and a
 * check on the device's SDK level.
 */
package brirora.drumsolohd;

import android.os.Build;

////////////////////////////////////////////////////////
//	Constantes de la aplicación y bancos de sonidos de
//	la batería, que están en los assets
////////////////////////////////////////////////////////
public class ConstantesYBancos
{
	// Fichero de cada banco de batería, por su número
	static final String[]	bancosBateria = {"bancos/bateria_estandar.sf2"};

	// Desde Android 13 (API 33) el permiso WRITE_EXTERNAL_STORAGE ya no se aplica
	public static boolean versionMayor33()
	{
		return Build.VERSION.SDK_INT >= 33;

	}	//	versionMayor33

	/**
	 * Only 0 is a valid number, because bancosBateria has one entry; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String dameNombrePresetPorNumero(int numero)
	{
		return bancosBateria[numero];

	}	//	dameNombrePresetPorNumero

}	//	class ConstantesYBancos
