package unnamed;

/**
* Static storage for the list of highscores
*/

public final class HighScores
{
	private final static int NAME_LENGTH = 10; 
	private final static int HIGHSCORES_COUNT = 10; 
	private static IntList names = new IntList(NAME_LENGTH, NAME_LENGTH);
	private static int[] ids = new int[HIGHSCORES_COUNT];
	private static int[] scores = new int[HIGHSCORES_COUNT];
	
	/**
	 * Only beats the lowest entry, then replaces it and bubble-sorts scores descending, moving ids
	 * with them.
	 */
	public  static void addScore(int string, int score)
	{
		// Ties with the last score are not added.
		if(score > scores[scores.length-1]) //only if better then last entry
		{
			ids[ids.length-1] = string;
			scores[scores.length-1] = score;
			int tmp;
			int[] sc = scores;
			int[] idx= ids;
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
				// Each pass settles the smallest of the remaining scores at the end.
				end--;
			}
		}
	}
	
	/**
	 * Returns the live arrays, so writes by callers change the table.
	 */
	public static int[] getIds()
	{
		return ids;
	}
	
	public static int[] getScores()
	{
		return scores;
	}
}
