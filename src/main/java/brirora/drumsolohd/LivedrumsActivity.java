/*
 * Runs the main screen. Its 14 pads are lit one at a time by MidiNoteFilter while a MIDI file
 * plays, and each pad returns to its rest image 150 ms later through the Timer. The lists screen
 * is opened for a result. Its reply, a codigo plus a file name, decides whether a recorded
 * session, an asset demo or a device audio file is played. BASS must be initialised in onCreate
 * before any of these streams is created in onActivityResult.
 */
package brirora.drumsolohd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;

import java.util.Timer;

////////////////////////////////////////////////////////
//	Pantalla principal: los pads de la batería, que se
//	iluminan con las notas del midi que suena, y los
//	botones a las listas y a los volúmenes
////////////////////////////////////////////////////////
public class LivedrumsActivity extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * padViews, padDrawables and the pad grid's first children are all indexed by this count, so
	 * padDrawables must keep exactly this many entries.
	 */
	static int		padCount = 14;
	// Clave con la que el diálogo de consentimiento de FragmentoDemos devuelve su respuesta
	static String	claveDialogoPersonalizado = "dialogo_consentimiento";

	ImageView[]		padViews = new ImageView[padCount];
	// Imagen en reposo de cada pad, por el índice que le da MidiNoteFilter
	int[]			padDrawables = {R.drawable.pad_bombo, R.drawable.pad_caja, R.drawable.pad_tom,
			R.drawable.pad_tom, R.drawable.pad_tom, R.drawable.pad_charles, R.drawable.pad_plato,
			R.drawable.pad_plato, R.drawable.pad_bombo, R.drawable.pad_charles, R.drawable.pad_plato,
			R.drawable.pad_charles, R.drawable.pad_plato, R.drawable.pad_plato};

	/**
	 * Request code for the lists screen; onActivityResult does not compare it, so any OK result
	 * with a non-zero codigo is acted on.
	 */
	final int		codigoListado = 1;
	/**
	 * Single Timer thread that runs every pad reset scheduled by animaPad.
	 */
	Timer			temporizador = new Timer();
	ClaseMidi		midi = new ClaseMidi(this);
	/**
	 * Handle of the audio-file stream; it stays separate from the MIDI stream held by ClaseMidi so
	 * a new choice can free both.
	 */
	int				streamAudio;

	////////////////////////////////////////////////////////
	//	Reproduce un midi (ruta o asset) con el banco de
	//	batería elegido; MidiNoteFilter ilumina los pads
	////////////////////////////////////////////////////////
	static class ClaseMidi
	{
		final LivedrumsActivity	activity;
		int						streamReproduccion;

		ClaseMidi(LivedrumsActivity a)
		{
			activity = a;
		}

		/**
		 * fichero is either a path String or a BASS.Asset; BASS_MIDI_StreamCreateFile accepts
		 * both, at 44100 Hz.
		 */
		void reproduce(Object fichero)
		{
			// The handle is stored before the filter is attached because MidiNoteFilter only
			// passes events whose handle equals streamReproduccion.
			streamReproduccion = BASSMIDI.BASS_MIDI_StreamCreateFile(fichero, 0, 0, 0, 44100);

			SharedPreferences	prefs = activity.getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
			BASSMIDI.BASS_MIDI_FONTEX[]	fuentes = {new BASSMIDI.BASS_MIDI_FONTEX()};
			// The bank comes from the saved preference, defaulting to bank 0 when none has been
			// saved.
			fuentes[0].font = BASSMIDI.BASS_MIDI_FontInit(new BASS.Asset(activity.getAssets(),
					ConstantesYBancos.dameNombrePresetPorNumero(prefs.getInt("pack_guardado_bateria", 0))), 0);
			// The 1 is the number of entries in fuentes, combined with the flag that tells
			// BASSMIDI they are FONTEX structures.
			BASSMIDI.BASS_MIDI_StreamSetFonts(streamReproduccion, fuentes, BASSMIDI.BASS_MIDI_FONT_EX | 1);

			BASSMIDI.BASS_MIDI_StreamSetFilter(streamReproduccion, false, new MidiNoteFilter(this), null);
			BASS.BASS_ChannelPlay(streamReproduccion, false);

		}	//	reproduce

	}	//	class ClaseMidi

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.livedrums);

		ViewGroup	rejilla = findViewById(R.id.rejillaPads);
		// Assumes the grid has at least padCount children that are ImageViews; a shorter grid
		// makes padViews[a] null and setImageResource throws.
		for (int a = 0; a < padCount; a++)
		{
			padViews[a] = (ImageView) rejilla.getChildAt(a);
			padViews[a].setImageResource(padDrawables[a]);
		}

		findViewById(R.id.botonListas).setOnClickListener(this);
		findViewById(R.id.botonVolumenes).setOnClickListener(this);

		// Opens the default output device at 44100 Hz; every stream created later depends on this
		// call.
		BASS.BASS_Init(-1, 44100, 0);

		// Una ejecución más, que FragmentoDemos lee para mostrar su aviso
		SharedPreferences	pref = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
		// Each onCreate adds one, starting from 0 when the key is missing, so two launches leave
		// 2.
		pref.edit().putInt("ejecuciones", pref.getInt("ejecuciones", 0) + 1).commit();

	}	//	onCreate

	@Override
	protected void onResume()
	{
		super.onResume();
		// FragmentoSesiones pausa el audio al cerrarse la lista
		BASS.BASS_Start();

	}	//	onResume

	@Override
	public void onClick(View v)
	{
		// Only the two buttons register this listener, so every click that is not botonListas
		// comes from botonVolumenes.
		if (v.getId() == R.id.botonListas)
			startActivityForResult(new Intent(this, ListadoPlayParaFragmentos.class), codigoListado);
		else
			startActivity(new Intent(this, Volumenes.class));

	}	//	onClick

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A missing intent is treated like codigo 0, so a cancelled list returns here and the
		// sound already playing keeps going.
		int	codigo = (data == null) ? 0 : data.getIntExtra("codigo", 0);
		if (resultCode != RESULT_OK || codigo == 0)
			return;

		// Una nueva elección para la que está sonando
		BASS.BASS_StreamFree(midi.streamReproduccion);
		// Both streams are freed whichever kind is chosen next, so a session never plays over an
		// audio file or the other way round.
		BASS.BASS_StreamFree(streamAudio);

		String	nombre = data.getStringExtra("nombre_archivo");

		// For 2311 the name is relative to the app's files directory, for 2313 it is an asset name
		// under music/ or musicpremium/, and for 2312 it is already a full path.
		if (codigo == 2311)			//	sesión grabada
			midi.reproduce(getFilesDir() + "/" + nombre);
		else if (codigo == 2313)	//	demo de los assets
			midi.reproduce(new BASS.Asset(getAssets(),
					(data.getBooleanExtra("demo_premium", false) ? "musicpremium/" : "music/") + nombre));
		else if (codigo == 2312)	//	fichero de audio del dispositivo
		{
			streamAudio = BASS.BASS_StreamCreateFile(nombre, 0, 0, 0);
			BASS.BASS_ChannelPlay(streamAudio, false);
		}

	}	//	onActivityResult

	// Ilumina el pad y programa que vuelva a su imagen en reposo
	void animaPad(int pad)
	{
		padViews[pad].setImageResource(R.drawable.pad_iluminado);
		// The reset runs on the Timer thread 150 ms later; a new note on the same pad before then
		// schedules a second reset.
		temporizador.schedule(new PadResetTask(this, pad), 150);

	}	//	animaPad

}	//	class LivedrumsActivity
