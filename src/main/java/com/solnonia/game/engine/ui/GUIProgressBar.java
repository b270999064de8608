/*
 * Shows a value within [iMini, iMax] as a foreground texture clipped to the filled fraction of the
 * box, and lets touches set the value when isSet is true. A press inside the box starts tracking,
 * and moves inside the box keep updating the value. Leaving the box or releasing stops the
 * tracking. Every value change goes through setValue, which clamps the value and reports it to the
 * listener as a string.
 */
package com.solnonia.game.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.solnonia.game.engine.util.Overlap2D;

public class GUIProgressBar extends AGUIEventObject implements
		IGUITouchListener {
	/**
	 * When false, touches are ignored and the bar only displays its value.
	 */
	private boolean isSet;
	private int iMini, iMax, iValue;
	private boolean isPressed;
	private TextureRegion iForeground;
	private boolean iIsHorizontal;

	public GUIProgressBar(int ax, int ay, int aw, int ah, boolean aIsSet) {
		super(ax, ay, aw, ah);
		isSet = aIsSet;
		iIsHorizontal = true;
		iMini = 0;
		iMax = 1;
		iValue = 0;
		isPressed = false;
		iForeground = null;
	}

	public void setForeground(TextureRegion aForeground) {
		iForeground = aForeground;
	}

	public void setHorizontal(boolean aIsHorizontal) {
		iIsHorizontal = aIsHorizontal;
	}

	public void isSet(boolean aIsSet) {
		isSet = aIsSet;
	}

	/**
	 * set progress bar range
	 * 
	 * @param mini
	 *            mini value
	 * @param max
	 *            max value
	 */
	public void setRang(int mini, int max) {
		// Rejects an empty, reversed or negative range and keeps the old one; the default range is
		// 0 to 1.
		if (mini < max && mini >= 0) {
			iMini = mini;
			iMax = max;
		}
	}

	public void setValue(int value) {
		if (value < iMini)
			iValue = iMini;
		else if (value > iMax)
			iValue = iMax;
		else
			iValue = value;

		// The event is sent only when the event ID is zero or more and a listener is set.
		if (iEventID >= 0 && iListener != null)
			iListener.Event(this, iEventID, "" + iValue);
	}

	public int getValue() {
		return iValue;
	}

	@Override
	public void paint(SpriteBatch g) {
		if (isVisable) {
			g.begin();
			if (background != null)
				g.draw(background, x, y - background.getRegionHeight());
			// The background is flushed before the scissor test starts, so only the foreground is
			// clipped.
			g.end();
			g.begin();
			Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
			Vector3 tP1 = new Vector3();
			Vector3 tP2 = new Vector3();
			if (iIsHorizontal) {
				project(tP1.set(x, y - h, 0), g.getProjectionMatrix());
				// Uses integer arithmetic: with w 200, range 0 to 10 and value 3, the clip width
				// is 600 / 10 = 60.
				project(tP2.set(w * (iValue - iMini) / (iMax - iMini), h, 0),
						g.getProjectionMatrix());
			} else {
				project(tP1.set(x, y - h, 0), g.getProjectionMatrix());
				project(tP2.set(w, h * (iValue - iMini) / (iMax - iMini), 0),
						g.getProjectionMatrix());
			}
			Gdx.gl.glScissor((int) tP1.x, (int) tP1.y, (int) tP2.x,
					(int) tP2.y);
			if (iForeground != null)
				g.draw(iForeground, x, y - iForeground.getRegionHeight());
			g.end();
			Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
		}
	}

	@Override
	public void paint(SpriteBatch g, int ax, int ay) {
		if (isVisable) {
			g.begin();
			if (background != null)
				g.draw(background, ax, ay - background.getRegionHeight());
			g.end();
			g.begin();
			Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
			Vector3 tP1 = new Vector3();
			Vector3 tP2 = new Vector3();
			if (iIsHorizontal) {
				project(tP1.set(ax, ay - h, 0), g.getProjectionMatrix());
				project(tP2.set(w * (iValue - iMini) / (iMax - iMini), h, 0),
						g.getProjectionMatrix());
			} else {
				project(tP1.set(ax, ay - h, 0), g.getProjectionMatrix());
				project(tP2.set(w, h * (iValue - iMini) / (iMax - iMini), 0),
						g.getProjectionMatrix());
			}
			Gdx.gl.glScissor((int) tP1.x, (int) tP1.y, (int) tP2.x,
					(int) tP2.y);
			if (iForeground != null)
				g.draw(iForeground, ax, ay - iForeground.getRegionHeight());
			g.end();
			Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
		}
	}

	@Override
	public boolean touchPressed(int ax, int ay) {
		if (!isVisable || !isSet
				|| !Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay))
			return false;

		if (isPressed)
			return true;

		isPressed = true;

		// Maps the touch position in the box onto the range: with range 0 to 10, w 200 and x 50, a
		// touch at 110 gives 10 * 60 / 200 + 0 = 3. In the vertical case the value grows upward
		// from the bottom edge y - h.
		if (iIsHorizontal)
			setValue((iMax - iMini) * (ax - x) / w + iMini);
		else
			setValue((iMax - iMini) * (ay - (y - h)) / h + iMini);

		return true;
	}

	@Override
	public boolean touchMoved(int ax, int ay) {
		if (!isVisable || !isSet || !isPressed)
			return false;

		// Dragging out of the box ends the drag and returns false; later moves are ignored until a
		// new press.
		if (!Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay))
			isPressed = false;
		else {
			if (iIsHorizontal)
				setValue((iMax - iMini) * (ax - x) / w + iMini);
			else
				setValue((iMax - iMini) * (ay - (y - h)) / h + iMini);

			return true;
		}

		return false;
	}

	@Override
	public boolean touchReleased(int ax, int ay) {
		if (isVisable && isSet && isPressed)
			isPressed = false;

		return false;
	}
}
