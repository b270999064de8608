/*
 * Bomb sprite whose byte state picks its animation: the four resting states play actions 0 to 3,
 * and the explosion and the three transition states play actions 4 to 7. Callers advance a bomb
 * with changeState. Each update, when a transition's animation has completed, the bomb settles
 * into the resting state that follows it. Reaching the explosion state clears this bomb's cell in
 * the shared MineMap.bombList grid, so setMapPos must be called before then. The touch handlers
 * test the point against the sprite's rectangle and keep a pressed flag.
 */
package com.gardabex.mine.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solnonia.game.engine.event.GEvent;
import com.solnonia.game.engine.graph.GBase;
import com.solnonia.game.engine.graph.GBitmapSurface;
import com.solnonia.game.engine.ui.IGUITouchListener;
import com.solnonia.game.engine.util.Overlap2D;

public class MineBomb extends ABomb implements IGUITouchListener{

	/**
	 * The state values run from 1 to 8, so 0 stays free to mark an empty cell in MineMap.bombList.
	 */
	public static final byte BOMB_STATE_STABLE_MAX = 1;
	public static final byte BOMB_STATE_STABLE_SMALL = BOMB_STATE_STABLE_MAX+1;
	public static final byte BOMB_STATE_STABLE = BOMB_STATE_STABLE_SMALL+1;
	public static final byte BOMB_STATE_CRITICAL = BOMB_STATE_STABLE+1;
	public static final byte BOMB_STATE_BOMB = BOMB_STATE_CRITICAL+1;
	public static final byte BOMB_STATE_STABLE_MAX_TO_SMALL = BOMB_STATE_BOMB+1;
	public static final byte BOMB_STATE_STABLE_SMALL_TO_STABLE = BOMB_STATE_STABLE_MAX_TO_SMALL+1;
	public static final byte BOMB_STATE_STABLE_TO_CRITICAL = BOMB_STATE_STABLE_SMALL_TO_STABLE+1;
	
	
	
	/**
	 * Read as [row, column] into MineMap.bombList when the bomb explodes. It must be set before
	 * setState(BOMB_STATE_BOMB), or that call fails on a null array.
	 */
	private int[] mapPos; //位置映射
	private boolean isPressed; //是否是在鼠标按下的范围内
	
	public MineBomb(byte aDir, boolean aIsCrossable, short logicX, short logicY,
			short logicZ, short logicL, short logicW, short logicH) {
		super(aDir, aIsCrossable, logicX, logicY, logicZ, logicL, logicW, logicH);
	}
	
	
	
	/**
	 * Resting states pass true to setAction, while the explosion and transitions pass false. A
	 * value outside 1 to 8 is stored without changing the action.
	 */
	public void setState(byte state){
		iState = state;
		if(iState==BOMB_STATE_STABLE_MAX)
			setAction(0, true);
		else if(iState==BOMB_STATE_STABLE_SMALL)
			setAction(1, true);
		else if(iState==BOMB_STATE_STABLE)
			setAction(2, true);
		else if(iState==BOMB_STATE_CRITICAL)
			setAction(3, true);
		else if(iState==BOMB_STATE_BOMB){
			setAction(4, false);
			// Writing 0 makes the map treat the cell as empty again.
			MineMap.bombList[mapPos[0]][mapPos[1]]=0;
		}
			else if(iState==BOMB_STATE_STABLE_MAX_TO_SMALL)
			setAction(5, false);
		else if(iState==BOMB_STATE_STABLE_SMALL_TO_STABLE)
			setAction(6, false);
		else if(iState==BOMB_STATE_STABLE_TO_CRITICAL)
			setAction(7, false);
	}
	
	// Advances to the next state; transition states skip ahead to the one after their target.
	public void changeState(){
		// Example: a STABLE_MAX bomb moves to STABLE_MAX_TO_SMALL and becomes STABLE_SMALL in
		// update once that animation ends. A second call before then jumps straight to STABLE.
		if(iState==BOMB_STATE_STABLE_MAX)
			setState(BOMB_STATE_STABLE_MAX_TO_SMALL);
		else if(iState==BOMB_STATE_STABLE_SMALL)
			setState(BOMB_STATE_STABLE_SMALL_TO_STABLE);
		else if(iState==BOMB_STATE_STABLE)
			setState(BOMB_STATE_STABLE_TO_CRITICAL);
		else if(iState==BOMB_STATE_CRITICAL)
			setState(BOMB_STATE_BOMB);
		else if(iState==BOMB_STATE_STABLE_MAX_TO_SMALL)
			setState(BOMB_STATE_STABLE);
			else if(iState==BOMB_STATE_STABLE_SMALL_TO_STABLE)
			setState(BOMB_STATE_CRITICAL);
			else if(iState==BOMB_STATE_STABLE_TO_CRITICAL)
			setState(BOMB_STATE_BOMB);
	}
	

	@Override
	public void handleEvent(GEvent event) {
		
	}

	@Override
	public void paint(SpriteBatch g, int dstX, int dstY) {
		
		byte trans=GBase.TRANS_NONE;
		// Left mirrors the frame, down mirrors and rotates it 180 degrees, and every other
		// direction draws it unchanged.
		if(iDir==DIRECTION_LEFT)
			trans = GBase.TRANS_MIRROR;
		else if(iDir==DIRECTION_DOWN)
			trans = GBase.TRANS_MIRROR_ROT180;
		else 
			trans=GBase.TRANS_NONE;

		// The frame is raised by the sprite's Z height.
		if(isVisable())
			iMesh.getActionFrame(iActionIndex,
					iFrameIndex).paint(g, dstX,
							dstY - getZ(), trans);

	}
	
	/**
	 * Drawing to a bitmap surface does nothing for this sprite.
	 */
	@Override
	public void paint(GBitmapSurface dst, int dstX, int dstY) {
		
	}
	
	@Override
	public boolean update(int time) {
		// Runs first so that isCurrentActionComplete reflects this tick. Each transition leads to
		// a resting state, so at most one of the checks below fires per call.
		super.update(time);
		if(iState==BOMB_STATE_STABLE_MAX_TO_SMALL&&this.isCurrentActionComplete())
			setState(BOMB_STATE_STABLE_SMALL);
		if(iState==BOMB_STATE_STABLE_SMALL_TO_STABLE&&this.isCurrentActionComplete())
			setState(BOMB_STATE_STABLE);
		if(iState==BOMB_STATE_STABLE_TO_CRITICAL&&this.isCurrentActionComplete())
			setState(BOMB_STATE_CRITICAL);	
		
		// Always returns false.
		return false;
	}
	
	@Override
	public boolean touchMoved(int ax, int ay) {
		
		// This rectangle's top is offset by getW(). Moving outside clears the pressed flag and
		// declines the touch, and moving inside claims it without setting the flag.
		if(!Overlap2D.pointInRectangle(getX(), getY()-getW(), getL(), getW(), ax,ay)){
			if(isPressed){
				isPressed = false;
			}
			return false;
		}
		else {
			return true;
		
		}
		
	}
	
	@Override
	public boolean touchPressed(int ax, int ay) {
		
		// A press inside the rectangle sets isPressed and returns true to claim the touch.
		if(!Overlap2D.pointInRectangle(getX(), getY(), getL(), getW(), ax,ay))
			return false;
		else {
			if(isPressed){
				
			}
			else {
				isPressed=true;
			}
			return true;
		}
	}
	
	
	@Override
	public boolean touchReleased(int ax, int ay) {
		
		// Every release clears isPressed, and the return value only reports whether the point was
		// inside.
		if(!Overlap2D.pointInRectangle(getX(), getY(), getL(), getW(), ax,ay)){
			
			isPressed=false;
			return false;
		}
		else {
			if(isPressed){
				isPressed = false;
			}
			
			
			return true;
		}
	}
	
	public int[] getMapPos() {
		return mapPos;
	}
	
	public void setMapPos(int[] mapPos) {
		// The array is stored as passed, not copied.
		this.mapPos = mapPos;
	}
	

}
