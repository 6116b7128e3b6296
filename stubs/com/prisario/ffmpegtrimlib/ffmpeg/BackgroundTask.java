// Stands in for the FFmpeg trim library's BackgroundTask (com.prisario.ffmpegtrimlib, not served): the arguments
// of one ffmpeg run, without the program name. A command given as one line is split at spaces outside double
// quotes.
package com.prisario.ffmpegtrimlib.ffmpeg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BackgroundTask {
    private final List<String> args;

    public BackgroundTask(String[] args, FfmpegTaskType type) {
        this.args = new ArrayList<>(Arrays.asList(args));
    }

    public BackgroundTask(String command, FfmpegTaskType type) {
        this.args = new ArrayList<>();
        StringBuilder arg = new StringBuilder();
        boolean quoted = false;
        boolean pending = false;
        for (char c : command.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                pending = true;
            } else if (c == ' ' && !quoted) {
                if (pending) {
                    args.add(arg.toString());
                    arg.setLength(0);
                    pending = false;
                }
            } else {
                arg.append(c);
                pending = true;
            }
        }
        if (pending) {
            args.add(arg.toString());
        }
    }

    public List<String> getArgs() {
        return args;
    }
}
