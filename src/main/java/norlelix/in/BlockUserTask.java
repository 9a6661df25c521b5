/*
 * Posts a block request for the fragment's chat and reports the outcome. AsyncTask runs
 * onPreExecute on the UI thread to show chatFragment.blockingDialog, then doInBackground delegates
 * to blockUserInBackground off that thread, and onPostExecute delegates to handleBlockResult back
 * on it. The two phases communicate only through chatFragment.errorMessage, and handleBlockResult
 * also clears chatFragment.asyncTask.
 */
package norlelix.in;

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
import org.apache.http.util.EntityUtils;

/**
 * Sends a block request with an empty form body, so the target can only come from the URL.
 * Progress is shown with the fragment's shared dialog.
 */
class BlockUserTask extends AsyncTask<Void, Void, Void>{
	final ChatFragment chatFragment;
	private final String url;
	BlockUserTask(ChatFragment chatFragment, String url) {
		this.chatFragment = chatFragment;
		this.url = url;
	}
	/**
	 * Any HTTP response counts as success, whatever its status code; only an exception sets
	 * errorMessage. The body is read fully but only logged.
	 */
	protected Void blockUserInBackground(Void...params) {
		// A fresh client per call, so nothing is shared with other requests.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		HttpResponse response;
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>(1);

			// An empty pair list still produces a form-encoded entity, so the request is a POST
			// with no fields.
			post.setEntity(new UrlEncodedFormEntity(postData, "UTF-8"));
			response = httpclient.execute(post);
			String httpResponse = EntityUtils.toString(response.getEntity());
			Log.i("httpResponse", httpResponse);
			// errorMessage is reset on success because other tasks share it.
			chatFragment.errorMessage = null;
		} catch (Exception e) {
			// Never null here, so every failure is reported as one.
			chatFragment.errorMessage = e.toString();
		}
		return null;
	}

	protected void handleBlockResult(Void result) {
		// The fragment's task reference is released before any toast is shown.
		chatFragment.asyncTask = null;
		// Exactly one toast is shown per result.
		if (chatFragment.errorMessage != null) {
			Toast.makeText(chatFragment.getActivity(), "Something wrong with network", Toast.LENGTH_SHORT).show();
		} else if (isCancelled()) {
			Toast.makeText(chatFragment.getActivity(), "Blocking Cancelled", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(chatFragment.getActivity(), "Blocked!", Toast.LENGTH_SHORT).show();
		}
			// The dialog is dismissed on every path.
			if (chatFragment.blockingDialog.isShowing()) {
				chatFragment.blockingDialog.dismiss();
			}
	}

	/**
	 * Runs off the UI thread, so all the network work happens here.
	 */
	protected Void doInBackground(Void[] params) {
		return blockUserInBackground(params);
	}


	protected void onPostExecute(Void result) {
		handleBlockResult(result);
	}

	/**
	 * The dialog is shared, so it is only shown if it is not already up.
	 */
	protected void onPreExecute() {
		super.onPreExecute();


		// Show the blocking progress dialog
			if (!chatFragment.blockingDialog.isShowing()) {
				chatFragment.blockingDialog.show();
			}
	}
}
