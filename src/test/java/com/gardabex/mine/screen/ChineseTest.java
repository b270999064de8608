/*
 * Starts the game in Chinese and checks three things. Textures must come from res/, which is
 * checked in TextureCache's private texture map. The about text and the gate explanation must be
 * the Chinese ones. assertDrawn loads each text's font on the game thread and requires a glyph for
 * every character.
 */
package com.gardabex.mine.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.utils.ObjectMap;
import com.solnonia.game.engine.text.FontType;
import com.solnonia.game.engine.text.GText;
import com.solnonia.game.engine.ui.GUIText;
import com.solnonia.game.engine.util.TextureCache;

import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Test;

/** In Chinese the game uses res/ and the Chinese texts. */
public class ChineseTest {

	@Test
	public void chineseUsesResAndTheChineseTexts() throws Exception {
		// Game starts only once per JVM, so the Chinese locale takes effect only if this test is
		// the first to start it.
		MainScreen menu = Game.startAtMenu(Locale.CHINESE);
		assertEquals("res/", Game.mine.res_folder);
		Field loaded = TextureCache.class.getDeclaredField("sDictionary");
		loaded.setAccessible(true);
		@SuppressWarnings("unchecked")
		ObjectMap<String, ?> textures = (ObjectMap<String, ?>) loaded.get(null);
		assertTrue(textures.containsKey("res/main_btn_play.png"));
		assertTrue(menu.txAbout.getText().startsWith("玩家通过点击地雷"));
		assertDrawn(menu.txAbout);

		GameScreen game = Game.play(2, 0);
		assertTrue(textures.containsKey("res/finish_win.png"));
		assertTrue(game.tx_task_explain.getText().startsWith("本关共有2次点击机会"));
		assertDrawn(game.tx_task_explain);
	}

	/** The font that the text is drawn with has a glyph for each of its characters. */
	private static void assertDrawn(GUIText text) throws Exception {
		FontType type = (FontType) Game.field(text, "iTextType");
		// Runs through Game.run, so the shared GText instance is switched on the game's thread and
		// not on the test thread.
		BitmapFontData font = Game.run(() -> {
			GText.getInstances().setFont(type);
			return GText.getInstances().getFont().getData();
		});
		// getGlyph returns null for a character the font lacks, and the message then names that
		// character and the font.
		for (char c : text.getText().toCharArray())
			assertNotNull("no glyph for " + c + " in the " + type + " font", font.getGlyph(c));
	}
}
