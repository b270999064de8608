/*
 * Plays level mode. A win on gate 0 records the next unlocked gate, the score and an achievement,
 * and Next moves to gate 1 with the score reset. A loss on gate 3 offers a replay, and teach pops
 * show on certain gates. The in-game menu, settings pop and back pop are walked through by taps
 * and BACK.
 */
package com.gardabex.mine.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.gardabex.mine.entity.MineStage.StageState;
import com.solnonia.game.engine.ui.AGUIObject;
import com.solnonia.game.engine.ui.GUIPop;


import org.junit.Test;

/** Level mode and the in-game menu. */
public class LevelTest extends EnglishGame {

	/**
	 * A pop's children are laid out relative to the pop, so the pop's position is passed as the
	 * tap offset.
	 */
	static void tapIn(GUIPop pop, int child) throws Exception {
		Game.tap((AGUIObject) pop.getObject(child), pop.getX(), pop.getY());
	}

	@Test
	public void winSavesTheGateAndScoreThenNextPlaysOn() throws Exception {
		// A saved best of 100000 for gate 1, which the later win there must leave in place.
		Game.save("score_level_1", 100000);
		GameScreen game = Game.play(0, 0);
		Object[][] chanceNumbers = (Object[][]) Game.field(game.stage, "tChanceNum");
		assertSame(chanceNumbers[1][0], Game.field(Game.field(game.stage, "lbChanceNum"), "background"));
		Game.tapCell(3, 2);
		assertEquals(StageState.STAGE_FINISH, Game.settle(game));
		assertTrue(GameScreen.score > 0);
		Game.ticksUntilVisible(game.btn_next);
		assertTrue(game.btn_replay.isVisable());
		// Winning gate 0 raises the highest unlocked gate to 1 and stores the gate's score.
		assertEquals(1, Game.prefs().getInteger("level_gateMaxId"));
		assertEquals(GameScreen.score, Game.prefs().getInteger("score_level_0"));
		// The achievement flag is checked only after 80 more ticks.
		Game.ticks(80);
		assertTrue(Game.prefs().getBoolean("achievement_1"));

		Game.tap(game.btn_next, 0, 0);
		assertEquals(1, game.gateId);
		// Next resets the score to zero for the new gate.
		assertEquals(0, GameScreen.score);
		assertEquals(StageState.STAGE_RUN, game.stage.getState());
		Game.playCells(3, 1);
		assertEquals(StageState.STAGE_FINISH, Game.settle(game));
		assertEquals(2, Game.prefs().getInteger("level_gateMaxId"));
		// Gate 1's saved 100000 is unchanged after this win.
		assertEquals(100000, Game.prefs().getInteger("score_level_1"));
	}

	@Test
	public void aLossOffersReplayOfTheSameGate() throws Exception {
		GameScreen game = Game.play(0, 3);
		Game.tapCell(3, 2);
		assertEquals(StageState.STAGE_FAILED, Game.settle(game));
		Game.ticksUntilVisible(game.btn_replay);
		assertTrue(game.animaLose.isVisable());
		// A loss unlocks nothing, so the highest gate stays 0.
		assertEquals(0, Game.prefs().getInteger("level_gateMaxId"));
		Game.tap(game.btn_replay, 0, 0);
		assertEquals(StageState.STAGE_RUN, game.stage.getState());
		Game.playCells(3, 1);
		assertEquals(StageState.STAGE_FINISH, Game.settle(game));
	}

	@Test
	public void teachPopsShowOnTheTeachingGates() throws Exception {
		// Gates 0, 3, 7 and 8 show the teach pop on entry; gate 2 does not, and gate 1 shows it
		// only after a first tap and a tick.
		for (int gate : new int[] { 0, 3, 7, 8 })
			assertTrue(Game.play(0, gate).teachPop.isVisable());
		GameScreen game = Game.play(0, 2);
		assertFalse(game.teachPop.isVisable());
		game = Game.play(0, 1);
		assertFalse(game.teachPop.isVisable());
		Game.tapCell(0, 0);
		Game.ticks(1);
		assertTrue(game.teachPop.isVisable());
	}

	@Test
	public void menuResumesOpensSettingsAndQuitsThroughTheBackPop() throws Exception {
		GameScreen game = Game.play(0, 0);
		// The window point (70, 760), near the bottom-left, opens the in-game menu.
		Game.tap(70, 760);
		assertTrue(game.menuPop.isVisable());
		// In the menu pop, child 1 resumes, 2 opens settings and 3 opens the back pop. In the back
		// pop, 1 quits to mode select and 2 cancels.
		tapIn(game.menuPop, 1);
		assertFalse(game.menuPop.isVisable());

		Game.tap(70, 760);
		tapIn(game.menuPop, 2);
		assertTrue(game.settingPop.isVisable());
		tapIn(game.settingPop, 2);
		assertFalse(game.settingPop.isVisable());
		tapIn(game.menuPop, 2);
		// BACK closes the settings pop and returns to the menu pop without leaving the game.
		Game.key(Keys.BACK);
		assertFalse(game.settingPop.isVisable());
		assertTrue(game.menuPop.isVisable());

		tapIn(game.menuPop, 3);
		assertTrue(game.backPop.isVisable());
		assertFalse(game.menuPop.isVisable());
		tapIn(game.backPop, 2);
		assertTrue(game.menuPop.isVisable());
		tapIn(game.menuPop, 3);
		tapIn(game.backPop, 1);
		assertTrue(Game.screen() instanceof ModeSelectScreen);

		game = Game.play(0, 0);
		// BACK during play opens the back pop directly; cancelling it leaves neither pop open.
		Game.key(Keys.BACK);
		assertTrue(game.backPop.isVisable());
		tapIn(game.backPop, 2);
		assertFalse(game.backPop.isVisable());
		assertFalse(game.menuPop.isVisable());
	}
}
