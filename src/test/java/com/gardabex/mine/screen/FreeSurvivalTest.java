/*
 * Plays free mode and survival through the real game. Free maps are solved from a table indexed by
 * the map number the stage reports. The test forces which free map comes next by filling the
 * stage's private played list, then fails that map. The survival tests tap mines and count how the
 * private mine list grows, or use only() to set up a chain and an empty board.
 */
package com.gardabex.mine.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.gardabex.mine.entity.MineBomb;
import com.gardabex.mine.entity.MineMap;
import com.gardabex.mine.entity.MineStage.StageState;

import java.util.Arrays;

import org.junit.Test;

/** Free mode and survival. */
public class FreeSurvivalTest extends EnglishGame {

	/** The taps that solve each free map, as row, column pairs. */
	static final String[] SOLUTIONS = { "3,2,3,2", "3,2,3,2,3,2", "3,2,3,2,3,2", "3,2,3,2", "3,2,3,2", "2,0",
			"3,0,3,4,3,2", "2,0", "2,0", "2,0", "2,0", "3,1", "3,3", "5,1,2,1", "3,0,3,2,3,2", "3,2", "3,2", "3,2",
			"3,2", "3,2", "3,2,3,2", "3,0,3,4", "0,2,6,2", "1,0,5,0", "3,2,3,0", "3,2,3,2,3,2" };

	/**
	 * Closes the task explanation with its OK button, plays the stored taps for the current free
	 * map, then ticks until the stage settles, which must be a win.
	 */
	static void solve(GameScreen game) throws Exception {
		Game.tap(game.btn_taskshow_ok, 0, 0);
		Game.playCells(Arrays.stream(SOLUTIONS[game.stage.getMineMap().getFreeMap()].split(","))
				.mapToInt(Integer::parseInt).toArray());
		assertEquals(StageState.STAGE_FINISH, Game.settle(game));
	}

	@SuppressWarnings("unchecked")
	static Array<MineBomb> bombs(GameScreen game) throws Exception {
		return (Array<MineBomb>) Game.field(game.stage, "iBombList");
	}

	@Test
	public void freeMapsFollowWithARunningScoreUntilAFailure() throws Exception {
		GameScreen game = Game.play(1, 0);
		// Skips ticks while the achievement banner is visible, at most 200.
		Game.ticksWhile(() -> game.txAchievement.isVisable(), 200);
		int first = game.stage.getMineMap().getFreeMap();
		solve(game);
		int score = GameScreen.score;
		assertTrue(score > 0);
		Game.ticksUntilVisible(game.btn_next);
		Game.tap(game.btn_next, 0, 0);
		assertNotEquals(first, game.stage.getMineMap().getFreeMap());
		// The running score carries into the next map unchanged.
		assertEquals(score, GameScreen.score);
		solve(game);
		assertTrue(GameScreen.score > score);
		assertEquals(GameScreen.score, Game.prefs().getInteger("score_free"));

		// the next map is one not played yet: leave only a last-tap map unplayed, and fail it
		@SuppressWarnings("unchecked")
		Array<Integer> played = (Array<Integer>) Game.field(game.stage.getMineMap(), "freeModeSel");
		// Only two maps have been played, so at least one of 0, 3 and 4 is unplayed: 0 if free,
		// else 3, else 4.
		int lastTap = played.contains(0, false) ? played.contains(3, false) ? 4 : 3 : 0;
		// Marks every other map of the 26 as played, leaving that one as the only choice for the
		// next map.
		for (int map = 0; map < 26; map++)
			if (map != lastTap && !played.contains(map, false))
				played.add(map);
		Game.ticksUntilVisible(game.btn_next);
		Game.tap(game.btn_next, 0, 0);
		assertEquals(lastTap, game.stage.getMineMap().getFreeMap());
		Game.tap(game.btn_taskshow_ok, 0, 0);
		Game.playCells(2, 2);
		assertEquals(StageState.STAGE_FAILED, Game.settle(game));
		Game.ticksUntilVisible(game.btn_over);
		assertTrue(game.animaOver.isVisable());
		assertTrue(game.lbScoreNumberChallege.isVisable());

		Game.tap(game.btn_over, 0, 0);
		assertEquals(0, GameScreen.score);
		// After game over the played list restarts with just the new map, and the score is back to
		// zero.
		assertEquals(1, played.size);
		assertEquals(StageState.STAGE_RUN, game.stage.getState());
	}

	@Test
	public void survivalAddsMinesAndIsLostAt33() throws Exception {
		GameScreen game = Game.play(3, 0);
		// Survival starts with ten mines.
		assertEquals(10, bombs(game).size);
		Game.ticksWhile(() -> game.txAchievement.isVisable(), 200);
		while (game.stage.getState() == StageState.STAGE_RUN) {
			int before = bombs(game).size;
			MineBomb pick = null;
			for (MineBomb bomb : bombs(game)) {
				// The first mine whose state is at most BOMB_STATE_STABLE is the tap target.
				if (bomb.getState() <= MineBomb.BOMB_STATE_STABLE) {
					pick = bomb;
					break;
				}
			}
			Game.playCells(pick.getMapPos()[0], pick.getMapPos()[1]);
			// Each tap must add three mines, with both sides capped at 35. For example, 32 before
			// expects 35, and 36 after also reads as 35.
			assertEquals(Math.min(before + 3, 35), Math.min(bombs(game).size, 35));
		}
		// The loop ends once the stage leaves its running state; with at least 33 mines that must
		// be a loss.
		assertTrue(bombs(game).size >= 33);
		assertEquals(StageState.STAGE_FAILED, game.stage.getState());
		Game.ticksUntilVisible(game.btn_over);
	}

	/** Leaves only the given mines, as {row, column, state}. */
	static void only(GameScreen game, int[]... mines) throws Exception {
		// On the game thread, clears the stage's mines and zeroes the static bombList grid, then
		// sets each given mine in both, so the board and the grid agree.
		Game.run(() -> {
			game.stage.clearBomb();
			for (byte[] row : MineMap.bombList)
				Arrays.fill(row, (byte) 0);
			for (int[] mine : mines) {
				MineMap.bombList[mine[0]][mine[1]] = (byte) mine[2];
				game.stage.plusBomb(mine[0], mine[1]);
			}
			return null;
		});
	}

	@Test
	public void survivalChainAddsMinesAndAnEmptyBoardWins() throws Exception {
		GameScreen game = Game.play(3, 0);
		// A state-4 mine at (0,0) and a state-1 mine at (6,4). Tapping the first keeps the game
		// running and takes the list from two mines to four.
		only(game, new int[] { 0, 0, 4 }, new int[] { 6, 4, 1 });
		Game.playCells(0, 0);
		assertEquals(StageState.STAGE_RUN, game.stage.getState());
		assertEquals(4, bombs(game).size);

		// A single mine whose tap clears the board ends the stage as a win, and the game-over
		// animation stays hidden.
		only(game, new int[] { 3, 2, 4 });
		Game.playCells(3, 2);
		assertEquals(StageState.STAGE_FINISH, game.stage.getState());
		Game.ticksUntilVisible(game.animaWin);
		assertFalse(game.animaOver.isVisable());
	}
}
