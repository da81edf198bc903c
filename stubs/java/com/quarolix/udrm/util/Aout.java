package com.quarolix.udrm.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/** Stand-in for the udrm SDK's Java audio output: plays the PCM buffers its player hands over. */
public class Aout {

    private AudioTrack track;

    public void init(int sampleRateInHz, int channels, int samples, int channelLayout) {
        release();
        int config = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int size = Math.max(AudioTrack.getMinBufferSize(sampleRateInHz, config, AudioFormat.ENCODING_PCM_16BIT), samples * channels * 2);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, config, AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
        track.play();
    }

    public void playBuffer(byte[] audioData, int bufferSize) {
        if (track != null) {
            track.write(audioData, 0, bufferSize);
        }
    }

    public void release() {
        if (track != null) {
            track.stop();
            track.release();
            track = null;
        }
    }
}
