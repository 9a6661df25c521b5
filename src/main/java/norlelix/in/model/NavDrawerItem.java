/*
 * Holds the values of one navigation drawer row. The two-argument constructor leaves the counter
 * hidden with count "0", while the four-argument one sets both. There are no setters, so the
 * values are fixed after construction.
 */
package norlelix.in.model;

/**
 * One row of the navigation drawer: its title, its icon and an optional counter.
 */
public class NavDrawerItem {

	private String title;
	private int icon;
	private boolean isCounterVisible = false;
	private String count = "0";

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public NavDrawerItem(String title, int icon, boolean isCounterVisible, String count) {
		this.title = title;
		this.icon = icon;
		this.isCounterVisible = isCounterVisible;
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public boolean getCounterVisibility() {
		return isCounterVisible;
	}

	public String getCount() {
		return count;
	}
}
