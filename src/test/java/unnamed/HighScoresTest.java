/*
 * Feeds twelve scores into a cleared distance table through HighScores.addScore. Only the ten
 * largest distances stay, sorted downward, each keeping its own score: distance 12 came from i 11,
 * with score 1100.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class HighScoresTest {

    @Test
    public void keepsTheTenBestDistancesInOrderEachWithItsScore() {
        java.util.Arrays.fill(HighScores.getDistances(), 0);
        for (int i = 1; i <= 12; i++) {
            HighScores.addScore(i * 100, (i * 7) % 13);
        }
        // distances 7 1 8 2 9 3 10 4 11 5 12 6: the lowest two (1, 2) fall out
        assertArrayEquals(new int[] {12, 11, 10, 9, 8, 7, 6, 5, 4, 3}, HighScores.getDistances());
        assertArrayEquals(new int[] {1100, 900, 700, 500, 300, 100, 1200, 1000, 800, 600},
                HighScores.getScores());
    }
}
