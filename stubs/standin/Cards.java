/*
 * Part of the stand-in game server (see README, stubs/): dealing and the bull rule. Card names are
 * the client's atlas regions: rank 1-13 and a suit character (a, b, c, d).
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Cards {

	public static final Random random = new Random();
	private static final String suits = "abcd";

	/** A shuffled deck of 52 cards. */
	public static List<String> deck() {
		List<String> deck = new ArrayList<>();
		for (int rank = 1; rank <= 13; rank++) {
			for (char suit : suits.toCharArray()) {
				deck.add(rank + "" + suit);
			}
		}
		Collections.shuffle(deck, random);
		return deck;
	}

	/** A card's points: J, Q and K count ten. */
	public static int points(String card) {
		return Math.min(10, Integer.parseInt(card.substring(0, card.length() - 1)));
	}

	/**
	 * The bull value of five cards: with three summing to a multiple of ten, the other two's sum
	 * mod 10, 0 being 10 (niuniu); with no such three, 0.
	 */
	public static int niu(List<String> cards) {
		int[] three = bestThree(cards);
		if (three == null) {
			return 0;
		}
		int rest = 0;
		for (int i = 0; i < cards.size(); i++) {
			if (i != three[0] && i != three[1] && i != three[2]) {
				rest += points(cards.get(i));
			}
		}
		return rest % 10 == 0 ? 10 : rest % 10;
	}

	/** Indexes of three cards summing to a multiple of ten, the pick giving the highest value. */
	public static int[] bestThree(List<String> cards) {
		int[] best = null;
		int bestValue = -1;
		int total = 0;
		for (String card : cards) {
			total += points(card);
		}
		for (int a = 0; a < 5; a++) {
			for (int b = a + 1; b < 5; b++) {
				for (int c = b + 1; c < 5; c++) {
					int sum = points(cards.get(a)) + points(cards.get(b)) + points(cards.get(c));
					if (sum % 10 == 0) {
						int value = (total - sum) % 10 == 0 ? 10 : (total - sum) % 10;
						if (value > bestValue) {
							bestValue = value;
							best = new int[]{a, b, c};
						}
					}
				}
			}
		}
		return best;
	}

	/** The stake multiple of a value: niuniu 3, 7-9 2, else 1. */
	public static int times(int niu) {
		return niu == 10 ? 3 : niu >= 7 ? 2 : 1;
	}
}
