/*
 * Abstract drawable tile with a width and height, painted at a destination point with a byte
 * transform onto either a SpriteBatch or a GBitmapSurface.
 */
package com.solnonia.game.engine.mesh;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solnonia.game.engine.graph.GBitmapSurface;

public abstract class AGTile { 
	 public abstract int getWidth(); 
	 public abstract int getHeight(); 
	  
	 public abstract void paint(SpriteBatch g, int dstX, int dstY, byte transform); 
	
	 public abstract void paint(GBitmapSurface g, int dstX, int dstY, byte transform); 
}
