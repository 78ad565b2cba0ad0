/*
 * Tests the sessions page against MIDI files written into the app's files directory. It covers
 * listing, renaming, deleting and playing sessions. Exporting to MIDI, MP3 and OGG is checked to
 * land in the external Download folder, with the temporary file removed, cancellation honoured and
 * unreadable files rejected. Importing rebuilds a MIDI file's tracks.
 */
package brirora.drumsolohd;

import static brirora.drumsolohd.Comun.espera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.un4seen.bass.BASS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

@RunWith(RobolectricTestRunner.class)
public class SesionesTest
{
	LivedrumsActivity	principal;
	File				descargas;

	/**
	 * Every test starts with the main screen launched and BASS initialised, and with the Download
	 * folder created for exports.
	 */
	@Before
	public void prepara()
	{
		principal = Robolectric.setupActivity(LivedrumsActivity.class);
		descargas = new File(Environment.getExternalStorageDirectory(), "Download");
		descargas.mkdirs();
	}

	FragmentoSesiones sesiones(ListadoPlayParaFragmentos l)
	{
		return Comun.pagina(l, 0, FragmentoSesiones.class);
	}

	File sesion(String nombre)
	{
		return new File(Comun.contexto().getFilesDir(), nombre);
	}

	// Las sesiones ordenadas, sin ".mid"; renombrar, borrar y tocar la elegida
	@Test
	public void listaRenombraBorraYTocaLasSesiones() throws Exception
	{
		// b is written before a so the sorted order of the list is actually tested; notas.txt must
		// not be listed because it is not a .mid file.
		Comun.escribeSesion("b", 2);
		Comun.escribeSesion("a", 2);
		new FileOutputStream(sesion("notas.txt")).close();
		ListadoPlayParaFragmentos	l = Comun.abreListas(principal).get();
		FragmentoSesiones	s = sesiones(l);
		assertEquals("a|b", Comun.nombres(s));

		s.renameButtons[0].performClick();
		AlertDialog	dialogo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialogo).getView()).setText("c");
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sesion("c.mid").exists() && !sesion("a.mid").exists());
		// After the rename the list is rebuilt and sorted again, so b comes first.
		assertEquals("b|c", Comun.nombres(s));

		// Deleting row 0, b.mid, needs no confirmation and shows a toast.
		s.deleteButtons[0].performClick();
		assertEquals(l.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());
		assertFalse(sesion("b.mid").exists());
		assertEquals("c", Comun.nombres(s));

		s.playButtons[0].performClick();
		Intent	r = shadowOf(l).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
		// The returned name keeps ".mid", and code 2311 makes the main screen open it from the
		// files directory.
		assertEquals("c.mid", r.getStringExtra("nombre_archivo"));
		assertEquals(2311, r.getIntExtra("codigo", 0));
		assertTrue(l.isFinishing());
		shadowOf(principal).receiveResult(l.getIntent(), Activity.RESULT_OK, r);
		assertNotEquals(0, principal.midi.streamReproduccion);
		BASS.BASS_StreamFree(principal.midi.streamReproduccion);
	}

	// Sin sesiones, el aviso al mostrarse la pestaña; al pausarse, el audio se pausa
	@Test
	public void sinSesionesAvisaYAlPausarseParaElAudio()
	{
		ActivityController<ListadoPlayParaFragmentos>	c = Comun.abreListas(principal);
		// The test moves away and comes back so the empty sessions tab is shown again, which is
		// when the toast appears.
		Comun.pagina(c.get(), 1, FragmentoDemos.class);
		sesiones(c.get());
		assertEquals(c.get().getString(R.string.no_files), ShadowToast.getTextOfLatestToast());

		// The main screen's BASS_Init has started output.
		assertTrue(BASS.BASS_IsStarted());
		c.pause();
		// The test waits because audio may stop some time after the lists activity is paused.
		espera(() -> !BASS.BASS_IsStarted());
	}

	// El midi con las notas en el canal 9 en Descargas, y compartirlo
	@Test
	public void exportaMidiEnElCanal9YLoComparte() throws Exception
	{
		Comun.escribeSesion("ritmo", 2);
		ListadoPlayParaFragmentos	l = Comun.abreListas(principal).get();
		// Row 0 is the only session, ritmo, and esperaDialogo waits for the first non-progress
		// dialog that shows after the export.
		sesiones(l).midiExportButtons[0].performClick();
		AlertDialog	dialogo = Comun.esperaDialogo(null);

		File	midi = new File(descargas, "ritmo.mid");
		Sequence	secuencia = MidiSystem.getSequence(midi);
		int	notas = 0;
		for (Track t : secuencia.getTracks())
			for (int i = 0; i < t.size(); i++)
				if (t.get(i).getMessage() instanceof ShortMessage)
				{
					// Every note message of the exported file must be on channel 9, even though
					// the session wrote them on channel 3.
					assertEquals(9, ((ShortMessage) t.get(i).getMessage()).getChannel());
					notas++;
				}
		// The single-note session has one NOTE_ON and one NOTE_OFF, so the count is 2.
		assertEquals(2, notas);
		assertFalse(sesion("ritmo_tmp.mid").exists());

		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The share goes through a chooser, so the ACTION_SEND intent is read from its
		// EXTRA_INTENT.
		Intent	envio = shadowOf(l).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		Uri	uri = envio.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("brirora.drums_pads.provider", uri.getAuthority());
		assertTrue(uri.getPath().endsWith("/ritmo.mid"));
	}

	// MP3 y OGG por el codificador, con la barra hasta 100 y el diálogo de compartir
	@Test
	public void exportaMp3YOggPorElCodificador() throws Exception
	{
		Comun.escribeSesion("ritmo", 2);
		FragmentoSesiones	s = sesiones(Comun.abreListas(principal).get());
		AlertDialog	anterior = null;

		for (String formato : new String[] {"mp3", "ogg"})
		{
			(formato.equals("mp3") ? s.mp3ExportButtons : s.oggExportButtons)[0].performClick();
			// The dialog is captured right after the click because the page may replace
			// progressDialog on the next export.
			ProgressDialog	progreso = s.progressDialog;
			// Passing the previous pass's dialog makes sure the one found belongs to this export.
			anterior = Comun.esperaDialogo(anterior);
			assertTrue(anterior.isShowing());
			// y el hilo de la barra termina antes de la siguiente
			espera(() -> !progreso.isShowing() && s.progressPercent == 0);
			assertEquals(100, progreso.getProgress());
			// 2 s a 44,1 kHz, 16 bits, estéreo
			assertEquals(352800, new File(descargas, "ritmo." + formato).length());
			assertFalse(sesion("ritmo_tmp.mid").exists());
		}
	}

	// Cancelar la exportación borra el fichero a medias
	@Test
	public void cancelarLaExportacionNoDejaFichero() throws Exception
	{
		Comun.escribeSesion("ritmo", 2);
		FragmentoSesiones	s = sesiones(Comun.abreListas(principal).get());
		// Cancellation is set before the click, so the export stops as soon as it checks the flag.
		s.setExportCancelled(true);
		s.oggExportButtons[0].performClick();
		// The temporary MIDI file disappearing marks the end of the cancelled export.
		espera(() -> !sesion("ritmo_tmp.mid").exists());
		assertFalse(new File(descargas, "ritmo.ogg").exists());
	}

	// Una sesión que no se lee como midi: aviso y nada exportado
	@Test
	public void unaSesionIlegibleNoSeExporta() throws Exception
	{
		// The text bytes make the .mid file unreadable as MIDI.
		try (FileOutputStream f = new FileOutputStream(sesion("rota.mid")))
		{
			f.write("no es midi".getBytes());
		}
		sesiones(Comun.abreListas(principal).get()).mp3ExportButtons[0].performClick();
		assertEquals("Error", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(descargas, "rota.mp3").exists());
	}

	// Las pistas 1 a 6 rehechas en el canal 0, velocidad 127, cada una con sus notas
	@Test
	public void importaLasPistasDeUnMidi() throws Exception
	{
		// Seven tracks: the tempo track plus six note tracks with notes 36 to 41.
		Comun.escribeSesion("importado", 7);
		FragmentoSesiones	s = sesiones(Comun.abreListas(principal).get());
		assertEquals("importado_asset.mid", s.importaMidi("importado"));

		// The rebuilt file keeps seven tracks, with track 0 kept apart.
		Track[]	pistas = MidiSystem.getSequence(sesion("importado_asset.mid")).getTracks();
		assertEquals(7, pistas.length);
		for (int p = 1; p < 7; p++)
		{
			// Se añaden en orden inverso: la pista p tiene la nota de la original 7 - p
			ShortMessage	on = (ShortMessage) pistas[p].get(0).getMessage();
			ShortMessage	off = (ShortMessage) pistas[p].get(1).getMessage();
			// Three events: NOTE_ON, NOTE_OFF and the end-of-track event that javax.sound.midi
			// adds to every track.
			assertEquals(3, pistas[p].size());
			assertEquals(ShortMessage.NOTE_ON, on.getCommand());
			// For p = 1 the note is 41, the note of original track 6.
			assertEquals(42 - p, on.getData1());
			assertEquals(127, on.getData2());
			assertEquals(ShortMessage.NOTE_OFF, off.getCommand());
			assertEquals(42 - p, off.getData1());
			// Both channels are 0, since channel numbers are never negative and their sum is 0.
			assertEquals(0, on.getChannel() + off.getChannel());
		}

		// A missing session returns null and shows the "Error" toast.
		assertNull(s.importaMidi("no_existe"));
		assertEquals("Error", ShadowToast.getTextOfLatestToast());
	}
}
