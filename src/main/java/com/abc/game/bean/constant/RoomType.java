/*
 * Numeric room codes; Room's constructor compares against these type values.
 */
package com.abc.game.bean.constant;

public enum RoomType {
    PUBLIC(1),  // 大众场
    ELITE(2),    // 精英场
    HUNDRED(7),
    SHRIMP(3),    // 虾米
    SHARK(4);    // 鲨鱼


    public int type;

    RoomType(int type) {
        this.type = type;
    }
}
