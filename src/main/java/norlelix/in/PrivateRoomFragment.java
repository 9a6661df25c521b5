/*
 * Runs one private chat room. onCreateView asks for a room name, or, when "privateroom" is saved
 * and "login" exists, loads chatajax.php for the stored nick and room. Every page load goes
 * through PageCheckTask, and RoomWebViewClient drives the refresh indicator and routes special
 * links. SendMessageTask posts messages to chatiapp.php, and the emoji and sticker popups share
 * messageInput and are never open together. The room field must be set before refresh, Inside or
 * send do anything.
 */
package norlelix.in;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Toast;

import norlelix.in.emojicon.OnBackspaceClickListener;
import norlelix.in.emojicon.EmojiPopup;
import norlelix.in.emojicon.EmojiSelectListener;
import norlelix.in.emojicon.EmojiconEditText;
import norlelix.in.emojicon.PopupListener;
import norlelix.in.emojicon.emoji.EmojiItem;
import norlelix.in.keyboard.KeyboardPopup;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Chat screen for one private room. It shows the room page in a WebView and posts typed messages
 * to the server named by the "native" preference. Links the page opens are routed in
 * RoomWebViewClient.
 */
public class PrivateRoomFragment extends Fragment implements OnClickListener, OnRefreshListener {

	/**
	 * message is written by SubmitClickListener, read by SendMessageTask on its worker thread, and
	 * put back into the input if the send fails. room stays null until a saved or typed name is
	 * taken, and every loader checks for that. sendError is null after a successful post and holds
	 * the exception text otherwise.
	 */
	String message,nick,room,sendError;
	WebView webView;
	SharedPreferences prefs;
	/**
	 * The running send task, or null once its result has been handled.
	 */
	AsyncTask sendTask;
	ImageView emojiButton;
	Button submitButton;
	EmojiconEditText messageInput;
	PullToRefreshLayout refreshLayout;
	/**
	 * 1 until the first successful send, then 2 for the rest of this fragment's life.
	 */
	int loadState = 1;
	private ImageView stickerButton;
	/**
	 * The saved room name, or "0" when none is saved.
	 */
	private String privateRoom;

	
	public void onPause() {
		super.onPause();
	}
	
	public void onResume() {
		super.onResume();
	}
	

	/**
	 * Null or empty URLs are ignored. Otherwise the URL is probed off the UI thread first, and
	 * PageCheckTask decides whether the WebView gets the URL itself or the bundled fallback page.
	 */
	private void checkAndLoad(WebView webview,String url){
		if (url != null && !url.equals("")) {
			new PageCheckTask(webview, url).execute(url);
		}
	}
	
	/**
	 * True only when the URL has the same scheme, host and port as the "native" base; path and
	 * query are ignored, and scheme and host are compared case-insensitively. Uri.getPort gives -1
	 * when no port is written, so an explicit default port does not match an omitted one. With no
	 * base stored the host is null and this returns false, so room.php and index.php links then
	 * fall through to the later checks.
	 */
	private boolean isNativeUrl(String url) {
		Uri base = Uri.parse(prefs.getString("native", ""));
		Uri target = Uri.parse(url);
		return base.getHost() != null
				&& base.getHost().equalsIgnoreCase(target.getHost())
				&& base.getScheme() != null
				&& base.getScheme().equalsIgnoreCase(target.getScheme())
				&& base.getPort() == target.getPort();
	}

	private void setButtonImage(ImageView emojiButton2, int id) {
	    emojiButton2.setImageResource(id);
    }

	/**
	 * Only the WebView's back and forward state is written into the bundle.
	 */
	public void onSaveInstanceState(Bundle outState) {
		webView.saveState(outState);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.chat_room, container, false);
		
		prefs =getActivity().getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
		
		stickerButton = (ImageView) view.findViewById(R.id.sticker_btn);
		
		// The prompt is built every time but shown only when no room is saved.
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle("Private Chat");
		alert.setMessage("Enter Room Name");
		
		final EditText input = new EditText(getActivity());
		LayoutParams lp = new LinearLayout.LayoutParams(
		    LayoutParams.MATCH_PARENT,
		    LayoutParams.MATCH_PARENT);
		input.setLayoutParams(lp);
		alert.setView(input);
		
		// nick is read once here and used by the room-name prompt; refresh, Inside and send read
		// it from prefs again.
		nick = prefs.getString("nick", "");
		// "0" means no room is saved, so the user is asked for a name. CloseMenuClickListener
		// removes the key, which brings the prompt back next time.
		privateRoom = prefs.getString("privateroom","0");
		
		webView = (WebView)view.findViewById(R.id.webView5);
		
		WebSettings webSettings = webView.getSettings();      
		webSettings.setJavaScriptEnabled(true);
				
		// RoomWebViewClient is an inner class, so its handlers work directly on this fragment's
		// fields.
		webView.setWebViewClient(new RoomWebViewClient());
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		if(privateRoom.equals("0")){
			
			alert.setPositiveButton("Ok", new PrivateRoomClickListener(input));
			alert.setNegativeButton("Cancel", new CancelDialogClickListener());
			alert.show();
			
		}else{
			// The room is loaded only when a "login" key exists. Refresh, Inside and send all
			// build their URLs from room, so they do nothing until this branch or
			// PrivateRoomClickListener has set it.
			if (prefs.contains("login")) {
				
				room  = privateRoom;
				getActivity().getActionBar().setTitle("Private Room : "+room);
				// Nick and room are URL-encoded. For example, room "my room" gives
				// "...&room=my%20room".
				checkAndLoad(webView, prefs.getString("native", "")+ "/chatajax.php?nick="+Uri.encode(nick)+"&room="+Uri.encode(room));
				
				Toast.makeText(getActivity(), "Loading "+privateRoom+"!", Toast.LENGTH_SHORT).show();
				
			}else{
				new AlertDialog.Builder(getActivity())
			    .setTitle("Session Error")
			    .setMessage("Please login first!")
			    .setPositiveButton(android.R.string.ok, new LoginErrorClickListener())
			    .setIcon(android.R.drawable.ic_dialog_alert)
			     .show();
				
			}
		}

		
		// This setup comes after the first checkAndLoad. That is still in time, because
		// RoomWebViewClient first touches refreshLayout in onPageStarted, which can only run after
		// the probe finishes and this method has returned.
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);
		uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh.from(getActivity())
        .allChildrenArePullable()
        .listener(this)
        .options(uk.co.senab.actionbarpulltorefresh.library.Options.create().refreshingText("Please Wait...").pullText("Pull to refresh!").releaseText("Let go of me!!!")
                .titleTextColor(android.R.color.holo_red_light).build()).setup(refreshLayout);
		
	    prefs =getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		View rootView = view.findViewById(R.id.root_view);
		messageInput = (EmojiconEditText) view.findViewById(R.id.emojicon_edit_text);
		emojiButton = (ImageView) view.findViewById(R.id.emoji_btn);
		submitButton = (Button) view.findViewById(R.id.submit_btn);
		
		final EmojiPopup emojiPopup = new EmojiPopup(rootView, getActivity());
		emojiPopup.init();
		
		emojiPopup.setEmojiSelectListener(new EmojiInsertListener(messageInput));
		emojiPopup.setBackspaceListener(new BackspaceClickListener(messageInput));
		emojiPopup.setOnDismissListener(new EmojiPopupDismissListener(emojiButton));
		emojiPopup.setPopupListener(new EmojiPopupListener(emojiPopup));
		
		// These two work on the messageInput field itself rather than on a reference passed in,
		// and they are set on the same popup as the pair above.
		emojiPopup.setEmojiSelectListener(new EmojiInsertAltListener());
		emojiPopup.setBackspaceListener(new BackspaceClickAltListener());
		
		final KeyboardPopup keyboardPopup = new KeyboardPopup(rootView, getActivity(), prefs, messageInput);
		keyboardPopup.init();
		
		keyboardPopup.setPopupListener(new KeyboardPopupListener(keyboardPopup));
		
		// Each button's listener closes the other popup first, so at most one of the two is open.
		emojiButton.setOnClickListener(new EmojiButtonClickListener(emojiPopup, keyboardPopup));
		stickerButton.setOnClickListener(new StickerButtonClickListener(keyboardPopup, emojiPopup));
		submitButton.setOnClickListener(new SubmitClickListener());
		
        // Without this call onCreateOptionsMenu is never invoked, and the Refresh, Inside and
        // Close items do not appear.
        setHasOptionsMenu(true);

		return view;
	}
	
	/**
	 * Positive button of the room-name prompt. An empty name shows a dialog that reopens a fresh
	 * PrivateRoomFragment. Because "privateroom" is still "0" at that point, the prompt appears
	 * again.
	 */
	class PrivateRoomClickListener implements DialogInterface.OnClickListener{

		private final EditText input;

		PrivateRoomClickListener(EditText input) {
			this.input = input;
		}

		public void onClick(DialogInterface dialog, int whichButton) {
			
			room = input.getText().toString() ;
			if(!room.isEmpty())
			{
				// The title is set before the login check, so it changes even if the user is then
				// sent home.
				getActivity().getActionBar().setTitle("Private Room : "+room);
				if (prefs.contains("login")) {
					
					// The query uses the typed text, which is the same value as room, and the
					// session check mirrors the one in onCreateView.
					checkAndLoad(webView, prefs.getString("native", "")+ "/chatajax.php?nick="+Uri.encode(nick)+"&room="+Uri.encode(input.getText().toString()));
					
					Toast.makeText(getActivity(), "Creating "+input.getText().toString()+"!", Toast.LENGTH_SHORT).show();
					
					Editor editor = prefs.edit();
					
					// The name is saved only after a load was started while logged in. A later
					// onCreateView then skips the prompt and reopens this room.
					editor.putString("privateroom", room);
					editor.commit();
					
				}else{
					new AlertDialog.Builder(getActivity())
				    .setTitle("Session Error")
				    .setMessage("Please login first!")
				    .setPositiveButton(android.R.string.ok, new LoginRedirectListener(this))
				    .setIcon(android.R.drawable.ic_dialog_alert)
				     .show();
					
				}
				
			}else{
				new AlertDialog.Builder(getActivity())
			    .setTitle("Empty Room")
			    .setMessage("Please enter room name!")
			    .setPositiveButton(android.R.string.ok, new EmptyRoomClickListener(this))
			    .setIcon(android.R.drawable.ic_dialog_alert)
			     .show();
			}
		}
	}

	class LoginRedirectListener implements DialogInterface.OnClickListener{

		private final PrivateRoomClickListener privateRoomClickListener;

		LoginRedirectListener(PrivateRoomClickListener privateRoomClickListener) {
			this.privateRoomClickListener = privateRoomClickListener;
		}

		/**
		 * Returns to HomeFragment; the alert closes by itself because this is one of its buttons.
		 */
		public void onClick(DialogInterface dialog, int which) {
			Fragment fragment = new HomeFragment();
			getFragmentManager().beginTransaction()
			.replace(R.id.frame_container, fragment).commit();
		}
	}
	
	class EmptyRoomClickListener implements DialogInterface.OnClickListener{

		private final PrivateRoomClickListener privateRoomClickListener;

		EmptyRoomClickListener(PrivateRoomClickListener privateRoomClickListener) {
			this.privateRoomClickListener = privateRoomClickListener;
		}

		/**
		 * A fresh PrivateRoomFragment replaces this one, so onCreateView runs again and rebuilds
		 * the prompt.
		 */
		public void onClick(DialogInterface dialog, int which) {
			Fragment fragment = new PrivateRoomFragment();
			getFragmentManager().beginTransaction()
			.replace(R.id.frame_container, fragment).commit();
		}
	}
	
	/**
	 * Leaves "privateroom" untouched, so a saved room is not cleared by cancelling.
	 */
	class CancelDialogClickListener implements DialogInterface.OnClickListener{
		/**
		 * After cancelling, the user goes to the online users list rather than staying on an empty
		 * room screen.
		 */
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.cancel();
			
			// blank out the web view
			webView.loadUrl("about:blank");
			
			Fragment fragment = new OnlineUsersFragment();
			getFragmentManager().beginTransaction()
					.replace(R.id.frame_container, fragment).commit();
		}
	}

	/**
	 * Required by View.OnClickListener; clicks on the send button are handled by
	 * SubmitClickListener instead.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
	// pull to refresh: reload the room
	@Override
	public void onRefreshStarted(View view) {
		// Before a room is chosen there is nothing to reload. For example, nick "a b" and room "r"
		// give ".../chatajax.php?nick=a%20b&room=r".
		if (room == null) return;
		String nick = prefs.getString("nick", "");
		checkAndLoad(webView, prefs.getString("native", "")+ "/chatajax.php?nick="+Uri.encode(nick)+"&room="+Uri.encode(room));
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// The three items are added in code rather than from a menu resource, and all three always
		// show in the action bar.
		MenuItem item = menu.add("Refresh");
		item.setIcon(R.drawable.ic_action_refresh);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item.setOnMenuItemClickListener(new RefreshMenuClickListener());
		
		MenuItem insideItem = menu.add("Inside");
		insideItem.setIcon(R.drawable.ic_action_group);
		insideItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		insideItem.setOnMenuItemClickListener(new InsideMenuClickListener());
		
		MenuItem closeItem = menu.add("Close");
		closeItem.setIcon(R.drawable.ic_action_cancel);
        closeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        closeItem.setOnMenuItemClickListener(new CloseMenuClickListener());
    }
	
    /**
     * Dismissing the session error sends the user to HomeFragment.
     */
    class LoginErrorClickListener implements DialogInterface.OnClickListener{
		public void onClick(DialogInterface dialog, int which) {
			Fragment fragment = new HomeFragment();
			getFragmentManager().beginTransaction()
					.replace(R.id.frame_container, fragment).commit();
		}
	}
    
    /**
     * Probes a URL before loading it, so an unreachable page shows the bundled asset instead of an
     * error page. Its own webView and url fields hide the fragment's webView inside this class.
     */
    class PageCheckTask extends AsyncTask<String, Void, Integer> {

		private final WebView webView;
		private final String url;

		PageCheckTask(WebView webView, String url) {
			this.webView = webView;
			this.url = url;
		}
    	
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Any exception, such as a malformed URL, no network or an I/O error, leaves the code at
         * -1. If "native" is empty, the URL becomes "/chatajax.php?...", new URL throws, and -1 is
         * returned.
         */
        protected Integer doInBackground(String... urls) {

            int statusCode = -1;
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                statusCode = urlConn.getResponseCode();
            } catch (Exception e) {

            }
            return statusCode;
        }

        protected void onPostExecute(Integer statusCode) {
            // Only an exact 200 loads the real URL. A -1 or any other status shows the bundled
            // page. The page is therefore requested once here and again by the WebView.
            if (statusCode != HttpURLConnection.HTTP_OK) {
            	
				webView.loadUrl("file:///android_asset/index.html");
				
            }else{
				
				webView.loadUrl(url);
			}
        }
    }
    
	class BackspaceClickListener implements OnBackspaceClickListener {
		
		private final EmojiconEditText messageInput;
		
		BackspaceClickListener(EmojiconEditText messageInput) {
			this.messageInput = messageInput;
		}
	
	
		public void onBackspaceClicked(View v) {
		    // Sends a single DEL key-down to the field, the same as a soft-keyboard backspace.
		    // That removes the character before the cursor.
		    KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
		    messageInput.dispatchKeyEvent(event);
		}

	}
	
	class EmojiInsertListener implements EmojiSelectListener {
		
		private final EmojiconEditText messageInput;
		
		EmojiInsertListener(EmojiconEditText messageInput) {
			this.messageInput = messageInput;
		}
		
		
		public void onEmojiSelected(EmojiItem emojiItem) {
			
			// append adds the emoji to the end of the text, wherever the cursor is.
			messageInput.append(emojiItem.getEmoji());
		}
	}
	
		class EmojiPopupDismissListener implements OnDismissListener {

			private final ImageView emojiButton;

			EmojiPopupDismissListener(ImageView emojiButton) {
				this.emojiButton = emojiButton;
			}

			public void onDismiss() {
				// Restores the smiley icon whenever the popup closes, undoing the keyboard icon
				// set when it opened.
				setButtonImage(emojiButton,R.drawable.smiley);

			}

	}
		
class EmojiPopupListener implements PopupListener{
			
			private final EmojiPopup emojiPopup;

			EmojiPopupListener(EmojiPopup emojiPopup) {
				this.emojiPopup = emojiPopup;
			}

			/**
			 * The popup is dismissed only while it is showing, so a repeated close does nothing;
			 * onOpen ignores its argument.
			 */
			public void onClose() {
				if (emojiPopup.isShowing()) {
					emojiPopup.dismiss();
				}
			}

		@Override
		public void onOpen(int paramInt) {
			
		}
		
		}
		
class KeyboardPopupListener implements PopupListener{
			
			private final KeyboardPopup popup;

			KeyboardPopupListener(KeyboardPopup popup) {
				this.popup = popup;
			}

			/**
			 * Same rule as EmojiPopupListener, applied to the sticker popup.
			 */
			public void onClose() {
				if (popup.isShowing()) {
					popup.dismiss();
				}
			}

		@Override
		public void onOpen(int paramInt) {
			
		}
		
		}

class EmojiInsertAltListener implements EmojiSelectListener {
	public void onEmojiSelected(EmojiItem emojiItem) {
		
		// Same as EmojiInsertListener, but it goes through the fragment's messageInput field.
		messageInput.append(emojiItem.getEmoji());
	}
	
}

class BackspaceClickAltListener implements OnBackspaceClickListener {
	
	
	public void onBackspaceClicked(View v) {
	    // Sends the same DEL key event as BackspaceClickListener to the fragment's messageInput.
	    KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
	    messageInput.dispatchKeyEvent(event);
	}

}

class EmojiButtonClickListener implements OnClickListener {
		
		private final EmojiPopup emojiPopup;
		private final KeyboardPopup keyboardPopup;

		EmojiButtonClickListener(EmojiPopup emojiPopup,KeyboardPopup keyboardPopup) {
			this.emojiPopup = emojiPopup;
			this.keyboardPopup = keyboardPopup;
		}

		/**
		 * The icon shows a keyboard while the emoji popup is open, and EmojiPopupDismissListener
		 * turns it back into a smiley.
		 */
		public void onClick(View v) {

			//If popup is not showing => emoji keyboard is not visible, we need to show it
			if(!emojiPopup.isShowing()){

				if (keyboardPopup.isShowing()) {
					keyboardPopup.dismiss();
				}
				//If keyboard is visible, simply show the emoji popup
				if(emojiPopup.isKeyboardOpen()){
					emojiPopup.showAtBottom();
					setButtonImage(emojiButton, R.drawable.ic_action_keyboard);
				}

				//else, open the text keyboard first and immediately after that show the emoji popup
				else{
					messageInput.setFocusableInTouchMode(true);
					messageInput.requestFocus();
					emojiPopup.showAtBottomPending();
					InputMethodManager inputMethodManager = (InputMethodManager)  getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
					setButtonImage(emojiButton, R.drawable.ic_action_keyboard);
				}
			}

			//If popup is showing, simply dismiss it to show the undelying text keyboard
			else{
				emojiPopup.dismiss();
			}
		}
	}

class StickerButtonClickListener implements OnClickListener {
	
	private final KeyboardPopup keyboardPopup;
	StickerButtonClickListener(KeyboardPopup keyboardPopup,
			EmojiPopup emojiPopup) {
		this.keyboardPopup=keyboardPopup;
		this.emojiPopup=emojiPopup;
	}
	private final EmojiPopup emojiPopup;

	/**
	 * Unlike the emoji button, this leaves the button icon unchanged.
	 */
	@Override
	public void onClick(View v) {
		
		//If popup is not showing => sticker keyboard is not visible, we need to show it
				if(!keyboardPopup.isShowing()){
					
					// Same exclusivity rule as the emoji button, applied the other way round.
					if (emojiPopup.isShowing()) {
						emojiPopup.dismiss();
					}

					//If keyboard is visible, simply show the popup
					if(keyboardPopup.isKeyboardOpen()){
						keyboardPopup.showAtBottom();
					}

					//else, open the text keyboard first and immediately after that show the sticker popup
					else{
						messageInput.setFocusableInTouchMode(true);
						messageInput.requestFocus();
						keyboardPopup.showAtBottomPending();
						InputMethodManager inputMethodManager = (InputMethodManager)  getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
					}
				}

				//If popup is showing, simply dismiss it to show the undelying text keyboard
				else{
					keyboardPopup.dismiss();
				}
	}
	
}

class InsideMenuClickListener implements OnMenuItemClickListener {

	public boolean onMenuItemClick(MenuItem item) {
		if (room == null) return true;
		String nick = prefs.getString("nick", "");
		// Same probe-and-load path as Refresh, but for inside.php with the same nick and room.
		checkAndLoad(webView, prefs.getString("native", "")+ "/inside.php?nick="+Uri.encode(nick)+"&room="+Uri.encode(room));
		
		return true;
	}

}

class CloseMenuClickListener implements OnMenuItemClickListener {

	public boolean onMenuItemClick(MenuItem item) {
		
		// Removing the key makes getString fall back to "0", so the next PrivateRoomFragment asks for
		// a room name again.
		prefs.edit().remove("privateroom").commit();
		Fragment fragment = new OnlineUsersFragment();
		getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
		
		return true;
	}
}

class RefreshMenuClickListener implements OnMenuItemClickListener {

	public boolean onMenuItemClick(MenuItem item) {

		if (room == null) return true;
		String nick = prefs.getString("nick", "");
		checkAndLoad(webView, prefs.getString("native", "")+ "/chatajax.php?nick="+Uri.encode(nick)+"&room="+Uri.encode(room));
		
		return true;
	}

}

class SubmitClickListener implements OnClickListener{

		public void onClick(View arg0) {
			if (room == null) return;
			
			InputMethodManager inputMethodManager = (InputMethodManager)  getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			// toggleSoftInput hides the keyboard if it is showing and shows it otherwise.
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			
			String nick = prefs.getString("nick", "");
			// The background task reads the message field itself, so it must be set before
			// sendMessage runs. The input box is cleared whether or not anything is sent. An empty
			// message shows an error and sends nothing.
			message = messageInput.getText().toString();
			if (message.isEmpty()) {
				messageInput.setError("Enter message");
			}
			messageInput.setText("");
			// For example, nick "me" and room "r" post to ".../chatiapp.php?nick=me&room=r", with
			// the text in the body.
			if(!message.isEmpty())
			sendMessage(prefs.getString("native", "")+ "/chatiapp.php?nick="+Uri.encode(nick)+ "&room="+Uri.encode(room));
		}
	}

private void sendMessage(String url){
		
		// The three null arguments are ignored, since doInBackground reads url and message from
		// fields.
		sendTask = new SendMessageTask(url).execute((Void)null,null,null);
	}

class SendMessageTask extends AsyncTask<Void, Void, Void> {

    	private final String url;

    	SendMessageTask(String url) {
    		this.url = url;
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		
    		// The button stays unclickable while the post is in flight, which blocks a second send
    		// until onPostExecute runs.
    		submitButton.setClickable(false);
    		submitButton.setBackgroundColor(android.graphics.Color.GRAY);
    	}
    	

        @Override
        protected Void doInBackground(Void... params) {
        	// A fresh client per send, so nothing is reused between messages.
        	HttpClient client = new DefaultHttpClient();
        	HttpPost  postRequest = new HttpPost (url);
            try {
            	// The text goes out as one form field, "mms", URL-encoded as UTF-8 in the POST
            	// body. Nick and room travel in the query string.
            	List<NameValuePair> stuff  = new ArrayList<NameValuePair>(1);
            	stuff.add(new BasicNameValuePair("mms", message));
            	postRequest.setEntity(new UrlEncodedFormEntity(stuff, "UTF-8"));
            	// Blocks until the server replies. Any HTTP status, an error page included, counts
            	// as success, because only an exception sets sendError.
            	HttpResponse response = client.execute(postRequest);
                HttpEntity entity = response.getEntity();
                String httpResponse = EntityUtils.toString(entity);
                
                Log.i("httpResponse",httpResponse);
               
                // A null sendError marks success, and onPostExecute branches on it. It is reset on
                // every run so an old failure does not carry over.
                sendError = null;
			} catch (Exception e) {
				sendError = e.toString();
			}

            return null;
        }


        @Override
        protected void onPostExecute(Void paramUser) {
        	// Cleared before the toast, so sendTask is non-null only while a post is in flight.
        	sendTask = null;
            if (sendError!=null) {
            	Toast.makeText(getActivity(), "Something wrong with network", Toast.LENGTH_SHORT).show();
            	// The input was cleared before sending, so the text is put back for another try.
            	messageInput.setText(message);
			}else if (isCancelled()) {
				Toast.makeText(getActivity(), "Sending Cancelled", Toast.LENGTH_SHORT).show();
				messageInput.setText(message);
				
			}else{
				
				// loadState only moves from 1 to 2 in this class. The WebView therefore reloads
				// after the first successful send only, and later sends rely on the page updating
				// itself.
				if (loadState==1)
				{
					webView.reload();
					loadState = 2;
				}
			}
            
            // The button is re-enabled and recoloured on every path, failure included.
            submitButton.setClickable(true);
            submitButton.setClickable(true);
            submitButton.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        }
    }
    
/**
 * Returns query parameters by name, decoded as UTF-8. If a name repeats, the last value wins
 * because put overwrites. A missing name returns null from get, and a bad URI throws
 * URISyntaxException.
 */
final Map parseUrlParams(String urls) throws URISyntaxException {
 // An anonymous HashMap subclass filled in its instance initializer; it keeps a reference to this
 // fragment. Because the map is a raw type, callers cast its values to String.
 return new HashMap(){{
	   for (NameValuePair param : URLEncodedUtils.parse(new URI(urls), "UTF-8"))
	    put(param.getName(), param.getValue());
	 }};
}

/**
 * Shares refreshLayout, messageInput, webView and prefs with the fragment. The checks in
 * shouldOverrideUrlLoading run in order, and the first match wins.
 */
class RoomWebViewClient extends WebViewClient {	
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Every page start, including reloads and the fallback page, turns the pull-to-refresh
		// indicator on. onPageFinished turns it off.
		refreshLayout.setRefreshing(true);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean urlHandled;

		if (url.startsWith("to://")) {
			messageInput.setText(url.replace("to://", "") + ", ");
			webView.stopLoading();
			// Posting defers the focus and keyboard request to a later pass of the UI thread,
			// after the new text is in place.
			messageInput.post(new Runnable() {
				@Override
				public void run() {
					if (messageInput.requestFocus()) {
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);

						// move the cursor to the end
						messageInput.setSelection(messageInput.length());
					}
				}
			});

			urlHandled = true;
		}
		
		
		
		else if (url.startsWith("sticker://")) {
			
			String message = messageInput.getText().toString();
			messageInput.setText(message + " " + url.replace("sticker://", "")+" ");

			
			urlHandled = true;		
		}
		
		
		
		else if (url.contains("room.php") && isNativeUrl(url)) {

			// "error" is the value kept when parsing fails. A nick is stored only when it is present
			// and does not end in "error".
			String nick = "error";
			// parse nick
			try {
				
				Map param = parseUrlParams(url);
				nick = (String) param.get("nick");
			
			} catch (URISyntaxException e) {
			}
			
		if (nick != null && !nick.endsWith("error")) {
			
			// prefs is fetched again before editing, from the same "MyPrefs" file.
			prefs = getActivity().getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
			Editor editor = prefs.edit();

			editor.putString("nick", nick);

			editor.commit();
		}

			// nick+"" turns null into "null", so the toast shows the nick, "error" or "null".
			Toast.makeText(getActivity(), nick+"", Toast.LENGTH_LONG).show();
			
		// Returning true keeps the WebView from loading room.php; the link is only read for its
		// nick.
		urlHandled=true;
		
		}
		

		else if (url.contains("index.php") && isNativeUrl(url)) {
			
			// The page is hidden and blanked, nick is removed, HomeFragment is queued and login is
			// removed; returning true keeps index.php itself from loading.
			webView.setVisibility(View.GONE);
			webView.loadUrl("about:blank");
                       
        	prefs.edit().remove("nick").commit();
			
        	Fragment fragment = new HomeFragment();
			getFragmentManager().beginTransaction()
					.replace(R.id.frame_container, fragment).commit();
			
			prefs.edit().remove("login").commit();
			
			webView.stopLoading();
			
			urlHandled = true;
		}

		else if (url.startsWith("mailto:")) {

			// We need to strip off the mailto: to get the email address.

			url = url.replaceFirst("mailto:", "").trim();
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{url});
			share.setType("text/plain");
			// The subject is fixed, so only the recipient comes from the link.
			share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Farji Chat Room");
			startActivity(share);
			urlHandled = true;
		}

		else if (url.endsWith(".apk")) {

			// The .apk URL goes to whatever app handles ACTION_VIEW instead of being loaded in the
			// WebView.
			Intent i = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(url));
			startActivity(i);

			urlHandled = true;
		}

		else if (url.startsWith("tel:")) {

			// ACTION_DIAL puts the number in the dialer without placing the call.
			Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			startActivity(i);

			urlHandled = true;
		}

		else if (url != null && url.startsWith("https://play")) {
			// Store links are started from the WebView's context and never load in the page.
			view.getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			urlHandled = true;
		} else if (url != null && url.startsWith("market://")) {
			view.getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			urlHandled = true;
		} else {
			// Returning false lets the WebView load every other URL itself.
			urlHandled = false;
		}
		return urlHandled;
	}

	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshComplete();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		
		webView.stopLoading();
		// A load error in the WebView also falls back to the bundled page, the same as a failed
		// probe in PageCheckTask.
		webView.loadUrl("file:///android_asset/index.html");
	}
}

}
