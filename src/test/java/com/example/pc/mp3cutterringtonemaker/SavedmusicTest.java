/*
 * Drives the saved-tones screen through its real views and checks the files, intents and media
 * scans that result. The static helpers are shared with SetToneTest: tone writes a file and
 * registers its duration, start launches the activity, and row, menu and chosen find a row by its
 * title, open one of its menu items and unwrap a started chooser. Every test writes its files
 * before calling start.
 */
package com.example.pc.mp3cutterringtonemaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.AdView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class SavedmusicTest {

    /**
     * Writes the given number of zero bytes into the folder named after the app under external
     * storage, and records the duration in milliseconds for the file's absolute path so a metadata
     * lookup by that path reports it.
     */
    static File tone(String name, int bytes, long millis) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[bytes]);
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        return file;
    }

    /** Launches Savedmusic as Android launches the app's start activity. */
    static Savedmusic start() {
        // setup() takes the activity through create, start, resume and visible, so the list is
        // laid out before the test reads it.
        return Robolectric.buildActivity(Savedmusic.class).setup().get();
    }

    static int rows(Savedmusic activity) {
        // getChildCount counts the row views attached to the RecyclerView, not adapter items; the
        // few files written here are all attached.
        return ((RecyclerView) activity.findViewById(R.id.recyclerViewRecordings)).getChildCount();
    }

    static View row(Savedmusic activity, String name) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerViewRecordings);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.saved_row_title)).getText().toString())) {
                return row;
            }
        }
        // Failing here names the missing title instead of handing null to a later call.
        throw new AssertionError("no row " + name);
    }

    /** Taps the row's menu icon, then the given item of menu_dialog; returns the dialog it opens. */
    static Dialog menu(Savedmusic activity, String name, int item) {
        row(activity, name).findViewById(R.id.menu).performClick();
        // The latest dialog here is the row's menu; clicking one of its items may open another
        // dialog, which the next line returns.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static Intent chosen(Savedmusic activity) {
        // The activity starts a chooser rather than the action itself, so the chooser is checked
        // and its wrapped EXTRA_INTENT returned.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void opensWithOneRowPerFile() throws Exception {
        // 2560 bytes shows as 2560 / 1024 = 2.50 KB, and 3725000 ms is 3725 s, or 1 h 2 min 5 s,
        // shown as 1:02:05.
        tone("song.mp3", 2560, 3725000);
        File beep = tone("beep.ogg", 1024, 61000);
        // memo.wav gets no recorded duration, yet its row still appears and shows 00:00.
        Files.write(new File(beep.getParentFile(), "memo.wav").toPath(), new byte[512]);
        Savedmusic activity = start();

        View song = row(activity, "song.mp3");
        assertEquals("2.50 KB", ((TextView) song.findViewById(R.id.size)).getText().toString());
        assertEquals("1:02:05", ((TextView) song.findViewById(R.id.time)).getText().toString());
        assertEquals("01:01", ((TextView) row(activity, "beep.ogg").findViewById(R.id.time)).getText().toString());
        assertEquals("00:00", ((TextView) row(activity, "memo.wav").findViewById(R.id.time)).getText().toString());
        assertEquals(3, rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());
        assertTrue(((LinearLayout) activity.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void showsEmptyTextWithoutFiles() {
        Savedmusic activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(0, rows(activity));
    }

    @Test
    public void tappingRowPlaysFile() throws Exception {
        File song = tone("song.mp3", 10, 1000);
        Savedmusic activity = start();

        row(activity, "song.mp3").performClick();

        Intent play = chosen(activity);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(song), play.getData());
        assertEquals("audio/*", play.getType());
    }

    @Test
    public void shareSendsContentUriOfFileProvider() throws Exception {
        tone("song.mp3", 10, 1000);
        Savedmusic activity = start();

        menu(activity, "song.mp3", R.id.share);

        // Sharing sends a content URI from the app's file provider; reading it back through the
        // resolver proves the URI maps to the 10-byte file.
        Intent send = chosen(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.bhrigu.ringtonemaker.provider", stream.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertEquals(10, in.readAllBytes().length);
        }
    }

    @Test
    public void renameRefusesEmptyAndSameNameThenRenames() throws Exception {
        File song = tone("song.mp3", 10, 1000);
        File beep = tone("beep.ogg", 20, 1000);
        // tune.mp3 does not exist yet; its duration is registered ahead so the row built after the
        // rename finds one.
        File tune = new File(song.getParentFile(), "tune.mp3");
        ShadowMediaMetadataRetriever.addMetadata(tune.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        Savedmusic activity = start();
        Dialog rename = menu(activity, "song.mp3", R.id.rename);
        EditText name = (EditText) rename.findViewById(R.id.editText);
        assertEquals("song.mp3", name.getText().toString());

        name.setText("");
        rename.findViewById(R.id.okay).performClick();
        assertEquals("Please Enter Name", name.getError().toString());
        name.setText("song.mp3");
        rename.findViewById(R.id.okay).performClick();
        assertEquals("Filename already exists.", name.getError().toString());
        name.setText("beep.ogg");
        rename.findViewById(R.id.okay).performClick();
        assertEquals("Filename already exists.", name.getError().toString());
        // Unchanged sizes and an empty scan list show the refused attempts neither moved nor
        // scanned any file.
        assertEquals(10, song.length());
        assertEquals(20, beep.length());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());

        name.setText("tune.mp3");
        rename.findViewById(R.id.okay).performClick();
        // Idling runs main-thread work queued by the rename before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(song.exists());
        assertTrue(tune.exists());
        // Both paths are scanned, the old so its entry is dropped and the new so it is indexed;
        // sorting keeps the check independent of scan order.
        assertArrayEquals(new Object[]{song.getPath(), tune.getPath()},
                ShadowMediaScannerConnection.getSavedPaths().stream().sorted().toArray());
        assertFalse(rename.isShowing());
        assertEquals(2, rows(activity));
        row(activity, "tune.mp3");
    }

    @Test
    public void deleteConfirmedRemovesFileAndRow() throws Exception {
        File song = tone("song.mp3", 10, 1000);
        File beep = tone("beep.ogg", 10, 1000);
        Savedmusic activity = start();

        SweetAlertDialog warning = (SweetAlertDialog) menu(activity, "song.mp3", R.id.delete);
        assertEquals(SweetAlertDialog.WARNING_TYPE, warning.getAlerType());
        warning.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(song.exists());
        assertTrue(beep.exists());
        // The deleted path is scanned so the media index drops it, and only its row leaves the
        // list.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(song.getPath()));
        assertEquals(1, rows(activity));
        row(activity, "beep.ogg");
    }
}
