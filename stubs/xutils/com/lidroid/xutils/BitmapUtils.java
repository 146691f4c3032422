// Stand-in for xUtils 2's BitmapUtils, written for this project: fetches an image on a worker
// thread, decodes it and sets it on the view on the main thread; a failure leaves the view as it is.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class BitmapUtils {
	public BitmapUtils(Context context) {
	}

	public void display(final ImageView view, final String url) {
		HttpUtils.POOL.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection c = null;
				try {
					c = HttpUtils.open(url);
					InputStream in = c.getInputStream();
					final Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					if (bitmap != null) {
						HttpUtils.onMain(new Runnable() {
							@Override
							public void run() {
								view.setImageBitmap(bitmap);
							}
						});
					}
				} catch (IOException e) {
					// leave the view unchanged
				} finally {
					if (c != null) {
						c.disconnect();
					}
				}
			}
		});
	}
}
