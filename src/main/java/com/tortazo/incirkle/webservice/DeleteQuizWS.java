/*
 * Sends a login id and course id to its endpoint through WebServiceBase.callGetQuestionWebservice
 * on a background thread and reports the reply's "success" string to the caller's Handler via
 * Message.obj. Unlike DeleteQuestionWS, a malformed reply also shows a short Toast with the parse
 * error.
 */
package com.tortazo.incirkle.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.tortazo.incirkle.network.NetworkConnection;
import com.tortazo.incirkle.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteQuizWS extends AsyncTask<String, Void, String> {

	private String URL = "http://service.example/webservice.php?act=delete";
	private Context context;
	private Handler handler;
	String result, courseId, loginId;

	private String message;

	public DeleteQuizWS(Context context, Handler handler, String loginId,
			String courseId) {
		super();
		this.context = context;
		this.loginId = loginId;
		this.courseId = courseId;

		this.handler = handler;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Util.showProgress(context);
	}

	@Override
	protected String doInBackground(String... params) {
		if (!NetworkConnection.isNetworkAvailable(context)) {
			// Toasts must be shown from the main thread
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Network Error....!", Toast.LENGTH_LONG)
							.show();
				}
			});
		} else {
			// Skipped when offline, leaving result null so onPostExecute sends nothing to the
			// Handler.
			result = WebServiceBase.callGetQuestionWebservice(URL, loginId,
					courseId);
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			try {
				JSONObject jsObject = new JSONObject(result);
				message = jsObject.getString("success");
			} catch (JSONException e) {
				e.printStackTrace();
				// onPostExecute runs on the UI thread, so this Toast can be shown directly, unlike
				// the one in doInBackground; message then stays null and is still sent.
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			Message messageToSend = handler.obtainMessage();
			messageToSend.obj = message;
			handler.sendMessage(messageToSend);
		}
		// Called after the null check so progress is hidden for both the offline and the reply
		// cases.
		Util.hideProgress();
	}
}
