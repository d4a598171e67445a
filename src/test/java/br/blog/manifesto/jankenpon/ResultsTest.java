/*
 * Seeds two records and opens the results from item 0 twice. Each opponent shows as its name
 * followed by win, lose and tie counts. No third item shows, so the second visit rebuilt the list
 * rather than appending to it.
 */
package br.blog.manifesto.jankenpon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResultsTest extends Phones {

	@Test
	public void listsEachOpponentsScoreAndGoesBack() throws Exception {
		start();
		addRecord("0012AB", "Bob", "3", "1", "0");
		addRecord("0034CD", "Ann", "0", "0", "2");
		String results = null;
		for (int i = 0; i < 2; i++) {
			key("item 0 Ok");
			results = waitFor("[Back]");
			key("cmd Back");
			waitFor("Play Solo");
		}
		assertTrue(results, results.contains("0 StringItem Bob: \nWin: 3 , Lose: 1 , Tie: 0")
				&& results.contains("1 StringItem Ann: \nWin: 0 , Lose: 0 , Tie: 2"));
		assertFalse(results, results.contains("2 StringItem"));
	}
}
