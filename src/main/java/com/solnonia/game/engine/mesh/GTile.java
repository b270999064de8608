/*
 * Holds one tile's image as a bitmap surface, a libGDX texture region, or both, and draws it at a
 * given top-left point under one of eight flip and rotation transforms. Size comes from the bitmap
 * surface if set, else the region, else 0. Each transform paint overload uses only its own image
 * kind and draws nothing when that kind is unset.
 */
package com.solnonia.game.engine.mesh;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solnonia.game.engine.graph.GBase;
import com.solnonia.game.engine.graph.GBitmapSurface;

public class GTile extends AGTile {

	private int id = -1;
	protected int tileImageId = -1;
	private TextureRegion iImage;
	private GBitmapSurface iBitImage;

	public GTile() {
		iImage = null;
		iBitImage = null;
	}

	/**
	 * Copies only the two image references; id and image id keep their -1 defaults.
	 */
	public GTile(GTile t) {
		iImage = t.getImage();
		iBitImage = t.getGBitImage();
	}

	/**
	 * Negative ids are ignored, so the id stays -1 until a non-negative value is set.
	 */
	public void setId(final int i) {
		if (i >= 0) {
			id = i;
		}
	}

	public void setImage(final TextureRegion i) {
		iImage = i;
	}

	public void setGBitmap(final GBitmapSurface aImage) {
		iBitImage = aImage;
	}

	/**
	 * Only records an image id; it does not change either stored image.
	 */
	public void setImage(int id) {
		tileImageId = id;
	}

	public int getId() {
		return id;
	}

	@Override
	public int getWidth() {
		return iBitImage != null ? iBitImage.getWidth() : ((iImage != null) ? iImage.getRegionWidth() : 0);
	}

	@Override
	public int getHeight() {
		return iBitImage != null ? iBitImage.getHeight() : ((iImage != null) ? iImage.getRegionHeight() : 0);
	}

	public int getImageId() {
		return tileImageId;
	}

	public TextureRegion getImage() {
		return iImage;
	}

	public GBitmapSurface getGBitImage() {
		return iBitImage;
	}

	@Override
	public void paint(final GBitmapSurface dst, final int dstX, final int dstY, final byte aTransform) {
		if (iBitImage != null) {
			iBitImage.paint(dst, dstX, dstY, aTransform);
		}
	}

	/**
	 * The region is drawn with its top-left corner at (dstX, dstY), since the batch places images
	 * by their bottom-left corner and y grows upward; a transform value outside the listed cases
	 * draws nothing.
	 */
	@Override
	public void paint(final SpriteBatch g, final int dstX, final int dstY, final byte aTransform) {
		if (iImage != null) {
			switch (aTransform) {
			case GBase.TRANS_NONE:
				g.draw(iImage, dstX, dstY - iImage.getRegionHeight());
				break;
			case GBase.TRANS_MIRROR_ROT180:
				// Flipping changes the shared region itself, so it is flipped back right after
				// drawing to leave it as it was.
				iImage.flip(false, true);
				g.draw(iImage, dstX, dstY - iImage.getRegionHeight());
				iImage.flip(false, true);
				break;
			case GBase.TRANS_MIRROR:
				iImage.flip(true, false);
				g.draw(iImage, dstX, dstY - iImage.getRegionHeight());
				iImage.flip(true, false);
				break;
			case GBase.TRANS_ROT180:
				g.draw(iImage, iImage.getRegionWidth() + dstX, dstY, 0, 0, iImage.getRegionWidth(),
						iImage.getRegionHeight(), 1, 1, 180);
				break;
			case GBase.TRANS_MIRROR_ROT270:
				g.draw(iImage.getTexture(), iImage.getRegionHeight() + dstX, dstY - iImage.getRegionWidth(), 0, 0,
						iImage.getRegionWidth(), iImage.getRegionHeight(), 1, 1, 90, iImage.getRegionX(),
						iImage.getRegionY(), iImage.getRegionWidth(), iImage.getRegionHeight(), true, false);
				break;
			case GBase.TRANS_ROT90:
				g.draw(iImage, dstX, dstY, 0, 0, iImage.getRegionWidth(), iImage.getRegionHeight(), 1, 1, 270);
				break;
			case GBase.TRANS_ROT270:
				// Quarter turns swap the box: a 32x16 region turned 90 degrees from (dstX + 16,
				// dstY - 32) covers x dstX..dstX + 16 and y dstY - 32..dstY.
				g.draw(iImage, iImage.getRegionHeight() + dstX, dstY - iImage.getRegionWidth(), 0, 0,
						iImage.getRegionWidth(), iImage.getRegionHeight(), 1, 1, 90);
				break;
			case GBase.TRANS_MIRROR_ROT90:
				g.draw(iImage.getTexture(), dstX, dstY, 0, 0, iImage.getRegionWidth(), iImage.getRegionHeight(), 1, 1,
						270, iImage.getRegionX(), iImage.getRegionY(), iImage.getRegionWidth(), iImage.getRegionHeight(),
						true, false);
				break;
			}
		}
	}

	/**
	 * Draws the region directly, so it must be set, with scale and rotation pivoting on its
	 * bottom-left corner at (dstX, dstY); rotation is taken in radians and converted to degrees
	 * for the batch.
	 */
	public void paint(final SpriteBatch g, float dstX, float dstY, float scaleX, float scaleY, float rotation,
			boolean flipX, boolean flipY) {
		g.draw(iImage.getTexture(), dstX, dstY, 0, 0, iImage.getRegionWidth(), iImage.getRegionHeight(), scaleX,
				scaleY, (float) Math.toDegrees(rotation), iImage.getRegionX(), iImage.getRegionY(),
				iImage.getRegionWidth(), iImage.getRegionHeight(), flipX, flipY);
	}

	@Override
	public String toString() {
		return "Tile " + id + " (" + getWidth() + "x" + getHeight() + ")";
	}

	public void release() {
		iImage = null;
		iBitImage = null;
	}
}
