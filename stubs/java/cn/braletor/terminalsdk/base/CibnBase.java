package cn.braletor.terminalsdk.base;

import android.content.Context;

/**
 * Stand-in for the terminal SDK's shared state: the app context, the key given to init, and the
 * ids that a successful authentication returns (null until then).
 */
public class CibnBase {
    public static Context mContext;
    public static String appKey;
    public static String cibnAppId;
    public static String cibnTermId;
}
