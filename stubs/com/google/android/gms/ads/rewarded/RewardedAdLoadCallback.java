/*
 * Suplente del servicio de anuncios (com.google.android.gms.ads), que aquí no se puede tener:
 * solo lo que llama la app. No sirve ningún anuncio salvo el que da una prueba (ver RewardedAd).
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback
{
	public void onAdLoaded(RewardedAd ad)
	{
	}

	public void onAdFailedToLoad(LoadAdError loadAdError)
	{
	}
}
