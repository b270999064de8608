/*
 * Holds one animation frame as tiles placed at offsets from an anchor point, with bounds and
 * collision boxes, and draws it with optional whole-frame transforms. readSkin parses the same
 * tile and frame sections a mesh file carries and returns the frames on their own, without
 * negating y. The two byte-transform paint methods share identical placement math, one drawing to
 * a SpriteBatch and one to a GBitmapSurface. The third paint method uses free scale, rotation and
 * flips. release frees the tiles, so a frame cannot be painted after it.
 */
package com.solnonia.game.engine.mesh;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solnonia.game.engine.graph.GBase;
import com.solnonia.game.engine.graph.GBitmapSurface;

import java.io.DataInputStream;
import java.io.InputStream;

public class GSkin {
	static public final int SPX_HEADER = 0x53505258;
	static public final int SPX_VERSION = 0x22;
	static public final int SPX_BYTE_SEQUENCE_JAVA = 0x01;
	static public final int FRAME_HEADER_SIZE = 8;

	/**
	 * Frame bounds set by setRect in top, bottom, left, right order.
	 */
	private short iTop;
	private short iBottom;
	private short iLeft;
	private short iRight;
	/**
	 * Tiles of this frame; iTilePos and iTileTransform are parallel to it and need at least as
	 * many rows.
	 */
	private GTile[] iTile;
	private short[][] iTilePos; //[0] = x, [1] = y
	/**
	 * Per-tile transform code; the GBase.INVERTED_AXES bit marks tiles whose width and height swap
	 * on screen.
	 */
	private byte[] iTileTransform;
	/**
	 * One row per collision box: x, y, width, height as read from the file.
	 */
	private short[][] iCollisionData;
	
	public void setTile(GTile[] aTile){
		iTile = aTile;
	}

	public void setTilePos(short[][] aTilePos){
		iTilePos = aTilePos;
	}
	
	public void setTileTransform(byte[] aTileTransform){
		iTileTransform = aTileTransform;
	}
	
	public void setCollisionData(short[][] aCollisionData){
		iCollisionData = aCollisionData;
	}
	
	public void setRect(short aTopPos, short aBottomPos, short aLeftPos, short aRightPos){
		iTop = aTopPos;
		iBottom = aBottomPos;
		iLeft = aLeftPos;
		iRight = aRightPos;
	}
	
	public short getTop(){
		return iTop;
	}
	
	public short getBottom(){
		return iBottom;
	}

	public short getLeft(){
		return iLeft;
	}
	
	public short getRight(){
		return iRight;
	}
	
	public void getTile(){
		
	}
	
	public short[][] getCollisionData(){
		return iCollisionData;
	}
	
	/**
	 * Draws every tile relative to the anchor dstX, dstY. Without a frame transform, each tile
	 * keeps its own offset and transform. Otherwise each tile's rectangle is reflected or rotated
	 * around the anchor, and its transform is composed with the frame's.
	 */
	public void paint(SpriteBatch g, int dstX, int dstY, byte aTransform){
		int dX, dY;
		int dW, dH;
		int cX, cY;
		int tW, tH;
		int transform, ii;
		
		if (aTransform == GBase.TRANS_NONE){
			for (int i=0; i<iTile.length; i++){
				iTile[i].paint(g, iTilePos[i][0]+dstX, iTilePos[i][1]+dstY, iTileTransform[i]);
			} //for i
		} else {
			for (int i=0; i<iTile.length; i++){
			  dX = iTilePos[i][0]+dstX;
			  dY = iTilePos[i][1]+dstY;
			 ii = iTileTransform[i];
			 tW = iTile[i].getWidth();
			 tH = iTile[i].getHeight();
		         
			// Tiles with swapped axes occupy height by width on screen, so the moved rectangle
			// uses swapped sizes.
			if ((ii & GBase.INVERTED_AXES) != 0){
		        dW = tH;
		        dH = tW;
			} else {
		        dW = tW;
		        dH = tH;
			}
			
			// cX and cY are the tile offset negated, that is the anchor measured from the tile's
			// unmoved corner.
			cX = dstX - dX;
			cY = dstY - dY;

			// Composes the tile's own transform, as row, with the frame transform, as column, so
			// the tile image turns the same way as the frame.
			transform = GBase.TRANSFORM_TABLE[ii][aTransform];
			switch (aTransform){
		    case GBase.TRANS_MIRROR_ROT180:
		        dY = dstY-(dH-cY);
		        break;

		    // Mirroring reflects the span across the anchor: offset 10, width 16 and dstX 100 give
		    // 110..126 unmirrored, while dX = 100-(16+10) = 74 gives 74..90.
		    case GBase.TRANS_MIRROR:
		        dX = dstX-(dW-cX);
		        break;

		    case GBase.TRANS_ROT180:
		        dY = dstY-(dH-cY);
		        dX = dstX-(dW-cX);
		        break;

		    case GBase.TRANS_MIRROR_ROT270:
		        dY = dstY-cX;
		        dX = dstX-cY;
		        break;

		    // Rotations swap the roles of x and y: the new y comes from the old x offset, and the
		    // new x from the negated old y offset minus the screen height.
		    case GBase.TRANS_ROT90:
		        dY = dstY-cX;
		        dX = dstX-(dH-cY);
		        break;

		    case GBase.TRANS_ROT270:
		        dY = dstY-(dW-cX);
		        dX = dstX-cY;
		        break;

		    case GBase.TRANS_MIRROR_ROT90:
		        dY = dstY-(dW-cX);
		        dX = dstX-(dH-cY);
		        break;
		        
		    // Any other transform code keeps the tile at its unmoved position while still painting
		    // with the composed transform.
		    default:
		        break;
				}

			iTile[i].paint(g, dX, dY, (byte)transform);
					
			}
			
		} //if aTransform		
	}
	
	/**
	 * Same placement rules as the SpriteBatch overload, for a GBitmapSurface target; a change to
	 * either needs the same change in the other to keep both outputs alike.
	 */
	public void paint(GBitmapSurface g, int dstX, int dstY, byte aTransform){
		int dX, dY;
		int dW, dH;
		int cX, cY;
		int tW, tH;
		int transform, ii;
		
		if (aTransform == GBase.TRANS_NONE){
			for (int i=0; i<iTile.length; i++){
				iTile[i].paint(g, iTilePos[i][0]+dstX, iTilePos[i][1]+dstY, iTileTransform[i]);
			} //for i
		} else {
			for (int i=0; i<iTile.length; i++){
				dX = iTilePos[i][0]+dstX;
				dY = iTilePos[i][1]+dstY;
				ii = iTileTransform[i];
				tW = iTile[i].getWidth();
				tH = iTile[i].getHeight();

				if ((ii & GBase.INVERTED_AXES) != 0){
			        dW = tH;
			        dH = tW;
				} else {
			        dW = tW;
			        dH = tH;
				}

				cX = dstX - dX;
				cY = dstY - dY;

				transform = GBase.TRANSFORM_TABLE[ii][aTransform];
				switch (aTransform){
			    case GBase.TRANS_MIRROR_ROT180:
			        dY = dstY-(dH-cY);
			        break;

			    case GBase.TRANS_MIRROR:
			        dX = dstX-(dW-cX);
			        break;

			    case GBase.TRANS_ROT180:
			        dY = dstY-(dH-cY);
			        dX = dstX-(dW-cX);
			        break;

			    case GBase.TRANS_MIRROR_ROT270:
			        dY = dstY-cX;
			        dX = dstX-cY;
			        break;

			    case GBase.TRANS_ROT90:
			        dY = dstY-cX;
			        dX = dstX-(dH-cY);
			        break;

			    case GBase.TRANS_ROT270:
			        dY = dstY-(dW-cX);
			        dX = dstX-cY;
			        break;

			    case GBase.TRANS_MIRROR_ROT90:
			        dY = dstY-(dW-cX);
			        dX = dstX-(dH-cY);
			        break;
			        
			    default:
			        break;
				}

				iTile[i].paint(g, dX, dY, (byte)transform);
			}

		} //if aTransform

	}
	/**
	 * Paints with free rotation in radians, per-axis scale and flips. Each tile's corner (tX, tY),
	 * chosen by its transform, is rotated by rotation, scaled and added to dstX, dstY. Tile
	 * transforms outside the eight listed codes are not drawn.
	 */
	public void paint(SpriteBatch g, int dstX, int dstY, float scaleX, float scaleY, float rotation,boolean flipX,boolean flipY){

		for (int i=0; i<iTile.length; i++){
			if(iTileTransform[i]== GBase.TRANS_NONE){
				int tX=iTilePos[i][0];
				// Example: with rotation 0 and scale 2, a tile at offset (5, -3) with height 8
				// gives tX 5 and tY -11, drawn at dstX+10, dstY-22.
				int tY=iTilePos[i][1]-iTile[i].getHeight();
				iTile[i].paint(g, (float)(dstX + (tX * Math.cos(rotation) - tY * Math.sin(rotation))*scaleX), (float)(dstY + (tX*Math.sin(rotation) + tY*Math.cos(rotation))*scaleY), scaleX,scaleY, rotation,flipX,flipY);
			}
			else if(iTileTransform[i]== GBase.TRANS_ROT90){
				int tX=iTilePos[i][0];
				int tY=iTilePos[i][1];
				// ROT90 tiles add 270 degrees to the rotation, ROT270 tiles add 90, and ROT180
				// tiles add 180.
				iTile[i].paint(g, (float)(dstX + (tX * Math.cos(rotation) - tY * Math.sin(rotation))*scaleX), (float)(dstY + (tX*Math.sin(rotation) + tY*Math.cos(rotation))*scaleY), scaleX,scaleY, (float)(rotation+Math.toRadians(270)),flipX,flipY);
			}
			else if(iTileTransform[i]== GBase.TRANS_ROT180){
				int tX=iTilePos[i][0]+iTile[i].getWidth();
				int tY=iTilePos[i][1];
				iTile[i].paint(g, (float)(dstX + (tX * Math.cos(rotation) - tY * Math.sin(rotation))*scaleX), (float)(dstY + (tX*Math.sin(rotation) + tY*Math.cos(rotation))*scaleY), scaleX,scaleY, (float)(rotation+Math.toRadians(180)),flipX,flipY);
			}
			else if(iTileTransform[i]== GBase.TRANS_ROT270){
				int tX=iTilePos[i][0]+iTile[i].getHeight();
				int tY=iTilePos[i][1]-iTile[i].getWidth();
				iTile[i].paint(g, (float)(dstX + (tX * Math.cos(rotation) - tY * Math.sin(rotation))*scaleX), (float)(dstY + (tX*Math.sin(rotation) + tY*Math.cos(rotation))*scaleY), scaleX,scaleY, (float)(rotation+Math.toRadians(90)),flipX,flipY);
			}
			else if(iTileTransform[i]== GBase.TRANS_MIRROR){
				int tX=iTilePos[i][0];
				int tY=iTilePos[i][1]-iTile[i].getHeight();
				// Mirrored codes invert the caller's flipY for this tile only, on top of the
				// matching rotation.
				boolean tflipY=(flipY)?false:true;
				iTile[i].paint(g, (float)(dstX + (tX * Math.cos(rotation) - tY * Math.sin(rotation))*scaleX), (float)(dstY + (tX*Math.sin(rotation) + tY*Math.cos(rotation))*scaleY), scaleX,scaleY,rotation,flipX,tflipY);
			}
			else if(iTileTransform[i]== GBase.TRANS_MIRROR_ROT90){
				int tX=iTilePos[i][0];
				int tY=iTilePos[i][1];
				boolean tflipY=(flipY)?false:true;
				iTile[i].paint(g, (float)(dstX + (tX * Math.cos(rotation) - tY * Math.sin(rotation))*scaleX), (float)(dstY + (tX*Math.sin(rotation) + tY*Math.cos(rotation))*scaleY), scaleX,scaleY, (float)(rotation+Math.toRadians(270)),flipX,tflipY);
			}
			else if(iTileTransform[i]== GBase.TRANS_MIRROR_ROT180){
				int tX=iTilePos[i][0]+iTile[i].getWidth();
				int tY=iTilePos[i][1];
				boolean tflipY=(flipY)?false:true;
				iTile[i].paint(g, (float)(dstX + (tX * Math.cos(rotation) - tY * Math.sin(rotation))*scaleX), (float)(dstY + (tX*Math.sin(rotation) + tY*Math.cos(rotation))*scaleY), scaleX,scaleY, (float)(rotation+Math.toRadians(180)),flipX,tflipY);
			}
			else if(iTileTransform[i]== GBase.TRANS_MIRROR_ROT270){
				int tX=iTilePos[i][0]+iTile[i].getHeight();
				int tY=iTilePos[i][1]-iTile[i].getWidth();
				boolean tflipY=(flipY)?false:true;
				iTile[i].paint(g, (float)(dstX + (tX * Math.cos(rotation) - tY * Math.sin(rotation))*scaleX), (float)(dstY + (tX*Math.sin(rotation) + tY*Math.cos(rotation))*scaleY), scaleX,scaleY, (float)(rotation+Math.toRadians(90)),flipX,tflipY);
			}
		}
	}
	
	/**
	 * Loads frames only, without the action section, through a class resource lookup rather than
	 * internal game files; y values are kept as stored. Returns null if the failure comes before
	 * the frame array exists, and errors are swallowed without a trace.
	 */
	static public GSkin[] readSkin(String spxName, Texture image){
		InputStream is = null;
		GSkin[] iFrame = null;
		try
        {
			is = spxName.getClass().getResourceAsStream(spxName);
			DataInputStream data = new DataInputStream(is);
			boolean tileMode = false;
			if (data.readInt() != SPX_HEADER){
				throw new Exception("invalid SpriteX format\n");
			}
			if (data.readByte() != SPX_VERSION){
				throw new Exception("version no matching\n");
			}
			byte byteSequence;
			if (((byteSequence = data.readByte()) & SPX_BYTE_SEQUENCE_JAVA) != SPX_BYTE_SEQUENCE_JAVA){
				throw new Exception("byte sequence error\n");
			}
			// Bit 2 selects tile mode, where no regions are read and the tile table holds only
			// nulls.
			if ((byteSequence & 2) != 0){
				tileMode = true;
			}
			
			int tileCount = data.readInt();
			GTile[] iTile = new GTile[tileCount];
			if (!tileMode){
				for (int i=0; i<tileCount; i++){
					short tX = data.readShort();				
					short tY = data.readShort();				
					short tW = data.readShort();				
					short tH = data.readShort();
					
					iTile[i] = new GTile();
					iTile[i].setImage(new TextureRegion(image, tX, tY, tW, tH));	
				} //for tileCount
			} //if !tileMode

			int frameCount = data.readInt();
			iFrame = new GSkin[frameCount];
			for (int i=0; i<frameCount; i++){
				iFrame[i] = new GSkin();
				int tileNum = data.readInt();
				int boxNum = data.readInt();
				int startPtNum = data.readInt();
				
				short tT = data.readShort();
				short tB = data.readShort();
				short tL = data.readShort();	
				short tR = data.readShort();
				
				iFrame[i].setRect(tT, tB, tL, tR);
				
				short[][] tileData = new short[tileNum][4];
				GTile[] frameTile = new GTile[tileNum];
				byte[] frameTran = new byte[tileNum];
				for (int j=0; j<tileNum; j++){				
					frameTile[j] = iTile[data.readShort()];
					tileData[j][0] = data.readShort();
					// Unlike readMesh, tile y and collision y are stored unnegated.
					tileData[j][1] = data.readShort();					
					frameTran[j] = (byte)data.readShort();
				} //for tileNum
				
				iFrame[i].setTile(frameTile);
				iFrame[i].setTilePos(tileData);
				iFrame[i].setTileTransform(frameTran);

				short[][] collisionData = new short[boxNum][4];
				for (int j=0; j<boxNum; j++){
					collisionData[j][0] = data.readShort();				
					collisionData[j][1] = data.readShort();	
					collisionData[j][2] = data.readShort();				
					collisionData[j][3] = data.readShort();										
				} //for boxNum
				iFrame[i].setCollisionData(collisionData);

				short[][] refData = new short[startPtNum][2];
				for (int j=0; j<startPtNum; j++){
					refData[j][0] = data.readShort();				
					refData[j][1] = data.readShort();										
				} //for startPtNum
			} //for frameCount
			
            // Only the local table is dropped; each frame still holds its own tile references.
            iTile = null;
            
            is.close();
            
        }
        catch (Exception e)
        {
            // frames read before the failure are still returned
        } //catch				
		return iFrame;		
	}	
	
	/**
	 * Releases and drops each tile, then clears the per-tile arrays and collision data; a second
	 * call finds iTile null and skips the tile loop. It calls release on tiles that other frames
	 * from the same file may also reference.
	 */
	public void release(){
		if (iTile != null){
	        for ( int i = 0; i < iTile.length; i++ ) {
	            if (iTile[i] != null) {
	            	iTile[i].release();
	            	iTile[i] = null;
	            } //if
	        } //for
	        iTile = null;			
		} //if
    	iTilePos = null;
    	iTileTransform = null;
    	iCollisionData = null;
	}
}
