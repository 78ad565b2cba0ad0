/*
 * Suplente del servicio de anuncios (com.google.android.gms.ads), que aquí no se puede tener:
 * solo lo que llama la app. No sirve ningún anuncio salvo el que da una prueba (ver RewardedAd).
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener
{
	void onUserEarnedReward(RewardItem rewardItem);
}
