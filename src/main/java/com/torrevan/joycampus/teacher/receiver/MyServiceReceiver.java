/*
 * Starts JoycampusService for every broadcast it receives, ignoring the intent's action and
 * extras.
 */
package com.torrevan.joycampus.teacher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrevan.joycampus.teacher.service.JoycampusService;

public class MyServiceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, JoycampusService.class);
		context.startService(i);
	}
}
