package brirora.drumsolohd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

public class Volumenes extends AppCompatActivity implements View.OnClickListener{

	SeekBar barraBombo;
	SeekBar barraSnare;
	SeekBar barraTom1;
	SeekBar barraTom2;
	SeekBar barraTom3;
	SeekBar barraCharlieCerrado;
	SeekBar barraCharlieAbierto;
	SeekBar barraCrash;
	SeekBar barraSplash;
	SeekBar barraRide;
	SeekBar barraCow;
	SeekBar barraMusica;


	Button botonAtras;

	// Mandos de volumen por defecto
	float mandoVolumenBombo = 1;
	float mandoVolumenSnare = 1;
	float mandoVolumenTom1 = 1;
	float mandoVolumenTom2 = 1;
	float mandoVolumenTom3 = 1;
	float mandoVolumenCharlieCerrado = 1;
	float mandoVolumenCharlieAbierto = 1;
	float mandoVolumenCrash = 1;
	float mandoVolumenSplash = 1;
	float mandoVolumenRide = 1;
	float mandoVolumenCow = 1;
	float mandoVolumenMusica = 1;

	private Handler handler = new Handler();
	/**
	 * This is called before super.onCreate so the window starts without system bars. The runnable
	 * below later applies the sticky variant.
	 */
	void hideSystemUi() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_FULLSCREEN |
				View.SYSTEM_UI_FLAG_IMMERSIVE |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}

	private Runnable hideUiRunnable = new Runnable() {
		@Override
		public void run() {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN |
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	};

	void scheduleHideUi() {
		// A zero delay still waits until the current message, onCreate included, has finished.
		handler.postDelayed(hideUiRunnable, 0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Passing 0, 0 right after the back navigation turns off the exit transition animation.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(View view) {
		// Any click registered with this listener closes the screen, and only the back button is
		// registered.
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		hideSystemUi();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volumenes);
		scheduleHideUi();

		barraBombo = findViewById(R.id.seekBombo);

		// The bar runs from 0 to 100, so 100 maps to volume 1.0.
		barraBombo.setMax(100); //Definimos el máximo de la barra	
		// The listener is not attached yet, so this 80 does not change mandoVolumenBombo. onResume
		// runs after onCreate and replaces the bar with the stored value, so 80 only lasts until
		// then. The same holds for every bar below.
		int valorInicial = valorInicialBarra();
		barraBombo.setProgress(valorInicial); //Ponemos la barra en su valor inicial
		

		barraBombo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar barraBombo) {
				// Se llama cuando dejas de pulsar en el SeekBar
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar barraBombo) {

			}

			@Override
			public void onProgressChanged(SeekBar barraBombo, int progress, boolean fromUser) {
			// progress / 100 gives the volume, e.g. 55 becomes 0.55.
			mandoVolumenBombo = (float) barraBombo.getProgress() / 100; //volumen de samples
			}
			
		});

		barraSnare = findViewById(R.id.seekSnare);

		barraSnare.setMax(100); //Definimos el máximo de la barra
		valorInicial = valorInicialBarra();
		barraSnare.setProgress(valorInicial); //Ponemos la barra en su valor inicial
		

		barraSnare.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar barraSnare) {
				// Se llama cuando dejas de pulsar en el SeekBar
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar barraSnare) {

			}

			@Override
			public void onProgressChanged(SeekBar barraSnare, int progress, boolean fromUser) {
			mandoVolumenSnare = (float) barraSnare.getProgress() / 100; //volumen de samples
			}
			
		});
		barraTom1 = findViewById(R.id.seekTom1);

		barraTom1.setMax(100); //Definimos el máximo de la barra	
		valorInicial = valorInicialBarra();
		barraTom1.setProgress(valorInicial); //Ponemos la barra en su valor inicial
		

		barraTom1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar barraTom1) {
				// Se llama cuando dejas de pulsar en el SeekBar
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar barraTom1) {

			}

			@Override
			public void onProgressChanged(SeekBar barraTom1, int progress, boolean fromUser) {
			mandoVolumenTom1 = (float) barraTom1.getProgress() / 100; //volumen de samples
			}
			
		});
		barraTom2 = findViewById(R.id.seekTom2);

		barraTom2.setMax(100); //Definimos el máximo de la barra	
		valorInicial = valorInicialBarra();
		barraTom2.setProgress(valorInicial); //Ponemos la barra en su valor inicial
		

		barraTom2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar barraTom2) {
				// Se llama cuando dejas de pulsar en el SeekBar
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar barraTom2) {

			}

			@Override
			public void onProgressChanged(SeekBar barraTom2, int progress, boolean fromUser) {
			mandoVolumenTom2 = (float) barraTom2.getProgress() / 100; //volumen de samples
			}
			
		});
		barraTom3 = findViewById(R.id.seekTom3);

		barraTom3.setMax(100); //Definimos el máximo de la barra	
		valorInicial = valorInicialBarra();
		barraTom3.setProgress(valorInicial); //Ponemos la barra en su valor inicial
		

		barraTom3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar barraTom3) {
				// Se llama cuando dejas de pulsar en el SeekBar
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar barraTom3) {

			}

			@Override
			public void onProgressChanged(SeekBar barraTom3, int progress, boolean fromUser) {
			mandoVolumenTom3 = (float) barraTom3.getProgress() / 100; //volumen de samples
			}
			
		});
		barraCharlieCerrado = findViewById(R.id.seekCharlieCerrado);

		barraCharlieCerrado.setMax(100); //Definimos el máximo de la barra	
		valorInicial = valorInicialBarra();
		barraCharlieCerrado.setProgress(valorInicial); //Ponemos la barra en su valor inicial
		

		barraCharlieCerrado.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar barraCharlieCerrado) {
				// Se llama cuando dejas de pulsar en el SeekBar
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar barraCharlieCerrado) {

			}

			@Override
			public void onProgressChanged(SeekBar barraCharlieCerrado, int progress, boolean fromUser) {
			mandoVolumenCharlieCerrado = (float) barraCharlieCerrado.getProgress() / 100; //volumen de samples
			}
			
		});
		barraCharlieAbierto = findViewById(R.id.seekCharlieAbierto);

		barraCharlieAbierto.setMax(100); //Definimos el máximo de la barra	
		valorInicial = valorInicialBarra();
		barraCharlieAbierto.setProgress(valorInicial); //Ponemos la barra en su valor inicial
		

		barraCharlieAbierto.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar barraCharlieAbierto) {
				// Se llama cuando dejas de pulsar en el SeekBar
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar barraCharlieAbierto) {

			}

			@Override
			public void onProgressChanged(SeekBar barraCharlieAbierto, int progress, boolean fromUser) {
			mandoVolumenCharlieAbierto = (float) barraCharlieAbierto.getProgress() / 100; //volumen de samples
			}
			
		});
		barraCrash = findViewById(R.id.seekCrash);

		barraCrash.setMax(100); //Definimos el máximo de la barra	
		valorInicial = valorInicialBarra();
		barraCrash.setProgress(valorInicial); //Ponemos la barra en su valor inicial
		

		barraCrash.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar barraCrash) {
				// Se llama cuando dejas de pulsar en el SeekBar
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar barraCrash) {

			}

			@Override
			public void onProgressChanged(SeekBar barraCrash, int progress, boolean fromUser) {
			mandoVolumenCrash = (float) barraCrash.getProgress() / 100; //volumen de samples
			}
			
		});
		barraSplash = findViewById(R.id.seekSplash);

		barraSplash.setMax(100); //Definimos el máximo de la barra	
		valorInicial = valorInicialBarra();
		barraSplash.setProgress(valorInicial); //Ponemos la barra en su valor inicial
		

		barraSplash.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar barraSplash) {
				// Se llama cuando dejas de pulsar en el SeekBar
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar barraSplash) {

			}

			@Override
			public void onProgressChanged(SeekBar barraSplash, int progress, boolean fromUser) {
			mandoVolumenSplash = (float) barraSplash.getProgress() / 100; //volumen de samples
			}
			
		});
		barraRide = findViewById(R.id.seekRide);

		barraRide.setMax(100); //Definimos el máximo de la barra	
		valorInicial = valorInicialBarra();
		barraRide.setProgress(valorInicial); //Ponemos la barra en su valor inicial
		

		barraRide.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar barraRide) {
				// Se llama cuando dejas de pulsar en el SeekBar
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar barraRide) {

			}

			@Override
			public void onProgressChanged(SeekBar barraRide, int progress, boolean fromUser) {
			mandoVolumenRide = (float) barraRide.getProgress() / 100; //volumen de samples
			}
			
		});
		barraCow = findViewById(R.id.seekCow);

		barraCow.setMax(100); //Definimos el máximo de la barra	
		valorInicial = valorInicialBarra();
		barraCow.setProgress(valorInicial); //Ponemos la barra en su valor inicial
		

		barraCow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar barraCow) {
				// Se llama cuando dejas de pulsar en el SeekBar
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar barraCow) {

			}

			@Override
			public void onProgressChanged(SeekBar barraCow, int progress, boolean fromUser) {
			mandoVolumenCow = (float) barraCow.getProgress() / 100; //volumen de samples
			}
			
		});
		barraMusica = findViewById(R.id.seekMusic);

		barraMusica.setMax(100); //Definimos el máximo de la barra	
		valorInicial = valorInicialBarra();
		barraMusica.setProgress(valorInicial); //Ponemos la barra en su valor inicial
		

		barraMusica.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar barraMusica) {
				// Se llama cuando dejas de pulsar en el SeekBar
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar barraMusica) {

			}

			@Override
			public void onProgressChanged(SeekBar barraMusica, int progress, boolean fromUser) {
			mandoVolumenMusica = (float) barraMusica.getProgress() / 100; //volumen de samples
			}
			
		});
		
		botonAtras = findViewById(R.id.backVolumes);
		botonAtras.setOnClickListener(this); //establecemos el listener
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// The sticky immersive flags are applied again after a volume key press. The key is
			// still passed on, so the system volume changes as usual.
			handler.postDelayed(hideUiRunnable, 0);
		}
		return super.onKeyDown(keyCode, event);
	}

	
	
	@Override
	protected void onPause() {
		// Values are saved before super.onPause. commit writes synchronously, so the values are
		// stored by the time the pause completes.
		SharedPreferences prefs = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putFloat("volumenKick",mandoVolumenBombo);
		editor.putFloat("volumenSnare",mandoVolumenSnare);
		editor.putFloat("volumenTomH",mandoVolumenTom1);
		editor.putFloat("volumenTomM",mandoVolumenTom2);
		editor.putFloat("volumenTomL",mandoVolumenTom3);
		editor.putFloat("volumenHihatC",mandoVolumenCharlieCerrado);
		editor.putFloat("volumenHihatO",mandoVolumenCharlieAbierto);
		editor.putFloat("volumenCrash",mandoVolumenCrash);
		editor.putFloat("volumenSplash",mandoVolumenSplash);
		editor.putFloat("volumenRide",mandoVolumenRide);
		editor.putFloat("volumenCow",mandoVolumenCow);
		// The key here is "volumeMusica", unlike the "volumen" prefix of the others, and it must
		// match the key read in onResume.
		editor.putFloat("volumeMusica",mandoVolumenMusica);
		
		editor.commit();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// This always runs after onCreate, so every bar is already found and non-null here.
		super.onResume();
		SharedPreferences prefs  = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
			// When nothing is stored the default is 1, which shows as progress 100, not the 80 set
			// in onCreate.
			mandoVolumenBombo  = prefs.getFloat("volumenKick",1);
			mandoVolumenSnare  = prefs.getFloat("volumenSnare",1);
			mandoVolumenTom1   = prefs.getFloat("volumenTomH",1);
			mandoVolumenTom2   = prefs.getFloat("volumenTomM",1);
			mandoVolumenTom3   = prefs.getFloat("volumenTomL",1);
			mandoVolumenCharlieCerrado = prefs.getFloat("volumenHihatC",1);
			mandoVolumenCharlieAbierto = prefs.getFloat("volumenHihatO",1);
			mandoVolumenCrash  = prefs.getFloat("volumenCrash",1);
			mandoVolumenSplash = prefs.getFloat("volumenSplash",1);
			mandoVolumenRide   = prefs.getFloat("volumenRide",1);
			mandoVolumenCow    = prefs.getFloat("volumenCow",1);
			mandoVolumenMusica = prefs.getFloat("volumeMusica",1);
		
			// Progress is truncated. setProgress fires onProgressChanged when the value changes,
			// and that handler rewrites the field from the truncated value. For example, a stored
			// 0.557 becomes progress 55, then the field becomes 0.55.
			barraBombo.setProgress((int)(mandoVolumenBombo *100));
			barraSnare.setProgress((int)(mandoVolumenSnare *100));
			barraTom1.setProgress((int)(mandoVolumenTom1 * 100));
			barraTom2.setProgress((int)(mandoVolumenTom2 * 100));
			barraTom3.setProgress((int)(mandoVolumenTom3 * 100));
			barraCharlieCerrado.setProgress((int)(mandoVolumenCharlieCerrado *100));
			barraCharlieAbierto.setProgress((int)(mandoVolumenCharlieAbierto * 100));
			barraCrash.setProgress((int)( mandoVolumenCrash * 100));
			barraSplash.setProgress((int)(mandoVolumenSplash * 100));
			barraRide.setProgress((int)(mandoVolumenRide * 100));
			barraCow.setProgress((int)(mandoVolumenCow * 100));
			barraMusica.setProgress((int)(mandoVolumenMusica *100));
	}

	/**
	 * This returns the constant 80 for every bar, whatever the stored volume.
	 */
	public int valorInicialBarra() {
		// Valor inicial de las barras de volumen
		int valorInicial = 80;

		return valorInicial;
	}
}
