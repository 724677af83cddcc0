/*
 * Starts AnimalSounds when a broadcast with the ACTION_AS_LAUNCH action arrives; other actions are
 * ignored.
 */
package com.valrilio.animalsounds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AnimalSoundReceiver extends BroadcastReceiver {

	private static final String ACTION_AS_LAUNCH = "com.valrilio.animalsounds.ACTION_AS_LAUNCH";

		@Override
		  public void onReceive(Context context, Intent intent) {
		    if (ACTION_AS_LAUNCH.equals(intent.getAction())) {
		        Intent i = new Intent(context, AnimalSounds.class);
		        // The receiver's context is not an Activity, so the start needs a new task.
		        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        context.startActivity(i);
		    }
		  }
}
