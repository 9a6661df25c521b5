/*
 * Updates the action bar title as the navigation drawer opens or closes, reading both titles from
 * the activity. After each change it asks the activity to rebuild its options menu.
 */
package norlelix.in;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class MainDrawerToggle extends ActionBarDrawerToggle {
    final MainActivity activity;

    MainDrawerToggle(MainActivity mainActivity, Activity paramActivity, DrawerLayout paramDrawerLayout, int paramInt1, int paramInt2, int paramInt3) {
        super(paramActivity, paramDrawerLayout, paramInt1, paramInt2, paramInt3);
        this.activity = mainActivity;
    }

    @Override
    public void onDrawerOpened(View paramView) {
        // An open drawer shows the activity's title field; closing it restores currentTitle.
        this.activity.getActionBar().setTitle(this.activity.title);
        this.activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View paramView) {
        this.activity.getActionBar().setTitle(this.activity.currentTitle);
        this.activity.invalidateOptionsMenu();
    }
}
