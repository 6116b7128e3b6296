/*
 * Turns a cumulative byte count into a speed string measured between successive update calls. The
 * first call after construction or reset only records a baseline and returns the previous text, "0
 * Kb/s" at first. Later calls divide the byte change by the elapsed milliseconds: 2048 more bytes
 * after 500 ms gives 4096 B/s, "4.0  kb/s". Calls within the same millisecond return the last text
 * unchanged.
 */
package app.download;

public class SpeedMeter {
    private long currentTime;
    private long lastBytes = 0;
    private String speedText = "0 Kb/s";
    private long totalBytes = 0;
    private long lastTime = 0;

    private String formatSpeed(double bytesPerSecond) {
        if (bytesPerSecond < 1024) {
            return String.format("%.0f  b/s", bytesPerSecond);
        }
        if (bytesPerSecond < 1024 * 1024) {
            return String.format("%.1f  kb/s", bytesPerSecond / 1024);
        }
        return String.format("%.1f  Mb/s", bytesPerSecond / (1024 * 1024));
    }

    public void reset() {
        lastTime = 0;
        currentTime = 0;
        lastBytes = 0;
        totalBytes = 0;
    }

    public String update(long bytes) {
        totalBytes = bytes;
        currentTime = System.currentTimeMillis();
        if (lastTime == 0) {
            lastBytes = bytes;
            lastTime = currentTime;
        }
        long timeDiff = currentTime - lastTime;
        if (timeDiff > 0) {
            double speed = Math.abs(totalBytes - lastBytes) * 1000.0 / timeDiff;
            speedText = formatSpeed(speed);
            lastTime = currentTime;
            lastBytes = totalBytes;
        }
        return speedText;
    }
}
