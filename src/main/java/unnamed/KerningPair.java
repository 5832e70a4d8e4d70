package unnamed;

final class KerningPair 
{
    public char left;
    public char right;
    public int distance;
    KerningPair next;

    /**
     * The font argument is ignored, and all fields start at their defaults.
     */
    KerningPair(BitmapFont font) {}
}
