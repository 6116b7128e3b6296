package com.prisario.ffmpegtrimlib.convertmp3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Builds the ffmpeg arguments of the video-to-audio screens, one array element per argument, so a
 * path or title with spaces or quotes stays one argument.
 */
public final class VtaCommoned {

    private VtaCommoned() {
    }

    /**
     * The audio of [startMillis, endMillis) of the input as an MP3. With copyTags the input's tags are
     * kept; title, when given, replaces the title tag.
     */
    public static String[] extractAudioMp3(String input, String output, long startMillis, long endMillis,
                                           boolean copyTags, String title) {
        List<String> args = new ArrayList<>(Arrays.asList("-y", "-ss", seconds(startMillis), "-i", input,
                "-t", seconds(endMillis - startMillis), "-vn", "-acodec", "libmp3lame", "-q:a", "2"));
        if (!copyTags) {
            args.addAll(Arrays.asList("-map_metadata", "-1"));
        }
        if (title != null) {
            args.addAll(Arrays.asList("-metadata", "title=" + title));
        }
        args.add(output);
        return args.toArray(new String[0]);
    }

    static String seconds(long millis) {
        return String.format(Locale.US, "%.3f", millis / 1000f);
    }
}
