// Stand-in for xUtils 2's HttpUtils, written for this project: plain HttpURLConnection requests and
// downloads on a small worker pool, with every callback posted to the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
	static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Unlike xUtils 2, whose send is generic over the result type and returns an HttpHandler that
	 * can cancel the request, this stub accepts only String callbacks and returns nothing, so a
	 * started request cannot be cancelled.
	 */
	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		String query = params == null ? "" : params.getQueryString();
		String body = params == null ? "" : params.getBodyString();
		final boolean post = method == HttpRequest.HttpMethod.POST;
		if (!post) {
			query = join(query, body);
		}
		final String fullUrl = query.isEmpty() ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		final String form = body;
		startOnMain(callBack);
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection c = null;
				try {
					c = open(fullUrl);
					if (post) {
						byte[] bytes = form.getBytes("UTF-8");
						c.setRequestMethod("POST");
						c.setDoOutput(true);
						c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						c.setFixedLengthStreamingMode(bytes.length);
						OutputStream out = c.getOutputStream();
						out.write(bytes);
						out.close();
					}
					int code = c.getResponseCode();
					if (code >= 200 && code < 300) {
						success(callBack, new ResponseInfo<String>(readText(c.getInputStream())));
					} else {
						failure(callBack, new HttpException(code, c.getResponseMessage()), readText(c.getErrorStream()));
					}
				} catch (IOException e) {
					failure(callBack, new HttpException(0, e.getMessage(), e), e.getMessage());
				} finally {
					if (c != null) {
						c.disconnect();
					}
				}
			}
		});
	}

	/**
	 * Unlike xUtils 2, whose download returns an HttpHandler for stopping or cancelling the
	 * transfer, this stub returns nothing, so once a download starts it always runs until it
	 * finishes or fails.
	 */
	public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callBack) {
		startOnMain(callBack);
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection c = null;
				try {
					File file = new File(target).getAbsoluteFile();
					file.getParentFile().mkdirs();
					long have = autoResume && file.isFile() ? file.length() : 0;
					c = open(url);
					if (have > 0) {
						c.setRequestProperty("Range", "bytes=" + have + "-");
					}
					int code = c.getResponseCode();
					if (code < 200 || code >= 300) {
						failure(callBack, new HttpException(code, c.getResponseMessage()), readText(c.getErrorStream()));
						return;
					}
					boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
					long current = append ? have : 0;
					long length = c.getContentLength();
					long total = length < 0 ? -1 : current + length;
					InputStream in = c.getInputStream();
					OutputStream out = new FileOutputStream(file, append);
					try {
						byte[] buf = new byte[8192];
						long last = 0;
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							long now = SystemClock.uptimeMillis();
							if (now - last >= 200) {
								last = now;
								loading(callBack, total < 0 ? current : total, current);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					loading(callBack, total < 0 ? current : total, current);
					String name = autoRename ? fileName(c.getHeaderField("Content-Disposition")) : null;
					if (name != null) {
						File renamed = new File(file.getParentFile(), name);
						if (file.renameTo(renamed)) {
							file = renamed;
						}
					}
					success(callBack, new ResponseInfo<File>(file));
				} catch (IOException e) {
					failure(callBack, new HttpException(0, e.getMessage(), e), e.getMessage());
				} finally {
					if (c != null) {
						c.disconnect();
					}
				}
			}
		});
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(15000);
		c.setReadTimeout(15000);
		return c;
	}

	static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static String join(String a, String b) {
		return a.isEmpty() ? b : b.isEmpty() ? a : a + "&" + b;
	}

	private static String fileName(String disposition) {
		if (disposition == null) {
			return null;
		}
		int i = disposition.toLowerCase().indexOf("filename=");
		if (i < 0) {
			return null;
		}
		String name = disposition.substring(i + 9).split(";")[0].trim().replace("\"", "");
		name = new File(name.replace('\\', '/')).getName();
		return name.isEmpty() || name.equals("..") ? null : name;
	}

	private static String readText(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return bytes.toString("UTF-8");
	}

	private static void startOnMain(final RequestCallBack<?> callBack) {
		onMain(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	private static void loading(final RequestCallBack<?> callBack, final long total, final long current) {
		if (total <= 0) {
			return;
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private static <T> void success(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
		onMain(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private static void failure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
		onMain(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
