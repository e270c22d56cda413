/*
 * Runs one POST per instance as an AsyncTask: onPreExecute shows a spinner, doInBackground builds
 * the form body and posts it off the main thread, and onPostExecute dismisses the spinner and
 * calls the listener on the main thread. The first constructor takes its address from the
 * service_url resource and expects the JSON as the single execute argument; the second posts its
 * own parameters and does not read execute's arguments. Any exception during the post becomes a
 * null result.
 */
package com.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.galtavia.DealershipApplication;
import com.galtavia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Posts a request and hands the reply body to the listener, or null when the call failed.
 * With a JSON string, the request goes to the dealer web service as the form fields "json" and
 * "db_name"; with form parameters and an address, those parameters are posted to that address.
 */
public class CallAPI extends AsyncTask<String, Integer, String> {

	public interface CallAPIFinishedListener {
		public void onTaskFinished(String result);
	}

	private Context context;
	private CallAPIFinishedListener listener;
	private List<BasicNameValuePair> params;
	private String url;
	private DoProgressDialog miProgressDialog;

	public CallAPI(Context context, CallAPIFinishedListener listener) {
		this.context = context;
		this.listener = listener;
		this.url = context.getString(R.string.service_url);
	}

	public CallAPI(Context context, CallAPIFinishedListener listener,
			List<BasicNameValuePair> params, String url) {
		this.context = context;
		this.listener = listener;
		this.params = params;
		this.url = url;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A Dialog needs an Activity window, so other contexts run without a spinner.
		if (context instanceof Activity) {
			miProgressDialog = new DoProgressDialog(context);
			miProgressDialog.show();
		}
	}

	@Override
	protected String doInBackground(String... request) {
		try {
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			// Given parameters take precedence; the JSON argument is then not read at all.
			if (params != null) {
				form.addAll(params);
			} else {
				form.add(new BasicNameValuePair("json", request[0]));
				form.add(new BasicNameValuePair("db_name", DealershipApplication
						.getAPIDatabaseName()));
			}
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			HttpClient client = new DefaultHttpClient();
			// The whole body is read as UTF-8 text whatever the HTTP status.
			return EntityUtils.toString(client.execute(post).getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// null is the failure value the listeners test for.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// isShowing guards against dismissing a dialog that is already gone.
		if (miProgressDialog != null && miProgressDialog.isShowing()) {
			miProgressDialog.dismiss();
		}
		// Without a listener the reply is dropped.
		if (listener != null) {
			listener.onTaskFinished(result);
		}
	}
}
