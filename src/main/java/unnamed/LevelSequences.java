/*
 * Builds static tables of item rows from fixed id arrays: each builder assigns its named rows and
 * appends further rows to the shared lists, calling layout() on every row after its ids are set
 * and before it is stored. The lists a builder fills do not follow its name: buildSkySequences
 * fills groundSequencesB and skySequences, buildWallSequences fills treeSequences, and
 * buildPillarSequences fills obstacleSequences, pillarSequences and wallSequences. Class loading
 * only creates the seven lists; each builder appends again on every call, since nothing here
 * clears a list.
 */
package unnamed;

public final class LevelSequences {
    /**
     * All seven lists get the constructor argument 30; the builders add at most ten rows to any
     * one list (groundSequencesA ten, groundSequencesB six, treeSequences five, obstacleSequences
     * four, pillarSequences and wallSequences two, skySequences one).
     */
    public static ItemRowList groundSequencesA = new ItemRowList(30);
    public static ItemRowList groundSequencesB = new ItemRowList(30);
    public static ItemRowList skySequences = new ItemRowList(30);
    public static ItemRowList treeSequences = new ItemRowList(30);
    public static ItemRowList obstacleSequences = new ItemRowList(30);
    public static ItemRowList wallSequences = new ItemRowList(30);
    public static ItemRowList pillarSequences = new ItemRowList(30);
    /**
     * The eight named rows are set only by the builders and are null until their builder runs.
     */
    public static ItemRow groundRun;
    public static ItemRow groundLong;
    public static ItemRow skyRun;
    public static ItemRow skyShort;
    public static ItemRow wallRun;
    public static ItemRow wallLong;
    public static ItemRow pillarRun;
    public static ItemRow pillarTall;

    /**
     * Sets groundRun and groundLong, then appends ten rows to groundSequencesA.
     */
    public static void buildGroundSequences() {
        groundRun = new ItemRow();
        // Rows share one shape: an opening id, a repeated middle id and a closing id; here
        // thirteen ids with eleven repeats.
        groundRun.itemIds = new int[]{
            69861404, 69845019, 69845019, 69845019,
            69845019, 69845019, 69845019, 69845019,
            69845019, 69845019, 69845019, 69845019,
            69828634};
        groundRun.layout();

        groundLong = new ItemRow();
        // Same opening and closing ids as groundRun, with seventeen middle repeats for nineteen
        // ids in all.
        groundLong.itemIds = new int[]{
            69861404, 69845019, 69845019, 69845019,
            69845019, 69845019, 69845019, 69845019,
            69845019, 69845019, 69845019, 69845019,
            69845019, 69845019, 69845019, 69845019,
            69845019, 69845019, 69828634};
        groundLong.layout();

        // One variable is reused, but each row is a new ItemRow, so every list entry is its own
        // object.
        ItemRow seq;

        seq = new ItemRow();
        seq.itemIds = new int[]{
            69861404, 69845019, 69845019, 69845019,
            69845019, 69845019, 69828634};
        seq.layout();
        groundSequencesA.add(seq);

        seq = new ItemRow();
        seq.itemIds = new int[]{69861404, 69845019, 69845019, 69845019, 69828634};
        seq.layout();
        groundSequencesA.add(seq);

        // These three rows use another id set: one row of five ids and two rows of six with
        // identical ids, added as separate entries; the next three rows follow the same pattern
        // with a third id set.
        seq = new ItemRow();
        seq.itemIds = new int[]{69795864, 69779479, 69779479, 69779479, 69812249};
        seq.layout();
        groundSequencesA.add(seq);

        seq = new ItemRow();
        seq.itemIds = new int[]{69795864, 69779479, 69779479, 69779479, 69779479, 69812249};
        seq.layout();
        groundSequencesA.add(seq);

        seq = new ItemRow();
        seq.itemIds = new int[]{69795864, 69779479, 69779479, 69779479, 69779479, 69812249};
        seq.layout();
        groundSequencesA.add(seq);

        seq = new ItemRow();
        seq.itemIds = new int[]{69763094, 69746709, 69746709, 69746709, 69730324};
        seq.layout();
        groundSequencesA.add(seq);

        seq = new ItemRow();
        seq.itemIds = new int[]{69763094, 69746709, 69746709, 69746709, 69746709, 69730324};
        seq.layout();
        groundSequencesA.add(seq);

        seq = new ItemRow();
        seq.itemIds = new int[]{69763094, 69746709, 69746709, 69746709, 69746709, 69730324};
        seq.layout();
        groundSequencesA.add(seq);

        seq = new ItemRow();
        // Here the middle is not uniform: the second id differs from the three that follow it.
        seq.itemIds = new int[]{69615629, 69582859, 69599244, 69599244, 69599244, 69566474};
        seq.layout();
        groundSequencesA.add(seq);

        seq = new ItemRow();
        // Uses groundRun's opening, middle and closing ids with four middle repeats.
        seq.itemIds = new int[]{69861404, 69845019, 69845019, 69845019, 69845019, 69828634};
        seq.layout();
        groundSequencesA.add(seq);
    }

    /**
     * Sets skyRun (six ids) and skyShort (five), then appends six rows to groundSequencesB and one
     * to skySequences.
     */
    public static void buildSkySequences() {
        skyRun = new ItemRow();
        skyRun.itemIds = new int[]{70008869, 69992484, 69992484, 69992484, 69992484, 69976099};
        skyRun.layout();

        skyShort = new ItemRow();
        skyShort.itemIds = new int[]{70008869, 69992484, 69992484, 69992484, 69976099};
        skyShort.layout();

        ItemRow seq;

        // All six groundSequencesB rows open and close with the same pair of ids and mix several
        // middle ids, four to seven per row.
        seq = new ItemRow();
        seq.itemIds = new int[]{70107179, 70090794, 70090794, 70090794, 70090794, 70090794, 70025254};
        seq.layout();
        groundSequencesB.add(seq);

        seq = new ItemRow();
        seq.itemIds = new int[]{70107179, 70074409, 70090794, 70090794, 70058024, 70058024, 70025254};
        seq.layout();
        groundSequencesB.add(seq);

        seq = new ItemRow();
        seq.itemIds = new int[]{70107179, 70058024, 70074409, 70090794, 70090794, 70090794, 70074409, 70058024, 70025254};
        seq.layout();
        groundSequencesB.add(seq);

        seq = new ItemRow();
        seq.itemIds = new int[]{70107179, 70058024, 70041639, 70041639, 70041639, 70074409, 70041639, 70025254};
        seq.layout();
        groundSequencesB.add(seq);

        seq = new ItemRow();
        seq.itemIds = new int[]{70107179, 70041639, 70041639, 70090794, 70058024, 70025254};
        seq.layout();
        groundSequencesB.add(seq);

        seq = new ItemRow();
        seq.itemIds = new int[]{70107179, 70074409, 70074409, 70074409, 70074409, 70058024, 70058024, 70025254};
        seq.layout();
        groundSequencesB.add(seq);

        seq = new ItemRow();
        // Same ids as skyRun, but a separate ItemRow.
        seq.itemIds = new int[]{70008869, 69992484, 69992484, 69992484, 69992484, 69976099};
        seq.layout();
        skySequences.add(seq);
    }

    /**
     * Sets wallRun and wallLong, which hold the same fifteen ids as separate objects, then appends
     * five rows to treeSequences.
     */
    public static void buildWallSequences() {
        wallRun = new ItemRow();
        wallRun.itemIds = new int[]{
            70205489, 70238259, 70254644, 70254644,
            70254644, 70254644, 70254644, 70254644,
            70254644, 70254644, 70254644, 70254644,
            70254644, 70238259, 70189104};
        wallRun.layout();

        wallLong = new ItemRow();
        wallLong.itemIds = new int[]{
            70205489, 70238259, 70254644, 70254644,
            70254644, 70254644, 70254644, 70254644,
            70254644, 70254644, 70254644, 70254644,
            70254644, 70238259, 70189104};
        wallLong.layout();

        ItemRow seq;

        // The treeSequences rows reuse wallRun's opening and closing ids and mix its two middle
        // ids in varying orders, eight to twelve ids per row.
        seq = new ItemRow();
        seq.itemIds = new int[]{
            70205489, 70238259, 70254644, 70238259,
            70254644, 70238259, 70238259, 70254644,
            70238259, 70189104};
        seq.layout();
        treeSequences.add(seq);

        seq = new ItemRow();
        seq.itemIds = new int[]{
            70205489, 70238259, 70254644, 70238259,
            70254644, 70254644, 70238259, 70254644,
            70238259, 70254644, 70238259, 70189104};
        seq.layout();
        treeSequences.add(seq);

        seq = new ItemRow();
        seq.itemIds = new int[]{
            70205489, 70254644, 70254644, 70238259,
            70238259, 70254644, 70238259, 70238259,
            70254644, 70189104};
        seq.layout();
        treeSequences.add(seq);

        seq = new ItemRow();
        seq.itemIds = new int[]{
            70205489, 70254644, 70238259, 70238259,
            70254644, 70238259, 70254644, 70238259,
            70254644, 70254644, 70189104};
        seq.layout();
        treeSequences.add(seq);

        seq = new ItemRow();
        seq.itemIds = new int[]{70205489, 70238259, 70238259, 70238259, 70238259, 70238259, 70238259, 70189104};
        seq.layout();
        treeSequences.add(seq);
    }

    /**
     * Sets pillarRun (eight ids) and pillarTall (nine), then appends four rows to
     * obstacleSequences, two to pillarSequences and two to wallSequences.
     */
    public static void buildPillarSequences() {
        pillarRun = new ItemRow();
        pillarRun.itemIds = new int[]{70402109, 70369339, 70352954, 70352954, 70369339, 70369339, 70352954, 70385724};
        pillarRun.layout();

        pillarTall = new ItemRow();
        pillarTall.itemIds = new int[]{
            70451264, 70434879, 70434879, 70434879,
            70434879, 70434879, 70434879, 70434879,
            70418494};
        pillarTall.layout();

        ItemRow seq;

        // pillarTall's opening, middle and closing ids with four middle repeats instead of seven.
        seq = new ItemRow();
        seq.itemIds = new int[]{70451264, 70434879, 70434879, 70434879, 70434879, 70418494};
        seq.layout();
        obstacleSequences.add(seq);

        seq = new ItemRow();
        seq.itemIds = new int[]{70647884, 70631499, 70631499, 70631499, 70631499, 70631499, 70615114};
        seq.layout();
        obstacleSequences.add(seq);

        seq = new ItemRow();
        // Opens with pillarRun's first id but takes its middle and closing ids from the row above.
        seq.itemIds = new int[]{70402109, 70631499, 70631499, 70631499, 70631499, 70631499, 70615114};
        seq.layout();
        obstacleSequences.add(seq);

        seq = new ItemRow();
        // Same length and end ids as pillarRun, with the middle ids in a different order.
        seq.itemIds = new int[]{70402109, 70369339, 70352954, 70369339, 70352954, 70369339, 70352954, 70385724};
        seq.layout();
        obstacleSequences.add(seq);

        seq = new ItemRow();
        // Both pillarSequences rows alternate two middle ids between shared opening and closing
        // ids; the second row is one id longer.
        seq.itemIds = new int[]{
            70516804, 70500419, 70484034, 70500419,
            70484034, 70500419, 70484034, 70500419,
            70484034, 70467649};
        seq.layout();
        pillarSequences.add(seq);

        seq = new ItemRow();
        seq.itemIds = new int[]{
            70516804, 70500419, 70484034, 70500419,
            70484034, 70484034, 70500419, 70484034,
            70484034, 70484034, 70467649};
        seq.layout();
        pillarSequences.add(seq);

        seq = new ItemRow();
        // The two wallSequences rows hold the same ten ids: one opening, eight repeats, one
        // closing.
        seq.itemIds = new int[]{70582344, 70565959, 70565959, 70565959, 70565959, 70565959, 70565959, 70565959, 70565959, 70549574};
        seq.layout();
        wallSequences.add(seq);

        seq = new ItemRow();
        seq.itemIds = new int[]{70582344, 70565959, 70565959, 70565959, 70565959, 70565959, 70565959, 70565959, 70565959, 70549574};
        seq.layout();
        wallSequences.add(seq);
    }
}
