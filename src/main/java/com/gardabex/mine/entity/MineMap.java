/*
 * Builds a 7 by 5 board for a MineStage. initMap stores the gate id, then fills the static
 * crossList and bombList grids, which other classes read directly. The bomb grid comes from a text
 * asset chosen by the parent's mode (level, free or task file names for modes 0 to 2), or from ten
 * random bombs in mode 3. Each asset path also sets the touch limit for that map. setParent must
 * be called before initMap because initBombList reads the parent's mode. Cell values are MineBomb
 * state constants, with 0 for an empty cell.
 */
package com.gardabex.mine.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Random;

public class MineMap {

	private MineStage iParent;
	private int gateId;
	/**
	 * Static and shared by every MineMap, and MineBomb writes to it when a bomb explodes; the
	 * array is 7 rows of 5 columns.
	 */
	public static byte[][] bombList = new byte[7][5];
	public static byte[][] crossList;
	/**
	 * Keeps its previous value whenever an id falls outside the switches below.
	 */
	private short TouchNumLimit;

	
	private int taskMap;
	/**
	 * Maps a gate id to a task asset index. The identity order makes gate 4 load mode_task_4, and
	 * gate ids above 19 are out of range.
	 */
	public short [] taskOrder = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19};
	/**
	 * Free-map indices already drawn, so createFreeMap won't repeat one until clearFreeModeSel
	 * runs.
	 */
	Array<Integer> freeModeSel = new Array<Integer>(30);
	private int freeMap;
	
	
	public void initMap(int gateid){
		this.gateId=gateid;
		initCrossList();
		// Must come after gateId is stored, because the file name and touch limit depend on it.
		initBombList();
	}

	/**
	 * Example: gate 9 gives 2 touches and gate 15 gives 4.
	 */
	public void initLevelTouchLimit() {
		switch (gateId) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			this.TouchNumLimit = 1;
			break;
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 19:
			this.TouchNumLimit = 2;
			break;
		case 13:
		case 14:
		case 16:
		case 17:
		case 18:
			this.TouchNumLimit = 3;
			break;
		case 15:
			this.TouchNumLimit = 4;
			break;
		default:
			break;
		}
	}

	public void initCrossList(){
		crossList= new byte[7][5];
		// A new literal is built on each call, so changes made to crossList during play don't
		// carry into the next map. The border rows and columns hold values that differ from the
		// interior 15s.
		byte [][] tempList = {{10,14,14,14,6},{11,15,15,15,7},{11,15,15,15,7},{11,15,15,15,7},
				{11,15,15,15,7},{11,15,15,15,7},{9,13,13,13,5}};
		crossList= tempList;
	}
	
	public void initBombList(){
		FileHandle file=null;
		if(iParent.getMode()==0){
			file = Gdx.files.internal("gate/"+"mode_level_"+gateId+".txt");
			initLevelTouchLimit();
		}
		else if(iParent.getMode()==1){
			file = createFreeMap();
		}
		else if(iParent.getMode()==2){
			file = createTaskMap();
		}
		else if(iParent.getMode()==3){
			// Mode 3 reads no file, so the grid is cleared first; createRandomBomb fills only
			// cells that are 0.
			for(int i=0;i<bombList.length;i++)
				for(int j=0;j<bombList[i].length;j++)
					bombList[i][j]=0;
			createRandomBomb(10);

		}
		// Mode 3 or an unknown mode skips reading, and an unknown mode leaves the grid as it was.
		if(file!=null)
			readFile(file);
	}

	/**
	 * Draws random cells until number empty cells are filled; occupied cells are drawn again
	 * without counting. At least number cells must be empty or the loop never ends.
	 */
	public void createRandomBomb(int number){
		Random random = new Random();
		int randomRow;
		int randomCol;
		int randomBomb;
		int count=0;
		do{
			randomRow = random.nextInt(7);
			randomCol = random.nextInt(5);
			if(bombList[randomRow][randomCol]==0){
				count++;
				randomBomb = random.nextInt(100);
				// Rolls 0 to 19 give STABLE_MAX, 20 to 39 STABLE_SMALL, 40 to 69 STABLE and 70 to
				// 99 CRITICAL. For example, a roll of 55 places STABLE.
				if(randomBomb>=0&&randomBomb<20)
					bombList[randomRow][randomCol]=MineBomb.BOMB_STATE_STABLE_MAX;
				else if(randomBomb>=20&&randomBomb<40)
					bombList[randomRow][randomCol]=MineBomb.BOMB_STATE_STABLE_SMALL;
				else if(randomBomb>=40&&randomBomb<70)
					bombList[randomRow][randomCol]=MineBomb.BOMB_STATE_STABLE;
				else if(randomBomb>=70&&randomBomb<100)
					bombList[randomRow][randomCol]=MineBomb.BOMB_STATE_CRITICAL;
				// Only a call for exactly 3 bombs reports each cell to the parent; the call for 10
				// from initBombList does not.
				if(number==3)
					this.iParent.plusBomb(randomRow,randomCol);
			}
		}while(count!=number);
		
	}
	
	public FileHandle createTaskMap() {
		this.taskMap=taskOrder[gateId];
		FileHandle file = Gdx.files.internal("gate/"
				+ "mode_task_" + taskMap + ".txt");
		// Example: task 5 allows 3 touches and task 13 allows 1.
		switch (taskMap) {
		case 0:
		case 3:
		case 8:
		case 10:
		case 12:
		case 17:
			this.TouchNumLimit = 2;
			break;
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:
		case 7:
		case 9:
		case 15:
		case 18:
			this.TouchNumLimit = 3;
			break;
		case 11:
		case 13:
		case 14:
		case 16:
		case 19:
			this.TouchNumLimit = 1;
			break;
		default:
			break;
		}
		return file;
	}
	
	public FileHandle createFreeMap() {
		// pick a free-mode map that has not been used yet
		Random randow = new Random();
		// Indices run from 0 to 25 and used ones are redrawn. Once all 26 are recorded, the loop
		// never ends unless clearFreeModeSel is called.
		freeMap = randow.nextInt(26);
		while (freeModeSel.contains(freeMap, true)) {
			freeMap = randow.nextInt(26);
		}
		freeModeSel.add(freeMap);

		FileHandle file = Gdx.files.internal("gate/" + "mode_free_" + freeMap + ".txt");
		// Example: free map 17 allows 1 touch and map 24 allows 3.
		switch (freeMap) {
		case 0:
		case 3:
		case 4:
		case 10:
		case 11:
		case 12:
		case 20:
		case 21:
		case 22:
		case 23:
			this.TouchNumLimit = 2;
			break;
		case 1:
		case 2:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 13:
		case 14:
		case 24:
		case 25:
			this.TouchNumLimit = 3;
			break;
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
			this.TouchNumLimit = 1;
			break;
		default:
			break;
		}
		return file;
	}
	
	
	/**
	 * Skips lines until one equals "bomb" in any case, then parses the next 7 lines as
	 * comma-separated integers into rows 0 to 6. For example, "1, 0, 4,0,2" becomes {1,0,4,0,2}. A
	 * later "bomb" section overwrites the earlier one.
	 */
	public void readFile(FileHandle file){
		
		int temp;
		int i;
		BufferedReader in = new BufferedReader(new InputStreamReader(file.read()));
		String temStrings;
		try {
			while((temStrings=in.readLine())!=null){
				if(temStrings.equalsIgnoreCase("bomb")){
					for(i=0;i<bombList.length;i++){
						String[] bytes = in.readLine().split(",");
						for(int num=0;num<bytes.length;num++){
							temp = Integer.parseInt(bytes[num].trim());
							bombList[i][num] = (byte)temp;
						}
					}
				}
			}
		} catch (Exception e) {
			// A read or parse error stops loading and leaves only the rows parsed so far changed.
			e.printStackTrace();
		} finally {
			// The reader is closed whether or not loading succeeds.
			StreamUtils.closeQuietly(in);
		}
	}
	
	
	public MineStage getParent() {
		return iParent;
	}
	public void setParent(MineStage parent) {
		iParent = parent;
	}

	public short getTouchNumLimit() {
		return TouchNumLimit;
	}

	public void setTouchNumLimit(short touchNumLimit) {
		TouchNumLimit = touchNumLimit;
	}

	public int getTaskMap() {
		return taskMap;
	}

	public void setTaskMap(int taskMap) {
		this.taskMap = taskMap;
	}

	public int getFreeMap() {
		return freeMap;
	}

	public void setFreeMap(int freeMap) {
		this.freeMap = freeMap;
	}
	
	public void clearFreeModeSel(){
		// Makes all 26 free maps available to createFreeMap again.
		this.freeModeSel.clear();
	}
	
	
}
