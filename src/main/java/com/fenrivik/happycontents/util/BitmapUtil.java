/*
 * Decodes images from files, assets and raw resources into bitmaps, choosing a sample size either
 * from the byte size (one step per dataLength KB) or from target dimensions, and offers EXIF
 * rotation helpers. Several decoders first check one of five static maps of soft references keyed
 * by path or resource id, so the collector may drop entries under memory pressure. A cached bitmap
 * is returned only when it is still present and not recycled; otherwise it is decoded again and
 * stored again. The recycled check matters because rotateBitmap recycles the bitmap it is given,
 * which may be a cached one. decodeBitmapRGB_565 writes into the same map that decodeBitmap reads,
 * so the two share entries per path.
 */
package com.fenrivik.happycontents.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.SparseArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapUtil {
	/**
	 * Cache for decodeResIdBitmap, keyed by raw resource id.
	 */
	public static SparseArray<SoftReference<Bitmap>> resIdBitmaps = new SparseArray<SoftReference<Bitmap>>();
	/**
	 * Cache for decodeAssetBitmap, keyed by asset path.
	 */
	public static HashMap<String, SoftReference<Bitmap>> imageAssetPathBitmaps = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Read and written by decodeBitmap; decodeBitmapRGB_565 writes here without reading, so after
	 * it runs decodeBitmap can return its RGB_565 bitmap for that path.
	 */
	public static HashMap<String, SoftReference<Bitmap>> imagePathBitmaps = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Cache for decodeFaceBitmap, whose entries are always decoded with sample size 2.
	 */
	public static HashMap<String, SoftReference<Bitmap>> facePathBitmaps = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Holds the two-thirds scaled results of decodeBitmap2Smaller, not the full decode.
	 */
	public static HashMap<String, SoftReference<Bitmap>> imagePathSmallerBitmaps = new HashMap<String, SoftReference<Bitmap>>();

	// size in KB per sample step when choosing inSampleSize
	private final static int dataLength = 128;

	/**
	 * Decodes a file with the caller's sample size and no caching; a missing file gives null.
	 * BitmapFactory treats values of 1 or less as 1 and rounds others down to a power of two, so 3
	 * acts as 2.
	 */
	public static Bitmap decodeBitmap2Scale(String imagePath, int scale)
			throws IOException {
		File file = new File(imagePath);
		if (!file.exists()) {
			return null;
		}
		InputStream fs = new FileInputStream(file);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeStream(fs, null, options);
		fs.close();
		return bitmap;
	}

	/**
	 * Asset counterpart of decodeBitmap2Scale: a null path gives null, while a missing asset makes
	 * open throw an IOException to the caller.
	 */
	public static Bitmap decodeAssetBitmap2Scale(Context context,
			String assetPath, int scale) throws IOException {
		if (assetPath == null) {
			return null;
		}
		Bitmap bitmap = null;
		InputStream fs = context.getAssets().open(assetPath);
		if (fs == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		bitmap = BitmapFactory.decodeStream(fs, null, options);
		fs.close();
		return bitmap;
	}

	/**
	 * Raw-resource counterpart of decodeBitmap2Scale; ids of zero or below give null instead of
	 * being looked up.
	 */
	public static Bitmap decodeResIdBitmap2Scale(Context context, int resId,
			int scale) throws IOException {
		if (resId <= 0) {
			return null;
		}
		Bitmap bitmap = null;
		InputStream fs = context.getResources().openRawResource(resId);
		if (fs == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		bitmap = BitmapFactory.decodeStream(fs, null, options);
		fs.close();
		return bitmap;
	}

	/**
	 * Returns the cached bitmap for resId when still live, otherwise decodes the raw resource and
	 * caches the result, even a null one, which the next call simply decodes again.
	 */
	public static Bitmap decodeResIdBitmap(Context context, int resId)
			throws IOException {
		SoftReference<Bitmap> bitmapSoftReference = resIdBitmaps.get(resId);
		Bitmap bitmap;
		if (bitmapSoftReference != null) {
			bitmap = bitmapSoftReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}

		InputStream fs = context.getResources().openRawResource(resId);
		if (fs == null) {
			return null;
		}
		// The stream's available() count serves as the resource size: 400 KB gives 400/128 = 3,
		// which the decoder applies as 2; anything under 256 KB gives 0 or 1 and a full-size
		// decode.
		int scale = fs.available() / (dataLength * 1024);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		if (scale > 1) {
			bitmap = BitmapFactory.decodeStream(fs, null, options);
		} else {
			bitmap = BitmapFactory.decodeStream(fs);
		}
		fs.close();

		resIdBitmaps.put(resId, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}


	/**
	 * Same cache lookup, size-based sampling and caching as decodeResIdBitmap, keyed by asset
	 * path; a null path returns null before the cache is touched.
	 */
	public static Bitmap decodeAssetBitmap(Context context, String assetPath)
			throws IOException {
		if (assetPath == null) {
			return null;
		}
		Bitmap bitmap;

		SoftReference<Bitmap> bitmapSoftReference = imageAssetPathBitmaps
				.get(assetPath);
		if (bitmapSoftReference != null) {
			bitmap = bitmapSoftReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}

		InputStream fs = context.getAssets().open(assetPath);
		if (fs == null) {
			return null;
		}
		int scale = fs.available() / (dataLength * 1024);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		if (scale > 1) {
			bitmap = BitmapFactory.decodeStream(fs, null, options);
		} else {
			bitmap = BitmapFactory.decodeStream(fs);
		}
		fs.close();
		imageAssetPathBitmaps.put(assetPath, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}

	/**
	 * Paths without a '/' and missing files give null; otherwise sampling follows file.length(),
	 * e.g. a 1 MB file gives 1024/128 = 8, so each side is decoded at one eighth.
	 */
	public static Bitmap decodeBitmap(String imagePath) throws IOException {
		if (imagePath == null || !imagePath.contains("/")) {
			return null;
		}
		Bitmap bitmap;
		SoftReference<Bitmap> bitmapSoftReference = imagePathBitmaps
				.get(imagePath);
		if (bitmapSoftReference != null) {
			bitmap = bitmapSoftReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}

		File file = new File(imagePath);
		if (!file.exists()) {
			return null;
		}
		int scale = (int) (file.length() / (dataLength * 1024));
		InputStream fs = new FileInputStream(file);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		if (scale > 1) {
			bitmap = BitmapFactory.decodeStream(fs, null, options);
		} else {
			bitmap = BitmapFactory.decodeStream(fs);
		}
		fs.close();
		imagePathBitmaps.put(imagePath, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}

	/**
	 * Uses twice the bytes per step of decodeBitmap together with 2-byte RGB_565 pixels, so a 1 MB
	 * file gives 1024/256 = 4; it always decodes afresh and never reads the cache it writes.
	 */
	public static Bitmap decodeBitmapRGB_565(String imagePath)
			throws IOException {
		if (imagePath == null || !imagePath.contains("/")) {
			return null;
		}
		Bitmap bitmap;

		File file = new File(imagePath);
		if (!file.exists()) {
			return null;
		}
		int scale = (int) (file.length() / (dataLength * 2 * 1024));
		InputStream fs = new FileInputStream(file);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = scale;
		if (scale > 1) {
			bitmap = BitmapFactory.decodeStream(fs, null, options);
		} else {
			// This branch still passes options, unlike the small-file branch of the other
			// decoders, so RGB_565 applies at every size; setting 1 replaces a computed 0.
			options.inSampleSize = 1;
			bitmap = BitmapFactory.decodeStream(fs, null, options);
		}
		fs.close();
		imagePathBitmaps.put(imagePath, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}

	/**
	 * Fixed sample size 2 with caching by path; there is no existence check, so a missing file
	 * throws FileNotFoundException from the stream constructor.
	 */
	public static Bitmap decodeFaceBitmap(String imagePath) throws IOException {
		SoftReference<Bitmap> bitmapSoftReference = facePathBitmaps
				.get(imagePath);
		Bitmap bitmap;
		if (bitmapSoftReference != null) {
			bitmap = bitmapSoftReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}

		InputStream fs = new FileInputStream(imagePath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		bitmap = BitmapFactory.decodeStream(fs, null, options);
		fs.close();
		facePathBitmaps.put(imagePath, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}


	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270; normal, mirrored and unrecognised values
	 * give 0, and a read failure is printed and also gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Rotates by angle degrees with filtering, then recycles the input, so the caller must switch
	 * to the returned bitmap; if the input came from a cache, later lookups see it recycled and
	 * decode again.
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		bitmap.recycle();
		return returnBm;
	}

	/**
	 * Alias for readBitmapAutoSize.
	 */
	public static Bitmap getBitmap(final String filePath, final int outWidth,
			final int outHeight) {
		return readBitmapAutoSize(filePath, outWidth, outHeight);
	}

	/**
	 * Two-pass decode: setBitmapOption reads the bounds and picks the sample size, then the file
	 * is opened again for the pixels; any exception is printed and yields null.
	 */
	public static Bitmap readBitmapAutoSize(String filePath, int outWidth,
			int outHeight) {
		Bitmap bitmapTemp = null;
		InputStream fs = null;
		try {
			BitmapFactory.Options options = setBitmapOption(filePath, outWidth,
					outHeight);
			fs = new FileInputStream(filePath);
			bitmapTemp = BitmapFactory.decodeStream(fs, null, options);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmapTemp;
	}

	/**
	 * Returns options for a pixel decode sized to fit width x height, in RGB_565 without
	 * dithering, after a bounds-only pass that fills outWidth and outHeight without allocating
	 * pixels.
	 */
	private static BitmapFactory.Options setBitmapOption(String file,
			int width, int height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(file, opt);
		if (bitmap != null) {
			bitmap.recycle();
		}
		int outWidth = opt.outWidth;
		int outHeight = opt.outHeight;
		opt.inDither = false;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inSampleSize = 1;

		// Zero target sides would divide by zero, and zero source sides mean no usable bounds, so
		// either case leaves the sample size at 1.
		if (outWidth != 0 && outHeight != 0 && width != 0 && height != 0) {
			int sampleSize = 1;
			// Images already within the target on both axes are never upsampled and keep sample
			// size 1.
			if (outWidth > width || outHeight > height) {
				// Per axis: the quotient, plus one when it leaves a remainder, then the larger axis
				// wins. 2000x1500 into 500x400: x gives 4, y gives 3+1=4, so 4.
				sampleSize = (outWidth / width);
				sampleSize += ((outWidth % width) == 0) ? 0 : 1;
				int sampleSizeY = outHeight / height;
				sampleSizeY += ((outHeight % height) == 0) ? 0 : 1;
				sampleSize = sampleSize > sampleSizeY ? sampleSize
						: sampleSizeY;
				opt.inSampleSize = sampleSize;
			}
		}
		// Must be cleared, or the caller's decode with these options would again return no pixels.
		opt.inJustDecodeBounds = false;
		return opt;
	}


	/**
	 * Uses the same size-based sampling as decodeBitmap, then scales each side by 2/3 with
	 * filtering and integer math, so a 900x600 decode becomes 600x400; only the smaller bitmap is
	 * cached, in its own map.
	 */
	public static Bitmap decodeBitmap2Smaller(String imagePath) throws IOException {
		if (imagePath == null || !imagePath.contains("/")) {
			return null;
		}
		Bitmap bitmap;
		SoftReference<Bitmap> bitmapSoftReference = imagePathSmallerBitmaps
				.get(imagePath);
		if (bitmapSoftReference != null) {
			bitmap = bitmapSoftReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}

		File file = new File(imagePath);
		if (!file.exists()) {
			return null;
		}
		int scale = (int) (file.length() / (dataLength * 1024));
		InputStream fs = new FileInputStream(file);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		if (scale > 1) {
			bitmap = BitmapFactory.decodeStream(fs, null, options);
		} else {
			bitmap = BitmapFactory.decodeStream(fs);
		}
		fs.close();
		if (null == bitmap) {
			return null;
		}
		// scale to two thirds of the decoded size
		Bitmap smallerMap = Bitmap.createScaledBitmap(bitmap,
				bitmap.getWidth() * 2 / 3, bitmap.getHeight() * 2 / 3, true);
		imagePathSmallerBitmaps.put(imagePath,
				new SoftReference<Bitmap>(smallerMap));
		// The full-size intermediate is recycled because nothing else refers to it.
		bitmap.recycle();
		return smallerMap;
	}


}
