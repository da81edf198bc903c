package com.cyvolio.vodsdk;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/** Stand-in for the Xunlei VOD SDK's helpers: the device's guid, made from its Android id. */
public class XLUtil {

    public static class GuidInfo {
        public String mGuid;
    }

    public static GuidInfo generateGuid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        GuidInfo info = new GuidInfo();
        info.mGuid = UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8)).toString()
                .replace("-", "").toUpperCase(Locale.US);
        return info;
    }
}
