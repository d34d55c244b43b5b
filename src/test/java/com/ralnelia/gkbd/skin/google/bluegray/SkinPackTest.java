/*
 * Checks how the keyboard finds the pack: exactly one receiver in this package answers the detect
 * action, and a broadcast of it reaches that receiver. Every field of R.string, R.raw and
 * R.drawable must resolve to a packaged resource with the same type and name. Strings must not be
 * empty and drawables must have a width. Each line of the two raw definition files must name one
 * of those fields.
 */
package com.ralnelia.gkbd.skin.google.bluegray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** How a keyboard finds this pack and loads the skin it carries. */
@RunWith(RobolectricTestRunner.class)
public class SkinPackTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void keyboardFindsThePackByTheDetectAction() {
		List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(
				new Intent(TSSkinPackReceiver.TS_SKIN_PACK_DETECT), 0);
		// Exactly one match: this package's TSSkinPackReceiver, and no other receiver.
		assertEquals(1, found.size());
		assertEquals(context.getPackageName(), found.get(0).activityInfo.packageName);
		assertEquals(TSSkinPackReceiver.class.getName(), found.get(0).activityInfo.name);

		context.sendBroadcast(new Intent(TSSkinPackReceiver.TS_SKIN_PACK_DETECT));
		// The broadcast is delivered on the main looper, so the log entry only exists after
		// idling.
		ShadowLooper.idleMainLooper();
		assertEquals("SkinPackReceiver onReceive", ShadowLog.getLogsForTag("TSS").get(0).msg);
	}

	@Test
	public void everyResourceInRIsPackagedUnderItsIdAndTheSkinNamesOnlyThose() throws Exception {
		Resources res = context.getResources();
		Set<String> names = new HashSet<String>();
		for (Class<?> type : new Class<?>[] { R.string.class, R.raw.class, R.drawable.class }) {
			for (Field field : type.getFields()) {
				// The fields are static, so getInt(null) reads the resource id.
				int id = field.getInt(null);
				// The id must resolve back to its own "type/name", for example
				// "drawable/ic_launcher".
				assertEquals(type.getSimpleName() + "/" + field.getName(),
						res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
				// Names from all three types go into one set, so a raw line may refer to any of
				// them.
				names.add(field.getName());
				if (type == R.string.class) {
					assertFalse(field.getName(), res.getString(id).isEmpty());
				} else if (type == R.drawable.class) {
					assertTrue(field.getName(), res.getDrawable(id, null).getIntrinsicWidth() > 0);
				}
			}
		}
		for (int raw : new int[] { R.raw.skinpack_define, R.raw.skin_bluegray }) {
			BufferedReader in = new BufferedReader(new InputStreamReader(res.openRawResource(raw), "UTF-8"));
			int lines = 0;
			for (String line; (line = in.readLine()) != null; lines++) {
				// Takes the text after the first '='; for "a=b" that is "b", and a line with no
				// '=' is used whole, since -1 + 1 is 0.
				String name = line.substring(line.indexOf('=') + 1);
				assertTrue(line, names.contains(name));
			}
			in.close();
			// An empty raw file fails.
			assertTrue(lines > 0);
		}
	}
}
