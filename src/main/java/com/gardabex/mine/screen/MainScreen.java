/*
 * Builds and runs a 480x800 main menu: a background, three menu buttons, sprite animations, and
 * three pop-ups whose visibility sets the screen's mode. The pop-ups are an exit prompt, a
 * settings panel with voice and about tabs, and an achievement panel. init creates every widget
 * and reads audio and achievement flags from a Preferences store. render and tick handle the
 * screen's own children, then each visible pop, because the pops are never added as children.
 * Touch and key callbacks route input to the first visible pop or to the screen, and widget events
 * come back through Event. A menu press plays one bomb animation and stores the choice in
 * selected, which tick carries out once the animation ends.
 */
package com.gardabex.mine.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.solnonia.game.engine.audio.GAudio;
import com.solnonia.game.engine.entity.AGObject;
import com.solnonia.game.engine.entity.GSpriteObject;
import com.solnonia.game.engine.mesh.GMesh;
import com.solnonia.game.engine.text.FontType;
import com.solnonia.game.engine.ui.AGUIEventObject;
import com.solnonia.game.engine.ui.GUIAnimation;
import com.solnonia.game.engine.ui.GUIButton;
import com.solnonia.game.engine.ui.GUILabel;
import com.solnonia.game.engine.ui.GUIPop;
import com.solnonia.game.engine.ui.GUITab;
import com.solnonia.game.engine.ui.GUIText;
import com.solnonia.game.engine.ui.IGUIEventListener;
import com.solnonia.game.engine.util.TextureCache;
import com.gardabex.mine.Mine;
import com.gardabex.mine.Util;

/**
 * The screen is its own event listener. Every button, the tab control and the pop buttons report
 * to Event with one of the byte ids below, so the ids must stay distinct because Event branches on
 * them alone.
 */
public class MainScreen extends Screen implements IGUIEventListener
{
	// event id
	static final byte MAIN_EVENT_MENU_PLAYER	= 0;
	static final byte MAIN_EVENT_MENU_SETTING	= 1;
	static final byte MAIN_EVENT_MENU_SCORE		= 2;
	static final byte MAIN_EVENT_MENU_ACHIEVEMENT= 3;
	
	// game exit pop
	static final byte GAME_EXIT_YES			= 4;
	static final byte GAME_EXIT_NO			= 5;
	
	// game setting 
	static final byte GAME_SETTING_ABOUT	= 8;
	/**
	 * GAME_SETTING_VOICE and GAME_SETTING_ABOUT are the ids passed to addTab for the two setting
	 * tabs. Event tells the tabs apart by comparing data with their text forms "7" and "8", so
	 * changing these values needs matching changes there.
	 */
	static final byte GAME_SETTING_VOICE	= 7;
	static final byte GAME_SETTIN_EXIT		= 9;
	static final byte GAME_SETTIN_TAB		= 6;
	static final byte GAME_SETTIN_MUSIC_ON	= 10;
	static final byte GAME_SETTIN_MUSIC_OFF	= 11;
	static final byte GAME_SETTIN_SOUND_ON	= 12;
	static final byte GAME_SETTIN_SOUND_OFF = 13;
	// achievement
	static final byte GAME_ACHIEVEMENT_EXIT	= 14;
	
	/**
	 * Each menu button is hidden while the bomb plays over it, and tick shows all three again when
	 * the bomb ends.
	 */
	GUIButton 	btn_play, btn_setting, btn_score;// game main gui btn
	
	/**
	 * One bomb animation is shared by the three menu buttons; Event moves it over whichever button
	 * was pressed.
	 */
	GUIAnimation animaBomb;// bomb animation
	
	/**
	 * The pops are never passed to addObject, so render, tick, the touch handlers and removed each
	 * deal with them directly.
	 */
	GUIPop		exitPop;// exit
	GUIPop		settingPop;// setting
	GUIPop		achievementPop;
	
	/**
	 * Two-tab control at the top of settingPop; touchUp also selects its tabs by hit-testing the
	 * release point itself.
	 */
	GUITab		settingTab; 
	GUIText		txAbout;
	
	/**
	 * Voice-tab widgets: Event shows them all for the voice tab and hides them all for the about
	 * tab, where only txAbout shows.
	 */
	GUILabel	lbManTop1, lbManDown1, lbManTop2, lbManDown2;
	GUILabel	lbMusic, lbSound;
	/**
	 * Selection markers that sit over the On button at x 40 or the Off button at x 240, mirroring
	 * the music_open and effect_open flags.
	 */
	GUILabel	lbMusicSel, lbSoundSel;
	GUIButton	btnMusicOn, btnMusicOff;
	GUIButton	btnSoundOn, btnSoundOff;
	
	/**
	 * These are built only while achievement_11 is unset, so they may be null. tick nulls
	 * lbAchievement once the banner has been shown, which stops it from being shown again.
	 */
	GUILabel	lbAchievement, lbAchieveLogo;
	GUIText		txAchievement;
	/**
	 * Store for music_open, effect_open and the achievement_* flags; Event and tick write to it
	 * and flush right after.
	 */
	Preferences preferences;
	
	/**
	 * timer is -1 when no banner countdown runs, and otherwise counts ticks since the banner
	 * appeared. selected is -1, or the menu choice (0 play, 1 setting, 2 score) waiting for the
	 * bomb to finish.
	 */
	int	timer = -1, selected = -1;
	int achievementId;
	
	/**
	 * Only stores the bounds; every widget field stays null until init runs, so init must come
	 * before render, tick or any input.
	 */
	public MainScreen(int x, int y, int width, int height) {
		super(x, y, width, height);
	}
	
	@Override
	public void removed() {
		super.removed();
		clear();
		
		preferences	= null;
		
		// The pops are cleared one by one because clear() only reaches objects given to addObject,
		// and the pops never were.
		achievementPop.clear();
		achievementPop = null;
		exitPop.clear();
		exitPop = null;
		settingPop.clear();
		settingPop = null;
		settingTab = null;
		lbManTop1 = null;
		lbManTop2 = null;
		lbManDown1 = null;
		lbManDown2 = null;
		lbMusic = null; lbSound = null;
		lbMusicSel = null; lbSoundSel = null;
		btnMusicOn = null; btnMusicOff = null;
		btnSoundOn = null; btnSoundOff = null;
		txAbout = null;
		
		btn_play = null;
		btn_setting = null;
		btn_score = null;
		
		animaBomb = null;
		
		lbAchievement = null;
		lbAchieveLogo = null;
		txAchievement = null;
	}

	@Override
	public void init(Mine core) {
		super.init(core);
		
		// preference for audio
		preferences = Gdx.app.getPreferences("mineAData.prefs");
		// Music starts only when music_open is true; a missing key counts as true, so a first run
		// starts with music on.
		if (this.preferences.getBoolean("music_open", true))
		{
			GAudio.getAudio().setSound(true);
			GAudio.getAudio().playMusic(true);
		}
		
		/*
		 * background
		 */
		Texture tBgRes = TextureCache.loadTexture(core.res_folder + "main_bg.png");
		// A fixed 480x800 region, the same size the pops are centered against. The label's y is
		// passed as its height, the convention every background here follows.
		TextureRegion tBG = new TextureRegion(tBgRes, 0, 0, 480, 800);
		GUILabel bgLabel = new GUILabel(0, tBG.getRegionHeight(), tBG.getRegionWidth(), tBG.getRegionHeight());
		bgLabel.setBackground(tBG);
		addObject(bgLabel);

		/*
		 * menu : play img, score img, setting img
		 */
		// play
		TextureRegion[][] tBtnPlay = Util.split(core.res_folder + "main_btn_play.png", 180, 182);
		// The play, setting and score buttons each take two cells of a 180x182 grid split from one
		// image. The bomb offsets in Event are relative to these positions.
		btn_play = new GUIButton(37, 580, tBtnPlay[0][0].getRegionWidth(), tBtnPlay[0][0].getRegionHeight());
		btn_play.setImage(tBtnPlay[1][0], tBtnPlay[0][0], null);
		btn_play.SetEvent(MAIN_EVENT_MENU_PLAYER);
		btn_play.SetEventListener(this);
		addObject(btn_play);
		// setting
		TextureRegion[][] tBtnSetting = Util.split(core.res_folder + "main_btn_setting.png", 180, 182);
		btn_setting = new GUIButton(30, 397, tBtnSetting[0][0].getRegionWidth(), tBtnSetting[0][0].getRegionHeight());
		btn_setting.setImage(tBtnSetting[1][0], tBtnSetting[0][0], null);
		btn_setting.SetEvent(MAIN_EVENT_MENU_SETTING);
		btn_setting.SetEventListener(this);
		addObject(btn_setting);
		// score
		TextureRegion[][] tBtnScore = Util.split(core.res_folder + "main_btn_score.png", 180, 182);
		btn_score = new GUIButton(80, 210, tBtnScore[0][0].getRegionWidth(), tBtnScore[0][0].getRegionHeight());
		btn_score.setImage(tBtnScore[1][0], tBtnScore[0][0], null);
		btn_score.SetEvent(MAIN_EVENT_MENU_SCORE);
		btn_score.SetEventListener(this);
		// achievement
		GUIButton btn_achievement = new GUIButton(0, 115, 80, 100);
		btn_achievement.SetEventListener(this);
		btn_achievement.SetEvent(MAIN_EVENT_MENU_ACHIEVEMENT);
		addObject(btn_achievement);
		
		// face
		Texture tRes = TextureCache.loadTexture("res/main_face.png");
		GMesh tMesh = GMesh.readMesh("res/main_face.sprite", tRes);
		GSpriteObject iSprite = new GSpriteObject(AGObject.DIRECTION_NONE, true, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0);
		iSprite.setMesh(tMesh);
		iSprite.setAction(0, true);
		GUIAnimation animaFace = new GUIAnimation(320, 108, 212, 332);
		animaFace.setSprite(iSprite);
		addObject(animaFace);
		
		// achievement
		tRes = TextureCache.loadTexture("res/main_achieve.png");
		tMesh = GMesh.readMesh("res/main_achieve.sprite", tRes);
		GSpriteObject iAchieveSprite = new GSpriteObject(AGObject.DIRECTION_NONE, true, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0);
		iAchieveSprite.setMesh(tMesh);
		iAchieveSprite.setAction(0, true);
		GUIAnimation animaAchieve = new GUIAnimation(-18, 5, 98, 104);
		animaAchieve.setSprite(iAchieveSprite);
		addObject(animaAchieve);
 
		// bomb animation
		tRes = TextureCache.loadTexture("res/main_bomb.png");
		tMesh = GMesh.readMesh("res/main_bomb.sprite", tRes);
		GSpriteObject iBombSprite = new GSpriteObject(AGObject.DIRECTION_NONE, true, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0);
		iBombSprite.setMesh(tMesh);
		// Started with false, unlike the face and achievement sprites. tick detects its end
		// through isCurrentActionComplete, and Event restarts the same action on each menu press.
		iBombSprite.setAction(0, false);
		animaBomb = new GUIAnimation(0, 0, 208, 233);
		animaBomb.setSprite(iBombSprite);
		// Stays hidden until a menu button is pressed.
		animaBomb.setVisable(false);
		addObject(animaBomb);
		
		/*
		 * exit pop
		 */
		Texture tPopBackRes = TextureCache.loadTexture(core.res_folder + "/pop_back.png");
		TextureRegion tPopBack = new TextureRegion(tPopBackRes, 0, 0, 235, 309);
		// Centered on 480x800 with integer division: (480-235)/2 = 122 and (800-309)/2 = 245.
		exitPop = new GUIPop((480 - tPopBack.getRegionWidth())/2, (800 - tPopBack.getRegionHeight())/2, tPopBack.getRegionWidth(), tPopBack.getRegionHeight());
		exitPop.setVisable(false);
		GUILabel bgLabel1 = new GUILabel(0, tPopBack.getRegionHeight(), tPopBack.getRegionWidth(), tPopBack.getRegionHeight());
		bgLabel1.setBackground(tPopBack);
		exitPop.addObject(bgLabel1);
		// yes
		TextureRegion[][] tPop = Util.split(core.res_folder + "btn_pop_yes.png", 100, 52);
		GUIButton popBtnYes = new GUIButton(0, tPop[0][0].getRegionHeight()-40, tPop[0][0].getRegionWidth(), tPop[0][0].getRegionHeight());
		popBtnYes.setImage(tPop[0][0], tPop[0][1], null);
		popBtnYes.SetEventListener(this);
		popBtnYes.SetEvent(GAME_EXIT_YES);
		exitPop.addObject(popBtnYes);
		// no
		tPop = Util.split(core.res_folder + "btn_pop_no.png", 76, 56); 
		GUIButton popBtnNo = new GUIButton(exitPop.getWidth()-50, tPop[0][0].getRegionHeight()-40, tPop[0][0].getRegionWidth(), tPop[0][0].getRegionHeight());
		popBtnNo.setImage(tPop[0][0], tPop[0][1], null);
		popBtnNo.SetEventListener(this);
		popBtnNo.SetEvent(GAME_EXIT_NO);
		exitPop.addObject(popBtnNo);
		
		/*
		 *  setting pop
		 */
		Texture tPopSettingRes = TextureCache.loadTexture("res/setting_bg.png");
		TextureRegion tPopSetting = new TextureRegion(tPopSettingRes, 0, 0, 369, 564);
		// bg tab
		Texture tBgNormalRes = TextureCache.loadTexture("res/setting_tab_normal.png");
		TextureRegion tTabBgNormal = new TextureRegion(tBgNormalRes, 0, 0, 188, 85);
		Texture tBgFocusRes = TextureCache.loadTexture("res/setting_tab_focus.png");
		TextureRegion tTabBgFocus = new TextureRegion(tBgFocusRes, 0, 0, 187, 85);
		// text tab name 采用背景图
		Texture tVoiceRes = TextureCache.loadTexture(core.res_folder + "setting_tab_voice1.png");
		TextureRegion tTabVoice1 = new TextureRegion(tVoiceRes, 0, 0, 114, 44);
		Texture tAboutRes = TextureCache.loadTexture(core.res_folder + "setting_tab_about1.png");
		TextureRegion tTabAbout1 = new TextureRegion(tAboutRes, 0, 0, 130, 44);
		// setting pop
		settingPop = new GUIPop( (480 - tPopSetting.getRegionWidth())/2, (800 - (tPopSetting.getRegionHeight() + tBgFocusRes.getHeight()))/2, tPopSetting.getRegionWidth(), tPopSetting.getRegionHeight() + tBgFocusRes.getHeight());
		settingPop.setVisable(false);
		GUILabel bgLabel2 = new GUILabel(0, tPopSetting.getRegionHeight(), tPopSetting.getRegionWidth(), tPopSetting.getRegionHeight());
		bgLabel2.setBackground(tPopSetting);
		settingPop.addObject(bgLabel2);
		// setting tab
		settingTab = new GUITab(0, tPopSetting.getRegionHeight() + tBgFocusRes.getHeight()-4, tBgFocusRes.getWidth()*2, tBgFocusRes.getHeight());
		settingTab.setTabBackground(tTabBgNormal, tTabBgFocus, null);
		settingTab.addTab(tTabVoice1, GAME_SETTING_VOICE);
		settingTab.addTab(tTabAbout1, GAME_SETTING_ABOUT);
		settingTab.SetEvent(GAME_SETTIN_TAB);
		settingTab.SetEventListener(this);
		// Starts on the voice tab, matching the visible voice widgets and the txAbout that is
		// hidden below.
		settingTab.setSelectedTab(0);
		settingPop.addObject(settingTab);
		
		// setting pop exit
		Texture tExitRes = TextureCache.loadTexture(core.res_folder + "setting_exit.png");
		TextureRegion tExit = new TextureRegion(tExitRes, 0, 0, 98, 70);
		// Right-aligned with a 5-pixel margin: 369 - 98 - 5 = 266.
		GUIButton popExit = new GUIButton(settingPop.getWidth()-tExit.getRegionWidth()-5, tExit.getRegionHeight()+5, tExit.getRegionWidth(), tExit.getRegionHeight());
		popExit.setBackground(tExit);
		popExit.SetEventListener(this);
		popExit.SetEvent(GAME_SETTIN_EXIT);
		settingPop.addObject(popExit);
		
		// setting pop voice
		Texture tMusicRes = TextureCache.loadTexture(core.res_folder + "setting_music.png");
		TextureRegion tMusic = new TextureRegion(tMusicRes, 0, 0, 128, 45);
		tMusicRes = TextureCache.loadTexture(core.res_folder + "setting_sound.png");
		TextureRegion tSound = new TextureRegion(tMusicRes, 0, 0, 138, 46);
		
		Texture tManRes = TextureCache.loadTexture("res/setting_man1.png");
		TextureRegion tMan1 = new TextureRegion(tManRes, 0, 0, 81, 145);
		tManRes = TextureCache.loadTexture("res/setting_man2.png");
		TextureRegion tMan2 = new TextureRegion(tManRes, 0, 0, 78, 126);
		// button
		Texture tBtnRes = TextureCache.loadTexture(core.res_folder + "setting_btn_on.png");
		TextureRegion tOn = new TextureRegion(tBtnRes, 0, 0, 82, 63);
		tBtnRes = TextureCache.loadTexture(core.res_folder + "setting_btn_off.png");
		TextureRegion tOff = new TextureRegion(tBtnRes, 0, 0, 82, 63);
		// 选中效果
		tBtnRes = TextureCache.loadTexture("res/setting_btn_sel.png");
		TextureRegion tSel = new TextureRegion(tBtnRes, 0, 0, 71, 67);
		
		// music, sound
		lbManTop1 = new GUILabel(40, 550, tMan1.getRegionWidth(), tMan1.getRegionHeight());
		lbManTop1.setBackground(tMan1);
		settingPop.addObject(lbManTop1);
		lbManDown1 = new GUILabel(40, 320, tMan1.getRegionWidth(), tMan1.getRegionHeight());
		lbManDown1.setBackground(tMan1);
		settingPop.addObject(lbManDown1);
		lbManTop2 = new GUILabel(240, 530, tMan2.getRegionWidth(), tMan2.getRegionHeight());
		lbManTop2.setBackground(tMan2);
		settingPop.addObject(lbManTop2);
		lbManDown2 = new GUILabel(240, 300, tMan2.getRegionWidth(), tMan2.getRegionHeight());
		lbManDown2.setBackground(tMan2);
		settingPop.addObject(lbManDown2);
		
		lbMusic = new GUILabel(120, 520, tMusic.getRegionWidth(), tMusic.getRegionHeight());
		lbMusic.setBackground(tMusic);
		settingPop.addObject(lbMusic);
		lbSound = new GUILabel(120, 270, tSound.getRegionWidth(), tSound.getRegionHeight());
		lbSound.setBackground(tSound);
		settingPop.addObject(lbSound);
		
		btnMusicOn = new GUIButton(40, 405, tOn.getRegionWidth(), tOn.getRegionHeight());
		btnMusicOn.setBackground(tOn);
		btnMusicOn.SetEventListener(this);
		btnMusicOn.SetEvent(GAME_SETTIN_MUSIC_ON);
		settingPop.addObject(btnMusicOn);
		btnSoundOn = new GUIButton(40, 175, tOn.getRegionWidth(), tOn.getRegionHeight());
		btnSoundOn.setBackground(tOn);
		btnSoundOn.SetEventListener(this);
		btnSoundOn.SetEvent(GAME_SETTIN_SOUND_ON);
		settingPop.addObject(btnSoundOn);
		btnMusicOff = new GUIButton(240, 405, tOff.getRegionWidth(), tOff.getRegionHeight());
		btnMusicOff.setBackground(tOff);
		btnMusicOff.SetEventListener(this);
		btnMusicOff.SetEvent(GAME_SETTIN_MUSIC_OFF);
		settingPop.addObject(btnMusicOff);
		btnSoundOff = new GUIButton(240, 175, tOff.getRegionWidth(), tOff.getRegionHeight());
		btnSoundOff.setBackground(tOff);
		btnSoundOff.SetEventListener(this);
		btnSoundOff.SetEvent(GAME_SETTIN_SOUND_OFF);
		settingPop.addObject(btnSoundOff);
		
		// 初始化
		lbMusicSel = new GUILabel(40, 405, tSel.getRegionWidth(), tSel.getRegionHeight());
		lbMusicSel.setBackground(tSel);
		settingPop.addObject(lbMusicSel);
		// The else branch rereads the same key with the same default, so it is simply the false
		// case and moves the marker to the Off slot.
		if (preferences.getBoolean("music_open", true))
		{
			lbMusicSel.setPos(40, 405);
		}
		else if (preferences.getBoolean("music_open", true) == false)
		{
			lbMusicSel.setPos(240, 405);
		}
		
		lbSoundSel = new GUILabel(40, 175, tSel.getRegionWidth(), tSel.getRegionHeight());
		lbSoundSel.setBackground(tSel);
		settingPop.addObject(lbSoundSel);
		if (preferences.getBoolean("effect_open", true))
		{
			lbSoundSel.setPos(40, 175);
		}
		else if (preferences.getBoolean("effect_open", true) == false)
		{
			lbSoundSel.setPos(240, 175);
		}
		
		// setting pop game about
		txAbout = new GUIText(20, 560, settingPop.getWidth()-20, 440, GUIText.GUITEXT_MASCROLL, 0, 1);
		// The text is chosen by res_folder; for any folder other than res/ or res_en/, no text is
		// set.
		if(core.res_folder.equals("res/"))
			txAbout.setText("玩家通过点击地雷，可以引爆处于爆炸临界点的单个地雷或使点击位置的地雷状态向爆炸方向迈进一步，地雷爆炸后，将向其上下左右四个方向产生冲击波，改变冲击波遇到的第一个障碍物的存在状态，从而可能引发连锁爆炸效应，玩家需要在关卡指定点击数目上限内，成功引爆所有地雷，完成排雷工作。", FontType.TEXT);
		else if(core.res_folder.equals("res_en/"))	//英文版版
			txAbout.setText("The player can detomate the mine which is on the verge of blast or make the mine's condition one step toward blast through touch. Each blast mine will creats shockwaves that travel in all directions. The shockwave will change the condition of the first mine it meets and may cause chain reaction. The player need to detomate all the mine on screen within the largest touch chances in each level.", FontType.ENGLISH);
		txAbout.setVisable(false);
		settingPop.addObject(txAbout);
		
		// The banner set is built only until achievement_11 is saved as true, which tick does
		// after showing it once.
		if(preferences.getBoolean("achievement_11", false) == false)
		{
			/**
			 * mission achievement
			 */
			Texture tAchiRes = TextureCache.loadTexture("res/achievement_11.png");
			TextureRegion tAchievement = new TextureRegion(tAchiRes, 0, 0, 185, 183);
			lbAchievement = new GUILabel(147, 492, 185, 183);
			lbAchievement.setBackground(tAchievement);
			lbAchievement.setVisable(false);
			addObject(lbAchievement);
			Texture tAchTextRes = TextureCache.loadTexture(core.res_folder + "achievement_logo.png");
			TextureRegion tAchText = new TextureRegion(tAchTextRes, 0, 0, 185, 183);
			// Logo x is the banner's x plus half its width, 147 + 185/2 = 239, and its y is 492 +
			// 60 = 552.
			lbAchieveLogo = new GUILabel(lbAchievement.getX()+lbAchievement.getWidth()/2, lbAchievement.getY() + 60, tAchText.getRegionWidth(), tAchText.getRegionHeight());
			lbAchieveLogo.setBackground(tAchText);
			lbAchieveLogo.setVisable(false);
			addObject(lbAchieveLogo);
			tAchTextRes = TextureCache.loadTexture("res/achievement_text.png");
			TextureRegion tAchText1 = new TextureRegion(tAchTextRes, 0, 0, 433, 124);
			// Centered horizontally at (480-433)/2 = 23, and placed at 312, which is 180 below the
			// banner's y.
			txAchievement = new GUIText((480-tAchText1.getRegionWidth())/2, lbAchievement.getY()-180, tAchText1.getRegionWidth(), tAchText1.getRegionHeight(), GUIText.GUITEXT_NOSCROLL,0,0);
			txAchievement.setBackground(tAchText1);
			txAchievement.setVisable(false);
			txAchievement.setPadding((short)10, (short)0, (short)-10, (short)0);
			// As with txAbout, only res/ and res_en/ get a text.
			if(core.res_folder.equals("res/"))
				txAchievement.setText("社区达人—首次通过点击西柚图标进入社区页面", FontType.ACHIEVEMENT);
			else if(core.res_folder.equals("res_en/"))	//英文版版
				txAchievement.setText("XIO Proficient-first enter XIO page through press the XIO logo", FontType.ENGLISH);
			addObject(txAchievement);
		}
		
		/**
		 * achievement pop
		 */
		Texture tPopAchieveRes = TextureCache.loadTexture("res/achievement_bg.png");
		TextureRegion tPopAchi = new TextureRegion(tPopAchieveRes, 0, 0, 480, 800);
		// Covers the whole 480x800 layout.
		achievementPop = new GUIPop(0, 0, tPopAchi.getRegionWidth(), tPopAchi.getRegionHeight());
		achievementPop.setVisable(false);
		GUILabel bgLabel3 = new GUILabel(0, tPopAchi.getRegionHeight(), tPopAchi.getRegionWidth(), tPopAchi.getRegionHeight());
		bgLabel3.setBackground(tPopAchi);
		achievementPop.addObject(bgLabel3);
		// exit
		TextureRegion[][] tBtnExit = Util.split("res/achievement_exit.png", 88, 88);
		// 392 = 480 - 88, so the exit button's right edge meets the layout's edge.
		GUIButton btn_exit = new GUIButton(392, 88, tBtnExit[0][0].getRegionWidth(), tBtnExit[0][0].getRegionHeight());
		btn_exit.setImage(tBtnExit[0][0], tBtnExit[0][1], null);
		btn_exit.SetEvent(GAME_ACHIEVEMENT_EXIT);
		btn_exit.SetEventListener(this);
		achievementPop.addObject(btn_exit);
		
		// 关卡缓存的读取
		if(preferences.getBoolean("achievement_e", false))	// e
		{
			// Each achievement_* flag that is true adds one letter image at a fixed slot, in rows
			// at y 631, 475 and 258; an unset flag leaves its slot empty. The flags are read only
			// here, so flags saved later appear the next time init runs.
			Texture tPopWordRes = TextureCache.loadTexture("res/achievement_e.png");
			TextureRegion tPopWord = new TextureRegion(tPopWordRes, 0, 0, 83, 133);
			GUILabel lbE = new GUILabel(55, 631, tPopWord.getRegionWidth(), tPopWord.getRegionHeight());
			lbE.setBackground(tPopWord);
			achievementPop.addObject(lbE);
		}
		if(preferences.getBoolean("achievement_a", false))	// a
		{
			Texture tPopWordRes = TextureCache.loadTexture("res/achievement_a.png");
			TextureRegion tPopWord = new TextureRegion(tPopWordRes, 0, 0, 101, 135);
			GUILabel lbA = new GUILabel(145, 631, tPopWord.getRegionWidth(), tPopWord.getRegionHeight());
			lbA.setBackground(tPopWord);
			achievementPop.addObject(lbA);
		}
		if(preferences.getBoolean("achievement_s", false))	// s
		{
			Texture tPopWordRes = TextureCache.loadTexture("res/achievement_s.png");
			TextureRegion tPopWord = new TextureRegion(tPopWordRes, 0, 0, 77, 135);
			GUILabel lbS = new GUILabel(253, 631, tPopWord.getRegionWidth(), tPopWord.getRegionHeight());
			lbS.setBackground(tPopWord);
			achievementPop.addObject(lbS);
		}
		if(preferences.getBoolean("achievement_y", false))	// y
		{
			Texture tPopWordRes = TextureCache.loadTexture("res/achievement_y.png");
			TextureRegion tPopWord = new TextureRegion(tPopWordRes, 0, 0, 107, 131);
			GUILabel lbY = new GUILabel(341, 631, tPopWord.getRegionWidth(), tPopWord.getRegionHeight());
			lbY.setBackground(tPopWord);
			achievementPop.addObject(lbY);
		}
		if(preferences.getBoolean("achievement_h", false))	// h
		{
			Texture tPopWordRes = TextureCache.loadTexture("res/achievement_h.png");
			TextureRegion tPopWord = new TextureRegion(tPopWordRes, 0, 0, 105, 123);
			GUILabel lbH = new GUILabel(53, 475, tPopWord.getRegionWidth(), tPopWord.getRegionHeight());
			lbH.setBackground(tPopWord);
			achievementPop.addObject(lbH);
		}
		if(preferences.getBoolean("achievement_o", false))	// o
		{
			Texture tPopWordRes = TextureCache.loadTexture("res/achievement_o.png");
			TextureRegion tPopWord = new TextureRegion(tPopWordRes, 0, 0, 95, 129);
			GUILabel lbO = new GUILabel(170, 475, tPopWord.getRegionWidth(), tPopWord.getRegionHeight());
			lbO.setBackground(tPopWord);
			achievementPop.addObject(lbO);
		}
		if(preferences.getBoolean("achievement_p", false))	// p
		{
			Texture tPopWordRes = TextureCache.loadTexture("res/achievement_p.png");
			TextureRegion tPopWord = new TextureRegion(tPopWordRes, 0, 0, 93, 123);
			GUILabel lbP = new GUILabel(276, 475, tPopWord.getRegionWidth(), tPopWord.getRegionHeight());
			lbP.setBackground(tPopWord);
			achievementPop.addObject(lbP);
		}
		if(preferences.getBoolean("achievement_ee", false))	// ee
		{
			Texture tPopWordRes = TextureCache.loadTexture("res/achievement_ee.png");
			TextureRegion tPopWord = new TextureRegion(tPopWordRes, 0, 0, 76, 122);
			GUILabel lbEE = new GUILabel(381, 475, tPopWord.getRegionWidth(), tPopWord.getRegionHeight());
			lbEE.setBackground(tPopWord);
			achievementPop.addObject(lbEE);
		}
		if(preferences.getBoolean("achievement_x", false))	// x
		{
			Texture tPopWordRes = TextureCache.loadTexture("res/achievement_x.png");
			TextureRegion tPopWord = new TextureRegion(tPopWordRes, 0, 0, 122, 141);
			GUILabel lbX = new GUILabel(92, 258, tPopWord.getRegionWidth(), tPopWord.getRegionHeight());
			lbX.setBackground(tPopWord);
			achievementPop.addObject(lbX);
		}
		if(preferences.getBoolean("achievement_i", false))	// i
		{
			Texture tPopWordRes = TextureCache.loadTexture("res/achievement_i.png");
			TextureRegion tPopWord = new TextureRegion(tPopWordRes, 0, 0, 62, 140);
			GUILabel lbI = new GUILabel(233, 258, tPopWord.getRegionWidth(), tPopWord.getRegionHeight());
			lbI.setBackground(tPopWord);
			achievementPop.addObject(lbI);
		}
		if(preferences.getBoolean("achievement_oo", false))	// oo
		{
			Texture tPopWordRes = TextureCache.loadTexture("res/achievement_oo.png");
			TextureRegion tPopWord = new TextureRegion(tPopWordRes, 0, 0, 111, 150);
			GUILabel lbOO = new GUILabel(317, 258, tPopWord.getRegionWidth(), tPopWord.getRegionHeight());
			lbOO.setBackground(tPopWord);
			achievementPop.addObject(lbOO);
		}
		
	}

	@Override
	public void render() {
		// The camera is updated before its combined matrix is handed to the batch.
		guiCam.update();
		spriteBatch.setProjectionMatrix(guiCam.combined);
		spriteBatch.enableBlending();
		// Screen children draw first and the pops after, so a visible pop covers the menu. If
		// several were visible, the achievement pop would be drawn last.
		super.paint(spriteBatch);
		if(exitPop.isVisable())
		{
			exitPop.paint(spriteBatch);
		}
		if(settingPop.isVisable())
		{
			settingPop.paint(spriteBatch);
		}
		if(achievementPop.isVisable())
		{
			achievementPop.paint(spriteBatch);
		}
	}
	
	@Override
	public void tick() {
		// The screen's children, and the setting and achievement pops when visible, all get the
		// same 66 through update; exitPop is not updated here.
		update(66);
		if(settingPop.isVisable())
			settingPop.update(66);
		if(achievementPop.isVisable())
			achievementPop.update(66);
		
		// When the one-shot bomb finishes, the action recorded in selected runs. The buttons
		// pressed meanwhile were hidden in Event(), so they are shown again here.
		if(animaBomb.isVisable() && animaBomb.getSprtie().isCurrentActionComplete())
		{
			animaBomb.setVisable(false);
			btn_play.setVisable(true);
			btn_setting.setVisable(true);
			btn_score.setVisable(true);
			// selected 0 replaces this screen with the mode selection, and 1 opens the settings
			// pop. 2 shows the one-time achievement banner if it still exists and is hidden.
			if(selected == 0)
			{
				setScreen(new ModeSelectScreen(0, 0, 480, 800));
			}
			else if(selected == 1)
			{
				settingPop.setVisable(true);
			}
			else if(selected == 2)
			{
				if(lbAchievement != null)
				{
					if(!lbAchievement.isVisable())
					{
						// Starts the countdown; the increment below runs in this same tick, so
						// timer is 1 when the tick ends.
						timer = 0;
						lbAchievement.setVisable(true);
						lbAchieveLogo.setVisable(true);
						txAchievement.setVisable(true);
					}
				}
			}
		}
		if(timer >= 0)
			timer ++;
		// Trace: the showing tick ends at 1, so the banner hides on the 59th tick after it, when
		// timer reaches 60. Nulling lbAchievement below keeps the check in the choice-2 branch
		// from showing it again.
		if(timer == 60)
		{
			timer = -1;
			lbAchievement.setVisable(false);	// 不显示成就
			lbAchieveLogo.setVisable(false);
			txAchievement.setVisable(false);
			// The saved flag hides the banner on later inits.
			this.preferences.putBoolean("achievement_11", true);
			this.preferences.flush();
			lbAchievement = null;
			selected = -1;
		}
	}

	@Override
	public void Event(AGUIEventObject object, int eventID, String data) {
		// Only the first visible pop, checked in the order exit then settings, handles the event.
		// Achievement pop events such as GAME_ACHIEVEMENT_EXIT reach the last branch along with
		// the menu buttons.
		if(exitPop.isVisable())
		{
			if(eventID == GAME_EXIT_YES)
			{
				// removed() runs before core.exit(), so nothing on this screen may be used after
				// the Yes press.
				removed();
				core.exit();
			}
			else if(eventID == GAME_EXIT_NO)
			{
				exitPop.setVisable(false);
			}
		}
		else if(settingPop.isVisable())
		{
			if(eventID == GAME_SETTIN_TAB)
			{
				// data is compared with "7" and "8", the values of GAME_SETTING_VOICE and
				// GAME_SETTING_ABOUT that were passed to addTab.
				if(data.equals("7"))
				{
					lbManTop1.setVisable(true);
					lbManTop2.setVisable(true);
					lbManDown1.setVisable(true);
					lbManDown2.setVisable(true);
					
					lbMusic.setVisable(true);
					lbSound.setVisable(true);
					
					lbMusicSel.setVisable(true);
					lbSoundSel.setVisable(true);
					
					btnMusicOn.setVisable(true);
					btnMusicOff.setVisable(true);
					btnSoundOn.setVisable(true);
					btnSoundOff.setVisable(true);
					
					txAbout.setVisable(false);
				}
				else if(data.equals("8"))
				{
					lbManTop1.setVisable(false);
					lbManTop2.setVisable(false);
					lbManDown1.setVisable(false);
					lbManDown2.setVisable(false);
					
					lbMusic.setVisable(false);
					lbSound.setVisable(false);
					
					lbMusicSel.setVisable(false);
					lbSoundSel.setVisable(false);
					
					btnMusicOn.setVisable(false);
					btnMusicOff.setVisable(false);
					btnSoundOn.setVisable(false);
					btnSoundOff.setVisable(false);
					
					txAbout.setVisable(true);
				}
			}
			else if(eventID == GAME_SETTIN_MUSIC_ON)	// open music
			{
				// Moves the marker to the On slot, saves the flag, and turns sound on before
				// starting music.
				lbMusicSel.setPos(40, 405);	// 选中矩形
				preferences.putBoolean("music_open", true);
				GAudio.getAudio().setSound(true);
				GAudio.getAudio().playMusic(true);
			}
			else if(eventID == GAME_SETTIN_MUSIC_OFF)	//  close music
			{
				lbMusicSel.setPos(240, 405);	// 不选中矩形
				preferences.putBoolean("music_open", false);
				GAudio.getAudio().setSound(false);
			}
			else if(eventID == GAME_SETTIN_SOUND_ON)	//  open sound
			{
				lbSoundSel.setPos(40, 175);	// 选中矩形
				preferences.putBoolean("effect_open", true);
				GAudio.getAudio().setSound(true);
			}
			else if(eventID == GAME_SETTIN_SOUND_OFF)	//  close sound
			{
				lbSoundSel.setPos(240, 175);	// 不选中矩形
				preferences.putBoolean("effect_open", false);
			}
			else if(eventID == GAME_SETTIN_EXIT)	//  close setting
			{
				settingPop.setVisable(false);
			}
			// Flushes after every settings-pop event, including tab switches and close, so each
			// put is written at once.
			preferences.flush();
		}
		else
		{
			if(eventID == MAIN_EVENT_MENU_PLAYER)
			{
				selected = 0;
				// Restarts the bomb's action so a new press replays it from the start.
				animaBomb.getSprtie().setAction(0, false);
				// The bomb sits 18 right of and 160 below the button's coordinates; for play that
				// is (37+18, 580-160) = (55, 420). A press on another button before the bomb ends
				// overwrites selected and moves the bomb, and tick then shows all three buttons
				// again.
				animaBomb.setPos(btn_play.getX()+18, btn_play.getY()-160);
				animaBomb.setVisable(true);
				btn_play.setVisable(false);
			}
			else if(eventID == MAIN_EVENT_MENU_SETTING)
			{
				selected = 1;
				animaBomb.getSprtie().setAction(0, false);
				animaBomb.setPos(btn_setting.getX()+18, btn_setting.getY()-160);
				animaBomb.setVisable(true);
				btn_setting.setVisable(false);
			}
			else if(eventID == MAIN_EVENT_MENU_SCORE)
			{
				selected = 2;
				animaBomb.getSprtie().setAction(0, false);
				animaBomb.setPos(btn_score.getX()+18, btn_score.getY()-160);
				animaBomb.setVisable(true);
				btn_score.setVisable(false);
			}
			else if(eventID == MAIN_EVENT_MENU_ACHIEVEMENT)			// achievement
			{
				// Opens the full-screen achievement pop; later touches go to it until its exit
				// button or BACK closes it.
				achievementPop.setVisable(true);
			}
			else if(eventID == GAME_ACHIEVEMENT_EXIT)				// achievement exit
			{
				achievementPop.setVisable(false);
			}
		}
		// Every event, from pops or the menu, ends with effect 2 when effect_open is true, which
		// is the default for a missing key.
		if(preferences.getBoolean("effect_open", true))
		{
			GAudio.getAudio().setSound(true);
			GAudio.getAudio().playEffect(2);
		}
	}
	
	@Override
	public boolean keyDown(int keycode) {
		// Consumes BACK on press; the action itself happens in keyUp.
		return keycode == Keys.BACK;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		boolean handled = false;
		// BACK closes the settings pop first, else the achievement pop, else shows the exit
		// prompt. If the exit prompt is already open, it stays open.
		if(keycode == Keys.BACK)
		{
			if(settingPop.isVisable())
			{
				settingPop.setVisable(false);
			}
			else if(achievementPop.isVisable())
			{
				achievementPop.setVisable(false);
			}
			else
			{
				exitPop.setVisable(true);
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// The touch is unprojected through guiCam into layout coordinates, then offset by the
		// screen's x and y.
		Vector3 touchPoint = new Vector3();
		touchPoint.set(screenX, screenY, 0);
		guiCam.unproject(touchPoint);
		// Only the first visible pop, checked in the order exit, settings, achievement, sees the
		// touch. The menu gets it only when no pop is visible.
		if(exitPop.isVisable())
		{
			if(exitPop.touchPressed( ((int)touchPoint.x - x), ((int)touchPoint.y - y)))
			{
				return true;
			}
		}
		else if(settingPop.isVisable())
		{
			if(settingPop.touchPressed( ((int)touchPoint.x - x), ((int)touchPoint.y - y)))
			{
				return true;
			}
		}
		else if(achievementPop.isVisable())
		{
			if(achievementPop.touchPressed( ((int)touchPoint.x - x), ((int)touchPoint.y - y)))
			{
				return true;
			}
		}
		else if(touchPressed( ((int)touchPoint.x - x), ((int)touchPoint.y - y)))
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		Vector3 touchPoint = new Vector3();
		touchPoint.set(x, y, 0);
		guiCam.unproject(touchPoint);
		// A drag matters only while the about text shows, and it scrolls that text; otherwise
		// drags go to the screen's children.
		if(this.settingPop.isVisable() && this.txAbout.isVisable())
		{
			if(this.txAbout.touchMoved( ((int)touchPoint.x - this.x), ((int)touchPoint.y - this.y)))
			{
				return true;
			}
		}
		else if(touchMoved((int)touchPoint.x, (int)touchPoint.y))
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		Vector3 touchPoint = new Vector3();
		touchPoint.set(screenX, screenY, 0);
		guiCam.unproject(touchPoint);
		if(exitPop.isVisable())
		{
			if(exitPop.touchReleased( ((int)touchPoint.x - x), ((int)touchPoint.y - y)))
			{
				return true;
			}
		}
		else if(achievementPop.isVisable())
		{
			if(achievementPop.touchReleased( ((int)touchPoint.x - x), ((int)touchPoint.y - y)))
			{
				return true;
			}
		}
		else if(settingPop.isVisable())
		{
			if(settingPop.touchReleased( ((int)touchPoint.x - x), ((int)touchPoint.y - y)))
			{
				// Coordinates relative to settingPop, used to tell which half of the tab strip the
				// release landed on.
				int localX = ((int)touchPoint.x - x - settingPop.getX()), localY = ((int)touchPoint.y - y - settingPop.getY());
				// The strip counts as hit strictly between its y minus its height and its y.
				if(localY > settingTab.getY()-settingTab.getHeight() && localY < settingTab.getY())
				{
					// The left half selects tab 0 and the right half tab 1. With a width of 374, x
					// from 1 to 186 picks 0 and x from 188 to 373 picks 1; a release exactly on an
					// edge or the middle picks neither.
					if(localX > settingTab.getX() && localX < settingTab.getX()+settingTab.getWidth()/2)
						settingTab.setSelectedTab(0);
					else if(localX > settingTab.getX()+settingTab.getWidth()/2 && localX < settingTab.getX()+settingTab.getWidth()/2*2)
						settingTab.setSelectedTab(1);
				}
				// Returns true even when the release fell outside the tab strip, since the pop has
				// already handled it.
				return true;
			}
		}
		else if(touchReleased( ((int)touchPoint.x - x), ((int)touchPoint.y - y)))
		{
			return true;
		}
		return false;
	}

}
