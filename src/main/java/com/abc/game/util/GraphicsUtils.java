/*
 * Creates textures with linear min and mag filtering, either from a bundled file or from encoded
 * image bytes decoded through a Pixmap.
 */
package com.abc.game.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;

/**
 * 图片工具类
 */
public class GraphicsUtils {

	/** 加载游戏内的图片，线性过滤，拉伸到 1280x720 舞台时不出锯齿 */
	public static Texture textureOptimize(String internalPath) {
		Texture texture = new Texture(Gdx.files.internal(internalPath));
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		return texture;
	}

	/** 下载的图片数据（png/jpg）转为纹理 */
	public static Texture transformTexture(byte[] encodedImage) {
		Pixmap pixmap = new Pixmap(encodedImage, 0, encodedImage.length);
		Texture texture = new Texture(pixmap);
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The Texture takes the pixels when it is constructed, so the Pixmap can be freed at once;
		// the caller must still dispose the returned Texture.
		pixmap.dispose();
		return texture;
	}
}
