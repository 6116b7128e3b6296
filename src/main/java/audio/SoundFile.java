/*
 * Loads the whole file into memory, then splits it into frames. Each frame's byte offset, length
 * and gain are kept in three parallel arrays indexed by frame. For WAV the data chunk is cut into
 * fixed blocks and the gain comes from a block's peak sample. For MP3 the frame headers are walked
 * and the gain is the Layer III global_gain field. create chooses the parser by extension and
 * returns null on any failure; writeClip copies a range of frames out, adding a new header in
 * front for WAV.
 */
package audio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.output.OutputTarget;

/**
 * An audio file read as frames for the trim editor: each frame's loudness draws the wave, and a
 * range of frames is written back as a clip of the same format. WAV (16-bit PCM, frames of 1024
 * samples) and MP3 (its own frames, copied as they are) are read in plain Java.
 */
public class SoundFile {
    private static final int WAV_FRAME_SAMPLES = 1024;
    private static final int[] MP3_BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MP3_BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] MP3_RATES = {44100, 48000, 32000};

    private byte[] data;
    private boolean wav;
    private int sampleRate;
    private int samplesPerFrame;
    private int channels;
    private int dataOffset;
    private int[] frameOffsets;
    private int[] frameLengths;
    private int[] frameGains;
    private int numFrames;

    public static boolean isSupported(String extension) {
        return "mp3".equalsIgnoreCase(extension) || "wav".equalsIgnoreCase(extension);
    }

    /** Reads the file; null when it can't be read or holds no frames. */
    public static SoundFile create(String path) {
        String name = new File(path).getName();
        // Without a dot, lastIndexOf gives -1, so the whole name is tested as the extension.
        String extension = name.substring(name.lastIndexOf('.') + 1);
        if (!isSupported(extension)) {
            return null;
        }
        try {
            SoundFile file = new SoundFile();
            file.data = readAll(path);
            file.wav = "wav".equalsIgnoreCase(extension);
            boolean ok = file.wav ? file.readWav() : file.readMp3();
            // A parse that succeeds but finds no frames is treated as unreadable too, as is an
            // out-of-range read thrown by a damaged file.
            return ok && file.numFrames > 0 ? file : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] readAll(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private int le16(int i) {
        // The high byte is not masked, so the result carries its sign; readWav casts samples to
        // short, which gives the signed value either way.
        return (data[i] & 0xff) | (data[i + 1] << 8);
    }

    private int le32(int i) {
        return (data[i] & 0xff) | (data[i + 1] & 0xff) << 8 | (data[i + 2] & 0xff) << 16 | (data[i + 3] & 0xff) << 24;
    }

    private boolean readWav() {
        // Only the 'R' of RIFF and the 'W' of WAVE are checked.
        if (data.length < 12 || data[0] != 'R' || data[8] != 'W') {
            return false;
        }
        int pos = 12;
        int bits = 0;
        // Chunks are walked by their headers: a 4-byte id, a 4-byte size, then the body.
        while (pos + 8 <= data.length) {
            int size = le32(pos + 4);
            // In the fmt chunk, the channel count sits at +10, the sample rate at +12 and the bits
            // per sample at +22 from the chunk start.
            if (data[pos] == 'f' && data[pos + 1] == 'm') {
                channels = le16(pos + 10);
                sampleRate = le32(pos + 12);
                bits = le16(pos + 22);
            } else if (data[pos] == 'd' && data[pos + 1] == 'a') {
                dataOffset = pos + 8;
                // The declared size is cut to the bytes actually present, so a truncated file
                // still loads.
                int length = Math.min(size, data.length - dataOffset);
                // The fmt chunk must come before the data chunk; otherwise bits is still 0 and the
                // file is refused.
                if (bits != 16 || channels <= 0) {
                    return false;
                }
                samplesPerFrame = WAV_FRAME_SAMPLES;
                int frameBytes = WAV_FRAME_SAMPLES * 2 * channels;
                // Rounding up keeps a partial last frame. Stereo gives 4096-byte frames, and 10000
                // bytes make 3 frames, the last one 1808 bytes long.
                numFrames = (length + frameBytes - 1) / frameBytes;
                frameOffsets = new int[numFrames];
                frameLengths = new int[numFrames];
                frameGains = new int[numFrames];
                for (int f = 0; f < numFrames; f++) {
                    frameOffsets[f] = dataOffset + f * frameBytes;
                    frameLengths[f] = Math.min(frameBytes, length - f * frameBytes);
                    int peak = 0;
                    // Steps one sample frame at a time, so only the first channel's samples are
                    // scanned.
                    for (int i = frameOffsets[f]; i + 1 < frameOffsets[f] + frameLengths[f]; i += 2 * channels) {
                        peak = Math.max(peak, Math.abs((short) le16(i)));
                    }
                    // A peak of 0..32768 is scaled to 0..256.
                    frameGains[f] = peak >> 7;
                }
                return true;
            }
            // RIFF chunks are padded to an even length, so an odd size skips one more byte.
            pos += 8 + size + (size & 1);
        }
        return false;
    }

    private boolean readMp3() {
        int pos = 0;
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // An ID3v2 tag is skipped. Its length is 10 header bytes plus a 28-bit size stored 7
            // bits per byte.
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
        }
        // The arrays get a fixed size up front, and the loop stops once they are full.
        int capacity = data.length / 96 + 1;
        frameOffsets = new int[capacity];
        frameLengths = new int[capacity];
        frameGains = new int[capacity];
        while (pos + 4 <= data.length && numFrames < capacity) {
            int b1 = data[pos + 1] & 0xff;
            int b2 = data[pos + 2] & 0xff;
            // A frame starts with 11 set sync bits, and bits 1-2 of the second byte equal to 01
            // mark Layer III. Anything else moves on one byte to find the next frame.
            boolean sync = (data[pos] & 0xff) == 0xff && (b1 & 0xe0) == 0xe0 && (b1 & 0x06) == 0x02;
            int bitrateIndex = b2 >> 4;
            int rateIndex = (b2 >> 2) & 3;
            // Free-format bitrate 0, bitrate index 15 and sample-rate index 3 can't give a frame
            // length, so they are skipped too.
            if (!sync || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            boolean mpeg1 = (b1 & 0x18) == 0x18;
            // MPEG-2 halves the MPEG-1 sample rates and MPEG-2.5 quarters them, so 44100 becomes
            // 22050 or 11025.
            int rate = MP3_RATES[rateIndex] >> (mpeg1 ? 0 : ((b1 & 0x18) == 0x10 ? 1 : 2));
            int bitrate = (mpeg1 ? MP3_BITRATES_V1 : MP3_BITRATES_V2)[bitrateIndex] * 1000;
            // The Layer III frame length is 144 × bitrate / rate for MPEG-1 and 72 × bitrate /
            // rate otherwise, plus the padding bit. 128 kbit/s at 44100 Hz gives 417, or 418 with
            // padding.
            int length = (mpeg1 ? 144 : 72) * bitrate / rate + ((b2 >> 1) & 1);
            if (length < 4) {
                pos++;
                continue;
            }
            sampleRate = rate;
            samplesPerFrame = mpeg1 ? 1152 : 576;
            // Channel mode 3, in the top two bits of the fourth byte, means mono.
            channels = ((data[pos + 3] & 0xc0) == 0xc0) ? 1 : 2;
            frameOffsets[numFrames] = pos;
            // The last frame is cut to the bytes left in the file.
            frameLengths[numFrames] = Math.min(length, data.length - pos);
            frameGains[numFrames] = globalGain(pos, mpeg1);
            numFrames++;
            pos += length;
        }
        return numFrames > 0;
    }

    /** The first granule's global_gain field of the Layer III side information. */
    private int globalGain(int frame, boolean mpeg1) {
        // The side information starts after the 4-byte header, plus 2 CRC bytes when the
        // protection bit is 0.
        int bit = (frame + 4 + (((data[frame + 1] & 1) == 0) ? 2 : 0)) * 8;
        // Skips main_data_begin, the private bits and, for MPEG-1, the scfsi bits: 9+5+4=18 for
        // mono and 9+3+8=20 for stereo. MPEG-2 has 8+1=9 or 8+2=10.
        bit += mpeg1 ? (channels == 1 ? 18 : 20) : (channels == 1 ? 9 : 10);
        // Then skips part2_3_length (12 bits) and big_values (9 bits) of the first granule's first
        // channel, which lands on global_gain.
        bit += 12 + 9;
        int value = 0;
        for (int i = 0; i < 8; i++, bit++) {
            int index = bit >> 3;
            // Bits past the end of the data read as 0.
            value = value << 1 | (index < data.length ? (data[index] >> (7 - (bit & 7))) & 1 : 0);
        }
        return value;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public String getMimeType() {
        return wav ? "audio/x-wav" : "audio/mpeg";
    }

    /** Writes numFrames frames from startFrame to the target, committing with the outcome. */
    public boolean writeClip(OutputTarget target, int startFrame, int numFrames) throws IOException {
        // A range past the last frame is cut short, and the WAV length written below follows the
        // cut.
        int end = Math.min(this.numFrames, startFrame + numFrames);
        OutputStream out = target.createOutputStream();
        boolean ok = false;
        try {
            if (wav) {
                int length = 0;
                for (int f = startFrame; f < end; f++) {
                    length += frameLengths[f];
                }
                byte[] header = new byte[44];
                // The RIFF and WAVE ids come from the source, and its size field is overwritten
                // below. The rest is a fixed 44-byte PCM header with a 16-byte fmt chunk.
                System.arraycopy(data, 0, header, 0, 12);
                System.arraycopy("fmt ".getBytes(), 0, header, 12, 4);
                putLe32(header, 16, 16);
                // Audio format 1 (PCM) and the channel count go out in one 32-bit write; block
                // align and bits per sample share one below.
                putLe32(header, 20, 1 | channels << 16);
                putLe32(header, 24, sampleRate);
                putLe32(header, 28, sampleRate * channels * 2);
                putLe32(header, 32, channels * 2 | 16 << 16);
                System.arraycopy("data".getBytes(), 0, header, 36, 4);
                putLe32(header, 40, length);
                putLe32(header, 4, 36 + length);
                out.write(header);
            }
            for (int f = startFrame; f < end; f++) {
                // MP3 frames are copied unchanged, so the clip keeps the source's bitrate.
                out.write(data, frameOffsets[f], frameLengths[f]);
            }
            ok = true;
        } finally {
            // commit runs on success and on failure, with ok false when a write threw; the
            // exception still propagates.
            target.commit(out, ok);
        }
        return ok;
    }

    private static void putLe32(byte[] b, int i, int v) {
        b[i] = (byte) v;
        b[i + 1] = (byte) (v >> 8);
        b[i + 2] = (byte) (v >> 16);
        b[i + 3] = (byte) (v >> 24);
    }
}
