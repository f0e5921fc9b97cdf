/*
 * Lists the audio files in a folder named after the app under external storage and shows each
 * one's name, size and duration in a RecyclerView. Each row can be played, shared, renamed,
 * deleted, or set as ringtone, notification, alarm or contact ringtone. A row's menu tap stores
 * that row in the shared fields recording, recordingPath and dialogname, and the dialog's actions
 * read those fields later. Setting a tone goes through setdefault, which may first send the user
 * to the system write-settings screen. The pending choice is kept in Const fields so that
 * onActivityResult (code 3) or onRequestPermissionsResult (code 1) can start a SetTone task with
 * it afterwards.
 */
package com.example.pc.mp3cutterringtonemaker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class Savedmusic extends AppCompatActivity {
    private RecyclerView recyclerViewlist;
    private ArrayList<Savedlist> recordingArraylist;
    /**
     * Current row: setUpData overwrites it on every bind, so after scrolling it holds the last
     * bound row; the play and menu handlers reassign it from their own position before using it.
     */
    Savedlist recording;
    AdView adView;
    /**
     * Full path of the file whose row menu was opened last; the share, rename and delete actions
     * all act on this path.
     */
    static String recordingPath;
    /**
     * Name of the file whose row menu was opened last; the rename action compares the typed name
     * against it.
     */
    String dialogname;
    boolean sameName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.savedmusic);
        // Banner ad whose placement id comes from the save_bn string resource.
        adView = new AdView(this, this.getResources().getString(R.string.save_bn), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);

        // Add the ad view to your activity layout
        adContainer.addView(adView);
        adView.loadAd();
       getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recordingArraylist = new ArrayList<>();
        recyclerViewlist = (RecyclerView) findViewById(R.id.recyclerViewRecordings);
        recyclerViewlist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerViewlist.setHasFixedSize(true);
        // Fills the list and attaches the adapter; fetchMusicfile runs again after each rename.
        fetchMusicfile();
    }

    /**
     * Appends one Savedlist per folder entry and never clears the list, so a caller that reloads
     * must clear it first, as the rename action does. listFiles returns every entry, so subfolders
     * are listed too.
     */
    private void fetchMusicfile() {
        String filePath;
        String folderpath;
        File directory = Environment.getExternalStorageDirectory();

        folderpath = directory.getAbsolutePath()+ "/"+getString(R.string.app_name);
        File targetDirectory = new File(folderpath);

        // listFiles returns null when the folder is missing or unreadable; the list then stays
        // empty and the empty label is shown.
        File[] files = targetDirectory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                // Same path as folderpath + "/" + fileName, rebuilt from the storage root.
                filePath = directory.getAbsolutePath()+ "/"+getString(R.string.app_name)+ "/" + fileName;
                Savedlist recording = new Savedlist(filePath, fileName, false);
                recordingArraylist.add(recording);
                Log.d("Files", "Size: " + filePath);
            }
        }
        TextView empty = (TextView) findViewById(R.id.tv_empty);
        if (recordingArraylist.isEmpty()) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }
        // Builds a new adapter on every call, so after a rename the RecyclerView gets a fresh
        // adapter over the same list object.
        setAdaptertoRecyclerView();
    }

    private void setAdaptertoRecyclerView() {
        // The adapter holds the activity's own list object, so a row removed in the adapter is
        // also gone from recordingArraylist.
        SavedlistAdapter recyclerViewAdapter = new SavedlistAdapter(Savedmusic.this, recordingArraylist);
        recyclerViewlist.setAdapter(recyclerViewAdapter);
    }
    /**
     * Four-option dialog that acts on whatever row the recording field holds when an option is
     * tapped.
     */
    private void setAsDialog() {
        final Dialog dialog = new Dialog(Savedmusic.this);
        dialog.setContentView(R.layout.set_as_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        LinearLayout setRingtone_l = (LinearLayout) dialog.findViewById(R.id.set_as_ringtone);
        LinearLayout setNotification_l = (LinearLayout) dialog.findViewById(R.id.set_as_notification);
        LinearLayout setAlarm_l  = (LinearLayout) dialog.findViewById(R.id.set_as_alarm);
        LinearLayout setContact_l  = (LinearLayout) dialog.findViewById(R.id.set_as_contact);

        setRingtone_l.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The display name is the file name without its last extension, or the whole name
                // when it has no '.'.
                setdefault(recording.getFileName(),
                        recording.getFileName().replaceFirst("\\.[^.]*$", ""), RingtoneManager.TYPE_RINGTONE, Savedmusic.this);
                dialog.dismiss();

            }
        });
        setNotification_l.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setdefault(recording.getFileName(),
                        recording.getFileName().replaceFirst("\\.[^.]*$", ""), RingtoneManager.TYPE_NOTIFICATION, Savedmusic.this);

                dialog.dismiss();

            }
        });
        setAlarm_l.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setdefault(recording.getFileName(),
                        recording.getFileName().replaceFirst("\\.[^.]*$", ""), RingtoneManager.TYPE_ALARM, Savedmusic.this);

                dialog.dismiss();
            }
        });


        setContact_l.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stored before the permission check so onRequestPermissionsResult can start the
                // task with these values once the user grants both permissions.
                Const.selFile = recording.getFileName();
                Const.selTone = recording.getFileName().replaceFirst("\\.[^.]*$", "");

                if (checkContactPermission()) {
                    // 100 is not a RingtoneManager type; SetTone reads it as a request to attach
                    // the tone to a contact.
                    new SetTone(Const.selFile, Const.selTone, 100, Savedmusic.this).execute("");
                } else {
                    requestContactPermission();
                }
            }
        });
        dialog.show();
    }
    /**
     * On API 23 and up without the write-settings grant, shows a prompt and stops. OK stores
     * fName, dName and type in Const and opens the system screen with request code 3; Cancel drops
     * the request. Below API 23, or once the grant is held, SetTone starts at once. For example,
     * when canWrite is false, no task runs until onActivityResult sees the grant.
     */
    public void setdefault(final String fName, final String dName, final int type, final Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!android.provider.Settings.System.canWrite(context)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.sys_permission));
                builder.setMessage(context.getString(R.string.permission_msg));
                builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Const.selFile=fName;
                        Const.selTone=dName;
                        Const.selType=type;
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The "package:" URI opens the settings page for this app alone.
                        intent.setData(Uri.parse("package:" + context.getPackageName()));

                        startActivityForResult(intent, 3);
                    }
                });
                builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                // Returns so the tone is set only after the user comes back from the settings
                // screen.
                return;
            }
        }
        new SetTone(fName, dName, type, context).execute("");
    }

    /**
     * Returns true only when READ_CONTACTS and WRITE_CONTACTS are both granted.
     */
    public boolean checkContactPermission() {
        int READ_CONTACTS_REQ = ActivityCompat.checkSelfPermission(Savedmusic.this, Manifest.permission.READ_CONTACTS);
        int WRITE_CONTACTS_REQ = ActivityCompat.checkSelfPermission(Savedmusic.this, Manifest.permission.WRITE_CONTACTS);
        if (READ_CONTACTS_REQ == PackageManager.PERMISSION_GRANTED && WRITE_CONTACTS_REQ == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void requestContactPermission() {
        final String[] PERMISSIONS_REQ = {
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS
        };
        // Request code 1 sends the user's answer to case 1 of onRequestPermissionsResult.
        ActivityCompat.requestPermissions(
                Savedmusic.this, PERMISSIONS_REQ, 1
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode){
            case 1:
            {
                // A canceled request gives an empty array, so nothing happens; a denial asks again
                // only while the system still shows the request, not once it is denied for good.
                if (grantResults.length > 0) {
                    // The result indexes follow PERMISSIONS_REQ order: 0 is READ_CONTACTS and 1 is
                    // WRITE_CONTACTS.
                    boolean READ_CONTACTS_REQ = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean WRITE_CONTACTS_REQ = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (READ_CONTACTS_REQ && WRITE_CONTACTS_REQ) {
                        // Resumes with the file and tone name stored by the contact click.
                        new SetTone(Const.selFile, Const.selTone, 100, Savedmusic.this).execute("");
                    }else if (ActivityCompat.shouldShowRequestPermissionRationale(Savedmusic.this, Manifest.permission.READ_CONTACTS)
                            || ActivityCompat.shouldShowRequestPermissionRationale(Savedmusic.this, Manifest.permission.WRITE_CONTACTS)) {
                        requestContactPermission();
                    }
                }
            }break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the contact picker started by SetTone; code 3 is the write-settings screen
        // opened by setdefault.
        switch (requestCode){
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The picked contact's URI; Phone._ID and DISPLAY_NAME are the same column
                        // names as on the contacts table, so this reads the contact's own id and
                        // name.
                        Uri contactData = data.getData();
                        String[] projection = {ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
                        Cursor cursor = getContentResolver().query(contactData, projection, null, null, null);
                        // Only the first row of the result is read.
                        cursor.moveToFirst();
                        String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID));
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        cursor.close();

                        ContentValues values = new ContentValues();
                        // Const.selUrl is the media URI that SetTone stored just before it opened
                        // the picker.
                        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, Const.selUrl);

                        // Updates only the contact row whose _ID matches the picked id.
                        getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + " = ?", new String[]{contactId});
                        Toast.makeText(Savedmusic.this, Const.selTone + " " +getString(R.string.success_contact_ring) + " " + name, Toast.LENGTH_LONG).show();


                    } catch (Exception e) {
                        // Any failure in this block, such as a missing cursor or intent data, is
                        // shown as a toast with the exception message instead of ending the
                        // activity.
                        Toast.makeText(Savedmusic.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 3:
                // If the user returns without granting, nothing runs and the pending choice stays
                // in Const.
                if (android.provider.Settings.System.canWrite(this)) {
                    new SetTone(Const.selFile, Const.selTone, Const.selType, Savedmusic.this).execute("");
                }
                break;
        }
    }


    /**
     * Inner, non-static class, so it can set the activity's recording, recordingPath and
     * dialogname fields and call setdefault and the permission helpers.
     */
    public class SavedlistAdapter extends RecyclerView.Adapter<SavedlistAdapter.ViewHolder> {
        private Context context;
        private ArrayList<Savedlist> recordingArrayList;

        public SavedlistAdapter(Context context, ArrayList<Savedlist> recordingArrayList) {
            this.context = context;
            this.recordingArrayList = recordingArrayList;
        }

        @Override
        public SavedlistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself; passing parent
            // still gives the row its layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.saved_music_list, parent, false);
            return new SavedlistAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SavedlistAdapter.ViewHolder holder, int position) {

            setUpData(holder, position);


        }

        @Override
        public int getItemCount() {
            return recordingArrayList.size();
        }

        /**
         * Fills the labels and wires the click handlers. Each handler uses the position captured
         * at bind time.
         */
        @SuppressLint({"DefaultLocale", "SetTextI18n", "ResourceType"})
        private void setUpData(final ViewHolder holder, final int position){
            // Writes the activity-wide field, not a local variable.
            recording = recordingArrayList.get(position);
            holder.textViewName.setText(recording.getFileName());
            final File root= Environment.getExternalStorageDirectory();
            String fileName = recording.getFileName();
            // The path is rebuilt from the file name in the same way fetchMusicfile builds it.
            String filePath = root.getAbsolutePath() + "/"+getString(R.string.app_name)+ "/" + fileName;
            // For example, 5120 bytes gives 5.0 KB; a file that no longer exists reports length 0.
            double fileSize = getFileSizeKiloBytes(new File(filePath));
            // Uses the default locale, so the decimal separator may be a comma.
            String fileSizedata = String.format("%.2f", fileSize);
            holder.size.setText(fileSizedata + " KB");

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Opens the file on the UI thread for every bind; a file without a duration shows
            // "00:00".
            retriever.setDataSource(filePath);
            // The duration in milliseconds as text, or null when the file has none.
            String durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                retriever.release();
            } catch (IOException e) {
            }
            // Milliseconds become whole seconds, for example 3725000 ms gives 3725 s, shown as
            // "1:02:05"; the hours are left out under one hour.
            long duration = durationMs == null ? 0 : Long.parseLong(durationMs)/1000;
            // For example, 75 s gives hours 0, minutes 1 and seconds 15, shown as "01:15" with the
            // minutes padded to two digits.
            long hours = duration / 3600;
            long minutes = (duration - hours * 3600) / 60;
            long seconds = duration - (hours * 3600 + minutes * 60);
            String time=(hours > 0 ? hours + ":" : "") + (minutes < 10 ? "0" : "") + minutes + ":" + (seconds< 10 ? "0" : "") + seconds;
            holder.time.setText(time);


            holder.main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the row again by its bind-time position before opening the player.
                    recording=recordingArrayList.get(position);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String fileName =recording.getFileName();
                    intent.setDataAndType(Uri.fromFile(new File(root.getAbsolutePath() + "/"+getString(R.string.app_name)+ "/" + fileName)), "audio/*");
                    startActivity(Intent.createChooser(intent, null));
                }
            });
            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recording=recordingArrayList.get(position);
                    dialogname = recording.getFileName();
                    final File directory= Environment.getExternalStorageDirectory();
                    String fileName = recording.getFileName();
                    // Stores the tapped row's name and path in the shared fields before the dialog
                    // opens, since its actions run later and read them.
                    recordingPath = directory.getAbsolutePath() + "/"+getString(R.string.app_name)+ "/" + fileName;

                    final Dialog dialog = new Dialog(Savedmusic.this);
                    dialog.setContentView(R.layout.menu_dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    LinearLayout share = (LinearLayout) dialog.findViewById(R.id.share);
                    LinearLayout rename = (LinearLayout) dialog.findViewById(R.id.rename);
                    LinearLayout delete = (LinearLayout) dialog.findViewById(R.id.delete);
                    LinearLayout setRingtone_l = (LinearLayout) dialog.findViewById(R.id.set_as_ringtone);
                    LinearLayout setNotification_l = (LinearLayout) dialog.findViewById(R.id.set_as_notification);
                    LinearLayout setAlarm_l  = (LinearLayout) dialog.findViewById(R.id.set_as_alarm);
                    LinearLayout setContact_l  = (LinearLayout) dialog.findViewById(R.id.set_as_contact);

                    share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Uri myUri = Uri.parse(recordingPath);
                            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("audio/*");
                            // From API 22 the file goes out through a FileProvider content URI
                            // under the given authority; older versions pass a plain file URI.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                // String.valueOf(myUri) gives back the plain path, because
                                // recordingPath is a bare path rather than a URI string.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.bhrigu.ringtonemaker.provider", new File(String.valueOf(myUri))));

                            }else {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(myUri.toString())));
                            }
                            // Lets the receiving app read the content URI.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                            startActivity(Intent.createChooser(shareIntent, "Share audio File"));

                            dialog.dismiss();

                        }
                    });
                    rename.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            final Dialog renameDialog = new Dialog(Savedmusic.this);
                            renameDialog.setContentView(R.layout.rename_d);
                            renameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            final EditText et = (EditText) renameDialog.findViewById(R.id.editText);
                            Button okay = (Button) renameDialog.findViewById(R.id.okay);
                            Button cancel = (Button) renameDialog.findViewById(R.id.cancel);

                            // Prefilled with the current name, extension included.
                            et.setText(recording.getFileName());




                            okay.setOnClickListener(new View.OnClickListener() {
                                @SuppressLint("NewApi")
                                @Override
                                public void onClick(View view1) {
                                    String newName = et.getText().toString();
                                    // Only an empty name or a single space is rejected; any other
                                    // blank text passes.
                                    if (newName.equals("") || newName.equals(" ")) {

                                        et.setError("Please Enter Name");
                                        return;
                                    }
                                    // The typed name is used as it is, so any extension has to be
                                    // typed by the user.
                                    File to = new File(directory.getAbsolutePath() + "/"+getString(R.string.app_name)+ "/" + newName);
                                    // Compares the new name with the tapped row's file name, so
                                    // leaving the name as it is renames nothing, and refuses the
                                    // name of another file in the folder.
                                    if ((Objects.equals(newName, dialogname)) || to.exists()) {
                                        et.setError("Filename already exists.");
                                        sameName = true;
                                    } else {
                                        sameName = false;
                                    }
                                    if (sameName == false) {
                                        // The row label shows the name only once it is accepted.
                                        holder.textViewName.setText(newName);
                                        // The list is rebuilt from disk afterwards, so it shows
                                        // the folder as it stands after the rename attempt.
                                        File from = new File(recordingPath);
                                        from.renameTo(to);
                                        // scanMedia is called for both the old path and the new
                                        // path.
                                        Const.scanMedia(Savedmusic.this, from.getPath());
                                        Const.scanMedia(Savedmusic.this, to.getPath());
                                        // Cleared first because fetchMusicfile only appends.
                                        recordingArrayList.clear();
                                        fetchMusicfile();

                                        // fetchMusicfile has already attached a new adapter; this
                                        // call refreshes the adapter that ran the rename.
                                        notifyDataSetChanged();
                                        renameDialog.dismiss();
                                    }
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    renameDialog.dismiss();
                                }
                            });
                            renameDialog.show();
                            dialog.dismiss();
                        }
                    });
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirmation dialog: only the confirm button deletes, and the cancel
                            // button just closes it.
                            final SweetAlertDialog pDialog = new SweetAlertDialog(Savedmusic.this, SweetAlertDialog.WARNING_TYPE);
                            pDialog.setTitleText("Are you sure want to delete?");

                            pDialog.setCancelText("Cancle");
                            pDialog.setConfirmText("Yes");

                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    File from = new File(recordingPath);
                                    // The row stays in the list when delete() fails.
                                    boolean deleted = from.delete();
                                    Const.scanMedia(Savedmusic.this,from.getPath());
                                    // Removes the entry at the row's bind-time position from the
                                    // list the activity shares.
                                    if (deleted) recordingArrayList.remove(position);
                                    // Rebinds every row, so each handler captures the shifted
                                    // positions.
                                    notifyDataSetChanged();
                                    pDialog.dismiss();
                                    dialog.dismiss();

                                }
                            });
                            pDialog.show();

                        }
                    });
                    setRingtone_l.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // These use the RingtoneManager constants (1, 2, 4) that SetTone
                            // matches in its switch; the tone's name is the file name without its
                            // last extension, or the whole name when it has none.
                            setdefault(recording.getFileName(),
                                    recording.getFileName().replaceFirst("\\.[^.]*$", ""), RingtoneManager.TYPE_RINGTONE, Savedmusic.this);
                            dialog.dismiss();
                        }
                    });
                    setNotification_l.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setdefault(recording.getFileName(),
                                    recording.getFileName().replaceFirst("\\.[^.]*$", ""), RingtoneManager.TYPE_NOTIFICATION, Savedmusic.this);
                            dialog.dismiss();
                        }
                    });
                    setAlarm_l.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setdefault(recording.getFileName(),
                                    recording.getFileName().replaceFirst("\\.[^.]*$", ""), RingtoneManager.TYPE_ALARM, Savedmusic.this);
                            dialog.dismiss();
                        }
                    });
                    setContact_l.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Const.selFile = recording.getFileName();
                            Const.selTone = recording.getFileName().replaceFirst("\\.[^.]*$", "");

                            // Same contact flow as in setAsDialog: request both permissions first
                            // if either one is missing.
                            if (checkContactPermission()) {
                                new SetTone(Const.selFile, Const.selTone, 100, Savedmusic.this).execute("");
                            } else {
                                requestContactPermission();
                            }
                        }
                    });
                    dialog.show();

                }
            });




        }

        /**
         * Looks up the row's views once per inflated row so each bind can reuse them.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textViewName, time,size;
            ImageView menu;
            RelativeLayout main;

            public ViewHolder(View itemView) {
                super(itemView);
                textViewName = (TextView) itemView.findViewById(R.id.saved_row_title);
                menu= (ImageView) itemView.findViewById(R.id.menu);
                time=(TextView)itemView.findViewById(R.id.time);
                size=(TextView)itemView.findViewById(R.id.size);
                main=(RelativeLayout)itemView.findViewById(R.id.main);

            }
        }

        /**
         * Bytes divided by 1024; a missing file gives 0.0 because File.length returns 0.
         */
        private double getFileSizeKiloBytes(File file) {

            return (double) file.length() / 1024;
        }

    }
}
