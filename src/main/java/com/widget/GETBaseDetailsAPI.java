/*
 * Runs a background POST that asks the server for the dealer's base information, then on the UI
 * thread hands the raw reply to InsertBasicDetails for storage before passing it to an optional
 * GetServerResponse listener. A progress dialog is shown in onPreExecute and dismissed in
 * onPostExecute, but only when the task was built with status true and a non-null context. The
 * context must be an Activity, because doInBackground casts it to reach the application object.
 * Any failure there leaves the result null, and a null result skips both storing and the callback.
 */
package com.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.galtavia.DealershipApplication;
import com.galtavia.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Fetches the dealer's base details from the server and hands the
 * response to InsertBasicDetails, which stores it in the database.
 */
public class GETBaseDetailsAPI extends AsyncTask<String, Integer, String> {

	private GetServerResponse miResponse;
	private Context context;
	private DoProgressDialog miProgressDialog;
	private boolean status = false;

	private static final String TAG = "Get Base Deatail API";

	/**
	 * Called on the UI thread with the raw response text, only after InsertBasicDetails has
	 * finished with it and only when the request returned a body.
	 */
	public interface GetServerResponse {
		public void getServerResponse(String response);
	}

	/**
	 * Leaves context null, so doInBackground fails on its first use of it and the task ends with a
	 * null result.
	 */
	public GETBaseDetailsAPI() {

	}

	public GETBaseDetailsAPI(GetServerResponse miResponse, Context context,
			boolean status) {
		this.miResponse = miResponse;
		this.context = context;
		this.status = status;

	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		if (status == true) {
			if (context != null) {
				miProgressDialog = new DoProgressDialog(context);
				miProgressDialog.show();
			}
		}
	}

	@Override
	protected String doInBackground(String... request) {

		String result = null;
		try {

			JSONObject jsonObject = new JSONObject();

			// The request body asks for the GetInfo web service with version 0.
			jsonObject.put("webservice", "GetInfo");
			jsonObject.put("VersionNo", 0);

			Activity activity = (Activity) context;
			String jsonString = jsonObject.toString();
			DealershipApplication mYApp = (DealershipApplication) activity
					.getApplication();
			String url = "API URL:::" + context.getString(R.string.service_url) + "json="
					+ jsonString + "&db_name="
					+ DealershipApplication.getAPIDatabaseName();

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(context.getString(R.string.service_url));

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("json", jsonObject.toString()));

			DealershipApplication mYApp1 = (DealershipApplication) ((Activity) context)
					.getApplication();
			String DBName = DealershipApplication.getAPIDatabaseName();
			nameValuePairs.add(new BasicNameValuePair("db_name", DBName));

			// The form entity carries two fields, json and db_name, URL-encoded as an ordinary
			// form post.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			result = EntityUtils.toString(entity);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);

		try {

			// The dialog is dismissed before parsing, so it closes even if storing the response
			// throws.
			if (miProgressDialog != null) {
				miProgressDialog.dismiss();
			}

			if (result != null) {
				new InsertBasicDetails().parseServerReponse(result);
				if (miResponse != null) {
					miResponse.getServerResponse(result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
