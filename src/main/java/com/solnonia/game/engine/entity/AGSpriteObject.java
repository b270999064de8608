/*
 * Animated object that steps through the frames of one action of a GMesh over time. update counts
 * down each frame's delay and calls nextFrame, which wraps the frame index and moves the object by
 * that frame's position offset. Non-looping actions stop on their last frame. Every method that
 * reads frame data needs a mesh set first through setMesh or copy.
 */
package com.solnonia.game.engine.entity;

import com.solnonia.game.engine.graph.GCollidesFunction;
import com.solnonia.game.engine.map.AGLayer;
import com.solnonia.game.engine.mesh.GMesh;
import com.solnonia.game.engine.mesh.GSkin;

/**
 * 動態物件抽類別。AGSpriteObject為一抽象類別，因此無法直接被實體化，但可以透過繼承AGSpriteObject撰寫一可實體化的子類別。
 *
 */
public abstract class AGSpriteObject extends AGObject {
	
	protected GMesh iMesh;
	protected int iActionIndex;
	protected int iFrameIndex;
	/**
	 * Remaining delay of the current frame, in the units of aInteravlTime. It can go negative, and
	 * the overshoot carries into the next frame's delay.
	 */
	protected int delayTime;
	protected boolean isLoop = false;
	/**
	 * False until the current frame's delay has been added, so the first update after a frame
	 * change loads that delay.
	 */
	protected boolean firstUpdate;
	protected boolean visible;
	protected boolean tileMode;

	
	/** 建構子
	 * 
	 */
	public AGSpriteObject(byte aDir, boolean aIsCrossable, short logicX, short logicY,
			short logicZ, short logicL, short logicW, short logicH) {
		super(aDir, aIsCrossable, logicX, logicY, logicZ, logicL, logicW, logicH);
	}
	
	/**
	 * 複製aSprite的GMesh到本物件
	 */
	public void copy(AGSpriteObject aSprite){
		// Both objects then hold the same GMesh instance, so release on either one releases the
		// mesh they share.
		setMesh(aSprite.getMesh());
	}
	
	/** 設定GMesh
	 * @param aMesh 設定的GMesh
	 */
	public void setMesh(GMesh aMesh) {
		iMesh = aMesh;
	}
	
	/** 設定目前播放的動作
	 * @param aAction 設定的動作序號
	 * @param aIsLoop 設定的動作播放模式
	 */
	public void setAction(int aAction, boolean aIsLoop) {
		// Out-of-range action numbers are ignored and leave the state unchanged.
		if(aAction>=0 && aAction<iMesh.getActionLength()){
			iActionIndex = aAction;
			iFrameIndex = 0;
			delayTime = 0;
			isLoop = aIsLoop;
			firstUpdate = false;
		}
	}
	/** 設定目前播放的動作所對應的影格
	 * @param aAction 動作序號
	 * @param aFrame 影格序號
	 * @param aIsLoop 設定是否循環
	 */
	public void setAction(int aAction, int aFrame, boolean aIsLoop) {
		// Unlike the two-argument form, this leaves firstUpdate unchanged; if it is already true,
		// the new frame's delay is not loaded and the next update can advance at once.
		if (aAction >= 0 && aAction < iMesh.getActionLength() 
				&& aFrame >= 0
				&& aFrame < iMesh.getFrameLength(aAction)) {
			iActionIndex = aAction;
			iFrameIndex = aFrame;
			delayTime = 0;
			isLoop = aIsLoop;
		}
	}
	/** 設定目前播放的動作所對應的影格
	 * @param aFrame 影格序號
	 */
	public void setActionFrame(int aFrame){
		if(aFrame>=0 && aFrame<iMesh.getFrameLength(iActionIndex)){
			iFrameIndex = aFrame;
			delayTime = 0;
		}
	}
	/** 設定循環OR非循環動作
	 * @param aIsLoop 是否循環
	 */
	public void setLoop(boolean aIsLoop){
		isLoop = aIsLoop;
	}
	
	
	/** 取得內部GMesh
	 */
	public GMesh getMesh() {
		return iMesh;
	}
	
	/** 取得動作資料
	 * @return 回傳動作資料
	 */
	public GSkin[][] getActionData() {
		return iMesh.getActionData();
	}
	
	
	/** 取得動作延遲時間資料
	 * @return 回傳動作延遲時間資料
	 */
	public short[][] getActionTimeData() {
		return iMesh.getActionTimeData();
	}
	
	/** 取得動作座標資料
	 * @return 回傳動作座標資料
	 */
	public short[][][] getActionPosData() {
		return iMesh.getActionPosData();
	}
	
	/** 取得目前動作序號
	 */
	public int getCurrentAction() {
		return iActionIndex;
	}

	/** 取得目前影格序號
	 */
	public int getCurrentFrame() {
		return iFrameIndex;
	}
	
	/** 取得目前動作延遲時間
	 */
	public short getCurrentDelayTime(){
		return iMesh.getActionTimeData()[iActionIndex][iFrameIndex];
	}

	/** 是否有delay time
	 * @return 回傳true
	 */
	public boolean isDelay(){return true;}
	
	/** 換下一個影格
	 */
	public void nextFrame(){
		// Wraps around: with 4 frames, index 3 becomes 0.
		iFrameIndex=(iFrameIndex+1)%iMesh.getFrameLength(iActionIndex);
		firstUpdate=false;
		short[] pos=iMesh.getActionPosData(iActionIndex,iFrameIndex);
		// The offset is added to the current position, so an offset of {2, -1} moves the object 2
		// on X and -1 on Y each time that frame is entered.
		if(pos!=null&&pos.length>1){
			setPos((short)(getX()+pos[0]), (short)(getY()+pos[1]), getZ());
		}
	}
	
	/** 目前動作與影格是否播放完畢
	 * @return 回傳是否播放完畢
	 */
	public boolean isCurrentActionComplete() {
		// True only once the last frame's delay has been loaded and fully counted down.
		return iFrameIndex >= iMesh.getFrameLength(iActionIndex) - 1
				&& delayTime <= 0 && firstUpdate;
	}
	public boolean isCurrentActionLast(){
		return !isLoop&&iFrameIndex >= iMesh.getFrameLength(iActionIndex) - 1;
	}

	/**
	 * 更新方法，更新動作與影格
	 * @return 是否換了影格
	 */
	@Override
	public boolean update(int aInteravlTime){
		if(!isEnableUpdate())
			return false;
		if(isDelay()){
				if(!firstUpdate){
					firstUpdate = true;
					// Adding instead of assigning keeps leftover time. With a delay of 100 and
					// steps of 30, the value reaches -20 on the fourth update; the next 100-delay
					// frame then starts at 80 before its first step.
					delayTime += getCurrentDelayTime();
				}
				delayTime -= aInteravlTime;
				if (delayTime <= 0
						&& (isLoop
								|| iFrameIndex < iMesh
										.getFrameLength(iActionIndex) - 1)) {
					nextFrame();
					return true;
				} 
		}else{
			// Reached only when a subclass makes isDelay return false; then each update advances
			// one frame.
			if (isLoop || iFrameIndex < iMesh.getFrameLength(iActionIndex) - 1) {
				nextFrame();
				return true;
			}	
		}
		return false;
	}
	
	@Override
	public boolean isPaint(int camaraX, int camaraY, int w, int h, byte aType) {
		if (!isVisible) {
			return false;
		}
		// 類型1時以目前影格範圍與攝影機範圍判斷是否重疊
		if (aType == AGLayer.TYPE_ORTHOGONAL_OBJECT) {
			// Frame bounds are offset from the object's X and Y only; Z is not applied here.
			int tX = logicX + iMesh.getActionFrame(iActionIndex, iFrameIndex).getLeft();
			int tY = logicY + iMesh.getActionFrame(iActionIndex, iFrameIndex).getTop();
			int tW = iMesh.getActionFrame(iActionIndex, iFrameIndex).getRight()
					- iMesh.getActionFrame(iActionIndex, iFrameIndex).getLeft();
			int tH = iMesh.getActionFrame(iActionIndex, iFrameIndex).getBottom()
					- iMesh.getActionFrame(iActionIndex, iFrameIndex).getTop();
			return GCollidesFunction.collides(tX, tY, tW, tH, camaraX, camaraY, w, h);
		} else if (aType == 2) {
			return false;
		}
		return false;
	}

	@Override
	public void release() {
		if (iMesh != null) {
			iMesh.release();
			iMesh = null;
		}
	}
	
}
