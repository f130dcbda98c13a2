/*
 * File helpers for the image cache and uploads: name and cache-path lookup, existence checks, and
 * recursive clearing of a folder's contents. getCompressFile first reads only the image bounds,
 * decodes with a power-of-two sample size, scales the result to the 1280 px limit and writes it as
 * JPEG at quality 80.
 */
package cn.pelnoro.car.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	/** Longest side of an image after getCompressFile. */
	private static final int MAX_SIDE = 1280;
	private static final int JPEG_QUALITY = 80;

	/** The file name of a URL or path: the text after the last '/'. */
	public static String getImageName(String url) {
		if (url == null) {
			return "";
		}
		// With no '/' lastIndexOf gives -1, so the whole text is returned.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** Where an image of that name is cached (Config.getImageCachePath). */
	public static String getImagePath(Context context, String imageName) {
		return Config.getImageCachePath(context) + imageName;
	}

	public static boolean isExist(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Deletes everything inside the folder (the folder itself stays). A missing folder is
	 * ignored.
	 */
	public static void deleteFiles(String dirPath) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subfolders are emptied first because File.delete fails on a non-empty directory.
				deleteFiles(file.getPath());
			}
			file.delete();
		}
	}

	/**
	 * Writes a JPEG copy of the image at srcPath to destPath, scaled down so its longer side is at
	 * most 1280 px, and returns the new file.
	 */
	public static File getCompressFile(String srcPath, String destPath) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int side = Math.max(options.outWidth, options.outHeight);
		if (side <= 0) {
			throw new IOException("not an image: " + srcPath);
		}
		int sample = 1;
		// Picks the largest power of two that keeps the decoded longer side at least 1280. A 4000
		// px side gives sample 2, decoding to about 2000 px, because 4000/4 = 1000 would
		// undershoot.
		while (side / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			throw new IOException("cannot decode " + srcPath);
		}
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer > MAX_SIDE) {
			// Exact scaling finishes the job, e.g. 2000 px times 0.64 gives 1280.
			float scale = (float) MAX_SIDE / longer;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
					Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
			// createScaledBitmap can return the source itself, which must not be recycled while
			// still in use.
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		File dest = new File(destPath);
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(dest);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			out.flush();
		} finally {
			out.close();
			bitmap.recycle();
		}
		return dest;
	}
}
