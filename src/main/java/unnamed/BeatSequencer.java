/*
 * Steps through one of ten fixed lists of integer beat values over time, turning an accumulated
 * progress fraction into an index into the current list. setPhase must be called first to pick the
 * phase and fill the list. advance is then called each update with a time step, and currentBeat
 * reads the value at the index that advance last computed. Phase 0 reads the scroll speed from the
 * Scroller given to the constructor and wraps back to the start. Phases 1 to 9 hold on their last
 * entry and raise the flag that isFinished reports.
 */
package unnamed;

public class BeatSequencer {
    /**
     * Selects both the list that setPhase loads and the rate that advance uses; for a value
     * outside 0 to 9, advance adds nothing, so progress stays where it is.
     */
    private int phase;
    /**
     * Fraction of the way through the current list; once it passes 1, advance brings it back to 0
     * in phase 0 or pins it at 1 in every other phase.
     */
    private float progress;
    /**
     * Position in beats last computed by advance, clamped to the list bounds; setPhase puts it
     * back to 0.
     */
    private int index;
    /**
     * Set when a non-looping phase runs past its end; only setPhase clears it.
     */
    private boolean finished;
    /**
     * Read only in phase 0, where a higher speed raises the rate.
     */
    private Scroller timeline;
    /**
     * Refilled by setPhase, which clears the old contents before adding each phase's entries.
     */
    private IntList beats;

    /**
     * Starts in phase 0 with an empty list; the list stays empty until setPhase fills it.
     */
    public BeatSequencer(Scroller scroller) {
        this.beats = new IntList();
        this.phase = 0;
        this.timeline = scroller;
    }

    /**
     * Adds rate times f to progress, then sets index = (int)(progress * (size - 1)), clamped to
     * the list bounds. Example: phase 3 has 5 entries and a rate of 4.6; with f = 0.1, progress
     * becomes 0.46, and 0.46 * 4 = 1.84 truncates to index 1.
     */
    public final void advance(float f) {
        // each phase runs through its beat list at its own rate; phase 0 also scales with the scroll speed
        switch (this.phase) {
            case 0: {
                // The rate is 1 + speed / 300, so a speed of 300 doubles it to 2; over the 17
                // entries of phase 0, f = 0.25 moves progress by 0.5, which is 8 entries.
                this.progress += (1.0f + (this.timeline.getSpeed() / 300.0f)) * f;
                break;
            }
            // phase 2 plays the tail of phase 1's list at the same rate
            case 1:
            case 2: {
                this.progress += 0.64f * f;
                break;
            }
            case 3: {
                this.progress += 4.6f * f;
                break;
            }
            case 4: {
                this.progress += 3.0f * f;
                break;
            }
            case 5: {
                this.progress += 1.3f * f;
                break;
            }
            case 6: {
                this.progress += 1.2f * f;
                break;
            }
            case 7: {
                this.progress += 3.5f * f;
                break;
            }
            case 8: {
                this.progress += 2.1f * f;
                break;
            }
            case 9: {
                this.progress += 2.1f * f;
                break;
            }
        }
        // The cast truncates, so the last entry is reached only when progress is at least 1.0. On
        // an empty list, size - 1 is -1, and the second clamp leaves index at -1.
        this.index = (int) (this.progress * (float) (this.beats.size() - 1));
        if (this.index < 0) {
            this.index = 0;
        }
        if (this.index > this.beats.size() - 1) {
            this.index = this.beats.size() - 1;
        }
        // The index is computed before this wrap, so the phase 0 call that overshoots still
        // reports the last entry, and the next call starts again near the first.
        if (this.progress > 1.0f) {
            // phase 0 loops, every other phase stops at its last beat
            if (this.phase == 0) {
                this.progress = 0.0f;
            } else {
                this.progress = 1.0f;
                this.finished = true;
            }
        }
    }

    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * Throws a RuntimeException with the message ASSERT when z is false, and does nothing
     * otherwise.
     */
    public static void assertTrue(boolean z) {
        if (!z)
            throw new RuntimeException("ASSERT");
    }

    /**
     * Returns the entry at the index set by the last advance or setPhase, or -1 if the lookup
     * throws.
     */
    public final int currentBeat() {
        try {
            return this.beats.get(this.index);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Clears index, progress and finished before loading the list, so calling it again with the
     * same phase restarts that phase. For a value outside 0 to 9, the list keeps its previous
     * contents.
     */
    public final void setPhase(int i, boolean i2) {
        this.index = 0;
        this.finished = false;
        this.progress = 0.0f;
        this.phase = i;
        switch (this.phase) {
            // 17 entries in ascending order; this is the only list that loops.
            case 0: {
                this.beats.clear();
                this.beats.add(13484032);
                this.beats.add(13565952);
                this.beats.add(13647872);
                this.beats.add(13729792);
                this.beats.add(13811712);
                this.beats.add(13893632);
                this.beats.add(13975552);
                this.beats.add(14057472);
                this.beats.add(14139392);
                this.beats.add(14221312);
                this.beats.add(14303232);
                this.beats.add(14385152);
                this.beats.add(14467072);
                this.beats.add(14548992);
                this.beats.add(14630912);
                this.beats.add(14712832);
                this.beats.add(14794752);
                break;
            }
            // 46 entries, played at the slowest rate of 0.64, so progress reaches 1 after a total
            // f of about 1.56.
            case 1: {
                this.beats.clear();
                this.beats.add(15941632);
                this.beats.add(16023552);
                this.beats.add(16105472);
                this.beats.add(16187392);
                this.beats.add(16269312);
                this.beats.add(16351232);
                this.beats.add(16433152);
                this.beats.add(16515072);
                this.beats.add(16596992);
                this.beats.add(16678912);
                this.beats.add(16760832);
                this.beats.add(16842752);
                this.beats.add(16924672);
                this.beats.add(17006592);
                this.beats.add(17088512);
                this.beats.add(17170432);
                this.beats.add(17252352);
                this.beats.add(17334272);
                this.beats.add(17416192);
                this.beats.add(17498112);
                this.beats.add(17580032);
                this.beats.add(17661952);
                this.beats.add(17743872);
                this.beats.add(17825792);
                this.beats.add(17907712);
                this.beats.add(17989632);
                this.beats.add(18071552);
                this.beats.add(18153472);
                this.beats.add(18235392);
                this.beats.add(18317312);
                this.beats.add(18399232);
                this.beats.add(18481152);
                this.beats.add(18563072);
                this.beats.add(18644992);
                this.beats.add(18726912);
                this.beats.add(18808832);
                this.beats.add(18890752);
                this.beats.add(18972672);
                this.beats.add(19054592);
                this.beats.add(19136512);
                this.beats.add(19218432);
                this.beats.add(19300352);
                this.beats.add(19382272);
                this.beats.add(19464192);
                this.beats.add(19546112);
                this.beats.add(19628032);
                break;
            }
            case 2: {
                this.beats.clear();
                this.beats.add(17825792);
                this.beats.add(17907712);
                this.beats.add(17989632);
                this.beats.add(18071552);
                this.beats.add(18153472);
                this.beats.add(18235392);
                this.beats.add(18317312);
                this.beats.add(18399232);
                this.beats.add(18481152);
                this.beats.add(18563072);
                this.beats.add(18644992);
                this.beats.add(18726912);
                this.beats.add(18808832);
                this.beats.add(18890752);
                this.beats.add(18972672);
                this.beats.add(19054592);
                this.beats.add(19136512);
                this.beats.add(19218432);
                this.beats.add(19300352);
                this.beats.add(19382272);
                this.beats.add(19464192);
                this.beats.add(19546112);
                this.beats.add(19628032);
                break;
            }
            // Five entries at the fastest rate of 4.6, so progress passes 1 after a total f of
            // about 0.22.
            case 3: {
                this.beats.clear();
                this.beats.add(14876672);
                this.beats.add(14958592);
                this.beats.add(15040512);
                this.beats.add(15122432);
                this.beats.add(15204352);
                break;
            }
            case 4: {
                this.beats.clear();
                this.beats.add(15286272);
                this.beats.add(15368192);
                this.beats.add(15450112);
                this.beats.add(15532032);
                this.beats.add(15613952);
                this.beats.add(15695872);
                this.beats.add(15777792);
                this.beats.add(15859712);
                break;
            }
            // 24 entries played at 1.3.
            case 5: {
                this.beats.clear();
                this.beats.add(19709952);
                this.beats.add(19791872);
                this.beats.add(19873792);
                this.beats.add(19955712);
                this.beats.add(20037632);
                this.beats.add(20119552);
                this.beats.add(20201472);
                this.beats.add(20283392);
                this.beats.add(20365312);
                this.beats.add(20447232);
                this.beats.add(20529152);
                this.beats.add(20611072);
                this.beats.add(20692992);
                this.beats.add(20774912);
                this.beats.add(20856832);
                this.beats.add(20938752);
                this.beats.add(21020672);
                this.beats.add(21102592);
                this.beats.add(21184512);
                this.beats.add(21266432);
                this.beats.add(21348352);
                this.beats.add(21430272);
                this.beats.add(21512192);
                this.beats.add(21594112);
                break;
            }
            // 26 entries played at 1.2.
            case 6: {
                this.beats.clear();
                this.beats.add(21676032);
                this.beats.add(21757952);
                this.beats.add(21839872);
                this.beats.add(21921792);
                this.beats.add(22003712);
                this.beats.add(22085632);
                this.beats.add(22167552);
                this.beats.add(22249472);
                this.beats.add(22331392);
                this.beats.add(22413312);
                this.beats.add(22495232);
                this.beats.add(22577152);
                this.beats.add(22659072);
                this.beats.add(22740992);
                this.beats.add(22822912);
                this.beats.add(22904832);
                this.beats.add(22986752);
                this.beats.add(23068672);
                this.beats.add(23150592);
                this.beats.add(23232512);
                this.beats.add(23314432);
                this.beats.add(23396352);
                this.beats.add(23478272);
                this.beats.add(23560192);
                this.beats.add(23642112);
                this.beats.add(23724032);
                break;
            }
            // 10 entries played at 3.5.
            case 7: {
                this.beats.clear();
                this.beats.add(23805952);
                this.beats.add(23887872);
                this.beats.add(23969792);
                this.beats.add(24051712);
                this.beats.add(24133632);
                this.beats.add(24215552);
                this.beats.add(24297472);
                this.beats.add(24379392);
                this.beats.add(24461312);
                this.beats.add(24543232);
                break;
            }
            // 13 entries played at 2.1.
            case 8: {
                this.beats.clear();
                this.beats.add(24952832);
                this.beats.add(25034752);
                this.beats.add(25116672);
                this.beats.add(25198592);
                this.beats.add(25280512);
                this.beats.add(25362432);
                this.beats.add(25444352);
                this.beats.add(25526272);
                this.beats.add(25608192);
                this.beats.add(25690112);
                this.beats.add(25772032);
                this.beats.add(25853952);
                this.beats.add(25935872);
                break;
            }
            // The same eight entries as phase 4, but advance runs phase 9 at 2.1 instead of 3.0.
            case 9: {
                this.beats.clear();
                this.beats.add(15286272);
                this.beats.add(15368192);
                this.beats.add(15450112);
                this.beats.add(15532032);
                this.beats.add(15613952);
                this.beats.add(15695872);
                this.beats.add(15777792);
                this.beats.add(15859712);
                break;
            }
        }
    }

    public BeatSequencer() {
    }
}
