/*
 * Shows a box of wrapped text clipped to its padded area, which can stay still, scroll on its own,
 * or be dragged. setText and setPadding measure the wrapped height with the font that paint later
 * selects from GText. The touch handlers and update share iScrollOffset, isPressed and the last
 * pressed point: dragging changes the offset, and update advances it or clamps it once the drag
 * ends. paint draws with the text raised by iScrollOffset.
 */
package com.solnonia.game.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.solnonia.game.engine.text.FontType;
import com.solnonia.game.engine.text.GText;
import com.solnonia.game.engine.util.Overlap2D;

public class GUIText extends AGUIEventObject implements IGUITouchListener, IGUIUpdate {
	public static final int GUITEXT_NOSCROLL = 0;
	public static final int GUITEXT_MASCROLL = 1;
	public static final int GUITEXT_AUSCROLL = 2;
	
	private boolean isPressed;
	
	private short iPressedPosX;
	private short iPressedPosY;
	
	private int iScrollType;
	/**
	 * Narrowed to a byte, so speeds outside -128..127 wrap around.
	 */
	private byte iAutoScrollSpeed;
	/**
	 * Divisor for drag distance: a larger scale scrolls less per pixel moved.
	 */
	private int iScrollScale;
	private int iScrollOffset;

	private short paddingB;
	private short paddingT;
	private short paddingR;
	private short paddingL;
	
	private String iText;
	private FontType iTextType;
	private int iTextBoundsH;
	private int iTextBoundsW;
	
	public GUIText(int ax, int ay, int aw, int ah, int aScrollType,int aScrollSpeed,int aScrollScale) {
		super(ax, ay, aw, ah);
		type = UIObjectType.UI_TEXT;
		iScrollType = aScrollType;
		iAutoScrollSpeed = (byte) aScrollSpeed;
		iScrollScale = aScrollScale;
		iScrollOffset = 0;
		iPressedPosX = -1;
		iPressedPosY = -1;
		
		paddingB = 0;
		paddingT = 0;
		paddingR = 0;
		paddingL = 0;
		
		iText = null;
		iTextType = FontType.TEXT;
		iTextBoundsH = 0;
		iTextBoundsW = 0;

	}

	public void setText(String aText,FontType aTextType) {
		iText = aText;
		iTextType = aTextType;
		
		// Bounds are measured with the font that paint will draw the text with.
		GText.getInstances().setFont(aTextType);
		iTextBoundsW = w - paddingL - paddingR;
		iTextBoundsH = (int) new GlyphLayout(GText.getInstances().getFont(), iText, GText.getInstances().getFont().getColor(), w - paddingL - paddingR, com.badlogic.gdx.utils.Align.left, true).height;
		// The measured height is padded by one line height less one. For example, a layout height
		// of 60 with a 20-pixel line gives 79.
		iTextBoundsH+= (GText.getInstances().getFont().getLineHeight()-1);
	}
	
	public void setPadding(short aL,short aR,short aT,short aB){
		// Padding is taken only if it leaves room inside the box. With w=100, left plus right
		// equal to 100 is rejected and the old padding stays.
		if(aL+aR < w && aT+aB< h){
			paddingL = aL;
			paddingR = aR;
			paddingT = aT;
			paddingB = aB; 
			if(iText != null){
				GText.getInstances().setFont(iTextType);
				iTextBoundsW = w - paddingL - paddingR;
				iTextBoundsH = (int) new GlyphLayout(GText.getInstances().getFont(), iText, GText.getInstances().getFont().getColor(), w - paddingL - paddingR, com.badlogic.gdx.utils.Align.left, true).height;
				iTextBoundsH+= (GText.getInstances().getFont().getLineHeight()-1);
			}
			
		}
	}

	public String getText()
	{
		return iText;
	}
	@Override
	public void paint(SpriteBatch g) {
		if (isVisable) {
			//Drawing Background
			g.begin();
			if(background != null){
				g.draw(background, x, y - background.getRegionHeight());
			}
			g.end();
			g.begin();
			
			Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		
			Vector3 tP1 = new Vector3();
			Vector3 tP2 = new Vector3();
			//Scissors
			project(tP1.set(x+paddingL, y-h+paddingB, 0), g.getProjectionMatrix());
			project(tP2.set(w-paddingL-paddingR, h-paddingT-paddingB, 0), g.getProjectionMatrix());
			Gdx.gl.glScissor((int) tP1.x, (int) tP1.y, (int) tP2.x,
					(int) tP2.y);
			if(iText != null){
				GText.getInstances().setFont(iTextType);
				// The first baseline is one line height below the padded top, raised by the
				// offset. With y=500, paddingT=10, offset 30 and a 20-pixel line, it lands at 520.
				GText.getInstances().getFont().draw(g, iText, x+paddingL, y+paddingT+iScrollOffset-GText.getInstances().getFont().getLineHeight(),w-paddingL-paddingR, com.badlogic.gdx.utils.Align.left, true);
			}
			g.end();
			Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
		}
	}
	
	@Override
	public void paint(SpriteBatch g,int ax,int ay) {
		if (isVisable) {
			//Drawing Background
			g.begin();
			if(background != null){
				g.draw(background, ax, ay - background.getRegionHeight());
			}
			g.end();
			g.begin();
			
			Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		
			Vector3 tP1 = new Vector3();
			Vector3 tP2 = new Vector3();
			//Scissors
			project(tP1.set(paddingL+ax, ay-h+paddingB, 0), g.getProjectionMatrix());
			project(tP2.set(w-paddingL-paddingR, h-paddingT-paddingB, 0), g.getProjectionMatrix());
			Gdx.gl.glScissor((int) tP1.x, (int) tP1.y, (int) tP2.x,
					(int) tP2.y);
			if(iText != null){
				GText.getInstances().setFont(iTextType);
				GText.getInstances().getFont().draw(g, iText, paddingL+ax, paddingT+ay+iScrollOffset-GText.getInstances().getFont().getLineHeight(),w-paddingL-paddingR, com.badlogic.gdx.utils.Align.left, true);
			}
			
			g.end();
			Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
		}
	}
	
	/**
	 * Same as the other overloads, but draws with the given font instead of the GText font.
	 */
	public void paint(SpriteBatch g,int ax,int ay,BitmapFont tFont){
		if (isVisable) {
			//Drawing Background
			g.begin();
			if(background != null){
				g.draw(background, ax, ay - background.getRegionHeight());
			}
			g.end();
			g.begin();
			
			Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		
			Vector3 tP1 = new Vector3();
			Vector3 tP2 = new Vector3();
			//Scissors
			project(tP1.set(paddingL+ax, ay-h+paddingB, 0), g.getProjectionMatrix());
			project(tP2.set(w-paddingL-paddingR, h-paddingT-paddingB, 0), g.getProjectionMatrix());
			Gdx.gl.glScissor((int) tP1.x, (int) tP1.y, (int) tP2.x,
					(int) tP2.y);
			if(iText != null){
				tFont.draw(g, iText, paddingL+ax, paddingT+ay+iScrollOffset-tFont.getLineHeight(),w-paddingL-paddingR, com.badlogic.gdx.utils.Align.left, true);
			}
			
			g.end();
			Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);

		}
	}

	@Override
	public boolean touchMoved(int ax, int ay) {

		if (!isVisable) {
			return false;

		} else {

			// Leaving the box ends any drag, so a later move needs a fresh press inside.
			if (!Overlap2D.pointInRectangle(x, y-h, w, h, ax, ay)) {
				if (isPressed) {
					isPressed = false;
					iPressedPosX = -1;
					iPressedPosY = -1;

				}
				return false;
			} else {

				if (iScrollType == GUITEXT_MASCROLL) {

					if (iPressedPosY >= 0) {
						// Integer division by the scale. A move from 300 to 340 with scale 2 adds
						// 20 to the offset. The last point is then updated so each move adds only
						// its own step.
						iScrollOffset += (ay - iPressedPosY)/iScrollScale;
						iPressedPosX = (short)ax;
						iPressedPosY = (short)ay;
					}
				}
				return true;
			}
		}
	}
	

	@Override
	public boolean touchPressed(int ax, int ay) {
		if (isVisable) {
			if(Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay)){
				switch (iScrollType) {
				case GUITEXT_NOSCROLL:
					
					break;
				case GUITEXT_AUSCROLL:

					break;
				case GUITEXT_MASCROLL:
					// A drag begins only on the first press; a repeat press while pressed keeps
					// the original point.
					if (!isPressed) {
						isPressed = true;
						iPressedPosX = (short)ax;
						iPressedPosY = (short)ay;
						return true;
					}
					break;
				}
				// Any press inside a visible box is consumed, whatever the scroll type.
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean touchReleased(int ax, int ay) {

		if (isVisable) {

			if (Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay)) {

				// A release inside without an active drag is still consumed.
				if (!isPressed) {
					return true;
				}

				switch (iScrollType) {
				case GUITEXT_MASCROLL:
					isPressed = false;
					iPressedPosX = -1;
					iPressedPosY = -1;
					break;
				case GUITEXT_AUSCROLL:
					break;
				default:
				case GUITEXT_NOSCROLL:
					break;
				}
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	@Override
	public boolean update(int intervalTime){
		// Returns true only when auto scroll moved the text; intervalTime is not used.
		if(iScrollType==GUITEXT_AUSCROLL){
			// Auto scroll advances by the speed while the text still extends below the box, and
			// stops once its end is in view.
			if(iTextBoundsH >(h+iScrollOffset)){
				// With a text height of 300, h of 200, speed 5 and offset 95, the offset goes to
				// 100. The next check, 300 > 300, stops the scroll.
				iScrollOffset+=iAutoScrollSpeed;
				return true;
			}
		}else if(iScrollType==GUITEXT_MASCROLL){
			// After a drag, a negative offset snaps back to 0. An overshoot past the end snaps to
			// textHeight-h, for example 300-200=100 from 150, or to 0 when the text fits.
			if(iScrollOffset<0&&!isPressed){
				iScrollOffset = 0;
			}else if(iTextBoundsH-iScrollOffset<h&&!isPressed){
				if(iTextBoundsH>h){
					iScrollOffset = iTextBoundsH - h;
				}else{
					iScrollOffset = 0;
				}
			}
		}
		return false;
	}
}
