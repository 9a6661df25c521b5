package norlelix.in;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import norlelix.in.emojicon.EmojiPopup;
import norlelix.in.emojicon.EmojiconEditText;
import norlelix.in.keyboard.KeyboardPopup;

import java.net.URISyntaxException;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Chat room screen. It loads the room page into a WebView, sends messages through background
 * tasks, and refreshes on pull or from the menu. It implements OnRefreshListener so the pull-to-refresh
 * layout can call onRefreshStarted(View).
 */
public class ChatFragment extends Fragment implements OnRefreshListener, android.view.View.OnClickListener {
    WebView chatWebView;
    //Currently running network task
    AsyncTask asyncTask;
    //Holds text user entered for sending. Needed to fill the input textbox with the message when something goes wrong
    String pendingMessage;
    //Text posted as private message
    String privateMessage;
    //Error of the last request, mostly network related; null on success
    String errorMessage;
    String selectedNick;

    /**
     * Opened in onCreateView, so every listener and task that reads nick, room or native depends
     * on onCreateView having run.
     */
    SharedPreferences prefs;
    //Handles pulling webview for refresh
    PullToRefreshLayout pullToRefreshLayout;
    //Input box, send button, emoji button and sticker button
    EmojiconEditText messageInput;
    ImageView emojiButton;
    private ImageView stickerButton;
    Button submitButton;

    /**
     * One dialog is created per view and shared by every block request; BlockUserTask shows and
     * dismisses it.
     */
    ProgressDialog blockingDialog;

    // Method to check url and load it
    private void loadUrl(final WebView chatWebView, final String url) {
        // A null or empty URL is ignored, and no check task is started.
        if (url != null && !url.equals("")) {
            new UrlCheckTask(this, chatWebView, url).execute(url);
        }
    }

    private void setImageResourceId(ImageView imageView, int resourceId) {
        imageView.setImageResource(resourceId);
    }

    // Lets the listener classes reach the private loadUrl
    static void callLoadUrl(ChatFragment chatFragment, WebView chatWebView, String url) {
        chatFragment.loadUrl(chatWebView, url);
    }

    static void callSetImageResourceId(ChatFragment chatFragment, ImageView imageView, int resourceId) {
        chatFragment.setImageResourceId(imageView, resourceId);
    }

    /**
     * Only one task reference is kept. A new post replaces asyncTask without cancelling the
     * earlier task, and each task sets it back to null when it finishes.
     */
    private void postMessage(String message){
        asyncTask = new SendMessageTask(this,message);
        asyncTask.execute(new Void[]{null, null, null});
    }

    final void postPrivateMessage(String message) {
        asyncTask = new PrivateMessageTask(this, message);
        asyncTask.execute(new Void[]{null, null, null});
    }

    final void postBlockRequest(String message) {
        asyncTask = new BlockUserTask(this, message);
        asyncTask.execute(new Void[]{null, null, null});
    }

    final Map buildParamMap(String url) throws URISyntaxException {
        return new QueryParams(this, url);
    }

    static void callPostMessage(ChatFragment chatFragment, String url) {
        chatFragment.postMessage(url);
    }

    /**
     * Loads the chat room when a session exists
     */
    public void loadChat() {
        // Base URL from "native", then the nick and the room URL-encoded, e.g. room "my room"
        // gives "room=my%20room".
        String nick = prefs.getString("nick", "");
        String room = prefs.getString("room", "");
        loadUrl(this.chatWebView, prefs.getString("native", "") + "/chatajax.php?nick=" + Uri.encode(nick) + "&room=" + Uri.encode(room));
    }

    /**
     * Pull-to-refresh callback. It reloads the same chatajax.php URL that loadChat builds.
     */
    @Override
    public void onRefreshStarted(View view) {
        String nick = prefs.getString("nick", "");
        String room = prefs.getString("room", "");
        loadUrl(this.chatWebView, prefs.getString("native", "") + "/chatajax.php?nick=" + Uri.encode(nick) + "&room=" + Uri.encode(room));
    }

    public void onClick(View btnSend) {

    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater) {
        MenuItem menuitem = menu.add("Refresh");
        menuitem.setIcon(R.drawable.ic_action_refresh);
        // SHOW_AS_ACTION_ALWAYS keeps Refresh in the action bar rather than the overflow menu.
        menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuitem.setOnMenuItemClickListener(new RefreshMenuItemListener(this));
        menuitem = menu.add("Inside");
        menuitem.setIcon(R.drawable.ic_action_group);
        menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuitem.setOnMenuItemClickListener(new InsideMenuItemListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.chat_room, viewGroup, false);
        // Must be read before the "login" check and loadChat below, both of which read these
        // prefs.
        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        stickerButton = (ImageView) view.findViewById(R.id.sticker_btn);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);

        // Now setup the PullToRefreshLayout
        uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh.from(this.getActivity())
                .allChildrenArePullable()
                // Set a listener that will be notified when a refresh is invoked
                .listener(this)
                // Header texts shown while pulling and refreshing
                .options(uk.co.senab.actionbarpulltorefresh.library.Options.create()
                        .refreshingText("Please wait...")
                        .pullText("Pull to refresh!")
                        .releaseText("Let go of me!!!")
                        .titleTextColor(android.R.color.holo_red_light)
                        .build())
                .setup(pullToRefreshLayout);
        chatWebView = (WebView) view.findViewById(R.id.webView5);
        WebSettings chatWebSettings = chatWebView.getSettings();
        chatWebSettings.setJavaScriptEnabled(true);
        chatWebView.setWebViewClient(new ChatWebViewClient(this));
        // Transparent, so the layout background shows behind the page.
        chatWebView.setBackgroundColor(Color.TRANSPARENT);
        // The only session check is whether the "login" key exists. Without it the user gets a
        // dialog that leads back to the home screen.
        if (prefs.contains("login")) {
            loadChat();
        } else {
            new AlertDialog.Builder(this.getActivity())
                    .setTitle("Session Error")
                    .setMessage("Please login first!")
                    .setPositiveButton(android.R.string.ok, new LoginErrorListener(this))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
        // Both popups anchor to root_view, so these views must be looked up before the popups are
        // built.
        View rootView = view.findViewById(R.id.root_view);
        messageInput = (EmojiconEditText) view.findViewById(R.id.emojicon_edit_text);
        emojiButton = (ImageView) view.findViewById(R.id.emoji_btn);
        submitButton = (Button) view.findViewById(R.id.submit_btn);

        //Emoji popup
        EmojiPopup emojiPopup = new EmojiPopup(rootView, getActivity());
        emojiPopup.init();
        emojiPopup.setEmojiSelectListener(new EmojiAppendListener(this));
        emojiPopup.setBackspaceListener(new BackspaceListener(this));
        emojiPopup.setOnDismissListener(new PopupDismissListener(this));
        emojiPopup.setPopupListener(new SoftKeyboardListener(this,emojiPopup));
        emojiPopup.setEmojiSelectListener(new EmojiInsertListener(this));
        emojiPopup.setBackspaceListener(new PopupBackspaceListener(this));

        //Keyboard popup
        KeyboardPopup keyboardPopup = new KeyboardPopup(rootView, getActivity(), prefs, messageInput);
        keyboardPopup.init();
        keyboardPopup.setPopupListener(new SoftKeyboardPopupListener(this,keyboardPopup));

        //toggle on emoji button
        emojiButton.setOnClickListener(new EmojiButtonClickListener(this, emojiPopup, keyboardPopup));

        //toggle on sticker button
        stickerButton.setOnClickListener(new StickerButtonClickListener(this, keyboardPopup,emojiPopup));
        //Handles send button
        submitButton.setOnClickListener(new SendClickListener(this));
        // Without this, onCreateOptionsMenu is never called and the Refresh and Inside items do
        // not appear.
        setHasOptionsMenu(true);
        blockingDialog = new ProgressDialog(getActivity());
        blockingDialog.setMessage("Please wait..");
        blockingDialog.setTitle("Blocking");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the WebView's page and history across recreation.
        chatWebView.saveState(outState);
    }
}
