/*
 * Supplies the three pages of the lists screen: sessions, demos and device audio files. Their
 * count and tab titles come from titulos, so adding a page means adding a title and a case in
 * getItem together.
 */
package brirora.drumsolohd;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

////////////////////////////////////////////////////////
//	Páginas de las listas: sesiones, demos y ficheros
//	de audio del dispositivo
////////////////////////////////////////////////////////
public class ViewPagerAdapter extends FragmentPagerAdapter
{
	private final Context	contexto;

	// Los títulos de las pestañas son los que cada fragmento pone en su lista
	private final int[]		titulos = {R.string.listadoSessions, R.string.titulo_listado_demo,
			R.string.titulo_listado_mp3};

	public ViewPagerAdapter(FragmentManager fm, Context context)
	{
		// Con este constructor los fragmentos reciben setUserVisibleHint al mostrarse su pestaña
		super(fm);
		contexto = context;

	}	//	ViewPagerAdapter

	@Override
	public Fragment getItem(int posicion)
	{
		// Position 0 gives sessions and 1 gives demos; every other position, 2 included, gives the
		// audio-file page.
		switch (posicion)
		{
			case 0:
				return FragmentoSesiones.newInstance();
			case 1:
				return FragmentoDemos.newInstance();
			default:
				return FragmentoMP3.newInstance();
		}

	}	//	getItem

	@Override
	public int getCount()
	{
		// Returns 3, which limits getItem to positions 0 to 2.
		return titulos.length;

	}	//	getCount

	@Override
	public CharSequence getPageTitle(int posicion)
	{
		// posicion must be below titulos.length, or the array access throws.
		return contexto.getString(titulos[posicion]);

	}	//	getPageTitle

}	//	class ViewPagerAdapter
