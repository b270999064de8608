/*
 * Keeps one lazily created set of bitmap fonts, loaded from internal font files when the instance
 * is built, plus a current font shared by all callers. Callers pick a font with setFont and then
 * read it with getFont, so the selection persists until the next setFont from any caller.
 */
package com.solnonia.game.engine.text;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class GText {
	private static GText instance = null;
	BitmapFont buttonFont = new BitmapFont(Gdx.files.internal("font/buttonfont.fnt"),
			Gdx.files.internal("font/buttonfont.png"), false);
	BitmapFont menuFont = new BitmapFont(Gdx.files.internal("font/menufont.fnt"),
			Gdx.files.internal("font/menufont.png"), false);
	BitmapFont titleFont = new BitmapFont(Gdx.files.internal("font/titlefont.fnt"),
			Gdx.files.internal("font/titlefont.png"), false);
	BitmapFont gameFont = new BitmapFont(Gdx.files.internal("font/gamefont.fnt"),
			Gdx.files.internal("font/gamefont.png"), false);
	BitmapFont achievementFont = new BitmapFont(Gdx.files.internal("font/achievementfont.fnt"),
			Gdx.files.internal("font/achievementfont.png"), false);
	BitmapFont teachFont = new BitmapFont(Gdx.files.internal("font/teach.fnt"), Gdx.files.internal("font/teach.png"),
			false);
	BitmapFont taskFont = new BitmapFont(Gdx.files.internal("font/task.fnt"), Gdx.files.internal("font/task.png"),
			false);
	BitmapFont englishFont = new BitmapFont(Gdx.files.internal("font/en.fnt"), Gdx.files.internal("font/en.png"),
			false);
	/**
	 * Text drawn before any setFont call uses the game font.
	 */
	BitmapFont iCurrent = gameFont;

	private GText() {
	}

	/**
	 * Field initializers call Gdx.files, so the first call can only succeed once the libGDX
	 * application is running.
	 */
	public static GText getInstances() {
		if (instance == null) {
			instance = new GText();
		}
		return instance;
	}

	/**
	 * Only drops the reference; the next getInstances call builds a new instance and reloads every
	 * font.
	 */
	public static void dispose() {
		instance = null;
	}

	public void setFont(final FontType aType) {
		if (aType == FontType.BUTTON) {
			iCurrent = buttonFont;
		} else if (aType == FontType.MENU) {
			iCurrent = menuFont;
		} else if (aType == FontType.TITLE) {
			iCurrent = titleFont;
		} else if (aType == FontType.ACHIEVEMENT) {
			iCurrent = achievementFont;
		} else if (aType == FontType.TEACH) {
			iCurrent = teachFont;
		} else if (aType == FontType.TASK) {
			iCurrent = taskFont;
		} else if (aType == FontType.ENGLISH) {
			iCurrent = englishFont;
		} else {
			iCurrent = gameFont;
		}
	}

	public BitmapFont getFont() {
		return iCurrent;
	}

}
