/*
 * Sends one form-encoded POST for each call to execute, on a shared thread pool, and turns the
 * JSON answer into an instance of the response class given to the constructor. execute calls
 * onInit first, and then the worker runs request. request gets the raw text from post, checks the
 * code field, creates the response by reflection and hands it the data object. On success
 * onSucceeded runs and then onCompleted; on any reported failure only onError runs.
 */
package com.talviza.gift91.data.net;

import android.content.Context;

import com.talviza.gift91.Config;
import com.talviza.gift91.data.net.response.ResponseCommonBean;
import com.talviza.gift91.util.SPHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One request to the backend: POSTs the parameters as p0..pN with the stored token to
 * SERVER_URL + method, and fills a response object from the answer's data. onInit runs on the
 * caller's thread; onCompleted and onError run on a worker thread.
 */
public class DataTask {

	public interface DataHandlerCallback {
		void onInit();

		void onCompleted(ResponseCommonBean response);

		void onError(String msg);
	}

	/**
	 * Every task shares this pool, so requests run at the same time with no order between them; a
	 * cached pool reuses idle threads and starts new ones when none is free.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	protected final Context mContext;
	private final DataHandlerCallback mCallback;
	private final String mMethod;
	private final List<String> mParams;
	private final Class<? extends ResponseCommonBean> mResponseClass;

	public DataTask(Context context, DataHandlerCallback callback, String method, List<String> params,
			Class<? extends ResponseCommonBean> responseClass) {
		mContext = context;
		mCallback = callback;
		mMethod = method;
		mParams = params;
		mResponseClass = responseClass;
	}

	public void execute() {
		// onInit finishes before the request is queued, so it always comes before onCompleted or
		// onError.
		if (mCallback != null) {
			mCallback.onInit();
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				request();
			}
		});
	}

	/** Runs on the worker thread before onCompleted, for what a request stores by itself. */
	protected void onSucceeded(ResponseCommonBean response) {
	}

	private void request() {
		ResponseCommonBean response;
		try {
			JSONObject json = new JSONObject(post());
			// A missing code reads as -1, so only an explicit 0 counts as success. The server's
			// msg is passed on, with a fixed fallback when it is absent.
			if (json.optInt("code", -1) != 0) {
				error(json.optString("msg", "请求失败"));
				return;
			}
			// A new instance is made for each successful answer, so the response class needs an
			// accessible no-argument constructor.
			response = mResponseClass.newInstance();
			JSONObject data = json.optJSONObject("data");
			// A missing or non-object data becomes an empty object. A subclass that requires a
			// field then throws JSONException and reports a format error, while the base class
			// accepts it.
			response.parse(data == null ? new JSONObject() : data);
		} catch (IOException e) {
			error("网络连接失败");
			return;
		} catch (JSONException e) {
			error("数据格式错误");
			return;
		} catch (ReflectiveOperationException e) {
			// A reflection failure does not go through onError; it is rethrown unchecked on the
			// worker thread.
			throw new IllegalStateException(e);
		}
		// onSucceeded runs before onCompleted, so a subclass has stored its results by the time
		// the callback sees the response.
		onSucceeded(response);
		if (mCallback != null) {
			mCallback.onCompleted(response);
		}
	}

	private void error(String msg) {
		if (mCallback != null) {
			mCallback.onError(msg);
		}
	}

	private String post() throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < mParams.size(); i++) {
			// Parameters are numbered by list position: ["a b", "x"] gives p0=a+b&p1=x&, and token
			// always comes last.
			body.append('p').append(i).append('=').append(URLEncoder.encode(mParams.get(i), "UTF-8")).append('&');
		}
		// The token is read from SPHelper on every request, so a newly stored token applies to the
		// next task.
		body.append("token=").append(URLEncoder.encode(SPHelper.getToken(), "UTF-8"));

		HttpURLConnection conn = (HttpURLConnection) new URL(Config.SERVER_URL + mMethod).openConnection();
		try {
			// Connecting waits at most 10 s and each read at most 20 s; either timeout surfaces as
			// IOException.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// disconnect runs on success and on failure alike.
			conn.disconnect();
		}
	}
}
