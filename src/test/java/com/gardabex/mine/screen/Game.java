package com.gardabex.mine.screen;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.gardabex.mine.DesktopLauncher;
import com.gardabex.mine.Mine;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Runs the real Mine on the desktop backend, once per test JVM, and drives it as a user would:
 * touches and keys go to the current screen, in window pixels (480x800, y down).
 */
final class Game {
	static Mine mine;

	/** Starts the game in the given language with no saved preferences. */
	static synchronized void start(Locale locale) throws Exception {
		// Only the first call starts the game; later calls keep it and its locale.
		if (mine != null)
			return;
		// The desktop backend keeps preferences under ~/.prefs, so deleting that starts with no
		// saved progress.
		deleteAll(new File(System.getProperty("user.home"), ".prefs"));
		// The locale is set before launch so that the game picks its language from it.
		Locale.setDefault(locale);
		Thread loop = new Thread(() -> DesktopLauncher.main(new String[0]));
		// A daemon thread, so the render loop doesn't keep the JVM alive after the tests.
		loop.setDaemon(true);
		loop.start();
		long end = System.currentTimeMillis() + 30000;
		// The game is ready once a screen takes input; wait at most 30 seconds.
		while (Gdx.app == null || Gdx.input == null || Gdx.input.getInputProcessor() == null) {
			assertTrue("the game did not start", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		mine = (Mine) Gdx.app.getApplicationListener();
	}

	/** Starts the game and skips the logo to the main menu. */
	static MainScreen startAtMenu(Locale locale) throws Exception {
		start(locale);
		ticksUntil(MainScreen.class, 200);
		// from here on the test runs the game's clock
		mine.setRunning(false);
		return (MainScreen) screen();
	}

	static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteAll(child);
		file.delete();
	}

	/** Runs code on the game's thread and returns its result. */
	static <T> T run(Callable<T> code) throws Exception {
		// Posting to the game thread keeps test code from racing the render loop.
		FutureTask<T> task = new FutureTask<T>(code);
		Gdx.app.postRunnable(task);
		try {
			return task.get(60, TimeUnit.SECONDS);
		} catch (java.util.concurrent.ExecutionException e) {
			// Exceptions are unwrapped; Errors, including assertion failures, stay wrapped in
			// ExecutionException.
			if (e.getCause() instanceof Exception)
				throw (Exception) e.getCause();
			throw e;
		}
	}

	static Screen screen() throws Exception {
		return run(() -> (Screen) Gdx.input.getInputProcessor());
	}

	/** Runs n game ticks at once, as the clock would, on whatever screen is current. */
	static void ticks(int n) throws Exception {
		ticksWhile(() -> true, n);
	}

	/** Ticks until the current screen is of the given kind. */
	static <T extends Screen> T ticksUntil(Class<T> kind, int max) throws Exception {
		// The screen is read again on each tick because a tick may switch it.
		ticksWhile(() -> !kind.isInstance(Gdx.input.getInputProcessor()), max);
		assertTrue("expected " + kind.getSimpleName() + " but was " + screen().getClass().getSimpleName(),
				kind.isInstance(screen()));
		return kind.cast(screen());
	}

	/** A tap: touch down and up at a window pixel. */
	static void tap(int x, int y) throws Exception {
		run(() -> {
			Screen s = (Screen) Gdx.input.getInputProcessor();
			// touchUp goes to the screen that is current after touchDown, which may be a new one.
			s.touchDown(x, y, 0, 0);
			((Screen) Gdx.input.getInputProcessor()).touchUp(x, y, 0, 0);
			return null;
		});
	}

	static void key(int keycode) throws Exception {
		run(() -> {
			Screen s = (Screen) Gdx.input.getInputProcessor();
			s.keyDown(keycode);
			((Screen) Gdx.input.getInputProcessor()).keyUp(keycode);
			return null;
		});
	}

	/** Taps the centre of a widget laid out in the engine's coordinates (y up, y its top edge). */
	static void tap(com.solnonia.game.engine.ui.AGUIObject widget, int offsetX, int offsetY) throws Exception {
		// Converts y-up engine coordinates to y-down window pixels: an 80x60 widget at (100, 500)
		// is tapped at (140, 330).
		tap(offsetX + widget.getX() + widget.getWidth() / 2, 800 - (offsetY + widget.getY() - widget.getHeight() / 2));
	}

	/** Reads a field that the game keeps to itself. */
	static Object field(Object owner, String name) throws Exception {
		Class<?> kind = owner.getClass();
		// Walks up the superclasses until one of them declares the field.
		while (!java.util.Arrays.stream(kind.getDeclaredFields()).anyMatch(f -> f.getName().equals(name)))
			kind = kind.getSuperclass();
		java.lang.reflect.Field f = kind.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Shows a fresh screen, as the game does when it moves to one. */
	static <T extends Screen> T show(T screen) throws Exception {
		run(() -> {
			mine.setScreen(screen);
			return null;
		});
		return screen;
	}

	/** The saved preferences, as the game reads them. */
	static com.badlogic.gdx.Preferences prefs() {
		// The same file the game saves to, which MenuTest reads as ~/.prefs/mineAData.prefs.
		return Gdx.app.getPreferences("mineAData.prefs");
	}

	/** Saves progress as earlier play would have. */
	static void save(String key, int value) {
		prefs().putInteger(key, value).flush();
	}

	/** Enters a game of the given mode and gate the way gate select does: through loading. */
	static GameScreen play(int mode, int gate) throws Exception {
		save("modeSel", mode);
		save("gateSelId", gate);
		// Mode and gate are saved first because the loading screen reads them from preferences.
		show(new LoadingScreen(0, 0, 480, 800));
		return ticksUntil(GameScreen.class, 120);
	}

	/** Runs game ticks while the condition holds, at most max of them. */
	static void ticksWhile(Callable<Boolean> condition, int max) throws Exception {
		run(() -> {
			// All the ticks run in one task, so nothing else on the game thread runs between them.
			for (int i = 0; i < max && condition.call(); i++)
				((Screen) Gdx.input.getInputProcessor()).tick();
			return null;
		});
	}

	/** Ticks until the stage leaves its running state. */
	static com.gardabex.mine.entity.MineStage.StageState settle(GameScreen game) throws Exception {
		ticksWhile(() -> game.stage.getState() == com.gardabex.mine.entity.MineStage.StageState.STAGE_RUN, 300);
		return game.stage.getState();
	}

	/** Ticks until a widget shows. */
	static void ticksUntilVisible(com.solnonia.game.engine.ui.AGUIObject widget) throws Exception {
		ticksWhile(() -> !widget.isVisable(), 300);
		assertTrue(widget.isVisable());
	}

	/** Plays taps on cells, given as row, column pairs, letting each chain run out. */
	static void playCells(int... cells) throws Exception {
		GameScreen game = (GameScreen) screen();
		for (int i = 0; i < cells.length; i += 2) {
			tapCell(cells[i], cells[i + 1]);
			// Two ticks after the tap, then more while chainMark is 1, then ten more before the
			// next tap.
			ticks(2);
			ticksWhile(() -> (byte) field(game.stage, "chainMark") == 1, 300);
			ticks(10);
		}
	}

	/** Taps the mine cell at (row, col). */
	static void tapCell(int row, int col) throws Exception {
		// Cells are 86 px squares starting at (25, 125), and adding 43 hits the centre: row 3,
		// column 2 is tapped at (240, 426).
		tap(25 + 86 * col + 43, 125 + 86 * row + 43);
	}
}
