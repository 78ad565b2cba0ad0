/*
 * Provides the helpers the tests share: the app context and its preferences, polling with a time
 * limit, opening the lists from the main screen's button, switching pages, reading row names,
 * waiting for dialogs and writing small MIDI sessions into the files directory.
 */
package brirora.drumsolohd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

// Ayudas de las pruebas: las listas se abren desde la pantalla principal, como en la app
final class Comun
{
	static Context contexto()
	{
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences preferencias()
	{
		return contexto().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
	}

	// Espera a que se cumpla la condición, procesando el hilo principal, con un límite de tiempo
	static void espera(BooleanSupplier condicion)
	{
		// The limit is 10 s; past it the assertTrue fails with "tiempo agotado".
		long	limite = System.nanoTime() + 10_000_000_000L;
		while (true)
		{
			// Idling the main looper on every pass lets tasks posted from other threads, such as
			// pad resets or export results, run before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condicion.getAsBoolean())
				return;
			assertTrue("tiempo agotado", System.nanoTime() < limite);
			// Sleeps 2 ms between polls so background threads can make progress.
			LockSupport.parkNanos(2_000_000);
		}
	}

	// El botón de las listas de la pantalla principal y la actividad que abre
	static ActivityController<ListadoPlayParaFragmentos> abreListas(LivedrumsActivity principal)
	{
		principal.findViewById(R.id.botonListas).performClick();
		// Reuses the intent the button actually started, so the lists activity gets the same
		// extras and request the app sends.
		Intent	intent = shadowOf(principal).getNextStartedActivity();
		return Robolectric.buildActivity(ListadoPlayParaFragmentos.class, intent).setup();
	}

	static <T extends Fragment> T pagina(ListadoPlayParaFragmentos listas, int pagina, Class<T> clase)
	{
		((ViewPager) listas.findViewById(R.id.pager)).setCurrentItem(pagina);
		// The idle lets the ViewPager's fragment transactions finish before the fragment manager
		// is searched.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the first attached fragment of the class; if none is found it throws
		// AssertionError with the class name.
		for (Fragment f : listas.getSupportFragmentManager().getFragments())
			if (clase.isInstance(f))
				return clase.cast(f);
		throw new AssertionError(clase.getSimpleName());
	}

	// Los nombres que muestran las filas de una lista (el texto es el segundo hijo de cada fila)
	static String nombres(Fragment fragmento)
	{
		ViewGroup	lista = fragmento.getView().findViewById(R.id.listado);
		StringBuilder	s = new StringBuilder();
		// Each row must be a ViewGroup whose second child is a TextView; an empty list gives "",
		// and two rows give "a|b".
		for (int i = 0; i < lista.getChildCount(); i++)
			s.append(i == 0 ? "" : "|").append(((TextView) ((ViewGroup) lista.getChildAt(i)).getChildAt(1)).getText());
		return s.toString();
	}

	// El último diálogo que se muestra y no es el anterior ni uno de progreso
	static AlertDialog esperaDialogo(AlertDialog anterior)
	{
		// ProgressDialog is a kind of AlertDialog, so it is skipped to wait past the export
		// progress bar for the next real dialog.
		espera(() -> ShadowAlertDialog.getLatestAlertDialog() != anterior
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	// Una sesión grabada: pista 0 de tempo (120 bpm) y las demás con una nota cada una en el
	// canal 3, de 96 ticks por negra; dura 2 s
	static void escribeSesion(String nombre, int pistas) throws Exception
	{
		Sequence	s = new Sequence(Sequence.PPQ, 96);
		// 0x51 is the standard MIDI set-tempo meta event, placed at tick 0 of track 0.
		s.createTrack().add(new MidiEvent(new MetaMessage(0x51, new byte[] {7, (byte) 0xA1, 0x20}, 3), 0));
		// pistas counts the tempo track, so pistas = 2 writes one note track and pistas = 7 writes
		// six, with notes 36 to 41.
		for (int p = 1; p < pistas; p++)
		{
			Track	t = s.createTrack();
			t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 3, 35 + p, 64), 0));
			// 384 ticks at 96 per quarter note is 4 beats, and at 120 bpm each beat lasts 0.5 s,
			// which gives the 2 s length.
			t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 3, 35 + p, 0), 384));
		}
		// Writes a type 1 file, one track per part, named nombre plus ".mid".
		MidiSystem.write(s, 1, new File(contexto().getFilesDir(), nombre + ".mid"));
	}
}
