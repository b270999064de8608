/*
 * A touch button that draws a background, one state image and optional centered text, and sends
 * its event id to the listener on a completed click. A click needs a press inside the button and a
 * release inside it, with the press not cancelled by a move outside; a disabled button still
 * consumes touches inside it but never fires. Hit tests pass x, y - h, w, h to Overlap2D, treating
 * y as the top edge just as the images are drawn downward from y.
 */
package com.solnonia.game.engine.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solnonia.game.engine.text.FontType;
import com.solnonia.game.engine.text.GText;
import com.solnonia.game.engine.util.Overlap2D;

public class GUIButton extends AGUIEventObject implements IGUITouchListener {

	private TextureRegion iDisable; // 不可使用圖片
	private TextureRegion iNormal; // 一般圖片
	private TextureRegion iPressed; // 壓下圖片
	private String iText; // 字串
	private FontType iTextType; // 字串字型
	private boolean isPressed; // 是否壓下
	private boolean isDisable; // 是否不能使用

	public GUIButton(int ax, int ay, int aw, int ah) {
		super(ax, ay, aw, ah);
		type = UIObjectType.UI_BUTTON;
		isPressed = false;
		isDisable = false;
	}

	public void setString(String aText, FontType aTextType) {
		iText = aText;
		iTextType = aTextType;
	}

	public void setDisable(boolean aDisable) {
		isDisable = aDisable;
	}

	public boolean isDisable() {
		return isDisable;
	}

	public void setImage(TextureRegion aNormal, TextureRegion aPressed, TextureRegion aDisable) {
		iNormal = aNormal;
		iPressed = aPressed;
		iDisable = aDisable;
	}

	@Override
	public boolean touchMoved(int ax, int ay) {
		if (!isVisable) {
			return false;
		}
		// 在範圍中
		if (Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay)) {
			return true;
		} else {
			if (isPressed)
				isPressed = false;
			return false;
		}
	}

	@Override
	public boolean touchPressed(int ax, int ay) {
		if (!isVisable) {
			return false;
		}
		if (Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay)) {
			// A touch on a disabled button is consumed without arming it.
			if (isDisable || isPressed) {
				return true;
			}
			isPressed = true;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean touchReleased(int ax, int ay) {
		if (!isVisable)
			return false;
		if (Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay)) {
			if (!isDisable) {
				if (isPressed) {
					isPressed = false;
					if (iListener != null) {
						// The event fires even when no event id was set, passing -1.
						iListener.Event(this, iEventID, "");
					}
				}
			}
			return true;
		} else {
			isPressed = false;
			return false;
		}
	}

	@Override
	public void paint(SpriteBatch g) {
		if (isVisable) {
			g.begin();
			if (background != null) {
				g.draw(background, x, y - background.getRegionHeight());
			}
			// Only one state image is drawn, with disabled taking priority over pressed and
			// pressed over normal.
			if (isDisable) {
				if (iDisable != null) {
					g.draw(iDisable, x, y - iDisable.getRegionHeight());
				}
			} else if (isPressed) {
				if (iPressed != null) {
					g.draw(iPressed, x, y - iPressed.getRegionHeight());
				}
			} else {
				if (iNormal != null) {
					g.draw(iNormal, x, y - iNormal.getRegionHeight());
				}
			}
			if (iText != null) {
				// This switches the shared GText font, which stays selected after painting.
				GText.getInstances().setFont(iTextType);
				GlyphLayout tBounds = new GlyphLayout(GText.getInstances().getFont(), iText);
				// Text is centered horizontally and placed from the button height and line height:
				// with y = 300, h = 60 and line height 30, it is drawn at 300 - 45 + 5 = 260.
				GText.getInstances().getFont().draw(g, iText, x + (w - tBounds.width) / 2,
						y - (h + GText.getInstances().getFont().getLineHeight()) / 2
								+ GText.getInstances().getFont().getLineHeight() / 6);
			}
			g.end();
		}
	}

	/**
	 * Same as the other paint but at (ax, ay); touch tests still use the button's own x and y.
	 */
	@Override
	public void paint(SpriteBatch g, int ax, int ay) {
		if (isVisable) {
			g.begin();
			if (background != null) {
				g.draw(background, ax, ay - background.getRegionHeight());
			}
			if (isDisable) {
				if (iDisable != null) {
					g.draw(iDisable, ax, ay - iDisable.getRegionHeight());
				}
			} else if (isPressed) {
				if (iPressed != null) {
					g.draw(iPressed, ax, ay - iPressed.getRegionHeight());
				}
			} else {
				if (iNormal != null) {
					g.draw(iNormal, ax, ay - iNormal.getRegionHeight());
				}
			}
			if (iText != null) {
				GText.getInstances().setFont(iTextType);
				GlyphLayout tBounds = new GlyphLayout(GText.getInstances().getFont(), iText);
				GText.getInstances().getFont().draw(g, iText, ax + (w - tBounds.width) / 2,
						ay - (h + GText.getInstances().getFont().getLineHeight()) / 2
								+ GText.getInstances().getFont().getLineHeight() / 6);
			}
			g.end();
		}
	}
}
