/*
 * Part of the stand-in game server (see README, stubs/): a room the server hands a player's room
 * commands to. Every method runs on GameServer.game, the server's single game thread.
 */
package standin;

import com.alibaba.fastjson.JSONArray;

public interface Room {

	/** A room command of the player's: 2, 3, 4, 5, 30, 52, 65, 66, 67. */
	void onCommand(Player player, JSONArray cmd);

	/** The player is gone (logout or disconnect) and leaves at once. */
	void leave(Player player);
}
