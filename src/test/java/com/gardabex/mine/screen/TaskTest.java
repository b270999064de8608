/*
 * Plays task-mode gates through the Game helper and judges each gate's rule by the stage state
 * that Game.settle returns. Most tests open a gate with playClosed, which taps the task panel's OK
 * button first. winsAndFails replays one gate twice, once with a winning tap list and once with a
 * failing one. Wins are also checked in saved preferences: the unlocked gate, the task score and
 * achievement flags, some only after a number of ticks.
 */
package com.gardabex.mine.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.ScreenUtils;
import com.gardabex.mine.entity.MineStage.StageState;


import org.junit.Test;

/** Task mode, and the rule of each kind of task map. */
public class TaskTest extends EnglishGame {

	static GameScreen playClosed(int gate) throws Exception {
		GameScreen game = Game.play(2, gate);
		Game.tap(game.btn_taskshow_ok, 0, 0);
		return game;
	}

	@Test
	public void taskPanelClosesAndReopensThenTheTaskIsPlayed() throws Exception {
		GameScreen game = Game.play(2, 0);
		assertEquals(0, game.animaTaskShow.getSprtie().getCurrentAction());
		assertTrue(game.tx_task_explain.getText().startsWith("You won't detonate any mine after first touch"));
		// A board tap while the task panel is open is not counted, so touchCount stays 0.
		Game.tapCell(3, 2);
		assertEquals((short) 0, Game.field(game.stage, "touchCount"));

		Game.tap(game.btn_taskshow_ok, 0, 0);
		assertEquals(1, game.animaTaskShow.getSprtie().getCurrentAction());
		assertFalse(game.tx_task_explain.isVisable());
		Game.tap(game.btn_taskshow_open, 0, 0);
		assertEquals(3, game.animaTaskShow.getSprtie().getCurrentAction());
		// The explanation text is checked only once ticks have run until the OK button shows
		// again.
		Game.ticksUntilVisible(game.btn_taskshow_ok);
		assertTrue(game.tx_task_explain.isVisable());

		Game.tap(game.btn_taskshow_ok, 0, 0);
		Game.playCells(3, 2, 3, 2);
		assertEquals(StageState.STAGE_FINISH, Game.settle(game));
		// Winning gate 0 raises task_gateMaxId to 1 and stores the run's score under score_task_0.
		assertEquals(1, Game.prefs().getInteger("task_gateMaxId"));
		assertEquals(GameScreen.score, Game.prefs().getInteger("score_task_0"));
		Game.ticks(110);
		assertTrue(Game.prefs().getBoolean("achievement_7"));
	}

	@Test
	public void anExplosionBeforeTheLastTapFails() throws Exception {
		GameScreen game = playClosed(3);
		Game.playCells(2, 2);
		// Gate 3 fails after a single tap at (2, 2).
		assertEquals(StageState.STAGE_FAILED, Game.settle(game));
	}

	/** Plays a task gate once to a win and once to a failure. */
	static void winsAndFails(int gate, int[] win, int[] fail) throws Exception {
		GameScreen game = playClosed(gate);
		Game.playCells(win);
		assertEquals(StageState.STAGE_FINISH, Game.settle(game));
		game = playClosed(gate);
		Game.playCells(fail);
		assertEquals(StageState.STAGE_FAILED, Game.settle(game));
	}

	@Test
	public void chainsMustHaveTheAskedLength() throws Exception {
		// Both lists tap the same three cells, (3, 0), (3, 4) and (3, 2), in a different order, so
		// the order alone decides between win and fail.
		winsAndFails(5, new int[] { 3, 0, 3, 4, 3, 2 }, new int[] { 3, 2, 3, 0, 3, 4 });
	}

	@Test
	public void theFlaggedMineMustExplodeLast() throws Exception {
		GameScreen flagged = playClosed(8);
		// Game.run renders one frame of the gate and reads the single frame-buffer pixel at (373,
		// 447).
		byte[] pixel = Game.run(() -> {
			flagged.render();
			return ScreenUtils.getFrameBufferPixels(373, 447, 1, 1, false);
		});
		// the flag plate is purple, a colour that no mine state has
		assertTrue("the flag shows by its mine",
				(pixel[0] & 0xff) > 120 && (pixel[1] & 0xff) < 80 && (pixel[2] & 0xff) > 150);
		// A tap at (2, 0) wins gate 8, and a tap at (2, 3) fails it.
		winsAndFails(8, new int[] { 2, 0 }, new int[] { 2, 3 });
	}

	@Test
	public void aTappedMineExplodesAtOnceAndMustClearTheBoard() throws Exception {
		// In gate 11, a tap at (3, 2) wins and a tap at (2, 2) fails.
		winsAndFails(11, new int[] { 3, 2 }, new int[] { 2, 2 });
	}

	@Test
	public void tasksEarnLettersAndAchievements() throws Exception {
		GameScreen game = playClosed(6);
		Game.playCells(2, 0);
		assertEquals(StageState.STAGE_FINISH, Game.settle(game));
		// achievement_e is checked 2 ticks after the gate 6 win; gate 9 waits 45 ticks before
		// achievement_y and achievement_12 are checked.
		Game.ticks(2);
		assertTrue(Game.prefs().getBoolean("achievement_e"));
		game = playClosed(9);
		Game.playCells(2, 0);
		assertEquals(StageState.STAGE_FINISH, Game.settle(game));
		Game.ticks(45);
		assertTrue(Game.prefs().getBoolean("achievement_y"));
		assertTrue(Game.prefs().getBoolean("achievement_12"));
	}
}
