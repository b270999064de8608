package com.gardabex.mine;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solnonia.game.engine.util.TextureCache;

/**
 * Cuts a cached texture into equal cells, indexed [row][column] from the top-left.
 */
public class Util {
	public static TextureRegion[][] split(String path, int tileWidth, int tileHeight) {
		// Pixels left over at the right or bottom edge, short of a full cell, are dropped.
		return TextureRegion.split(TextureCache.loadTexture(path), tileWidth, tileHeight);
	}
}
