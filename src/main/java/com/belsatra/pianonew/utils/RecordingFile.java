/*
 * Names a recording's files and makes their folders under external storage. The WAV name is fixed
 * when the object is made, so each recording needs a new RecordingFile. setWavFolder must come
 * before getWavPath, and createRawPath before getRawPath, which returns null until then.
 */
package com.belsatra.pianonew.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The files of one recording on external storage: the raw temp file the samples are written to,
 * and the WAV file they become.
 */
public class RecordingFile {
	/**
	 * Each recording's WAV gets a name of its own, from the time it was started.
	 */
	private final String wavName = new SimpleDateFormat("'record_'yyyyMMdd_HHmmss'.wav'",
			Locale.US).format(new Date());
	private String wavFolder = null;
	private String rawPath = null;

	/**
	 * Makes a folder on external storage when it is missing.
	 * 
	 * @param names the folder's path below external storage, one name per level
	 * @return the folder
	 */
	private static File makeFolder(String... names) {
		File folder = Environment.getExternalStorageDirectory();
		for (String name : names) {
			folder = new File(folder, name);
		}
		// The result of mkdirs is not checked: it is false both when the folder already exists and
		// when it can't be made, and the folder is returned either way.
		folder.mkdirs();
		return folder;
	}

	/**
	 * @return the path of appFolder/folder on external storage, made when missing
	 */
	public String getFolderPath(String appFolder, String folder) {
		return makeFolder(appFolder, folder).getAbsolutePath();
	}

	public void setWavFolder(String wavFolder) {
		this.wavFolder = wavFolder;
	}

	public String getWavPath() {
		return new File(wavFolder, wavName).getAbsolutePath();
	}

	/**
	 * Makes and keeps the path of the raw temp file in appFolder on external storage.
	 * 
	 * @return the path
	 */
	public String createRawPath(String appFolder, String fileName) {
		// The raw file sits directly in appFolder, not in a subfolder.
		rawPath = new File(makeFolder(appFolder), fileName).getAbsolutePath();
		return rawPath;
	}

	public String getRawPath() {
		return rawPath;
	}

	public boolean deleteFile(String path) {
		return new File(path).delete();
	}

	public boolean fileExists(String path) {
		return new File(path).exists();
	}
}
