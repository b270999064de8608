/*
 * Builds the game-mode menu. init reads level_gateMaxId from preferences, lays out two background
 * labels, two animated buttons (level, task) and two static buttons (free, survival), and disables
 * modes whose threshold is not reached. Touch callbacks unproject points through the camera,
 * forward them to the container, and switch the animated sprites between action 0 while pressed
 * and action 1 otherwise. Button events reach Event, which plays a click, stores the chosen mode
 * and opens the next screen; BACK on release returns to the main screen.
 */
package com.gardabex.mine.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.solnonia.game.engine.audio.GAudio;
import com.solnonia.game.engine.entity.AGObject;
import com.solnonia.game.engine.entity.GSpriteObject;
import com.solnonia.game.engine.mesh.GMesh;
import com.solnonia.game.engine.ui.AGUIEventObject;
import com.solnonia.game.engine.ui.GUIAnimation;
import com.solnonia.game.engine.ui.GUIButton;
import com.solnonia.game.engine.ui.GUILabel;
import com.solnonia.game.engine.ui.IGUIEventListener;
import com.solnonia.game.engine.util.TextureCache;
import com.gardabex.mine.Mine;

public class ModeSelectScreen extends Screen implements IGUIEventListener{

	public ModeSelectScreen(int x, int y, int w, int h) {
		super(x, y, w, h);
	}
	/**
	 * Kept as fields, unlike the free and survival buttons, because the touch handlers switch
	 * these sprites' actions and query these buttons.
	 */
	GUIAnimation animaLevel;
	GUIButton btn_level;
	GUIAnimation animaTask;
	GUIButton btn_task;

	Preferences preferences;
	/**
	 * Ids given to each button through SetEvent and compared in Event, so one listener serves all
	 * four buttons.
	 */
	public final static byte EVENT_LEVEL = 10;
	public final static byte EVENT_FREE = 11;
	public final static byte EVENT_TASK = 12;
	public final static byte EVENT_SURVIE = 13;
	
	/**
	 * Clears the container's children after super.removed has disposed the sprite batch, then
	 * drops the references.
	 */
	public void removed() {
		super.removed();
		clear();
		preferences = null;
		btn_level = null;
		btn_task = null;
		animaLevel = null;
		animaTask = null;
	}
	public void init(Mine core) {
		super.init(core);
		
		preferences = Gdx.app.getPreferences("mineAData.prefs");
		// getInteger returns 0 when the key is absent, so on first run the task, free and survival
		// buttons all start disabled; the level button is never disabled.
		int levelGateMax = preferences.getInteger("level_gateMaxId");
		
		Texture tBgRes = TextureCache.loadTexture("res/ms_bg.png");
		TextureRegion tBG = new TextureRegion(tBgRes,0,0,480,800);
		GUILabel bgLabel = new GUILabel(0, tBG.getRegionHeight(), tBG.getRegionWidth(), tBG.getRegionHeight());
		bgLabel.setBackground(tBG);
		addObject(bgLabel);
		
		// Unlike the other images, this one is loaded from core.res_folder.
		Texture tBg1Res = TextureCache.loadTexture(core.res_folder+"ms_bg1.png");
		TextureRegion tBG1 = new TextureRegion(tBg1Res,0,0,480,169);
		GUILabel bgLabel1 = new GUILabel(0, 320+169, tBG1.getRegionWidth(), tBG1.getRegionHeight());
		bgLabel1.setBackground(tBG1);
		addObject(bgLabel1);
		
		Texture tLockRes = TextureCache.loadTexture("res/ms_lock.png");
		TextureRegion tLock = new TextureRegion(tLockRes,0,0,142,238);
		//level
		Texture tBtnLevelRes = TextureCache.loadTexture("res/ms_btn_level.png");
		GMesh btnLevel = GMesh.readMesh("res/ms_btn_level.sprite", tBtnLevelRes);
		GSpriteObject iLevelSprite = new GSpriteObject(AGObject.DIRECTION_NONE, true, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0);
		iLevelSprite.setMesh(btnLevel);
		// Action 1 without looping is the idle state that touchUp restores; touchDown switches to
		// looping action 0.
		iLevelSprite.setAction(1, false);
		animaLevel = new GUIAnimation(40, 800-270, 200, 300);
		animaLevel.setSprite(iLevelSprite);
		addObject(animaLevel);
		
		btn_level = new GUIButton(50, 800-50, 200, 300);
		btn_level.setImage(null, null, tLock);
		btn_level.SetEventListener(this);
		btn_level.SetEvent(EVENT_LEVEL);
		addObject(btn_level);	
		
		//task
		Texture tBtnTaskRes = TextureCache.loadTexture("res/ms_btn_task.png");
		GMesh btnTask = GMesh.readMesh("res/ms_btn_task.sprite", tBtnTaskRes);
		GSpriteObject iTaskSprite = new GSpriteObject(AGObject.DIRECTION_NONE, true, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0);
		iTaskSprite.setMesh(btnTask);
		iTaskSprite.setAction(1, false);
		animaTask = new GUIAnimation(280, 800-270, 200, 300);
		animaTask.setSprite(iTaskSprite);
		addObject(animaTask);
		
		btn_task = new GUIButton(280, 800-50, 200, 300);
		btn_task.SetEventListener(this);
		btn_task.SetEvent(EVENT_TASK);
		btn_task.setImage(null, null, tLock);
		// Each mode has its own threshold: task 10, free 6, survival 19; a value of 8 enables free
		// but leaves task and survival disabled.
		if(levelGateMax < 10){
			btn_task.setDisable(true);
		}
		addObject(btn_task);	

		//FREE
		Texture tBtnFreeRes = TextureCache.loadTexture("res/ms_btn_free.png");
		TextureRegion btnFree = new TextureRegion(tBtnFreeRes,0,0,142,238);
		GUIButton btn_free = new GUIButton(50, 800-510, btnFree.getRegionWidth(), btnFree.getRegionHeight());
		btn_free.setBackground(btnFree);
		btn_free.SetEventListener(this);
		btn_free.SetEvent(EVENT_FREE);
		btn_free.setImage(null, null, tLock);
		if(levelGateMax < 6){
			btn_free.setDisable(true);
		}
		addObject(btn_free);	
		//SURVIE 
		Texture tBtnSurvieRes = TextureCache.loadTexture("res/ms_btn_survie.png");
		TextureRegion btnSurvie = new TextureRegion(tBtnSurvieRes,0,0,142,238);
		GUIButton btn_survie = new GUIButton(280, 800-510, btnSurvie.getRegionWidth(), btnSurvie.getRegionHeight());
		btn_survie.setBackground(btnSurvie);
		btn_survie.SetEventListener(this);
		btn_survie.SetEvent(EVENT_SURVIE);
		btn_survie.setImage(null, null, tLock);
		if(levelGateMax < 19){
			btn_survie.setDisable(true);
		}
		addObject(btn_survie);	
	}
	
	public void render() {
		guiCam.update();
		spriteBatch.setProjectionMatrix(guiCam.combined);
		spriteBatch.enableBlending();
		super.paint(spriteBatch);
	}

	public void tick() {
		// The same constant is passed on every tick.
		update(66);
	}

	public void Event(AGUIEventObject object, int eventID, String data) {
		// The chosen mode is saved with the sound settings, where the next screens read it.
		Preferences preferences = Gdx.app.getPreferences("mineAData.prefs");
		// Effects default to on when effect_open was never saved.
		if(preferences.getBoolean("effect_open", true)){
			GAudio.getAudio().setSound(true);
			GAudio.getAudio().playEffect(2);
		}
		
		if(eventID == EVENT_LEVEL){
			preferences.putInteger("modeSel", core.GAME_MODE_LEVEL);
			// flush runs before setScreen so the choice is stored before this screen is replaced.
			preferences.flush();
			setScreen(new GateSelectScreen(0, 0, 480, 800));
		}else if(eventID == EVENT_FREE){
			preferences.putInteger("modeSel", core.GAME_MODE_FREE);
			preferences.flush();
			// Free and survival skip gate selection and go straight to loading.
			setScreen(new LoadingScreen(0, 0, 480, 800));
		}else if(eventID == EVENT_TASK){
			preferences.putInteger("modeSel", core.GAME_MODE_TASK);
			preferences.flush();
			setScreen(new GateSelectScreen(0, 0, 480, 800));
		}else if(eventID == EVENT_SURVIE){
			preferences.putInteger("modeSel", core.GAME_MODE_SURVIE);
			preferences.flush();
			setScreen(new LoadingScreen(0, 0, 480, 800));
		}
	}

	public boolean keyDown(int keycode) {
		// BACK is reported as handled on press; the screen change waits for the release in keyUp.
		if (keycode == Keys.BACK) return true;
		return false;
	}

	public boolean keyTyped(char character) {
		return false;
	}

	public boolean keyUp(int keycode) {
		if (keycode == Keys.BACK) {
			setScreen(new MainScreen(0, 0, 480, 800));
			return true;
		}
		return false;
	}

	public boolean scrolled(int amount) {
		return false;
	}

	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		Vector3 touchPoint = new Vector3();
		touchPoint .set(screenX,screenY,0);
		// unproject turns the y-down screen pixel into the camera's y-up world point; subtracting
		// x and y makes it relative to this container.
		guiCam.unproject(touchPoint);
		// The container's result decides whether the touch is consumed; the button checks inside
		// only pick which sprite starts its pressed animation.
		if(touchPressed((int)touchPoint.x-x, (int)touchPoint.y-y)){
			if(btn_level.touchPressed((int)touchPoint.x-x, (int)touchPoint.y-y)){
				animaLevel.getSprtie().setAction(0, true);
			}
			
			// Only the task button is checked, since the level button is never disabled.
			if(!btn_task.isDisable()){
				if(btn_task.touchPressed((int)touchPoint.x-x, (int)touchPoint.y-y)){
					animaTask.getSprtie().setAction(0, true);
				}
			}
			return true;
		}
		return false;
	}

	public boolean touchDragged(int screenX, int screenY, int pointer) {
		Vector3 touchPoint = new Vector3();
		touchPoint .set(screenX,screenY,0);
		guiCam.unproject(touchPoint);
		return touchMoved((int)touchPoint.x-x, (int)touchPoint.y-y);
	}

	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		Vector3 touchPoint = new Vector3();
		touchPoint .set(screenX,screenY,0);
		guiCam.unproject(touchPoint);
		
		if(touchReleased((int)touchPoint.x-x, (int)touchPoint.y-y)){
			return true;
		}
		// Reached only when the container did not consume the release; both sprites return to
		// idle.
		animaLevel.getSprtie().setAction(1, false);
		animaTask.getSprtie().setAction(1, false);
		return false;
	}

}
