/*
 * Lays out a vertical, scrollable list of item rows, clipped to the box whose top-left is (x, y).
 * Items are appended by addItem, sized by itemConstruct and backed by the textures from
 * setItemBackground. paint draws each row from iScrollOffset onward inside a GL scissor box, and
 * uses the focus texture for the selected row while it is pressed.
 */
package com.solnonia.game.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class GUIList extends AGUIEventObject implements IGUITouchListener {
	private Array<ListItem> iItemList;
	private ListItemFormat iItemFormat;
	/**
	 * Index of the selected row, or -1 for none.
	 */
	private int iSelectItem;
	private boolean isMoved, isPressed;
	private TextureRegion iItemNormalBG, iItemFocusBG;
	private int iItemWidth, iItemHeight;
	/**
	 * Number of pixels the rows are shifted upward; rows scrolled past the top are skipped when
	 * painting.
	 */
	private int iScrollOffset;
	private int iScrollSpeed;
	private boolean iIsHorizontal;

	public GUIList(int ax, int ay, int aw, int ah) {
		super(ax, ay, aw, ah);
		type = UIObjectType.UI_LIST;
		iItemList = new Array<GUIList.ListItem>();
		iItemNormalBG = null;
		iItemFocusBG = null;
		iSelectItem = -1;
		iScrollOffset = 0;
		iScrollSpeed = 0;

		iIsHorizontal = false;
	}

	public void itemConstruct(ListItemFormat itemFormat, int itemW,
			int itemH, int row1Height, int row2Height, int column1Width,
			int column2Width) {
		iItemFormat = itemFormat;
		iItemWidth = itemW;
		iItemHeight = itemH;
	}

	public void setItemBackground(TextureRegion iNormal, TextureRegion iFocus) {
		iItemNormalBG = iNormal;
		iItemFocusBG = iFocus;
	}

	public void addItem(String iText1, String iText2, TextureRegion iBitmap1,
			TextureRegion iBitmap2) {
		iItemList.add(new ListItem());
	}

	@Override
	public void paint(SpriteBatch g) {
		if (isVisable) {
			g.begin();
			if (background != null)
				g.draw(background, x, y - background.getRegionHeight());
			// Ending the batch flushes the background before the scissor test is turned on, so the
			// background is not clipped.
			g.end();
			g.begin();
			Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
			Vector3 tP1 = new Vector3();
			Vector3 tP2 = new Vector3();
			project(tP1.set(x, y - h, 0), g.getProjectionMatrix());
			project(tP2.set(w, h, 0), g.getProjectionMatrix());
			Gdx.gl.glScissor((int) tP1.x, (int) tP1.y, (int) tP2.x,
					(int) tP2.y);
			// Starts at the first row that can still reach the box: with offset 130 and row height
			// 50 it starts at row 2, whose bottom edge sits at y - 20.
			for (int i = iScrollOffset / iItemHeight; i < iItemList.size; ++i) {
				// Items stack downward from the top edge y; each is drawn from its bottom edge.
				if (!iIsHorizontal) {
					if (i == iSelectItem && isPressed)
						g.draw(iItemFocusBG, x, y + iScrollOffset
								- iItemHeight * (i + 1));
					else
						g.draw(iItemNormalBG, x, y + iScrollOffset
								- iItemHeight * (i + 1));
					iItemList.get(i).paint(g, x, y + iScrollOffset
							- iItemHeight * (i + 1));
				}
			}
			// Ending the batch flushes the rows while the scissor test is still on; disabling the
			// test first would let rows draw outside the box.
			g.end();
			Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
		}
	}

	@Override
	public void paint(SpriteBatch g, int ax, int ay) {
	}

	@Override
	public boolean touchPressed(int ax, int ay) {
		return false;
	}

	@Override
	public boolean touchMoved(int ax, int ay) {
		return false;
	}

	@Override
	public boolean touchReleased(int ax, int ay) {
		return false;
	}

	class ListItem {
		public TextureRegion iBitmap1, iBitmap2;
		public String iText1;
		public String iText2;

		public void paint(SpriteBatch g, int ax, int ay) {

		}
	}

	public enum ListItemFormat {
		LIST_ITEM_SINGLE_IMAGE, LIST_ITEM_SINGLE_TEXT, LIST_ITEM_SINGLE_IMAGE_TEXT, LIST_ITEM_SINGLE_TEXT_IMAGE, LIST_ITEM_SINGLE_IMAGE_TEXT_IMAGE, LIST_ITEM_DOUBLE_IMAGE_TEXT_FULLTEXT, LIST_ITEM_DOUBLE_FULLTEXT_IMAGE_TEXT, LIST_ITEM_DOUBLE_TEXT_IMAGE_FULLTEXT, LIST_ITEM_DOUBLE_FULLTEXT_TEXT_IMAGE, LIST_ITEM_DOUBLE_IMAGE_TEXT_TEXT, LIST_ITEM_DOUBLE_TEXT_TEXT_IMAGE
	}
}
