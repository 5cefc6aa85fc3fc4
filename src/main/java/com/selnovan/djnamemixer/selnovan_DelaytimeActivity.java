package com.selnovan.djnamemixer;

import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Lists the silence gaps. The picked one's clip is copied out once and becomes the silence track.
 */
public class selnovan_DelaytimeActivity extends selnovan_ListActivity {

    // Silent clips, shortest first, and one label for each.
    public static int[] silenceRawIds = {R.raw.silence_1, R.raw.silence_2, R.raw.silence_3, R.raw.silence_4, R.raw.silence_5};
    public static String[] delayLabels = {"1 Second", "2 Seconds", "3 Seconds", "4 Seconds", "5 Seconds"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showList("Silence Gap", delayLabels, selnovan_MainActivity.delayTime);
    }

    @Override
    protected void onPick(int position) {
        // Named after its raw resource id, as the main screen names the default clip.
        String path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Silence" + File.separator + silenceRawIds[position] + ".mp3";
        if (!new File(path).exists()) {
            try {
                selnovan_MainActivity.instance.copyRawResource(silenceRawIds[position], path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        selnovan_MainActivity.silencePath = path;
        selnovan_MainActivity.delayTime = delayLabels[position];
        finish();
    }
}
