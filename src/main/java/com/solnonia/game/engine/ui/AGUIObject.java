/*
 * Base for UI objects, holding position, size, visibility, background and the parent container,
 * with abstract painting either at its own position or at a supplied origin.
 */
package com.solnonia.game.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public abstract class AGUIObject {
	// 相對位置
	byte relativeX;
	byte relativeY;
	// type
	protected UIObjectType type;
	// background
	TextureRegion background = null;
	int backgroundcolor = -1;
	// parent obj
	AGUIContainer iParent = null;
	// x,y position
	protected int x;
	protected int y;
	// w,h 寬高
	protected int w;
	protected int h;
	// 是否顯示
	boolean isVisable;

	public AGUIObject(int ax, int ay, int aw, int ah) {
		x = ax;
		y = ay;
		w = aw;
		h = ah;
		isVisable = true;
	}

	public UIObjectType getType() {
		return type;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return w;
	}

	public int getHeight() {
		return h;
	}

	public void setVisable(boolean iIsVisable) {
		this.isVisable = iIsVisable;
	}

	public boolean isVisable() {
		return isVisable;
	}

	public void setPos(int aX, int aY) {
		x = aX;
		y = aY;
	}

	public void setBackgroundColor(int aColor) {
		backgroundcolor = aColor;
	}

	public void setBackground(TextureRegion aBackground) {
		background = aBackground;
	}

	public void setParent(AGUIContainer aParent) {
		iParent = aParent;
	}

	public AGUIContainer getParent() {
		return iParent;
	}

	abstract public void paint(SpriteBatch g, int ax, int ay);

	abstract public void paint(SpriteBatch g);
	
	/**
	 * Maps a point through the matrix into normalized coordinates, then scales x and y from -1..1
	 * to screen pixels and z to 0..1; for example x = 0 on an 800-pixel-wide screen becomes 400.
	 */
	public void project (Vector3 vec, Matrix4 prj) {
		vec.prj(prj);
		vec.x = Gdx.graphics.getWidth() * (vec.x + 1) / 2;
		vec.y = Gdx.graphics.getHeight() * (vec.y + 1) / 2;
		vec.z = (vec.z + 1) / 2;
	}

	/**
	 * Only clears the parent link; subclasses extend it to free their own resources.
	 */
	public void release() {
		this.iParent = null;
	}
}
