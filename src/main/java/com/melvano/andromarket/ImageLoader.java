package com.melvano.andromarket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

// Shows photos from the web, each downloaded once into a folder of the app's cache
class ImageLoader {
	private final File cacheDir;

	ImageLoader(Context context) {
		this(context, "imageloader");
	}

	ImageLoader(Context context, String folder) {
		cacheDir = new File(context.getCacheDir(), folder);
	}

	void DisplayImage(final String url, final ImageView imageView) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... none) {
				return getBitmap(url);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) imageView.setImageBitmap(bitmap);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// the photo from the cache file, downloaded first when it is not there; null when it cannot be had
	Bitmap getBitmap(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			File part = new File(cacheDir, file.getName() + ".part");
			cacheDir.mkdirs();
			try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
			} catch (Exception e) {
				part.delete();
				return null;
			}
			part.renameTo(file);
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	void clearCache() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) file.delete();
		}
	}
}
