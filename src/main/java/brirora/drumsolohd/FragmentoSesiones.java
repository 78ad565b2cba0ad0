/*
 * Lists the app's saved ".mid" files from internal storage as rows with play, rename, delete and
 * three export buttons, and turns a chosen file into a shareable MIDI, MP3 or OGG file in the
 * Download folder. Every export first goes through arreglaMidi, which writes a "_tmp.mid" copy.
 * MIDI export copies that copy to Download, while MP3 and OGG export decode it with BASSMIDI on a
 * background thread and feed an encoder. The encoding thread and a polling thread share
 * exportProgress and exportCancelled: the encoder writes progress from 0 to 1, the poller mirrors
 * it into a progress dialog, and the dialog's cancel button sets the flag the encoder checks
 * between chunks. After any change to the list, creaListaFicheros must run before rebuildListView,
 * since the rows are built from fileNames.
 */
package brirora.drumsolohd;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.batalmid.mid.MidiFile;
import com.batalmid.mid.MidiTrack;
import com.batalmid.mid.event.ChannelEvent;
import com.batalmid.mid.event.MidiEvent;
import com.batalmid.mid.event.NoteOff;
import com.batalmid.mid.event.NoteOn;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;
import com.un4seen.bass.BASSenc;
import com.un4seen.bass.BASSenc_MP3;
import com.un4seen.bass.BASSenc_OGG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for every row image; onClick finds the row by comparing the clicked
 * view against the per-row arrays.
 */
public class FragmentoSesiones extends Fragment implements View.OnClickListener {

    TextView titleView;
    /**
     * Each of these arrays holds one entry per name in fileNames, at the same index, and is
     * rebuilt with the list. onClick relies on that shared index to map a tapped image back to its
     * file.
     */
    ImageView[] playButtons;
    ImageView[] deleteButtons;
    ImageView[] renameButtons;
    ImageView[] midiExportButtons;
    ImageView[] mp3ExportButtons;
    ImageView[] oggExportButtons;
    LinearLayout listLayout, playLayouts[], deleteLayouts[], renameLayouts[], midiLayouts[], mp3Layouts[], oggLayouts[];
    ScrollView scrollView;
    MyApplication app;
    /**
     * Handle of the BASSMIDI decode stream for the current export. It is set on the encoding
     * thread and read by cargaFuenteCodificacion, so it must be assigned before fonts are loaded.
     */
    int streamHandle;
    /**
     * One-entry font table whose single slot stays null when the soundfont can't be loaded; the
     * cleanup code checks for that before freeing.
     */
    private BASSMIDI.BASS_MIDI_FONTEX[] soundFonts;
    /**
     * Request codes that tell the export kinds apart in a permission request: 1305 for MIDI, 1306
     * for MP3, and 1307 for OGG or any other type that is not MP3.
     */
    final int requestCodeExportPermission = 1305;
    final int requestCodeMp3Permission = 1306;
    final int requestCodeOggPermission = 1307;
    ProgressDialog progressDialog;
    /**
     * Whole-number copy of exportProgress kept by the polling thread. Once it reaches 100 the poll
     * loop ends, and it is then reset to 0.
     */
    int progressPercent;
    private Handler handler = new Handler();
    /**
     * Sorted names of the saved ".mid" files without their extension, or null when there are none.
     */
    String[] fileNames;
    /**
     * True exactly when creaListaFicheros left fileNames non-null; read by setUserVisibleHint.
     */
    Boolean hasFiles=false;
    int [] drumPadNotes = {35, 38, 48, 47, 45, 46, 57, 51, 36, 42, 52, 56, 49, 91};
    /**
     * Export type codes passed through checkStoragePermission, encodeAndExport and
     * muestraDialogoExportar. muestraDialogoExportar treats any value other than MP3 or OGG as
     * MIDI.
     */
    public final int FORMATO_MP3 = 0;
    public final int FORMATO_OGG = 1;
    public final int FORMATO_MID = 2;
    /**
     * Set by the progress dialog's cancel button on the UI thread and read by the encoding thread
     * between chunks. It is cleared at the start of muestraDialogoExportar and again when a cancel
     * is handled.
     */
    boolean exportCancelled = false;
    /**
     * Fraction of the decode stream consumed so far, from 0 to 1. The value 1 tells the poller the
     * export is over, whether it finished or was cancelled.
     */
    float exportProgress = 0;

    public static FragmentoSesiones newInstance ()
    {
        return new FragmentoSesiones();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates the listado layout without attaching it; the fragment system adds the returned
        // view to the container itself.
        return inflater.inflate(R.layout.listado, container, false);
    }


    /**
     * Sorts the array in place and returns the same array, or null for null input. The order is
     * String.compareTo, which compares UTF-16 code units and so is case-sensitive: "Zeta" sorts
     * before "alpha" because 'Z' (90) is below 'a' (97).
     */
    public static String[] ordenaFicheros(String[] fileList) {

        if (fileList != null) {
            Arrays.sort(fileList, new Comparator<String>() {
                public int compare(String o1, String o2) {
                    return compareNames(o1, o2);
                }

                public int compareNames(String s, String s1) {
                    return s.compareTo(s1);
                }
            });
        }

        return fileList;
    }


    /**
     * Starts encodeAndExport at once when the ConstantesYBancos version check passes or write
     * permission is already held. Otherwise it only asks for WRITE_EXTERNAL_STORAGE and returns
     * without exporting. When the system wants a rationale, it first shows a yes/no dialog. MP3
     * uses requestCodeMp3Permission and every other type uses the OGG code.
     */
    void checkStoragePermission (String fileName, int exportType) {
        if (!ConstantesYBancos.versionMayor33()) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getResources().getString(R.string.permiso_exportar));
                    builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (exportType == FORMATO_MP3)
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        requestCodeMp3Permission);
                            else
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        requestCodeOggPermission);
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining only closes the dialog: no permission is requested and no
                            // export happens.
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }

                else {
                    if (exportType == FORMATO_MP3)
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                requestCodeMp3Permission);
                    else
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                requestCodeOggPermission);
                }
            } else {
                encodeAndExport(fileName, exportType);
            }
        }
        else
            encodeAndExport(fileName, exportType);
    }

    /**
     * Returns true when MIDI export may go ahead at once. On false, a permission request has been
     * started, possibly behind an explanation dialog, and the caller stops. Unlike
     * checkStoragePermission, it does not start the export itself.
     */
    boolean checkMidiExportPermission() {
        if (!ConstantesYBancos.versionMayor33() && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.permiso_exportar));
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                requestCodeExportPermission);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }

            else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCodeExportPermission);
            }
            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case requestCodeMp3Permission: {

                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];

                }
                return;
            }

            case requestCodeExportPermission: {
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];

                }
                return;
            }

            case requestCodeOggPermission: {
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];

                }
                return;
            }

        }
    }


    /**
     * Builds "<fileName>_tmp.mid" in the files directory and returns that name, or null if the
     * source can't be read or the temp can't be written. Only track 1 is rebuilt, and only its
     * NoteOn and NoteOff events are kept; every other event on that track is dropped. The source
     * needs at least two tracks, or get(1) throws.
     */
    public String arreglaMidi(String fileName, boolean quitaCanalBateria) {

        // The source is "<fileName>.mid" in the internal files directory, matching the bare names
        // creaListaFicheros builds.
        File sourceFile = new File(getActivity().getFilesDir() + "/" + fileName + ".mid");
        MidiFile mdFile;

        try {
            mdFile = new MidiFile(sourceFile);
        } catch (IOException ex) {
            Toast.makeText(getActivity().getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
            return null;
        }

        List<MidiTrack> trackList = mdFile.getTracks();
        MidiTrack nuevoTrack = new MidiTrack();

        // Events move by reference into the new track, so setChannel also changes the parsed
        // source track, which is removed below.
        Iterator<MidiEvent> it = trackList.get(1).getEvents().iterator();
        while (it.hasNext()) {
            MidiEvent ev = it.next();
            if ((ev instanceof NoteOn || ev instanceof NoteOff)) {
                // Cambiar el canal
                if (quitaCanalBateria)
                    ((ChannelEvent) ev).setChannel(9);
                nuevoTrack.insertEvent(ev);
            }
        }

        // removeTrack(1) shifts later tracks down and addTrack appends, so with three tracks the
        // order becomes track 0, the old track 2, then the rebuilt track.
        mdFile.removeTrack(1);
        mdFile.addTrack(nuevoTrack);

        File destFile = new File(getActivity().getFilesDir() + "/" + fileName + "_tmp.mid");
        try {
            mdFile.writeToFile(destFile);
        } catch (IOException e) {
            e.printStackTrace();
            destFile.delete();
            Toast.makeText(getActivity().getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
            return null;
        }
        return (destFile.getName());
    }

    /**
     * Loads the soundfont named by the saved "pack_guardado_bateria" preference (0 when unset)
     * from the app assets and binds it to streamHandle, so it must run after that stream is
     * created. If BASS_MIDI_FontInit returns 0, the stream gets no font and soundFonts[0] stays
     * null.
     */
    public void cargaFuenteCodificacion () {
        String nombreBanco;
        SharedPreferences prefs;
        prefs = getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
        int numeroBanco = prefs.getInt("pack_guardado_bateria", 0);
        nombreBanco = ConstantesYBancos.dameNombrePresetPorNumero(numeroBanco);
        int font1 = BASSMIDI.BASS_MIDI_FontInit(new BASS.Asset(getActivity().getAssets(), nombreBanco), 0);
        soundFonts = new BASSMIDI.BASS_MIDI_FONTEX[1];
        if (font1 != 0) {
            // Maps preset 0, bank 0 of the font onto preset 0, bank 0 of the stream.
            soundFonts[0] = new BASSMIDI.BASS_MIDI_FONTEX();
            soundFonts[0].font = font1;
            soundFonts[0].spreset = 0;
            soundFonts[0].sbank = 0;
            soundFonts[0].dbank = 0;
            soundFonts[0].dpreset = 0;
            soundFonts[0].dbanklsb = 0;
            // With BASS_MIDI_FONT_EX, the last argument carries both the flag marking the array as
            // FONTEX entries and the entry count, here 1.
            BASSMIDI.BASS_MIDI_StreamSetFonts(streamHandle, soundFonts, BASSMIDI.BASS_MIDI_FONT_EX | 1);
        }
    }

    /**
     * Makes two passes over the internal file list: the first counts names ending in ".mid" to
     * size the array, the second fills it. Every such file counts, including a "_tmp.mid" or
     * "_asset.mid" written by the import and export helpers while it exists. With no match,
     * fileNames becomes null and hasFiles false, which rebuildListView and setUserVisibleHint rely
     * on.
     */
    public void creaListaFicheros () {
        String[] fileList = getActivity().fileList();
        String[] filteredList;
        int cont=0;
        for (int i=0;i<fileList.length; i++)
            if (fileList[i].endsWith(".mid")) cont++;
        if (cont != 0) {
            filteredList = new String[cont];
            cont=0;
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].endsWith(".mid")) {
                    // Only the ".mid" suffix is cut: "song.mid" gives "song".
                    filteredList[cont] = fileList[i].substring(0, fileList[i].length() - 4);
                    cont++;
                }
            }
            fileNames = ordenaFicheros(filteredList);
            hasFiles = true;
        } else {
            fileNames = null;
            hasFiles = false;
        }
    }

    /**
     * Clears the list and, when fileNames is non-null, builds one horizontal row per name and
     * refills every per-row array at that name's index. Sizes come from the real screen width:
     * each icon is screenWidth/25 tall and each row gets screenWidth/100 of top and bottom
     * padding. On a 1080-pixel-wide screen, that gives 43 px icons and 10 px padding.
     */
    void rebuildListView ()
    {
        Display display;
        listLayout.removeAllViews();
        // Returning here leaves the list with no rows.
        if (fileNames == null) return;
        display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        int screenWidth = size.x;
        playButtons = null;
        deleteButtons = null;
        midiExportButtons = null;
        mp3ExportButtons = null;
        oggExportButtons = null;
        renameButtons = null;
        playLayouts = null;
        deleteLayouts = null;
        mp3Layouts = null;
        midiLayouts = null;
        oggLayouts = null;
        renameLayouts = null;
        listLayout.removeAllViews();
        playButtons = new ImageView[fileNames.length];
        deleteButtons = new ImageView[fileNames.length];
        midiExportButtons = new ImageView[fileNames.length];
        mp3ExportButtons = new ImageView[fileNames.length];
        oggExportButtons = new ImageView[fileNames.length];
        renameButtons = new ImageView[fileNames.length];
        playLayouts = new LinearLayout[fileNames.length];
        deleteLayouts = new LinearLayout[fileNames.length];
        mp3Layouts = new LinearLayout[fileNames.length];
        midiLayouts = new LinearLayout[fileNames.length];
        oggLayouts = new LinearLayout[fileNames.length];
        renameLayouts = new LinearLayout[fileNames.length];
        for (int i=0; i < fileNames.length; i++) {
            LinearLayout lHor = new LinearLayout(getActivity());
            lHor.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout vacio = new LinearLayout(getActivity());
            // Row width is shared by weight: 0.55 for the spacer, 5 for the name, 1.25 each for
            // play, rename and delete, and 1 each for the three export cells. That is 12.3 in all,
            // so the name gets about 41 percent of the row.
            vacio.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.55f));
            lHor.addView(vacio);
            TextView textName = new TextView(getActivity());
            textName.setText(fileNames[i]);
            textName.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.truenorg));
            ImageView playImage = new ImageView(getActivity());
            playImage.setImageResource(R.drawable.play_session);
            playImage.setAdjustViewBounds(true);
            playImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageView mp3Image = new ImageView(getActivity());
            mp3Image.setImageResource(R.drawable.exportmp3);
            mp3Image.setAdjustViewBounds(true);
            mp3Image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageView midiImage = new ImageView(getActivity());
            midiImage.setImageResource(R.drawable.export_midi);
            midiImage.setAdjustViewBounds(true);
            midiImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageView oggImage = new ImageView(getActivity());
            oggImage.setImageResource(R.drawable.export_ogg);
            oggImage.setAdjustViewBounds(true);
            oggImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageView renameImage = new ImageView(getActivity());
            renameImage.setImageResource(R.drawable.rename);
            renameImage.setAdjustViewBounds(true);
            renameImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageView deleteImage = new ImageView(getActivity());
            deleteImage.setImageResource(R.drawable.delete);
            deleteImage.setAdjustViewBounds(true);
            deleteImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LinearLayout playLayout = new LinearLayout(getActivity());
            LinearLayout mp3Layout = new LinearLayout(getActivity());
            LinearLayout oggLayout = new LinearLayout(getActivity());
            LinearLayout deleteLayout = new LinearLayout(getActivity());
            LinearLayout midiLayout = new LinearLayout(getActivity());
            LinearLayout renameLayout = new LinearLayout(getActivity());
            textName.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 5f));
            playLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));
            playImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth/25, 0.0f));
            mp3Layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            mp3Image.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth/25, 0.0f));
            oggLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            oggImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth/25, 0.0f));
            midiLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            midiImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth/25, 0.0f));
            deleteLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));
            deleteImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth/25, 0.0f));
            renameLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));
            renameImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth/25, 0.0f));
            lHor.addView(textName);
            playLayout.addView(playImage);
            playLayout.setGravity(Gravity.CENTER);
            renameLayout.addView(renameImage);
            renameLayout.setGravity(Gravity.CENTER);
            deleteLayout.addView(deleteImage);
            deleteLayout.setGravity(Gravity.CENTER);
            mp3Layout.addView(mp3Image);
            mp3Layout.setGravity(Gravity.CENTER);
            // The three export cells share a background colour that sets them apart from the play,
            // rename and delete cells.
            mp3Layout.setBackgroundColor(getResources().getColor(R.color.fondo_botones_export));
            oggLayout.addView(oggImage);
            oggLayout.setGravity(Gravity.CENTER);
            oggLayout.setBackgroundColor(getResources().getColor(R.color.fondo_botones_export));
            midiLayout.addView(midiImage);
            midiLayout.setGravity(Gravity.CENTER);
            midiLayout.setBackgroundColor(getResources().getColor(R.color.fondo_botones_export));
            // Child order fixes the on-screen order: spacer, name, play, rename, delete, MP3, OGG,
            // MIDI.
            lHor.addView(playLayout);
            lHor.addView(renameLayout);
            lHor.addView(deleteLayout);
            lHor.addView(mp3Layout);
            lHor.addView(oggLayout);
            lHor.addView(midiLayout);
            lHor.setGravity(Gravity.CENTER_VERTICAL);
            int paddingHeight = screenWidth / 100;
            lHor.setPadding(0, paddingHeight, 0, paddingHeight);
            // Listeners go on the images rather than their cell layouts, so onClick compares views
            // against the image arrays.
            playImage.setOnClickListener(this);
            midiImage.setOnClickListener(this);
            mp3Image.setOnClickListener(this);
            oggImage.setOnClickListener(this);
            renameImage.setOnClickListener(this);
            deleteImage.setOnClickListener(this);
            playButtons[i] = playImage;
            midiExportButtons[i] = midiImage;
            mp3ExportButtons[i] = mp3Image;
            oggExportButtons[i] = oggImage;
            renameButtons[i] = renameImage;
            deleteButtons[i] = deleteImage;
            playLayouts[i] = playLayout;
            midiLayouts[i] = midiLayout;
            deleteLayouts[i] = deleteLayout;
            renameLayouts[i] = renameLayout;
            mp3Layouts[i] = mp3Layout;
            oggLayouts[i] = oggLayout;
            listLayout.addView(lHor);
        }
    }

    public String importaMidi(String fileName) {
        // Importar un fichero midi y reordenar sus pistas 1 a 6 con las notas en el canal 0.
        // Devuelve el nombre del fichero _asset generado.

        File sourceFile = new File(getActivity().getFilesDir() + "/" + fileName + ".mid");
        MidiFile mdFile;

        try {
            mdFile = new MidiFile(sourceFile);
        } catch (IOException ex) {
            Toast.makeText(getActivity().getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
            return null;
        }

        List<MidiTrack> trackList = mdFile.getTracks();
        MidiTrack nuevoTrack1 = new MidiTrack();
        MidiTrack nuevoTrack2 = new MidiTrack();
        MidiTrack nuevoTrack3 = new MidiTrack();
        MidiTrack nuevoTrack4 = new MidiTrack();
        MidiTrack nuevoTrack5 = new MidiTrack();
        MidiTrack nuevoTrack6 = new MidiTrack();

        for (int i = 1; i < 7; i++) {
            Iterator<MidiEvent> it = trackList.get(i).getEvents().iterator();
            while (it.hasNext()) {
                MidiEvent ev = it.next();
                if (ev instanceof NoteOn) {
                    NoteOn note = (NoteOn) ev;
                    note.setChannel(0);
                    note.setVelocity(127);
                    switch (i) {
                        case 1:
                            nuevoTrack1.insertEvent(note);
                            break;

                        case 2:
                            nuevoTrack2.insertEvent(note);
                            break;

                        case 3:
                            nuevoTrack3.insertEvent(note);
                            break;

                        case 4:
                            nuevoTrack4.insertEvent(note);
                            break;

                        case 5:
                            nuevoTrack5.insertEvent(note);
                            break;

                        case 6:
                            nuevoTrack6.insertEvent(note);
                            break;
                    }
                } else if (ev instanceof NoteOff) {
                    NoteOff note = (NoteOff) ev;
                    note.setChannel(0);
                    switch (i) {
                        case 1:
                            nuevoTrack1.insertEvent(note);
                            break;

                        case 2:
                            nuevoTrack2.insertEvent(note);
                            break;

                        case 3:
                            nuevoTrack3.insertEvent(note);
                            break;

                        case 4:
                            nuevoTrack4.insertEvent(note);
                            break;

                        case 5:
                            nuevoTrack5.insertEvent(note);
                            break;

                        case 6:
                            nuevoTrack6.insertEvent(note);
                            break;
                    }
                }
            }
        }

        // Each removeTrack(1) shifts the rest down, so six calls remove the original tracks 1 to
        // 6. The six adds then append in reverse, so tracks [0,1,2,3,4,5,6,7] become
        // [0,7,new6,new5,new4,new3,new2,new1].
        mdFile.removeTrack(1);
        mdFile.removeTrack(1);
        mdFile.removeTrack(1);
        mdFile.removeTrack(1);
        mdFile.removeTrack(1);
        mdFile.removeTrack(1);

        mdFile.addTrack(nuevoTrack6);
        mdFile.addTrack(nuevoTrack5);
        mdFile.addTrack(nuevoTrack4);
        mdFile.addTrack(nuevoTrack3);
        mdFile.addTrack(nuevoTrack2);
        mdFile.addTrack(nuevoTrack1);

        // The output "<fileName>_asset.mid" ends in ".mid", so it also appears in the list as
        // "<fileName>_asset".
        File destFile = new File(getActivity().getFilesDir() + "/" + fileName + "_asset.mid");
        try {
            mdFile.writeToFile(destFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (destFile.getName());
    }

    // Copia el midi a Download si hace falta y muestra el diálogo para compartir el fichero exportado
    public void muestraDialogoExportar(String fileName, int exportType) throws IOException {

        // fileName means different things by type. For MP3 and OGG, it is the bare output name of
        // a file encodeAndExport already wrote to Download. For MIDI, it is the temp name from
        // arreglaMidi: "song_tmp.mid" is copied to Download as "song.mid" and then deleted from
        // internal storage.
        String fullPath = "";
        // Clears any leftover cancel flag so it can't affect the next export.
        setExportCancelled(false);

        if (exportType == FORMATO_MP3) {
            fullPath = Environment.getExternalStorageDirectory() + "/Download/" + fileName + ".mp3";

        } else if (exportType == FORMATO_OGG) {
            fullPath = Environment.getExternalStorageDirectory() + "/Download/" + fileName + ".ogg";

        } else {
            FileChannel source;
            FileChannel destination;
            source = new FileInputStream(getActivity().getFilesDir() + "/" + fileName).getChannel();
            destination = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Download/" + fileName.replace("_tmp", "")).getChannel();

            try {
                // Asks transferTo for the whole file, from offset 0 up to its size.
                source.transferTo(0, source.size(), destination);
            } catch (IOException e) {
                if (source != null) source.close();
                if (destination != null) destination.close();
                e.printStackTrace();
                // A failed copy is reported, and no dialog tells of a file that isn't there.
                getActivity().deleteFile(fileName);
                Toast.makeText(getActivity().getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                return;
            }
            source.close();
            destination.close();
            getActivity().deleteFile(fileName);
            fullPath = Environment.getExternalStorageDirectory() + "/Download/" + fileName.replace("_tmp", "");
        }

        // The dialog is shown from a Timer thread after 150 ms by posting to the UI thread.
        // Dialogs must be built there, and this method is also called from the encoding thread.
        Timer timer = new Timer();
        final String exportPath = fullPath;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getResources().getString(R.string.location_message) + exportPath +
                                "\n\n" + getResources().getString(R.string.share_mp3_ask));
                        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                File file = new File(exportPath);

                                // The file is wrapped in a content URI from the app's FileProvider
                                // authority instead of being passed as a file path.
                                Uri contentUri = FileProvider.getUriForFile(getActivity(), "brirora.drums_pads.provider", file);
                                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                                // The MIME type follows the export type; anything other than MP3
                                // or OGG is sent as MIDI.
                                if (exportType == FORMATO_MP3)
                                    emailIntent.setType("audio/mp3");
                                else if (exportType == FORMATO_OGG)
                                    emailIntent.setType("audio/ogg");
                                else
                                    emailIntent.setType("audio/mid");
                                emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, contentUri);
                                startActivity(Intent.createChooser(emailIntent, getString(R.string.share_mp3)));

                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        // No dialog is shown once the activity is finishing.
                        if (!getActivity().isFinishing())
                            builder.show();
                    }
                });
            }
        }, 150);
    }

    /**
     * Converts the 0 to 1 fraction by truncation: 0.457 gives 45, and only a full 1.0 gives 100.
     */
    private int getProgressPercent ()
    {
        return (int) (exportProgress * 100);
    }

    /**
     * Created on the thread that builds the fragment, so its posts run on the UI thread; the
     * poller uses it to touch the dialog.
     */
    private Handler uiHandler = new Handler();

    /**
     * Shows a non-cancelable progress dialog from 0 to 100 and starts a thread that, every 100 ms,
     * copies exportProgress into progressPercent and posts it to the bar. The loop stops only when
     * exportProgress reaches 1, which encodeAndExport sets on finish and on cancel. The dialog is
     * then dismissed and both progress values reset to 0 for the next export.
     */
    public void muestraProgreso() {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.compressing_file));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);

        // setCancelable(false) blocks back presses and outside taps, so this button is the only
        // way to stop an export. It only raises the flag; the encoding thread does the cleanup.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancelButtonText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setExportCancelled(true);
            }});

        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // proceso en segundo plano aquí
                while (progressPercent < 100){
                        progressPercent = getProgressPercent();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Actualiza la barra en el hilo gráfico con el valor leído ahora
                    final int porcentaje = progressPercent;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setProgress(porcentaje);
                        }
                    });
                }

                // OCULTAR LA BARRA CUANDO SE TERMINE
                if (progressPercent >= 100) {
                    progressDialog.dismiss();
                    setExportProgress(0);
                    progressPercent = 0;
                }
            }
        }).start();
    }

    void setExportCancelled(boolean cancelled) {
        this.exportCancelled = cancelled;
    }

    boolean isExportCancelled() {
        return (exportCancelled);
    }

    private void setExportProgress(float progress) {
        this.exportProgress = progress;
    }

    /**
     * Renders the temp MIDI to MP3 or OGG in Download on a background thread and returns false on
     * every path; success shows only through the share dialog. The output name drops "_tmp" and
     * ".mid", so "song_tmp.mid" becomes "song". If BASS can't be started, it shows an error and
     * the progress dialog never opens.
     */
    private boolean encodeAndExport(String fileName, int exportType) {

        String outputFileName = fileName.replace("_tmp", "").replace(".mid", "");
        // Inicializar motor BASS
        if (!BASS.BASS_IsStarted()) {
            if (!BASS.BASS_Start()) {
                Toast.makeText(getActivity().getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // The progress dialog and its poller are opened here on the calling thread, before the
        // worker begins writing progress.
        muestraProgreso();

        new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        // A direct buffer reused for every 20000-byte read; the data only has to
                        // pass through the stream so the attached encoder sees it.
                        ByteBuffer buffer = ByteBuffer.allocateDirect(20000);
                        String path = getActivity().getFilesDir() + "/" + fileName;

                        // BASS_STREAM_DECODE makes a stream that is not played. Audio is produced
                        // only when BASS_ChannelGetData pulls it, so rendering runs as fast as
                        // decoding allows.
                        streamHandle = BASSMIDI.BASS_MIDI_StreamCreateFile(path, 0, 0, BASS.BASS_STREAM_DECODE, 0);
                        // Fonts are loaded after the stream exists, because
                        // cargaFuenteCodificacion binds them to streamHandle.
                        cargaFuenteCodificacion();
                        // A volume effect with target 2.25 and zero fade time scales the rendered
                        // audio by 2.25 from the first sample.
                        int fx = BASS.BASS_ChannelSetFX(streamHandle, BASS.BASS_FX_VOLUME, 0);
                        BASS.BASS_FX_VOLUME_PARAM vol = new BASS.BASS_FX_VOLUME_PARAM();
                        vol.fTarget = 2.25f;
                        vol.fTime = 0f;
                        BASS.BASS_FXSetParameters(fx, vol);

                        // The encoder is attached to the decode stream and writes
                        // "<outputFileName>.mp3" or ".ogg" in Download from the data each read
                        // pulls through.
                        if (exportType == FORMATO_MP3)
                            BASSenc_MP3.BASS_Encode_MP3_StartFile(streamHandle, null, 0, Environment.getExternalStorageDirectory() + "/Download/" + outputFileName + ".mp3");
                        else if (exportType == FORMATO_OGG)
                            BASSenc_OGG.BASS_Encode_OGG_StartFile(streamHandle, null, 0, Environment.getExternalStorageDirectory() + "/Download/" + outputFileName + ".ogg");

                        // Total length of the decoded output in bytes, used as the divisor for
                        // progress.
                        long totalLen = BASS.BASS_ChannelGetLength(streamHandle, BASS.BASS_POS_BYTE);

                        int streamlen;
                        while (true) {

                            // On cancel, the flag is cleared for the next export, encoding stops,
                            // and both the partial output file and the internal temp MIDI are
                            // deleted. Progress goes to 1 so that the poller ends and resets it.
                            if (isExportCancelled()) {
                                setExportCancelled(false);
                                BASSenc.BASS_Encode_Stop(streamHandle);
                                BASS.BASS_StreamFree(streamHandle);
                                if (soundFonts[0] != null) BASSMIDI.BASS_MIDI_FontFree(soundFonts[0].font);
                                setExportProgress(1.0f);
                                String cadenaFichero="";

                                if (exportType == FORMATO_MP3) 
                                    cadenaFichero = Environment.getExternalStorageDirectory() + "/Download/" + outputFileName + ".mp3";
                                else if (exportType == FORMATO_OGG)
                                    cadenaFichero = Environment.getExternalStorageDirectory() + "/Download/" + outputFileName + ".ogg";
                                
                                try {
                                    File output = new File(cadenaFichero).getAbsoluteFile();
                                    output.delete();
                                    getActivity().deleteFile(fileName);
                                } catch (Exception ex) {
                                }
                                
                                return;
                            }

                            // Each read pulls up to 20000 bytes. Progress is position over total,
                            // so after 441000 of 1764000 bytes it is 0.25 and the bar shows 25.
                            streamlen = BASS.BASS_ChannelGetData(streamHandle, buffer, 20000);
                            long currentLen = BASS.BASS_ChannelGetPosition(streamHandle, BASS.BASS_POS_BYTE);
                            float progress = (currentLen * 1.0f / totalLen * 1.0f);
                            setExportProgress(progress);
                            // A negative return ends the loop; BASS returns -1 when the stream has
                            // ended or on error.
                            if (streamlen < 0) // Fin de la canción
                                break;
                        }

                        getActivity().deleteFile(fileName);
                        // Stopping the encoder finishes and closes the output file before the
                        // stream it reads from is freed.
                        BASSenc.BASS_Encode_Stop(streamHandle);
                        // The decode stream and its soundfont are freed once the file is written.
                        BASS.BASS_StreamFree(streamHandle);
                        if (soundFonts[0] != null) BASSMIDI.BASS_MIDI_FontFree(soundFonts[0].font);
                        // Setting 1.0 lets the poller end and close the progress dialog.
                        setExportProgress(1.0f);
                        getActivity().deleteFile(fileName); // Borra el tmp del midi

                        try {
                            // Passes the bare output name; with an MP3 or OGG type,
                            // muestraDialogoExportar only builds the Download path and offers to
                            // share it.
                            muestraDialogoExportar(outputFileName, exportType);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
        return false;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        // Looks up views in the inflated layout and fills the list. creaListaFicheros must run
        // before rebuildListView, and listLayout must be found before the rebuild.
        super.onCreate(savedInstanceState);

        // This cast throws ClassCastException unless the application object is a MyApplication.
        app = (MyApplication) getActivity().getApplicationContext();
        creaListaFicheros();
        titleView = getView().findViewById(R.id.titleListado);
        titleView.setText(getText(R.string.listadoSessions));

        listLayout = getView().findViewById(R.id.listado);
        scrollView= getView().findViewById(R.id.scrollBarra);
        scrollView.fullScroll(View.FOCUS_DOWN);
        scrollView.setSmoothScrollingEnabled(true);
        rebuildListView();
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onPause() {
        // BASS_Pause is handed to the application object's ejecutaTask rather than called directly
        // here.
        app.ejecutaTask(new Runnable() {
            public void run() {
                BASS.BASS_Pause();
            }
        });
        super.onPause();
    }

    /**
     * Finds the tapped image by identity against each row's arrays and handles that row. The
     * indices match fileNames, so the arrays must be rebuilt whenever fileNames changes.
     */
    public void onClick(View view) {

        for (int i=0; i<playButtons.length; i++) {
            if (view == playButtons[i]) {
                // Play hands the file name with ".mid" and code 2311 back to the calling activity
                // as an OK result, then closes it with no transition animation.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("nombre_archivo", fileNames[i] + ".mid");
                returnIntent.putExtra("codigo", 2311);
                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
            }
            else if (view == deleteButtons[i]) {
                // deleteFile returns false when nothing was removed, and then no toast appears;
                // the list is re-read either way.
                if (getActivity().deleteFile(fileNames[i] + ".mid")) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.file_deleted, Toast.LENGTH_SHORT).show();
                }
                creaListaFicheros();
                rebuildListView();
            }

            else if(view == renameButtons[i]) {

                final File dir = getActivity().getFilesDir();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.rename);
                builder.setMessage(R.string.typenewname);
                final EditText input = new EditText(getActivity());
                input.setText(fileNames[i]);
                input.setSelectAllOnFocus(true);
                input.setGravity(Gravity.CENTER);
                builder.setView(input);
                // The row index is copied to a final local so the dialog callback, which runs
                // after this loop has ended, still knows which file to rename.
                final int position = i;
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both names live in the internal files directory with ".mid" added, so
                        // typing "drums" renames the file to "drums.mid". The list is re-read
                        // afterwards whether or not the rename succeeded.
                        File file = new File(dir, fileNames[position] + ".mid");
                        File file2 = new File(dir, input.getText().toString() + ".mid");
                        if (file.exists()) file.renameTo(file2);
                        creaListaFicheros();
                        rebuildListView();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
            else if (view == mp3ExportButtons[i]) {
                // Passes false so the notes keep their original channels in the temp MIDI before
                // encoding.
                String tmpFileName = arreglaMidi(fileNames[i], false);
                if (tmpFileName != null) checkStoragePermission(tmpFileName, FORMATO_MP3);
            }
            else if (view ==  midiExportButtons[i]) {
                // Without permission, this tap ends after the request is started; no temp file is
                // made.
                if (!checkMidiExportPermission()) return;
                // Passing true moves every kept note to channel 9 before the temp file is copied
                // to Download.
                String tmpFileName = arreglaMidi(fileNames[i], true);
                try {
                    muestraDialogoExportar(tmpFileName, FORMATO_MID);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else if (view == oggExportButtons[i]) {
                String tmpFileName = arreglaMidi(fileNames[i], false);
                if (tmpFileName != null) checkStoragePermission(tmpFileName, FORMATO_OGG);
            }
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded guards getActivity, which is null while the fragment is detached. When the page
        // becomes visible with no saved files, a toast says so.
        if (!isAdded()) return;
        if (isVisibleToUser) {
            if (!hasFiles)
                Toast.makeText(getActivity().getApplicationContext(), R.string.no_files, Toast.LENGTH_SHORT).show();
        }
    }
}
