/*
 * Fingerprints a file by mapping its first and last 64 KB read-only, adding their little-endian
 * 64-bit words to the file length, and returning the result as 16 hex digits. Any failure is
 * logged and gives null.
 */
package com.prisario.mediaplayer.subtitle.download;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.LongBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import util.AppConfig;
import util.FileIoUtils;

public abstract class SubtitleHasher {
	// 文件长度 + 首尾各 64KB 按小端 long 求和
	static String computeHash(File file) {
		long length = file.length();
		// Under 64 KB both windows start at 0, so the whole file is summed twice.
		long min = Math.min(65536, length);
		FileChannel fileChannel = null;
		try {
			fileChannel = new FileInputStream(file).getChannel();
			MappedByteBuffer map = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0L, min);
			MappedByteBuffer map2 = fileChannel.map(FileChannel.MapMode.READ_ONLY, Math.max(length - 65536, 0L), min);
			return String.format("%016x", new Object[]{Long.valueOf((length + sumLongs(map)) + sumLongs(map2))});
		} catch (Exception e) {
			AppConfig.log("SubtitlesHasher", e);
			return null;
		} finally {
			FileIoUtils.closeQuietly(fileChannel);
		}
	}

	private static long sumLongs(ByteBuffer byteBuffer) {
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// Trailing bytes that do not fill a whole 8-byte word are skipped, and long addition wraps
		// on overflow.
		LongBuffer asLongBuffer = byteBuffer.asLongBuffer();
		long j = 0;
		while (asLongBuffer.hasRemaining()) {
			j += asLongBuffer.get();
		}
		return j;
	}
}
