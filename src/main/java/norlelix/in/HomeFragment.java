/*
 * The login screen of a WebView chat client. The form collects a nick, an avatar URL, a gender and
 * a color, and the login button works only while the agreement box is checked. Logging in builds
 * an in.php query under the "native" base URL from prefs; ServerCheckTask probes the server before
 * the WebView loads it. HomeWebViewClient then watches the WebView's navigations and swaps in
 * other fragments, using this fragment's webView, contentLayout, prefs and fragment fields. At
 * creation, the stored "login" flag and any saved nick decide between the online users screen, an
 * automatic relogin and the empty form.
 */
package norlelix.in;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URISyntaxException;
import java.util.Map;

public class HomeFragment
        extends Fragment
        implements View.OnClickListener, OnColorSelectedListener {
    private Button avatarButton;
    private EditText avatarField;
    private CheckBox agreeCheckBox;
    private Button colorButton;
    LinearLayout contentLayout;
    Fragment currentFragment;
    FragmentManager fragmentManager;
    /**
     * The "MyPrefs" store, which HomeWebViewClient and ServerCheckTask also read.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private String deviceId;
    private CheckBox femaleBox;
    /**
     * Query value for gender: "m", "f", or "" when neither box is checked.
     */
    private String gender = "m";
    private CheckBox maleBox;
    private String loginState;
    private Button loginButton;
    private TextView linkText;
    /**
     * Starts with '#', but values from toHexColor have none; the login URL strips '#' either way.
     */
    private String colorHex = "#000000";
    private EditText nickField;
    ProgressDialog progressDialog;
    WebView webView;


    // the query map rethrows a URISyntaxException unchecked
    Map<String, String> parseQuery(String URL) throws URISyntaxException {
        return new HomeQueryMap(this, URL);
    }

    private void loadUrlInBackground(WebView paramWebView, String paramString) {
        // A null or empty URL starts no task and loads nothing.
        if ((paramString != null) && (!paramString.equals(""))) {
            // The task loads this URL only if its server check returns 200; otherwise the WebView
            // shows the asset page.
            new ServerCheckTask(this, paramWebView, paramString).execute(new String[]{paramString});
        }
    }

    private String toHexColor(int paramInt) {
        String str1 = Integer.toHexString(Color.alpha(paramInt));
        String str2 = Integer.toHexString(Color.red(paramInt));
        String str3 = Integer.toHexString(Color.green(paramInt));
        String str4 = Integer.toHexString(Color.blue(paramInt));
        // Single-digit components get a leading zero: 0x0A becomes "a" and then "0a".
        if (str1.length() == 1) {
            str1 = 0 + str1;
        }
        if (str2.length() == 1) {
            str2 = 0 + str2;
        }
        if (str3.length() == 1) {
            str3 = 0 + str3;
        }
        if (str4.length() == 1) {
            str4 = 0 + str4;
        }
        // Only red, green and blue are joined, so 0x800A0B0C gives "0a0b0c" and the alpha is left
        // out.
        return str2 + str3 + str4;
    }

    public void onColorSelected(int paramInt) {
        colorHex = toHexColor(paramInt);
        // The button's background previews the chosen color.
        colorButton.setBackgroundColor(paramInt);
    }


    public void onClick(View paramView) {
        switch (paramView.getId()) {
            // The two boxes act as one choice: checking one clears the other, and unchecking the
            // checked one leaves gender empty.
            case R.id.radioMale:
                if (((CheckBox) paramView).isChecked()) {
                    gender = "m";
                    femaleBox.setChecked(false);
                    return;
                }
                gender = "";
                return;
            case R.id.radioFemale:
                if (((CheckBox) paramView).isChecked()) {
                    gender = "f";
                    maleBox.setChecked(false);
                    return;
                }
                gender = "";
                return;
            case R.id.color:
                // The picker always opens on blue, whatever was picked before; the result comes
                // back through onColorSelected.
                new ColorPickerDialog(getActivity(), this, Color.BLUE).show();
                return;
            case R.id.avatarButton:
                currentFragment = new AvatarPickFragment();
                fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame_container, currentFragment).commit();
                return;
            // The agreement box gates login. Checking it enables the button with the list
            // background, and unchecking it disables the button and grays it out.
            case R.id.checkBox1:
                if (((CheckBox) paramView).isChecked()) {
                    loginButton.setEnabled(true);
                    loginButton.setBackgroundResource(R.drawable.list_item_bg_normal);
                    return;
                }
                loginButton.setEnabled(false);
                loginButton.setBackgroundColor(getResources().getColor(R.color.title_gray));
                return;
            case R.id.textView2:
                currentFragment = new HelpFragment();
                fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame_container, currentFragment).commit();
                return;
            case R.id.login:

                String nick = nickField.getText().toString();
                String avatar = avatarField.getText().toString();
                // An empty nick only shows the error, and nothing is sent.
                if (nick.isEmpty()) {
                    nickField.setError("Enter Nick");
                }

                if (!nick.isEmpty()) {
                    // Example: nick "a b", gender "f", avatar "x.png" and no color pick give
                    // in.php?nick=a%20b&g=f&c=000000&url=x.png&device= followed by deviceId.
                    loadUrlInBackground(webView, prefs.getString("native", "") + "/in.php?nick=" + Uri.encode(nick) + "&g=" + gender + "&c=" + colorHex.replace("#", "") + "&url=" + Uri.encode(avatar) + "&device=" + deviceId);
                    webView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    getActivity().getActionBar().show();
                    // The nick and avatar are saved twice. "nick" drives auto-login and is removed
                    // when the WebView reaches index.php, while "nickfix" and "avatarfix" remain
                    // to prefill the form.
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("nick", nick);
                    prefsEditor.putString("avatar", avatar);
                    prefsEditor.putString("gender", gender);
                    prefsEditor.putString("nickfix", nick);
                    prefsEditor.putString("avatarfix", avatar);
                    prefsEditor.putString("bro", "androidapp");
                    prefsEditor.commit();
                }
                return;
            default:
                Toast.makeText(getActivity(), "Something Wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View view = paramLayoutInflater.inflate(R.layout.fragment_home, paramViewGroup, false);
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony ID is tried first; below, ANDROID_ID takes its place when the ID is null
        // or empty.
        String device_id = telephonyManager.getDeviceId();

        telephonyManager = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE));

        String str = device_id;
        if (telephonyManager != null) {
            str = telephonyManager.getDeviceId();
        }

        if (str == null || str.length() == 0) {
            str = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        deviceId = str;
        nickField = ((EditText) view.findViewById(R.id.nick));
        avatarField = ((EditText) view.findViewById(R.id.avatar));
        webView = ((WebView) view.findViewById(R.id.webView1));
        webView.getSettings().setJavaScriptEnabled(true);
        // Installed before any load, so every navigation passes through the client's routing.
        webView.setWebViewClient(new HomeWebViewClient(this));
        webView.setBackgroundColor(Color.TRANSPARENT);
        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        contentLayout = ((LinearLayout) view.findViewById(R.id.relative));
        // A missing flag reads as "0". HomeWebViewClient writes "1" after reaching room.php and
        // removes the flag on index.php.
        loginState = prefs.getString("login", "0");

            if (loginState.equals("0")) {
                // A saved nick means an earlier login, so sign in again automatically. The color
                // is fixed to black; the gender and age come from prefs.
                if (prefs.contains("nick")) {
                    Toast.makeText(getActivity(), "Please wait...", Toast.LENGTH_LONG).show();
                    String str2 = prefs.getString("nick", "");
                    String str3 = prefs.getString("age", "");
                    String str4 = prefs.getString("avatar", "");
                    // onPageStarted needs progressDialog, which is only created at the end of this
                    // method. That works because the load starts in the task's onPostExecute,
                    // which runs on the main thread after this method has returned.
                    loadUrlInBackground(webView, prefs.getString("native", "") + "/in.php?nick=" + Uri.encode(str2) + "&g=" + prefs.getString("gender", gender) + "&a=" + Uri.encode(str3) + "&c=000000&url=" + Uri.encode(str4) + "&device=" + deviceId);
                    webView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    getActivity().getActionBar().show();
                } else {
                    webView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    nickField.setText(prefs.getString("nickfix", ""));
                    avatarField.setText(prefs.getString("avatarfix", ""));
                    getActivity().getActionBar().hide();
                }
            } else {
                // Any value other than "0" means a session is active, so the online users screen
                // replaces this one.
                currentFragment = new OnlineUsersFragment();
                fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame_container, currentFragment).commit();
            }




        loginButton = ((Button) view.findViewById(R.id.login));
        colorButton = ((Button) view.findViewById(R.id.color));
        avatarButton = ((Button) view.findViewById(R.id.avatarButton));
        agreeCheckBox = ((CheckBox) view.findViewById(R.id.checkBox1));
        linkText = ((TextView) view.findViewById(R.id.textView2));
        maleBox = ((CheckBox) view.findViewById(R.id.radioMale));
        femaleBox = ((CheckBox) view.findViewById(R.id.radioFemale));
        maleBox.setOnClickListener(this);
        femaleBox.setOnClickListener(this);
        // Login starts disabled, and the agreement box is reset to unchecked below, so the user
        // must check it on every visit.
        loginButton.setEnabled(false);
        loginButton.setBackgroundColor(getResources().getColor(R.color.title_gray));
        colorButton.setOnClickListener(this);
        avatarButton.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
        linkText.setOnClickListener(this);
        agreeCheckBox.setChecked(false);
        loginButton.setOnClickListener(this);
        // HomeWebViewClient shows and hides this dialog around page loads; since it can't be
        // cancelled, the user waits for the page.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading..");
        progressDialog.setTitle("Login");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        return view;
    }


}
