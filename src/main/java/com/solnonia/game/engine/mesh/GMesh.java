/*
 * Loads a sprite animation file into actions and serves them by action and frame index. Each
 * action is an ordered list of shared GSkin frames, with optional per-frame delays. readMesh
 * validates the header, cuts tile regions from one texture and builds every frame. It then maps
 * each action slot to a frame by index, so one GSkin may fill many slots. The three arrays are
 * stored and returned as-is through the setters and getters, and readMesh never fills the position
 * data. release tears everything down and must come last, since getActionLength, getFrameLength
 * and getActionFrame fail afterwards.
 */
package com.solnonia.game.engine.mesh;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.DataInputStream;
import java.io.InputStream;

public class GMesh {
	/**
	 * Expected first int of the file; any other value aborts loading.
	 */
	static public final int SPX_HEADER = 0x53505258;
	/**
	 * Only this exact version byte is accepted.
	 */
	static public final int SPX_VERSION = 0x22;
	/**
	 * Bit that must be set in the flags byte; bit 0x02 of the same byte selects tile mode.
	 */
	static public final int SPX_BYTE_SEQUENCE_JAVA = 0x01;
	static public final int FRAME_HEADER_SIZE = 8;
	
	/**
	 * Frames per action, indexed [action][frame]; entries are references into one shared frame
	 * table, so slots can repeat the same GSkin.
	 */
	protected GSkin[][] iActionFrame;
	/**
	 * Delays per action and frame; a row is null when that action was stored without timing.
	 */
	protected short[][] iActionFrameTime;
	/**
	 * Optional per-frame positions indexed [action][frame]; only setActionPosData fills it.
	 */
	protected short[][][] iActionPos;

	
	public void setActionData(GSkin[][] aAction){
		iActionFrame = aAction;
	}
	
	public void setActionTimeData(short[][] aActionTime){
		iActionFrameTime = aActionTime;
	}
	
	public void setActionPosData(short[][][] aPos){
		iActionPos = aPos;
	}
	
	public int getActionLength(){
		return iActionFrame.length;
	}

	public int getFrameLength(int aActionIndex){
		return iActionFrame[aActionIndex].length;
	}
	
	public GSkin[][] getActionData(){
		return iActionFrame;
	}
	
	public short[][] getActionTimeData(){
		return iActionFrameTime;
	}

	public short[][][] getActionPosData(){
		return iActionPos;
	}

	public GSkin getActionFrame(int aActionIndex, int aFrameIndex){
		return iActionFrame[aActionIndex][aFrameIndex];
	}
	
	/**
	 * Throws for actions loaded without timing, since their delay row is null.
	 */
	public short getActionTimeData(int aActionIndex, int aFrameIndex){
		return iActionFrameTime[aActionIndex][aFrameIndex];
	}
	
	public short[] getActionPosData(int aActionIndex, int aFrameIndex){
		// Returns null instead of throwing when no position data is set or the indices reach past
		// the stored rows.
		return (iActionPos != null && iActionPos.length > aActionIndex && iActionPos[aActionIndex] != null && iActionPos[aActionIndex].length > aFrameIndex)? iActionPos[aActionIndex][aFrameIndex] : null;
	}
	
	/**
	 * Reads the file from internal game files and returns the built mesh, or null after printing
	 * the stack trace when any check or read fails. The texture is the source for every tile
	 * rectangle listed in the file.
	 */
	static public GMesh readMesh(String spxName, Texture image){
		InputStream is = null;
		GMesh anim = null;
		try
        {
			is = Gdx.files.internal(spxName).read();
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
			// Tile mode skips the region list below, leaving the tile table full of nulls that
			// frames then reference.
			if ((byteSequence & 0x02) != 0){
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
					// Regions are cut from the single shared texture, given as x, y, width,
					// height.
					iTile[i].setImage(new TextureRegion(image, tX, tY, tW, tH));
				} //for tileCount
			} //if !tileMode
			
			int frameCount = data.readInt();
			GSkin[] iFrame = new GSkin[frameCount];
			for (int i=0; i<frameCount; i++){
				iFrame[i] = new GSkin();				
				int tileNum = data.readInt();
				int boxNum = data.readInt();
				int startPtNum = data.readInt();
								
				// Bounds come in top, bottom, left, right order, matching setRect.
				short tT = data.readShort();
				short tB = data.readShort();
				short tL = data.readShort();	
				short tR = data.readShort();
				
				iFrame[i].setRect(tT, tB, tL, tR);
							
				short[][] tileData = new short[tileNum][4];
				GTile[] frameTile = new GTile[tileNum];
				byte[] frameTran = new byte[tileNum];
				for (int j=0; j<tileNum; j++){				
					// The tile index must lie within the tile table, otherwise the array access
					// throws and the whole load returns null.
					frameTile[j] = iTile[data.readShort()];
					tileData[j][0] = data.readShort();
					// Y is negated on read, flipping the file's vertical axis; a stored 12 becomes
					// -12. readSkin keeps it as stored.
					tileData[j][1] = (short)-data.readShort();						
					frameTran[j] = (byte)data.readShort();
				} //for tileNum
				
				iFrame[i].setTile(frameTile);
				iFrame[i].setTilePos(tileData);
				iFrame[i].setTileTransform(frameTran);

				short[][] collisionData = new short[boxNum][4];
				for (int j=0; j<boxNum; j++){
					collisionData[j][0] = data.readShort();				
					// Collision boxes keep width and height as stored, but their y is negated like
					// tile y.
					collisionData[j][1] = (short)-data.readShort();	
					collisionData[j][2] = data.readShort();				
					collisionData[j][3] = data.readShort();										
				} //for boxNum
				iFrame[i].setCollisionData(collisionData);

				short[][] refData = new short[startPtNum][2];
				for (int j=0; j<startPtNum; j++){
					refData[j][0] = data.readShort();				
					refData[j][1] = (short)-data.readShort();										
				} //for startPtNum
			} //for frameCount
            
            int actionCount = data.readInt();
            GSkin[][] iActionData = new GSkin[actionCount][];
            short[][] iActionDelay = new short[actionCount][];
            for (int i=0; i<actionCount; i++){
	            int actionLen = data.readInt();
	            // A flag of 1 means each frame index is followed by a delay short; any other value
	            // means indices only and a null delay row.
	            byte timeFlag = data.readByte();
	            iActionData[i] = new GSkin[actionLen];
	            if (timeFlag == 1){
            		iActionDelay[i] = new short[actionLen];
	            }
	            // reference point count, not used
	            data.readInt();
	            if (timeFlag == 1){
	            	for (int j=0; j<actionLen; j++){
	            		// Frame indices refer to the frame table built above, so several slots may
	            		// share one GSkin.
	            		iActionData[i][j] = iFrame[data.readShort()];
	            		iActionDelay[i][j] = data.readShort();	    
	            	} //for actionLen
	            } else {
	            	for (int j=0; j<actionLen; j++){
	            		iActionData[i][j] = iFrame[data.readShort()];
	            	} //for actionLen
	            }
            }
            
            
            is.close();
            anim = new GMesh();
            anim.setActionData(iActionData);
            anim.setActionTimeData(iActionDelay);
            
        }
        catch (Exception e)
        {
            anim = null;
            e.printStackTrace();
        } 				
		return anim;		
	}	

	/**
	 * Releases each frame slot, then drops all three arrays. A GSkin shared by several slots is
	 * released once per slot; after its first call GSkin.release finds its tile array null and
	 * skips the tile work.
	 */
	public void release(){
		if (iActionFrame != null){
	        for ( int i = 0; i < iActionFrame.length; i++ ) {
	            if (iActionFrame[i] != null) {
	    	        for ( int j = 0; j < iActionFrame[i].length; j++ ) {
	    	            if (iActionFrame[i][j] != null) {
	    	            	iActionFrame[i][j].release();
	    	            	iActionFrame[i][j] = null;
	    	            } //if
	    	        } //for
	    	    	iActionFrame[i] = null;            
	            } //if
	        } //for
	        iActionFrame = null;
		} //if
    	iActionFrameTime = null;  
    	iActionPos = null;
	}
	
}
