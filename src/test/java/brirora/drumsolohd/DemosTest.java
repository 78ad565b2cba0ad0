/*
 * Tests the demos page. The free demos and the premium ones already unlocked show a play row, and
 * the locked ones show an ad row. Choosing a demo returns code 2313 with the file name and a
 * premium flag. The tests also cover the ad button when no ad is loaded, the consent dialog when
 * GDPR applies, and rewarded ads watched to the end or closed early, using the RewardedAd test
 * switch.
 */
package brirora.drumsolohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.un4seen.bass.BASS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DemosTest
{
	static FragmentoDemos demos(ListadoPlayParaFragmentos listas)
	{
		return Comun.pagina(listas, 1, FragmentoDemos.class);
	}

	/**
	 * A row counts as unlocked only when its play layout is visible and its ad layout is gone,
	 * both at once.
	 */
	static boolean desbloqueada(FragmentoDemos d, int fila)
	{
		return d.playLayouts[fila].getVisibility() == View.VISIBLE && d.adLayouts[fila].getVisibility() == View.GONE;
	}

	// Gratis y luego premium, con su nombre a mostrar; la elegida vuelve y suena
	@Test
	public void listaLasDemosYLaPantallaPrincipalTocaLaElegida()
	{
		// La primera premium ya se ganó con un anuncio; la otra sigue bloqueada
		Comun.preferencias().edit().putBoolean("3Advanced - Metal.mid", true).commit();
		// The preference is set before launch, so the page reads it when it is built.
		LivedrumsActivity	a = Robolectric.setupActivity(LivedrumsActivity.class);

		// Row 0 is a free demo and row 2 a premium one; the lists are reopened on each pass
		// because choosing a demo finishes the lists activity.
		for (int fila : new int[] {0, 2})
		{
			ListadoPlayParaFragmentos	l = Comun.abreListas(a).get();
			FragmentoDemos	d = demos(l);
			// Shown names drop the numeric prefix and ".mid" that the file names carry.
			assertEquals("Beginner - Rock|Intermediate - Funk|Advanced - Metal|Expert - Jazz", Comun.nombres(d));
			assertTrue(desbloqueada(d, 0) && desbloqueada(d, 1) && desbloqueada(d, 2));
			assertTrue(d.playLayouts[3].getVisibility() == View.GONE && d.adLayouts[3].getVisibility() == View.VISIBLE);
			assertEquals(2, Comun.preferencias().getInt("numeroDemosGratis", 0));
			assertEquals(2, Comun.preferencias().getInt("numeroDemosPremium", 0));

			d.playButtons[fila].performClick();
			Intent	r = shadowOf(l).getResultIntent();
			assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
			assertEquals(2313, r.getIntExtra("codigo", 0));
			// The returned name keeps the prefix and extension, since the main screen opens the
			// asset by that exact name.
			assertEquals(fila == 0 ? "1Beginner - Rock.mid" : "3Advanced - Metal.mid", r.getStringExtra("nombre_archivo"));
			// Only the premium row sets demo_premium, which makes the main screen look under
			// musicpremium/.
			assertEquals(fila == 2, r.getBooleanExtra("demo_premium", false));
			assertTrue(l.isFinishing());

			// Resetting the handle to 0 makes the next assertion prove that this result created a
			// new stream.
			a.midi.streamReproduccion = 0;
			shadowOf(a).receiveResult(l.getIntent(), Activity.RESULT_OK, r);
			assertNotEquals(0, a.midi.streamReproduccion);
		}
		BASS.BASS_StreamFree(a.midi.streamReproduccion);
	}

	// Sin anuncio, un aviso; con RGPD y sin consentimiento, antes el diálogo
	@Test
	public void sinAnuncioAvisaYSinConsentimientoLoPide()
	{
		ListadoPlayParaFragmentos	l = Comun.abreListas(Robolectric.setupActivity(LivedrumsActivity.class)).get();
		FragmentoDemos	d = demos(l);

		// Row 3 is the locked premium demo; with no ad loaded, its button only shows a toast.
		d.adButtons[3].performClick();
		assertEquals(l.getString(R.string.aun_no_hay_anuncio), ShadowToast.getTextOfLatestToast());

		// IABTCF_gdprApplies = 1 in the default preferences marks GDPR as applying, so without
		// consent the same button shows the consent dialog instead.
		PreferenceManager.getDefaultSharedPreferences(l).edit().putInt("IABTCF_gdprApplies", 1).commit();
		d.adButtons[3].performClick();
		AlertDialog	dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialogo.isShowing());
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting the dialog closes the lists with the consent key set in the result for the
		// main screen to act on.
		assertTrue(shadowOf(l).getResultIntent().getBooleanExtra(LivedrumsActivity.claveDialogoPersonalizado, false));
		assertTrue(l.isFinishing());
	}

	// Un anuncio visto hasta el final desbloquea su demo; al cerrarse, el aviso
	@Test
	public void unAnuncioVistoDesbloqueaSuDemo()
	{
		// Makes the stub ad report that it was watched to the end.
		RewardedAd.daAnuncioDePrueba(true);
		ListadoPlayParaFragmentos	l = Comun.abreListas(Robolectric.setupActivity(LivedrumsActivity.class)).get();
		FragmentoDemos	d = demos(l);

		d.adButtons[3].performClick();
		SharedPreferences	p = Comun.preferencias();
		// Only row 3's demo is unlocked; row 2 stays locked because preferences start empty in
		// each test.
		assertTrue(p.getBoolean("4Expert - Jazz.mid", false));
		assertFalse(p.getBoolean("3Advanced - Metal.mid", false));
		assertFalse(p.getBoolean("haGanadoPremio", true));
		// The time of the ad is saved only when the reward is earned, so it must be non-zero here.
		assertNotEquals(0, p.getLong("tiempo_anuncio", 0));
		assertEquals(l.getString(R.string.reward_achieved), ShadowToast.getTextOfLatestToast());
		assertTrue(desbloqueada(d, 3));
		assertFalse(desbloqueada(d, 2));
		// Se carga el siguiente anuncio, y no hay otro
		assertEquals(null, d.rewardedAd);
	}

	// Un anuncio cerrado antes del final no desbloquea nada
	@Test
	public void unAnuncioSinTerminarNoDesbloqueaNada()
	{
		// The stub ad is closed early, so no reward is given and no time is stored.
		RewardedAd.daAnuncioDePrueba(false);
		ListadoPlayParaFragmentos	l = Comun.abreListas(Robolectric.setupActivity(LivedrumsActivity.class)).get();
		FragmentoDemos	d = demos(l);

		d.adButtons[3].performClick();
		assertFalse(Comun.preferencias().getBoolean("4Expert - Jazz.mid", false));
		assertFalse(Comun.preferencias().contains("tiempo_anuncio"));
		assertFalse(desbloqueada(d, 3));
	}
}
