/*
 * Holds shared dialog textures that AssetsUtils assigns by reflection from their FieldMeta paths,
 * plus a fixed seating table.
 */
package com.abc.game.assets;

import com.abc.game.net.FieldMeta;
import com.badlogic.gdx.graphics.Texture;

public class AstTextureCommon {

	@FieldMeta(description="data/common/btn_dialog_close_up.png")
	public static Texture ttureCloseUp;
	
	@FieldMeta(description="data/common/btn_dialog_close_down.png")
	public static Texture ttureCloseDown;

	@FieldMeta(description="data/common/img_cursor.png")
	public static Texture ttureCursor;
	
	@FieldMeta(description="data/common/quan.png")
	public static Texture ttureAnimQuan;
	
	/**
	 * Each row is the row above rotated right by one, so gamePos[r][c] equals (c - r + 5) % 5; for
	 * example, gamePos[2][0] is 3.
	 */
	public static int[][] gamePos = new int[][]{
		{0,1,2,3,4},
		{4,0,1,2,3},
		{3,4,0,1,2},
		{2,3,4,0,1},
		{1,2,3,4,0},
	};
}
