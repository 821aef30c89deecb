// Stand-in for the PushPole push service SDK (com.pushpole.sdk), which no registry here serves: no push
// service is reached; getId gives this install's id, made once and kept in the app's own preferences file.
package com.pushpole.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushPole {
    public static String getId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pushpole_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        return id;
    }
}
