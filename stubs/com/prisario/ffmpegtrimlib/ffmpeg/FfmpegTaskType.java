// Stands in for the FFmpeg trim library's FfmpegTaskType (com.prisario.ffmpegtrimlib, not served): the kind of job.
package com.prisario.ffmpegtrimlib.ffmpeg;

public enum FfmpegTaskType {
    COMMON_TASK
}
