/*
 * Collects text helpers: an uppercase hex MD5, number grouping, name shortening, a same-day check
 * and a FreeType font builder. The font builder merges libGDX's default characters, printable
 * ASCII and the caller's characters into one set without duplicates, so every glyph is baked once
 * into a font that never adds glyphs later.
 */
package com.abc.game.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * 文本工具类
 */
public class TextUtils {

	/** 字体文件 */
	private static final String fontPath = "data/font/wqy-microhei.ttc";
	/** 每个字体都带上的 ASCII 可见字符 */
	private static final String asciiChars;
	/** 昵称显示的最大长度 */
	private static final int shortNameLength = 6;

	static {
		StringBuilder builder = new StringBuilder();
		// Code points 32 to 126, from space to tilde.
		for (char c = 32; c < 127; c++) {
			builder.append(c);
		}
		asciiChars = builder.toString();
	}

	/** md5 十六进制 */
	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				// Masking to 0..255 makes a negative byte such as -1 print as FF, two digits per
				// byte, so 16 bytes give 32 characters.
				builder.append(String.format("%02X", b & 0xFF));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
	}

	/** 是否全为数字 */
	public static boolean isNumeric(String str) {
		// Null gives false; the empty string also fails because + needs at least one digit; signs,
		// spaces and decimal points are refused.
		return str != null && str.matches("[0-9]+");
	}

	/** 千位加逗号 1000 -> 1,000 */
	public static String addDouHao(long num) {
		// For example, 1234567 gives 1,234,567 and -1000 gives -1,000; the grouping symbol follows
		// the default locale.
		return new DecimalFormat("#,##0").format(num);
	}

	/** 昵称过长时截短显示 */
	public static String shortName(String name) {
		if (name == null || name.length() <= shortNameLength) {
			return name;
		}
		// For example, a 7-character name keeps its first 6 characters plus two dots; length
		// counts UTF-16 units, so a surrogate pair counts as two.
		return name.substring(0, shortNameLength) + "..";
	}

	/** 两个时间是否同一天 */
	public static boolean isSameDayOfMillis(long millis1, long millis2) {
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(millis1);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(millis2);
		// Both calendars use the default time zone, so the same pair of instants can be one day or
		// two depending on where it runs.
		return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
				&& calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
	}

	/** 生成包含 chars 中文字的字体，调用者负责 dispose */
	public static BitmapFont getFreeTypeBitmapFont(int size, String chars) {
		StringBuilder builder = new StringBuilder();
		(FreeTypeFontGenerator.DEFAULT_CHARS + asciiChars + chars).codePoints().distinct().forEach(builder::appendCodePoint);
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(fontPath));
		FreeTypeFontParameter parameter = new FreeTypeFontParameter();
		parameter.size = size;
		parameter.characters = builder.toString();
		parameter.incremental = false;
		BitmapFont font = generator.generateFont(parameter);
		// The generator is needed only to build the font, so it is freed right away.
		generator.dispose();
		return font;
	}
}
