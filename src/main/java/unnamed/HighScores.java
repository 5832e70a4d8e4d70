package unnamed;

/**
* Static storage for the list of highscores
*/

public final class HighScores
{
	private final static int NAME_LENGTH = 10; 
	private final static int HIGHSCORES_COUNT = 10; 
	private static IntList names = new IntList(NAME_LENGTH, NAME_LENGTH);
	private static int[] scores = new int[HIGHSCORES_COUNT];
	private static int[] distances = new int[HIGHSCORES_COUNT];
	
	/**
	 * Only beats the lowest entry, then replaces it and bubble-sorts distances descending, moving
	 * scores with them.
	 */
	public static void addScore(int score, int distance)
	{
		// Ties with the last distance are not added.
		if(distance > distances[distances.length-1]) //only if better then last entry
		{
			scores[scores.length-1] = score;
			distances[distances.length-1] = distance;
			int tmp;
			int[] sc = distances;
			int[] idx= scores;
			int end = sc.length-1;
			for(int pass = 0; pass < sc.length-1; pass++)
			{
				for(int i = 0; i < end; i++)
				{
					if(sc[i]<sc[i+1])
					{
						tmp = sc[i];
						int tmpId = idx[i];
						sc[i] = sc[i+1];
						idx[i] = idx[i+1];
						sc[i+1] = tmp;
						idx[i+1] = tmpId;
					}
				}
				// Each pass settles the smallest of the remaining distances at the end.
				end--;
			}
		}
	}
	
	/**
	 * Returns the live arrays, so writes by callers change the table.
	 */
	public static int[] getScores()
	{
		return scores;
	}
	
	public static int[] getDistances()
	{
		return distances;
	}
}
