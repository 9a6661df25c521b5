/*
 * Hosts the navigation drawer and swaps screens into frame_container. onCreate stores the "native"
 * base URL in MyPrefs, which other screens put in front of their server requests. It then either
 * loads one banner ad and an interstitial or shows a blocking no-internet dialog, and builds the
 * drawer list, whose positions map one-to-one onto the cases of showFragment. Drawer clicks, the
 * toggle and the like-box buttons are handled by helper listeners that receive this activity, and
 * leaving takes two back presses.
 */
package norlelix.in;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import norlelix.in.adapter.NavDrawerAdapter;
import norlelix.in.model.NavDrawerItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends Activity {

	//House-keeping variables
	public static String groupNameKey = "grname";
	public static String groupUrlKey = "grurl";
	public static String groupImageKey = "grimg";

	public static String urlKey = "url";
	public static String codeKey = "code";
	/**
	 * Only one of the two banners is shown and loaded per launch, picked in onCreate.
	 */
	protected AdView adTop,adBottom;

	// Local variables
	private DrawerLayout drawerLayout;
	private ListView slidingMenuList;

	private ActionBarDrawerToggle drawerToggle;

	private String[] navTitles;
	private TypedArray navIcons;

	private ArrayList navItems;

	private NavDrawerAdapter navAdapter;
	private SharedPreferences prefs;
	private AlertDialog.Builder dialogBuilder;
	/**
	 * Set by the first back press; while it is true, the next press leaves the activity.
	 */
	boolean backPressedOnce;

	CharSequence title;
	CharSequence currentTitle;

	int clickCount = 2;

	@Override
	public void onBackPressed() {

		// On the second press, BadgeService is started with a "foo" extra, then the default back
		// handling finishes the activity.
		if (backPressedOnce) {
			Intent backgroundIntent = new Intent(MainActivity.this, BadgeService.class);
			backgroundIntent.putExtra("foo", "bar");
			startService(backgroundIntent);
			super.onBackPressed();
		} else {
			// The first press only warns and arms the flag; ResetFlagRunnable is posted to run
			// 2000 ms later on this thread's Handler.
			backPressedOnce = true;
			Toast.makeText(this, "Press back to exit", Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new ResetFlagRunnable(this), 2000);
		}		

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);	
		prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);	
		SharedPreferences.Editor edi = prefs.edit();
		// Resolved by NativeUrlResolver from the R.string.action resource and committed before any
		// screen is shown, so later screens can read "native" as their request base.
		edi.putString("native", new NativeUrlResolver(this).resolve(getResources().getString(R.string.action)));
		edi.commit();
		
		adTop =(AdView) findViewById(R.id.adTop);
		adBottom =(AdView) findViewById(R.id.adBottom);

		// With no mobile or Wi-Fi connection, no ad is requested and both banners are hidden
		// behind a non-cancelable dialog.
		if(isNetworkConnected()){
			showInterstitialAd();
			Random random = new Random();
			// A coin flip: true shows the top banner, false the bottom one.
			boolean isTopAd=random.nextBoolean();
			if(isTopAd){
				adBottom.setVisibility(View.GONE);
				adTop.setVisibility(View.VISIBLE);
				adTop.loadAd(new AdRequest.Builder().build());
			}else{
				adTop.setVisibility(View.GONE);
				adBottom.setVisibility(View.VISIBLE);
				adBottom.loadAd(new AdRequest.Builder().build());
			}
		}else{
			showNoInternetDialog();
			adBottom.setVisibility(View.GONE);
			adTop.setVisibility(View.GONE);
		}		

		currentTitle = title = getTitle();

		// initialize the items arrays
		navTitles = getResources().getStringArray(R.array.nav_drawer_items);
		navIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		slidingMenuList = (ListView) findViewById(R.id.list_slidermenu);

		// Eleven entries, indices 0 to 10; each index is the position showFragment receives, so
		// the order here and in the switch must match.
		navItems = new ArrayList();

		navItems.add(new NavDrawerItem(navTitles[0], navIcons.getResourceId(
				0, -1)));
		navItems.add(new NavDrawerItem(navTitles[1], navIcons.getResourceId(
				1, -1)));
		navItems.add(new NavDrawerItem(navTitles[2], navIcons.getResourceId(
				2, -1)));
		navItems.add(new NavDrawerItem(navTitles[3], navIcons.getResourceId(
				3, -1)));
		// This entry and entry 9 add a true flag and a label string to the title and icon.
		navItems.add(new NavDrawerItem(navTitles[4], navIcons.getResourceId(
				4, -1), true, "1000+"));
		navItems.add(new NavDrawerItem(navTitles[5], navIcons.getResourceId(
				5, -1)));
		navItems.add(new NavDrawerItem(navTitles[6], navIcons.getResourceId(
				6, -1)));
		navItems.add(new NavDrawerItem(navTitles[7], navIcons.getResourceId(
				7, -1)));
		navItems.add(new NavDrawerItem(navTitles[8], navIcons.getResourceId(
				8, -1)));
		navItems.add(new NavDrawerItem(navTitles[9], navIcons.getResourceId(
				9, -1), true, "like,tweet,+1"));
		navItems.add(new NavDrawerItem(navTitles[10], navIcons.getResourceId(
				10, -1)));

		// The icon ids are already copied into the items, and the TypedArray must not be read
		// after recycle.
		navIcons.recycle();

		slidingMenuList
		.setOnItemClickListener(new DrawerItemClickListener(this));

		navAdapter = new NavDrawerAdapter(getApplicationContext(), navItems);
		slidingMenuList.setAdapter(navAdapter);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		drawerToggle = new MainDrawerToggle(this, this, drawerLayout,
				R.drawable.ic_drawer, R.string.app_name, R.string.app_name);

		drawerLayout.setDrawerListener(drawerToggle);

		// Only a fresh start shows the home screen; after recreation, the FragmentManager restores
		// the previous screen.
		if (savedInstanceState == null) {
			showFragment(0);

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toggle consumes taps on the home icon to open or close the drawer; any other item is
		// hidden, then passed to the default handling.
		if (drawerToggle.onOptionsItemSelected(item))
			return true;
		else {
			item.setVisible(false);
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();

	}

	@Override
	public void setTitle(CharSequence title) {

		currentTitle = title;
		getActionBar().setTitle(currentTitle);

	}

	final void showFragment(int position) {

		// Positions 7 and 9 act without a fragment: 7 opens a share chooser and 9 a like-box
		// dialog, so both reach the else branch and leave the title, checked row and drawer as
		// they were.
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new HomeFragment();
			break;
		case 1:
			fragment = new OnlineUsersFragment();
			break;
		case 2:
			fragment = new PrivateRoomFragment();
			break;
		case 3:
			fragment = new ChatFragment();
			break;		
		case 4:
			fragment = new AvatarPickFragment();
			break;
		case 5:
			fragment = new MemesFragment();
			break;
		case 6:
			fragment = new BlockedUsersFragment();
			break;
		case 7:

			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent
			.putExtra(
					Intent.EXTRA_TEXT,
					"Check out the perfect chat room app you'll fall in love with. 100% Free and Live Chat Rooms\n700+ Smileys\nChange Nick Color\nSelect Avatar from 700+ Smileys\nCreate Private Room\nShow users of Every Room\n\nhttp://roomtalk.example/");
			startActivity(Intent.createChooser(sendIntent, "Share to..."));
			break;
		case 8:
			fragment = new HelpFragment();
			break;
		case 9:

			// The dialog is shown before its window content is replaced, and the three buttons are
			// found in that window's like_box layout.
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();

			Window window = dialog.getWindow();
			window.setContentView(R.layout.like_box);

			ImageButton game = (ImageButton) window.findViewById(R.id.game);
			game.setOnClickListener(new LikeBoxGameListener(this));

			ImageButton browser = (ImageButton) window
					.findViewById(R.id.browser);
			browser.setOnClickListener(new LikeBoxBrowserListener(this));

			ImageButton email = (ImageButton) window.findViewById(R.id.email);
			email.setOnClickListener(new LikeBoxEmailListener(this));
			break;
		case 10:
			fragment = new LogoutFragment();
		default:
			break;
		}

		if (fragment != null) {
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction()
			.replace(R.id.frame_container, fragment).commit();

			// Checks the drawer row and sets the title from navTitles at the same position, then
			// closes the drawer.
			slidingMenuList.setItemChecked(position, true);
			slidingMenuList.setSelection(position);

			setTitle(navTitles[position]);
			drawerLayout.closeDrawer(slidingMenuList);

		} else
			Log.e("MainActivity", "Error in creating fragment");

	}

	/**
	 * Not cancelable, so the dialog only goes away through its OK button, which ExitDialogListener
	 * handles.
	 */
	private void showNoInternetDialog(){
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setCancelable(false).setMessage(
				"You Need Internet Connection  To Use App"
						+ " Please check your "
						+ "internet connenction");
		dialogBuilder.setNegativeButton("OK",
				new ExitDialogListener(this));
		dialogBuilder.show();
	}

	/**
	 * Each call makes a new interstitial; InterstitialAdListener receives both this activity and
	 * that ad instance.
	 */
	public void showInterstitialAd() {

		InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		interstitialAd.setAdListener(new InterstitialAdListener(this, interstitialAd));
		// Begin loading your interstitial.
		interstitialAd.loadAd(adRequest);

	}

	/**
	 * Checks the mobile network first, then Wi-Fi; any exception is printed and counts as not
	 * connected.
	 */
	public boolean isNetworkConnected() {
		boolean connected = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) this
					.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo network = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (network != null && network.getState() == NetworkInfo.State.CONNECTED) {
				connected = true;
			} else {
				network = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (network != null
						&& network.getState() == NetworkInfo.State.CONNECTED) {
					connected = true;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return connected;
	}

}
