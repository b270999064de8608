/*
 * Stand-in for the support library's MenuItem: wraps the platform's menu item.
 */
package com.gardabex.mine.mobi.vserv.android.support.v4.view;

public class MenuItem {
	private final android.view.MenuItem item;

	public MenuItem(android.view.MenuItem item) {
		this.item = item;
	}

	public MenuItem setVisible(boolean visible) {
		item.setVisible(visible);
		return this;
	}

	public MenuItem setIcon(int iconRes) {
		item.setIcon(iconRes);
		return this;
	}

	public void setShowAsAction(int actionEnum) {
		item.setShowAsAction(actionEnum);
	}

	public int getGroupId() {
		return item.getGroupId();
	}
}
