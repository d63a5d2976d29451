/*
 * Builds the betting settings of one room from a numeric type code. The constructor fills the
 * title, chip list, base bet and score limits for the codes it recognises. getBets1 then turns a
 * requested bet into the chips that make it up, using that chip list. A type the constructor does
 * not match leaves every field at its default, so bet stays null.
 */
package com.abc.game.bean.constant;

public class Room {

    public String title;

    public int type;

    public int min;

    public int max;

    public String[] bet;

    public int baseBet;

    public int joinScore;
    public int winScore;
    public int gameScore;


    public Room(int type) {
        this.type = type;
        // The codes come from RoomType, except 5, which is matched as a bare number.
        if (type == RoomType.PUBLIC.type) {
            this.bet = new String[]{"100", "200", "300", "500", "1000"};
            this.max = 100;
            this.title = "大众场";
            this.baseBet = 10;
            this.min = 0;
        } else if (type == RoomType.ELITE.type) {
            this.bet = new String[]{"10000", "20000", "50000", "100000", "200000"};
            this.max = 2000;
            this.title = "精英场";
            this.baseBet = 100;
            this.min = 50000;
        } else if (type == RoomType.SHRIMP.type) {
            this.bet = new String[]{"2000", "5000", "10000", "20000", "50000"};
            this.max = 50000;
            this.title = "虾米";
            this.baseBet = 1000;
            this.min = 50000;
        } else if (type == RoomType.SHARK.type) {
            this.bet = new String[]{"50", "200", "500", "1000", "2000"};
            this.max = 2000;
            this.joinScore = 50000;
            this.winScore = 250000;
            this.gameScore = 50000;
            this.title = "鲨鱼";
            this.baseBet = 50;
            this.min = 500000;
        }else if (type == 5) {
            this.bet = new String[]{"500", "1000", "2000", "5000"};
            this.max = 5000;
            this.joinScore = 20000;
            this.winScore = 100000;
            this.gameScore = 100000;
            this.title = "速战赛";
            this.baseBet = 100;
        }
    }


    /**
     * Returns a one-element array when bet is one of this room's chips. Otherwise it splits a few
     * fixed amounts into two or three chips, and falls back to a single "100". For example, in a
     * PUBLIC room "700" is not a chip, so the result is {"200", "500"}. The split amounts are the
     * same for every room type, and the method needs a room whose bet array was set.
     */
    public String[] getBets1(String bet) {

        boolean ishas = false;
        // String equality is used, so "0100" or " 100" does not match the chip "100".
        for (int i = 0; i < this.bet.length; i++) {
            if (this.bet[i].equals(bet)) {
                ishas = true;
                break;
            }
        }
        if (ishas) {
            return new String[]{bet};
        }
        if (bet.equals("400")) {
            return new String[]{"200", "200"};
        } else if (bet.equals("600")) {
            return new String[]{"300", "300"};
        } else if (bet.equals("700")) {
            return new String[]{"200", "500"};
        } else if (bet.equals("800")) {
            return new String[]{"300", "500"};
        } else if (bet.equals("900")) {
            return new String[]{"200", "200", "500"};
        } else {
            return new String[]{"100"};
        }
    }

}
