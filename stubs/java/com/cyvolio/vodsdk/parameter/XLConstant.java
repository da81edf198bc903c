package com.cyvolio.vodsdk.parameter;

/** Stand-in for the Xunlei VOD SDK's constants: the states of its loader. */
public class XLConstant {

    public enum VodSdkStatus {
        VODSDK_UNINIT, VODSDK_RUNNING, VODSDK_INIT_FAIL
    }
}
