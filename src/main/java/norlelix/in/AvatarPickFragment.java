package norlelix.in;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The avatar page, from which the user picks the avatar for the Home form.
 */
public class AvatarPickFragment extends MemesFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The probe task loads the page on the UI thread only after this method returns, so the
        // new client already handles that first load.
        this.webView.setWebViewClient(new AvatarPickWebViewClient(this));
        return view;
    }
}
