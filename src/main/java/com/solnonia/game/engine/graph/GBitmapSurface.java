/*
 * Holds a row-major raster that is either indexed, with one byte per pixel selecting a colour from
 * an int palette, or direct, with one packed ARGB int per pixel, and copies rectangles of it onto
 * another surface. The ints array does double duty: palette for indexed surfaces, pixel store for
 * direct ones, so every reader first checks the indexed flag. Surfaces come from a size, from a
 * resource stream with an optional separate palette, or as a cut of another surface. Every
 * non-empty paint overload ends in copyTo. copyTo clips the block, walks the source rows and
 * writes each pixel where one of eight transform codes places it, either blending with a second
 * surface or skipping transparent pixels.
 */
package com.solnonia.game.engine.graph;

import java.io.DataInputStream;
import java.io.InputStream;

public class GBitmapSurface implements IGSurface{
	/**
	 * Palette slot treated as see-through: the plain copy path in copyTo skips source bytes equal
	 * to it, and setPal decides isAlpha from the palette colour stored at it.
	 */
	public static final byte ALPHA_INDEX = 0;
	
	/**
	 * One palette index per pixel for indexed surfaces, at position x + width*y; readers mask with
	 * 0x00ff so a stored byte of -1 selects palette entry 255 instead of a negative array index.
	 */
	private byte[] bytes = null;
	/**
	 * Dimensions are shorts; the stream constructors narrow a stored int, so a width above 32767
	 * wraps to a negative value.
	 */
	private short width = 0;
    private short height = 0;
	/**
	 * Pixel store of packed ARGB values for direct surfaces but the palette for indexed ones;
	 * which role it plays depends on indexed, and the sub-rectangle constructor shares the
	 * source's palette array by reference rather than copying it.
	 */
	private int[] ints = null;
	
	private boolean indexed = false;
	/**
	 * Selects blending in the paint overloads; it only becomes true through setPal, which acts
	 * only on indexed surfaces, so direct surfaces always paint through the skip-transparent path.
	 */
	private boolean isAlpha = false;
	
	/**
	 * Builds a direct surface of aW by aH pixels. The array starts zero-filled, so every pixel has
	 * alpha 0 and the non-blending copy skips all of them until colours are written, for example
	 * with clear.
	 */
	public GBitmapSurface(short aW, short aH){
		width = aW;
		height = aH;
		indexed = false;
		isAlpha = false;
		ints = new int[aW*aH];
	}
	
	/**
	 * Leaves every field at its default: width and height 0, null arrays, direct mode.
	 */
	public GBitmapSurface(){
		
	}
	
	/**
	 * Builds an indexed surface from two resources. The data resource must hold, in
	 * DataInputStream big-endian order, an int width, an int height, an int byte count and then
	 * that many index bytes. A missing resource or short stream ends in an exception that is
	 * swallowed, leaving whatever fields were assigned before the failure, such as width and
	 * height set but bytes still null.
	 */
	public GBitmapSurface(String aPal, String aData){
		indexed = true;
		isAlpha = false;
		// indexed must already be true at this point, because setPal ignores palettes handed to a
		// direct surface.
		setPal( GPalette.readPalette(aPal) );
		
		//read complete bitmapdata
		try{
			// Class.getResourceAsStream resolves a name without a leading "/" relative to this
			// class's package, so resource paths need to start with "/" to be found from the
			// classpath root.
			InputStream os = GBitmapSurface.class.getResourceAsStream(aData);
			DataInputStream dos = new DataInputStream(os);
			width = (short)dos.readInt();
			height = (short)dos.readInt();
			// The byte count is taken as stored; copyTo indexes bytes by x + width*y, so it needs
			// at least width*height entries for full-surface copies.
			int tLen = dos.readInt();
			bytes = new byte[tLen];
			// readFully keeps reading until all tLen bytes have arrived and throws EOFException if
			// the stream ends first, which the catch below absorbs.
			dos.readFully(bytes);
			dos.close();
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Same stream format as the two-resource constructor but with no palette: ints stays null, so
	 * colours must be supplied through setPal or setInts before a copy needs them, that is for
	 * blending or for copying onto a direct surface.
	 */
	public GBitmapSurface(String aData){
		indexed = true;
		isAlpha = false;
		
		//read complete bitmapdata
		try{
			InputStream os = GBitmapSurface.class.getResourceAsStream(aData);
			DataInputStream dos = new DataInputStream(os);
			width = (short)dos.readInt();
			height = (short)dos.readInt();
			int tLen = dos.readInt();
			bytes = new byte[tLen];
			dos.readFully(bytes);
			dos.close();
		}catch(Exception e){
			
		}
	}
		
	/**
	 * Cuts an aW by aH window at (aX, aY) out of aSrc into a new surface of the same kind.
	 * Negative origins are clamped to 0 first; the window must then fit inside aSrc and have
	 * positive size, otherwise the surface is left as the empty default. isAlpha is not taken from
	 * aSrc, so the cut starts out non-blending.
	 */
	public GBitmapSurface(GBitmapSurface aSrc, int aX, int aY, int aW, int aH){
		if(aSrc != null){
			if(aX < 0) aX = 0;
			if(aY < 0) aY = 0;
			
			// Example: with aSrc 32 wide, aX = -4 and aW = 8, the origin becomes 0 and 0 + 8 <= 32
			// passes; aX = 28 with aW = 8 fails because 36 > 32.
			if((aX+aW <= aSrc.getWidth() && aY+aH <= aSrc.getHeight()) && (aW > 0 && aH > 0)){
				width = (short)aW;
				height = (short)aH;
				
				//alloc data
				indexed = aSrc.isIndex();
				// Row-major start offset: for a source 16 wide and (aX, aY) = (2, 3) this is 16*3
				// + 2 = 50. Each pass adds the source width to move down one row, while the
				// destination advances by aW because the new surface is exactly aW wide.
				int aSrcStartIndex = aSrc.getWidth()*aY+aX;
				int aDstStartIndex = 0;
				byte[] tSrcDataByte = null;
				int[] tSrcDataInt = null;
				if(aSrc.isIndex()){
					bytes = new byte[width*height];
					tSrcDataByte = aSrc.getBytes();
					// The cut keeps its own index bytes but points at the source's palette array,
					// so edits to that array's entries show in both surfaces, while a later setPal
					// on either one leaves the other on the old array.
					setInts( aSrc.getInts() );
				}else{
					ints = new int[width*height];
					tSrcDataInt = aSrc.getInts();
				}
				
				for(int y=0;y<aH;y++){
					for(int x=0;x<aW;x++){
						if(aSrc.isIndex()){
							bytes[ aDstStartIndex+x ] = tSrcDataByte[ aSrcStartIndex+x ];
						}else{
							ints[ aDstStartIndex+x ] = tSrcDataInt[ aSrcStartIndex+x ];
						}
					}
					aSrcStartIndex += aSrc.getWidth();
					aDstStartIndex += aW;
				}
			}
		}
	}
	
	/**
	 * Accepts a palette of at most 256 entries (length below 16*16+1), matching the 0..255 range
	 * of a masked index byte, and only on indexed surfaces; otherwise it does nothing, and a null
	 * aPal is only dereferenced when indexed is true. isAlpha follows the signed value of entry
	 * ALPHA_INDEX: 0x00FF00FF is positive and turns blending on, while 0 or any value with the top
	 * bit set, such as 0xFF000000, leaves it off.
	 */
	public void setPal(int[] aPal){
		if(indexed == true && aPal.length < 16*16+1){ //set pal for index bitmap
			ints = aPal;
			if( ints[ALPHA_INDEX] > 0){
				isAlpha = true;
			}else{
				isAlpha = false;
			}
		}
	}
	
	public boolean isIndex(){
		return indexed;
	}
	
	public int[] getInts() {
		return ints;
	}

	/**
	 * Stores the reference as given; on an indexed surface this swaps the palette without
	 * recomputing isAlpha, unlike setPal.
	 */
	public void setInts(int[] ints) {
		this.ints = ints;
	}

	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * Stores the reference as given, with no check of its length against width*height.
	 */
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
	
	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	/**
	 * Fills every pixel with aColor on direct surfaces only; an indexed surface is left untouched
	 * because its ints array is the palette, and filling it would recolour every index instead.
	 */
	public void clear(int aColor){
		if(!indexed && ints != null && ints.length > 0){
			for(int i=0;i<ints.length;i++){
				ints[i] = aColor;
			}
		}
	}

	/**
	 * 座標
	 *       012345
	 *     -------
	 *   0 | 000000
	 *   1 | 000000
	 *   2 | 000000
	 *   3 | 000000
	 *   4 | 000000
	 *   5 | 000000
	 */
	public void copyTo(int srcX, int srcY, int srcW, int srcH, GBitmapSurface dst, int dstX, int dstY, boolean processAlpha, GBitmapSurface dst_blend, byte aTransform) {
		// Copies the srcW by srcH block at (srcX, srcY) of this surface to dst at (dstX, dstY)
		// under transform aTransform. processAlpha chooses between blending each source colour
		// with the dst_blend pixel at the same destination index and a plain copy that skips
		// transparent pixels. dst_blend is read with dst's indices, so it needs at least dst's
		// size; the paint overloads pass dst itself, blending with what is already there. A code
		// matching none of the branches copies nothing. These two clamps shift the origin without
		// shrinking srcW or srcH.
		if(srcX < 0) srcX = 0;
        if(srcY < 0) srcY = 0;
        
        int srcindex = 0, dstindex = 0;
        int srcIndexScanLineStart = 0;
    	int dstIndexScanLineStart = 0;
        
        // Identity placement: source (x, y) lands on destination (dstX + x, dstY + y). A negative
        // destination offset shifts the source origin by the same amount and shortens the block,
        // e.g. dstX = -3, srcX = 5, srcW = 10 becomes srcX = 8, srcW = 7, dstX = 0; the right and
        // bottom overflow is then trimmed using the corrected dstX and dstY.
        if(aTransform == GBase.TRANS_NONE){ // no transform
        	if(srcX < 0) srcX = 0;
            if(srcY < 0) srcY = 0;
            //adjust to realistic
            if(dstX < 0){
            	srcX -= dstX;
            	srcW += dstX;
            	dstX = 0;
            }
            if(dstY < 0){
            	srcY -= dstY;
            	srcH += dstY;
            	dstY = 0;
            }
            if(dstX+srcW > dst.getWidth()){
                srcW = dst.getWidth() - dstX;
            }
            if(dstY+srcH > dst.getHeight()){
                srcH = dst.getHeight() - dstY;
            }
            
            // Starting offsets for the first row: with this surface 16 wide and (srcX, srcY) = (2,
            // 1) the source starts at 18; each row then adds width on the source side and
            // dst.getWidth() on the destination side.
            srcIndexScanLineStart = srcX + width*srcY;
        	dstIndexScanLineStart = dstX + dst.getWidth()*dstY;
            
            for(int y=0;y<srcH;y++){
                for(int x=0;x<srcW;x++){
                	srcindex = srcIndexScanLineStart + x;
                    dstindex = dstIndexScanLineStart + x;

                	// Blend path: the source colour is a palette lookup for an indexed surface or
                	// the stored value otherwise, and dst_blend is read the same way; the result
                	// always goes into dst.ints.
                	if(processAlpha){
                		int col_blend = 0;
	               		int col = 0;
	               		if(indexed){
	               			col = ints[0x00ff & bytes[srcindex]];
	               		}else{
	               			col = ints[srcindex];
	               		}
	                    if(dst_blend.isIndex()){
	                    	col_blend = dst_blend.ints[ 0x00ff & dst_blend.getBytes()[dstindex] ];
	                    }else{
	                    	col_blend = dst_blend.ints[dstindex];
	                    }
	                    
	                    // Alpha is the top byte. 255 copies the source; 127 or 128 halves and adds
	                    // each channel, e.g. red 200 over 100 gives 100 + 50 = 150; other non-zero
	                    // values weight by alpha and 255 - alpha and divide with >> 8, e.g. alpha
	                    // 64 with red 200 over 100 gives (12800 + 19100) >> 8 = 124; 0 keeps the
	                    // blend colour. Both mixing cases force the output alpha to 0xff.
	                    int alpha = (col >> 24) & 0xFF;
                        if (alpha == 255) {
                            dst.ints[dstindex] = col;
                        } else if (alpha == 128 || alpha == 127) {
                            dst.ints[dstindex] = (0xff<<24) | 
                            (0xff << 24)|
                            ((((col>>16)&0xFF)>>1) + (((col_blend>>16)&0xFF)>>1)) << 16|
                            ((((col>>8)&0xFF)>>1) + (((col_blend>>8)&0xFF)>>1)) << 8|
                            (((col&0xFF)>>1) + ((col_blend&0xFF)>>1));
                            
                        } else if (alpha > 0) {
                            int one_minus_alpha = 255 - alpha;
                            dst.ints[dstindex] = (0xff << 24)|
                                        ((((col>>16)&0xFF)*alpha + ((col_blend>>16)&0xFF)*one_minus_alpha)>>8)<<16|
                                        ((((col>>8)&0xFF)*alpha + ((col_blend>>8)&0xFF)*one_minus_alpha)>>8)<<8|
                                        (((col&0xFF)*alpha + (col_blend&0xFF)*one_minus_alpha)>>8);
                        } else {
                        	dst.ints[dstindex] = col_blend;
                        }
                	}else{
	                    // Plain path: an indexed source skips index ALPHA_INDEX and otherwise
	                    // writes the raw index to an indexed dst or its palette colour to a direct
	                    // one; a direct source skips pixels whose alpha byte is 0 and copies all
	                    // others unchanged, partial alpha included.
	                    if(indexed){
	                        if(bytes[srcindex] != ALPHA_INDEX){
	                            if(dst.isIndex()){
	                                dst.getBytes()[dstindex] = bytes[srcindex];
	                            }else{
	                                dst.ints[dstindex] = ints[0x00ff & bytes[srcindex]];
	                            }
	                        }
	                    }else{
	                        // >>> 24 brings the alpha byte down without sign extension, so an
	                        // alpha of 0x80 or above still compares as a positive 128..255.
	                        if(((ints[srcindex]>>>24) & 0xff) != 0){
	                            dst.ints[dstindex] = ints[srcindex];
	                        }
	                    }
                	}
                }
                srcIndexScanLineStart += width;
                dstIndexScanLineStart += dst.getWidth();
            }
        }else if(aTransform == GBase.TRANS_ROT90){ // rotate 90 clockwise
            if(dstX+srcH > dst.getWidth()){
                srcY = srcY + (srcH-(dst.getWidth()-dstX));
                srcH = dst.getWidth() - dstX;
            }
            if(dstY < 0){
                srcX = srcX - dstY;
                srcW = srcW + dstY;
                dstY = 0;
            }
            if(dstX < 0){
                srcH = srcH + dstX;
                dstX = 0;
            }
            if(dstY+srcW > dst.getHeight()){
                srcW = dst.getHeight() - dstY;
            }
            srcIndexScanLineStart = srcX + width*srcY;
        	// Start at the footprint's top-right cell; each source column steps one destination
        	// row down and each source row moves one column left. With dst 10 wide, placement (0,
        	// 0) and srcH = 3, source row 0 fills column 2 at indices 2, 12, 22 and onward.
        	dstIndexScanLineStart = dstX + dst.getWidth()*dstY + srcH-1;
            
            for(int y=0;y<srcH;y++){
                for(int x=0;x<srcW;x++){
                	srcindex = srcIndexScanLineStart + x;
                    dstindex = dstIndexScanLineStart + dst.getWidth()*x;
                    
                    if(processAlpha){
                		int col_blend = 0;
	               		int col = 0;
	               		if(indexed){
	               			col = ints[0x00ff & bytes[srcindex]];
	               		}else{
	               			col = ints[srcindex];
	               		}
	                    if(dst_blend.isIndex()){
	                    	col_blend = dst_blend.ints[ 0x00ff & dst_blend.getBytes()[dstindex] ];
	                    }else{
	                    	col_blend = dst_blend.ints[dstindex];
	                    }
	                    
	                    int alpha = (col >> 24) & 0xFF;
                        if (alpha == 255) {
                            dst.ints[dstindex] = col;
                        } else if (alpha == 128 || alpha == 127) {
                            dst.ints[dstindex] = (0xff<<24) | 
                            (0xff << 24)|
                            ((((col>>16)&0xFF)>>1) + (((col_blend>>16)&0xFF)>>1)) << 16|
                            ((((col>>8)&0xFF)>>1) + (((col_blend>>8)&0xFF)>>1)) << 8|
                            (((col&0xFF)>>1) + ((col_blend&0xFF)>>1));
                            
                        } else if (alpha > 0) {
                            int one_minus_alpha = 255 - alpha;
                            dst.ints[dstindex] = (0xff << 24)|
                                        ((((col>>16)&0xFF)*alpha + ((col_blend>>16)&0xFF)*one_minus_alpha)>>8)<<16|
                                        ((((col>>8)&0xFF)*alpha + ((col_blend>>8)&0xFF)*one_minus_alpha)>>8)<<8|
                                        (((col&0xFF)*alpha + (col_blend&0xFF)*one_minus_alpha)>>8);
                        } else {
                        	dst.ints[dstindex] = col_blend;
                        }
                	}else{
	                    if(indexed){
	                        if(bytes[srcindex] != ALPHA_INDEX){
	                            if(dst.isIndex() ){
	                                dst.getBytes()[dstindex] = bytes[srcindex];
	                            }else{
	                                dst.ints[dstindex] = ints[0x00ff & bytes[srcindex]];
	                            }
	                        }
	                    }else{
	                        if(((ints[srcindex]>>>24) & 0xff) != 0){
	                            dst.ints[dstindex] = ints[srcindex];
	                        }
	                    }
                	}
                }
                srcIndexScanLineStart += width;
                dstIndexScanLineStart--;
            }
        }else if(aTransform == GBase.TRANS_ROT180){ // rotate 180
            if(dstX+srcW > dst.getWidth()){
                srcX = srcX + (srcW-(dst.getWidth()-dstX));
                srcW = dst.getWidth() - dstX;
            }
            if(dstY+srcH > dst.getHeight()){
                srcY = srcY + (srcH-(dst.getHeight()-dstY));
                srcH = dst.getHeight() - dstY;
            }
            if(dstX < 0){
                srcW = srcW + dstX;
                dstX = 0;
            }
            if(dstY < 0){
                srcH = srcH + dstY;
                dstY = 0;
            }
            
            srcIndexScanLineStart = srcX + width*srcY;
        	// Start at the footprint's bottom-right cell, walk left along each row and move up one
        	// destination row per source row; with dst 10 wide at (0, 0), a 3 by 2 block starts at
        	// 2 + 1*10 = 12.
        	dstIndexScanLineStart = dstX + srcW-1 + (dstY + srcH-1)*dst.getWidth();
            
            for(int y=0;y<srcH;y++){
                for(int x=0;x<srcW;x++){
                	srcindex = srcIndexScanLineStart + x;
                    dstindex = dstIndexScanLineStart - x;
                    
                    if(processAlpha){
                		int col_blend = 0;
	               		int col = 0;
	               		if(indexed){
	               			col = ints[0x00ff & bytes[srcindex]];
	               		}else{
	               			col = ints[srcindex];
	               		}
	                    if(dst_blend.isIndex()){
	                    	col_blend = dst_blend.ints[ 0x00ff & dst_blend.getBytes()[dstindex] ];
	                    }else{
	                    	col_blend = dst_blend.ints[dstindex];
	                    }
	                    
	                    int alpha = (col >> 24) & 0xFF;
                        if (alpha == 255) {
                            dst.ints[dstindex] = col;
                        } else if (alpha == 128 || alpha == 127) {
                            dst.ints[dstindex] = (0xff<<24) | 
                            (0xff << 24)|
                            ((((col>>16)&0xFF)>>1) + (((col_blend>>16)&0xFF)>>1)) << 16|
                            ((((col>>8)&0xFF)>>1) + (((col_blend>>8)&0xFF)>>1)) << 8|
                            (((col&0xFF)>>1) + ((col_blend&0xFF)>>1));
                            
                        } else if (alpha > 0) {
                            int one_minus_alpha = 255 - alpha;
                            dst.ints[dstindex] = (0xff << 24)|
                                        ((((col>>16)&0xFF)*alpha + ((col_blend>>16)&0xFF)*one_minus_alpha)>>8)<<16|
                                        ((((col>>8)&0xFF)*alpha + ((col_blend>>8)&0xFF)*one_minus_alpha)>>8)<<8|
                                        (((col&0xFF)*alpha + (col_blend&0xFF)*one_minus_alpha)>>8);
                        } else {
                        	dst.ints[dstindex] = col_blend;
                        }
                	}else{
	                    if(indexed){
	                        if(bytes[srcindex] != ALPHA_INDEX){
	                            if(dst.isIndex()){
	                                dst.getBytes()[dstindex] = bytes[srcindex];
	                            }else{
	                                dst.ints[dstindex] = ints[0x00ff & bytes[srcindex]];
	                            }
	                        }
	                    }else{
	                        if(((ints[srcindex]>>>24) & 0xff) != 0){
	                            dst.ints[dstindex] = ints[srcindex];
	                        }
	                    }
                	}
                }
                srcIndexScanLineStart += width;
                dstIndexScanLineStart -= dst.getWidth();
            }
        }else if(aTransform == GBase.TRANS_ROT270){ // rotate 270 clockwise
            if(dstX < 0){
                srcY = srcY - dstX;
                srcH = srcH + dstX;
                dstX = 0;
            }
            if(dstY+srcW > dst.getHeight()){
                srcX = srcX + (srcW-(dst.getHeight()-dstY));
                srcW = dst.getHeight() - dstY;
            }
            if(dstX+srcH > dst.getWidth()){
                srcH = dst.getWidth() - dstX;
            }
            if(dstY < 0){
                srcW = srcW + dstY;
                dstY = 0;
            }
            
            srcIndexScanLineStart = srcX + width*srcY;
        	// Start at the footprint's bottom-left cell; successive source columns climb one
        	// destination row each and every source row moves one column right.
        	dstIndexScanLineStart = dstX + (dstY + srcW-1)*dst.getWidth();
        	
            for(int y=0;y<srcH;y++){
                for(int x=0;x<srcW;x++){
                	srcindex = srcIndexScanLineStart + x;
                    dstindex = dstIndexScanLineStart - dst.getWidth()*x;
                    
                	if(processAlpha){
                		int col_blend = 0;
	               		int col = 0;
	               		if(indexed){
	               			col = ints[0x00ff & bytes[srcindex]];
	               		}else{
	               			col = ints[srcindex];
	               		}
	                    if(dst_blend.isIndex()){
	                    	col_blend = dst_blend.ints[ 0x00ff & dst_blend.getBytes()[dstindex] ];
	                    }else{
	                    	col_blend = dst_blend.ints[dstindex];
	                    }
	                    
	                    int alpha = (col >> 24) & 0xFF;
                        if (alpha == 255) {
                            dst.ints[dstindex] = col;
                        } else if (alpha == 128 || alpha == 127) {
                            dst.ints[dstindex] = (0xff<<24) | 
                            (0xff << 24)|
                            ((((col>>16)&0xFF)>>1) + (((col_blend>>16)&0xFF)>>1)) << 16|
                            ((((col>>8)&0xFF)>>1) + (((col_blend>>8)&0xFF)>>1)) << 8|
                            (((col&0xFF)>>1) + ((col_blend&0xFF)>>1));
                            
                        } else if (alpha > 0) {
                            int one_minus_alpha = 255 - alpha;
                            dst.ints[dstindex] = (0xff << 24)|
                                        ((((col>>16)&0xFF)*alpha + ((col_blend>>16)&0xFF)*one_minus_alpha)>>8)<<16|
                                        ((((col>>8)&0xFF)*alpha + ((col_blend>>8)&0xFF)*one_minus_alpha)>>8)<<8|
                                        (((col&0xFF)*alpha + (col_blend&0xFF)*one_minus_alpha)>>8);
                        } else {
                        	dst.ints[dstindex] = col_blend;
                        }
                	}else{
	                    if(indexed){
	                        if(bytes[srcindex] != ALPHA_INDEX){
	                            if(dst.isIndex()){
	                                dst.getBytes()[dstindex] = bytes[srcindex];
	                            }else{
	                                dst.ints[dstindex] = ints[0x00ff & bytes[srcindex]];
	                            }
	                        }
	                    }else{
	                        if(((ints[srcindex]>>>24) & 0xff) != 0){
	                            dst.ints[dstindex] = ints[srcindex];
	                        }
	                    }
                	}
                }
                srcIndexScanLineStart += width;
                dstIndexScanLineStart++;
            }
        }else if(aTransform == GBase.TRANS_MIRROR){ // horizontal mirror
            if(dstY < 0){
                srcY = srcY - dstY;
                srcH = srcH + dstY;
                dstY = 0;
            }
            if(dstX+srcW > dst.getWidth()){
                srcX = srcX + (srcW-(dst.getWidth()-dstX));
                srcW = dst.getWidth() - dstX;
            }
            if(dstX < 0){
                srcW = srcW + dstX;
                dstX = 0;
            }
            if(dstY+srcH > dst.getHeight()){
                srcH = dst.getHeight() - dstY;
            }
            
            srcIndexScanLineStart = srcX + width*srcY;
        	// Start at the right end of the first destination row, step left per source pixel and
        	// move down one destination row per source row.
        	dstIndexScanLineStart = dstX + srcW-1 + dst.getWidth()*dstY;
        	
            for(int y=0;y<srcH;y++){
                for(int x=0;x<srcW;x++){
                	srcindex = srcIndexScanLineStart + x;
                    dstindex = dstIndexScanLineStart - x;
                    
                	if(processAlpha){
                		int col_blend = 0;
	               		int col = 0;
	               		if(indexed){
	               			col = ints[0x00ff & bytes[srcindex]];
	               		}else{
	               			col = ints[srcindex];
	               		}
	                    if(dst_blend.isIndex()){
	                    	col_blend = dst_blend.ints[ 0x00ff & dst_blend.getBytes()[dstindex] ];
	                    }else{
	                    	col_blend = dst_blend.ints[dstindex];
	                    }
	                    
	                    int alpha = (col >> 24) & 0xFF;
                        if (alpha == 255) {
                            dst.ints[dstindex] = col;
                        } else if (alpha == 128 || alpha == 127) {
                            dst.ints[dstindex] = (0xff<<24) | 
                            (0xff << 24)|
                            ((((col>>16)&0xFF)>>1) + (((col_blend>>16)&0xFF)>>1)) << 16|
                            ((((col>>8)&0xFF)>>1) + (((col_blend>>8)&0xFF)>>1)) << 8|
                            (((col&0xFF)>>1) + ((col_blend&0xFF)>>1));
                            
                        } else if (alpha > 0) {
                            int one_minus_alpha = 255 - alpha;
                            dst.ints[dstindex] = (0xff << 24)|
                                        ((((col>>16)&0xFF)*alpha + ((col_blend>>16)&0xFF)*one_minus_alpha)>>8)<<16|
                                        ((((col>>8)&0xFF)*alpha + ((col_blend>>8)&0xFF)*one_minus_alpha)>>8)<<8|
                                        (((col&0xFF)*alpha + (col_blend&0xFF)*one_minus_alpha)>>8);
                        } else {
                        	dst.ints[dstindex] = col_blend;
                        }
                	}else{
	                    if(indexed){
	                        if(bytes[srcindex] != ALPHA_INDEX){
	                            if(dst.isIndex()){
	                                dst.getBytes()[dstindex] = bytes[srcindex];
	                            }else{
	                                dst.ints[dstindex] = ints[0x00ff & bytes[srcindex]];
	                            }
	                        }
	                    }else{
	                        if(((ints[srcindex]>>>24) & 0xff) != 0){
	                            dst.ints[dstindex] = ints[srcindex];
	                        }
	                    }
                	}
                }
                srcIndexScanLineStart += width;
                dstIndexScanLineStart += dst.getWidth();
            }
        }else if(aTransform == GBase.TRANS_MIRROR_ROT90){ // mirror, then rotate 90 clockwise
            if(dstX < 0){
                srcH = srcH + dstX;
                dstX = 0;
            }
            if(dstY < 0){
                srcW = srcW + dstY;
                dstY = 0;
            }
            if(dstY+srcW > dst.getHeight()){
                srcX = srcX + (srcW-(dst.getHeight()-dstY));
                srcW = dst.getHeight() - dstY;
            }
            if(dstX+srcH > dst.getWidth()){
                srcY = srcY + (srcH-(dst.getWidth()-dstX));
                srcH = dst.getWidth() - dstX;
            }
            
            srcIndexScanLineStart = srcX + width*srcY;
        	// Start at the footprint's bottom-right cell; successive source columns move up one
        	// destination row each and source rows move one column left.
        	dstIndexScanLineStart = dstX + srcH-1 + (dstY + srcW-1)*dst.getWidth();
            
        	for(int y=0;y<srcH;y++){
                for(int x=0;x<srcW;x++){
                	srcindex = srcIndexScanLineStart + x;
                    dstindex = dstIndexScanLineStart - dst.getWidth()*x;
                    
                	if(processAlpha){
                		int col_blend = 0;
	               		int col = 0;
	               		if(indexed){
	               			col = ints[0x00ff & bytes[srcindex]];
	               		}else{
	               			col = ints[srcindex];
	               		}
	                    if(dst_blend.isIndex()){
	                    	col_blend = dst_blend.ints[ 0x00ff & dst_blend.getBytes()[dstindex] ];
	                    }else{
	                    	col_blend = dst_blend.ints[dstindex];
	                    }
	                    
	                    int alpha = (col >> 24) & 0xFF;
                        if (alpha == 255) {
                            dst.ints[dstindex] = col;
                        } else if (alpha == 128 || alpha == 127) {
                            dst.ints[dstindex] = (0xff<<24) | 
                            (0xff << 24)|
                            ((((col>>16)&0xFF)>>1) + (((col_blend>>16)&0xFF)>>1)) << 16|
                            ((((col>>8)&0xFF)>>1) + (((col_blend>>8)&0xFF)>>1)) << 8|
                            (((col&0xFF)>>1) + ((col_blend&0xFF)>>1));
                            
                        } else if (alpha > 0) {
                            int one_minus_alpha = 255 - alpha;
                            dst.ints[dstindex] = (0xff << 24)|
                                        ((((col>>16)&0xFF)*alpha + ((col_blend>>16)&0xFF)*one_minus_alpha)>>8)<<16|
                                        ((((col>>8)&0xFF)*alpha + ((col_blend>>8)&0xFF)*one_minus_alpha)>>8)<<8|
                                        (((col&0xFF)*alpha + (col_blend&0xFF)*one_minus_alpha)>>8);
                        } else {
                        	dst.ints[dstindex] = col_blend;
                        }
                	}else{
	                    if(indexed){
	                        if(bytes[srcindex] != ALPHA_INDEX){
	                            if(dst.isIndex()){
	                                dst.getBytes()[dstindex] = bytes[srcindex];
	                            }else{
	                                dst.ints[dstindex] = ints[0x00ff & bytes[srcindex]];
	                            }
	                        }
	                    }else{
	                        if(((ints[srcindex]>>>24) & 0xff) != 0){
	                            dst.ints[dstindex] = ints[srcindex];
	                        }
	                    }
                	}
                }
                srcIndexScanLineStart += width;
                dstIndexScanLineStart--;
            }
        }else if(aTransform == GBase.TRANS_MIRROR_ROT180){ // vertical mirror
            if(dstX < 0){
                srcX = srcX - dstX;
                srcW = srcW + dstX;
                dstX = 0;
            }
            if(dstY+srcH > dst.getHeight()){
                srcY = srcY + (srcH-(dst.getHeight()-dstY));
                srcH = dst.getHeight() - dstY;
            }
            if(dstY < 0){
                srcH = srcH + dstY;
                dstY = 0;
            }
            if(dstX+srcW > dst.getWidth()){
                srcW = dst.getWidth() - dstX;
            }
            
            srcIndexScanLineStart = srcX + width*srcY;
        	// Start at the left end of the footprint's bottom row, walk right along it and move up
        	// one destination row per source row.
        	dstIndexScanLineStart = dstX + (dstY + srcH-1)*dst.getWidth();
            
            for(int y=0;y<srcH;y++){
                for(int x=0;x<srcW;x++){
                	srcindex = srcIndexScanLineStart + x;
                    dstindex = dstIndexScanLineStart + x;
                    
                	if(processAlpha){
                		int col_blend = 0;
	               		int col = 0;
	               		if(indexed){
	               			col = ints[0x00ff & bytes[srcindex]];
	               		}else{
	               			col = ints[srcindex];
	               		}
	                    if(dst_blend.isIndex()){
	                    	col_blend = dst_blend.ints[ 0x00ff & dst_blend.getBytes()[dstindex] ];
	                    }else{
	                    	col_blend = dst_blend.ints[dstindex];
	                    }
	                    
	                    int alpha = (col >> 24) & 0xFF;
                        if (alpha == 255) {
                            dst.ints[dstindex] = col;
                        } else if (alpha == 128 || alpha == 127) {
                            dst.ints[dstindex] = (0xff<<24) | 
                            (0xff << 24)|
                            ((((col>>16)&0xFF)>>1) + (((col_blend>>16)&0xFF)>>1)) << 16|
                            ((((col>>8)&0xFF)>>1) + (((col_blend>>8)&0xFF)>>1)) << 8|
                            (((col&0xFF)>>1) + ((col_blend&0xFF)>>1));
                            
                        } else if (alpha > 0) {
                            int one_minus_alpha = 255 - alpha;
                            dst.ints[dstindex] = (0xff << 24)|
                                        ((((col>>16)&0xFF)*alpha + ((col_blend>>16)&0xFF)*one_minus_alpha)>>8)<<16|
                                        ((((col>>8)&0xFF)*alpha + ((col_blend>>8)&0xFF)*one_minus_alpha)>>8)<<8|
                                        (((col&0xFF)*alpha + (col_blend&0xFF)*one_minus_alpha)>>8);
                        } else {
                        	dst.ints[dstindex] = col_blend;
                        }
                	}else{
	                    if(indexed){
	                        if(bytes[srcindex] != ALPHA_INDEX){
	                            if(dst.isIndex()){
	                                dst.getBytes()[dstindex] = bytes[srcindex];
	                            }else{
	                                dst.ints[dstindex] = ints[0x00ff & bytes[srcindex]];
	                            }
	                        }
	                    }else{
	                        if(((ints[srcindex]>>>24) & 0xff) != 0){
	                            dst.ints[dstindex] = ints[srcindex];
	                        }
	                    }
                	}
                }
                srcIndexScanLineStart += width;
                dstIndexScanLineStart -= dst.getWidth();
            }
        }else if(aTransform == GBase.TRANS_MIRROR_ROT270){ // transpose: mirror, then rotate 270 clockwise
            if(dstX < 0){
                srcY = srcY - dstX;
                srcH = srcH + dstX;
                dstX = 0;
            }
            if(dstY < 0){
                srcX = srcX - dstY;
                srcW = srcW + dstY;
                dstY = 0;
            }
            if(dstY+srcW > dst.getHeight()){
                srcW = dst.getHeight() - dstY;
            }
            if(dstX+srcH > dst.getWidth()){
                srcH = dst.getWidth() - dstX;
            }
            
            srcIndexScanLineStart = srcX + width*srcY;
        	// Start at the footprint's top-left cell; each source column moves down one
        	// destination row and each source row one column right. With dst 10 wide at (0, 0),
        	// source (2, 1) lands at 1 + 10*2 = 21.
        	dstIndexScanLineStart = dstX + dst.getWidth()*dstY;
            
            for(int y=0;y<srcH;y++){
                for(int x=0;x<srcW;x++){
                	srcindex = srcIndexScanLineStart + x;
                    dstindex = dstIndexScanLineStart + dst.getWidth()*x;
                    
                	if(processAlpha){
                		int col_blend = 0;
	               		int col = 0;
	               		if(indexed){
	               			col = ints[0x00ff & bytes[srcindex]];
	               		}else{
	               			col = ints[srcindex];
	               		}
	                    if(dst_blend.isIndex()){
	                    	col_blend = dst_blend.ints[ 0x00ff & dst_blend.getBytes()[dstindex] ];
	                    }else{
	                    	col_blend = dst_blend.ints[dstindex];
	                    }
	                    
	                    int alpha = (col >> 24) & 0xFF;
                        if (alpha == 255) {
                            dst.ints[dstindex] = col;
                        } else if (alpha == 128 || alpha == 127) {
                            dst.ints[dstindex] = (0xff<<24) | 
                            (0xff << 24)|
                            ((((col>>16)&0xFF)>>1) + (((col_blend>>16)&0xFF)>>1)) << 16|
                            ((((col>>8)&0xFF)>>1) + (((col_blend>>8)&0xFF)>>1)) << 8|
                            (((col&0xFF)>>1) + ((col_blend&0xFF)>>1));
                            
                        } else if (alpha > 0) {
                            int one_minus_alpha = 255 - alpha;
                            dst.ints[dstindex] = (0xff << 24)|
                                        ((((col>>16)&0xFF)*alpha + ((col_blend>>16)&0xFF)*one_minus_alpha)>>8)<<16|
                                        ((((col>>8)&0xFF)*alpha + ((col_blend>>8)&0xFF)*one_minus_alpha)>>8)<<8|
                                        (((col&0xFF)*alpha + (col_blend&0xFF)*one_minus_alpha)>>8);
                        } else {
                        	dst.ints[dstindex] = col_blend;
                        }
                	}else{
	                    if(indexed){
	                        if(bytes[srcindex] != ALPHA_INDEX){
	                            if(dst.isIndex()){
	                                dst.getBytes()[dstindex] = bytes[srcindex];
	                            }else{
	                                dst.ints[dstindex] = ints[0x00ff & bytes[srcindex]];
	                            }
	                        }
	                    }else{
	                        if(((ints[srcindex]>>>24) & 0xff) != 0){
	                            dst.ints[dstindex] = ints[srcindex];
	                        }
	                    }
                	}
                }
                srcIndexScanLineStart += width;
                dstIndexScanLineStart++;
            }
        }
	}
	
	public void drawRect(int aX, int aY, int aW, int aH, int aColor){
		
	}
	
	public void fillRect(int aX, int aY, int aW, int aH, int aColor){
		
	}
	
	/**
	 * Draws the whole surface at (dstX, dstY) with dst also serving as the blend source and a
	 * literal transform byte of 0; blending is on exactly when isAlpha is set.
	 */
	@Override
	public void paint(GBitmapSurface dst, int dstX, int dstY){
		copyTo(0,0, this.width, this.height, dst, dstX, dstY, this.isAlpha, dst, (byte)0);
	}
	
	/**
	 * Region form of the call above: only the aW by aH block at (aX, aY) is drawn, with the same
	 * blend source and transform byte.
	 */
	public void paint(int aX, int aY, int aW, int aH, GBitmapSurface dst, int dstX, int dstY){
		copyTo(aX,aY, aW, aH, dst, dstX, dstY, this.isAlpha, dst, (byte)0);
	}
	
	/**
	 * Whole-surface form with a chosen transform; it forwards to the region overload below and so
	 * to copyTo, where a transform code matching no branch draws nothing.
	 */
	public void paint(GBitmapSurface dst, int dstX, int dstY, byte aTransform){
		paint(0,0, this.width, this.height, dst, dstX, dstY, aTransform);
	}
	
	public void paint(int aX, int aY, int aW, int aH, GBitmapSurface dst, int dstX, int dstY, byte aTransform){
		copyTo(aX,aY, aW, aH, dst, dstX, dstY, this.isAlpha, dst, aTransform);
	}

	public void paint(int aX, int aY, int aW, int aH, GBitmapSurface dst,
			int dstX, int dstY, byte aTransform, int aLight) {
		
	}
}
