/*
 * Maps seat numbers 1 to 4 to fixed screen corners, with any other number going to Default. It
 * also holds a 5×5 seat rotation table.
 */
package com.abc.game.bean.constant;

import com.badlogic.gdx.math.Vector2;

public enum RoomPosition {

    LeftDown(1, new Vector2(30, 140)),
    LeftUp(2, new Vector2(30, 380)),
    RightDown(3, new Vector2(1110, 140)),
    RightUp(4, new Vector2(1110, 380)),
    Default(0, new Vector2(74, 14));

    public int position;
    public Vector2 xyPos;


    /**
     * Each row is the row above shifted right by one, so gamePos[i][j] equals (j - i + 5) % 5. For
     * example, gamePos[2][0] = 3.
     */
    static public int[][] gamePos = {
            {0, 1, 2, 3, 4},
            {4, 0, 1, 2, 3},
            {3, 4, 0, 1, 2},
            {2, 3, 4, 0, 1},
            {1, 2, 3, 4, 0},
    };


    RoomPosition(int position, Vector2 xyPos) {
        this.position = position;
        this.xyPos = xyPos;
    }

    /**
     * Numbers outside 1 to 4, including 0 and negatives, give Default.
     */
    public static RoomPosition checkPosition(int flag) {
        RoomPosition tempPosition = Default;
        switch (flag) {
            case 1:
                tempPosition = LeftDown;
                break;
            case 2:
                tempPosition = LeftUp;
                break;
            case 3:
                tempPosition = RightDown;
                break;
            case 4:
                tempPosition = RightUp;
                break;
            default:
                tempPosition = Default;
                break;
        }
        return tempPosition;
    }

}
