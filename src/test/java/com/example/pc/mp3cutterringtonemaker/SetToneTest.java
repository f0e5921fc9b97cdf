/*
 * Exercises setting a saved file as ringtone, notification, alarm or contact ringtone from
 * Savedmusic's row menu, reusing SavedmusicTest's helpers. Before each test AsyncTask work runs
 * inline, song.mp3 and an extensionless chime are written, the activity starts and its resolver's
 * shadow is kept to read back inserts and updates. Each set shows a progress dialog, writes or
 * updates the MediaStore row for the file's path and points the matching system default at that
 * row. The settings-write grant and the two contacts permissions gate this work, and a parked
 * choice resumes once they are granted.
 */
package com.example.pc.mp3cutterringtonemaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetToneTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File song;
    private Savedmusic activity;
    private ShadowContentResolver media;

    @Before
    public void start() throws Exception {
        // Runnable::run executes each task's work on the calling thread; the test still idles the
        // main looper before checking what the UI shows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        song = SavedmusicTest.tone("song.mp3", 10, 1000);
        SavedmusicTest.tone("chime", 10, 1000);
        activity = SavedmusicTest.start();
        media = shadowOf(activity.getContentResolver());
    }

    /**
     * Sets the WRITE_SETTINGS app-op for this process; the assertion confirms
     * Settings.System.canWrite reports the chosen mode.
     */
    private void canWrite(boolean allowed) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
        assertEquals(allowed, Settings.System.canWrite(app));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setsRingtoneNotificationAndAlarmWithTheGrant() {
        // The four arrays run in parallel: index i pairs a menu item with its RingtoneManager
        // type, MediaStore flag column and toast string.
        int[] items = {R.id.set_as_ringtone, R.id.set_as_notification, R.id.set_as_alarm};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM};
        int[] toasts = {R.string.ringi_info_setringtoast, R.string.ringi_info_setnotifitoast, R.string.ringi_info_setalarmtoast};
        for (int i = 0; i < items.length; i++) {
            SweetAlertDialog loading = (SweetAlertDialog) SavedmusicTest.menu(activity, "song.mp3", items[i]);
            // The loading dialog is still showing right after the click and closes only once the
            // main looper runs.
            assertEquals(SweetAlertDialog.PROGRESS_TYPE, loading.getAlerType());
            assertTrue(loading.isShowing());
            idle();

            assertFalse(loading.isShowing());
            List<ShadowContentResolver.InsertStatement> inserts = media.getInsertStatements();
            // Inserts accumulate across iterations, so each pass adds exactly one more statement,
            // the one at index i.
            assertEquals(i + 1, inserts.size());
            ContentValues row = inserts.get(i).getContentValues();
            assertEquals(song.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
            // The title is the file name without its extension, song from song.mp3, and the toast
            // appends the string resource to it with no separator.
            assertEquals("song", row.getAsString(MediaStore.MediaColumns.TITLE));
            assertEquals(app.getString(R.string.app_name), row.getAsString(MediaStore.Audio.Media.ARTIST));
            assertTrue(row.getAsBoolean(flags[i]));
            assertEquals("song" + app.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            // The default becomes the media URI plus the inserted id, which counts up from 1 with
            // each insert here: ringtone 1, notification 2, alarm 3.
            assertEquals(ContentUris.withAppendedId(audio(), i + 1), RingtoneManager.getActualDefaultRingtoneUri(app, types[i]));
        }

        SavedmusicTest.menu(activity, "chime", R.id.set_as_ringtone);
        idle();
        // With no extension to strip, chime keeps its whole name as the title; it is the fourth
        // insert, at index 3.
        assertEquals("chime", media.getInsertStatements().get(3).getContentValues().getAsString(MediaStore.MediaColumns.TITLE));
    }

    /**
     * getContentUriForPath picks the MediaStore audio table for the song's path; the same URI keys
     * the shadow cursor and builds the expected defaults.
     */
    private Uri audio() {
        return MediaStore.Audio.Media.getContentUriForPath(song.getAbsolutePath());
    }

    @Test
    public void updatesTheRowAlreadyThereForThatPath() {
        RoboCursor existing = new RoboCursor();
        existing.setColumnNames(Arrays.asList(MediaStore.MediaColumns._ID));
        existing.setResults(new Object[][]{{7L}});
        // Any query on the audio table now returns one row with _ID 7, so the lookup finds an
        // existing row for this path.
        media.setCursor(audio(), existing);

        SavedmusicTest.menu(activity, "song.mp3", R.id.set_as_ringtone);
        idle();

        // Finding that row, the code updates it with the path as selection argument instead of
        // inserting, and the default uses id 7.
        assertTrue(media.getInsertStatements().isEmpty());
        ShadowContentResolver.UpdateStatement update = media.getUpdateStatements().get(0);
        assertArrayEquals(new String[]{song.getAbsolutePath()}, update.getSelectionArgs());
        assertTrue(update.getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertEquals(ContentUris.withAppendedId(audio(), 7),
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void withoutTheGrantAsksForItAndResumesOnlyWhenGranted() {
        canWrite(false);
        // Without the grant the item opens an alert with the permission message and writes nothing
        // to MediaStore yet.
        AlertDialog ask = (AlertDialog) SavedmusicTest.menu(activity, "song.mp3", R.id.set_as_alarm);
        assertEquals(app.getString(R.string.permission_msg),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        assertTrue(media.getInsertStatements().isEmpty());

        // The positive button opens the system write-settings screen for this package as a request
        // for result with code 3.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        assertEquals(3, settings.requestCode);

        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(media.getInsertStatements().isEmpty());

        // Both returns carry RESULT_CANCELED, so the grant alone decides: once allowed, the same
        // return sets the parked alarm choice from the song.
        canWrite(true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle();
        ContentValues row = media.getInsertStatements().get(0).getContentValues();
        assertEquals(song.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
        assertEquals(ContentUris.withAppendedId(audio(), 1),
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
    }

    /** The device's contacts: one contact, Alice, whatever is picked; records the update. */
    public static class Contacts extends ContentProvider {
        /**
         * Static so the test can read what the activity's update wrote after the call.
         */
        static ContentValues updated;
        static String[] updatedIds;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row fits a two-column projection, filled with the URI's last segment as the id
            // and Alice as the name.
            MatrixCursor contact = new MatrixCursor(projection);
            contact.addRow(new Object[]{uri.getLastPathSegment(), "Alice"});
            return contact;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            updated = values;
            updatedIds = args;
            return 1;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    }

    /** Answers the pending permission request as the system's permission screen does. */
    private void answer(String[] permissions, int... results) {
        // The permission request arrives as a started activity for result; the names and results
        // extras are paired by index and delivered as the permission callback.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.intent.getAction());
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void contactRingtoneAsksForContactsThenSetsThePickedContacts() {
        String[] both = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        SavedmusicTest.menu(activity, "song.mp3", R.id.set_as_contact);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both contacts permissions are requested together under code 1; the contact pick later
        // also uses code 1 but returns through the activity-result callback.
        assertEquals(1, request.requestCode);
        assertArrayEquals(both, request.requestedPermissions);

        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // A denial while a rationale is due writes no MediaStore row; after the rationale flag is
        // cleared, a second denial starts no further activity for result.
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS, true);
        answer(both, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertTrue(media.getInsertStatements().isEmpty());
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS, false);
        answer(both, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        SavedmusicTest.menu(activity, "song.mp3", R.id.set_as_contact);

        // With both granted the flow runs: the song row is inserted as ringtone, its URI is parked
        // in Const.selUrl and a contact pick is started.
        shadowOf(app).grantPermissions(both);
        answer(both, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        idle();
        assertTrue(media.getInsertStatements().get(0).getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertEquals(ContentUris.withAppendedId(audio(), 1).toString(), Const.selUrl);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        assertEquals(1, pick.requestCode);

        // Registered now, the Contacts provider answers the query and the update the activity
        // makes for the picked contact URI.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 42)));
        // The contact with id 42 gets the parked URI as custom ringtone, and the toast joins the
        // title, the success string and the contact's name with spaces.
        assertEquals(Const.selUrl, Contacts.updated.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertArrayEquals(new String[]{"42"}, Contacts.updatedIds);
        assertEquals("song " + app.getString(R.string.success_contact_ring) + " Alice", ShadowToast.getTextOfLatestToast());
    }
}
