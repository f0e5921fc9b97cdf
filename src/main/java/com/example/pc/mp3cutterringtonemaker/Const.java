package com.example.pc.mp3cutterringtonemaker;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * The tone choice parked while a permission screen is open, and the media scan helper.
 */
public class Const {
    public static String selFile;
    public static String selTone;
    /**
     * Set to the tone's media URI before a contact is picked, then written as that contact's
     * ringtone.
     */
    public static String selUrl;
    public static int selType;

    /**
     * Has the media scanner scan the path, so a renamed or deleted file is indexed anew.
     */
    public static void scanMedia(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
