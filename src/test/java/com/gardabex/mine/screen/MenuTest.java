/*
 * Drives the English front-end screens. On the main menu it covers the play animation, the
 * settings pop and its about tab, and the achievement and exit pops. It checks that mode select's
 * locks open as level_gateMaxId rises, covers gate select's two pages, and checks the loading
 * screen that builds a GameScreen over several ticks. Each test shows fresh screens with Game.show
 * and checks saved preferences or private widget fields.
 */
package com.gardabex.mine.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The main menu, mode select, gate select and loading, in English. */
public class MenuTest extends EnglishGame {

	/**
	 * A new main menu each time, so it reads the preferences as they are now.
	 */
	static MainScreen menu() throws Exception {
		return Game.show(new MainScreen(0, 0, 480, 800));
	}

	@Test
	public void playShowsTheBombThenModeSelect() throws Exception {
		MainScreen menu = menu();
		// Play hides itself and shows the bomb animation first; the switch to mode select comes
		// within 50 ticks.
		Game.tap(menu.btn_play, 0, 0);
		assertTrue(menu.animaBomb.isVisable());
		assertFalse(menu.btn_play.isVisable());
		Game.ticksUntil(ModeSelectScreen.class, 50);
	}

	@Test
	public void settingsSwitchSoundAndShowAboutAndAreKept() throws Exception {
		MainScreen menu = menu();
		Game.tap(menu.btn_setting, 0, 0);
		Game.ticksUntilVisible(menu.settingPop);
		// Children of the settings pop are tapped with the pop's position as the offset.
		int px = menu.settingPop.getX(), py = menu.settingPop.getY();
		Game.tap(menu.btnMusicOff, px, py);
		Game.tap(menu.btnSoundOff, px, py);
		// Switching music and sound off moves both selection markers to x 240.
		assertEquals(240, menu.lbMusicSel.getX());
		assertEquals(240, menu.lbSoundSel.getX());

		// the about tab, its English text scrolled by a drag
		Game.tap(px + 280, 800 - (py + menu.settingTab.getY() - 40));
		assertTrue(menu.txAbout.isVisable());
		assertFalse(menu.btnMusicOn.isVisable());
		assertTrue(menu.txAbout.getText().startsWith("The player can"));
		// A point inside the about text, turned from engine y-up to window y-down as 800 minus y.
		// Dragging it 30 pixels up the window must scroll the text.
		int x = px + 200, y = 800 - (py + 300);
		Game.run(() -> {
			menu.touchDown(x, y, 0, 0);
			menu.touchDragged(x, y - 30, 0);
			return null;
		});
		// The drag must have changed the text's private scroll offset before the touch is
		// released.
		assertNotEquals(0, Game.field(menu.txAbout, "iScrollOffset"));
		Game.run(() -> menu.touchUp(x, y - 30, 0, 0));

		// The tab at px + 80 brings back the music and sound buttons.
		Game.tap(px + 80, 800 - (py + menu.settingTab.getY() - 40));
		assertTrue(menu.btnMusicOn.isVisable());
		// Child 2 of the settings pop closes it.
		Game.tap((com.solnonia.game.engine.ui.AGUIObject) menu.settingPop.getObject(2), px, py);
		assertFalse(menu.settingPop.isVisable());

		// kept on disk, and shown again by the next main menu
		String saved = new String(Files.readAllBytes(
				new File(System.getProperty("user.home"), ".prefs/mineAData.prefs").toPath()));
		// libGDX desktop preferences are written as an XML properties file under ~/.prefs, so the
		// flags are read straight from disk.
		assertTrue(saved.contains("<entry key=\"music_open\">false</entry>"));
		assertTrue(saved.contains("<entry key=\"effect_open\">false</entry>"));
		MainScreen again = menu();
		assertEquals(240, again.lbMusicSel.getX());
		assertEquals(240, again.lbSoundSel.getX());
	}

	@Test
	public void achievementPopShowsEarnedLettersAndCloses() throws Exception {
		// With one achievement saved beforehand, the pop holds three objects.
		Game.prefs().putBoolean("achievement_e", true).flush();
		MainScreen menu = menu();
		// The window point (40, 735) opens the achievement pop, and (436, 756) closes it.
		Game.tap(40, 735);
		assertTrue(menu.achievementPop.isVisable());
		assertEquals(3, menu.achievementPop.size());
		Game.tap(436, 756);
		assertFalse(menu.achievementPop.isVisable());
		Game.tap(40, 735);
		// BACK closes the achievement pop without also opening the exit pop.
		Game.key(Keys.BACK);
		assertFalse(menu.achievementPop.isVisable());
		assertFalse(menu.exitPop.isVisable());
	}

	@Test
	public void backOpensTheExitPopAndNoClosesIt() throws Exception {
		MainScreen menu = menu();
		Game.key(Keys.BACK);
		assertTrue(menu.exitPop.isVisable());
		// Child 2 of the exit pop closes it and stays on the menu.
		Game.tap((com.solnonia.game.engine.ui.AGUIObject) menu.exitPop.getObject(2), menu.exitPop.getX(), menu.exitPop.getY());
		assertFalse(menu.exitPop.isVisable());
		assertTrue(Game.screen() == menu);
	}

	@Test
	public void modeSelectOpensLevelAlwaysAndTheOthersByProgress() throws Exception {
		Game.show(new ModeSelectScreen(0, 0, 480, 800));
		// With no progress saved, the other three modes' tap points leave mode select showing.
		for (int[] locked : new int[][] { { 380, 200 }, { 121, 629 }, { 351, 629 } }) {
			Game.tap(locked[0], locked[1]);
			assertTrue(Game.screen() instanceof ModeSelectScreen);
		}
		Game.key(Keys.BACK);
		assertTrue(Game.screen() instanceof MainScreen);

		Game.show(new ModeSelectScreen(0, 0, 480, 800));
		// Level mode is always open; it saves modeSel 0 and goes to gate select.
		Game.tap(150, 200);
		assertTrue(Game.screen() instanceof GateSelectScreen);
		assertEquals(0, Game.prefs().getInteger("modeSel", -1));

		// Each row holds the level_gateMaxId that unlocks a mode, its tap point and the modeSel it
		// saves: mode 1 opens at 6, mode 2 at 10 and mode 3 at 19. One below the threshold the
		// mode stays locked. At the threshold it opens, going to gate select for mode 2 and
		// straight to loading for the others.
		int[][] unlock = { { 6, 121, 629, 1 }, { 10, 380, 200, 2 }, { 19, 351, 629, 3 } };
		for (int[] mode : unlock) {
			Game.save("level_gateMaxId", mode[0] - 1);
			Game.show(new ModeSelectScreen(0, 0, 480, 800));
			Game.tap(mode[1], mode[2]);
			assertTrue(Game.screen() instanceof ModeSelectScreen);
			Game.save("level_gateMaxId", mode[0]);
			Game.show(new ModeSelectScreen(0, 0, 480, 800));
			Game.tap(mode[1], mode[2]);
			assertEquals(mode[3], Game.prefs().getInteger("modeSel", -1));
			assertTrue((mode[3] == 2 ? GateSelectScreen.class : LoadingScreen.class).isInstance(Game.screen()));
		}
	}

	@Test
	public void gateSelectOpensGatesUpToTheHighestOnTwoPages() throws Exception {
		Game.save("modeSel", 0);
		// Gate 12 is the highest, so all ten first-page buttons open. On the second page only
		// buttons 0 to 2 open, which are gates 10 to 12.
		Game.save("level_gateMaxId", 12);
		Game.save("score_level_3", 777);
		GateSelectScreen gates = Game.show(new GateSelectScreen(0, 0, 480, 800));
		for (int i = 0; i < 10; i++)
			assertFalse(gates.btn[i].isDisable());
		// Gate 3's saved 777 shows in its score label's private text.
		assertEquals("777", Game.field(gates.lbScore[3], "aTr"));
		assertFalse(gates.btn_page_pre.isVisable());

		Game.tap(gates.btn_page_next, 0, 0);
		assertTrue(gates.lbMore.isVisable());
		assertFalse(gates.btn[2].isDisable());
		assertTrue(gates.btn[3].isDisable());
		// Second-page button 3 is gate 13, which has no saved score, so its label has no text.
		assertEquals(null, Game.field(gates.lbScore[3], "aTr"));
		// Tapping a locked gate leaves gate select showing.
		Game.tap(gates.btn[5], 0, 0);
		assertTrue(Game.screen() == gates);

		Game.tap(gates.btn_page_pre, 0, 0);
		assertFalse(gates.btn[3].isDisable());
		Game.tap(gates.btn[3], 0, 0);
		// Picking gate 3 saves it as gateSelId and goes to loading.
		assertEquals(3, Game.prefs().getInteger("gateSelId", -1));
		assertTrue(Game.screen() instanceof LoadingScreen);

		Game.show(new GateSelectScreen(0, 0, 480, 800));
		Game.key(Keys.BACK);
		assertTrue(Game.screen() instanceof ModeSelectScreen);
	}

	@Test
	public void loadingBuildsTheGameScreenStepByStep() throws Exception {
		Game.save("modeSel", 0);
		Game.save("gateSelId", 3);
		LoadingScreen loading = Game.show(new LoadingScreen(0, 0, 480, 800));
		// One tick runs one loading step, and the loading screen stays current until the game
		// screen is ready.
		Game.ticks(1);
		assertEquals(1, loading.gameScreen.getLoadStep());
		assertTrue(Game.screen() == loading);
		// Within 120 ticks loading hands over the very GameScreen it built, already on gate 3 and
		// running.
		GameScreen game = Game.ticksUntil(GameScreen.class, 120);
		assertTrue(game == loading.gameScreen);
		assertEquals(3, game.gateId);
		assertEquals(com.gardabex.mine.entity.MineStage.StageState.STAGE_RUN, game.stage.getState());
	}
}
