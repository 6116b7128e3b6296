// Stands in for the FFmpeg trim library's FfmpegUtil (com.prisario.ffmpegtrimlib, not served): asks the system's
// ffmpeg about a media file.
package com.prisario.ffmpegtrimlib.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import com.prisario.ffmpegtrimlib.convertmp3.VTAFfmpegServiceWrapper;

public final class FfmpegUtil {

    private FfmpegUtil() {
    }

    /**
     * Whether the file has an audio stream, from the stream list ffmpeg prints for it.
     */
    public static boolean checkExistAudio(String path) {
        try {
            Process p = new ProcessBuilder(VTAFfmpegServiceWrapper.FFMPEG, "-nostdin", "-hide_banner", "-i", path)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            boolean audio = false;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("Stream #") && line.contains(": Audio:")) {
                    audio = true;
                }
            }
            p.waitFor();
            return audio;
        } catch (Exception e) {
            return false;
        }
    }
}
