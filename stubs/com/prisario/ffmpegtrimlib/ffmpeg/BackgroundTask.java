// Stands in for the FFmpeg trim library's BackgroundTask (com.prisario.ffmpegtrimlib, not served): the arguments
// of one ffmpeg run, without the program name.
package com.prisario.ffmpegtrimlib.ffmpeg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BackgroundTask {
    private final List<String> args;

    public BackgroundTask(String[] args, FfmpegTaskType type) {
        this.args = new ArrayList<>(Arrays.asList(args));
    }

    public List<String> getArgs() {
        return args;
    }
}
