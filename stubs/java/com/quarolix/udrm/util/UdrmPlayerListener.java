package com.quarolix.udrm.util;

/** Stand-in for the udrm SDK's listener of its agent's notices (an event code and a message). */
public class UdrmPlayerListener {

    public interface OnUdrmNotifyListener {
        void onUdrmNotify(int event, String message);
    }
}
