/*
 * Assembles a single string of ffmpeg options that extracts a time range of a video's audio as
 * MP3, using seconds to turn milliseconds into seconds.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import java.util.Locale;

/**
 * Builds the ffmpeg command lines of the video-to-audio screens. Paths are quoted so a path with
 * spaces stays one argument.
 */
public final class VtaCommoned {

    private VtaCommoned() {
    }

    /**
     * The audio of [startMillis, endMillis) of the input as an MP3. With copyTags the input's tags are
     * kept; title, when given, replaces the title tag.
     */
    public static String extractAudioMp3(String input, String output, long startMillis, long endMillis,
                                         boolean copyTags, String title) {
        // Because -ss comes before -i, it seeks the input, and -t sets the length: start 1500 and
        // end 4000 give -ss 1.500 and -t 2.500. -vn drops the video.
        StringBuilder cmd = new StringBuilder("-y -ss ").append(seconds(startMillis))
                .append(" -i \"").append(input).append("\" -t ").append(seconds(endMillis - startMillis))
                .append(" -vn -acodec libmp3lame -q:a 2");
        if (!copyTags) {
            // Without copyTags, -map_metadata -1 drops the input's tags; a given title is still
            // written.
            cmd.append(" -map_metadata -1");
        }
        if (title != null) {
            cmd.append(" -metadata \"title=").append(title).append('"');
        }
        return cmd.append(" \"").append(output).append('"').toString();
    }

    static String seconds(long millis) {
        // Locale.US keeps a dot as the decimal mark whatever the device locale; three decimals
        // keep millisecond resolution.
        return String.format(Locale.US, "%.3f", millis / 1000f);
    }
}
