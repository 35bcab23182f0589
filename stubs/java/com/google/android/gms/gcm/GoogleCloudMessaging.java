/*
 * Stand-in for Google Play services' GoogleCloudMessaging (push messages), which no registry here
 * serves. Only the members the app calls.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	/** The push intent's extra naming its type; without it the intent is a plain message. */
	private static final String EXTRA_MESSAGE_TYPE = "message_type";
	private static final String MESSAGE_TYPE_MESSAGE = "message";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}

	/** Answers this install's registration token: made once at random, then kept. */
	public synchronized String register(String... senderIds) throws IOException {
		SharedPreferences prefs = context.getSharedPreferences("gcm_standin", Context.MODE_PRIVATE);
		String token = prefs.getString("registration_id", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			prefs.edit().putString("registration_id", token).commit();
		}
		return token;
	}
}
