/*
 * Lets the player pick a gate from pages of ten, in the level or task mode stored in preferences.
 * init builds ten fixed frame buttons, each with two digit labels. checkGate, setGateNum and
 * setGateScore then fill them for the current page: page 1 holds gate ids 0–9 and page 2 holds ids
 * 10–19, and only ids up to the stored gateMaxId are enabled. Event either flips between the two
 * pages, or stores the clicked gate id as "gateSelId" and moves to LoadingScreen.
 */
package com.gardabex.mine.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.solnonia.game.engine.audio.GAudio;
import com.solnonia.game.engine.text.FontType;
import com.solnonia.game.engine.ui.AGUIEventObject;
import com.solnonia.game.engine.ui.Align;
import com.solnonia.game.engine.ui.GUIButton;
import com.solnonia.game.engine.ui.GUILabel;
import com.solnonia.game.engine.ui.IGUIEventListener;
import com.solnonia.game.engine.util.TextureCache;
import com.gardabex.mine.Mine;
import com.gardabex.mine.Util;

public class GateSelectScreen extends Screen implements IGUIEventListener {
	// 宣告按鈕
	GUIButton[] btn; // 空白按鈕
	/**
	 * Index [slot][0] holds the tens digit, or the only digit of a one-digit number; [slot][1]
	 * holds the units digit.
	 */
	GUILabel[][] lbGateId; // 關卡號碼
	/**
	 * Page events are negative so they never clash with gate ids, which are 0 or more and also
	 * serve as the gate buttons' event ids.
	 */
	public static final byte EVENT_PAGE_PRE = -1; // 上一頁
	public static final byte EVENT_PAGE_NEXT = -2; // 下一頁
	GUIButton btn_page_pre; // 上一頁
	GUIButton btn_page_next; // 下一頁
	/**
	 * Only 1 and 2 are used; a slot's gate id is its index on page 1 and its index plus 10 on page
	 * 2.
	 */
	byte pageNum; // 目前頁數
	/**
	 * This is the highest 0-based gate id that is open, compared with <=. A missing key reads as
	 * 0, which still opens gate 0.
	 */
	int gateMaxId; // 目前最後一個關卡
	Preferences preferences;
	// 數字圖
	BitmapFont redNumber;
	/**
	 * The first index is the digit, since setGateNum reads tGateNum[digit][0].
	 */
	TextureRegion[][] tGateNum;
	/**
	 * These labels are never passed to addObject; render paints them itself with redNumber.
	 */
	GUILabel[] lbScore;
	byte gameMode;
	GUILabel lbMore; // 下面的更多關卡
	public GateSelectScreen(int x, int y, int width, int height) {
		super(x, y, width, height);		
	}

	@Override
	public void removed() {
		super.removed();
		this.clear();
		// redNumber is created anew in each init, so it is disposed here and the reference
		// dropped.
		redNumber.dispose();
		redNumber = null;
		btn_page_pre = null;
		btn_page_next = null;
		lbGateId = null;
		tGateNum = null;
		btn = null;
		preferences = null;
		lbScore = null;
		lbMore = null;
		
	}

	@Override
	public void init(Mine core) {
		super.init(core);
	
		// The page must be set before checkGate, setGateNum and setGateScore below, because all
		// three derive gate ids from it.
		pageNum = 1;
		// 引用資料
		preferences = Gdx.app.getPreferences("mineAData.prefs");
		// 判斷模式 (0: 關卡模式, 2: 任務模式)
		this.gameMode = (byte)preferences.getInteger("modeSel");
		// Only the level and task modes assign gateMaxId.
		if (this.gameMode == core.GAME_MODE_LEVEL) {
			this.gateMaxId = preferences.getInteger("level_gateMaxId");
		} else if (this.gameMode == core.GAME_MODE_TASK) {
			this.gateMaxId = preferences.getInteger("task_gateMaxId");
		}
		// 背景圖
		Texture tBgRes = TextureCache.loadTexture("res/ms_bg.png");
		TextureRegion tBG;
		tBG = new TextureRegion(tBgRes, 0, 0, 480, 800);
		GUILabel bgLabel = new GUILabel(0, tBG.getRegionHeight(), tBG.getRegionWidth(),
		tBG.getRegionHeight());
		bgLabel.setBackground(tBG);
		addObject(bgLabel);
		// 更多關卡
		tBgRes = TextureCache.loadTexture(core.res_folder + "ms_bg_more.png");
		TextureRegion  tBGMore = new TextureRegion(tBgRes, 0, 0, 185, 73);
		// Anchored to the right edge: x = 480 - 185 = 295 and y = 73 + 8 = 81. It stays hidden
		// until page 2 is shown.
		lbMore = new GUILabel(480-tBGMore.getRegionWidth(),tBGMore.getRegionHeight()+8,tBGMore.getRegionWidth(),tBGMore.getRegionHeight());
		lbMore.setBackground(tBGMore);
		lbMore.setVisable(false);
		addObject(lbMore);
		
		// 數字圖
		redNumber = new BitmapFont(Gdx.files.internal("font/rednumber.fnt"), Gdx.files.internal("font/rednumber.png"),false);
		tGateNum = Util.split("res/gates_level_number.png", 65, 100);
	
		// 關卡視窗
		TextureRegion[][] window = null;
		//關卡圖判斷
		if (this.gameMode == core.GAME_MODE_LEVEL) {
			window = Util.split("res/gates_window_level.png", 145, 148);
		} else if (this.gameMode == core.GAME_MODE_TASK) {
			window = Util.split("res/gates_window_task.png", 145, 148);
		} 
		// 透過視窗圖片抓長、寬
		int iW = window[0][0].getRegionWidth();
		int iH = window[0][0].getRegionHeight();
		// 宣告長度
		lbGateId = new GUILabel[10][2];
		btn = new GUIButton[10];
		lbScore = new GUILabel[10];
		// Slots form rows of 3, 2, 3 and 2 at y 740, 570, 400 and 230, and the two-slot rows start
		// 70 in. With a 145-wide frame, slot 1 sits at x = (145 + 18) * 1 + 7 = 170.
		for (int i = 0; i < 10; i++) {
			if (i >= 0 && i <= 2) {
				btn[i] = new GUIButton((iW + 18) * i + 7, 740, iW, iH);
				// Both digit labels sit 15 below the frame's y, and the second starts 60 to the
				// right. setGateNum later moves the first one.
				lbGateId[i][0] = new GUILabel(btn[i].getX(), btn[i].getY()
						- 15, tGateNum[0][0].getRegionWidth(),
						tGateNum[0][0].getRegionHeight());
				lbGateId[i][1] = new GUILabel(btn[i].getX() + 60, btn[i].getY()
						- 15, tGateNum[0][0].getRegionWidth(),
						tGateNum[0][0].getRegionHeight());
			} else if (i >= 3 && i <= 4) {
				btn[i] = new GUIButton((i - 3) * (iW + 20) + 70, 570, iW, iH);
				lbGateId[i][0] = new GUILabel(btn[i].getX(), btn[i].getY()
						- 15, tGateNum[0][0].getRegionWidth(),
						tGateNum[0][0].getRegionHeight());
				lbGateId[i][1] = new GUILabel(btn[i].getX() + 60, btn[i].getY()
						- 15, tGateNum[0][0].getRegionWidth(),
						tGateNum[0][0].getRegionHeight());
			} else if (i >= 5 && i <= 7) {
				btn[i] = new GUIButton((i - 5) * (iW + 18) + 7, 400, iW, iH);
				lbGateId[i][0] = new GUILabel(btn[i].getX(), btn[i].getY()
						- 15, tGateNum[0][0].getRegionWidth(),
						tGateNum[0][0].getRegionHeight());
				lbGateId[i][1] = new GUILabel(btn[i].getX() + 60, btn[i].getY()
						- 15, tGateNum[0][0].getRegionWidth(),
						tGateNum[0][0].getRegionHeight());
			} else if (i >= 8 && i <= 9) {
				btn[i] = new GUIButton((i - 8) * (iW + 20) + 70, 230, iW, iH);
				lbGateId[i][0] = new GUILabel(btn[i].getX(), btn[i].getY()
						- 15, tGateNum[0][0].getRegionWidth(),
						tGateNum[0][0].getRegionHeight());
				lbGateId[i][1] = new GUILabel(btn[i].getX() + 60, btn[i].getY()
						- 15, tGateNum[0][0].getRegionWidth(),
						tGateNum[0][0].getRegionHeight());
			}
			btn[i].setBackground(window[0][0]);
			btn[i].setImage(null, null, window[1][0]);
			addObject(btn[i]);
			addObject(lbGateId[i][0]);
			addObject(lbGateId[i][1]);
		}
		// 判斷關卡是否開啟
		checkGate();
		// 設定關卡號碼
		setGateNum();
		setGateScore();
		// 上一頁按鈕
		TextureRegion[][] tBtn = Util.split("res/gates_btn.png", 162, 88);
		btn_page_pre = new GUIButton(10, 88, tBtn[0][0].getRegionWidth(),
				tBtn[0][0].getRegionHeight());
		// The arrow is mirrored in place for the previous button, so the next button takes its
		// regions from a second split of the sheet.
		tBtn[0][0].flip(true, false);
		tBtn[0][1].flip(true, false);
		btn_page_pre.setImage(tBtn[0][0], tBtn[0][1], null);
		btn_page_pre.SetEventListener(this);
		btn_page_pre.SetEvent(EVENT_PAGE_PRE);
		// pageNum was just set to 1, so the previous button starts hidden.
		if(pageNum==1){
			btn_page_pre.setVisable(false);
		}
		addObject(btn_page_pre);
		// 下一頁按鈕
		TextureRegion[][] tBtn1 = Util.split("res/gates_btn.png", 162, 88);
		// Right-aligned, 10 pixels in from the 480 edge.
		btn_page_next = new GUIButton(480 - 10
				- tBtn1[0][0].getRegionWidth(), 88,
				tBtn1[0][0].getRegionWidth(), tBtn1[0][0].getRegionHeight());
		btn_page_next.setImage(tBtn1[0][0], tBtn1[0][1], null);
		btn_page_next.SetEventListener(this);
		btn_page_next.SetEvent(EVENT_PAGE_NEXT);
		if(pageNum==2){
			btn_page_next.setVisable(false);
		}
		addObject(btn_page_next);
	}

	@Override
	public void render() {
		guiCam.update();
		spriteBatch.setProjectionMatrix(guiCam.combined);
		spriteBatch.enableBlending();
		super.paint(spriteBatch);
		// Scores are painted after super.paint so they appear over the frames.
		for (int i = 0; i < lbScore.length; i++) {
			if (lbScore[i] != null) {
				lbScore[i].paint(spriteBatch, lbScore[i].getX(), lbScore[i].getY(),redNumber);
			}
		}
		
	}

	@Override
	public void tick() {
		// Passes milliseconds per frame; at 30 frames per second, integer division gives 1000 / 30
		// = 33.
		update(1000 / Mine.framePerSec); 
	}

	// 檢查關卡是否開啟
	public void checkGate() { 
		// Enabled buttons get their gate id as event id and this screen as listener. For example,
		// on page 2 with gateMaxId 12, slots 0–2 (ids 10–12) are enabled and slots 3–9 are
		// disabled.
		int gateId = 0;
		for (int i = 0; i < btn.length; i++) {
			if (pageNum ==1 ) {
				gateId = i;
			} else if (pageNum == 2) {
				gateId = i + 10;
			}
			if (gateId <= gateMaxId) {
				btn[i].setDisable(false);
				btn[i].SetEvent(gateId);
				btn[i].SetEventListener(this);
			} else {
				btn[i].setDisable(true);
			}
		}
	}

	public void setGateScore() {
		int gateId = 0;
		for (int i = 0; i < btn.length; i++) {
			if (pageNum == 1) {
				gateId = i;
			} else if (pageNum == 2) {
				gateId = i + 10;
			}
			// Fresh labels replace the previous page's labels on each call. Each starts with a
			// null string, so locked gates show no score.
			lbScore[i] = new GUILabel(btn[i].getX(), btn[i].getY()
					- btn[i].getHeight() + 20, btn[i].getWidth(), 25);
			lbScore[i].setHorizontal(Align.CENTER);
			lbScore[i].setString(null, FontType.MENU);
			
			if (gateId <= gateMaxId) {
				int score = 0;
				if (this.gameMode == core.GAME_MODE_LEVEL) {
					// Builds keys such as "score_level_3" for gate 3; a missing key reads as 0.
					score = preferences.getInteger("score_" + "level" + "_"+ gateId);
				} else if (this.gameMode == core.GAME_MODE_TASK) {
					score = preferences.getInteger("score_" + "task" + "_"+ gateId);
				}
				
				
				lbScore[i].setString(score + "", FontType.MENU);
			}
		}
	}

	/**
	 * Shows 1-based numbers. On page 1, slot 4 is gate 5, so id1 = 0 and id2 = 5, giving one digit
	 * shifted to x + 35. On page 2, slot 9 is gate 20, so id1 = 2 and id2 = 0, giving two digits
	 * starting at x + 5.
	 */
	public void setGateNum() {
		int id1 = -1, id2 = -1;
		for (int i = 0; i < lbGateId.length; i++) {
			if (btn[i].isDisable() == false) {
				if (pageNum == 1) {
					id1 = (i + 1) / 10;
					id2 = (i + 1) % 10;
				} else if (pageNum == 2) {
					id1 = (i + 10 + 1) / 10;
					id2 = (i + 10 + 1) % 10;
				}
				if (id1 != 0) {
					lbGateId[i][0].setPos(btn[i].getX() + 5,
							lbGateId[i][0].getY());
					lbGateId[i][0].setBackground(tGateNum[id1][0]);
					lbGateId[i][1].setBackground(tGateNum[id2][0]);
				} else if (id1 == 0) {
					lbGateId[i][0].setPos(btn[i].getX() + 35,
							lbGateId[i][0].getY());
					lbGateId[i][0].setBackground(tGateNum[id2][0]);
					lbGateId[i][1].setBackground(null);
				}
			} else {
				// Locked slots show no digits.
				lbGateId[i][0].setBackground(null);
				lbGateId[i][1].setBackground(null);
			}
		}
	}

	@Override
	public void Event(AGUIEventObject object, int eventID, String data) {
		// The sound plays for every event, page changes included, unless "effect_open" is stored
		// as false (it defaults to true).
		if (preferences.getBoolean("effect_open", true)) {
			GAudio.getAudio().setSound(true);
			GAudio.getAudio().playEffect(2);
		}
		if (eventID == EVENT_PAGE_PRE) {
			// Each page handler does nothing if the screen is already on that page, and it
			// refreshes the slots in the same order init uses.
			if (pageNum == 2) {
				pageNum = 1;
				checkGate();
				setGateNum();
				setGateScore();
				btn_page_pre.setVisable(false);
				btn_page_next.setVisable(true);
				lbMore.setVisable(false);
			}
		} else if (eventID == EVENT_PAGE_NEXT) {
			if (pageNum == 1) {
				pageNum = 2;
				checkGate();
				setGateNum();
				setGateScore();
				btn_page_pre.setVisable(true);
				btn_page_next.setVisable(false);
				lbMore.setVisable(true);
			}
		} else {
			// Any non-page event is a gate id set by checkGate. flush persists it before the
			// screen changes.
			preferences.putInteger("gateSelId", eventID);
			preferences.flush();
			setScreen(new LoadingScreen(0, 0, 480, 800));
		}
	}

	@Override
	public boolean keyDown(int keycode) {
		// back
		if(keycode==Keys.BACK){
			// BACK is consumed on press; the screen change happens on release in keyUp.
			return true;
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		// back
		if(keycode==Keys.BACK){
			setScreen(new ModeSelectScreen(0, 0, 480, 800));
			return true;
		}
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		Vector3 touchPoint = new Vector3();
		touchPoint.set(screenX, screenY, 0);
		// unproject maps screen pixels into GUI camera coordinates, and subtracting the screen's x
		// and y makes the point relative to this screen.
		guiCam.unproject(touchPoint);
		return touchPressed((int) touchPoint.x - x, (int) touchPoint.y - y);

	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		Vector3 touchPoint = new Vector3();
		touchPoint.set(screenX, screenY, 0);
		guiCam.unproject(touchPoint);
		return touchMoved((int) touchPoint.x - x, (int) touchPoint.y - y);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		Vector3 touchPoint = new Vector3();
		touchPoint.set(screenX, screenY, 0);
		guiCam.unproject(touchPoint);
		return touchReleased((int) touchPoint.x - x, (int) touchPoint.y - y);
	}
}
