/*
 * Runs one level of a chain-reaction bomb puzzle. creatMap builds bombs from MineMap's grid, and a
 * touch on a bomb changes its state. upDate then steps bombs and waves, resolves overlaps between
 * them and turns each bomb that finishes exploding into new waves. It ends each chain, adds the
 * score to the static GameScreen.score and decides win or loss by mode. Call order matters:
 * setRes_folder, then initStage, then setMode and setPreferences, then creatMap, before any paint,
 * upDate or touch call. chainMark, touchCount, chainCount, bombPos and chainCountList are shared
 * by the touch handlers, upDate and the checkTask methods.
 */
package com.gardabex.mine.entity;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.solnonia.game.engine.audio.GAudio;
import com.solnonia.game.engine.entity.AGObject;
import com.solnonia.game.engine.entity.GSpriteObject;
import com.solnonia.game.engine.graph.GCollidesFunction;
import com.solnonia.game.engine.map.AGLayer;
import com.solnonia.game.engine.map.GObjectLayer;
import com.solnonia.game.engine.mesh.GMesh;
import com.solnonia.game.engine.ui.AGUIEventObject;
import com.solnonia.game.engine.ui.GUILabel;
import com.solnonia.game.engine.ui.IGUIEventListener;
import com.solnonia.game.engine.ui.IGUITouchListener;
import com.solnonia.game.engine.util.TextureCache;
import com.gardabex.mine.Util;
import com.gardabex.mine.screen.GameScreen;

/**
 * Gets touch coordinates as a GUI touch listener and passes them to each bomb's own touchPressed
 * hit test; the event-listener callback does nothing here.
 */
public class MineStage implements IGUITouchListener, IGUIEventListener {
	
	/**
	 * paint has branches for INIT, RUN, FINISH and FAILED, and upDate has branches only for INIT
	 * and RUN; in HELP or PAUSE, paint only opens and closes the batch and upDate changes nothing.
	 */
	public static enum StageState {
		STAGE_INIT, // 初始化
		STAGE_HELP, // 帮助界面
		STAGE_RUN, // 运行情况
		STAGE_PAUSE, // 暂停
		STAGE_FINISH, // 游戏结束
		STAGE_FAILED // 游戏失败
	}
	
	/**
	 * Joined directly in front of "gs_chance.png" in initStage, so it must end with a path
	 * separator and be set before initStage runs.
	 */
	private String res_folder; // 关卡资源文件夹
	
	private GObjectLayer iBGLayer;
	
	/**
	 * Bombs still on the board; upDate removes a bomb only when its explosion animation completes,
	 * and an empty list is the win test in every mode.
	 */
	private Array<MineBomb> iBombList;
	
	/**
	 * Waves in flight; upDate removes a wave at the first bomb it overlaps.
	 */
	private Array<MineWave> iWaveList;
	
	private StageState iState;
	
	private int iStageNumber; // 关卡编号
	
	/**
	 * Rules branch on values 0, 1, 2 and 3; mode 3 hides the chance counter, keeps no per-touch
	 * chain record and adds random bombs after each chain.
	 */
	private byte iMode; // 模式
	
	MineMap mineMap;
	
	/**
	 * Set by touchPressed when the press lands on any bomb; touchReleased acts only while it is
	 * true and clears it after handling one bomb.
	 */
	private boolean isPressed = false; // 判断是否点到炸弹
	
	GSpriteObject spriteTouch; // 触摸动画效果
	
	GSpriteObject spriteChainCount; // 连爆数字动画
	
	GUILabel lbChance; // 还可以点几次
	
	GUILabel lbChanceNum; // 次数背景
	
	TextureRegion bombShadow;
	
	/**
	 * Indexed as [remaining touches][0], so the sheet needs more rows than the largest touch
	 * limit.
	 */
	TextureRegion[][] tChanceNum;
	
	TextureRegion bombMark; // 标记牌
	
	/**
	 * Row and column of the bomb that most recently finished exploding; once the board is empty
	 * this is the last bomb of the chain, which checkTask3Finish compares with its target.
	 */
	int[] bombPos; // 连爆中炸弹的位置
	
	/**
	 * One slot per allowed touch; slot touchCount-1 receives chainCount when that touch's chain
	 * ends.
	 */
	int[] chainCountList; // 单次游戏连爆次数的集合
	
	Preferences preferences; // 声音保存
	
	boolean teachShow = false; // 教学关卡
	
	/**
	 * Rebuilt on every RUN update: true while at least one bomb is in the exploding state.
	 */
	boolean isBomb;
	
	short touchCount; // 触摸次数
	
	/**
	 * While this is 1, touchPressed and touchReleased ignore input. Mode 3 sets it back to 0 after
	 * adding random bombs; other modes leave it at 2 until the next explosion sets it to 1.
	 */
	byte chainMark; // 0 表示连爆未发生，1 表示连爆发生中，2 表示连爆结束
	
	/**
	 * Reset to 0 on each accepted touch and raised by one for each bomb that finishes exploding;
	 * its value also selects the chain-count sprite's action.
	 */
	int chainCount; // 连爆次数
	
	/**
	 * Drops the stage's references to its layer, lists, map, labels, textures, sprites and
	 * preferences; initStage, setPreferences and creatMap must run again before the stage is
	 * painted, updated or touched.
	 */
	public void removed() {
		iBGLayer = null;
		
		iBombList = null;
		
		iWaveList = null;
		
		mineMap = null;
		
		lbChance = null;
		lbChanceNum = null;
				
		bombShadow = null;
		
		tChanceNum = null;		
		bombMark = null;
		
		spriteTouch = null;
		spriteChainCount = null;
		
		chainCountList = null;		
		
		preferences = null;
	}
	
	/**
	 * Creates the background layer and both lists (initial capacity 128), loads textures and the
	 * two sprite animations, and leaves both sprites hidden on action 0. creatMap and paint depend
	 * on every field set here.
	 */
	public void initStage() {
		
		iBGLayer = new GObjectLayer(AGLayer.TYPE_ORTHOGONAL_OBJECT);
		
		iBombList = new Array<MineBomb>(128);
		
		iWaveList = new Array<MineWave>(128);
		
		Texture tShadowRes = TextureCache.loadTexture("res/shadow.png");
		
		// Fixed pixel rectangles cut from the top-left corner of each texture.
		bombShadow = new TextureRegion(tShadowRes, 0, 0, 82, 22); // 阴影
		
		Texture tMarkRes = TextureCache.loadTexture("res/mark.png");
		
		bombMark = new TextureRegion(tMarkRes, 0, 0, 98, 57); // 标记牌
		
		tChanceNum = Util.split("res/gs_chance_number.png", 54, 53); // 可点击次数数字
		
		// The only resource taken from the level folder; the other images come from the shared
		// res/ folder.
		Texture tChanceRes = TextureCache.loadTexture(res_folder + "gs_chance.png");
		TextureRegion tChance = new TextureRegion(tChanceRes, 0, 0, 193, 27);
		
		lbChance = new GUILabel(60 , 730, tChance.getRegionWidth(), tChance.getRegionHeight());
		lbChance.setBackground(tChance);
		
		// Sized from the first cell of the number sheet; creatMap and touchReleased later swap its
		// background to the cell for the remaining touch count.
		lbChanceNum = new GUILabel(10 , 747, tChanceNum[0][0].getRegionWidth(), tChanceNum[0][0].getRegionHeight());
		
		Texture tAimaRes = TextureCache.loadTexture("res/touch.png");
		
		GMesh gAima = GMesh.readMesh("res/touch.sprite", tAimaRes);			
		// Starts hidden; touchReleased shows it at a tapped bomb, and upDate hides it again when
		// its one-shot action completes.
		spriteTouch = new GSpriteObject(AGObject.DIRECTION_NONE, true, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
		spriteTouch.setMesh(gAima);
		
		spriteTouch.setAction(0, false);
		spriteTouch.setVisible(false);
		
		tAimaRes = TextureCache.loadTexture("res/chain_count.png");
				
		gAima = GMesh.readMesh("res/chain_count.sprite", tAimaRes);			
		// Shown at each bomb that finishes exploding; several win checks wait until its action
		// completes before setting STAGE_FINISH.
		spriteChainCount = new GSpriteObject(AGObject.DIRECTION_NONE, true, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
		spriteChainCount.setMesh(gAima);
		
		spriteChainCount.setAction(0, false);
		spriteChainCount.setVisible(false);
	}
	
	/**
	 * Prepares one attempt at a level. It resets the counters and reuses an existing MineMap, so
	 * calling it again restarts the level. It then reloads that map's grid for aNumber, rebuilds
	 * every bomb from the grid and switches to STAGE_RUN.
	 */
	public void creatMap(int aNumber) {
		
		// 记录关卡编号
		iStageNumber = aNumber;
		
		// 初始化状态
		touchCount = 0;
		chainMark = 0;
		chainCount = 0;
		isBomb = false;
		
		// A fresh [0, 0] pair, so any task-3 check that runs before a bomb finishes exploding
		// compares against row 0, column 0.
		bombPos = new int[2]; // 连爆中，最后闭合点的位置
		
		spriteTouch.setVisible(false);
		spriteChainCount.setVisible(false);
		
		// 创建地图层
		if (this.mineMap == null) {
			this.mineMap = new MineMap();
			this.mineMap.setParent(this);
		}
		
		this.mineMap.initMap(iStageNumber);
		
		// Mode 3 has no touch limit on screen, so the counter image is set only for the other
		// modes.
		if (this.iMode != 3) {
			lbChanceNum.setBackground(tChanceNum[mineMap.getTouchNumLimit()][0]);
		}
			
		// Sized by the touch limit, so each allowed touch has exactly one slot; a limit of 0 gives
		// an empty array.
		chainCountList = new int[this.mineMap.getTouchNumLimit()];
		
		// 清空数组编号
		iWaveList.clear();
		iBombList.clear();
		
		// Walks the static MineMap.bombList grid; each nonzero cell becomes one bomb, and plusBomb
		// turns the cell's value into the bomb's starting state.
		for (int row = 0; row < MineMap.bombList.length; row++) {
			for (int col = 0; col < MineMap.bombList[row].length; col++) {
				if (MineMap.bombList[row][col] != 0)
					plusBomb(row, col);
			}
		}				
		
		// Set last, so upDate and the touch handlers see a fully built board.
		iState = StageState.STAGE_RUN;
	}
	
	/**
	 * 
	 * @param row 行数
	 * @param col 列数
	 */
	public void plusBomb(int row, int col) {
		// 添加炸弹
		short iX = (short) (25 + col * 86);
		// Turns the grid cell into a y-up screen position on 86-pixel cells, 25 pixels from the
		// left and 125 below the top of an 800-high layout; for example, row 0 col 0 gives (25,
		// 589) and row 2 col 3 gives (283, 417).
		short iY = (short) (800 - (125 + row * 86 + 86));
		
		MineBomb bomb = new MineBomb(AGObject.DIRECTION_NONE, false, iX, iY, (short) 0, (short) 86, (short) 86, (short) 0);
		
		// Each bomb gets its own GMesh object, loaded with the action, position and timing data
		// read from the shared GameScreen.mineMesh, so each bomb can play its own action and
		// frame.
		GMesh aMesh = new GMesh();
		aMesh.setActionData(GameScreen.mineMesh.getActionData());
		aMesh.setActionPosData(GameScreen.mineMesh.getActionPosData());
		aMesh.setActionTimeData(GameScreen.mineMesh.getActionTimeData());
		
		bomb.setMesh(aMesh);
		// The stored row and column are read back for the mark drawing, the wave lookup in
		// crossList and the task-3 target check.
		bomb.setMapPos(new int[]{row, col});
		
		// Cell values 1 to 4 pick the starting state; any other nonzero value leaves the state the
		// constructor set.
		switch (MineMap.bombList[row][col]) {
		case 1:
			bomb.setState(MineBomb.BOMB_STATE_STABLE_MAX);
			break;
		case 2:
			bomb.setState(MineBomb.BOMB_STATE_STABLE_SMALL);
			break;
		case 3:
			bomb.setState(MineBomb.BOMB_STATE_STABLE);
			break;
		case 4:
			bomb.setState(MineBomb.BOMB_STATE_CRITICAL);
			break;
		}
		
		addBomb(bomb);
	}
	
	/**
	 * Sprites are drawn inside one begin/end pair; the chance labels are painted after g.end(),
	 * outside that pair.
	 */
	public void paint(SpriteBatch g, int w, int h) {
		g.begin();
		
		if (iState == StageState.STAGE_INIT) {
			iBGLayer.paint(g, 0, 0, 0, 0, w, h);	
			
		} else if (iState == StageState.STAGE_RUN) {
			// 画背景		
			iBGLayer.paint(g, 0, 0, 0, 0, w, h);		
			
			// 画炸弹	
			int i;
			for (i = 0; i < iBombList.size; i++) {
				// In mode 2 the mark sits under the one cell that checkTask3Finish requires for
				// the same task map; for example, task map 8 marks row 2, col 3, matching
				// checkTask3Finish(new int[]{2, 3}).
				if (this.iMode == 2) {
					if (mineMap.getTaskMap() == 8) {
						if (iBombList.get(i).getMapPos()[0] == 2 && iBombList.get(i).getMapPos()[1] == 3)
							g.draw(bombMark, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);
					} else if (mineMap.getTaskMap() == 10) {
						if (iBombList.get(i).getMapPos()[0] == 3 && iBombList.get(i).getMapPos()[1] == 4)
							g.draw(bombMark, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);
					} else if (mineMap.getTaskMap() == 12) {
						if (iBombList.get(i).getMapPos()[0] == 0 && iBombList.get(i).getMapPos()[1] == 3)
							g.draw(bombMark, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);						
					} else if (mineMap.getTaskMap() == 15) {
						if (iBombList.get(i).getMapPos()[0] == 2 && iBombList.get(i).getMapPos()[1] == 1)
							g.draw(bombMark, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);	
					} else if (mineMap.getTaskMap() == 18) {
						if (iBombList.get(i).getMapPos()[0] == 3 && iBombList.get(i).getMapPos()[1] == 2)
							g.draw(bombMark, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);						
					}
				
				} if (this.iMode == 1) {
					// The free-map equivalent of the task-map marks: free maps 10 to 14 mark the
					// same cells that upDate passes to checkTask3Finish for those maps.
					if (mineMap.getFreeMap() == 10) {
						if (iBombList.get(i).getMapPos()[0] == 2 && iBombList.get(i).getMapPos()[1] == 3)
							g.draw(bombMark, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);
					} else if (mineMap.getFreeMap() == 11) {
						if (iBombList.get(i).getMapPos()[0] == 3 && iBombList.get(i).getMapPos()[1] == 4)
							g.draw(bombMark, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);
					} else if (mineMap.getFreeMap() == 12) {
						if (iBombList.get(i).getMapPos()[0] == 0 && iBombList.get(i).getMapPos()[1] == 3)
							g.draw(bombMark, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);						
					} else if (mineMap.getFreeMap() == 13) {
						if (iBombList.get(i).getMapPos()[0] == 2 && iBombList.get(i).getMapPos()[1] == 1)
							g.draw(bombMark, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);	
					} else if (mineMap.getFreeMap() == 14) {
						if (iBombList.get(i).getMapPos()[0] == 3 && iBombList.get(i).getMapPos()[1] == 2)
							g.draw(bombMark, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);						
					}				
				}
				
				// The mark and shadow are drawn first and 5 pixels lower, so the bomb sprite
				// covers them.
				g.draw(bombShadow, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);
				iBombList.get(i).paint(g, iBombList.get(i).getX(), iBombList.get(i).getY());
			}
			
			// 画波
			for (i = 0; i < iWaveList.size; i++) {
				iWaveList.get(i).paint(g, iWaveList.get(i).getX(), iWaveList.get(i).getY());
			}	
			
			if (spriteTouch.isVisable()) spriteTouch.paint(g, spriteTouch.getX(), spriteTouch.getY());
			if (spriteChainCount.isVisable()) spriteChainCount.paint(g, spriteChainCount.getX(), spriteChainCount.getY());
			
		} else if (iState == StageState.STAGE_FINISH) {
			iBGLayer.paint(g, 0, 0, 0, 0, w, h);			
		
		} else if (iState == StageState.STAGE_FAILED) {
			// Failure redraws the background and the bombs in their last state, but no waves,
			// sprites or counter.
			iBGLayer.paint(g, 0, 0, 0, 0, w, h);		
			
			// 画炸弹	
			for(int i = 0; i < iBombList.size; i++){
				if (this.iMode == 2) {
					if (mineMap.getTaskMap() == 8) {
						if (iBombList.get(i).getMapPos()[0] == 2 && iBombList.get(i).getMapPos()[1] == 3)
							g.draw(bombMark, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);
					} else if (mineMap.getTaskMap() == 10) {
						if (iBombList.get(i).getMapPos()[0] == 3 && iBombList.get(i).getMapPos()[1] == 4)
							g.draw(bombMark, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);
					} else if (mineMap.getTaskMap() == 12) {
						if (iBombList.get(i).getMapPos()[0] == 0 && iBombList.get(i).getMapPos()[1] == 3)
							g.draw(bombMark, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);						
					} else if (mineMap.getTaskMap() == 15) {
						if (iBombList.get(i).getMapPos()[0] == 2 && iBombList.get(i).getMapPos()[1] == 1)
							g.draw(bombMark, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);	
					} else if (mineMap.getTaskMap() == 18) {
						if (iBombList.get(i).getMapPos()[0] == 3 && iBombList.get(i).getMapPos()[1] == 2)
							g.draw(bombMark, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);						
					}
				
				} if (this.iMode == 1) {
					if (mineMap.getFreeMap() == 10) {
						if (iBombList.get(i).getMapPos()[0] == 2 && iBombList.get(i).getMapPos()[1] == 3)
							g.draw(bombMark, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);
					} else if (mineMap.getFreeMap() == 11) {
						if (iBombList.get(i).getMapPos()[0] == 3 && iBombList.get(i).getMapPos()[1] == 4)
							g.draw(bombMark, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);
					} else if (mineMap.getFreeMap() == 12) {
						if (iBombList.get(i).getMapPos()[0] == 0 && iBombList.get(i).getMapPos()[1] == 3)
							g.draw(bombMark, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);						
					} else if (mineMap.getFreeMap() == 13) {
						if (iBombList.get(i).getMapPos()[0] == 2 && iBombList.get(i).getMapPos()[1] == 1)
							g.draw(bombMark, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);	
					} else if (mineMap.getFreeMap() == 14) {
						if (iBombList.get(i).getMapPos()[0] == 3 && iBombList.get(i).getMapPos()[1] == 2)
							g.draw(bombMark, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);						
					}				
				}
				
				g.draw(bombShadow, iBombList.get(i).getX(), iBombList.get(i).getY() - 5);
				iBombList.get(i).paint(g, iBombList.get(i).getX(), iBombList.get(i).getY());
			}
		}
		
		g.end();
		
		// 在 run 状态下画可点击次数
		if (iState == StageState.STAGE_RUN && this.iMode != 3) {
			lbChance.paint(g, lbChance.getX(), lbChance.getY());
			lbChanceNum.paint(g, lbChanceNum.getX(), lbChanceNum.getY());
		}
	}
	
	/**
	 * Advances the level by one fixed step of 66 passed to every update. A RUN step runs in order:
	 * animations, collisions, finished explosions, end-of-chain scoring, the mode's win or loss
	 * check, and random bombs in mode 3. The order matters: the end-of-chain test needs this
	 * frame's wave removals and bomb removals.
	 */
	public void upDate() {	
		final int TIME = 66;
		if (iState == StageState.STAGE_INIT) {	
			iBGLayer.update(TIME);
					
		} else if (iState == StageState.STAGE_RUN) {
			// 游戏背景逻辑处理 
			iBGLayer.update(TIME);
			
			int i;
			
			// 炸弹逻辑处理
			for (i = 0; i < iBombList.size; i++) {				
				iBombList.get(i).update(TIME);
			}
						
			for (i = 0; i < iWaveList.size; i++) {
				iWaveList.get(i).update(TIME);
			}
			
			// The touch marker plays once and hides itself when its action completes.
			if (spriteTouch.isVisable()) {
				spriteTouch.update(TIME);
			
				if (spriteTouch.isCurrentActionComplete()) {
					spriteTouch.setVisible(false);
				}
			}
			
			if (spriteChainCount.isVisable()) {
				spriteChainCount.update(TIME);
				
				if (spriteChainCount.isCurrentActionComplete()) {
					spriteChainCount.setVisible(false);
				}
			}

			// 碰撞
			for (i = 0; i < iWaveList.size; i++) {
				MineWave wave = iWaveList.get(i);
				
				for (int j = 0; j < iBombList.size; j++) {
					MineBomb bomb = iBombList.get(j);
					
					if (waveCollision(bomb, wave)) {
						bomb.changeState();
						// The explosion sound plays only when the hit moved the bomb into the
						// exploding state, and only if the "effect_open" preference is true
						// (default true).
						if (bomb.getState() == MineBomb.BOMB_STATE_BOMB) {
							if (preferences.getBoolean("effect_open", true)) {
								GAudio.getAudio().setSound(true);
								GAudio.getAudio().playEffect(1);
							}
						}
						
						removeWave(wave);						
						i--;
						break;
					}
				}
			}
			
			// 连爆逻辑处理
			isBomb = false;
			for ( i = 0; i < iBombList.size; i++) {
				// Any bomb in state 5 marks a chain as running. isBomb is true while any bomb is
				// exploding, which keeps the chain from counting as finished while it is still
				// going.
				if (iBombList.get(i).getState() == MineBomb.BOMB_STATE_BOMB) {
					chainMark = 1;
					isBomb = true;
					
					// Once a bomb's explosion animation completes, it emits waves, raises the
					// chain count, shows the number and is removed; i-- keeps the next bomb, which
					// shifts into slot i, from being skipped.
					if (iBombList.get(i).isCurrentActionComplete()) {
						// Holds the bomb's own position array, so after the board empties it names
						// the last bomb that exploded.
						bombPos = iBombList.get(i).getMapPos();
						
						// crossList uses the same row and column indexing as bombList, and its
						// value picks which wave directions start here.
						byte cross = MineMap.crossList[bombPos[0]][bombPos[1]];
						
						// 爆炸中心点
						short aX = (short) (iBombList.get(i).getX() + 20);
						// Wave origin offset from the bomb's corner; a bomb 86 wide at (25, 589)
						// gives (45, 622).
						short aY = (short) (iBombList.get(i).getY() + iBombList.get(i).getW() / 2 - 10);
						
						// Each case names the directions that get a wave; for example, 7 adds
						// left, up and down, and 15 adds all four. Any value not listed adds no
						// waves, so the chain stops at this bomb.
						switch (cross) {
						case 5:
							addLeftWave(aX, aY);
							addUpWave(aX, aY);
							break;
						case 6:
							addLeftWave(aX, aY);
							addDownWave(aX, aY);
							break;
						case 7:
							addLeftWave(aX, aY);
							addUpWave(aX, aY);
							addDownWave(aX, aY);
							break;
						case 9:
							addRightWave(aX, aY);
							addUpWave(aX, aY);
							break;
						case 10:
							addRightWave(aX, aY);
							addDownWave(aX, aY);
							break;
						case 11:
							addRightWave(aX, aY);
							addUpWave(aX, aY);
							addDownWave(aX, aY);
							break;
						case 13:
							addLeftWave(aX, aY);
							addRightWave(aX, aY);
							addUpWave(aX, aY);
							break;
						case 14:
							addLeftWave(aX, aY);
							addRightWave(aX, aY);
							addDownWave(aX, aY);
							break;
						case 15:
							addLeftWave(aX, aY);
							addRightWave(aX, aY);
							addUpWave(aX, aY);
							addDownWave(aX, aY);
							break;
						}

						chainCount++; // 连爆数
						// The sprite's action index is the running chain count, so its mesh needs
						// an action for every count a level can reach.
						spriteChainCount.setAction(chainCount, false);
						spriteChainCount.setVisible(true);
						spriteChainCount.setPos((short) (iBombList.get(i).getX() + 20), (short) (iBombList.get(i).getY() + 30), (short) 0);
				
						removeBomb(iBombList.get(i));
						
						i--;
					}
				}
			}
			
			// 用来标记完成这次连爆的点击
			if (chainMark == 1 && iWaveList.size == 0 && !isBomb) {
				chainMark = 2;
				
				// 这里保存每次点击所产生的连爆次数
				if (this.iMode != 3) chainCountList[touchCount-1] = chainCount;
				
				GameScreen.score += (chainCount * 100 + chainCount * 10 * (chainCount+1));
				
				if (iMode == 13) GameScreen.score += 100;
			}
			
			// 各模式下游戏结束情况
			if (iMode == 0) {
				// Mode 0 wins once the board is empty within the limit and the last chain number
				// has finished showing. It adds the chain formula, 500 per unused touch and 200;
				// for example, a 4-bomb chain with limit 3 and 2 touches used adds 600 + 500 +
				// 200.
				if (iBombList.size == 0 && touchCount <= mineMap.getTouchNumLimit() && spriteChainCount.isCurrentActionComplete()) {
					// 过关条件(一 、全部引爆 二、点击次数小于等于给定次数)
					iState = StageState.STAGE_FINISH;
					
					GameScreen.score += (chainCount * 100 + chainCount * 10 * (chainCount+1));
					GameScreen.score += ((mineMap.getTouchNumLimit() - touchCount) * 500);
					GameScreen.score += 200;
					
				} else if (iBombList.size != 0 && (chainMark == 2 || chainMark == 0) && touchCount == mineMap.getTouchNumLimit()) {
					// 点击到最大次数仍未全部引爆则过关失败
					iState = StageState.STAGE_FAILED;
				}
				
			} else if (iMode == 1) {
				
				// In mode 1 the free-map number picks the rule: 0 to 4 use the task-1 check, and 5
				// to 9 need set chain counts. Maps 10 to 14 need a set last cell, and 15 to 19 use
				// the task-4 check. Any other number uses the mode-0 style win and loss test.
				if (mineMap.getFreeMap() >= 0 && mineMap.getFreeMap() <= 4) {					
					checkTask1Finish();
					
				} else if (mineMap.getFreeMap() == 5 || mineMap.getFreeMap() == 8 || mineMap.getFreeMap() == 9) {					
					checkTask2Finish(10, 1);
					
				} else if (mineMap.getFreeMap() == 6) {					
					checkTask2Finish(9, 2);
					
				} else if (mineMap.getFreeMap() == 7) {					
					checkTask2Finish(9, 1);
					
				} else if (mineMap.getFreeMap() == 10) {					
					checkTask3Finish(new int[]{2, 3});
					
				} else if (mineMap.getFreeMap() == 11) {					
					checkTask3Finish(new int[]{3, 4});
					
				} else if (mineMap.getFreeMap() == 12) {					
					checkTask3Finish(new int[]{0, 3});	
					
				} else if (mineMap.getFreeMap() == 13) {					
					checkTask3Finish(new int[]{2, 1});	
					
				} else if (mineMap.getFreeMap() == 14) {					
					checkTask3Finish(new int[]{3, 2});
					
				} else if (mineMap.getFreeMap() >= 15 && mineMap.getFreeMap() <= 19) {					
					checkTask4Finish();			
					
				} else {
					if (iBombList.size == 0 && touchCount <= mineMap.getTouchNumLimit() && spriteChainCount.isCurrentActionComplete()) {
						// 过关条件(一 、全部引爆 二、点击次数小于等于给定次数)
						iState = StageState.STAGE_FINISH;
						
						GameScreen.score += (chainCount * 100 + chainCount * 10 * (chainCount+1));
						GameScreen.score += ((mineMap.getTouchNumLimit() - touchCount) * 500);
						GameScreen.score += 200;
						
					} else if (iBombList.size != 0 && chainMark == 2 && touchCount == mineMap.getTouchNumLimit()) {
						// 点击到最大次数仍未全部引爆则过关失败
						iState = StageState.STAGE_FAILED;
					}				
				}
				
			} else if (iMode == 2) {
				
				// Mode 2 uses the same four checks, picked by task-map number; any task map not
				// listed here falls to checkTask4Finish.
				if (mineMap.getTaskMap() >= 0 && mineMap.getTaskMap() <= 3
					|| mineMap.getTaskMap() == 17) {					
					checkTask1Finish();
					
				} else if (mineMap.getTaskMap() == 4 || mineMap.getTaskMap() == 7 || mineMap.getTaskMap() == 9) {					
					checkTask2Finish(10, 1);						
					
				} else if (mineMap.getTaskMap() == 5) {				
					checkTask2Finish(9, 2);
					
				} else if (mineMap.getTaskMap() == 6) {					
					checkTask2Finish(9, 1);
					
				} else if (mineMap.getTaskMap() == 8) {					
					checkTask3Finish(new int[]{2, 3});
					
				} else if (mineMap.getTaskMap() == 10) {					
					checkTask3Finish(new int[]{3, 4});
					
				} else if (mineMap.getTaskMap() == 12) {					
					checkTask3Finish(new int[]{0, 3});	
					
				} else if (mineMap.getTaskMap() == 15) {					
					checkTask3Finish(new int[]{2, 1});	
					
				} else if (mineMap.getTaskMap() == 18) {					
					checkTask3Finish(new int[]{3, 2});
					
				} else {					
					checkTask4Finish();			
				}
				
			} else if (iMode == 3) {
				
				// Mode 3 has no touch limit: it wins once the board is empty and the chain number
				// has finished, and it fails once 33 or more bombs are on the board.
				if (iBombList.size == 0 && spriteChainCount.isCurrentActionComplete()) {
					iState = StageState.STAGE_FINISH;
				}
				
				if (iBombList.size >= 33) {
					iState = StageState.STAGE_FAILED;
				}
			}		
			
			// Runs once per finished chain, because chainMark returns to 0 right after the random
			// bombs are added.
			if (iMode == 3 && iState != StageState.STAGE_FAILED && chainMark == 2) {				
				mineMap.createRandomBomb(3); // 连爆结束后，添加随机炸弹
				chainMark = 0;
			}
		}
	}
	
	/**
	 * Any explosion before the final allowed touch fails the level, so only the last touch may set
	 * off a chain. For example, with a limit of 3, touches 1 and 2 must only change bomb states.
	 * After the last touch, the chain must clear the board to win; if the chain ends, or none
	 * starts, with bombs left, the level fails.
	 */
	public void checkTask1Finish() {
		if (touchCount < mineMap.getTouchNumLimit()) {
			if (isBomb) iState = StageState.STAGE_FAILED;
			
		} else if (touchCount == mineMap.getTouchNumLimit()) {
			// Finishing waits for the chain number animation; until then the state stays RUN and
			// the check repeats on the next update.
			if (chainMark == 2 && iBombList.size == 0) { // 点击次数到最大，引爆所有
				if (spriteChainCount.isCurrentActionComplete()) {
					// 过关条件(一 、全部引爆 二、点击次数小于等于给定次数)
					iState = StageState.STAGE_FINISH;
					GameScreen.score += (chainCount * 100 + chainCount * 10 * (chainCount+1));
					if (iMode == 11) {
						GameScreen.score += ((mineMap.getTouchNumLimit() - touchCount) * 500);
						GameScreen.score += 200;
					} else if (iMode == 12) {
						GameScreen.score += 500;
					}
				}
				
			} else if ((chainMark == 2 || chainMark == 0) && iBombList.size != 0) {
				// 点击到最大次数仍未全部引爆则过关失败
				iState = StageState.STAGE_FAILED;
			}
		}		
	}
	
	// 限定连爆次数，例：要求两次点击连爆次数均为 9，则过关
	public void checkTask2Finish(int num, int time) { // num 连爆次数， time 发生次数
		// Once the board is empty, it stores the current chain in this touch's slot and counts the
		// slots equal to num. The count must equal time exactly: checkTask2Finish(9, 2) wins with
		// [9, 9] and fails with [9, 10]. The check repeats each update until the state leaves RUN.
		if (iBombList.size == 0 && touchCount <= mineMap.getTouchNumLimit()) {
			chainCountList[touchCount-1] = chainCount; // 记录点击所发生的连爆次数
						
			int bingo = 0;
			
			for (int i = 0; i < chainCountList.length; i++) {
				if (chainCountList[i] == num) {
					bingo++;
				}
			}
			
			if (bingo == time) {
				if (spriteChainCount.isCurrentActionComplete()) {
					// 过关条件(一 、全部引爆 二、点击次数小于等于给定次数)
					iState = StageState.STAGE_FINISH;
					GameScreen.score += (chainCount * 100 + chainCount * 10 * (chainCount+1));
					if (iMode == 11) {
						GameScreen.score += ((mineMap.getTouchNumLimit() - touchCount) * 500);
						GameScreen.score += 200;
					} else if (iMode == 12) {
						GameScreen.score += 500;
					}
				}				
			
			} else {				
				iState = StageState.STAGE_FAILED;
			}
			
		} else if (iBombList.size != 0 && (chainMark == 2 || chainMark == 0) && touchCount == mineMap.getTouchNumLimit()) {
			// 点击到最大次数仍未全部引爆则过关失败
			iState = StageState.STAGE_FAILED;
		}
	}
	
	// 最后引爆的炸弹需在指定位置
	public void checkTask3Finish(int[] pos) {
		// Wins only if the board empties within the limit and the last bomb to finish exploding
		// sits at pos; for example, pos {3, 4} fails if the chain ends at row 3, col 2.
		if (iBombList.size == 0 && touchCount <= mineMap.getTouchNumLimit()) {
			
			if (bombPos[0] == pos[0] && bombPos[1] == pos[1]) {
				if (spriteChainCount.isCurrentActionComplete()) {
					// 过关条件(一 、全部引爆 二、点击次数小于等于给定次数)
					iState = StageState.STAGE_FINISH;
					GameScreen.score += (chainCount * 100 + chainCount * 10 * (chainCount+1));
					if (iMode == 11) {
						GameScreen.score += ((mineMap.getTouchNumLimit() - touchCount) * 500);
						GameScreen.score += 200;
					} else if (iMode == 12) {
						GameScreen.score += 500;
					}
				}	
				
			} else iState = StageState.STAGE_FAILED;
			
		} else if (iBombList.size != 0 && (chainMark == 2 || chainMark == 0) && touchCount == mineMap.getTouchNumLimit()) {
			// 点击到最大次数仍未全部引爆则过关失败
			iState = StageState.STAGE_FAILED;
		}		
	}	
	
	// 引爆爆炸源
	public void checkTask4Finish() {
		// The win needs only an empty board within the limit. In the maps that use this check,
		// touchReleased sets a tapped bomb straight to exploding, except for mode-2 task maps not
		// on its list.
		if (iBombList.size == 0 && touchCount <= mineMap.getTouchNumLimit()) {
			if (spriteChainCount.isCurrentActionComplete()) {
				// 过关条件(一 、全部引爆 二、点击次数小于等于给定次数)
				iState = StageState.STAGE_FINISH;
				GameScreen.score += (chainCount * 100 + chainCount * 10 * (chainCount+1));
				if (iMode == 11) {
					GameScreen.score += ((mineMap.getTouchNumLimit() - touchCount) * 500);
					GameScreen.score += 200;
				} else if (iMode == 12) {
					GameScreen.score += 500;
				}
			}	
			
		} else if (iBombList.size != 0 && (chainMark == 2 || chainMark == 0) && touchCount == mineMap.getTouchNumLimit()) {
			// 点击到最大次数仍未全部引爆则过关失败
			iState = StageState.STAGE_FAILED;
		}		
	}	
	
	/**
	 * Builds a 95x95 wave. Its mesh takes the action and timing data from GameScreen.waveMesh but
	 * gets its own position table. Only action 2 has offsets (three frames of -20 on x), and the
	 * wave starts on that action.
	 */
	public void addLeftWave(short iX, short iY) {
		MineWave waveLeft = new MineWave(AGObject.DIRECTION_NONE, false, iX, iY, (short) 0, (short) 95, (short) 95, (short) 0);
		
		GMesh aMeshLeft = new GMesh();
		aMeshLeft.setActionData(GameScreen.waveMesh.getActionData());
		aMeshLeft.setActionTimeData(GameScreen.waveMesh.getActionTimeData());
		waveLeft.setMesh(aMeshLeft);						
		
		GMesh mesh = waveLeft.getMesh();
		short[][][] actionPos = new short[4][][];
		actionPos[0] = new short[][]{};
		actionPos[1] = new short[][]{};
		actionPos[2] = new short[][]{{-20, 0}, {-20, 0}, {-20, 0}};
		actionPos[3] = new short[][]{};
		mesh.setActionPosData(actionPos);
		
		waveLeft.setAction(2, true);
		
		addWave(waveLeft);
	}
	
	/**
	 * Mirrors addLeftWave, using action 3 with three frames of +20 on x.
	 */
	public void addRightWave(short iX, short iY) {
		MineWave waveRight = new MineWave(AGObject.DIRECTION_NONE, false, iX, iY, (short) 0, (short) 95, (short) 95, (short) 0);
		
		GMesh aMeshRight = new GMesh();
		aMeshRight.setActionData(GameScreen.waveMesh.getActionData());
		aMeshRight.setActionTimeData(GameScreen.waveMesh.getActionTimeData());
		waveRight.setMesh(aMeshRight);	
		
		GMesh mesh = waveRight.getMesh();
		short[][][] actionPos = new short[4][][];
		actionPos[0] = new short[][]{};
		actionPos[1] = new short[][]{};
		actionPos[2] = new short[][]{};
		actionPos[3] = new short[][]{{20, 0}, {20, 0}, {20, 0}};
		mesh.setActionPosData(actionPos);
		
		
		waveRight.setAction(3, true);
		
		addWave(waveRight);
	}
	
	/**
	 * Builds an 86x86 wave, smaller than the horizontal ones, using action 1 with three frames of
	 * +20 on y; in this stage's y-up layout that points toward lower row numbers.
	 */
	public void addUpWave(short iX, short iY) {
		MineWave waveUp = new MineWave(AGObject.DIRECTION_NONE, false, iX, iY, (short) 0, (short) 86, (short) 86, (short) 0);
		
		GMesh aMeshUp = new GMesh();
		aMeshUp.setActionData(GameScreen.waveMesh.getActionData());
		aMeshUp.setActionTimeData(GameScreen.waveMesh.getActionTimeData());
		waveUp.setMesh(aMeshUp);	
		
		GMesh mesh = waveUp.getMesh();
		short[][][] actionPos = new short[4][][];
		actionPos[0] = new short[][]{};
		actionPos[1] = new short[][]{{0, 20}, {0, 20}, {0, 20}};
		actionPos[2] = new short[][]{};
		actionPos[3] = new short[][]{};
		mesh.setActionPosData(actionPos);
		
		waveUp.setAction(1, true);
		
		addWave(waveUp);		
	}
	
	/**
	 * Mirror of addUpWave, using action 0 with three frames of -20 on y, toward higher row
	 * numbers.
	 */
	public void addDownWave(short iX, short iY) {
		MineWave waveDown = new MineWave(AGObject.DIRECTION_NONE, false, iX, iY, (short) 0, (short) 86, (short) 86, (short) 0);
		
		GMesh aMeshDown = new GMesh();
		aMeshDown.setActionData(GameScreen.waveMesh.getActionData());
		aMeshDown.setActionTimeData(GameScreen.waveMesh.getActionTimeData());
		waveDown.setMesh(aMeshDown);	
		
		GMesh mesh = waveDown.getMesh();
		short[][][] actionPos = new short[4][][];
		actionPos[0] = new short[][]{{0, -20}, {0, -20}, {0, -20}};
		actionPos[1] = new short[][]{};
		actionPos[2] = new short[][]{};
		actionPos[3] = new short[][]{};
		mesh.setActionPosData(actionPos);
		
		waveDown.setAction(0, true);
		
		addWave(waveDown);	
	}
	
	/**
	 * 判定波与炸弹是否碰撞
	 * @param aBomb 炸弹
	 * @param aWave 爆炸波
	 */
	private boolean waveCollision(MineBomb aBomb, MineWave aWave) {
		
		// Compares only the first collision rectangle of each object's current frame. Elements 0
		// and 1 are offsets from the object's position, and y is shifted down by element 3 before
		// the test. Elements 2 and 3 are passed as the sizes. If either frame has no rectangle the
		// result is false, so bombs or waves on such frames never collide.
		boolean collides = false;
		
		short[][] bombCollisionData = aBomb.getMesh().getActionFrame(aBomb.getCurrentAction(), aBomb.getCurrentFrame()).getCollisionData();
		if (bombCollisionData == null || bombCollisionData.length <= 0) {
			return collides;
		}
		if (bombCollisionData[0].length <= 0) {
			return collides;
		}
		
		int bombX = bombCollisionData[0][0] + aBomb.getX();
		int bombY = aBomb.getY() + (bombCollisionData[0][1] - bombCollisionData[0][3]);
		
		short[][] waveCollisionData = aWave.getMesh().getActionFrame(aWave.getCurrentAction(), aWave.getCurrentFrame()).getCollisionData();
		
		if (waveCollisionData == null || waveCollisionData.length <= 0) {
			return collides;
		}
		if (waveCollisionData[0].length <= 0) {
			return collides;
		}
		
		int waveX = waveCollisionData[0][0] + aWave.getX();
		int waveY = aWave.getY() + (waveCollisionData[0][1] - waveCollisionData[0][3]);
		
		collides = GCollidesFunction.collides(waveX, waveY, waveCollisionData[0][2], waveCollisionData[0][3],
				bombX, bombY, bombCollisionData[0][2], bombCollisionData[0][3]);

		return collides;
	}
	
	public void addBomb(MineBomb aBomb) {
		// Gives the bomb a reference back to this stage before it joins the list that paint and
		// upDate walk.
		aBomb.setStage(this);
		iBombList.add(aBomb);
	}
	
	public void removeBomb(MineBomb aBomb) {
		// Compares by identity and removes the first matching entry; the shift of later entries is
		// why callers that remove during a loop step i back.
		iBombList.removeValue(aBomb, true);
	}
	
	public void clearBomb() {
		iBombList.clear();
	}
	
	public void addWave(MineWave aWave) {
		aWave.setStage(this);
		iWaveList.add(aWave);
	}
	
	public void removeWave(MineWave aWave) {
		iWaveList.removeValue(aWave, true);
	}
	
	public void clearWave() {
		iWaveList.clear();
	}

	/**
	 * Adds to the background layer rather than replacing it, so repeated calls stack objects.
	 */
	public void setBGLayer(AGObject tBGS) {
		iBGLayer.addObject(tBGS);
	}

	public StageState getState() {
		return iState;
	}

	public void setState(StageState state) {
		iState = state;
	}

	public byte getMode() {
		return iMode;
	}

	public void setMode(byte mode) {
		this.iMode = mode;
	}

	public MineMap getMineMap() {
		return mineMap;
	}

	public void setMineMap(MineMap mineMap) {
		this.mineMap = mineMap;
	}

	public Preferences getPreferences() {
		return preferences;
	}

	public void setPreferences(Preferences preferences) {
		this.preferences = preferences;
	}

	public boolean isTeachShow() {
		return teachShow;
	}

	public void setTeachShow(boolean show) {
		this.teachShow = show;
	}

	@Override
	public void Event(AGUIEventObject object, int eventID, String data) {
		
	}

	@Override
	public boolean touchMoved(int ax, int ay) {
		return false;
	}

	@Override
	public boolean touchPressed(int ax, int ay) {
		// Presses during a running chain are ignored. Any other press in RUN plays the click
		// sound, even off a bomb, and isPressed records whether any bomb reports the point; the
		// return value is false on every path.
		if (iState == StageState.STAGE_RUN && chainMark != 1) {
			if (preferences.getBoolean("effect_open", true)) {
				GAudio.getAudio().setSound(true);
				GAudio.getAudio().playEffect(2);
			}		
			isPressed = false;
			for (int i = 0; i < iBombList.size; i++) {			
				// 点击到炸弹
				if(iBombList.get(i).touchPressed(ax, ay)){
					isPressed = true;
				}				
			}
			
			return false;
		}
		return false;
	}

	@Override
	public boolean touchReleased(int ax, int ay) {
		if (iState == StageState.STAGE_RUN) {
			// Any release while running on stage 1 of mode 0 turns on the teaching flag, whether
			// or not a bomb is hit.
			if (iMode == 0 && iStageNumber == 1) {
				this.teachShow = true; // 第一关，展示教学界面
			}
			if (chainMark != 1) { // 连爆未结束不能进行点击动作
				for (int i = 0; i < iBombList.size; i++) {				
					// 点击到炸弹
					if(iBombList.get(i).touchPressed(ax, ay) && isPressed){
						spriteTouch.setPos(iBombList.get(i).getX(), iBombList.get(i).getY(), (short) 0);
						spriteTouch.setAction(0, false);
						spriteTouch.setVisible(true);
						
						// On the listed task maps a tapped bomb explodes at once; on the others it
						// only advances one state, like a wave hit.
						if (this.iMode == 2) {
							// 判定哪几种任务炸弹点击直接引爆
							if (mineMap.getTaskMap() == 11 || mineMap.getTaskMap() == 13 || mineMap.getTaskMap() == 14 ||
								mineMap.getTaskMap() == 16 || mineMap.getTaskMap() == 19) {
								
								iBombList.get(i).setState(MineBomb.BOMB_STATE_BOMB);
							} else {
								iBombList.get(i).changeState();
							}
							
						} else if (this.iMode == 1) {
							if (mineMap.getFreeMap() >= 15 && mineMap.getFreeMap() <= 19) {
								iBombList.get(i).setState(MineBomb.BOMB_STATE_BOMB);
							} else
								iBombList.get(i).changeState();
							
						} else if (iMode == 3) {
							// In mode 3, a tap that does not make the bomb explode also calls
							// mineMap.createRandomBomb(3), so each non-exploding tap grows the
							// board toward the 33-bomb failure limit.
							iBombList.get(i).changeState();						
							if (iBombList.get(i).getState() != MineBomb.BOMB_STATE_BOMB) {
								mineMap.createRandomBomb(3);								
							}
						} else {
							iBombList.get(i).changeState();
						}
						
						isPressed = false;
						
						touchCount++;	// 点击次数+1
						
						// Zeroed here, so chainCount and the chain sprite count only the bombs set
						// off by this touch.
						chainCount = 0;	// 连爆数清零，单次点击清零
						
						if (iMode != 3) 
							lbChanceNum.setBackground(tChanceNum[mineMap.getTouchNumLimit()- touchCount][0]); // 点击次数背景图设置
						
						if(iBombList.get(i).getState() == MineBomb.BOMB_STATE_BOMB) {
							if (preferences.getBoolean("effect_open", true)) {
								GAudio.getAudio().setSound(true);
								GAudio.getAudio().playEffect(1);
							}	
						}											
					}				
				}
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Must be called before initStage, which builds the chance-label path from this value.
	 */
	public void setRes_folder(String res_folder) {
		this.res_folder = res_folder;
	}
	
}
