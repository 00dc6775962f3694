package org.dordetix.jent.loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A deck of the cards low to high, dealt in a shuffled order; each round deals every card once.
 */
class CardDeck {

	private final List<Integer> cards = new ArrayList<Integer>();
	private final Random random;
	private int next;

	CardDeck(int low, int high, long seed) {
		// An empty range (low > high) leaves no cards, and nextCard then throws.
		for (int card = low; card <= high; card++) {
			cards.add(card);
		}
		random = new Random(seed);
		// next starts at the end, so the first deal shuffles the deck.
		next = cards.size();
	}

	int nextCard() {
		// A round ends once every card is dealt. Reshuffling then means no card repeats within a
		// round.
		if (next == cards.size()) {
			Collections.shuffle(cards, random);
			next = 0;
		}
		return cards.get(next++);
	}
}
