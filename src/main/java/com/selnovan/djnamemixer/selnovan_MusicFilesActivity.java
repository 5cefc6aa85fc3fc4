/*
 * Queries the media store for audio file paths, sorted by path. It keeps the full paths in paths
 * and shows only the file names. The two lists are filled in step, so row n maps to paths.get(n),
 * which onPick uses to set the first track's path and name.
 */
package com.selnovan.djnamemixer;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Lists the device's audio files from the media store. The picked one becomes the first track.
 */
public class selnovan_MusicFilesActivity extends selnovan_ListActivity {

    /**
     * Filled in onCreate, in the same order as the shown names.
     */
    private final ArrayList<String> paths = new ArrayList<>();

    private static String fileName(String path) {
        // Returns the text after the last slash; a path with no slash comes back whole, because
        // lastIndexOf gives -1 and substring starts at 0.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> names = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA}, null, null, MediaStore.Audio.Media.DATA);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
                names.add(fileName(cursor.getString(0)));
            }
            cursor.close();
        }
        // The tick matches by file name, so files with the same name in different folders are all
        // ticked.
        showList("Choose Track", names.toArray(new String[0]), selnovan_MainActivity.music1Name);
    }

    @Override
    protected void onPick(int position) {
        selnovan_MainActivity.music1Path = paths.get(position);
        selnovan_MainActivity.music1Name = fileName(paths.get(position));
        finish();
    }
}
