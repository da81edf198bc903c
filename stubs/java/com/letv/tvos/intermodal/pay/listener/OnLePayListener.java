package com.letv.tvos.intermodal.pay.listener;

/** Stand-in for the Letv pay listener (its failure report: code and message). */
public interface OnLePayListener {
    void onLePayFailure(int errorCode, String errorMessage);
}
