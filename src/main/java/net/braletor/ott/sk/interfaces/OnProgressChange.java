package net.braletor.ott.sk.interfaces;

public interface OnProgressChange {
    void onProgressChanged(int progress);
}
