/*
 * Loads and plays sound effects and one background music track through a single shared instance
 * that getAudio creates on first use. loadEffects and loadMusic dispose whatever they replace.
 * playEffect and playMusic do nothing while the sound flag is off, and clear disposes every loaded
 * asset.
 */
package com.solnonia.game.engine.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * 音效管理。GAudio負責音效與BGM的載入與播放
 * 		1.可載入多個音效並依序號播放</br>
 * 		2.可撥放BGM，可設定是否循環 </br>
 *
 */
public class GAudio {
	private static GAudio iAudio = null;
	private Sound[] iEffects = null;
	private Music iMusic = null;
	/**
	 * Starts false, so no effect or music plays until setSound(true) is called.
	 */
	private boolean iIsSound = false;
	
	private GAudio() {
	}

	/** 取得GAudio實例
	 * @return GAudio實例
	 */
	public static GAudio getAudio(){
		if(iAudio==null){
			iAudio = new GAudio();
		}
		return iAudio;
	}
	
	/** 釋放GAudio實例
	 * 
	 */
	public static void dispose(){
		// Only drops the shared reference. Loaded sounds and music are disposed only by clear, and
		// the next getAudio builds a new instance with sound off.
		iAudio = null;
	}
	
	/** 
	 * 載入所有音效
	 * @param aSoundPath
	 */
	public void loadEffects(String[] aSoundPath){
		int i;
		if(iEffects!=null)
			for (i = 0; i < iEffects.length; i++) {
				iEffects[i].dispose();
			}
		// An effect's position in this array is the number later passed to playEffect; paths {a,
		// b} make playEffect(1) play b.
		iEffects = new Sound[aSoundPath.length];
		for (i = 0; i < aSoundPath.length; i++) {
			iEffects[i] = Gdx.audio.newSound(Gdx.files.internal(aSoundPath[i]));
		}
	}
	
	/** 	
	 * 載入音樂檔
	 * @param aMusicPath
	 */
	public void loadMusic(String aMusicPath){
		if(iMusic!=null)
			iMusic.dispose();
		iMusic = Gdx.audio.newMusic(Gdx.files.internal(aMusicPath));
	}
	
	/** 		
	 * 回傳iIsSound
	 * @return 是否開啟聲音
	 */
	public boolean isSound(){
		return iIsSound;			
	}
	
	/** 		
	 * 設定是否聲音
	 * @param aIsSound
	 */
	public void setSound(boolean aIsSound){
		iIsSound = aIsSound;
		// Turning sound back on restarts nothing; playMusic must be called again.
		if(!iIsSound){
			if(iEffects!=null)
				for (int i = 0; i < iEffects.length; i++) {
					if(iEffects[i] != null)
						iEffects[i].stop();
				}
			if(iMusic != null && iMusic.isPlaying()){
				iMusic.stop();
			}
		}
	}
	
	/** 		
	 * 播放音效
	 * @param i
	 */
	public void playEffect(int i){
		if(iIsSound && iEffects != null && i < iEffects.length && iEffects[i] != null){
			iEffects[i].play();
		}
	}
	
	/** 		
	 * 播放BGM
	 * @param isLoop
	 */
	public void playMusic(boolean isLoop){
		if(iIsSound && iMusic != null){
			if(iMusic.isPlaying())
				iMusic.stop();
			iMusic.setLooping(isLoop);
			iMusic.play();
		}
	}
	
	/** 		
	 * 清除
	 */
	public void clear(){	
		if(iEffects!=null){
			for (int i = 0; i < iEffects.length; i++) {
				iEffects[i].dispose();
				iEffects[i] = null;
			}
		}
		iEffects = null;
		if(iMusic != null){
			iMusic.dispose();
		}
		iMusic = null;
	}

}
