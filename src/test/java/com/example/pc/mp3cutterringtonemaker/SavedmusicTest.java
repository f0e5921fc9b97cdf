package com.example.pc.mp3cutterringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class SavedmusicTest {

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

    static View row(Savedmusic activity, String name) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerViewRecordings);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.saved_row_title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void opensWithOneRowPerFile() throws Exception {
        tone("song.mp3", 2560, 3725000);
        tone("beep.ogg", 1024, 61000);
        Savedmusic activity = Robolectric.buildActivity(Savedmusic.class).setup().get();

        View song = row(activity, "song.mp3");
        assertEquals("2.50 KB", ((TextView) song.findViewById(R.id.size)).getText().toString());
        assertEquals("02:05", ((TextView) song.findViewById(R.id.time)).getText().toString());
        assertEquals("01:01", ((TextView) row(activity, "beep.ogg").findViewById(R.id.time)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerViewRecordings)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());
        assertTrue(((LinearLayout) activity.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void showsEmptyTextWithoutFiles() {
        Savedmusic activity = Robolectric.buildActivity(Savedmusic.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerViewRecordings)).getChildCount());
    }
}
