/*
 * Posts the fragment's shared privateMessage text as form field "pm" to the URL given at
 * construction, on a background thread, and records the outcome in the fragment's errorMessage.
 * onPreExecute disables and grays the send button. onPostExecute clears the fragment's asyncTask,
 * refills the input box on error, and restores the button. privateMessage must be set before
 * execute, because it is read only when the request is built.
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

class PrivateMessageTask extends AsyncTask<Void, Void, Void> {
	final ChatFragment chatFragment;
	private final String url;

	PrivateMessageTask(ChatFragment chatFragment, String url) {
		this.chatFragment = chatFragment;
		this.url = url;
	}

	/**
	 * Every exception, from encoding, executing or reading the body, ends up in errorMessage, and
	 * the result is always null.
	 */
	protected Void sendPrivateMessageInBackground(Void...params) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		HttpResponse response;
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>(1);
			postData.add(new BasicNameValuePair("pm", chatFragment.privateMessage));
			// Form encoding with UTF-8, so text such as "a b" is sent as pm=a+b.
			post.setEntity(new UrlEncodedFormEntity(postData, "UTF-8"));
			response = httpclient.execute(post);
			// The body is only logged; a reply with any content counts as success.
			String httpResponse = EntityUtils.toString(response.getEntity());
			Log.i("httpResponse", httpResponse);
			// Cleared on success so an earlier failure is not reported again for this request.
			chatFragment.errorMessage = null;
		} catch (Exception e) {
			// Set even for an exception with a null message, so the failure is reported.
			chatFragment.errorMessage = e.toString();
		}
		return null;
	}

	protected void handlePrivateResult(Void result) {
		chatFragment.asyncTask = null;

		// On error the input box is refilled with the private text.
		if (chatFragment.errorMessage != null) {
			// An error is checked before cancellation, so only one toast shows; on success neither
			// branch runs and the box stays as it is.
			Toast.makeText(chatFragment.getActivity(), "Something wrong with network", Toast.LENGTH_SHORT).show();
			chatFragment.messageInput.setText(chatFragment.privateMessage);
		} else if (isCancelled()) {
			Toast.makeText(chatFragment.getActivity(), "Sending Cancelled", Toast.LENGTH_SHORT).show();
			chatFragment.messageInput.setText(chatFragment.privateMessage);
		}

		// Re-Enable send button
		chatFragment.submitButton.setClickable(true);
		chatFragment.submitButton.setBackgroundColor(chatFragment.getResources().getColor(android.R.color.holo_blue_light));
	}

	protected Void doInBackground(Void[] params) {
		return sendPrivateMessageInBackground(params);
	}


	protected void onPostExecute(Void result) {
		handlePrivateResult(result);
	}

	protected void onPreExecute() {
		super.onPreExecute();

		// Disable Send button
		chatFragment.submitButton.setClickable(false);

		// Gray-out Send button while sending
		chatFragment.submitButton.setBackgroundColor(Color.GRAY);
	}
}
