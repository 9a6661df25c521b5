package norlelix.in;

import android.webkit.WebView;

/**
 * A chosen avatar (copy://URL) is stored as "avatarfix" and the Home form shown, which fills its
 * avatar field from it.
 */
class AvatarPickWebViewClient extends MemesWebViewClient {

    AvatarPickWebViewClient(AvatarPickFragment paramAvatarFragment2) {
        super(paramAvatarFragment2);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        if (paramString.startsWith("copy://")) {
            fragment.getActivity().getSharedPreferences("MyPrefs", 0).edit()
                    .putString("avatarfix", paramString.replace("copy://", "")).commit();
            fragment.getFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragment()).commit();
            return true;
        }
        return super.shouldOverrideUrlLoading(paramWebView, paramString);
    }
}
