/*
 * Tests the main screen. It checks the 14 pads and their images, the two buttons and the launch
 * counter, then the lists screen with its three tabs, immersive fullscreen and the permission
 * toast. It also checks that a playing demo lights pads and lets them return to their rest images,
 * and how MidiNoteFilter chooses which events light a pad and how it rewrites them.
 */
package brirora.drumsolohd;

import static brirora.drumsolohd.Comun.espera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.tabs.TabLayout;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PantallaPrincipalTest
{
	static boolean iluminado(LivedrumsActivity a, int pad)
	{
		// Compares the resource id the pad's current drawable was created from with the lit
		// image's id.
		return shadowOf(a.padViews[pad].getDrawable()).getCreatedFromResId() == R.drawable.pad_iluminado;
	}

	static BASSMIDI.BASS_MIDI_EVENT evento(int tipo, int nota, int velocidad)
	{
		BASSMIDI.BASS_MIDI_EVENT	e = new BASSMIDI.BASS_MIDI_EVENT();
		e.event = tipo;
		// MAKEWORD puts the note in the low byte and the velocity in the high byte.
		e.param = BASS.Utils.MAKEWORD(nota, velocidad);
		// Channel 9 is the General MIDI percussion channel.
		e.chan = 9;
		return e;
	}

	// 14 pads con su imagen, los dos botones, y cada arranque se cuenta
	@Test
	public void arrancaConSusPadsYCuentaLasEjecuciones()
	{
		LivedrumsActivity	a = Robolectric.setupActivity(LivedrumsActivity.class);

		assertEquals(14, ((ViewGroup) a.findViewById(R.id.rejillaPads)).getChildCount());
		for (int i = 0; i < 14; i++)
			assertEquals(a.padDrawables[i], shadowOf(a.padViews[i].getDrawable()).getCreatedFromResId());
		assertEquals("Lists", ((Button) a.findViewById(R.id.botonListas)).getText().toString());
		assertEquals("Volumes", ((Button) a.findViewById(R.id.botonVolumenes)).getText().toString());

		// The second launch shares the same preferences, so the counter reads 2.
		Robolectric.setupActivity(LivedrumsActivity.class);
		assertEquals(2, Comun.preferencias().getInt("ejecuciones", 0));
	}

	// Las listas, con sus tres pestañas, a pantalla completa, y el aviso del permiso
	@Test
	public void abreLasListasConTresPestanasAPantallaCompleta()
	{
		LivedrumsActivity	a = Robolectric.setupActivity(LivedrumsActivity.class);
		ListadoPlayParaFragmentos	l = Comun.abreListas(a).get();
		assertEquals(a.codigoListado, shadowOf(a).getNextStartedActivityForResult().requestCode);
		TabLayout	tab = l.findViewById(R.id.tab);
		assertEquals(3, tab.getTabCount());
		assertEquals("Sessions", tab.getTabAt(0).getText().toString());
		assertEquals("Demos", tab.getTabAt(1).getText().toString());
		assertEquals("Audio files", tab.getTabAt(2).getText().toString());

		View	decor = l.getWindow().getDecorView();
		shadowOf(Looper.getMainLooper()).idle();
		// Idling first lets the posted fullscreen call run before the flags are read.
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
		// The flags are cleared before each step so the check proves the volume key and then the
		// regained focus set fullscreen again.
		decor.setSystemUiVisibility(0);
		l.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
		decor.setSystemUiVisibility(0);
		l.onWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

		String[]	permisos = {"android.permission.WRITE_EXTERNAL_STORAGE"};
		int	avisos = ShadowToast.shownToastCount();
		// Request 1305 with an empty grant array shows no toast; once granted, the export toast
		// appears.
		l.onRequestPermissionsResult(1305, permisos, new int[0]);
		assertEquals(avisos, ShadowToast.shownToastCount());
		l.onRequestPermissionsResult(1305, permisos, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(l.getString(R.string.now_you_can_export), ShadowToast.getTextOfLatestToast());
	}

	// Mientras suena una demo, sus notas iluminan los pads y vuelven a su imagen
	@Test
	public void losPadsSiguenLasNotasDelMidi()
	{
		LivedrumsActivity	a = Robolectric.setupActivity(LivedrumsActivity.class);
		// The request code is 1 here, which works because onActivityResult does not check it.
		a.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("codigo", 2313)
				.putExtra("nombre_archivo", "1Beginner - Rock.mid").putExtra("demo_premium", false));

		// La demo empieza con bombo (pad 8), charles cerrado (9) y crash (12)
		Set<Integer>	vistos = new HashSet<>();
		// Each pad stays lit for only 150 ms, so pads seen lit on different polls are gathered
		// until all three have shown up.
		espera(() ->
		{
			for (int pad : new int[] {8, 9, 12})
				if (iluminado(a, pad))
					vistos.add(pad);
			return vistos.size() == 3;
		});
		// Pad 8 must go back to its own rest image, not only stop being lit.
		espera(() -> !iluminado(a, 8));
		assertEquals(R.drawable.pad_bombo, shadowOf(a.padViews[8].getDrawable()).getCreatedFromResId());
		BASS.BASS_StreamFree(a.midi.streamReproduccion);
	}

	// El filtro deja pasar solo las notas del stream que suena, y una velocidad 0 no ilumina
	@Test
	public void elFiltroSoloIluminaLasNotasDelStreamQueSuena()
	{
		LivedrumsActivity	a = Robolectric.setupActivity(LivedrumsActivity.class);
		// 77 is an arbitrary handle that the filter compares against the handle of the events.
		a.midi.streamReproduccion = 77;
		MidiNoteFilter	filtro = new MidiNoteFilter(a.midi);

		// Handle 78 does not match, so the filter returns false and the event is dropped.
		assertFalse(filtro.MIDIFILTERPROC(78, 1, evento(1, 38, 90), false, null));
		// An event of type 2 is dropped even on the matching stream.
		assertFalse(filtro.MIDIFILTERPROC(77, 1, evento(2, 38, 90), false, null));
		BASSMIDI.BASS_MIDI_EVENT	silencio = evento(1, 36, 0);
		// Velocity 0 is let through unchanged and lights no pad.
		assertTrue(filtro.MIDIFILTERPROC(77, 1, silencio, false, null));
		assertEquals(BASS.Utils.MAKEWORD(36, 0), silencio.param);

		BASSMIDI.BASS_MIDI_EVENT	caja = evento(1, 38, 90);
		assertTrue(filtro.MIDIFILTERPROC(77, 1, caja, false, null));
		// Note 38 at velocity 90 becomes 0x7F26, which is note 0x26 = 38 in the low byte and
		// velocity 0x7F = 127 in the high byte, moved to channel 0.
		assertEquals(0x7F26, caja.param);
		assertEquals(0, caja.chan);
		// The test waits for pad 1 rather than checking at once, and pad 8 must stay unlit because
		// only the snare's pad lights.
		espera(() -> iluminado(a, 1));
		assertFalse(iluminado(a, 8));
	}
}
