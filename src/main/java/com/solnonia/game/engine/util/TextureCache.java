/*
 * Caches textures from internal files, keyed by path. loadTexture returns the stored texture, or
 * loads a new one and stores it. removeTexture drops only the map entry without disposing the
 * texture. unloadAll disposes every cached texture, then empties the map.
 */
package com.solnonia.game.engine.util;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.ObjectMap;

public class TextureCache {
	private static ObjectMap<String, Texture> sDictionary = new ObjectMap<String, Texture>();

	public static Texture loadTexture(String path){
		
		Texture tTex = null;
		
		if(sDictionary.containsKey(path))
			tTex = sDictionary.get(path);
		else
		{	
			FileHandle texFile = Gdx.app.getFiles().getFileHandle(
					path, Files.FileType.Internal);
			
			// The file is read here, so a failed load throws before anything is cached.
			tTex = new Texture(texFile);
			
			if (tTex != null)
				sDictionary.put(path, tTex);
		}	
	
		return tTex;
	}
	
	public static void removeTexture(String path)
	{
		if(sDictionary.containsKey(path))
			sDictionary.remove(path);

	}
	
	public static void unloadAll()
	{
		// Dispose textures ..
		for (Texture tex: sDictionary.values())
			tex.dispose();
		
		// Clear Map
		sDictionary.clear();
	}
}
