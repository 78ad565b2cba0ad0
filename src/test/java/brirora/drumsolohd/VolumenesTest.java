/*
 * Drives the volume screen under Robolectric: the main screen's button must launch Volumenes,
 * whose twelve bars span 0 to 100. After the bars are set and the screen is paused, each bar's
 * progress must be in the preferences as a fraction of 100, and a new instance must show the same
 * progress again.
 */
package brirora.drumsolohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VolumenesTest
{
	/**
	 * Paired with CLAVES by index: bar i is saved under key i, so both arrays need the same order
	 * and twelve entries.
	 */
	static final int[]		BARRAS = {R.id.seekBombo, R.id.seekSnare, R.id.seekTom1, R.id.seekTom2,
			R.id.seekTom3, R.id.seekCharlieCerrado, R.id.seekCharlieAbierto, R.id.seekCrash,
			R.id.seekSplash, R.id.seekRide, R.id.seekCow, R.id.seekMusic};
	static final String[]	CLAVES = {"volumenKick", "volumenSnare", "volumenTomH", "volumenTomM",
			"volumenTomL", "volumenHihatC", "volumenHihatO", "volumenCrash", "volumenSplash",
			"volumenRide", "volumenCow", "volumeMusica"};

	// Al pausar guarda los doce volúmenes, al volver los muestra; atrás cierra
	@Test
	public void guardaLosVolumenesYLosDevuelveAlVolver()
	{
		LivedrumsActivity	a = Robolectric.setupActivity(LivedrumsActivity.class);
		a.findViewById(R.id.botonVolumenes).performClick();
		Intent	intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Volumenes.class.getName(), intent.getComponent().getClassName());

		ActivityController<Volumenes>	c = Robolectric.buildActivity(Volumenes.class, intent).setup();
		for (int i = 0; i < 12; i++)
		{
			assertEquals(100, ((SeekBar) c.get().findViewById(BARRAS[i])).getMax());
			((SeekBar) c.get().findViewById(BARRAS[i])).setProgress(25 * (i % 5));
		}
		c.pause();
		// Bar 7, for example, is set to 25 × (7 % 5) = 50 and must read back as 0.5; the default
		// of -1 fails the check for a key that was never written.
		for (int i = 0; i < 12; i++)
			assertEquals(0.25f * (i % 5), Comun.preferencias().getFloat(CLAVES[i], -1), 0);

		// A second instance built from the same intent shows that the values come back from the
		// preferences, not from the first activity.
		Volumenes	otra = Robolectric.buildActivity(Volumenes.class, intent).setup().get();
		for (int i = 0; i < 12; i++)
			assertEquals(25 * (i % 5), ((SeekBar) otra.findViewById(BARRAS[i])).getProgress());
		otra.findViewById(R.id.backVolumes).performClick();
		assertTrue(otra.isFinishing());
	}
}
