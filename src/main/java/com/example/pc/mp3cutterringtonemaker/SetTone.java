/*
 * Registers an audio file from the app's folder in the MediaStore and applies it as the default
 * ringtone, notification or alarm sound. For type 100 it instead passes the media URI to a contact
 * picker opened on Savedmusic. doInBackground only builds the File. onPostExecute, on the UI
 * thread, hides the loading dialog, updates or inserts the media row and applies the result.
 */
package com.example.pc.mp3cutterringtonemaker;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

public class SetTone extends AsyncTask<String, String, String> {
    /**
     * fName is the file name inside the app folder, dName the title to show, and type a
     * RingtoneManager constant or 100 for a contact.
     */
    String fName, dName;
    int type;
    Context context;
    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask runs these two in that order.
     */
    File file;

    public SetTone(String fName, String dName, int type, Context context) {
        this.fName = fName;
        this.dName = dName;
        this.type = type;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        CDialog.showLoading(context);
    }

    @Override
    protected String doInBackground(String... strings) {
        String filePath = Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name);
        File folder = new File(filePath);
        // Creates the folder when it is missing and does nothing when it already exists.
        folder.mkdir();
        file = new File(folder, fName);

        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {

    }

    @Override
    protected void onPostExecute(String result) {
        CDialog.hideLoading();

        ContentResolver mCr = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The DATA path is also the key used below to find an existing row.
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, dName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // The artist is the app's name.
        values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.app_name));

        switch (type) {
            case RingtoneManager.TYPE_ALARM:
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                Toast.makeText(context, dName + context.getString(R.string.ringi_info_setalarmtoast), Toast.LENGTH_SHORT).show();
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                Toast.makeText(context, dName + context.getString(R.string.ringi_info_setnotifitoast), Toast.LENGTH_SHORT).show();
                break;
            case RingtoneManager.TYPE_RINGTONE:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                Toast.makeText(context, dName + context.getString(R.string.ringi_info_setringtoast), Toast.LENGTH_SHORT).show();
                break;
            // Type 100 (contact) lands here: the file is marked as a ringtone and no toast is
            // shown.
            default:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                break;
        }

        // Picks the internal or external audio table from the file's path.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        Uri newUri = null;

        // Updates the existing row for this path so the file is not listed twice; otherwise
        // inserts a new row.
        Cursor cursor = mCr.query(uri, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            long id = cursor.getLong(0);
            try {
                mCr.update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            } catch (Exception ex) {
            }
            // The URI is built from the found id even when the update throws.
            newUri = ContentUris.withAppendedId(uri, id);
            cursor.close();
        } else {
            newUri = mCr.insert(uri, values);
            if (cursor != null) cursor.close();
        }

        // A failed insert returns null, and then nothing is applied.
        if (newUri == null) {
            return;
        }

        // Here the context must be a Savedmusic; the picker's result comes back to its
        // onActivityResult as code 1.
        if (type == 100) {
            try {
                Const.selUrl = newUri.toString();
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                ((Savedmusic) context).startActivityForResult(i, 1);
            } catch (Throwable ex) {
            }
        } else {
            // Needs the write-settings grant, which setdefault checks before starting this task.
            RingtoneManager.setActualDefaultRingtoneUri(context, type, newUri);
        }
    }
}
