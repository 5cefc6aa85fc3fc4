/*
 * Lets the user pick one echo value from a resource list and stores it in the matching
 * AudioSettings field. onCreate reads the "pp" extra. It shows the delay list when pp is 3 and the
 * gain list for every other pp, then ticks the value currently stored. onPick uses the same param
 * to write values[position] into one field, then closes the screen.
 */
package com.selnovan.djnamemixer;

import android.os.Bundle;

/**
 * Lists the values allowed for one echo setting, extra "pp": 1 in gain, 2 out gain, 3 delay, 4
 * decay. The picked one is stored in AudioSettings.
 */
public class selnovan_EchoParamActivity extends selnovan_ListActivity {

    int param;
    String[] values;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to 1, the in gain.
        param = getIntent().getIntExtra("pp", 1);
        values = getResources().getStringArray(param == 3 ? R.array.echo_delay_values : R.array.echo_gain_values);
        String[] current = {AudioSettings.ingain, AudioSettings.outgain, AudioSettings.delay, AudioSettings.decay};
        // param - 1 indexes both the titles array and current, so pp 2 shows title index 1 and
        // ticks AudioSettings.outgain.
        showList(getResources().getStringArray(R.array.echo_titles)[param - 1], values, current[param - 1]);
    }

    @Override
    protected void onPick(int position) {
        switch (param) {
            case 1:
                AudioSettings.ingain = values[position];
                break;
            case 2:
                AudioSettings.outgain = values[position];
                break;
            case 3:
                AudioSettings.delay = values[position];
                break;
            case 4:
                AudioSettings.decay = values[position];
                break;
        }
        // The screen closes after any pick, and the opener's onResume then shows the new value.
        finish();
    }
}
