/*
 * Runs one play session of the mine puzzle in whichever mode the stored preferences select. It
 * builds its widgets in numbered loading steps, then each frame advances a MineStage, watches for
 * its finish and fail states, and shows result animations, achievement badges and popups on top.
 * loadFile must be called repeatedly until every step has run before init, render or tick are
 * used, because those reach widgets the steps create. After that, tick polls the stage and the
 * timers, render draws the stage, the screen's widgets and any open popups, and touch and key
 * input goes to whichever popup is open, or else to the widgets and then the stage. Button presses
 * come back through Event, which switches on the byte event ids and writes settings, best scores,
 * gate progress and achievements to the shared Preferences object.
 */
package com.gardabex.mine.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.solnonia.game.engine.audio.GAudio;
import com.solnonia.game.engine.entity.AGObject;
import com.solnonia.game.engine.entity.GSpriteObject;
import com.solnonia.game.engine.entity.GStaticObject;
import com.solnonia.game.engine.mesh.GMesh;
import com.solnonia.game.engine.mesh.GSkin;
import com.solnonia.game.engine.mesh.GTile;
import com.solnonia.game.engine.text.FontType;
import com.solnonia.game.engine.ui.AGUIEventObject;
import com.solnonia.game.engine.ui.Align;
import com.solnonia.game.engine.ui.GUIAnimation;
import com.solnonia.game.engine.ui.GUIButton;
import com.solnonia.game.engine.ui.GUILabel;
import com.solnonia.game.engine.ui.GUIPop;
import com.solnonia.game.engine.ui.GUITab;
import com.solnonia.game.engine.ui.GUIText;
import com.solnonia.game.engine.ui.IGUIEventListener;
import com.solnonia.game.engine.util.TextureCache;
import com.gardabex.mine.Mine;
import com.gardabex.mine.Util;
import com.gardabex.mine.entity.MineStage;

public class GameScreen extends Screen implements IGUIEventListener{

	
	/**
	 * Event ids are handed to widgets through SetEvent and compared in Event, so they must stay
	 * distinct. Event also compares the settings tab's data string with "13" and "14", which are
	 * the values of GAME_SETTING_VOICE and GAME_SETTING_ABOUT given to addTab. Renumbering those
	 * two constants means changing those strings too.
	 */
	static final byte GAME_EVENT_GATE_NEXT							= 0;	// 下一关
	static final byte GAME_EVENT_GATE_REPLAY						= 1;	// 重新来
	static final byte GAME_EVENT_NEW_CHALLENGE						= 2;
	
	static final byte GAME_EVENT_MENU								= 3;	// 菜单
	static final byte GAME_EVENT_MENU_RESUME						= 4;	// 继续游戏		
	static final byte GAME_EVENT_MENU_SETTING						= 5;	// 设置
	static final byte GAME_EVENT_MENU_BACK							= 6;	// 返回选择模式
	
	static final byte GAME_BACKPOP_YES								= 7;
	static final byte GAME_BACKPOP_NO								= 8;
	
	
	
	static final byte GAME_EVENT_TASKSHOW_CLOSE						= 9;
	static final byte GAME_EVENT_TASKSHOW_OPEN						= 10;
	static final byte GAME_EVENT_LEADBOARD							= 11;		// 排行榜
	
	static final byte GAME_SETTIN_TAB								= 12;
	
	static final byte GAME_SETTING_VOICE							= 13;
	static final byte GAME_SETTING_ABOUT							= 14;
	static final byte GAME_SETTIN_EXIT								= 15;
	
	static final byte GAME_SETTIN_MUSIC_ON							= 16;
	static final byte GAME_SETTIN_MUSIC_OFF							= 17;
	static final byte GAME_SETTIN_SOUND_ON							= 18;
	static final byte GAME_SETTIN_SOUND_OFF							= 19;
	
	/**
	 * Bomb and wave meshes are loaded in loading step 5. They are held statically so they can be
	 * read through the class without a reference to this screen, and removed() sets both back to
	 * null.
	 */
	public static GMesh mineMesh,waveMesh;
	
	
	/**
	 * The mode is read from the "modeSel" preference in loading step 0 and compared against the
	 * core's GAME_MODE constants throughout. It decides which widgets get built. Fields made for
	 * only some modes, such as btn_replay, btn_over, animaLose, animaOver, lbScoreNumberChallege
	 * and the task-show widgets, stay null in the other modes.
	 */
	byte gameMode;
	/**
	 * Static running score that render draws every frame and tick compares against the stored best
	 * scores. This class only ever sets it back to 0: on a new gate in level or task mode, on
	 * replay, on a new challenge and on removal. In free and survive mode it therefore carries
	 * across gates.
	 */
	public static int score;									// 当前得分
	MineStage stage;											// 游戏层
	
	GUIButton btn_next,btn_replay;								// 下一关，重新来
	GUIButton btn_over;											// 新挑战
	GUIButton btn_leadboard;									// 排行榜
	
	GUILabel lbAchieveLogo,lbAchievement;
	
	GUITab settingTab;
	GUILabel lbManTop1,lbManTop2,lbManDown1,lbManDown2;
	GUILabel lbMusic,lbSound,lbMusicSel,lbSoundSel;
	GUIButton btnMusicOn,btnMusicOff,btnSoundOn,btnSoundOff;	
	
	GUIButton btn_taskshow_ok;									// 任务模式关闭图标
	GUIButton btn_taskshow_open;								// 任务模式打开图标
	
	Preferences preferences;
	GUILabel lbLevel1,lbLevel2;
	BitmapFont bmScoreNumber;
	GUILabel lbScoreNumber,lbScoreNumberChallege;
	GUIPop backPop,menuPop,settingPop,teachPop;
	
	GUIText tx_teach,tx_task_explain,txAbout;		// 关卡描述
	GUIText txAchievement;
	
	GUIAnimation animaLose,animaWin,animaOver,animaTaskShow;
	/**
	 * tLevelNum is indexed [digit][0] for the gate number display. tAchievement has one slot per
	 * achievement key, with slot i-1 holding "achievement_i". A null slot means the badge was
	 * already earned, or has just finished showing.
	 */
	TextureRegion tLevelNum[][] ,tAchievement[]; 
	/**
	 * timerTeach counts ticks while the teach pop is open. timerAcieve is -1 when no badge is
	 * animating and counts up from 0 while one is. achievementId names the badge on display and is
	 * 0 when none is showing.
	 */
	int gateId,timerTeach,timerAcieve=-1,achievementId;
	
	/**
	 * isMenuPop records that the back confirmation was opened from the menu, so choosing No
	 * reopens the menu. isSubmitScore limits the best-score write to once per attempt, because
	 * tick sees the finished or failed state again on every frame.
	 */
	boolean isMenuPop = false,isSubmitScore = false;
	
	/**
	 * Each working load step clears this flag at its start and sets it again at its end, within
	 * the same call. Between loadFile calls it therefore reads true unless setPaintLoad changed
	 * it.
	 */
	boolean isPaintLoad = true;
	
	/**
	 * Advanced once per loadFile call until it reaches 100. Only the step values listed in
	 * loadFile do any work, so a full load takes 100 calls.
	 */
	private int iLoadStep = 0;
	
	public GameScreen(int x, int y, int width, int height) {
		super(x, y, width, height);
	}
	
	/**
	 * Tears down the session. It disposes the score font, which is the only resource released
	 * explicitly here, and clears the three always-built pops and the optional teach pop. It also
	 * nulls the static meshes and resets the static score, so the next session does not see this
	 * one's values. stage, bmScoreNumber, menuPop, backPop and settingPop are used without null
	 * checks, so loading must have reached at least step 65.
	 */
	public void removed()
	{
		super.removed();
		clear();
		preferences = null;
		stage.removed();
		stage = null;
		bmScoreNumber.dispose();
		bmScoreNumber = null;
		mineMesh = null;
		waveMesh = null;
		score = 0;	
		menuPop.clear();
		menuPop = null;
		backPop.clear();
		backPop = null;
		if ( teachPop != null )
		{
			teachPop.clear();
			teachPop = null;
		}
		tLevelNum = null;
		lbLevel1 = null;
		lbLevel2 = null;
		bmScoreNumber = null;
		lbScoreNumber = null;
		lbScoreNumberChallege = null;
		btn_replay = null;
		btn_next = null;
		btn_over = null;
		btn_leadboard = null;
		
		animaWin = null;
		animaLose = null;
		animaOver = null;
		animaTaskShow = null;
		
		btn_taskshow_ok = null;
		btn_taskshow_open = null;
		
		tx_task_explain = null;
		
		tAchievement = null;
		lbAchievement = null;
		lbAchieveLogo = null;
		txAchievement = null;
		
		settingPop.clear();
		settingPop = null;
		settingTab = null;
		lbManTop1 = null;
		lbManTop2 = null;
		lbManDown1= null;
		lbManDown2= null;
		lbMusic= null;
		lbSound= null;
		lbMusicSel = null;
		lbSoundSel = null;
		btnMusicOn = null;
		btnMusicOff= null;
		btnSoundOn = null;
		btnSoundOff= null;
		txAbout = null;
		if ( tx_teach != null )
		{
			tx_teach = null;
		}
				
	}
	
	/**
	 * Starts play after loading. It passes the mode to the stage and builds the map for gateId
	 * before anything reads it, because showFreeTaskExplain picks its text from the map the stage
	 * chose. Free and task mode share one background track, survive mode has its own, and level
	 * mode loads none here. A track plays only when "music_open" is stored true, since this
	 * getBoolean call has no default and the library returns false for a missing key.
	 */
	public void init(Mine core)
	{
		super.init(core);
		stage.setMode(gameMode);
		stage.creatMap(gateId);
		if ( gameMode == core.GAME_MODE_FREE || gameMode == core.GAME_MODE_TASK )
		{
			GAudio.getAudio().loadMusic("sound/free_task_bg.mp3");
			if ( preferences.getBoolean("music_open") )
			{
				GAudio.getAudio().playMusic(true);
			}
		}else if ( gameMode == core.GAME_MODE_SURVIE )
		{
			GAudio.getAudio().loadMusic("sound/survive_bg.mp3");
			if ( preferences.getBoolean("music_open") )
			{
				GAudio.getAudio().playMusic(true);
			}
		}
		// These two calls use the task-show widgets from loading step 75, which are built only in
		// task and free mode, matching these two conditions.
		if ( gameMode == core.GAME_MODE_TASK )
		{
			showTaskExplain();
		}
		if ( gameMode == core.GAME_MODE_FREE )
		{
			showFreeTaskExplain();
		}
	
		
	}
	

	
	
	
	/**
	 * Builds the screen in slices, one slice per call, chosen by iLoadStep, so the work can be
	 * spread over many frames. Steps run in increasing order and later steps depend on earlier
	 * ones. Step 30 reads the digit images from step 15, step 35 positions the challenge score
	 * label made in step 20, and steps 65 and 85 read the preferences opened in step 0. Counter
	 * values between the listed steps only advance the counter.
	 */
	public void loadFile() 
	{
		if ( iLoadStep == 0 )
		{						
			// gateId stays 0 in free and survive mode. Only level and task mode resume from the
			// stored "gateSelId".
			this.gateId = 0;
			// Every setting, score, progress and achievement key this class reads or writes lives
			// in this one preferences file, and the object is kept for the whole session.
			preferences = Gdx.app.getPreferences("mineAData.prefs");
			gameMode = (byte)preferences.getInteger("modeSel");
			if ( gameMode == core.GAME_MODE_LEVEL )
			{
				gateId = preferences.getInteger("gateSelId");
			}else if ( gameMode == core.GAME_MODE_TASK )
			{
				gateId = preferences.getInteger("gateSelId");
			}
			
			// 初始化游戏地图
			stage = new MineStage();
			// The stage created just above must exist before init, render, tick and the touch
			// handlers, which all call it without null checks. It is given the same preferences
			// object this screen uses.
			stage.setRes_folder(core.res_folder);
			stage.initStage();
			stage.setPreferences(preferences);
			
			Texture tBgRes = null;
			if ( gameMode == core.GAME_MODE_LEVEL )
			{
				tBgRes = TextureCache.loadTexture("res/gs_bg1.png");
			}else if ( gameMode == core.GAME_MODE_FREE )
			{
				tBgRes = TextureCache.loadTexture("res/gs_bg2.png");
			}else if ( gameMode == core.GAME_MODE_SURVIE )
			{
				tBgRes = TextureCache.loadTexture("res/gs_bg1.png");
			}else if ( gameMode == core.GAME_MODE_TASK )
			{
				tBgRes = TextureCache.loadTexture("res/gs_bg2.png");
			}
			// The background is one 480 by 800 region, the same view size render passes to
			// stage.paint. Level and survive mode use the first image, free and task mode the
			// second.
			TextureRegion tBg = new TextureRegion(tBgRes,0,0,480,800);
			GStaticObject tBG = new GStaticObject(AGObject.DIRECTION_NONE,false,(short)0,(short)0,(short)0,(short)tBg.getRegionWidth(),(short)tBg.getRegionHeight(),(short)0);
			GSkin skin = new GSkin();
 			GTile tile = new GTile();
			tile.setImage(tBg);
			skin.setTile(new GTile[]{tile});
			skin.setTilePos(new short[][]{{0,(short)tBg.getRegionHeight()},});
			// One transform entry, matching the single tile set just above.
			skin.setTileTransform(new byte[1]);
			// The layer paints only objects whose rect is in view, so the skin covers the screen.
			skin.setRect((short)0,(short)tBg.getRegionHeight(),(short)0,(short)tBg.getRegionWidth());
			tBG.setSurface(skin);
			tBG.setPos((short)0, (short)0, (short)0);
			stage.setBGLayer(tBG);
			
		}else if( iLoadStep == 5 )
		{
			isPaintLoad = false;
		 
			// Level and free mode use the first bomb sheet, task and survive mode the other, and
			// the wave mesh is the same in every mode. Each readMesh call is given the texture
			// loaded just before it, so the texture has to be loaded first.
			Texture tBombRes = null;
			if ( gameMode == core.GAME_MODE_LEVEL )
			{
				tBombRes = TextureCache.loadTexture("res/bomb1.png");
				mineMesh = GMesh.readMesh("res/bomb1.sprite", tBombRes);
			}else if ( gameMode == core.GAME_MODE_TASK )
			{
				tBombRes = TextureCache.loadTexture("res/bomb.png");
				mineMesh = GMesh.readMesh("res/bomb.sprite", tBombRes);
			}else if ( gameMode == core.GAME_MODE_FREE )
			{
				tBombRes = TextureCache.loadTexture("res/bomb1.png");
				mineMesh = GMesh.readMesh("res/bomb1.sprite", tBombRes);
			}else if ( gameMode == core.GAME_MODE_SURVIE )
			{
				tBombRes = TextureCache.loadTexture("res/bomb.png");
				mineMesh = GMesh.readMesh("res/bomb.sprite", tBombRes);
			}
			Texture tWaveRes = TextureCache.loadTexture("res/wave.png");
			waveMesh = GMesh.readMesh("res/wave.sprite", tWaveRes);
			
			isPaintLoad = true;
			
		}else if( iLoadStep == 15 )
		{
			isPaintLoad = false;
			
			// Cuts the digit sheet into 40 by 56 cells. The gate display later picks images as
			// tLevelNum[digit][0] for each digit the gate number needs.
			this.tLevelNum = Util.split("res/level_number.png", 40, 56);
			// The score font is created here rather than taken from TextureCache, and removed()
			// disposes it.
			bmScoreNumber = new BitmapFont(Gdx.files.internal("font/scorenumber.fnt"),Gdx.files.internal("font/scorenumber.png"), false);
			
			isPaintLoad = true;
		}else if ( iLoadStep == 20 )
		{
			isPaintLoad = false;
			
			Texture tScoreRes = TextureCache.loadTexture("res/gs_score.png");
			TextureRegion tScore = new TextureRegion(tScoreRes,0,0,184,51);
			// The score panel sits against the right edge: x = 480 - 184 - 5 = 291, at y = 740.
			GUILabel lbScore = new GUILabel(480-tScore.getRegionWidth()-5,740,tScore.getRegionWidth(),tScore.getRegionHeight());
			lbScore.setBackground(tScore);
			this.addObject(lbScore);
			
			// The number label covers the panel with the same rectangle and centers its text. It
			// is not added to the screen's widgets; render sets and paints it itself each frame
			// using the score font.
			lbScoreNumber = new GUILabel(lbScore.getX(),lbScore.getY(),lbScore.getWidth(),lbScore.getHeight());
			lbScoreNumber.setHorizontal(Align.CENTER);

			if ( gameMode == core.GAME_MODE_FREE || gameMode == core.GAME_MODE_SURVIE )
			{
				// Free and survive mode also get a larger result label for the final score, hidden
				// until the over animation finishes. Step 35 moves it beside that animation and
				// adds it to the screen.
				lbScoreNumberChallege = new GUILabel(lbScore.getX(),lbScore.getY(),180,60);
				lbScoreNumberChallege.setHorizontal(Align.CENTER);
				lbScoreNumberChallege.setVisable(false);
			}
			
			isPaintLoad = true;
		}else if( iLoadStep == 30 )
		{
			isPaintLoad = false;
			
			// 菜单
			Texture tBtnMenuRes = TextureCache.loadTexture(core.res_folder+"gs_btn_menu.png");
			TextureRegion tBtnMenu = new TextureRegion(tBtnMenuRes,0,0,140,81);
			GUIButton btn_menu = new GUIButton(0,81,tBtnMenu.getRegionWidth(),tBtnMenu.getRegionHeight());
			btn_menu.setImage(tBtnMenu, null, null);
			// The menu button opens menuPop through Event.
			btn_menu.SetEvent(GAME_EVENT_MENU);
			btn_menu.SetEventListener(this);
			this.addObject(btn_menu);
									
			// 关卡显示
			if ( gameMode != core.GAME_MODE_SURVIE )
			{
				Texture tBtnLevelRes = TextureCache.loadTexture(core.res_folder+"gs_level.png");
				TextureRegion tBtnLevel = new TextureRegion(tBtnLevelRes, 0,0,139,81);
				GUIButton btn_level = new GUIButton(480-tBtnLevel.getRegionWidth(),81,tBtnLevel.getRegionWidth(),tBtnLevel.getRegionHeight());
				btn_level.setImage(tBtnLevel, tBtnLevel, null);
				this.addObject(btn_level);

				// Splits the one-based gate number into tens and units. gateId 11 gives 12, so
				// level1 = 1 and level2 = 2. gateId 4 gives 5, so level1 = 0 and only the units
				// image is set.
				int level1 = (gateId+1) / 10;
				int level2 = (gateId+1)%10;
		
				lbLevel1 = new GUILabel(btn_level.getX()+62,btn_level.getY()-10,60,tLevelNum[0][0].getRegionHeight());
				lbLevel1.setHorizontal(Align.CENTER);
				// With a tens digit, the units label sits 28 to the right of the tens label.
				// Without one, lbLevel1 gets no image and the units label moves in to an offset of
				// 10. showLevel repeats this placement when the gate changes.
				if ( level1 != 0 )
				{
					lbLevel1.setBackground(tLevelNum[level1][0]);
					lbLevel2 = new GUILabel(lbLevel1.getX()+28,lbLevel1.getY(),60,tLevelNum[0][0].getRegionHeight()); 
				}else
				{
					lbLevel2 = new GUILabel(lbLevel1.getX()+10,lbLevel1.getY(),60,tLevelNum[0][0].getRegionHeight());
				}
				lbLevel2.setHorizontal(Align.CENTER);
				lbLevel2.setBackground(tLevelNum[level2][0]);
		
				this.addObject(lbLevel1);
				this.addObject(lbLevel2);
			}

			isPaintLoad = true;
		}else if ( iLoadStep == 35 )
		{
			isPaintLoad = false;
			
			// 赢动画
			Texture tWinRes = TextureCache.loadTexture(core.res_folder+"finish_win.png");
			GMesh tWinMesh = GMesh.readMesh(core.res_folder+"finish_win.sprite", tWinRes);
			// Each result animation starts hidden with action 0 set. tick restarts action 0 and
			// shows it when the stage finishes or fails, then waits for isCurrentActionComplete
			// before revealing the result buttons.
			GSpriteObject iWinSprite = new GSpriteObject(AGObject.DIRECTION_NONE,true,(short)0,(short)0,(short)0,(short)0,(short)0,(short)0);
			iWinSprite.setMesh(tWinMesh);
			iWinSprite.setAction(0, false);
			animaWin = new GUIAnimation(132,350,450,320);
			animaWin.setSprite(iWinSprite);
			animaWin.setVisable(false);
			this.addObject(animaWin);
			
			// 输动画
			if ( gameMode == core.GAME_MODE_LEVEL || gameMode == core.GAME_MODE_TASK )
			{
				Texture tLoseRes = TextureCache.loadTexture(core.res_folder+"finish_lose.png");
				GMesh tLoseMesh = GMesh.readMesh(core.res_folder+"finish_lose.sprite", tLoseRes);
				GSpriteObject iLoseSprite = new GSpriteObject(AGObject.DIRECTION_NONE,true,(short)0,(short)0,(short)0,(short)0,(short)0,(short)0);
				iLoseSprite.setMesh(tLoseMesh);
				iLoseSprite.setAction(0, false);
				animaLose = new GUIAnimation(135,280,400,360);
				animaLose.setSprite(iLoseSprite);
				animaLose.setVisable(false);
				this.addObject(animaLose);
			}
			
			// 挑战模式的完成动画
			if ( gameMode == core.GAME_MODE_FREE || gameMode == core.GAME_MODE_SURVIE )
			{
				Texture tOverRes = TextureCache.loadTexture(core.res_folder+"finish_over.png");
				GMesh tOverMesh = GMesh.readMesh(core.res_folder+"finish_over.sprite", tOverRes);
				GSpriteObject iOverSprite = new GSpriteObject(AGObject.DIRECTION_NONE,true,(short)0,(short)0,(short)0,(short)0,(short)0,(short)0);
				iOverSprite.setMesh(tOverMesh);
				iOverSprite.setAction(0, false);
				animaOver = new GUIAnimation(145,280,400,360);
				animaOver.setSprite(iOverSprite);
				animaOver.setVisable(false);
				this.addObject(animaOver);				
				// Uses lbScoreNumberChallege from step 20, which exists in exactly these two
				// modes. The label lands at 145 + 50 = 195, 280 + 120 = 400.
				lbScoreNumberChallege.setPos(animaOver.getX()+50,animaOver.getY() +120);
				addObject(lbScoreNumberChallege);
			}
			
			isPaintLoad = true;
		}else if( iLoadStep == 45 )
		{
			isPaintLoad = false;
			
			// 下一小关
			TextureRegion tNextGate[][] = Util.split(core.res_folder+"gs_btn_next.png", 114, 45);
			btn_next = new GUIButton(210,400,tNextGate[0][0].getRegionWidth(),tNextGate[0][0].getRegionHeight());
			btn_next.setImage(tNextGate[0][0],tNextGate[0][1], null);
			btn_next.SetEvent(GAME_EVENT_GATE_NEXT);
			btn_next.SetEventListener(this);
			// The result buttons are all created hidden. tick shows and repositions them once the
			// win, lose or over animation completes.
			btn_next.setVisable(false);
			this.addObject(btn_next);
			
			// Replay exists only in level and task mode, and the new-challenge button only in free
			// and survive mode. For each of the four modes, exactly one of btn_replay and btn_over
			// is non-null.
			if ( gameMode == core.GAME_MODE_LEVEL || gameMode == core.GAME_MODE_TASK )
			{
				// 重新来按钮
				TextureRegion tReplay[][] = Util.split(core.res_folder+"gs_btn_replay.png", 147, 50);
				btn_replay = new GUIButton(50,400,tReplay[0][0].getRegionWidth(),tReplay[0][0].getRegionHeight());
				btn_replay.setImage(tReplay[0][0], tReplay[0][1], null);
				btn_replay.SetEvent(GAME_EVENT_GATE_REPLAY);
				btn_replay.SetEventListener(this);
				btn_replay.setVisable(false);
				this.addObject(btn_replay);				
			}else if ( gameMode == core.GAME_MODE_FREE || gameMode == core.GAME_MODE_SURVIE )
			{
				// 挑战结束按钮
				TextureRegion tOver[][] = Util.split(core.res_folder+"gs_btn_over.png", 362, 51);
				btn_over = new GUIButton(65,290,tOver[0][0].getRegionWidth(),tOver[0][0].getRegionHeight());
				btn_over.setImage(tOver[0][0], tOver[0][1], null);
				btn_over.SetEvent(GAME_EVENT_NEW_CHALLENGE);
				btn_over.SetEventListener(this);
				btn_over.setVisable(false);
				this.addObject(btn_over);		
				
			}
						
			// 排行榜
			Texture tLeadboardRes = TextureCache.loadTexture(core.res_folder+"gs_btn_leadboard.png");
			TextureRegion tLeadboard = new TextureRegion(tLeadboardRes,0,0,218,112);
			btn_leadboard = new GUIButton(125,348,tLeadboard.getRegionWidth(),tLeadboard.getRegionHeight());
			btn_leadboard.setImage(tLeadboard, null, null);
			btn_leadboard.SetEvent(GAME_EVENT_LEADBOARD);
			btn_leadboard.SetEventListener(this);
			btn_leadboard.setVisable(false);
		
			isPaintLoad = true;
		}else if ( iLoadStep == 55 )
		{
			isPaintLoad = false;
			
			// 返回框
			Texture tPopBackRes = TextureCache.loadTexture(core.res_folder+"pop_back.png");
			TextureRegion tPopBack = new TextureRegion(tPopBackRes,0,0,235,309);
			// Centered on the 480 by 800 screen with integer division: ((480 - 235) / 2, (800 -
			// 309) / 2) = (122, 245).
			backPop = new GUIPop((480-tPopBack.getRegionWidth())/2,(800-tPopBack.getRegionHeight())/2,tPopBack.getRegionWidth(),tPopBack.getRegionHeight());
			backPop.setVisable(false);
			
			GUILabel bgLabel1 = new GUILabel(0,tPopBack.getRegionHeight(),tPopBack.getRegionWidth(),tPopBack.getRegionHeight()); 
			bgLabel1.setBackground(tPopBack);
			backPop.addObject(bgLabel1);
			
			// 返回按钮
			TextureRegion tPop[][] = Util.split(core.res_folder+"btn_pop_yes.png", 100, 52);
			// Yes sits at the pop's left edge and No at width - 50 = 185, both at their image
			// height minus 40.
			GUIButton popBtnYes = new GUIButton(0,tPop[0][0].getRegionHeight()-40,tPop[0][0].getRegionWidth(),tPop[0][0].getRegionHeight());
			popBtnYes.setImage(tPop[0][0], tPop[0][1], null);
			popBtnYes.SetEventListener(this);
			popBtnYes.SetEvent(GAME_BACKPOP_YES);
			backPop.addObject(popBtnYes);
			
			tPop = Util.split(core.res_folder+"btn_pop_no.png", 76, 56);
			GUIButton popBtnNo = new GUIButton(backPop.getWidth()-50,tPop[0][0].getRegionHeight()-40,tPop[0][0].getRegionWidth(),tPop[0][0].getRegionHeight());
			popBtnNo.setImage(tPop[0][0], tPop[0][1], null);
			popBtnNo.SetEventListener(this);
			popBtnNo.SetEvent(GAME_BACKPOP_NO);
			backPop.addObject(popBtnNo);
			
			isPaintLoad = true;
		}else if ( iLoadStep == 60 )
		{
			isPaintLoad = false;
			
			// 菜单框
			Texture tPopMenuRes = TextureCache.loadTexture("res/pop_menu.png");
			TextureRegion tPopMenu = new TextureRegion(tPopMenuRes,0,0,396,612);
			// menuPop is centered at ((480 - 396) / 2, (800 - 612) / 2) = (42, 94).
			menuPop = new GUIPop((480-tPopMenu.getRegionWidth())/2,(800-tPopMenu.getRegionHeight())/2,tPopMenu.getRegionWidth(),tPopMenu.getRegionHeight());
			menuPop.setVisable(false);
			
			GUILabel bgLabel = new GUILabel(0,tPopMenu.getRegionHeight(),tPopMenu.getRegionWidth(),tPopMenu.getRegionHeight()); 
			bgLabel.setBackground(tPopMenu);
			menuPop.addObject(bgLabel);
			
			// 继续游戏
			TextureRegion tResume[][] = Util.split(core.res_folder+"btn_menu_resume.png", 246, 70);
			GUIButton btn_resume = new GUIButton(40,540,tResume[0][0].getRegionWidth(),tResume[0][0].getRegionHeight());
			btn_resume.setImage(tResume[0][0], tResume[0][1], null);
			btn_resume.SetEvent(GAME_EVENT_MENU_RESUME);
			btn_resume.SetEventListener(this);
			menuPop.addObject(btn_resume);
			
			// 设置
			TextureRegion tSetting[][] = Util.split(core.res_folder+"btn_menu_setting.png", 252, 66);
			GUIButton btn_setting = new GUIButton(5,345,tSetting[0][0].getRegionWidth(),tSetting[0][0].getRegionHeight());
			btn_setting.setImage(tSetting[0][0],tSetting[0][1], null);
			btn_setting.SetEvent(GAME_EVENT_MENU_SETTING);
			btn_setting.SetEventListener(this);
			menuPop.addObject(btn_setting);
			
			// 退出
			TextureRegion tQuit[][] = Util.split(core.res_folder+"btn_menu_quit.png", 163, 82);
			GUIButton btn_quit = new GUIButton(90,140,tQuit[0][0].getRegionWidth(),tQuit[0][0].getRegionHeight());
			btn_quit.setImage(tQuit[0][0], tQuit[0][1], null);
			// Quit does not leave directly. GAME_EVENT_MENU_BACK opens the back confirmation and
			// marks it as coming from the menu.
			btn_quit.SetEvent(GAME_EVENT_MENU_BACK);
			btn_quit.SetEventListener(this);
			menuPop.addObject(btn_quit);
			
			isPaintLoad = true;
		}else if ( iLoadStep == 65)
		{
			isPaintLoad = false;
			
			// 设置框
			Texture tPopSettingRes = TextureCache.loadTexture("res/setting_bg.png");
			TextureRegion tPopSetting = new TextureRegion(tPopSettingRes,0,0,369,564);
			Texture tBgNormalRes = TextureCache.loadTexture("res/setting_tab_normal.png");
			TextureRegion tTabBgNormal = new TextureRegion(tBgNormalRes,0,0,188,85);
			Texture tBgFocusRes = TextureCache.loadTexture("res/setting_tab_focus.png");
			TextureRegion tTabBgFocus = new TextureRegion(tBgFocusRes,0,0,187,85);
			Texture tVoiceRes = TextureCache.loadTexture(core.res_folder+"setting_tab_voice1.png");
			TextureRegion tTabVoice1 = new TextureRegion(tVoiceRes,0,0,114,44);
			Texture tAboutRes = TextureCache.loadTexture(core.res_folder+"setting_tab_about1.png");
			TextureRegion tTabAbout1 = new TextureRegion(tAboutRes,0,0,130,44);
			
			// The pop's height adds the tab texture's height to the 564-high panel, making room
			// for the tab strip above the panel. The whole pop is centered the same way as the
			// others.
			settingPop = new GUIPop((480-tPopSetting.getRegionWidth())/2,(800-(tPopSetting.getRegionHeight()+tBgFocusRes.getHeight()))/2,tPopSetting.getRegionWidth(),tPopSetting.getRegionHeight()+tBgFocusRes.getHeight());
			settingPop.setVisable(false);
			
			GUILabel bgLabel2 = new GUILabel(0,tPopSetting.getRegionHeight(),tPopSetting.getRegionWidth(),tPopSetting.getRegionHeight());
			bgLabel2.setBackground(tPopSetting);
			settingPop.addObject(bgLabel2);	
			
			// 设置TAB
			settingTab = new GUITab(0,tPopSetting.getRegionHeight()+tBgFocusRes.getHeight()-4,tBgFocusRes.getWidth()*2,tBgFocusRes.getHeight());
			settingTab.setTabBackground(tTabBgNormal, tTabBgFocus, null);
			// Event compares the tab event's data with "13" and "14", the values of these two ids.
			settingTab.addTab(tTabVoice1,GAME_SETTING_VOICE);
			settingTab.addTab(tTabAbout1,GAME_SETTING_ABOUT);
			settingTab.SetEvent(GAME_SETTIN_TAB);
			settingTab.SetEventListener(this);
			// Tab 0 starts selected. This matches the music and sound widgets below starting
			// visible and the about text starting hidden.
			settingTab.setSelectedTab(0);
			settingPop.addObject(settingTab);
			
			// 退出按钮
			Texture tExitRes = TextureCache.loadTexture(core.res_folder+"setting_exit.png");
			TextureRegion tExit = new TextureRegion(tExitRes,0,0,98,70);
			GUIButton popExit = new GUIButton(settingPop.getWidth()-tExit.getRegionWidth()-5,tExit.getRegionHeight()+5,tExit.getRegionWidth(),tExit.getRegionHeight());
			popExit.setBackground(tExit);
			popExit.SetEventListener(this);
			popExit.SetEvent(GAME_SETTIN_EXIT);
			settingPop.addObject(popExit);
			
			// 音乐
			Texture tMusicRes = TextureCache.loadTexture(core.res_folder+"setting_music.png");
			TextureRegion tMusic = new TextureRegion(tMusicRes,0,0,128,45);
			
			// 音效
			tMusicRes = TextureCache.loadTexture(core.res_folder+"setting_sound.png");
			TextureRegion tSound = new TextureRegion(tMusicRes,0,0,138,46);
			
			// 男
			Texture tManRes = TextureCache.loadTexture("res/setting_man1.png");
			TextureRegion tMan1 = new TextureRegion(tManRes,0,0,81,145);		
			tManRes = TextureCache.loadTexture("res/setting_man2.png");
			TextureRegion tMan2 = new TextureRegion(tManRes,0,0,78,126);
			
			// ON,OFF
			Texture tBtnRes = TextureCache.loadTexture(core.res_folder+"setting_btn_on.png");
			TextureRegion tOn = new TextureRegion(tBtnRes,0,0,82,63);
			tBtnRes = TextureCache.loadTexture(core.res_folder+"setting_btn_off.png");
			TextureRegion tOff = new TextureRegion(tBtnRes,0,0,82,63);
			
			// 选中
			tBtnRes = TextureCache.loadTexture("res/setting_btn_sel.png");
			TextureRegion tSel = new TextureRegion(tBtnRes,0,0,71,67);
			
			lbManTop1 = new GUILabel(40,550,tMan1.getRegionWidth(),tMan1.getRegionHeight());
			lbManTop1.setBackground(tMan1);
			settingPop.addObject(lbManTop1);
			lbManDown1 = new GUILabel(40,320,tMan1.getRegionWidth(),tMan1.getRegionHeight());
			lbManDown1.setBackground(tMan1);
			settingPop.addObject(lbManDown1);	
			
			lbManTop2 = new GUILabel(240,530,tMan2.getRegionWidth(),tMan2.getRegionHeight());
			lbManTop2.setBackground(tMan2);
			settingPop.addObject(lbManTop2);
			lbManDown2 = new GUILabel(240,300,tMan2.getRegionWidth(),tMan2.getRegionHeight());
			lbManDown2.setBackground(tMan2);
			settingPop.addObject(lbManDown2);	
			
			lbMusic = new GUILabel(120,520,tMusic.getRegionWidth(),tMusic.getRegionHeight());
			lbMusic.setBackground(tMusic);
			settingPop.addObject(lbMusic);
			lbSound = new GUILabel(120,270,tSound.getRegionWidth(),tSound.getRegionHeight());
			lbSound.setBackground(tSound);
			settingPop.addObject(lbSound);
			
			// ON buttons sit at x = 40 and OFF buttons at x = 240, with the music row at y = 405
			// and the sound row at y = 175. The selection marker is a separate label that is moved
			// onto whichever button is chosen, both here and in Event.
			btnMusicOn = new GUIButton(40,405,tOn.getRegionWidth(),tOn.getRegionHeight());
			btnMusicOn.setBackground(tOn);
			btnMusicOn.SetEventListener(this);
			btnMusicOn.SetEvent(GAME_SETTIN_MUSIC_ON);
			settingPop.addObject(btnMusicOn);
			btnSoundOn = new GUIButton(40,175,tOn.getRegionWidth(),tOn.getRegionHeight());
			btnSoundOn.setBackground(tOn);
			btnSoundOn.SetEventListener(this);
			btnSoundOn.SetEvent(GAME_SETTIN_SOUND_ON);
			settingPop.addObject(btnSoundOn);
			
			btnMusicOff = new GUIButton(240,405,tOff.getRegionWidth(),tOff.getRegionHeight());
			btnMusicOff.setBackground(tOff);
			btnMusicOff.SetEventListener(this);
			btnMusicOff.SetEvent(GAME_SETTIN_MUSIC_OFF);
			settingPop.addObject(btnMusicOff);
			btnSoundOff = new GUIButton(240,175,tOff.getRegionWidth(),tOff.getRegionHeight());
			btnSoundOff.setBackground(tOff);
			btnSoundOff.SetEventListener(this);
			btnSoundOff.SetEvent(GAME_SETTIN_SOUND_OFF);
			settingPop.addObject(btnSoundOff);
			
			lbMusicSel = new GUILabel(40,405,tSel.getRegionWidth(),tSel.getRegionHeight());
			lbMusicSel.setBackground(tSel);
			settingPop.addObject(lbMusicSel);	
			
			// A missing key defaults to true here, so with nothing stored the marker starts on ON.
			// The else branch is simply the stored-false case.
			if ( preferences.getBoolean("music_open",true) )
			{
				lbMusicSel.setPos(40, 405);
			}else if ( !preferences.getBoolean("music_open",true) )
			{
				lbMusicSel.setPos(240, 405);
			}
			
			lbSoundSel = new GUILabel(40,175,tSel.getRegionWidth(),tSel.getRegionHeight());
			lbSoundSel.setBackground(tSel);
			settingPop.addObject(lbSoundSel);
			
			if ( preferences.getBoolean("effect_open",true) )
			{
				lbSoundSel.setPos(40, 175);
			}else if ( !preferences.getBoolean("effect_open",true) )
			{
				lbSoundSel.setPos(240, 175);
			}
			
			// The about text starts hidden and is shown only when the second tab is picked. A
			// res_folder other than "res/" or "res_en/" leaves it with no text.
			txAbout = new GUIText(20,560,settingPop.getWidth()-20,440,GUIText.GUITEXT_MASCROLL,0,1);
			if ( core.res_folder.equals("res/") )
			{
				txAbout.setText("玩家通过点击地雷，可以引爆处于爆炸临界点的单个地雷或使点击位置的地雷状态向爆炸方向迈进一步，地雷爆炸后，将向其上下左右四个方向产生冲击波，改变冲击波遇到的第一个障碍物的存在状态，从而可能引发连锁爆炸效应，玩家需要在关卡指定点击数目上限内，成功引爆所有地雷，完成排雷工作。", FontType.TEXT);
			}else if ( core.res_folder.equals("res_en/") ){
				txAbout.setText("The player can detomate the mine which is on the verge of blast or make the mine's condition one step toward blast through touch. Each blast mine will creats shockwaves that travel in all directions. The shockwave will change the condition of the first mine it meets and may cause chain reaction. The player need to detomate all the mine on screen within the largest touch chances in each level.",FontType.ENGLISH);
			}
			txAbout.setVisable(false);
			settingPop.addObject(txAbout);
			
			isPaintLoad = true;
		}else if ( iLoadStep == 75 )
		{
			isPaintLoad = false;
			
			// Task-show widgets exist only in task and free mode. In level and survive mode,
			// animaTaskShow, btn_taskshow_ok, btn_taskshow_open and tx_task_explain stay null, and
			// the null checks in tick, keyUp and touchUp test exactly that.
			if ( gameMode == core.GAME_MODE_TASK || gameMode == core.GAME_MODE_FREE )
			{
				// 任务模式 展示框
				Texture tTaskShowRes = TextureCache.loadTexture("res/gs_task_show.png");
				GMesh tTaskShowMesh = GMesh.readMesh("res/gs_task_show.sprite", tTaskShowRes);
				GSpriteObject iTaskShowSprite = new GSpriteObject(AGObject.DIRECTION_NONE,true,(short)0,(short)0,(short)0,(short)0,(short)0,(short)0);
				iTaskShowSprite.setMesh(tTaskShowMesh);
				iTaskShowSprite.setAction(0, false);
				// The panel animation is added visible with action 0. Closing the panel sets
				// action 1 and reopening sets action 3, and tick shows the OK button and the text
				// again once action 3 completes.
				animaTaskShow = new GUIAnimation(160,5,400,360);
				animaTaskShow.setSprite(iTaskShowSprite);
				addObject(animaTaskShow);
				
				// 确定按钮
				TextureRegion tShowOK[][] = Util.split(core.res_folder+"gs_task_show_ok.png", 83, 63);
				btn_taskshow_ok = new GUIButton(210,255,tShowOK[0][0].getRegionWidth(),tShowOK[0][0].getRegionHeight());
				btn_taskshow_ok.setImage(tShowOK[0][0], tShowOK[0][1], null);
				btn_taskshow_ok.SetEvent(GAME_EVENT_TASKSHOW_CLOSE);
				btn_taskshow_ok.SetEventListener(this);
				addObject(btn_taskshow_ok);
				
				// 展示打开按钮
				btn_taskshow_open = new GUIButton(170,80,70,75);
				btn_taskshow_open.setVisable(false);
				btn_taskshow_open.SetEventListener(this);
				btn_taskshow_open.SetEvent(GAME_EVENT_TASKSHOW_OPEN);
				addObject(btn_taskshow_open);

				// 任务描述
				tx_task_explain = new GUIText(168,470,240,220,GUIText.GUITEXT_NOSCROLL,0,0);	
				addObject(tx_task_explain);
			}
			
			isPaintLoad = true;
		}else if( iLoadStep == 85 )
		{
			isPaintLoad = false;
			
			// Loads badge images only for achievements 1 to 15 that are not yet stored as earned.
			// Earned ones leave a null slot, and every later check tests that slot, so an earned
			// badge is not shown again.
			this.tAchievement = new TextureRegion[15];
			for (int i = 1;i<16;i++)
			{
				if (!preferences.getBoolean("achievement_"+i, false)) 
				{
					Texture tAchiRes = TextureCache.loadTexture("res/achievement_"+i+".png");
					tAchievement[i-1] =  new TextureRegion(tAchiRes,0,0,185,183);
				}
			}
			
			lbAchievement = new GUILabel(147,360,185,183);
			lbAchievement.setVisable(false);
			this.addObject(lbAchievement);
			
			// Entry badges: level and task mode award one on gate 0 (ids 1 and 7), while free and
			// survive mode award one on any entry (ids 6 and 8). Setting timerAcieve to 0 starts
			// the display timer in tick, which stores the key when the timer runs out.
			if ( gameMode == core.GAME_MODE_LEVEL )
			{
				if (gateId == 0 && tAchievement[0] != null) {
					lbAchievement.setBackground(tAchievement[0]);
					lbAchievement.setVisable(true);
					achievementId = 1;
					timerAcieve = 0;
				}
			}else if ( gameMode == core.GAME_MODE_TASK )
			{
				if (gateId == 0 && tAchievement[6] != null) {
					lbAchievement.setBackground(tAchievement[6]);
					lbAchievement.setVisable(true);
					achievementId = 7;
					timerAcieve = 0;
				}
			}else if ( gameMode == core.GAME_MODE_FREE )
			{
				if (tAchievement[5] != null) {
					lbAchievement.setBackground(tAchievement[5]);
					lbAchievement.setVisable(true);
					achievementId = 6;
					timerAcieve = 0;
				}
			}else if ( gameMode == core.GAME_MODE_SURVIE )
			{
				if (tAchievement[7] != null) {
					lbAchievement.setBackground(tAchievement[7]);
					lbAchievement.setVisable(true);
					achievementId = 8;
					timerAcieve = 0;
				}
			}
			
			Texture tAchTextRes = TextureCache.loadTexture(core.res_folder+"achievement_logo.png");
			TextureRegion tAchText = new TextureRegion(tAchTextRes,0,0,185,183);
			// The logo is offset to the badge's horizontal middle and 60 higher: (147 + 185 / 2,
			// 360 + 60) = (239, 420).
			lbAchieveLogo = new GUILabel(lbAchievement.getX()+lbAchievement.getWidth()/2,lbAchievement.getY()+60,tAchText.getRegionWidth(),tAchText.getRegionHeight());
			lbAchieveLogo.setBackground(tAchText);
			lbAchieveLogo.setVisable(false);
			this.addObject(lbAchieveLogo);
									
			Texture tAchTextRes1 = TextureCache.loadTexture("res/achievement_text.png");
			TextureRegion tAchText1 = new TextureRegion(tAchTextRes1,0,0,433,124);
			// The text banner is centered at x = (480 - 433) / 2 = 23 and placed 180 below the
			// badge's y, at 180.
			txAchievement = new GUIText((480-tAchText1.getRegionWidth())/2,lbAchievement.getY()-180,tAchText1.getRegionWidth(),tAchText1.getRegionHeight(),GUIText.GUITEXT_NOSCROLL,0,0);
			txAchievement.setBackground(tAchText1);
			txAchievement.setVisable(false);
			txAchievement.setPadding((short)10, (short)0, (short)-10, (short)0);
			this.addObject(txAchievement);
			
			// The badge is visible here only if one of the four entry cases above fired.
			// achievementId is therefore 1, 6, 7 or 8, and each gets its text in the active
			// language.
			if ( lbAchievement.isVisable() )
			{
				if ( achievementId == 1 )
				{
					if ( core.res_folder.equals("res/") )
					{
						txAchievement.setText("新手入门—玩家首次进入游戏", FontType.ACHIEVEMENT);
					}else if ( core.res_folder.equals("res_en/") )
					{
						txAchievement.setText("First Step-first enter the game", FontType.ENGLISH);
					}
										
				}else if ( achievementId == 6 )
				{
					if ( core.res_folder.equals("res/") )
					{
						txAchievement.setText("奔向自由—首次进入自由模式进行游戏", FontType.ACHIEVEMENT);
					}else if ( core.res_folder.equals("res_en/") )
					{
						txAchievement.setText("Embrace Free-first enter free mode", FontType.ENGLISH);
					}
										
				}else if ( achievementId == 7 )
				{
					if ( core.res_folder.equals("res/") )
					{
						txAchievement.setText("任重道远—首次进入任务模式进行游戏", FontType.ACHIEVEMENT);
					}else if ( core.res_folder.equals("res_en/") )
					{
						txAchievement.setText("Heavy Responsibilities-first enter task mode", FontType.ENGLISH);
					}
										
				}else if ( achievementId == 8 )
				{
					if ( core.res_folder.equals("res/") )
					{
						txAchievement.setText("生存艰难—首次进入 生存模式进行游戏", FontType.ACHIEVEMENT);
					}else if ( core.res_folder.equals("res_en/") )
					{
						txAchievement.setText("Kill or Cure-first enter survive mode", FontType.ENGLISH);
					}
										
				}						
				txAchievement.setVisable(true);
				lbAchieveLogo.setVisable(true);
			}
			
			isPaintLoad = true;
		}else if ( iLoadStep == 95 )
		{
			isPaintLoad = false;
			
			// 解释弹窗
			Texture tPopTeachRes = TextureCache.loadTexture("res/pop_teach.png");
			TextureRegion tPopTeach = new TextureRegion(tPopTeachRes,0,0,312,226);
			// teachPop is centered at ((480 - 312) / 2, (800 - 226) / 2) = (84, 287) before the
			// per-gate moves below.
			teachPop = new GUIPop((480-tPopTeach.getRegionWidth())/2,(800-tPopTeach.getRegionHeight())/2,tPopTeach.getRegionWidth(),tPopTeach.getRegionHeight());
			teachPop.setVisable(false);
			
			GUILabel bgLabel1 = new GUILabel(0,tPopTeach.getRegionHeight(),tPopTeach.getRegionWidth(),tPopTeach.getRegionHeight()); 
			bgLabel1.setBackground(tPopTeach);
			teachPop.addObject(bgLabel1);
			
			// 说明文本
			if ( core.res_folder.equals("res/") )
			{
				// The Chinese text starts 20 lower than the English one. Any other resource folder
				// leaves tx_teach null.
				tx_teach = new GUIText(25,tPopTeach.getRegionHeight()-20,tPopTeach.getRegionWidth()-35,tPopTeach.getRegionHeight(),GUIText.GUITEXT_NOSCROLL,0,0);	
			}else if ( core.res_folder.equals("res_en/") )
			{
				tx_teach = new GUIText(25,tPopTeach.getRegionHeight(),tPopTeach.getRegionWidth()-35,tPopTeach.getRegionHeight(),GUIText.GUITEXT_NOSCROLL,0,0);	
			}
			teachPop.addObject(tx_teach);
									
			// Only level mode teaches. Gate 0 shifts the centered pop to (54, 387) and shows it.
			// Gate 1 only sets the text; the pop appears later, when the stage raises its teach
			// flag and tick moves it to (110, 550). Gates 3, 7 and 8 show at fixed positions, and
			// Event repeats their texts when play advances to those gates.
			if ( gameMode == core.GAME_MODE_LEVEL )
			{
				if ( gateId == 0 )
				{
					teachPop.setPos(teachPop.getX()-30, teachPop.getY()+100);
					if ( core.res_folder.equals("res/") )
					{
						tx_teach.setText("濒临爆炸的地雷，受到一次点击即爆炸", FontType.TEACH);
					}else if ( core.res_folder.equals("res_en/") )
					{
						tx_teach.setText("unstable mine, touch once on the mine to detonate.", FontType.ENGLISH);
					}					
					teachPop.setVisable(true);
				}else if ( gateId == 1 )
				{
					if ( core.res_folder.equals("res/") )
					{
						tx_teach.setText("地雷爆炸后发出的冲击波会改变遇到的第一个地雷的状态，相当于一次点击", FontType.TEACH);
					}else if ( core.res_folder.equals("res_en/") )
					{
						tx_teach.setText("mines explosion creates shock waves which will change the condition of the first mine they meet and trigger chain reaction.", FontType.ENGLISH);
					}					
				}else if ( gateId == 3 )
				{
					if ( core.res_folder.equals("res/") )
					{
						tx_teach.setText("稳定状态地雷，承受两次点击或两次冲击波后爆炸", FontType.TEACH);
					}else if ( core.res_folder.equals("res_en/") )
					{
						tx_teach.setText("stable mine, will be detonated after twice touches or shock waves.", FontType.ENGLISH);
					}
					
					teachPop.setPos(25, 500);
					teachPop.setVisable(true);
				}else if ( gateId == 7 )
				{
					if ( core.res_folder.equals("res/") )
					{
						tx_teach.setText("雨伞状态地雷，承受三次点击或三次冲击波后爆炸", FontType.TEACH);
					}else if ( core.res_folder.equals("res_en/") )
					{
						tx_teach.setText("Protective umbrella mine, will be detonated after triple touches or shock waves.", FontType.ENGLISH);
					}
					
					teachPop.setPos(25, 260);
					teachPop.setVisable(true);
				}else if ( gateId == 8 )  
				{
					if ( core.res_folder.equals("res/") )
					{
						tx_teach.setText("防护罩状态地雷，承受四次点击或四次冲击波后爆炸", FontType.TEACH);
					}else if ( core.res_folder.equals("res_en/") )
					{
						tx_teach.setText("Shield mine, will be detonated after four-time touches or shock waves.", FontType.ENGLISH);
					}
					
					teachPop.setPos(170, 490);
					teachPop.setVisable(true);
				}
			}			
			
			isPaintLoad = true;
		}
		
		// The counter stops at 100, so extra calls after a full load do nothing until
		// clearLoadStep rewinds it.
		if ( iLoadStep < 100 )
		{
			iLoadStep++;
		}
		
	}
	
	/**
	 * Load progress from 0 to 100. It equals 100 once every step has run.
	 */
	public int getLoadStep()
	{
		return iLoadStep;
	}

	/**
	 * Rewinds loading, so the next loadFile calls start again at step 0 and run every step again.
	 */
	public void clearLoadStep()
	{
		iLoadStep = 0;
	}
	
	public boolean isPaintLoad()
	{
		return isPaintLoad;
	}
	
	public void setPaintLoad(boolean isPaintLoad)
	{
		this.isPaintLoad = isPaintLoad;
	}
	
	/**
	 * Draws back to front: the stage at the 480 by 800 view size, the screen's own widgets, the
	 * score number, then the menu, settings, back and teach pops in that order, so a later pop
	 * covers an earlier one. The score label is not in the widget list, so it is refreshed from
	 * the static score and painted here every frame with the score font.
	 */
	public void render() 
	{
		// The camera is updated and its combined matrix loaded before any drawing, so every paint
		// uses the current GUI projection.
		guiCam.update();
		spriteBatch.setProjectionMatrix(guiCam.combined);
		spriteBatch.enableBlending();

		stage.paint(spriteBatch, 480, 800);
		super.paint(spriteBatch);
		
		lbScoreNumber.setString(score+"", FontType.MENU);
		lbScoreNumber.paint(spriteBatch, lbScoreNumber.getX(), lbScoreNumber.getY(), bmScoreNumber);
		
		if ( menuPop.isVisable() )
		{
			menuPop.paint(spriteBatch);
		}
		
		if ( settingPop.isVisable() )
		{
			settingPop.paint(spriteBatch);
		}
		
		if ( backPop.isVisable() )
		{
			backPop.paint(spriteBatch);
		}
		
		if ( teachPop != null && teachPop.isVisable() )
		{
			teachPop.paint(spriteBatch);
		}
			

	}


	/**
	 * Advances one frame. It updates the stage and the widgets and runs the teach and badge
	 * timers. It then polls the stage state to record progress and scores and to start result
	 * animations. Finally it reveals result buttons once an animation completes. The stage state
	 * stays set across frames, so each branch guards against repeating itself with visibility
	 * checks or isSubmitScore.
	 */
	public void tick() 
	{	
		stage.upDate();
		super.update(66);
		
		// Only the settings pop is updated here. The menu and back pops receive no update.
		if ( settingPop.isVisable() )
		{
			settingPop.update(66);
		}
				
		
		// While the stage's teach flag is up, the pop is pinned to (110, 550) every tick. The flag
		// is cleared only when the timer below hides the pop.
		if ( stage.isTeachShow() )
		{
			teachPop.setPos(110, 550);
			teachPop.setVisable(true);
		}
		
		if ( teachPop.isVisable() )
		{
			timerTeach++;
			// 100 ticks after the pop appears it closes, and both the counter and the stage flag
			// reset, so the next teach prompt starts a fresh count.
			if ( timerTeach == 100 )
			{
				teachPop.setVisable(false);
				stage.setTeachShow(false);
				timerTeach = 0;
			}
		}
				
		// Badge display timer. The effect plays on the first counted tick only. The badge then
		// stays up for 110 ticks for the free and task entry badges (ids 6 and 7), 80 for badge 1
		// and 40 for all others. When the time runs out, the key is stored and flushed, the slot
		// is nulled and the widgets are hidden.
		if ( timerAcieve >= 0 )	
		{
			if ( lbAchievement.isVisable() )
			{
				if ( timerAcieve == 0 && preferences.getBoolean("effect_open",true))
				{
					GAudio.getAudio().setSound(true);
					GAudio.getAudio().playEffect(0);
				}
				
				timerAcieve++;

				if ( achievementId == 6 || achievementId == 7 )
				{
					if ( timerAcieve == 110 )
					{
						timerAcieve = -1;
						preferences.putBoolean("achievement_"+achievementId, true);
						preferences.flush();
						txAchievement.setVisable(false);
						lbAchievement.setVisable(false);
						lbAchieveLogo.setVisable(false);
						tAchievement[achievementId-1] = null;
						achievementId = 0;
					}					
				}else
				{
					if ( achievementId == 1 )
					{
						if ( timerAcieve == 80 )
						{
							timerAcieve = -1;
							preferences.putBoolean("achievement_"+achievementId, true);
							preferences.flush();
							txAchievement.setVisable(false);
							lbAchievement.setVisable(false);
							lbAchieveLogo.setVisable(false);
							tAchievement[achievementId-1] = null;
							achievementId = 0;
						}
					}else
					{
						if ( achievementId != 0 )
						{			
							if ( timerAcieve == 40 )
							{		
								timerAcieve = -1;
								preferences.putBoolean("achievement_"+achievementId, true);
								preferences.flush();
								txAchievement.setVisable(false);
								lbAchievement.setVisable(false);
								lbAchieveLogo.setVisable(false);
																						
								tAchievement[achievementId-1] = null;
								
								// Badges 2, 3, 4, 12 and 13 are awarded on finishing a gate, and
								// the finish branch does not start the win animation while they
								// are being set up. The animation is started here when they
								// expire, unless it is already up or the back pop is open.
								if ( ( achievementId == 2 || achievementId == 3 || achievementId == 4 ||achievementId == 12 || achievementId == 13 ) &&!animaWin.isVisable() && !backPop.isVisable())
								{	
									animaWin.getSprtie().setAction(0, false);
									animaWin.setVisable(true);
								}
								achievementId = 0;

							}						
						}
					}				
				}
			}
		}
								
		// 关卡完成
		if ( stage.getState() == MineStage.StageState.STAGE_FINISH )
		{
			// Progress keys store one past the finished gate: finishing gateId 4 writes 5, unless
			// a higher value is already stored. A missing key reads as 0, so the first finish
			// always writes.
			if ( gameMode == core.GAME_MODE_LEVEL  )
			{
				if ( preferences.getInteger("level_gateMaxId")<gateId+1 )
				{
					preferences.putInteger("level_gateMaxId", gateId+1);
					preferences.flush();
				}
			}else if ( gameMode == core.GAME_MODE_TASK )
			{
				if ( preferences.getInteger("task_gateMaxId")<gateId+1 )
				{
					preferences.putInteger("task_gateMaxId", gateId+1);
					preferences.flush();
				}
			}
									
			// Best-score writes happen only when the score beats the stored value, which reads as
			// 0 when absent. isSubmitScore stops a second write on later frames of the same
			// finished state, and Event clears it when the next attempt starts.
			if ( gameMode == core.GAME_MODE_LEVEL )
			{
				if ( preferences.getInteger("score_level_"+gateId) < score && !isSubmitScore )
				{
					preferences.putInteger("score_level_"+gateId,score);					
					preferences.flush();
					isSubmitScore = true;
				}
			}
			
			if ( gameMode == core.GAME_MODE_TASK )
			{
				if ( preferences.getInteger("score_task_"+gateId) < score && !isSubmitScore )
				{
					preferences.putInteger("score_task_"+gateId,score);					
					preferences.flush();
					isSubmitScore = true;
				}
			}
			
			if ( gameMode == core.GAME_MODE_FREE )
			{
				if ( preferences.getInteger("score_free") < score && !isSubmitScore )
				{
					preferences.putInteger("score_free",score);					
					preferences.flush();
					isSubmitScore = true;
				}
			}
			
			if ( gameMode == core.GAME_MODE_SURVIE )
			{
				if ( preferences.getInteger("score_survie") < score && !isSubmitScore )
				{
					preferences.putInteger("score_survie",score);					
					preferences.flush();
					isSubmitScore = true;
				}
			}
						
			// Level mode: finishing gates 5, 9 and 19 awards badges 2, 3 and 4 if they are not yet
			// earned. A badge starts only when no other badge is showing. Any other gate starts
			// the win animation once the teach and back pops are closed.
			if ( gameMode == core.GAME_MODE_LEVEL )
			{				
				if ( gateId == 5 && tAchievement[1] != null ) 
				{
					if ( !lbAchievement.isVisable() )
					{
						lbAchievement.setBackground(tAchievement[1]);
						lbAchievement.setVisable(true);
						lbAchieveLogo.setVisable(true);
						achievementId = 2;
						if (core.res_folder.equals("res/")) {
							txAchievement.setText("小有所成—解锁自由模式", FontType.ACHIEVEMENT);
						}else if ( core.res_folder.equals("res_en/") )
						{
							txAchievement.setText("Small Success-unlock free mode", FontType.ENGLISH);
						}
												
						txAchievement.setVisable(true);
						timerAcieve = 0;
					}
					
				}else if ( gateId == 9 && tAchievement[2] != null )
				{
					if ( !lbAchievement.isVisable() )
					{
						lbAchievement.setBackground(tAchievement[2]);
						lbAchievement.setVisable(true);
						lbAchieveLogo.setVisable(true);
						achievementId = 3;
						if (core.res_folder.equals("res/")) {
							txAchievement.setText("驾轻就熟—解锁 任务模式", FontType.ACHIEVEMENT);
						}else if ( core.res_folder.equals("res_en/") )
						{
							txAchievement.setText("Skilled Worker-unlock task mode", FontType.ENGLISH);
						}
												
						txAchievement.setVisable(true);
						timerAcieve = 0;
					}
										
				}else if ( gateId == 19 && tAchievement[3] != null )
				{	
					if ( !lbAchievement.isVisable() )
					{
						lbAchievement.setBackground(tAchievement[3]);
						lbAchievement.setVisable(true);
						lbAchieveLogo.setVisable(true);
						achievementId = 4;
						if (core.res_folder.equals("res/")) {
							txAchievement.setText("为了生存—解锁生存模式", FontType.ACHIEVEMENT);
						}else if ( core.res_folder.equals("res_en/") )
						{
							txAchievement.setText("For Survival-unlock survive mode", FontType.ENGLISH);
						}
												
						txAchievement.setVisable(true);
						timerAcieve = 0;
					}			
				}else
				{		
					if ( !teachPop.isVisable() && !animaWin.isVisable() && !backPop.isVisable() )
					{
						animaWin.getSprtie().setAction(0, false);
						animaWin.setVisable(true);
					}			
				}
			}else if ( gameMode == core.GAME_MODE_TASK ){
				// Task mode: gates 9 and 19 award badges 12 and 13. Gate 9 also stores a per-gate
				// flag without flushing; it is written out when the badge timer flushes the
				// preferences.
				if ( gateId == 9 && tAchievement[11] != null )
				{
					preferences.putBoolean("achievement_y", true);
					if ( !lbAchievement.isVisable() )
					{
						lbAchievement.setBackground(tAchievement[11]);
						lbAchievement.setVisable(true);
						lbAchieveLogo.setVisable(true);
						achievementId = 12;
						if (core.res_folder.equals("res/")) {
							txAchievement.setText("排雷专家—完成任务模式中10个任务", FontType.ACHIEVEMENT);
						}else if ( core.res_folder.equals("res_en/") )
						{
							txAchievement.setText("Demining Expert-fulfil 10 tasks in task mode", FontType.ENGLISH);
						}
						
												
						txAchievement.setVisable(true);
						timerAcieve = 0;
					}					
				}else if ( gateId == 19 && tAchievement[12] != null )
				{
					if ( !lbAchievement.isVisable() )
					{
						lbAchievement.setBackground(tAchievement[12]);
						lbAchievement.setVisable(true);
						lbAchieveLogo.setVisable(true);
						achievementId = 13;
						if (core.res_folder.equals("res/")) {
							txAchievement.setText("排雷大师—完成任务模式中20个任务", FontType.ACHIEVEMENT);
						}else if ( core.res_folder.equals("res_en/") )
						{
							txAchievement.setText("Demining Master-fulfil 20 tasks in task mode", FontType.ENGLISH);
						}
												
						txAchievement.setVisable(true);
						timerAcieve = 0;
					}			
				}else
				{
					// Other task gates each set a per-gate flag once. These puts are flushed only
					// in the branch below that first shows the win animation.
					if ( gateId == 6 && !preferences.getBoolean("achievement_e", false) )
					{
						preferences.putBoolean("achievement_e", true);
					}else if ( gateId == 7 && !preferences.getBoolean("achievement_s", false) )
					{
						preferences.putBoolean("achievement_s", true);
					}else if ( gateId == 8 && !preferences.getBoolean("achievement_a", false) )
					{
						preferences.putBoolean("achievement_a", true);
					}else if ( gateId == 10 && !preferences.getBoolean("achievement_h", false) )
					{
						preferences.putBoolean("achievement_h", true);
					}else if ( gateId == 11 && !preferences.getBoolean("achievement_o", false) )
					{
						preferences.putBoolean("achievement_o", true);
					}else if ( gateId == 12 && !preferences.getBoolean("achievement_p", false) )
					{
						preferences.putBoolean("achievement_p", true);
					}else if ( gateId == 13 && !preferences.getBoolean("achievement_ee", false) )
					{
						preferences.putBoolean("achievement_ee", true);
					}else if ( gateId == 14 && !preferences.getBoolean("achievement_x", false) )
					{
						preferences.putBoolean("achievement_x", true);
					}else if ( gateId == 15 && !preferences.getBoolean("achievement_i", false) )
					{
						preferences.putBoolean("achievement_i", true);
					}else if ( gateId == 16 && !preferences.getBoolean("achievement_oo", false) )
					{
						preferences.putBoolean("achievement_oo", true);
					}
	
					if ( !animaWin.isVisable() && !backPop.isVisable() )
					{
						animaWin.getSprtie().setAction(0, false);
						animaWin.setVisable(true);
						preferences.flush();
					}
				}		
			}else
			{
				// Free and survive mode have no finish badges and go straight to the win
				// animation.
				if ( !animaWin.isVisable() && !backPop.isVisable() )
				{
					animaWin.getSprtie().setAction(0, false);
					animaWin.setVisable(true);
				}	
			}
		}
		
		// Result buttons appear only after the win animation has played through. Free and survive
		// mode have no replay, so next moves left to (140, 400). Level and task mode put replay at
		// (50, 400) and next at (210, 400).
		if ( animaWin.isVisable() && animaWin.getSprtie().isCurrentActionComplete() )
		{
			if ( gameMode == core.GAME_MODE_FREE || gameMode == core.GAME_MODE_SURVIE )
			{
				btn_next.setPos(140, 400);
				btn_next.setVisable(true);

				btn_leadboard.setPos(125, 348);
				btn_leadboard.setVisable(true);
			}else
			{
				btn_next.setPos(210, 400);
				btn_next.setVisable(true);
				
				btn_replay.setPos(50, 400);
				btn_replay.setVisable(true);

				btn_leadboard.setPos(125, 348);
				btn_leadboard.setVisable(true);
			}

		}
		
		// Failure in free and survive mode ends the run. The best score is saved once, then the
		// over animation starts unless the back pop is open. While the back pop stays open this
		// check repeats each frame, but isSubmitScore keeps the score from being written twice.
		if ( gameMode == core.GAME_MODE_FREE || gameMode == core.GAME_MODE_SURVIE )
		{
			if ( stage.getState() == MineStage.StageState.STAGE_FAILED )
			{
				if ( !animaOver.isVisable() )
				{
					if ( gameMode == core.GAME_MODE_FREE )
					{
						if ( preferences.getInteger("score_free") < score && !isSubmitScore )
						{
							preferences.putInteger("score_free",score);					
							preferences.flush();
							isSubmitScore = true;
						}
					}		
					
					if ( gameMode == core.GAME_MODE_SURVIE )
					{
						if ( preferences.getInteger("score_survie") < score && !isSubmitScore )
						{
							preferences.putInteger("score_survie",score);					
							preferences.flush();
							isSubmitScore = true;
						}
					}	
					
					if ( !backPop.isVisable() )
					{		
						animaOver.getSprtie().setAction(0, false);
						animaOver.setVisable(true);
					}				
				}
			}	
		}else
		{
			// Level and task mode show the lose animation on failure instead, again only while the
			// back pop is closed.
			if ( stage.getState() == MineStage.StageState.STAGE_FAILED )
			{
				if ( !animaLose.isVisable() && !backPop.isVisable() )
				{		
					animaLose.getSprtie().setAction(0, false);
					animaLose.setVisable(true);
					
				}					
			}
		}
		
		// animaLose is null outside level and task mode, and animaOver is null outside free and
		// survive mode, hence the null checks. After the lose animation, replay appears alone at
		// (223, 400).
		if ( animaLose != null && animaLose.isVisable() && animaLose.getSprtie().isCurrentActionComplete() )
		{
			btn_replay.setPos(223, 400);
			btn_replay.setVisable(true);
		}
		
		// When the over animation completes, the final score is copied into the large label and
		// the leaderboard button drops to (125, 238), below its win-screen position at y 348.
		if ( animaOver != null && animaOver.isVisable() && animaOver.getSprtie().isCurrentActionComplete() )
		{
			btn_over.setVisable(true);
			
			lbScoreNumberChallege.setString(score+"", FontType.TITLE);
			lbScoreNumberChallege.setVisable(true);

			btn_leadboard.setPos(125, 238);
			btn_leadboard.setVisable(true);
		}
		
		
		if ( animaTaskShow != null )
		{
			// Action 3 is the reopen set by GAME_EVENT_TASKSHOW_OPEN. The OK button and the text
			// come back only after it finishes.
			if ( animaTaskShow.isVisable() && animaTaskShow.getSprtie().getCurrentAction() == 3 && animaTaskShow.getSprtie().isCurrentActionComplete() )
			{
				btn_taskshow_ok.setVisable(true);
				tx_task_explain.setVisable(true);
			}
		}
		
	}

	/**
	 * Single handler for every widget event. It first plays click effect 2 when effects are on,
	 * then routes by the open layer in the same order touch input uses: the menu (and within it
	 * the settings pop), then the back confirmation, then the game buttons. An event id that
	 * reaches a branch not listing it is ignored.
	 */
	@Override
	public void Event(AGUIEventObject object, int eventID, String data) 
	{	
		if ( preferences.getBoolean("effect_open",true))
		{
			GAudio.getAudio().setSound(true);
			GAudio.getAudio().playEffect(2);
		}
			
		if ( menuPop.isVisable() )
		{
			if ( settingPop.isVisable() )
			{
				// Settings events. Tab data "13" shows the music and sound widgets and hides the
				// about text, and "14" does the reverse. Every settings event, including tab
				// switches and exit, ends with a flush.
				if ( eventID == GAME_SETTIN_TAB )
				{
					if ( data.equals("13") )
					{	
						lbManTop1.setVisable(true);
						lbManTop2.setVisable(true);
						lbManDown1.setVisable(true);
						lbManDown2.setVisable(true);
						
						lbMusic.setVisable(true);
						lbSound.setVisable(true);
						lbMusicSel.setVisable(true);
						lbSoundSel.setVisable(true);
						
						btnMusicOn.setVisable(true);
						btnMusicOff.setVisable(true);
						btnSoundOn.setVisable(true);
						btnSoundOff.setVisable(true);
						
						txAbout.setVisable(false);
					}else if ( data.equals("14") )
					{
						lbManTop1.setVisable(false);
						lbManTop2.setVisable(false);
						lbManDown1.setVisable(false);
						lbManDown2.setVisable(false);
						
						lbMusic.setVisable(false);
						lbSound.setVisable(false);
						lbMusicSel.setVisable(false);
						lbSoundSel.setVisable(false);
						
						btnMusicOn.setVisable(false);
						btnMusicOff.setVisable(false);
						btnSoundOn.setVisable(false);
						btnSoundOff.setVisable(false);
						
						txAbout.setVisable(true);
					}
				}else if ( eventID == GAME_SETTIN_MUSIC_ON )
				{
					lbMusicSel.setPos(40, 405);
					preferences.putBoolean("music_open",true);
					GAudio.getAudio().setSound(true);
					GAudio.getAudio().playMusic(true);
				}else if ( eventID == GAME_SETTIN_MUSIC_OFF )
				{
					lbMusicSel.setPos(240, 405);
					preferences.putBoolean("music_open",false);
					GAudio.getAudio().setSound(false);
				}else if ( eventID == GAME_SETTIN_SOUND_ON )
				{
					lbSoundSel.setPos(40, 175);					
					preferences.putBoolean("effect_open",true);
					GAudio.getAudio().setSound(true);
				}else if ( eventID == GAME_SETTIN_SOUND_OFF )
				{
					lbSoundSel.setPos(240, 175);	
					preferences.putBoolean("effect_open",false);
				}else if ( eventID == GAME_SETTIN_EXIT )
				{
					settingPop.setVisable(false);
				}
				preferences.flush();
			}else
			{
				if ( eventID == GAME_EVENT_MENU_RESUME )
				{
					// Resume only hides the menu and clears isMenuPop. tick keeps updating the
					// stage while the menu is open, since nothing here pauses it.
					menuPop.setVisable(false);
					isMenuPop = false;
				}else if ( eventID == GAME_EVENT_MENU_SETTING )
				{
					// Settings opens on top of the menu, which stays visible underneath; render
					// draws the settings pop after the menu.
					settingPop.setVisable(true);
				}else if ( eventID == GAME_EVENT_MENU_BACK )
				{
					backPop.setVisable(true);
					isMenuPop = true;
					menuPop.setVisable(false);
					
					if ( animaTaskShow != null )
					{
						if ( animaTaskShow.getSprtie().getCurrentAction() == 0 || animaTaskShow.getSprtie().getCurrentAction() == 3 )
						{
							animaTaskShow.getSprtie().setAction(1,false);
							btn_taskshow_ok.setVisable(false);
							btn_taskshow_open.setVisable(true);
							tx_task_explain.setVisable(false);
						}
					}
					if ( animaLose != null && animaLose.isVisable() )
					{
						animaLose.setVisable(false);
						btn_replay.setVisable(false);
					}
					if ( animaWin != null && animaWin.isVisable() )
					{
						animaWin.setVisable(false);
						btn_replay.setVisable(false);
						btn_next.setVisable(false);
						btn_leadboard.setVisable(false);
					}
					if ( animaOver != null && animaOver.isVisable() )
					{
						animaOver.setVisable(false);
						btn_over.setVisable(false);
						btn_leadboard.setVisable(false);
						
						lbScoreNumberChallege.setVisable(false);
					}
				}
			}			
		}else if ( backPop.isVisable() )
		{
			if ( eventID == GAME_BACKPOP_YES )
			{
				
				// Yes loads the menu track and moves to the mode selection screen. As in init, the
				// track plays only when "music_open" is stored true.
				GAudio.getAudio().loadMusic("sound/menu_level_bg.mp3");
				if ( preferences.getBoolean("music_open"))
				{
					GAudio.getAudio().playMusic(true);
				}				
				
				setScreen(new ModeSelectScreen(0, 0, 480, 800));
			}else if ( eventID == GAME_BACKPOP_NO )
			{
				backPop.setVisable(false);
				if ( isMenuPop )
				{
					menuPop.setVisable(true);
				}				
			}
		}else
		{
			if ( eventID == GAME_EVENT_GATE_NEXT )
			{
				
				// 下一关
				isSubmitScore = false;
				if ( gameMode == core.GAME_MODE_LEVEL || gameMode == core.GAME_MODE_TASK )
				{
					score = 0;
					if ( gateId<19 )
					{
						gateId++;
					}
				}
				if ( gameMode == core.GAME_MODE_FREE )
				{
					if ( gateId<25 )
					{
						gateId++;
					}
				}
				// The map is rebuilt before showLevel and the explanation calls, because
				// showFreeTaskExplain reads the free map the stage picked.
				stage.creatMap(gateId);
				btn_next.setVisable(false);		
				btn_leadboard.setVisable(false);	
				if ( btn_replay != null )
				if ( btn_replay.isVisable() )
				{
					btn_replay.setVisable(false);	
				}
				animaWin.setVisable(false);
				
				if ( gameMode != core.GAME_MODE_SURVIE )
				{
					showLevel();
				}				
				
				if ( gameMode == core.GAME_MODE_TASK )
				{
					showTaskExplain();
				}
				if ( gameMode == core.GAME_MODE_FREE )
				{
					showFreeTaskExplain();
				}
				// Gate 0 is never reached by advancing, so only gates 1, 3, 7 and 8 need teach
				// text here. As in loading step 95, gate 1 sets the text without showing the pop.
				if ( gameMode == core.GAME_MODE_LEVEL )
				{
					if ( gateId == 1 )
					{
						if ( core.res_folder.equals("res/") )
						{
							tx_teach.setText("地雷爆炸后发出的冲击波会改变遇到的第一个地雷的状态，相当于一次点击", FontType.TEACH);
						}else if ( core.res_folder.equals("res_en/") )
						{
							tx_teach.setText("mines explosion creates shock waves which will change the condition of the first mine they meet and trigger chain reaction.",FontType.ENGLISH);
						}						
					}else if ( gateId == 3 )
					{
						if ( core.res_folder.equals("res/") )
						{
							tx_teach.setText("稳定状态地雷，承受两次点击或两次冲击波后爆炸", FontType.TEACH);
						}else if ( core.res_folder.equals("res_en/") )
						{
							tx_teach.setText("stable mine, will be detonated after twice touches or shock waves.",FontType.ENGLISH);
						}
						teachPop.setPos(25, 500);
						teachPop.setVisable(true);
					}else if ( gateId == 7 )
					{
						if ( core.res_folder.equals("res/") )
						{
							tx_teach.setText("雨伞状态地雷，承受三次点击或三次冲击波后爆炸", FontType.TEACH);
						}else if ( core.res_folder.equals("res_en/") )
						{
							tx_teach.setText("Protective umbrella mine, will be detonated after triple touches or shock waves.",FontType.ENGLISH);
						}
						teachPop.setPos(25, 260);
						teachPop.setVisable(true);
					}else if ( gateId == 8 )  
					{
						if ( core.res_folder.equals("res/") )
						{
							tx_teach.setText("防护罩状态地雷，承受四次点击或四次冲击波后爆炸", FontType.TEACH);
						}else if ( core.res_folder.equals("res_en/") )
						{
							tx_teach.setText("Shield mine, will be detonated after four-time touches or shock waves.",FontType.ENGLISH);
						}
						teachPop.setPos(170, 490);
						teachPop.setVisable(true);
					}
				}		
			}else if ( eventID == GAME_EVENT_GATE_REPLAY )
			{
				// Replay rebuilds the same gate and hides both result animations. It calls
				// btn_replay and animaLose directly; both exist in level and task mode, the only
				// modes that build a replay button.
				stage.creatMap(gateId);
				btn_next.setVisable(false);		
				btn_leadboard.setVisable(false);	
				btn_replay.setVisable(false);
				
				animaWin.setVisable(false);
				animaLose.setVisable(false);
				
				isSubmitScore = false;
				score = 0;
				
			}else if ( eventID == GAME_EVENT_NEW_CHALLENGE )
			{
				// 挑战模式
				isSubmitScore = false;
				// New challenge restarts free or survive mode from gate 0 with a zero score, after
				// clearing the map's free-mode selection.
				score = 0;
				stage.getMineMap().clearFreeModeSel();
				gateId = 0;
				stage.creatMap(gateId);
				
				btn_next.setVisable(false);
				btn_leadboard.setVisable(false);
				
				btn_over.setVisable(false);		
				btn_leadboard.setVisable(false);	
				animaOver.setVisable(false);
				lbScoreNumberChallege.setVisable(false);
				
				
				if ( gameMode != core.GAME_MODE_SURVIE )
				{
					showLevel();
				}
				
				if ( gameMode == core.GAME_MODE_TASK )
				{
					showTaskExplain();
				}
				if ( gameMode == core.GAME_MODE_FREE )
				{
					showFreeTaskExplain();
				}
				
			}else if ( eventID == GAME_EVENT_LEADBOARD )
			{
				if ( gameMode == core.GAME_MODE_LEVEL || gameMode == core.GAME_MODE_TASK || gameMode == core.GAME_MODE_FREE )
				{

				}
			}else if ( eventID == GAME_EVENT_MENU )
			{
				// Opening the menu only makes it visible. From then on, touch input and Event go
				// to the menu first.
				menuPop.setVisable(true);
			}else if ( eventID == GAME_EVENT_TASKSHOW_CLOSE )
			{
				// Closing the task panel plays action 1 and swaps the OK button for the open hit
				// area. Opening plays action 3, and tick restores the OK button and the text when
				// that action completes.
				btn_taskshow_ok.setVisable(false);
				btn_taskshow_open.setVisable(true);
				tx_task_explain.setVisable(false);
				animaTaskShow.getSprtie().setAction(1, false);
			}else if ( eventID == GAME_EVENT_TASKSHOW_OPEN )
			{
				btn_taskshow_open.setVisable(false);
				animaTaskShow.getSprtie().setAction(3, false);
			}
		}
		
	}

	
	
	/**
	 * Redraws the gate digits for the current gateId, using the same split and offsets as loading
	 * step 30. For example, gateId 9 gives 10: the tens label shows 1 and the units label shows 0,
	 * placed 28 further right.
	 */
	public void showLevel()
	{
		int level1 = (gateId+1) / 10;
		int level2 = (gateId+1)%10;
		if ( level1 != 0 )
		{
			lbLevel1.setBackground(tLevelNum[level1][0]);
			lbLevel2.setPos(lbLevel1.getX()+28, lbLevel1.getY());
		}else
		{
			lbLevel2.setPos(lbLevel1.getX()+10, lbLevel1.getY());
		}
		lbLevel2.setBackground(tLevelNum[level2][0]);
	}
	
	/**
	 * Picks the task text for gateId in the active language, resets the panel animation to action
	 * 0, and shows the text and the OK button. Gate ids outside 0 to 19 leave the text empty. A
	 * resource folder other than the two known ones skips setText entirely. The method uses the
	 * task-show widgets, which exist only in task and free mode.
	 */
	public void showTaskExplain()
	{
		String text = "";
		switch ( gateId )
		{
			case 0:
			case 3:
			case 17:
			{
				if ( core.res_folder.equals("res/") )
				{
					text = "本关共有2次点击机会，第一次点击后不可以引爆任何地雷，第二次点击后，通过连锁反应引爆所有地雷";
				}else if ( core.res_folder.equals("res_en/") )
				{
					text = "You won't detonate any mine after first touch whilst all the mines should be detomated after second touch.";
				}						
			}break;
			
			case 1:
			case 2:
			{
				if ( core.res_folder.equals("res/") )
				{
					text = "本关共有3次点击机会，前两次点击后不可以引爆任何地雷，第三次点击后，通过连锁反应引爆所有地雷";
				}else if ( core.res_folder.equals("res_en/") )
				{
					text = "You won't detonate any mine after first second touches whilst all the mines should be detomated after second touch.";
				}		
			}break;
			
			case 4:
			case 7:
			case 9:
			{
				if ( core.res_folder.equals("res/") )
				{
					text = "在规定点击次数内过关的基础上，在本关游戏中实现一次10连锁(不能多10也不能少10)";
				}else if ( core.res_folder.equals("res_en/") )
				{
					text = "You need to achieve once 10 chain reaction in this level. (no more or less than 10)";
				}				
			}break;
			
			case 5:			
			{
				if ( core.res_folder.equals("res/") )
				{
					text = "在规定点击次数内过关的基础上，在本关游戏中实现两次9连锁(不能多9也不能少9)";
				}else if ( core.res_folder.equals("res_en/") )
				{
					text = "You need to achieve twice 9 chain reaction in this level. (no more or less than 9)";
				}				
			}break;
			
			case 6:
			{
				if ( core.res_folder.equals("res/") )
				{
					text = "在规定点击次数内过关的基础上，在本关游戏中实现一次9连锁(不能多9也不能少9)";
				}else if ( core.res_folder.equals("res_en/") )
				{
					text = "You need to achieve once 9 chain reaction in this level. (no more or less than 9)";
				}					
			}break;
			
			case 8:
			case 10:
			case 12:
			case 15:
			case 18:
			{
				if ( core.res_folder.equals("res/") )
				{
					text = "使红旗位置的地雷成为最后一个被引爆的地雷，且在规定最大点击数目内顺利过关";
				}else if ( core.res_folder.equals("res_en/") )
				{
					text = "Make the mine with a red flag detomate at last.";
				}					
			}break;
			
			case 11:
			case 13:
			case 14:
			case 16:
			case 19:
			{
				if ( core.res_folder.equals("res/") )
				{
					text = "选择屏幕中任意位置的一个地雷(不限状态)进行爆破，此雷爆破的连锁反应需引爆屏幕上剩余的全部地雷";
				}else if ( core.res_folder.equals("res_en/") )
				{
					text = "Detomate any one of the mines on screen (no limitation about the mine's condition) and detomate all the left mines through chain reaction.";
				}					
			}break;
		}

		if ( core.res_folder.equals("res/") )
		{
			tx_task_explain.setText(text, FontType.TASK);	
		}else if ( core.res_folder.equals("res_en/") )
		{
			tx_task_explain.setText(text, FontType.ENGLISH);	
		}				
		animaTaskShow.getSprtie().setAction(0, false);
		tx_task_explain.setVisable(true);
		btn_taskshow_ok.setVisable(true);
	}
	
	
	/**
	 * Works like showTaskExplain but is keyed on the free map number the stage picked, 0 to 25,
	 * with maps 20 to 25 sharing one objective text. It must run after stage.creatMap so the
	 * number is current; values outside 0 to 25 leave the text empty.
	 */
	public void showFreeTaskExplain()
	{
		String text = "";
		switch ( stage.getMineMap().getFreeMap() )
		{
			case 0:
			case 3:
			case 4:
			{
				if ( core.res_folder.equals("res/") )
				{
					text = "本关共有2次点击机会，第一次点击后不可以引爆任何地雷，第二次点击后，通过连锁反应引爆所有地雷";
				}else if ( core.res_folder.equals("res_en/") )
				{
					text = "You won't detonate any mine after first touch whilst all the mines should be detomated after second touch.";
				}						
			}break;
			
			case 1:
			case 2:
			{
				if ( core.res_folder.equals("res/") )
				{
					text = "本关共有3次点击机会，前两次点击后不可以引爆任何地雷，第三次点击后，通过连锁反应引爆所有地雷";
				}else if ( core.res_folder.equals("res_en/") )
				{
					text = "You won't detonate any mine after first second touches whilst all the mines should be detomated after second touch.";
				}		
			}break;
			
			case 5:
			case 8:
			case 9:
			{
				if ( core.res_folder.equals("res/") )
				{
					text = "在规定点击次数内过关的基础上，在本关游戏中实现一次10连锁(不能多10也不能少10)";
				}else if ( core.res_folder.equals("res_en/") )
				{
					text = "You need to achieve once 10 chain reaction in this level. (no more or less than 10)";
				}				
			}break;
			
			case 6:			
			{
				if ( core.res_folder.equals("res/") )
				{
					text = "在规定点击次数内过关的基础上，在本关游戏中实现两次9连锁(不能多9也不能少9)";
				}else if ( core.res_folder.equals("res_en/") )
				{
					text = "You need to achieve twice 9 chain reaction in this level. (no more or less than 9)";
				}				
			}break;
			
			case 7:
			{
				if ( core.res_folder.equals("res/") )
				{
					text = "在规定点击次数内过关的基础上，在本关游戏中实现一次9连锁(不能多9也不能少9)";
				}else if ( core.res_folder.equals("res_en/") )
				{
					text = "You need to achieve once 9 chain reaction in this level. (no more or less than 9)";
				}					
			}break;
			
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			{
				if ( core.res_folder.equals("res/") )
				{
					text = "使红旗位置的地雷成为最后一个被引爆的地雷，且在规定最大点击数目内顺利过关";
				}else if ( core.res_folder.equals("res_en/") )
				{
					text = "Make the mine with a red flag detomate at last.";
				}					
			}break;

			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			{
				if ( core.res_folder.equals("res/") )
				{
					text = "选择屏幕中任意位置的一个地雷(不限状态)进行爆破，此雷爆破的连锁反应需引爆屏幕上剩余的全部地雷";
				}else if ( core.res_folder.equals("res_en/") )
				{
					text = "Detomate any one of the mines on screen (no limitation about the mine's condition) and detomate all the left mines through chain reaction.";
				}					
			}break;	
			
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			{
				if ( core.res_folder.equals("res/") )
				{
					text = "在规定点击次数内,引爆屏幕上的全部地雷";
				}else if ( core.res_folder.equals("res_en/") )
				{
					text = "all the mines should be detomated winthin the number of touch.";
				}					
			}break;
		}

		if ( core.res_folder.equals("res/") )
		{
			tx_task_explain.setText(text, FontType.TASK);	
		}else if ( core.res_folder.equals("res_en/") )
		{
			tx_task_explain.setText(text, FontType.ENGLISH);	
		}				
		animaTaskShow.getSprtie().setAction(0, false);
		tx_task_explain.setVisable(true);
		btn_taskshow_ok.setVisable(true);
	}
	
	
	/**
	 * Claims BACK on press by returning true; the back action itself runs on release in keyUp.
	 */
	public boolean keyDown(int keycode) 
	{
		if ( keycode == Keys.BACK )
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) 
	{
		return false;
	}

	@Override
	public boolean keyUp(int keycode) 
	{	
		// BACK closes the settings pop, else the menu, if open. Otherwise it opens the back
		// confirmation, hiding the task panel and result overlays the same way the menu's back
		// button does.
		if ( keycode == Keys.BACK )
		{	 
			if ( settingPop.isVisable() )
			{
				settingPop.setVisable(false);
			}else if ( menuPop.isVisable() )
			{
				menuPop.setVisable(false);
				isMenuPop = false;
			}else
			{

				backPop.setVisable(true);			
				if ( animaTaskShow != null )
				{
					if ( animaTaskShow.getSprtie().getCurrentAction() == 0 || animaTaskShow.getSprtie().getCurrentAction() == 3 )
					{
						animaTaskShow.getSprtie().setAction(1,false);
						btn_taskshow_ok.setVisable(false);
						btn_taskshow_open.setVisable(true);
						tx_task_explain.setVisable(false);
					}
				}
				if ( animaLose != null && animaLose.isVisable() )
				{
					animaLose.setVisable(false);
					btn_replay.setVisable(false);
				}
				if ( animaWin != null && animaWin.isVisable() )
				{
					animaWin.setVisable(false);
					btn_replay.setVisable(false);
					btn_next.setVisable(false);
					btn_leadboard.setVisable(false);
				}
				if ( animaOver != null && animaOver.isVisable() )
				{
					animaOver.setVisable(false);
					btn_over.setVisable(false);
					btn_leadboard.setVisable(false);
					
					lbScoreNumberChallege.setVisable(false);
				}			
			}
			return true;
		}
		
		return false;
	}

	@Override
	public boolean scrolled(int amount) 
	{
		return false;
	}

	/**
	 * Converts the touch through the GUI camera and offsets it by the screen's origin. It then
	 * offers the touch only to the topmost open layer: the settings pop when it is open over the
	 * menu, else the menu, else the back pop. With no pop open, the screen widgets get the first
	 * chance, and the stage gets the touch only if none of them took it.
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) 
	{
		Vector3 touchPoint = new Vector3();
		
		touchPoint.set(x, y, 0);
		guiCam.unproject(touchPoint);
		if ( menuPop.isVisable() )
		{
			if ( settingPop.isVisable() )
			{
				if ( settingPop.touchPressed((int)touchPoint.x-this.x,(int)touchPoint.y-this.y) )
				{
					return true;
				}
			}else
			{
				if ( menuPop.touchPressed((int)touchPoint.x-this.x,(int)touchPoint.y-this.y) )
				{
					return true;
				}
			}
		}else if ( backPop.isVisable() ) 
		{
			if ( backPop.touchPressed((int)touchPoint.x-this.x,(int)touchPoint.y-this.y) )
			{
				return true;
			}
		}
		else
		{
			if ( touchPressed((int)touchPoint.x-this.x,(int)touchPoint.y-this.y) )
			{
				return true;
			}
			if ( stage.touchPressed((int)touchPoint.x-this.x,(int)touchPoint.y-this.y) )
			{				
				
				return true;
			}
		}
		return false;
	}

	/**
	 * Drag ignores the pops and always tries the screen widgets first, then the stage.
	 */
	@Override
	public boolean touchDragged(int x, int y, int pointer) 
	{
		Vector3 touchPoint = new Vector3();
		touchPoint.set(x, y, 0);
		guiCam.unproject(touchPoint);
		if ( touchMoved((int)touchPoint.x-this.x,(int)touchPoint.y-this.y) )
		{
			return true;
		}
		if ( stage.touchMoved((int)touchPoint.x-this.x,(int)touchPoint.y-this.y) )
		{
			return true;
		}
		return false;
	}

	/**
	 * Release follows the same layer order as touchDown.
	 */
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) 
	{
		Vector3 touchPoint = new Vector3();
		touchPoint.set(x, y, 0);
		guiCam.unproject(touchPoint);
		
		if ( menuPop.isVisable() )
		{
			if ( settingPop.isVisable() )
			{
				if ( settingPop.touchReleased((int)touchPoint.x-this.x,(int)touchPoint.y-this.y) )
				{
					// After the settings pop accepts the release, a tab is also picked by hand,
					// using coordinates relative to the pop. A release within the tab strip's
					// height picks tab 0 on the left half and tab 1 on the right half. Example:
					// for a strip at x 0 with width 374, relX 100 selects tab 0, relX 200 selects
					// tab 1, and exactly 187 selects neither.
					int relX = (int)touchPoint.x-this.x-settingPop.getX();
					int relY = (int)touchPoint.y-this.y-settingPop.getY();
					
					if ( relY > settingTab.getY() - settingTab.getHeight() && relY < settingTab.getY() )
					{
						if ( relX > settingTab.getX() && relX < settingTab.getX() + settingTab.getWidth()/2 )
						{
							settingTab.setSelectedTab(0);
						}else if( relX > settingTab.getX() + settingTab.getWidth()/2 && relX < settingTab.getX() + settingTab.getWidth()/2*2) 
						{
							settingTab.setSelectedTab(1);
						}
					}					
					return true;
				}
			}else
			{
				if ( menuPop.touchReleased((int)touchPoint.x-this.x,(int)touchPoint.y-this.y) )
				{
					return true;
				}
			}		
		}else if ( backPop.isVisable() ) 
		{
			if ( backPop.touchReleased((int)touchPoint.x-this.x,(int)touchPoint.y-this.y) )
			{
				return true;
			}
		}else
		{
			if ( touchReleased((int)touchPoint.x-this.x,(int)touchPoint.y-this.y) )
			{
				return true;
			}
			
			// In task and free mode, the stage gets the release only while the task OK button is
			// hidden, so taps on the open task panel do not reach the board. In level and survive
			// mode the button is null and the stage always gets the release.
			if ( btn_taskshow_ok != null )
			{
				if ( btn_taskshow_ok == null || ( btn_taskshow_ok != null && !btn_taskshow_ok.isVisable() ) )
				{
					if ( stage.touchReleased((int)touchPoint.x-this.x,(int)touchPoint.y-this.y) )							
					{
						return true;
					}
				}
				
			}else
			{
				if ( stage.touchReleased((int)touchPoint.x-this.x,(int)touchPoint.y-this.y) )							
				{
					return true;
				}
			}

		}
			
		return false;
	}	
	

}
