/*
 * Lists music files from the device media store, keeps only those whose path ends in .mp3 or .ogg,
 * and returns the picked path to the hosting activity. creaListaFicheros checks the storage
 * permission first. If the permission is missing, it requests it, showing an explanation dialog
 * first when the system says one is needed, and onRequestPermissionsResult calls it again once the
 * permission is granted. If the permission is granted, it queries the media store, fills the
 * parallel titles and paths arrays and calls refreshList to draw one row per file.
 * setUserVisibleHint retries the listing when the tab is shown while titles is still null, and
 * shows a toast when no file was found.
 */
package brirora.drumsolohd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentoMP3 extends Fragment implements View.OnClickListener
{
    private Handler		handler = new Handler();

    TextView			titleView;
    LinearLayout		listContainer;
    ScrollView			scrollView;

    /**
     * playButtons, playLayouts, titles and paths are parallel arrays indexed by row.
     */
    ImageView[]			playButtons;
    LinearLayout[]		playLayouts;
    /**
     * Data path of every music row returned by the cursor, before the extension filter.
     */
    List<String>		songList;
    String[]			titles, paths;
    /**
     * Set to false when the filtered list is empty, so setUserVisibleHint shows a toast.
     */
    Boolean				hasFiles = true;

    public static FragmentoMP3 newInstance()
    {
        return new FragmentoMP3();
    }

    /**
     * Either requests the storage permission or, once it is granted, queries and filters the audio
     * files and draws them.
     */
    public void creaListaFicheros()
    {
        int iPermission = ContextCompat.checkSelfPermission(getActivity(),
                "android.permission.WRITE_EXTERNAL_STORAGE");

        if(iPermission != PackageManager.PERMISSION_GRANTED)
        {
            // True when the user denied the permission before without blocking further requests;
            // the dialog then explains the reason before asking again.
            if (shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE"))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.permisomp3));
                builder.setPositiveButton(getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                String[] permissions = new String[] {
                                        "android.permission.WRITE_EXTERNAL_STORAGE",
                                };

                                // Request code 133 is the one onRequestPermissionsResult matches
                                // in order to rerun this method.
                                requestPermissions(permissions, 133);
                            }
                        });

                builder.setNegativeButton(getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                            }
                        });
                builder.show();
            }
            else
            {
                String[] permisos = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

                requestPermissions(permisos, 133);
            }
        }   //  if

        else
        {
            Cursor songCursor;

            /////////////////////////////////////
            //	Obtiene los archivos de audio
            /////////////////////////////////////
            String[] proj=new String[]{MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION};

            Uri contenido = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            try
            {
                // Selects rows whose IS_MUSIC column is non-zero; columns come back in proj order,
                // so index 1 is ARTIST, 2 is TITLE and 3 is DATA.
                songCursor = getActivity().managedQuery(contenido, proj,
                        MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);

                List<String>	localTitles = new ArrayList<String>();
                songList = new ArrayList<>();

                while(songCursor.moveToNext())
                {
                    // The display text is the artist and the title joined by " - ".
                    String nombre = songCursor.getString(1) + " - " + songCursor.getString(2);
                    localTitles.add(nombre);
                    songList.add(songCursor.getString(3));
                }

                // Two passes: the first counts matching paths so the arrays can be sized exactly,
                // and the second copies them in the same order.
                int totalMp3 = 0;
                for (int a = 0; a < localTitles.size(); a++)
                {
                    //////////////////////
                    //	Muestra si son
                    //	mp3 u ogg
                    //////////////////////
                    if (songList.get(a).endsWith(".mp3") ||
                            songList.get(a).endsWith(".ogg"))
                    {
                        totalMp3++;
                    }
                }

                titles = new String[totalMp3];
                paths = new String[totalMp3];

                // b is the next slot in the filtered arrays, so skipped rows leave no gap; with
                // paths a.mp3, b.wav and c.ogg, slots 0 and 1 come from rows 0 and 2.
                int b = 0;
                for (int a = 0; a < localTitles.size(); a++)
                {
                    //////////////////////
                    //	Muestra si son
                    //	mp3 u ogg
                    //////////////////////
                    if (songList.get(a).endsWith(".mp3") ||
                            songList.get(a).endsWith(".ogg"))
                    {
                        titles[b] = localTitles.get(a);
                        paths[b] = songList.get(a);
                        b++;

                    }   //  if

                }   //  for

                // With no matching file, no rows are built and listContainer keeps its current
                // content.
                if (titles.length == 0)
                {
                    hasFiles = false;
                }
                else
                {
                    hasFiles = true;

                    refreshList();

                }   //  else
            }	//	try
            catch (Exception e)
            {
                // Any exception in the query or the loops, such as calling moveToNext on a null
                // cursor, ends here as a toast.
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.no_files_mp3, Toast.LENGTH_SHORT).show();
            }

        }	//	else
    }

    /**
     * Rebuilds the rows from titles and needs listContainer and titles to be set; each row is a
     * spacer (weight 0.3), the title (5) and the play cell (1).
     */
    void refreshList()
    {
        int screenWidth, a;

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        screenWidth =  size.x;

        playButtons = null;
        playLayouts = null;

        listContainer.removeAllViews();

        playButtons = new ImageView[titles.length];
        playLayouts = new LinearLayout[titles.length];

        for (a = 0; a < titles.length; a++)
        {
            LinearLayout 	lla = new LinearLayout(getActivity());
            lla.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout 	llx = new LinearLayout(getActivity());
            llx.setLayoutParams(new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f));
            lla.addView(llx);

            TextView nombre = new TextView(getActivity());
            nombre.setText(titles[a]);

            ImageView playButton = new ImageView(getActivity());
            playButton.setImageResource(R.drawable.play_session);
            playButton.setAdjustViewBounds(true);
            playButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            LinearLayout ll = new LinearLayout(getActivity());

            nombre.setLayoutParams(new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 5));
            ll.setLayoutParams(new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            // The button asks for the full screen width and a height of screenWidth / 25, for
            // example 43 px on a 1080 px screen.
            playButton.setLayoutParams(new LinearLayout.LayoutParams(
                    screenWidth, (int) (screenWidth / 25f), 0));

            lla.addView(nombre);

            ll.addView(playButton);
            ll.setGravity(Gravity.CENTER);

            lla.addView(ll);

            lla.setGravity(Gravity.CENTER_VERTICAL);

            // Vertical padding of one hundredth of the screen width, using integer division.
            int spacing = screenWidth / 100;
            lla.setPadding(0, spacing, 0, spacing);

            // onClick maps the tapped view back to its row by identity comparison.
            playButton.setOnClickListener(this);

            playButtons[a] = playButton;
            playLayouts[a] = ll;

            listContainer.addView(lla);

        }   //  for

    }   //  refreshList

    /**
     * Finds the views before calling creaListaFicheros, because refreshList writes into
     * listContainer.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        titleView = getView().findViewById(R.id.titleListado);
        titleView.setText(getText(R.string.titulo_listado_mp3));

        listContainer = getView().findViewById(R.id.listado);
        scrollView = getView().findViewById(R.id.scrollBarra);
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        scrollView.setSmoothScrollingEnabled(true);

        creaListaFicheros();

        super.onActivityCreated(savedInstanceState);

    }   //  onActivityCreated

    /**
     * Called when this tab's visibility changes; the isAdded check skips all work while the
     * fragment is not attached to an activity.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isAdded())
            return;

        if (isVisibleToUser)
        {
            // titles stays null while the permission is missing or the query failed, so showing
            // the tab tries the listing again.
            if (titles == null)
                creaListaFicheros();

            if (! hasFiles)
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.no_files_mp3, Toast.LENGTH_SHORT).show();

        }	//	if

    }	//	setUserVisibleHint

    /**
     * Returns the full file path with the code 2312 through setResult, then goes back with no
     * animation.
     */
    @Override
    public void onClick(View v)
    {
        for (int a = 0; a < playButtons.length; a++)
        {
            if(v == playButtons[a])
            {
                Intent intent = new Intent();
                intent.putExtra("nombre_archivo", paths[a]);
                intent.putExtra("codigo", 2312);

                getActivity().setResult(Activity.RESULT_OK, intent);

                getActivity().onBackPressed();
                getActivity().overridePendingTransition(0, 0);

            }   //  if

        }   //  for

    }   //  onClick

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.listado, container, false);

    }   //  onCreateView

    /**
     * Reruns the listing only for request 133 when the first result is a grant; a denial leaves
     * the list empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 133:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    creaListaFicheros();

                }   //  if
                break;
        }
    }   //  onRequestPermissionsResult

}   //  class FragmentoMP3
