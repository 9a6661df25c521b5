/*
 * Posts the chat fragment's pending text on a background thread and reports the outcome back on
 * the UI thread. onPreExecute locks the send button, doInBackground hands off to
 * sendMessageInBackground, and onPostExecute hands off to handleSendResult. The two halves share
 * no return value; they communicate only through fields on the ChatFragment: pendingMessage,
 * errorMessage, asyncTask, messageInput and submitButton.
 */
package norlelix.in;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Sends pendingMessage as form field "mms" to the given URL. The send button stays disabled and
 * grayed until the result is handled.
 */
class SendMessageTask extends AsyncTask<Void, Void, Void>{
	final ChatFragment chatFragment;
	private final String url;
	SendMessageTask(ChatFragment chatFragment, String url) {
		this.chatFragment = chatFragment;
		this.url = url;
	}
	protected Void sendMessageInBackground(Void...params) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		HttpResponse response;
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>(1);
			// pendingMessage is read when the background thread runs, not when the task is
			// created.
			postData.add(new BasicNameValuePair("mms", chatFragment.pendingMessage));
			// The form body is encoded as UTF-8 so non-ASCII text such as emoji keeps its bytes;
			// an encoding failure here falls into the catch below.
			post.setEntity(new UrlEncodedFormEntity(postData, "UTF-8"));
			response = httpclient.execute(post);
			// The body is read fully and only logged, and the status code is never examined, so
			// any reply at all counts as success.
			String httpResponse = EntityUtils.toString(response.getEntity());
			Log.i("httpResponse", httpResponse);
			// errorMessage is shared by every task, so it is reset on success. Otherwise a stale
			// error would make the result handler report a failure.
			chatFragment.errorMessage = null;
		} catch (Exception e) {
			// Any exception ends up here and leaves errorMessage set, even one with a null message.
			chatFragment.errorMessage = e.toString();
		}
		// Always null; the outcome travels through errorMessage instead.
		return null;
	}

	protected void handleSendResult(Void result) {
		// The fragment's reference to this task is cleared before the outcome is checked.
		chatFragment.asyncTask = null;

		// On error the text goes back into the input box so the user can resend it.
		if (chatFragment.errorMessage != null) {
			Toast.makeText(chatFragment.getActivity(), "Something wrong with network", Toast.LENGTH_SHORT).show();
			chatFragment.messageInput.setText(chatFragment.pendingMessage);
		} else if (isCancelled()) {
			Toast.makeText(chatFragment.getActivity(), "Sending Cancelled", Toast.LENGTH_SHORT).show();
			chatFragment.messageInput.setText(chatFragment.pendingMessage);
		}

		// Re-Enable send button
		chatFragment.submitButton.setClickable(true);
		// The button is re-enabled on every path, success included.
		chatFragment.submitButton.setBackgroundColor(chatFragment.getResources().getColor(android.R.color.holo_blue_light));
	}

	/**
	 * Runs off the UI thread; the UI is only touched in onPreExecute and onPostExecute.
	 */
	protected Void doInBackground(Void[] params) {
		return sendMessageInBackground(params);
	}


	protected void onPostExecute(Void result) {
		// Runs on the UI thread after the background step returns, so the fragment's views can be
		// touched here.
		handleSendResult(result);
	}

	protected void onPreExecute() {
		super.onPreExecute();

		// Disable Send button
		chatFragment.submitButton.setClickable(false);

		// Gray-out Send button while sending
		chatFragment.submitButton.setBackgroundColor(Color.GRAY);
	}
}
