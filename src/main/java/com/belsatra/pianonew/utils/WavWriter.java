/*
 * Writes a 44-byte RIFF/WAVE header worked out from the raw file's length, then copies that file's
 * bytes after it unchanged. toByteArray gives the little-endian byte form those raw files are
 * expected to hold.
 */
package com.belsatra.pianonew.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Turns raw 16-bit PCM samples into a mono WAV file.
 */
public class WavWriter {
	private static final int HEADER_SIZE = 44;

	/**
	 * @return the first count samples as little-endian 16-bit bytes
	 */
	public static byte[] toByteArray(short[] samples, int count) {
		// The byte order is set before asShortBuffer because the short view takes the buffer's
		// order when it is made. For example, {0x1234, -2, 7} becomes 34 12 FE FF 07 00.
		ByteBuffer bytes = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN);
		bytes.asShortBuffer().put(samples, 0, count);
		return bytes.array();
	}

	/**
	 * Writes a PCM WAV file: a RIFF/WAVE header for one channel, then the raw file's data.
	 * 
	 * @param rawPath the raw samples, little-endian
	 * @param wavPath the WAV file to write
	 * @param sampleRate samples per second
	 * @param bitDepth bits per sample
	 * @param bufferSize bytes copied at a time
	 */
	public static void writeWavFile(String rawPath, String wavPath, int sampleRate, int bitDepth,
			int bufferSize) {
		// The RIFF size is this value plus 36: for 6 data bytes it is 42, and the whole file is 50
		// bytes.
		int dataSize = (int) new File(rawPath).length();
		// With one channel a frame is one sample, so 16 bits gives 2 bytes, and 8000 Hz gives a
		// byte rate of 16000.
		int blockAlign = bitDepth / 8;
		ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(HEADER_SIZE - 8 + dataSize)
				.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
				.putInt(16) // size of the fmt chunk
				.putShort((short) 1) // PCM
				.putShort((short) 1) // one channel
				.putInt(sampleRate).putInt(sampleRate * blockAlign)
				.putShort((short) blockAlign).putShort((short) bitDepth)
				.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
		try (FileInputStream in = new FileInputStream(rawPath);
				FileOutputStream out = new FileOutputStream(wavPath)) {
			out.write(header.array());
			byte[] buffer = new byte[bufferSize];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
