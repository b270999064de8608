/*
 * Draws a row or column of tabs, each with an optional icon and text, inside a scissor box whose
 * top-left is (x, y). Tabs are added with the addTab methods and removed by index with
 * removeTabAt. setSelectedTab records the selection and reports the chosen tab's action ID to the
 * listener as a string. paint places each tab relative to the selection, giving the selected tab
 * the focus texture and any disabled tab the disabled texture. Touch handling only tracks whether
 * a press began and ended inside the box.
 */
package com.solnonia.game.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.solnonia.game.engine.text.FontType;
import com.solnonia.game.engine.text.GText;
import com.solnonia.game.engine.util.Overlap2D;

public class GUITab extends AGUIEventObject implements IGUITouchListener {
	private Array<TabItem> iItemList;
	/**
	 * Index of the selected tab, or -1 while none is selected.
	 */
	private int iSelectItem;
	private boolean isMoved, isPressed;
	/**
	 * paint reads the normal texture's size for every tab and the focus texture's size for tabs
	 * after the selection, so these textures must be set before tabs are painted.
	 */
	private TextureRegion iItemNormalBG, iItemFocusBG, iItemDisable;
	private boolean iIsHorizontal;

	public GUITab(int ax, int ay, int aw, int ah) {
		super(ax, ay, aw, ah);
		type = UIObjectType.UI_TAB;
		iItemList = new Array<GUITab.TabItem>(10);
		iIsHorizontal = true;
		iSelectItem = -1;
	}

	public void setTabBackground(TextureRegion aNormal, TextureRegion aFocus,
			TextureRegion aDisable) {
		iItemNormalBG = aNormal;
		iItemFocusBG = aFocus;
		iItemDisable = aDisable;
	}

	public void setHorizontal(boolean aIsHorizontal) {
		iIsHorizontal = aIsHorizontal;
	}

	public void addTab(TextureRegion titleIcon, int actionId) {
		iItemList.add(new TabItem(titleIcon, null, actionId));
	}

	public void addTab(TextureRegion titleIcon, String text, int actionId) {
		iItemList.add(new TabItem(titleIcon, text, actionId));
	}

	public void addTab(String text, int actionId) {
		iItemList.add(new TabItem(null, text, actionId));
	}

	public int getTabCount() {
		return iItemList.size;
	}

	public int getSelectedTabIndex() {
		return iSelectItem;
	}

	public void removeTabAt(int index) {
		iItemList.removeIndex(index);
	}

	public void setSelectedTab(int index) {
		// An out-of-range index leaves the selection unchanged and sends no event.
		if (index < 0 || index >= iItemList.size)
			return;

		iSelectItem = index;

		iListener.Event(this, iEventID, "" + iItemList.get(index).iActionID);
	}

	@Override
	public void paint(SpriteBatch g) {
		if (isVisable) {
			int tX, tY;
			g.begin();
			if (background != null)
				g.draw(background, x, y - background.getRegionHeight());
			// The batch has not flushed since begin, so the background drawn above is clipped by
			// this box as well.
			Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
			Vector3 tP1 = new Vector3();
			Vector3 tP2 = new Vector3();
			project(tP1.set(x, y - h, 0), g.getProjectionMatrix());
			project(tP2.set(w, h, 0), g.getProjectionMatrix());
			Gdx.gl.glScissor((int) tP1.x, (int) tP1.y, (int) tP2.x,
					(int) tP2.y);
			for (int i = 0; i < iItemList.size; i++) {
				// Tabs up to and including the selected one, or all tabs while none is selected, are
				// placed by normal-size steps. Later tabs swap one normal step for the focus size:
				// with normal width 80 and focus width 100, tab 3 starts at x+260.
				if (i <= iSelectItem || iSelectItem < 0) {
					if (iIsHorizontal) {
						tX = x + iItemNormalBG.getRegionWidth() * i;
						tY = y - h;
					} else {
						tX = x;
						tY = y - (i + 1) * iItemNormalBG.getRegionHeight();
					}
				} else if (iIsHorizontal) {
					tX = x + (i - 1) * iItemNormalBG.getRegionWidth()
							+ iItemFocusBG.getRegionWidth();
					tY = y - h;
				} else {
					tX = x;
					// Tabs after the selection follow below the focus-size selected tab.
					tY = y - iItemNormalBG.getRegionHeight() * i
							- iItemFocusBG.getRegionHeight();
				}

				TextureRegion tBG;
				// A disabled tab keeps the disabled texture even when it is the selected one.
				if (iItemList.get(i).iIsDisable)
					tBG = iItemDisable;
				else if (i == iSelectItem)
					tBG = iItemFocusBG;
				else
					tBG = iItemNormalBG;

				iItemList.get(i).paint(g, tBG, tX, tY, iIsHorizontal);
			}
			g.end();
			Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
		}
	}

	@Override
	public void paint(SpriteBatch g, int ax, int ay) {
		if (isVisable) {
			int tX, tY;
			g.begin();
			if (background != null)
				g.draw(background, ax, ay - background.getRegionHeight());
			Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
			Vector3 tP1 = new Vector3();
			Vector3 tP2 = new Vector3();
			project(tP1.set(ax, ay - h, 0), g.getProjectionMatrix());
			project(tP2.set(w, h, 0), g.getProjectionMatrix());
			Gdx.gl.glScissor((int) tP1.x, (int) tP1.y, (int) tP2.x,
					(int) tP2.y);
			for (int i = 0; i < iItemList.size; i++) {
				if (i <= iSelectItem || iSelectItem < 0) {
					if (iIsHorizontal) {
						tX = ax + iItemNormalBG.getRegionWidth() * i;
						tY = ay - h;
					} else {
						tX = ax;
						tY = ay - (i + 1) * iItemNormalBG.getRegionHeight();
					}
				} else if (iIsHorizontal) {
					tX = (i - 1) * iItemNormalBG.getRegionWidth() + ax
							+ iItemFocusBG.getRegionWidth();
					tY = ay - h;
				} else {
					tX = ax;
					tY = ay - iItemNormalBG.getRegionHeight() * i
							- iItemFocusBG.getRegionHeight();
				}

				TextureRegion tBG;
				if (iItemList.get(i).iIsDisable)
					tBG = iItemDisable;
				else if (i == iSelectItem)
					tBG = iItemFocusBG;
				else
					tBG = iItemNormalBG;

				iItemList.get(i).paint(g, tBG, tX, tY, iIsHorizontal);
			}
			g.end();
			Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
		}
	}

	@Override
	public boolean touchPressed(int ax, int ay) {
		if (!isVisable
				|| !Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay))
			return false;

		// A repeated press while already pressed is still reported as handled.
		if (isPressed)
			return true;

		isPressed = true;
		return true;
	}

	@Override
	public boolean touchMoved(int ax, int ay) {
		return false;
	}

	@Override
	public boolean touchReleased(int ax, int ay) {
		if (!isVisable)
			return false;

		// A release after a press reports whether it landed in the box and clears the press;
		// without a press it is a plain hit test.
		if (isPressed) {
			if (Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay)) {
				isPressed = false;
				return true;
			} else {
				isPressed = false;
				return false;
			}
		}

		return Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay);
	}

	class TabItem {
		public TextureRegion iTitleIcon;
		public String iText;
		public int iActionID;
		public boolean iIsDisable;

		public TabItem(TextureRegion titleIcon, String text, int actionId) {
			iTitleIcon = titleIcon;
			iText = text;
			iActionID = actionId;
			iIsDisable = false;
		}

		public void paint(SpriteBatch g, TextureRegion background, int x,
				int y, boolean iIsHorizontal) {
			// In the horizontal layout the icon starts an eighth of the background width in, and
			// the text follows after the icon plus another eighth. Both vertical positions are
			// derived from the background width, not its height.
			int offset = 0;

			g.draw(background, x, y);

			if (iIsHorizontal) {
				offset += background.getRegionWidth() / 8;
				if (iTitleIcon != null) {
					g.draw(iTitleIcon, x + offset, background
							.getRegionWidth() / 40 + y);
					offset += iTitleIcon.getRegionWidth()
							+ background.getRegionWidth() / 8;
				}
				if (iText != null) {
					GText.getInstances().setFont(FontType.TEXT);
					GText.getInstances().getFont()
							.draw(g, iText, x + offset, background.getRegionWidth() / 6 + y);
				}
			} else {
				// The vertical layout runs downward from 14/15 of the background height: with
				// height 60 the icon is drawn from y + 56, and for an icon 20 high the text
				// follows at y + 56 - 24 = y + 32.
				offset += background.getRegionHeight() * 14 / 15;
				if (iTitleIcon != null) {
					g.draw(iTitleIcon, x, y + offset);
					offset -= iTitleIcon.getRegionHeight()
							+ background.getRegionHeight() / 15;
				}
				if (iText != null) {
					GText.getInstances().setFont(FontType.TEXT);
					GText.getInstances().getFont().draw(g, iText, x, y + offset);
				}
			}
		}
	}
}
