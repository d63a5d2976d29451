/*
 * Part of the stand-in game server (see README, stubs/): a user account, with the connection it
 * is logged in on (none for a bot).
 */
package standin;

import com.abc.game.bean.User;
import com.abc.game.net.Cmd;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.java_websocket.WebSocket;

import java.util.Arrays;

public class Player {

	public final String id;
	public String name;
	/** md5 hex, lower case, as the client sends it */
	public String pwd;
	public String nickName;
	public String header = "";
	public String sex = "man";
	public long score;
	public long level = 1;
	public boolean guest;
	public boolean bot;
	/** the connection the user is logged in on, null when offline or a bot */
	public WebSocket conn;
	public Room room;
	/** when the online chest can next be claimed (millis), and how many were claimed */
	public long chestAt;
	public int chestCount;
	/** login award: the day of the last claim (epoch days) and the run of days */
	public long awardDay = -10;
	public int awardRun;

	public Player(String id, String name, String nickName, long score) {
		this.id = id;
		this.name = name;
		this.nickName = nickName;
		this.score = score;
	}

	/** Sends one command [cmd, args...]; nothing for a bot or an offline user. */
	public void send(Object... cmd) {
		sendText(new JSONArray(Arrays.asList(cmd)).toJSONString());
	}

	/** Sends several commands as one batch [[...], [...]]. */
	public void sendBatch(JSONArray... cmds) {
		sendText(new JSONArray(Arrays.<Object>asList(cmds)).toJSONString());
	}

	private void sendText(String text) {
		WebSocket c = conn;
		if (c != null && c.isOpen()) {
			c.send(text);
		}
	}

	/** The user object of the login replies, in the client's own User form. */
	public JSONObject toJson(String pwdShown) {
		return JSONObject.parseObject(new User(id, id, score, name, pwdShown, header, level, nickName, sex).toJsonString());
	}

	/** The 14-element array of [15, ...] that shows this player at a seat. */
	public JSONArray seatInfo(int seat, boolean ready) {
		return new JSONArray(Arrays.<Object>asList(Cmd.ADDUSER, id, "", nickName, header, "", score, seat, ready, level, "", "", "", sex));
	}
}
