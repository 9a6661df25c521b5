package norlelix.in;

import android.content.Context;
import android.webkit.WebView;

/**
 * A chosen avatar (copy://URL) is stored as "avatarfix" and the Home form shown, which fills its
 * avatar field from it.
 */
class AvatarPickWebViewClient extends MemesWebViewClient {

    AvatarPickWebViewClient(AvatarPickFragment fragment) {
        super(fragment);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("copy://")) {
            fragment.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                    .putString("avatarfix", url.replace("copy://", "")).commit();
            fragment.getFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragment()).commit();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
