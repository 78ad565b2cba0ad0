/*
 * Tests the audio-file page of the lists screen against a fake MediaStore provider. It checks the
 * storage permission request, which files are listed before and after the permission is granted,
 * and that picking a file sends code 2312 back so the main screen creates an audio stream.
 */
package brirora.drumsolohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AudioTest
{
	static final String	PERMISO = "android.permission.WRITE_EXTERNAL_STORAGE";

	// El MediaStore del dispositivo: filas de música con _ID, artista, título, ruta, nombre y duración
	static class Medios extends ContentProvider
	{
		/**
		 * Each row must have as many values as the projection the app queries with, in the same
		 * order; otherwise MatrixCursor.addRow throws.
		 */
		final Object[][]	filas;

		Medios(Object[]... filas)
		{
			this.filas = filas;
		}

		/**
		 * Ignores the URI, selection and sort order and returns every row, so any filtering the
		 * list shows is done by the app.
		 */
		public Cursor query(Uri uri, String[] proyeccion, String seleccion, String[] args, String orden)
		{
			MatrixCursor	c = new MatrixCursor(proyeccion);
			for (Object[] f : filas)
				c.addRow(f);
			return c;
		}

		public boolean onCreate()
		{
			return true;
		}

		public String getType(Uri uri)
		{
			return null;
		}

		public Uri insert(Uri uri, ContentValues v)
		{
			return null;
		}

		public int delete(Uri uri, String s, String[] a)
		{
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a)
		{
			return 0;
		}
	}

	// Pide el permiso 133 y, concedido, lista la música mp3 y ogg; la elegida suena
	@Test
	public void trasElPermisoListaLaMusicaYTocaLaElegida() throws Exception
	{
		// Only this file exists on disk; uno.mp3 has a path that does not exist and dos.wav is the
		// non-mp3/ogg row.
		File	ogg = new File(Comun.contexto().getFilesDir(), "tres.ogg");
		ogg.createNewFile();
		// Registered under the "media" authority, so MediaStore queries reach this provider.
		ShadowContentResolver.registerProviderInternal("media", new Medios(
				new Object[] {1, "Artista", "Uno", "/sdcard/Music/uno.mp3", "uno.mp3", 1000},
				new Object[] {2, "Artista", "Dos", "/sdcard/Music/dos.wav", "dos.wav", 1000},
				new Object[] {3, "Otro", "Tres", ogg.getPath(), "tres.ogg", 1000}));
		LivedrumsActivity	a = Robolectric.setupActivity(LivedrumsActivity.class);
		ListadoPlayParaFragmentos	l = null;
		FragmentoMP3	m = null;

		// Una petición cancelada no tiene resultados y no lista nada; la siguiente se concede
		for (boolean concedido : new boolean[] {false, true})
		{
			l = Comun.abreListas(a).get();
			m = Comun.pagina(l, 2, FragmentoMP3.class);
			ShadowActivity.PermissionsRequest	pedido = shadowOf(l).getLastRequestedPermission();
			// The low 16 bits are masked because the request code may carry extra bits when the
			// request passes through a fragment.
			assertEquals(133, pedido.requestCode & 0xffff);
			assertEquals(PERMISO, pedido.requestedPermissions[0]);
			if (concedido)
				shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISO);
			// The denied pass sends an empty grant array, which ends with nothing listed; the next
			// pass opens a fresh lists activity, grants the permission and sees the mp3 and the
			// ogg.
			l.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions,
					concedido ? new int[] {PackageManager.PERMISSION_GRANTED} : new int[0]);
			// The wav row is left out, and each listed name reads artist - title.
			assertEquals(concedido ? "Artista - Uno|Otro - Tres" : "", Comun.nombres(m));
		}

		// Button 1 is the second listed row, the ogg file, so its full path must come back as
		// nombre_archivo.
		m.playButtons[1].performClick();
		Intent	r = shadowOf(l).getResultIntent();
		assertEquals(2312, r.getIntExtra("codigo", 0));
		assertEquals(ogg.getPath(), r.getStringExtra("nombre_archivo"));

		// Hands the result to the main screen's onActivityResult, where code 2312 creates
		// streamAudio.
		shadowOf(a).receiveResult(l.getIntent(), Activity.RESULT_OK, r);
		assertNotEquals(0, a.streamAudio);
	}

	// Sin música, el aviso cuando se muestra la pestaña
	@Test
	public void sinMusicaAvisaAlMostrarseLaPestana()
	{
		// The provider has no rows and the permission is already granted, so the page ends up
		// empty.
		ShadowContentResolver.registerProviderInternal("media", new Medios());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISO);
		ListadoPlayParaFragmentos	l = Comun.abreListas(Robolectric.setupActivity(LivedrumsActivity.class)).get();
		// Leaving the page and coming back makes it visible again, which is when the empty-list
		// toast must appear.
		Comun.pagina(l, 2, FragmentoMP3.class);
		Comun.pagina(l, 1, FragmentoDemos.class);
		Comun.pagina(l, 2, FragmentoMP3.class);
		assertEquals(l.getString(R.string.no_files_mp3), ShadowToast.getTextOfLatestToast());
	}
}
