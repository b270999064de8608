/*
 * Draws an optional background and one line of text inside a box whose top-left corner is (x, y),
 * where y is the top edge and drawing goes downward. setString stores the text and font type, and
 * setHorizontal picks the alignment. Each paint variant begins and ends the batch itself, so it
 * must be called while the batch is not already drawing.
 */
package com.solnonia.game.engine.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solnonia.game.engine.text.FontType;
import com.solnonia.game.engine.text.GText;

public class GUILabel extends AGUIObject {
	/**
	 * Text to draw; null skips the text but still draws the background.
	 */
	private String aTr;
	private FontType iTextType;
	private Align iHorizontal;

	public GUILabel(int ax, int ay, int aw, int ah) {
		super(ax, ay, aw, ah);
		aTr = null;
		type = UIObjectType.UI_LABEL;
		iHorizontal = Align.CENTER;
	}

	public void setString(String aText, FontType aTextType) {
		aTr = aText;
		iTextType = aTextType;
	}

	public void setHorizontal(Align aH) {
		iHorizontal = aH;
	}

	@Override
	public void paint(SpriteBatch g) {
		if (!isVisable)
			return;

		float tX;
		g.begin();
		if (background != null)
			g.draw(background, x, y - background.getRegionHeight());
		if (aTr != null) {
			// The font is shared state in GText, so it must be selected before measuring and
			// drawing, or the width comes from whatever font was set last.
			GText.getInstances().setFont(iTextType);
			GlyphLayout tBounds = new GlyphLayout(GText.getInstances().getFont(), aTr);

			// Gives the horizontal offset inside the box: with w 100 and text 40 wide, right
			// alignment gives 60 and centre alignment gives 30.
			if (iHorizontal == Align.LEFT)
				tX = 0;
			else if (iHorizontal == Align.RIGHT)
				tX = w - tBounds.width;
			else
				tX = (w - tBounds.width) / 2f;
			// Centres a line-height block vertically in h and lifts it by a sixth of a line: with
			// h 60 and line height 24, the text is drawn at y - 38.
			GText.getInstances()
					.getFont()
					.draw(g, aTr, x + tX,
							y - (h + GText.getInstances().getFont().getLineHeight()) / 2
							+ GText.getInstances().getFont().getLineHeight() / 6);
		}
		g.end();
	}

	/**
	 * draw text with flexible offset
	 */
	@Override
	public void paint(SpriteBatch g, int aX, int aY) {
		if (!isVisable)
			return;

		float tX;
		g.begin();

		if (background != null)
			g.draw(background, aX, aY - background.getRegionHeight());

		if (aTr != null) {
			GText.getInstances().setFont(iTextType);

			GlyphLayout tBounds = new GlyphLayout(GText.getInstances().getFont(), aTr);

			if (iHorizontal == Align.LEFT)
				tX = 0;
			else if (iHorizontal == Align.RIGHT)
				tX = w - tBounds.width;
			else
				tX = (w - tBounds.width) / 2f;

			GText.getInstances()
					.getFont()
					.draw(g, aTr, aX + tX,
							aY - (h + GText.getInstances().getFont()
									.getLineHeight()) / 2f + GText
									.getInstances().getFont().getLineHeight() / 6f);
		}

		g.end();

	}
	
	public void paint(SpriteBatch g, int aX, int aY, BitmapFont aFont) {
		if (!isVisable)
			return;

		float tX;
		g.begin();

		if (background != null)
			g.draw(background, aX, aY - background.getRegionHeight());

		// Uses the given font instead of the shared one, and draws no text when it is null.
		if (aTr != null && aFont!=null) {
			GlyphLayout tBounds = new GlyphLayout(aFont, aTr);

			if (iHorizontal == Align.LEFT)
				tX = 0;
			else if (iHorizontal == Align.RIGHT)
				tX = w - tBounds.width;
			else
				tX = (w - tBounds.width) / 2f;

			aFont.draw(g, aTr, aX + tX,
							aY - (h + aFont.getLineHeight()) / 2f + aFont.getLineHeight() / 6f);
		}

		g.end();
	}
}
