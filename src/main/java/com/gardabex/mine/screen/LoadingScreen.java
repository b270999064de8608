/*
 * Shows a loading image while it drives a GameScreen's loading one step per tick, then switches to
 * that screen. init creates the GameScreen and hands it core. tick calls loadFile every frame and,
 * once getLoadStep reaches 100 or more, clears the step counter and hands over with setScreen. All
 * input is ignored.
 */
package com.gardabex.mine.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solnonia.game.engine.ui.GUIAnimation;
import com.solnonia.game.engine.ui.GUILabel;
import com.solnonia.game.engine.util.TextureCache;
import com.gardabex.mine.Mine;

public class LoadingScreen extends Screen {
	GUIAnimation anima;
	GameScreen gameScreen = null;
	int timer;
	boolean finish = false;
	public LoadingScreen(int x, int y, int width, int height) {
		super(x, y, width, height);

	}

	@Override
	public void removed() {
		super.removed();
		clear();
		anima = null;
	}

	@Override
	public void init(Mine core) {
		super.init(core);
		// 背景圖
		Texture tLoadingRes = TextureCache.loadTexture("res/loading.png");
		TextureRegion tLoading = new TextureRegion(tLoadingRes, 0, 0, 426, 179);
		// Right-aligned: x = 480 - 426 = 54, and y equals the image height, 179.
		GUILabel  loading = new GUILabel(480-tLoading.getRegionWidth(),tLoading.getRegionHeight(),
		tLoading.getRegionWidth(),tLoading.getRegionHeight());
		loading.setBackground(tLoading);
		addObject(loading);
		
		gameScreen = new GameScreen(0, 0, 480, 800);
		// core is set here, before the first tick calls loadFile on this screen.
		gameScreen.core = core;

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
		gameScreen.loadFile();
		// Loading continues one loadFile call per tick until the step reaches 100.
		if (gameScreen.getLoadStep() >= 100) {
			gameScreen.clearLoadStep();
			this.setScreen(gameScreen);
		}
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
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

}
