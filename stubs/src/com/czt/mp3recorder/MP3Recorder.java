/*
 * Stand-in for the mp3recorder library's MP3Recorder (com.czt, not served; there is no microphone
 * or MP3 encoder here). start() creates (or empties) the file; stop() writes silent MPEG-1 Layer III
 * frames (32 kbit/s, 44.1 kHz, mono, zero payload) for the time recorded, at least one, so the app
 * gets a playable, silent recording.
 */
package com.czt.mp3recorder;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {

    private static final String TAG = "MP3Recorder";
    /** Frame header: sync, MPEG-1, Layer III, no CRC, 32 kbit/s, 44.1 kHz, no padding, mono. */
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x10, (byte) 0xC0};
    /** 144 * 32000 / 44100 bytes, header included. */
    private static final int FRAME_LENGTH = 104;
    /** 1152 samples at 44.1 kHz. */
    private static final double FRAME_MILLIS = 1152 * 1000.0 / 44100;
    /**
     * Caps the silent file at about ten minutes: 600000 / 26 = 23076 frames of about 26 ms.
     */
    private static final int MAX_FRAMES = 10 * 60 * 1000 / 26;

    private final File file;
    private long startedAt = -1;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (startedAt >= 0) {
            return;
        }
        new FileOutputStream(file).close();
        startedAt = System.currentTimeMillis();
    }

    public void stop() {
        if (startedAt < 0) {
            return;
        }
        long millis = System.currentTimeMillis() - startedAt;
        startedAt = -1;
        // One second recorded gives 1000 / 26.12 = 38 frames.
        int frames = (int) Math.max(1, Math.min(MAX_FRAMES, millis / FRAME_MILLIS));
        byte[] frame = new byte[FRAME_LENGTH];
        System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            Log.w(TAG, "could not write " + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.w(TAG, "could not close " + file, e);
                }
            }
        }
    }
}
