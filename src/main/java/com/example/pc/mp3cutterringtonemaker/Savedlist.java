package com.example.pc.mp3cutterringtonemaker;

/**
 * One row of the saved-tones list: a file in the app-named folder.
 */
public class Savedlist {
    String filePath;
    /**
     * This is the text the row title shows; the tests find rows by it.
     */
    String fileName;
    boolean playing;

    public Savedlist(String filePath, String fileName, boolean playing) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.playing = playing;
    }

    public String getFileName() {
        return fileName;
    }
}
