/*
 * Declares the broadcast action whose receivers MainActivity.isKeyboardInstalled queries. When a
 * broadcast arrives, it only writes an error-level log line.
 */
package com.ralnelia.gkbd.skin.google.bluegray;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TSSkinPackReceiver extends BroadcastReceiver {

	public static final String TS_SKIN_PACK_DETECT = "com.ralnelia.gkbd.skinpack.TS_SKIN_PACK_DETECT";

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.e("TSS", "SkinPackReceiver onReceive");

	}

}
