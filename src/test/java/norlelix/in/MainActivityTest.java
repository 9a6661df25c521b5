package norlelix.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsDrawerAdsAndHome() {
        launch();
        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        ListAdapter adapter = drawer.getAdapter();
        assertEquals(11, adapter.getCount());
        View avatars = adapter.getView(4, null, drawer);
        assertEquals("Avatars", ((TextView) avatars.findViewById(R.id.title)).getText().toString());
        assertEquals("1000+", ((TextView) avatars.findViewById(R.id.counter)).getText().toString());
        assertEquals(base(), prefs.getString("native", null));
        assertTrue(screen() instanceof HomeFragment);
        assertTrue(!ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
    }
}
