/*
 * Lists the MIDI demos bundled in the assets folders "music" (free) and "musicpremium" (premium),
 * and returns the chosen file name to the hosting activity. onActivityCreated counts the assets
 * and reads from the "Preferencias" preferences which premium demos are unlocked; all of them
 * count as unlocked when the "premium" flag is set. It loads a rewarded ad when some demo is still
 * locked, then builds one row per demo in refreshList. fileNames holds the free names followed by
 * the premium names, so a row index at or above freeCount maps to premium slot index minus
 * freeCount in unlocked and premiumFiles. Tapping a locked row's get-it-free button saves the row
 * index under "quienPideAnuncioPlay" and shows the ad. The reward listener reads that index back,
 * stores the unlock and redraws the list, and dismissing the ad starts loading the next one.
 */
package brirora.drumsolohd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.os.Bundle;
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
import androidx.fragment.app.Fragment;

import brirora.lib.selectorinstrumento.SelectorInstrumentosUtilidades;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

////////////////////////////////////////
//	Lista de reproducciones pregrabadas
////////////////////////////////////////
public class FragmentoDemos extends Fragment implements View.OnClickListener
{
    TextView				titleView;
    /**
     * Container found by R.id.listado; refreshList empties it and adds one horizontal row per
     * demo.
     */
    LinearLayout			listContainer;
    ScrollView				scrollView;
    /**
     * playLayouts, playButtons, adButtons and adLayouts are parallel arrays indexed like
     * fileNames; refreshList recreates them, and onClick finds the tapped row by comparing views
     * against them.
     */
    LinearLayout[]			playLayouts;
    ImageView[]				playButtons, adButtons;
    LinearLayout[]			adLayouts;
    /**
     * Free asset names followed by premium asset names, as returned by AssetManager.list; this
     * order defines every row index.
     */
    String[]				fileNames;

    /**
     * Read from the "premium" preference in onActivityCreated; when true, every premium demo
     * counts as unlocked and no ad is loaded.
     */
    Boolean					premium;
    /**
     * Asset names under "musicpremium"; each name is also the preference key that records whether
     * that demo was unlocked by watching an ad.
     */
    String					premiumFiles[], extraFiles[];
    /**
     * One entry per premium demo, in premiumFiles order; allocated in onActivityCreated, while
     * refreshList and the reward listener only overwrite entries.
     */
    Boolean					unlocked[];
    /**
     * Lengths of the free and premium asset lists; freeCount is also the first row index that
     * holds a premium demo.
     */
    int						freeCount = 0, premiumCount;

    /**
     * Row of the last tapped get-it-free button, also written to the "quienPideAnuncioPlay"
     * preference.
     */
    int						selectedIndex = 0;

    //////////////////////
    //	Anuncio de AdMob
    //////////////////////
    RewardedAd				rewardedAd;
    /**
     * Ad unit identifier passed to RewardedAd.load.
     */
    String					adUnitId = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Copied from the "haGanadoPremio" preference when the ad is dismissed, to decide whether to
     * confirm the reward.
     */
    Boolean					rewardEarned = false;

    /**
     * Returns a new array with all of arr1 followed by all of arr2; with lengths 3 and 2, arr2's
     * items land at indices 3 and 4.
     */
    public static String[] combineString(String[] arr1, String[] arr2)
    {
        // Make a new string of appropriate size
        String[] newArr = new String[arr1.length + arr2.length];
        // Copy first array into it
        System.arraycopy(arr1, 0, newArr, 0, arr1.length);
        // Copy second array into it
        System.arraycopy(arr2, 0, newArr, arr1.length, arr2.length);
        return newArr;
    }

    /**
     * Creates the fragment with no arguments; all of its state is built later in
     * onActivityCreated.
     */
    public static FragmentoDemos newInstance()
    {
        return new FragmentoDemos();
    }

    /**
     * Stores the current wall-clock time in milliseconds under "tiempo_anuncio"; commit writes
     * synchronously, so the value is saved before the method returns.
     */
    public void PonTiempoUltimoAnuncio()
    {
        ////////////////////////////////////////
        //	Guarda el moemnto en el que se ha
        //	mostrado un anuncio para controlar
        // 	cuando mostrar los siguientes
        ////////////////////////////////////////
        long tiempo = System.currentTimeMillis();
        // Needs the fragment attached, because getActivity() returns null once it is detached.
        SharedPreferences pref = getActivity().getSharedPreferences(
                "Preferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putLong("tiempo_anuncio", tiempo);
        editor.commit();

    }	//	void PonTiempoUltimoAnuncio

    /**
     * Starts an asynchronous rewarded ad load; the outcome arrives later in one of the two
     * callbacks, not on return.
     */
    public void cargaAnuncioAdMob()
    {
        ////////////////////////
        //	Carga el anuncio
        ////////////////////////
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(getActivity(), adUnitId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad)
                    {
                        // Keeps the ad and attaches the full-screen callback at once, so
                        // dismissing this ad clears it and starts the next load.
                        rewardedAd = ad;
                        iniciaListernerRewarded();

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // With a null ad, muestraSiProcedRewardedAdmob shows the
                        // aun_no_hay_anuncio toast instead of an ad.
                        rewardedAd = null;

                    }
                });
    }

    /**
     * Counts the free and premium assets and saves the counts under "numeroDemosGratis" and
     * "numeroDemosPremium"; it builds no views, and refreshList later repeats the same listing
     * before drawing.
     */
    public void creaListaFicheros()
    {
        AssetManager 	assetManager = getResources().getAssets();
        String[]		freeFileNames = null, premiumFileNames = null;

        try
        {
            ///////////////////////////////////////////////////
            //	Obtiene el listado de demos de reproducción
            ///////////////////////////////////////////////////
            freeFileNames = assetManager.list("music");
            premiumFileNames = assetManager.list("musicpremium");
        }
        catch (Exception e){}

        freeCount = freeFileNames.length;
        premiumCount = premiumFileNames.length;
        // This combined list is replaced when refreshList runs.
        fileNames = combineString(freeFileNames, premiumFileNames);

        // With no assets at all, only a toast is shown and the stored counts keep their previous
        // values.
        if (fileNames.length == 0)
            Toast.makeText(getActivity(), R.string.no_files, Toast.LENGTH_SHORT).show();
        else
        {
            SharedPreferences	preferences = getActivity().
                    getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
            SharedPreferences.Editor	editor = preferences.edit();

            editor.putInt("numeroDemosGratis", freeCount);
            editor.putInt("numeroDemosPremium", premiumCount);
            editor.commit();

        }	//	else
    }

    /**
     * Rebuilds every row from scratch. It lists the assets again, refreshes unlocked, derives
     * display names and saves the counts, then creates the views and hides whichever button does
     * not apply to each row. It needs listContainer, unlocked and premiumFiles to be set, as
     * onActivityCreated does before its first call.
     */
    void refreshList()
    {
        String[]		comboFileNames, freeFileNames, premiumFileNames;
        AssetManager 	assetManager = getActivity().getResources().getAssets();
        String			comboName;

        int a, b, screenWidth;

        // The real display width, which includes the system bar areas, sets every button size and
        // padding below.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        screenWidth = size.x;

        playButtons = null;
        playLayouts = null;
        adButtons = null;

        // Old rows are removed so that repeated calls, such as the one after a reward, do not
        // append duplicates.
        listContainer.removeAllViews();

        fileNames = null;
        freeFileNames = null;
        premiumFileNames = null;

        try
        {
            ///////////////////////////////////////////////////
            //	Obtiene el listado de demos de reproducción
            ///////////////////////////////////////////////////
            freeFileNames = assetManager.list("music");
            premiumFileNames = assetManager.list("musicpremium");
        }
        catch (Exception e){}

        freeCount = freeFileNames.length;
        premiumCount = premiumFileNames.length;

        Context context = getActivity();
        SharedPreferences pref = context.getSharedPreferences(
                "Preferencias", Context.MODE_PRIVATE);

        // Non-premium users get the value stored under each premium file name, which defaults to
        // locked.
        if (premium)
        {
            for (int i = 0; i < premiumCount; i++)
                unlocked[i] = true;
        }
        else
        {
            ///////////////////////////////////////////////////
            //	Obtiene las demos que debe mostrar porque ya
            //	se han desbloqueado viendo anuncios
            ///////////////////////////////////////////////////
            for (int i = 0; i < premiumCount; i++)
            {
                unlocked[i] = pref.getBoolean(premiumFiles[i], false);
            }

        }	//	else

        fileNames = combineString(freeFileNames, premiumFileNames);

        // Display names are derived on a clone, so fileNames keeps the real asset names that
        // onClick returns.
        comboFileNames = fileNames.clone();
        for (b = 0; b < comboFileNames.length; b++)
        {
            comboName = comboFileNames[b];
            // Drops the first character, swaps the English level words for localized strings and
            // strips ".mid". For example, "1Beginner song.mid" becomes the localized beginner word
            // followed by " song".
            comboName = comboName.substring(1);
            comboName = comboName.replace("Beginner", getString(R.string.beginner));
            comboName = comboName.replace("Intermediate", getString(R.string.intermediate));
            comboName = comboName.replace("Advanced", getString(R.string.advanced));
            comboName = comboName.replace("Expert", getString(R.string.expert));
            comboName = comboName.replace(".mid", "");

            comboFileNames[b] = comboName;

        }	//	for

        // An empty list stops here after a toast, leaving the button arrays null and the container
        // empty.
        if (fileNames.length == 0)
        {
            Toast.makeText(getActivity(), R.string.no_files, Toast.LENGTH_SHORT).show();
            return;
        }
        else
        {
            // Saves the same counts as creaListaFicheros, refreshed on every rebuild.
            SharedPreferences.Editor	editor = pref.edit();

            editor.putInt("numeroDemosGratis", freeCount);
            editor.putInt("numeroDemosPremium", premiumCount);
            editor.commit();

        }	//	else

        //////////////////////////////////////////////////////////////
        //	Dibuja la lista de demos
        //////////////////////////////////////////////////////////////
        playButtons = new ImageView[fileNames.length];
        adButtons = new ImageView[fileNames.length];
        // All four arrays get the full list length, so index a in each refers to the same demo.
        playLayouts = new LinearLayout[fileNames.length];
        adLayouts = new LinearLayout[fileNames.length];

        for (a = 0; a < fileNames.length; a++)
        {
            // Each row is a spacer (weight 0.3), the name (5), the play cell (1), the ad cell (1)
            // and another spacer (0.3); out of a total weight of 7.6, the name takes about 66% of
            // the width.
            LinearLayout lla = new LinearLayout(getActivity());
            lla.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout llx = new LinearLayout(getActivity());
            llx.setLayoutParams(new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f));
            lla.addView(llx);

            TextView nombre = new TextView(getActivity());
            nombre.setText(comboFileNames[a]);

            ImageView playButton = new ImageView(getActivity());
            playButton.setImageResource(R.drawable.play_session);
            playButton.setAdjustViewBounds(true);
            playButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            ImageView adButton = new ImageView(getActivity());
            adButton.setImageResource(R.drawable.getitfree_peque);
            adButton.setAdjustViewBounds(true);
            adButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            LinearLayout ll1 = new LinearLayout(getActivity());
            LinearLayout ll2 = new LinearLayout(getActivity());

            nombre.setLayoutParams(new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 5));
            ll1.setLayoutParams(new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            // Each button asks for the full screen width and a height of screenWidth / 25; a 1080
            // px screen gives (int) 43.2 = 43 px, and CENTER_INSIDE scales the image to fit.
            playButton.setLayoutParams(new LinearLayout.LayoutParams(
                    screenWidth, (int) (screenWidth / 25f), 0));
            ll2.setLayoutParams(new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            adButton.setLayoutParams(new LinearLayout.LayoutParams(
                    screenWidth, (int) (screenWidth / 25f), 0));

            lla.addView(nombre);

            ll2.addView(adButton);
            ll2.setGravity(Gravity.CENTER);

            ll1.addView(playButton);
            ll1.setGravity(Gravity.CENTER);

            lla.addView(ll1);
            lla.addView(ll2);

            llx = new LinearLayout(getActivity());
            llx.setLayoutParams(new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f));
            lla.addView(llx);

            lla.setGravity(Gravity.CENTER_VERTICAL);

            // Vertical padding of one hundredth of the width; 1080 px gives 10 px, because integer
            // division drops the fraction.
            int spacing = screenWidth / 100;
            lla.setPadding(0, spacing, 0, spacing);

            // Both buttons report to this fragment's onClick, which works out the row by identity
            // comparison.
            playButton.setOnClickListener(this);
            adButton.setOnClickListener(this);

            // Stored by row index so that onClick and the hiding pass below can reach each row's
            // parts.
            playButtons[a] = playButton;
            playLayouts[a] = ll1;
            adButtons[a] = adButton;
            adLayouts[a] = ll2;

            listContainer.addView(lla);

        }	//	for

        //////////////////////////////////////////
        //	Oculta los elementos que estan fuera
        //////////////////////////////////////////
        for (b = 0; b < fileNames.length; b++)
        {
            // Premium rows hide the ad cell when unlocked and the play cell when locked; free rows
            // always hide the ad cell. With 3 free and 2 premium demos where only the first
            // premium one is unlocked, row 3 shows play and row 4 shows only the get-it-free
            // button.
            if (b >= freeCount)
            {
                if (unlocked[b - freeCount])
                    adLayouts[b].setVisibility(View.GONE);
                else
                    playLayouts[b].setVisibility(View.GONE);

            }	//	if
            else
                adLayouts[b].setVisibility(View.GONE);

        }	//	for b

    }   ///    refreshList

    /**
     * Attaches the callback that runs when the full-screen ad closes; it needs rewardedAd to be
     * non-null, which onAdLoaded ensures by calling it right after the assignment.
     */
    public void iniciaListernerRewarded()
    {
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback()
        {
            @Override
            public void onAdShowedFullScreenContent()
            {

            }
            @Override
            public void onAdDismissedFullScreenContent()
            {
                // Called when ad is dismissed.
                // Set the ad reference to null so you don't show the ad a second time.
                rewardedAd = null;

                // The reward is read back from preferences, where the earned-reward listener
                // stored it, because the reward and dismiss events arrive in separate callbacks.
                SharedPreferences	pref =
                        getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);

                rewardEarned = pref.getBoolean("haGanadoPremio", false);

                if (rewardEarned)
                {
                    Toast.makeText(getActivity(),
                            R.string.reward_achieved, Toast.LENGTH_SHORT).show();

                    SharedPreferences.Editor	editor = pref.edit();

                    // Clears the flag so that a later dismissal without a reward does not show the
                    // confirmation toast again.
                    editor.putBoolean("haGanadoPremio", false);
                    editor.commit();

                    /////////////////////////////////////////////////////////
                    //	Guarda el momento horario en el que se ha pedido
                    //	el ultimo anuncio
                    /////////////////////////////////////////////////////////
                    PonTiempoUltimoAnuncio();

                }	//	if

                // Loads the next ad whether or not this one paid out, so one can be ready for the
                // next get-it-free tap.
                cargaAnuncioAdMob();

            }	//	onAdDismissedFullScreenContent

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
            }
        });
    }	//	iniciaListernerRewarded

    /**
     * Shows the loaded rewarded ad unless consent is needed first. The consent dialog appears only
     * when LivedrumsActivity.claveDialogoPersonalizado is non-empty, the library reports that GDPR
     * applies, and it reports that ads cannot be shown.
     */
    public void muestraSiProcedRewardedAdmob()
    {
        if ((LivedrumsActivity.claveDialogoPersonalizado.compareTo("") != 0 )
                && SelectorInstrumentosUtilidades.isGDPR(getActivity())
                && SelectorInstrumentosUtilidades.canShowAds(getActivity()) == false)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getResources()
                    .getString(R.string.lib_selectorinstrumento_consentimiento_necesario));
            builder.setPositiveButton(getResources()
                            .getString(R.string.lib_selectorinstrumento_yes),
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // Accepting returns RESULT_OK with a true boolean extra keyed by
                            // claveDialogoPersonalizado, then closes the activity with no
                            // transition animation.
                            Intent data = new Intent();
                            data.putExtra(LivedrumsActivity.claveDialogoPersonalizado, true);
                            getActivity().setResult(Activity.RESULT_OK, data);
                            getActivity().finish();
                            getActivity().overridePendingTransition(0, 0);
                        }
                    });

            builder.setNegativeButton(getResources()
                            .getString(R.string.lib_selectorinstrumento_no),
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
            // Without a loaded ad, only a toast is shown, and the tap is not remembered for later.
            if (rewardedAd != null)
            {
                Activity activityContext = getActivity();

                rewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        SharedPreferences pref = getActivity().
                                getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
                        // The row index saved by onClick; subtracting freeCount gives the premium
                        // slot, so row 4 with 3 free demos unlocks premiumFiles[1].
                        int pid = pref.getInt("quienPideAnuncioPlay", freeCount);
                        unlocked[pid - freeCount] = true;
                        SharedPreferences.Editor editor = pref.edit();
                        if (premiumCount != 0) {
                            for (int i = 0; i < premiumCount; i++) {
                                // Saves the unlock under the premium file name, the same key that
                                // refreshList and onActivityCreated read, and sets
                                // "haGanadoPremio" for the dismiss callback.
                                editor.putBoolean(premiumFiles[pid - freeCount], true);
                                editor.putBoolean("haGanadoPremio", true);
                                editor.commit();
                            }
                        }
                        // Redraws so the unlocked row swaps its get-it-free button for a play
                        // button.
                        refreshList();
                    }
                });
            } else
                Toast.makeText(getActivity(),
                        R.string.aun_no_hay_anuncio, Toast.LENGTH_SHORT).show();
        }
    }    //	muestraSiProcedRewardedAdmob

    /**
     * Sets up state in dependency order: asset counts, the premium flag, premiumFiles and
     * unlocked, an optional ad load, then the view lookups and the first refreshList, which needs
     * all of them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        int n;

        creaListaFicheros();

        SharedPreferences	pref = getActivity().
                getSharedPreferences("Preferencias", Context.MODE_PRIVATE);

        premium = pref.getBoolean("premium", false);
        premiumFiles = null;
        extraFiles = null;

        AssetManager 	assetManager = getResources().getAssets();
        int				a;

        try
        {
            premiumFiles = assetManager.list("musicpremium");
        }
        catch (Exception e){}

        premiumCount = premiumFiles.length;
        // One slot per premium asset, sized from this listing.
        unlocked = new Boolean[premiumCount];
        n = 0;

        if (premium)
        {
            for (a = 0; a < premiumCount; a++)
                unlocked[a] = true;	//	fin for

        }	//	if
        else
        {
            // n counts how many premium demos are already unlocked, to tell whether any is still
            // locked.
            for (a = 0; a < premiumCount; a++)
            {
                unlocked[a] = pref.getBoolean(premiumFiles[a], false);
                if (unlocked[a])
                    n++;

            }	//	for a

        }	//	else

        // Runs only while some premium demo is still locked: a hint toast is shown while the
        // "ejecuciones" count is below 4, and an ad is loaded for non-premium users.
        if (n != premiumCount)
        {
            int	vecesEjecutando = pref.getInt("ejecuciones", 0);

            if ((vecesEjecutando < 4) && (! premium))
                Toast.makeText(getActivity(), R.string.unlockElementosWatchingAds, Toast.LENGTH_SHORT).show();

            if(! premium)
                cargaAnuncioAdMob();

        }	//	if

        titleView = getView().findViewById(R.id.titleListado);
        titleView.setText(getText(R.string.titulo_listado_demo));

        listContainer = getView().findViewById(R.id.listado);
        scrollView = getView().findViewById(R.id.scrollBarra);
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        scrollView.setSmoothScrollingEnabled(true);

        // First build of the rows; it depends on listContainer having been found just above.
        refreshList();

        super.onActivityCreated(savedInstanceState);

    }   //  onActivityCreated

    /**
     * Finds which row button was tapped. A play tap returns the asset name, the code 2313 and a
     * premium flag through setResult, then goes back with no animation.
     */
    @Override
    public void onClick(View v)
    {
        for (int a = 0; a < playButtons.length; a++)
        {
            if(v == playButtons[a])
            {
                Intent intent = new Intent();
                intent.putExtra("nombre_archivo", fileNames[a]);
                intent.putExtra("codigo", 2313);
                // The premium flag follows from the position, since rows from freeCount on come
                // from "musicpremium".
                if (a >= freeCount)
                    intent.putExtra("demo_premium", true);
                else
                    intent.putExtra("demo_premium", false);

                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().onBackPressed();
                getActivity().overridePendingTransition(0, 0);

            }   //  if

            else if(v == adButtons[a])
            {
                // The index is also saved to preferences, which is where the reward listener reads
                // it back from.
                selectedIndex = a;

                SharedPreferences	pref = getActivity().
                        getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
                SharedPreferences.Editor	editor = pref.edit();

                editor.putInt("quienPideAnuncioPlay", selectedIndex);
                editor.commit();

                muestraSiProcedRewardedAdmob();

            }   //  if

        }   //  for

    }   //  onClick

    /**
     * Inflates the list layout that FragmentoMP3 also uses; the title is set later in
     * onActivityCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.listado, container, false);

    }   //  onCreateView

}   //  class FragmentoDemos
