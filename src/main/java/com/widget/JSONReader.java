/*
 * Fetches a URL with an HTTP GET on a background thread and gives the "results" array of the JSON
 * reply to a listener on the UI thread. The constructor starts the request at once, so building
 * the object is the whole call. The optional progress dialog is shown before the request and
 * dismissed after the listener returns, and the reply text passes from the background step to the
 * UI step through the json field.
 */
package com.widget;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON Reader class is here used
 * to get the response from the server 
 * according to your URL
 */

public class JSONReader {

	private InputStream inputStream = null;
	/**
	 * Stays empty when the request fails, which makes the JSON parse fail and the listener receive
	 * null.
	 */
	private String json = "";
	private JSONArray jsonArray;
	private GetServerResponse listener;
	private JSONObject jsonObject;
	private boolean progressStatus = true;
	private Context mContext;
	private String  arrayName;

	public interface GetServerResponse {
		public void getResponse(JSONArray jsonArray);
	}

	public JSONReader(Context context, GetServerResponse listener,
			String reqUrl,String arrayname, boolean status) {
		try {
			this.arrayName = arrayname ;
			mContext = context;
			this.listener = listener;
			progressStatus = status;
			// The task is started from the constructor, so every field it reads is assigned above
			// first.
			new JSONReaderTask().execute(reqUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class JSONReaderTask extends AsyncTask<String, Void, Void> {

		private DoProgressDialog miLoadingProgress;

		@Override
		protected void onPreExecute() {

			if (progressStatus) {
				miLoadingProgress = new DoProgressDialog(mContext);
				miLoadingProgress.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();

				URI furl = new URI(params[0]);

				HttpGet httpGet = new HttpGet();
				httpGet.setURI(furl);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();

				inputStream = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));

				StringBuilder sb = new StringBuilder();

				String line = null;

				// Lines are joined with "\n" because readLine drops the line breaks.
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				inputStream.close();
				json = sb.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// A parse failure or a missing "results" key is caught below. In that case the
				// listener gets null and the dialog is dismissed.
				jsonObject = new JSONObject(json);
				if(jsonObject != null ){
					jsonArray = jsonObject.getJSONArray("results");
				}
				// On success, the listener runs before the dialog is dismissed.
				listener.getResponse(jsonArray);
				if (progressStatus) {
					miLoadingProgress.dismiss();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				listener.getResponse(null);
				if (progressStatus) {
					miLoadingProgress.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
