/*
 * Sends form or multipart POSTs through one shared OkHttp client and delivers the answer to a
 * ResultCallback, decoded by Gson into the callback's type argument. Both post methods build a
 * body and pass it to enqueue, which rewrites the URL through serverUrl, adds the stored
 * ci_session cookie and calls onBefore. When the call finishes it saves any new session cookie and
 * turns HTTP errors, parse failures and empty bodies into onError. It then posts onResponse or
 * onError, each followed by onAfter, to the main looper. The session value lives in preferences
 * and is shared by every request.
 */
package cn.zalteno.floathotel.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import cn.zalteno.floathotel.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * POSTs to the server over OkHttp 2 and hands the answer, parsed by Gson, to a ResultCallback on
 * the main thread. Keeps the server's ci_session cookie in the preference "ci_session".
 * The system property "floathotel.server" (e.g. http://127.0.0.1:8080), when set, replaces the
 * scheme, host and port of every URL.
 */
public class HttpManager {

	private static final String SESSION = "ci_session";

	/**
	 * One client shared by every request, so connections and the thread pool are reused.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	/**
	 * Bound to the main looper, so every result callback runs on the UI thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private static final Gson gson = new Gson();

	private static final UploadDelegate uploadDelegate = new UploadDelegate();

	/**
	 * Form POST; params with a null value are left out.
	 */
	public static <T> void postAsync(String url, Map<String, String> params, ResultCallback<T> callback) {
		// A null value is skipped rather than sent as an empty field.
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() != null) {
				builder.add(e.getKey(), e.getValue());
			}
		}
		enqueue(url, builder.build(), callback);
	}

	public static UploadDelegate getUploadDelegate() {
		return uploadDelegate;
	}

	/**
	 * Keeps null values; the upload path drops them when building the parts.
	 */
	public static Param[] map2Params(Map<String, String> params) {
		Param[] result = new Param[params.size()];
		int i = 0;
		for (Map.Entry<String, String> e : params.entrySet()) {
			result[i++] = new Param(e.getKey(), e.getValue());
		}
		return result;
	}

	private static <T> void enqueue(String url, RequestBody body, final ResultCallback<T> callback) {
		Request.Builder builder = new Request.Builder().url(serverUrl(url)).post(body);
		// Read on every request, so a cookie saved by an earlier answer is sent with the next one.
		String session = new PreferenceManager(App.getContext()).getString(SESSION);
		if (!StringUtil.isNullOrEmpty(session)) {
			builder.header("Cookie", SESSION + "=" + session);
		}
		final Request request = builder.build();
		// Runs on the calling thread before the network call is queued.
		callback.onBefore(request);
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				deliverError(callback, request, e);
			}

			@Override
			public void onResponse(Response response) {
				final Object result;
				try {
					saveSession(response);
					// The body is read before the status check, so an error answer's body is
					// consumed too.
					String text = response.body().string();
					// Any non-2xx status becomes an error carrying the code, for example HTTP 500.
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					// For ResultCallback<String> the raw text is passed through; any other type is
					// parsed from JSON.
					result = callback.type == String.class ? text : gson.fromJson(text, callback.type);
					// Gson returns null for an empty body, which is reported as an error instead
					// of a null onResponse.
					if (result == null) {
						throw new JsonParseException("empty answer");
					}
				} catch (Exception e) {
					deliverError(callback, request, e);
					// Stops here so a failed answer never reaches onResponse.
					return;
				}
				handler.post(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						callback.onResponse((T) result);
						callback.onAfter();
					}
				});
			}
		});
	}

	private static void deliverError(final ResultCallback<?> callback, final Request request, final Exception e) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
				callback.onAfter();
			}
		});
	}

	/**
	 * With the property set, only scheme, host and port change: a request to path /user/login
	 * keeps its path and query but goes to the property's host and port. An unparsable url makes
	 * HttpUrl.parse return null and throws NullPointerException.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("floathotel.server");
		if (StringUtil.isNullOrEmpty(server)) {
			return url;
		}
		HttpUrl s = HttpUrl.parse(server);
		return HttpUrl.parse(url).newBuilder().scheme(s.scheme()).host(s.host()).port(s.port()).build().toString();
	}

	private static void saveSession(Response response) {
		for (String cookie : response.headers("Set-Cookie")) {
			if (cookie.startsWith(SESSION + "=")) {
				int end = cookie.indexOf(';');
				// Takes the value up to the first semicolon or the end: "ci_session=abc; path=/"
				// stores "abc".
				String value = cookie.substring(SESSION.length() + 1, end < 0 ? cookie.length() : end);
				new PreferenceManager(App.getContext()).savePreference(SESSION, value);
			}
		}
	}

	/**
	 * Multipart upload: one file part plus the params, same callback contract as postAsync.
	 */
	public static class UploadDelegate {

		/**
		 * Nothing in the body reads tag.
		 */
		public <T> void postAsync(String url, String fileKey, File file, Param[] params, ResultCallback<T> callback, Object tag) {
			MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
			for (Param p : params) {
				if (p.value != null) {
					builder.addFormDataPart(p.key, p.value);
				}
			}
			// The file part goes after the form fields and is sent as application/octet-stream
			// under its own file name.
			builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
			enqueue(url, builder.build(), callback);
		}
	}

	public static class Param {

		String key;

		String value;

		Param(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	/**
	 * T is taken from the subclass's type argument. Order: onBefore (calling thread), then
	 * onResponse or onError, then onAfter, the last two on the main thread.
	 */
	public static abstract class ResultCallback<T> {

		final Type type;

		public ResultCallback() {
			// For new ResultCallback<UserInfoResponse>() {...} this is UserInfoResponse. A
			// subclass without a type argument, or one deriving from another concrete subclass,
			// makes this cast throw ClassCastException.
			type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		}

		/**
		 * Optional hook, empty by default.
		 */
		public void onBefore(Request request) {
		}

		/**
		 * Optional hook run after either outcome, empty by default.
		 */
		public void onAfter() {
		}

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}
}
