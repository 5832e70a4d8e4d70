package unnamed;

final class KerningPair 
{
    public char min;
    public char max;
    public int count;
    KerningPair next;

    /**
     * The table argument is ignored, and all fields start at their defaults.
     */
    KerningPair(KerningTable table) {}
}
