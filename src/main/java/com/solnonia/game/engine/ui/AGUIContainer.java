/*
 * A UI object that owns an ordered list of child objects, sets itself as each added child's
 * parent, and passes input, updates and painting down to them. Key events go to children in list
 * order and touch events in reverse order, so the last-added child, painted last and thus on top,
 * is offered a touch first; the first child that returns true stops the search. Touch points are
 * shifted into container-local coordinates, and children are painted at the container origin plus
 * their own offsets.
 */
package com.solnonia.game.engine.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

public abstract class AGUIContainer extends AGUIObject implements IGUIKeyListener, IGUITouchListener, IGUIUpdate {
	private Array<AGUIObject> iObjectList = new Array<AGUIObject>();

	public AGUIContainer(int ax, int ay, int aw, int ah) {
		super(ax, ay, aw, ah);
	}

	public void addObject(final AGUIObject aOb) {
		iObjectList.add(aOb);
		aOb.setParent(this);
	}

	/**
	 * Array.insert places the object before the one at aIndex and throws if aIndex is beyond the
	 * current size.
	 */
	public void insterObject(int aIndex, final AGUIObject aObj) {
		iObjectList.insert(aIndex, aObj);
		aObj.setParent(this);
	}

	public AGUIObject getObject(final int i) {
		return iObjectList.get(i);
	}

	public AGUIObject removeObject(final int i) {
		AGUIObject tObj = iObjectList.removeIndex(i);
		if (tObj != null) {
			tObj.setParent(null);
		}
		return tObj;
	}

	/**
	 * Matches by identity rather than equals.
	 */
	public void removeObject(final AGUIObject aOb) {
		iObjectList.removeValue(aOb, true);
	}

	public void clear() {
		for (int i = 0; i < iObjectList.size; i++) {
			if (iObjectList.get(i) != null)
				iObjectList.get(i).release();
		}
		iObjectList.clear();
	}

	public int size() {
		return iObjectList.size;
	}

	@Override
	public boolean keyPressed(final int keyCode) {
		for (int i = 0; i < iObjectList.size; i++) {
			if (iObjectList.get(i) instanceof IGUIKeyListener
					&& ((IGUIKeyListener) iObjectList.get(i)).keyPressed(keyCode)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean keyRelease(int keyCode) {
		for (int i = 0; i < iObjectList.size; i++) {
			if (iObjectList.get(i) instanceof IGUIKeyListener
					&& ((IGUIKeyListener) iObjectList.get(i)).keyRelease(keyCode)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean touchMoved(int ax, int ay) {
		// Example: with the container at (100, 200), a touch at (130, 180) reaches children as
		// (30, -20).
		for (int i = iObjectList.size - 1; i >= 0; i--) {
			if (iObjectList.get(i) instanceof IGUITouchListener
					&& ((IGUITouchListener) iObjectList.get(i)).touchMoved(ax - x, ay - y)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean touchPressed(int ax, int ay) {
		for (int i = iObjectList.size - 1; i >= 0; i--) {
			if (iObjectList.get(i) instanceof IGUITouchListener
					&& ((IGUITouchListener) iObjectList.get(i)).touchPressed(ax - x, ay - y)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean touchReleased(int ax, int ay) {
		for (int i = iObjectList.size - 1; i >= 0; i--) {
			if (iObjectList.get(i) instanceof IGUITouchListener
					&& ((IGUITouchListener) iObjectList.get(i)).touchReleased(ax - x, ay - y)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean update(final int aIntervalTime) {
		// Every updatable child is updated whatever it returns, and the container always reports
		// true.
		for (int i = 0; i < iObjectList.size; i++) {
			if (iObjectList.get(i) instanceof IGUIUpdate) {
				((IGUIUpdate) iObjectList.get(i)).update(aIntervalTime);
			}
		}
		return true;
	}

	@Override
	public void paint(final SpriteBatch g) {
		for (int i = 0; i < iObjectList.size; i++) {
			iObjectList.get(i).paint(g, x + iObjectList.get(i).getX(), y + iObjectList.get(i).getY());
		}
	}

	@Override
	public void paint(final SpriteBatch g, final int ax, final int ay) {
		for (int i = 0; i < iObjectList.size; i++) {
			iObjectList.get(i).paint(g, ax + iObjectList.get(i).getX(), ay + iObjectList.get(i).getY());
		}
	}

}
