/*
 * Scrolls a fixed array of lanes supplied through the public objects field, which must be assigned
 * before update or spawn. Each update collects the lanes on screen into visible and updates only
 * those; render paints only those. spawn swaps a lane beyond the right edge for a new Lane built
 * from a LevelSequences pattern, marks it active and sets its scroll x to -10000; getLane returns
 * that lane. Every constructor call builds a new shared static icon animation, replacing the
 * earlier one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Track {
    public Lane[] objects;
    public LaneList visible;
    private Sprites assets;
    private int scrollOffset;
    private int speed;
    private int leadPosition;
    private Lane lastSpawned;
    private static int[] laneColors = {69402624, 69419009, 69435394};
    public static FrameAnimator icon;

    public Track() {
        this.visible = new LaneList(10);
        this.assets = Sprites.getInstance();
        this.leadPosition = 0;
        icon = new FrameAnimator();
        for (int i = 0; i < laneColors.length; i++)
            this.assets.loadFrame(laneColors[i]);
        for (int i = 0; i < laneColors.length; i++)
            icon.addFrame(laneColors[i]);
        icon.setFrameDuration(0.01f);
        icon.start();
    }

    /**
     * At least one lane must pass the visibility test, since leadPosition reads the first entry of
     * visible.
     */
    public final void update(float f) {
        icon.update(f);
        this.visible.clear(0);
        // collect the lanes on screen, stopping after a freshly spawned one
        for (int i = 0; i < this.objects.length; i++) {
            Lane lane;
            (lane = this.objects[i]).setScrollX(-this.scrollOffset);
            lane.setScrollY(this.speed);
            // A lane counts as visible when getScrollX is below 240 and getScrollX + getOwnerX is
            // at least 0.
            if (lane.getScrollX() < 240 && lane.getScrollX() + lane.getOwnerX() >= 0) {
                this.visible.add(lane);
                if (lane.active)
                    break;
            }
        }
        this.leadPosition = this.visible.get(0).getWidth();
        for (int i = 0; i < this.visible.size(); i++)
            this.visible.get(i).update(f);
    }

    public final void render(Graphics g) {
        for (int i = 0; i < this.visible.size(); i++)
            this.visible.get(i).paint(g);
    }

    public final void setScrollOffset(int value) {
        this.scrollOffset = value;
    }

    public final void setSpeed(int value) {
        this.speed = value;
    }

    public final int getLeadPosition() {
        return this.leadPosition;
    }

    /**
     * i selects the pattern, 1 to 4. Any other value keeps the existing lane but still marks it
     * active. Example: if slots 3 and 5 are the first two past 240, slot 5 is replaced; if fewer
     * than two are past 240, slot 0 is replaced.
     */
    public final void spawn(int i) {
        // replace the second lane found beyond the right screen edge
        int i2 = 0, i3 = 0;
        for (int i4 = 0; i4 < this.objects.length; i4++) {
            Lane lane;
            if ((lane = this.objects[i4]).getScrollX() > 240)
                i3++;
            if (i3 >= 2) {
                i2 = i4;
                break;
            }
        }
        switch (i) {
            case 1: {
                this.objects[i2] = new Lane(LevelSequences.groundLong, this.objects[i2].getLaneX(),
                        this.objects[i2].getWidth());
                break;
            }
            case 2: {
                // Unlike the other patterns, this one uses a fixed width of 300 instead of the
                // replaced lane's width.
                this.objects[i2] = new Lane(LevelSequences.skyShort, this.objects[i2].getLaneX(),
                        300);
                break;
            }
            case 3: {
                this.objects[i2] = new Lane(LevelSequences.wallLong, this.objects[i2].getLaneX(),
                        this.objects[i2].getWidth());
                break;
            }
            case 4: {
                this.objects[i2] = new Lane(LevelSequences.pillarTall, this.objects[i2].getLaneX(),
                        this.objects[i2].getWidth());
                break;
            }
        }
        this.objects[i2].active = true;
        this.lastSpawned = this.objects[i2];
        this.lastSpawned.setScrollX(-10000);
    }

    public final Lane getLane() {
        return this.lastSpawned;
    }
}
