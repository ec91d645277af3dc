// Stand-in for the outside pmt SDK, started before the Unity player: it only logs.
package com.pmtteam;

import android.content.Context;
import android.util.Log;

public class pmt {
    public static void Start(Context context) {
        Log.i("pmt", "Start " + context.getPackageName());
    }
}
