/*
 * Runs the game as a libGDX application listener with a fixed-rate game clock. create picks a
 * resource folder from the device language, loads the shared sounds and menu music, and shows the
 * logo screen. render then ticks the current screen at framePerSec steps per second while running
 * is set, and draws it every frame. pause, resume and setRunning only toggle the flag, so drawing
 * continues while ticking stops.
 */
package com.gardabex.mine;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.graphics.GL20;
import com.solnonia.game.engine.audio.GAudio;
import com.solnonia.game.engine.text.GText;
import com.gardabex.mine.screen.LogoScreen;
import com.gardabex.mine.screen.Screen;

import java.util.Locale;

/**
 * 
 * 功能简述：
 * 游戏入口，主控函数，主游戏体，游戏时钟
 */
public class Mine implements ApplicationListener {	
	public static final int framePerSec = 15;	//游戏帧渲染率
	public final byte GAME_MODE_LEVEL = 0;
	public final byte GAME_MODE_FREE = 1;
	public final byte GAME_MODE_TASK = 2;
	public final byte GAME_MODE_SURVIE = 3;
	private Screen screen;
	private boolean running = false;
	private boolean started = false;
	private float accum = 0.0f;
	
	private AndroidApplication app;
	public String res_folder ;
	public Mine(){};
	public Mine(AndroidApplication app)
	{
		this.app = app;
	}
	/** 
	 * 游戏创建
	 * 设置语言资源文件
	 * 加载音频文件
	 * 开启Logo界面
	 */
	public void create() {
		running = true;
		// Only "zh" and "en" choose a folder; any other language leaves res_folder null.
		String language = Locale.getDefault().getLanguage();
		if (language.equals("zh"))
			res_folder = "res/";
		else if (language.equals("en"))
			res_folder = "res_en/";
		
		Gdx.input.setCatchBackKey(true);
		//加载游戏声效
		GAudio.getAudio().loadEffects(
				new String[] { "sound/achievement.mp3", "sound/bomb.mp3", "sound/press.mp3" });		
		//加载游戏背景音乐
		GAudio.getAudio().loadMusic("sound/menu_level_bg.mp3");
		// The logo screen spans 480 by 800 from the origin.
		setScreen(new LogoScreen(0, 0, 480, 800));
	}

	/**
	 * The audio and text engines are released first, then the current screen is cleared and
	 * dropped, and the tick accumulator is reset.
	 */
	public void dispose() {
		GAudio.getAudio().clear();
		GAudio.dispose();
		GText.dispose();
		screen.clear();
		screen = null;
		accum = 0.0f;
	}

	public void pause() {
		running = false;
	}
		
	public void exit() { 
		//执行游戏终止操作
		dispose();
		//退出应用程序(终止DVM)
		System.exit(0);
	}

	/**
	 * The old screen gets removed before the new one is initialised with this game. The input
	 * processor is set even when newScreen is null, so input follows whatever screen is current.
	 */
	public void setScreen(Screen newScreen) {
		if (screen != null)
			screen.removed();
		
		screen = newScreen;
		if ( screen != null )
			screen.init(this);
		Gdx.input.setInputProcessor(screen);
	}
	/***
	 * 游戏渲染
	 * 控制帧渲染率
	 */
	public void render() {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (running) {
			// Leftover time is carried between frames. With a step of 1/15 s (about 0.0667), a
			// 0.15 s delta makes two ticks and keeps about 0.0167 s. An accumulator exactly equal
			// to one step waits, because the test is strictly greater.
			accum += Gdx.graphics.getDeltaTime();
			//frame
			while (accum > 1.0f / framePerSec) {
				screen.tick();
				accum -= 1.0f / framePerSec;
			}
		}
		screen.render();
	}

	public void resize(int width, int height) {

	}

	public void resume() {
		running = true;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public AndroidApplication getApp() {
		return app;
	}
	
}
