/*
 * Suplente del servicio de anuncios (com.google.android.gms.ads), que aquí no se puede tener:
 * solo lo que llama la app. No sirve ningún anuncio salvo el que da una prueba (ver RewardedAd).
 */
package com.google.android.gms.ads;

/**
 * No response info in this stub, unlike the SDK's LoadAdError.
 */
public class LoadAdError extends AdError
{
}
