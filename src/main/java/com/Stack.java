package com;

import android.content.ContentResolver;
import android.provider.Settings;

public class Stack {

    // reads a secure system setting by name, e.g. android_id
    public static String systemGetString(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }
}
