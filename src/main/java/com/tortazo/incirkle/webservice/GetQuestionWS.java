/*
 * Fetches questions for a login id and course id on a background thread, turns each entry of the
 * reply's "login_result" array into a QuestionModel with Gson, and delivers the list to the
 * caller's Handler in a Bundle under "QuestionList". Progress is shown for the duration; when
 * offline the Handler receives nothing.
 */
package com.tortazo.incirkle.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.tortazo.incirkle.model.QuestionModel;
import com.tortazo.incirkle.network.NetworkConnection;
import com.tortazo.incirkle.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetQuestionWS extends AsyncTask<String, Void, String> {

	private Context context;
	private Handler handler;
	private String URL = "http://service.example/webservice.php?act=get";
	private String result;
	private String loginId;
	private String courseId;
	/**
	 * An ArrayList of Serializable models, so putSerializable can place it in the Bundle.
	 */
	ArrayList<QuestionModel> questionlist = new ArrayList<QuestionModel>();

	public GetQuestionWS(Context context, Handler handler, String loginId,
			String courseId) {
		super();
		this.context = context;
		this.handler = handler;
		this.loginId = loginId;
		this.courseId = courseId;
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
				// A missing "login_result" array throws and is caught, so an empty list is still
				// sent.
				JSONArray jsArray = jsObject.getJSONArray("login_result");

				for (int i = 0; i < jsArray.length(); i++) {
					JSONObject jsObj = jsArray.getJSONObject(i);
					Gson gson = new Gson();
					// Gson fills fields by matching JSON keys to field names, so keys such as
					// clicker_question and answer must match QuestionModel's fields; nested answer
					// objects become AnswerModel entries.
					QuestionModel qsObj = gson.fromJson(jsObj.toString(),
							QuestionModel.class);
					questionlist.add(qsObj);
				}
			} catch (JSONException e) {
				// If an element fails partway, the list keeps only the entries parsed before it.
				e.printStackTrace();
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("QuestionList", questionlist);
			Message messageToSend = handler.obtainMessage();
			messageToSend.setData(bundle);
			handler.sendMessage(messageToSend);

		}
		Util.hideProgress();
	}
}
