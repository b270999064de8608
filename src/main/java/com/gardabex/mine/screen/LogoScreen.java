/*
 * Splash screen that tiles a background, plays a logo sprite animation after a delay and then
 * moves to MainScreen. tick counts frames in time. When time equals 50, the animation's action 0
 * starts and the logo becomes visible; once time passes 130, the counter resets and setScreen
 * switches to MainScreen. Touches are unprojected into GUI camera coordinates and forwarded, while
 * keys, drags and events do nothing.
 */
package com.gardabex.mine.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.solnonia.game.engine.entity.AGObject;
import com.solnonia.game.engine.entity.GSpriteObject;
import com.solnonia.game.engine.mesh.GMesh;
import com.solnonia.game.engine.ui.AGUIEventObject;
import com.solnonia.game.engine.ui.GUIAnimation;
import com.solnonia.game.engine.ui.GUILabel;
import com.solnonia.game.engine.ui.IGUIEventListener;
import com.solnonia.game.engine.util.TextureCache;
import com.gardabex.mine.Mine;

public class LogoScreen extends Screen implements IGUIEventListener {
	// 事件種類
	final static int LOGO_EVENT_SOUND_ON = 0;
	final static int LOGO_EVENT_SOUND_OFF = 1;
	final static int LOGO_EVENT_FINISH = 2;
	GUIAnimation aXio;
	int time = 0;
	public LogoScreen(int x, int y, int width, int height) {
		super(x, y, width, height);
	}
	@Override
	public void removed() {
		super.removed();
		clear();
		aXio = null;
		
	} 
	@Override
	public void init(Mine core) {
		super.init(core);
		// 背景
		Texture tRes = TextureCache.loadTexture("res/ls_bg.png");
		TextureRegion tBg = new TextureRegion(tRes, 0, 0, 128, 128);
		// Four columns by seven rows of 128-pixel tiles cover 512 by 896, more than the 480 by 800
		// screen. Row j starts at y = 800 - 128 * j.
		for(int i=0; i<4; i++){
			for(int j=0; j<7; j++){
				GUILabel bg = new GUILabel(tBg.getRegionWidth()*i, 800-tBg.getRegionHeight()*j,
						tBg.getRegionWidth(),tBg.getRegionHeight());
				bg.setBackground(tBg);
				addObject(bg);
			}
		}

		// logo
		Texture tLogoRes = TextureCache.loadTexture("res/logo.png");
		GMesh tXioMesh = GMesh
		.readMesh("res/logo_xio.sprite", tLogoRes);
		// 小Logo
		GSpriteObject iXio = new GSpriteObject(
				AGObject.DIRECTION_NONE, true, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
		iXio.setMesh(tXioMesh);
		// Logo 動畫
		aXio = new GUIAnimation(240, 400, 480, 200);
		aXio.setSprite(iXio);
		aXio.setVisable(false);
		addObject(aXio);
		
	}
	@Override
	public void render() {
		guiCam.update();
		spriteBatch.setProjectionMatrix(guiCam.combined);
		spriteBatch.enableBlending();
		super.paint(spriteBatch);
	}
	@Override
	public void tick() {
		
		// The check runs before the increment, so the logo appears on the 51st tick, and the
		// switch below comes on the 131st.
		if(time==50){
			aXio.getSprtie().setAction(0, false);
			aXio.setVisable(true);
		}
		
		update(1000 / Mine.framePerSec); 
		time ++;
		if(time>130){
			time = 0;
			setScreen(new MainScreen(0, 0, 480, 800));
		}
		
	}
	@Override
	public void Event(AGUIEventObject object, int eventID, String data) {
		
	}
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}
	@Override
	public boolean keyTyped(char character) {
		return false;
	}
	@Override
	public boolean keyUp(int keycode) {
		return false;
	}
	@Override
	public boolean scrolled(int amount) {
		return false;
	}
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		Vector3 touchPoint = new Vector3();
		touchPoint.set(x, y, 0);
		guiCam.unproject(touchPoint);
		// The screen's own x and y offset is not subtracted here.
		return touchPressed((int) touchPoint.x, (int) touchPoint.y) ;
		
	}
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		Vector3 touchPoint = new Vector3();
		touchPoint.set(x, y, 0);
		guiCam.unproject(touchPoint);
		return touchReleased((int) touchPoint.x, (int) touchPoint.y);
	}

}
