/*
 * Base for every screen: init stores the Mine core and creates the camera, sprite batch and a
 * centered popup, and setScreen hands switching to core.
 */
package com.gardabex.mine.screen;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solnonia.game.engine.ui.AGUIContainer;
import com.solnonia.game.engine.ui.GUIPop;
import com.gardabex.mine.Mine;

import java.util.Random;

/**
 * 程序的基础类, 完成最基本的引用需要的方法
 * 
 */
abstract public class Screen extends AGUIContainer implements InputProcessor {
	static protected Random random = new Random();
	// 主程序的对象引用
	protected Mine core;
	// GUI的绘制摄错头
	protected OrthographicCamera guiCam;

	
	/**
	 * Created in init and disposed in removed, so removed must follow init.
	 */
	protected SpriteBatch spriteBatch;
	
	
	private GUIPop pop;

	public Screen(int x, int y, int w, int h) {
		super(x, y, w, h);
	}

	/**
	 * 退出程序的接口, 做释放资源的功能
	 */
	public void removed() {
		spriteBatch.dispose();
	}

	/**
	 * 初始化的接口
	 * 
	 * @param core
	 */
	public void init(Mine core) {
		this.core = core;
		// 所以的屏幕绘制都是以屏幕为单位
		guiCam = new OrthographicCamera(w, h);
		// Centering a w×h camera at (w/2, h/2) makes world coordinates span 0..w and 0..h.
		guiCam.position.set(w / 2, h / 2, 0);
		spriteBatch = new SpriteBatch();
		
		// A 480×800 screen at (0,0) gets a 240×400 popup at (120,200).
		pop = new GUIPop(x+w/4, y+h/4, w/2, h/2);
	}

	public abstract void render();

	public abstract void tick();

	public abstract boolean scrolled(int amount);

	@Override
	public boolean scrolled(float amountX, float amountY) {
		// The cast truncates, so 0.7 becomes 0; amountX is ignored.
		return scrolled((int) amountY);
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	/**
	 * 切换屏幕
	 * 
	 * @param screen
	 */
	protected void setScreen(Screen screen) {
		core.setScreen(screen);
	}

	public OrthographicCamera getCamera() {
		return guiCam;
	}

}
