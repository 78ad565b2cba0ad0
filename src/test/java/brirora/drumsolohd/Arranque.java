/*
 * Launches the main screen under Robolectric, draws its decor view into an ARGB_8888 bitmap and
 * saves it as a PNG so the layout can be inspected. It asserts nothing; it fails only if setup,
 * drawing or writing throws.
 */
package brirora.drumsolohd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

// Arranque de la app en Robolectric, su anfitrión aquí: abre la pantalla principal, la dibuja en
// un PNG y escribe su ruta (mvn test -Dtest=Arranque; fuera de la ejecución normal de las pruebas)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class Arranque
{
	@Test
	public void arranca() throws Exception
	{
		// NATIVE graphics mode makes draw produce real pixels, and the 800×480 dp landscape
		// qualifier fixes the view's width and height.
		View	raiz = Robolectric.setupActivity(LivedrumsActivity.class).getWindow().getDecorView();
		Bitmap	imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(imagen));

		// The path is relative to the working directory, so with Maven the image lands in the
		// module's target folder.
		File	png = new File("target/livedrums.png").getAbsoluteFile();
		try (FileOutputStream salida = new FileOutputStream(png))
		{
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
		System.out.println("Pantalla principal: " + png);
	}
}
