/*
 * Sustituto pequeño de la librería del selector de instrumentos, que no se sirve: solo las dos
 * consultas de consentimiento que usa la app, leídas de los datos IAB TCF v2 que guarda una
 * plataforma de consentimiento en las preferencias por defecto.
 */
package brirora.lib.selectorinstrumento;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SelectorInstrumentosUtilidades
{
	// El RGPD se aplica donde la plataforma lo ha marcado con 1
	public static boolean isGDPR(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("IABTCF_gdprApplies", 0) == 1;
	}

	// Fuera del RGPD siempre; dentro, con consentimiento al propósito 1 (el primer carácter)
	public static boolean canShowAds(Context context)
	{
		SharedPreferences	pref = PreferenceManager.getDefaultSharedPreferences(context);
		return !isGDPR(context) || pref.getString("IABTCF_PurposeConsents", "").startsWith("1");
	}
}
