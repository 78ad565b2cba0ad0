/*
 * Suplente del servicio de anuncios (com.google.android.gms.ads), que aquí no se puede tener:
 * solo lo que llama la app. No sirve ningún anuncio salvo el que da una prueba (ver RewardedAd).
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd
{
	// El anuncio que ha dado una prueba para la siguiente carga: visto o no hasta el final
	private static Boolean	anuncioDePrueba;

	private final boolean	vistoHastaElFinal;
	private FullScreenContentCallback	callback = new FullScreenContentCallback() {};

	private RewardedAd(boolean visto)
	{
		vistoHastaElFinal = visto;
	}

	// Solo para las pruebas: la siguiente carga sirve un anuncio
	public static void daAnuncioDePrueba(boolean vistoHastaElFinal)
	{
		anuncioDePrueba = vistoHastaElFinal;
	}

	// Como un dispositivo sin anuncios que servir, salvo el que haya dado una prueba
	public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback)
	{
		// The ad unit id and the request are ignored, and the answer comes at once on the calling
		// thread, where the SDK fetches over the network and calls back later.
		Boolean	visto = anuncioDePrueba;
		anuncioDePrueba = null;
		if (visto == null)
			callback.onAdFailedToLoad(new LoadAdError());
		else
			callback.onAdLoaded(new RewardedAd(visto));
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback)
	{
		this.callback = callback;
	}

	public void show(Activity activity, OnUserEarnedRewardListener listener)
	{
		callback.onAdShowedFullScreenContent();
		if (vistoHastaElFinal)
			listener.onUserEarnedReward(new RewardItem() {});
		callback.onAdDismissedFullScreenContent();
	}
}
