/*
 * Base for map objects that hold a logical position, a box size, a facing direction, visibility,
 * update and deletion flags, and a link to the owning object layer. Subclasses supply drawing, the
 * visibility test against a camera, per-tick updating, event handling and release. X and Y mark
 * the centre of the box, since getTopX and getTopY derive the corner by subtracting half the
 * length and half the width.
 */
package com.solnonia.game.engine.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solnonia.game.engine.event.GEvent;
import com.solnonia.game.engine.event.IEventListener;
import com.solnonia.game.engine.graph.GBitmapSurface;
import com.solnonia.game.engine.map.GObjectLayer;

/**
 * 物件抽象類別。AGObject為一抽象類別，因此無法直接被實體化，但可以透過繼承AGObject撰寫一可實體化的子類別。
 * 		
 * 
 */
public abstract class AGObject implements IGUpdate,IEventListener {

	protected short logicX;
	protected short logicY;
	protected short logicZ;
	protected short logicL;
	protected short logicW;
	protected short logicH;
	protected byte iDir;
	protected short iType;
	boolean disableUpdate;
	protected boolean isVisible;
	protected GObjectLayer iParent;
	/**
	 * Stays false unless a subclass assigns it, because the constructor here does not store
	 * aIsCrossable.
	 */
	protected boolean iIsCrossAble;
	private boolean needDel;
	public final static byte DIRECTION_NONE = 0;
	public final static byte DIRECTION_UP = 1;
	public final static byte DIRECTION_DOWN = 2;
	public final static byte DIRECTION_LEFT = 3;
	public final static byte DIRECTION_RIGHT = 4;

	public int lightcolor;
	/**  
	 * 建構式，設定方向、座標與體積
	 */	
	public AGObject(byte aDir, boolean aIsCrossable, short logicX, short logicY,
			short logicZ, short logicL, short logicW, short logicH) {
		iDir = aDir;
		isVisible = true;
		iParent = null;
		lightcolor = 0x00000000;
		setPos(logicX, logicY, logicZ);
		setVolume(logicL, logicW, logicH);
	}
	
	public void setParent(GObjectLayer aParent) {
		iParent = aParent;
	}
	
	public void setType(short aType) {
		this.iType = aType;
	}

	public void setDirection(byte aDir) {
		// Only 1 to 4 are kept; any other value, such as 0 or 7, becomes DIRECTION_NONE.
		if (aDir > DIRECTION_NONE && aDir <= DIRECTION_RIGHT) {
			this.iDir = aDir;
		} else {
			this.iDir = DIRECTION_NONE;
		}
	}

	public void setUpdate(boolean aEnable) {
		// Stored inverted, so a new object has updating enabled because the field defaults to
		// false.
		disableUpdate = !aEnable;
	}

	public void setVisible(boolean aIsVisible) {
		isVisible = aIsVisible;
	}

	public boolean isVisable() {
		return isVisible;
	}

	public void setPos(short aX, short aY, short aZ) {
		this.logicX = aX;
		this.logicY = aY;
		this.logicZ = aZ;
	}
	
	public void setX(short aX){
		this.logicX = aX;
	}
	
	public void setY(short aY){
		this.logicY = aY;
	}
	
	public void setZ(short aZ){
		this.logicZ = aZ;
	}

	public GObjectLayer getParent() {
		return iParent;
	}
	
	public byte getDirection() {
		return iDir;
	}
	
	public short getType() {
		return iType;
	}

	public boolean isCrossable() {
		return iIsCrossAble;
	}

	public short getX() {
		return logicX;
	}
	
	public short getY() {
		return logicY;
	}

	public short getZ() {
		return logicZ;
	}
	
	public short getTopX() {
		// Integer division rounds the half length down: logicX 100 with logicL 31 gives 100 - 15 =
		// 85.
		return (short)(logicX - (logicL/2));
	}
	
	public short getTopY() {
		return (short)(logicY - (logicW/2));
	}
	
	public short getTopZ() {
		return logicZ;
	}
	
	public void setVolume(short aL, short aW, short aH){
		this.logicL = aL;
		this.logicW = aW;
		this.logicH = aH;
	}
	
	public short getL() {
		return logicL;
	}
	
	public short getW() {
		return logicW;
	}
	
	public short getH() {
		return logicH;
	}
	
	public boolean isEnableUpdate() {
		return !disableUpdate;
	}
	
	/** 取得該物件與aOb物件的距離
	 */
	public int getDistance(AGObject aOb){
		// Euclidean distance on X and Y only, ignoring Z, truncated to int: offsets 3 and 4 give
		// 5, and offsets 1 and 1 give 1.
		return (int)Math.sqrt((logicX-aOb.getX()) * (logicX-aOb.getX()) + (logicY-aOb.getY()) * (logicY-aOb.getY()));
	}
	
	public int getDistance(short x ,short y){
		// Same truncated X/Y distance, measured to a point instead of another object.
		return (int)Math.sqrt((logicX - x)*(logicX - x) + (logicY - y) * (logicY - y));
	}
	
	public void setDel(boolean aDel){
		// Only sets the flag; the object is removed by whatever code checks needDel.
		this.needDel = aDel;
	}
	
	/** 是否刪除
	 */
	public boolean needDel(){
		return needDel;
	}
	
	public abstract void release();
	
	public abstract void paint(SpriteBatch g,int x, int y);

	public abstract void paint(GBitmapSurface dst,int x, int y);
	
	/** 判斷是否可繪圖
	 * @return 判斷結果
	 * @param aX 攝影機X座標
	 * @param aY 攝影機Y座標
	 * @param aW 攝影機寬度
	 * @param aH 攝影機高度
	 * @param aType 繪圖類型
	 */
	public abstract boolean isPaint(int aX, int aY, int aW,int aH,byte aType);

	/** 更新方法
	 * @param aInteravlTime 經過時間
	 */
	@Override
	public abstract boolean update(int aInteravlTime);
	
	@Override
	public abstract void handleEvent(GEvent aEvent);
	
}
