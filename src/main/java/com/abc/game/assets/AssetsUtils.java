/*
 * Loads and binds game assets by reflection. A class declares static fields annotated with
 * FieldMeta whose description holds a file path, and the field's type picks the loader.
 * loadToAssetManager queues each such file in a libGDX AssetManager. After the manager has
 * finished loading, initAssetsFromAssetManager fetches each one and stores it into its static
 * field. Both passes use the same filter, the annotation plus a type in listAssetsType, so every
 * queued file is later read back.
 */
package com.abc.game.assets;

import com.abc.game.net.FieldMeta;
import com.abc.game.util.LogFast;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AssetsUtils {

	//加载资源
	private static final String Tag = "加载资源";

	/**
	 * Field types that count as assets. contains matches exact Class equality, so a field declared
	 * with a type not listed here is skipped even if it is related to one.
	 */
	public static List<Class<?>> listAssetsType = new ArrayList<Class<?>>();

	static{
		listAssetsType.add(BitmapFont.class);
		listAssetsType.add(Music.class);
		listAssetsType.add(Pixmap.class);
		listAssetsType.add(Sound.class);
		listAssetsType.add(TextureAtlas.class);
		listAssetsType.add(Texture.class);
		listAssetsType.add(Skin.class );
		listAssetsType.add(ParticleEffect.class);
		// The 3D particle effect has the same simple name as the 2D one, so it needs the fully
		// qualified name; the two stay separate entries.
		listAssetsType.add(com.badlogic.gdx.graphics.g3d.particles.ParticleEffect.class);
		listAssetsType.add(PolygonRegion.class);
		listAssetsType.add(I18NBundle.class);
	}

	/**
	 * CLASS 资源文件，会在 AssetManager 加载
	 * @param assetsClass
	 */
	public static void loadToAssetManager(Class<?> assetsClass, AssetManager assetManager){
		LogFast.info(Tag,"添加 "+assetsClass.getSimpleName()+" 到 AssetManager  Start");
		Field[] listField = assetsClass.getDeclaredFields();
		for(int i =0; i < listField.length; i++){
			Field field = listField[i];
			field.setAccessible(true);
			FieldMeta fieldData = field.getAnnotation(FieldMeta.class);
			if(fieldData == null){
				continue;
			}
			// Passing the declared field type tells the AssetManager which loader to use; for
			// example, a Music field for data/sound/BGMusic.ogg is queued as Music.
			if(listAssetsType.contains(field.getType())){
				String file = fieldData.description();
				assetManager.load(file, field.getType());
			}
		}
		LogFast.info(Tag,"添加 "+assetsClass.getSimpleName()+" 到 AssetManager  Ent");
	}
	
	
	/**
	 * 从 AssetManager 取出资源，赋值给 CLASS 的静态字段
	 * @param assetsClass
	 */
	public static void initAssetsFromAssetManager(Class<?> assetsClass, AssetManager assetManager){
		LogFast.info(Tag,"赋值 "+assetsClass.getSimpleName()+" 从 AssetManager  Start");
		Field[] listField = assetsClass.getDeclaredFields();
		for(int i =0; i < listField.length; i++){
			Field field = listField[i];
			field.setAccessible(true);
			FieldMeta fieldData = field.getAnnotation(FieldMeta.class);
			if(fieldData == null){
				continue;
			}
			if(listAssetsType.contains(field.getType())){
				String file = fieldData.description();
				// AssetManager.get throws if the file was not queued and fully loaded, so this
				// method must run only after loading completes.
				Object asset = assetManager.get(file, field.getType());
				try {
					// Setting with a null target requires the annotated field to be static.
					field.set(null, asset);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		LogFast.info(Tag,"赋值 "+assetsClass.getSimpleName()+" 从 AssetManager  End");
	}
}
