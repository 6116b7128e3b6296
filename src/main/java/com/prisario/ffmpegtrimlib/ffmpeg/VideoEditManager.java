/*
 * Builds the ffmpeg arguments for cutting a time span out of a video as an array with one element
 * per argument, so paths need no quoting.
 */
package com.prisario.ffmpegtrimlib.ffmpeg;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * ffmpeg arguments of the video cut.
 */
public final class VideoEditManager {

    private VideoEditManager() {
    }

    /**
     * Cuts durationMillis from startMillis of the input into output. With copyStreams the streams are
     * copied (fast, cut at key frames); otherwise they are encoded again, so the cut is exact.
     * format, when given, forces the output container.
     */
    public static String[] trimVideo(String input, String output, long startMillis, long durationMillis,
                                     boolean copyStreams, String format) {
        List<String> args = new ArrayList<>();
        args.add("-y");
        args.add("-ss");
        // Because -ss comes before -i, it seeks the input; 90500 ms becomes 90.500.
        args.add(seconds(startMillis));
        args.add("-i");
        args.add(input);
        args.add("-t");
        args.add(seconds(durationMillis));
        // Without copyStreams no codec is named, so ffmpeg picks its default encoders for the
        // output.
        if (copyStreams) {
            args.add("-c");
            args.add("copy");
        }
        if (format != null) {
            args.add("-f");
            args.add(format);
        }
        // The output comes last; ffmpeg applies the options before it to that output.
        args.add(output);
        return args.toArray(new String[0]);
    }

    private static String seconds(long millis) {
        return String.format(Locale.US, "%.3f", millis / 1000f);
    }
}
