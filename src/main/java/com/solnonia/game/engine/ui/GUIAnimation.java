/*
 * Shows a sprite animation as a UI object, advancing it each update, shifting the sprite by
 * per-frame offsets, and sending the event id to the listener while the current action is
 * complete.
 */
package com.solnonia.game.engine.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solnonia.game.engine.entity.GSpriteObject;

public class GUIAnimation extends AGUIEventObject implements IGUIUpdate{

	private GSpriteObject iSO;

	public GUIAnimation(int ax, int ay, int aw, int ah) {
		super(ax, ay, aw, ah);
		type = UIObjectType.UI_ANIMATION;
	}

	public void setSprite(GSpriteObject aSprite) {
		if (iSO != null) {
			iSO.release();
		}
		iSO = aSprite;
	}
	
	public GSpriteObject getSprtie() {
		return iSO;
	}

	@Override
	public void paint(SpriteBatch g) {
		if (isVisable) {
			// Each paint brackets its own begin and end, so it must be called while the batch is
			// not already drawing.
			g.begin();
			iSO.paint(g, x + iSO.getX(), y + iSO.getY());
			g.end();
		}
	}

	@Override
	public void paint(SpriteBatch g, int ax, int ay) {
		if (isVisable) {
			g.begin();
			iSO.paint(g, iSO.getX() + ax, iSO.getY() + ay);
			g.end();
		}
	}

	@Override
	public boolean update(int intervalTime) {
		if (!isVisable) {
			return false;
		}
		if (iSO != null) {
			if (iSO.update(intervalTime)) {
				// 修正動畫位置
				if (iSO.getActionPosData() != null) {
					if (iSO.getActionPosData()[iSO.getCurrentAction()] != null) {
						if (iSO.getActionPosData()[iSO.getCurrentAction()][iSO.getCurrentFrame()] != null) {
							// Each frame's offset is added to the current position: a sprite at
							// (10, 20) with offset {3, -2} moves to (13, 18).
							short tPos[] = iSO.getActionPosData()[iSO.getCurrentAction()][iSO.getCurrentFrame()];
							iSO.setPos((short) (iSO.getX() + tPos[0]), (short) (iSO.getY() + tPos[1]), (short) (0));
						}
					}
				}
			}
			// Fires on every update in which the sprite reports its action complete, and only when
			// a listener is set and the event id is non-negative.
			if (iSO.isCurrentActionComplete()) {
				if (iListener != null && iEventID >= 0) {
					iListener.Event(this, iEventID, "");
				}
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void release() {
		iSO.release();
		super.release();
	}
	
}
