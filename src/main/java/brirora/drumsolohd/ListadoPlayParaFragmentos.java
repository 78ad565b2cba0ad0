/*
 * Shows the list fragments as tabs of a ViewPager and keeps the window in full-screen immersive
 * mode. onCreate applies the hiding flags once before the layout is set and again afterwards
 * through the handler, then connects the adapter to the TabLayout. The same sticky-immersive
 * runnable is posted again whenever the window regains focus or a volume key is pressed.
 */
package brirora.drumsolohd;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Hosts the session, demo and MP3 list tabs in a ViewPager and keeps the system bars hidden.
 */
public class ListadoPlayParaFragmentos extends AppCompatActivity
{
    /**
     * Applies the sticky immersive flags; it is built in the constructor and posted to handler.
     */
    private Runnable	hideSystemUiRunnable;
    private Handler 	handler;
    private ViewPager	viewPager;
    private ViewPagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    DrawerLayout		drawerLayout;

    Boolean				hideUiFlag = false;
    Boolean				hideUiState = false;

    int					pageIndex = 1;

    final int requestCode = 1305;
    final int secondaryRequestCode = 1306;

    /**
     * Needs setContentView first, because it looks up R.id.pager and R.id.tab; setupWithViewPager
     * creates one tab per adapter page.
     */
    private void setupViewPager()
    {
        viewPager = findViewById(R.id.pager);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tab);
        tabLayout.setupWithViewPager(viewPager);

    }   //  setupViewPager

    /**
     * Only creates the handler and the runnable; the window is touched later, when the runnable
     * runs.
     */
    public ListadoPlayParaFragmentos()
    {
        this.handler = new Handler();

        hideSystemUiRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

                getWindow().getDecorView().setSystemUiVisibility(flags);

            }	//	run
        };

    }	//	ListadoPlayParaFragmentos

    /**
     * Unlike the runnable, this also sets HIDE_NAVIGATION and uses IMMERSIVE instead of
     * IMMERSIVE_STICKY.
     */
    void hideSystemUi()
    {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;

        getWindow().getDecorView().setSystemUiVisibility(flags);

    }	//	hideSystemUi

    ///////////////////////////////////////////
    //	Programa el modo inmersivo de la UI
    ///////////////////////////////////////////
    void scheduleHideSystemUi()
    {
        // Even with zero delay, the runnable runs later from the handler's queue, not inline.
        handler.postDelayed(hideSystemUiRunnable, 0);
    }	//	scheduleHideSystemUi

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawerlayout_sin_navigation);

        // Applies the sticky flags again after setContentView, following the earlier direct
        // hideSystemUi call.
        scheduleHideSystemUi();

        setupViewPager();

        drawerLayout = findViewById(R.id.drawer_layout);

    }	//	onCreate

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Volume keys trigger a re-hide, and the event still goes on to super, so the volume
        // change still happens.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) ||
                (keyCode == KeyEvent.KEYCODE_VOLUME_UP))
            handler.postDelayed(hideSystemUiRunnable, 0);

        return super.onKeyDown(keyCode, event);

    }	//	onKeyDown

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Any granted request shows the now_you_can_export toast, whatever its request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            Toast.makeText(getApplicationContext(),
                    R.string.now_you_can_export, Toast.LENGTH_SHORT).show();

    }	//	onRequestPermissionsResult

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog closes, applies the immersive flags again.
        if (hasFocus)
            scheduleHideSystemUi();

    }	//	onWindowFocusChanged

}	//	class ListadoPlayParaFragmentos
