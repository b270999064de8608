/*
 * Stand-in for the support library's Menu: wraps the platform's menu.
 */
package com.gardabex.mine.mobi.vserv.android.support.v4.view;

public class Menu {
	private final android.view.Menu menu;

	public Menu(android.view.Menu menu) {
		this.menu = menu;
	}

	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		return new MenuItem(menu.add(groupId, itemId, order, title));
	}
}
