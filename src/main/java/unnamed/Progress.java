/*
 * Keeps one level's score state and draws the HUD: score text, multiplier, a progress bar, a clock
 * and floating score popups. addPoints updates the score and queues the awarded amount in
 * schedule. update feeds that queue into popups one at a time, advances the clock from elapsed
 * time and sets finished after 115 units. init must run before render or reset, since it loads the
 * fonts and the per-level start-hour table.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Tracks score, multiplier, jumps, obstacles destroyed, distance, the score popups and the in-game
 * clock for one level. level is 1-based.
 */
public final class Progress {
    /**
     * Time for the current level in units of f; it reaches 115 at the end of the level, and reset
     * folds it into totalElapsed.
     */
    private float elapsed;
    /**
     * Set to elapsed / 115; render clamps it to [0, 1] and uses it as the bar fraction.
     */
    private float progress;
    private Font timeLabel;
    private Font multiplierLabel;
    private Font pointsLabel;
    private Sprites resources;
    private IntList timeDigits;
    private IntList levelDurations;
    private String hoursText;
    private String minutesText;
    private String secondsText;
    /**
     * Seven-character, zero-padded score drawn by render; only addPoints and reset rebuild it.
     */
    private String scoreText;
    private ScorePopupList popups;
    /**
     * Point amounts waiting to become popups, in the order addPoints added them; popupIndex is the
     * next one to release.
     */
    private IntList schedule;
    private int score;
    /**
     * Kept between 1 and 9; it scales the points that addPoints awards.
     */
    private int multiplier;
    /**
     * Set by the first addPoints; until then, popups are not updated, drawn or moved.
     */
    private boolean started;
    private int pendingPoints;
    private float totalElapsed;
    /**
     * Clock value in seconds, before the hours wrap by 24.
     */
    private int clockSeconds;
    private int levelLength;
    private int level;
    private int hours;
    private int minutes;
    private int seconds;
    private boolean finished;
    private int distance;
    private int jumps;
    private int destroyed;
    private int popupIndex;

    /**
     * Fonts and tables stay null until init; level is used as a 1-based index into the six start
     * hours.
     */
    public Progress(int level) {
        this.resources = Sprites.getInstance();
        this.popups = new ScorePopupList();
        this.schedule = new IntList();
        this.multiplier = 1;
        this.score = 0;
        this.elapsed = 0.0f;
        this.totalElapsed = 0.0f;
        this.hoursText = "";
        this.minutesText = "";
        this.secondsText = "";
        this.finished = false;
        this.scoreText = "0000000";
        this.clockSeconds = 0;
        this.levelLength = 0;
        this.popupIndex = 0;
        this.level = level;
    }

    /**
     * Example: level 2 reads entry 1, hour 3, so levelLength is 3 * 3600 = 10800 and the clock
     * starts at 03:00:00.
     */
    public final void init() {
        this.timeLabel = GameMain.getFont("ingameTime");
        this.multiplierLabel = GameMain.getFont("text");
        this.pointsLabel = GameMain.getFont("ingamePoints");
        this.resources.loadSprite(29);
        this.timeDigits = new IntList(7);
        for (int i = 0; i < 7; i++)
            this.timeDigits.add(0);
        // starting hour of the clock for each level
        this.levelDurations = new IntList(6);
        this.levelDurations.add(23);
        this.levelDurations.add(3);
        this.levelDurations.add(7);
        this.levelDurations.add(11);
        this.levelDurations.add(15);
        this.levelDurations.add(19);
        this.levelLength = this.levelDurations.get(this.level - 1) * 3600;
    }

    /**
     * Works in three steps: release the next scheduled popup, recompute the clock and progress
     * from elapsed, then advance the unfinished popups.
     */
    public final void update(float f) {
        if (!this.schedule.isEmpty()) {
            // A new popup is released only once the newest one is halfway, which staggers them;
            // with no popup on screen, the next amount is released at once.
            if (!this.popups.isEmpty() && this.popups.get(this.popups.size() - 1).isHalfway()
                    && this.popupIndex < this.schedule.size()) {
                this.popups.add(new ScorePopup(this.schedule.get(this.popupIndex), this.pointsLabel));
                this.popupIndex++;
                if (this.popupIndex == this.schedule.size()) {
                    this.popupIndex = 0;
                    this.schedule.clear();
                }
            } else if (this.popups.isEmpty()) {
                this.popups.add(new ScorePopup(this.schedule.get(this.popupIndex), this.pointsLabel));
                this.popupIndex++;
            }
            // Also needed after the branch for an empty popup list: a schedule holding one amount
            // is released there and cleared here in the same call.
            if (this.popupIndex == this.schedule.size()) {
                this.popupIndex = 0;
                this.schedule.clear();
            }
        }
        this.elapsed += f;
        // The clock is rebuilt from levelLength and elapsed on every call. Example: level 1 starts
        // at 23 * 3600 = 82800; at elapsed 30 the clock is 82800 + 3600 = 86400, which the modulo
        // 24 below shows as 00:00:00.
        this.clockSeconds = this.levelLength;
        // the in-game clock advances 120 seconds per elapsed unit
        this.clockSeconds = (int) (this.clockSeconds + this.elapsed * 120.0f);
        // 115 units make a full bar, the same limit that sets finished below.
        this.progress = this.elapsed / 115.0f;
        this.hours = (this.clockSeconds / 3600) % 24;
        this.minutes = (this.clockSeconds % 3600) / 60;
        this.seconds = this.clockSeconds % 60;
        this.hoursText = "" + this.hours;
        this.minutesText = "" + this.minutes;
        this.secondsText = "" + this.seconds;
        // Single digits get a leading zero, so 7 is shown as 07.
        if (this.hours < 10)
            this.hoursText = "0" + this.hoursText;
        if (this.minutes < 10)
            this.minutesText = "0" + this.minutesText;
        if (this.seconds < 10)
            this.secondsText = "0" + this.secondsText;
        // Popups are updated only while unfinished. Once all have finished, the list is emptied,
        // which lets the next scheduled amount start without waiting for a halfway popup.
        if (this.started) {
            boolean allFinished = true;
            for (int i = 0; i < this.popups.size(); i++) {
                if (!this.popups.get(i).isFinished()) {
                    allFinished = false;
                    this.popups.get(i).update(f);
                }
            }
            if (allFinished)
                this.popups.clear();
        }
        if (this.elapsed >= 115.0f && !this.finished)
            this.finished = true;
    }

    /**
     * Draws the tile, score, multiplier and popups first, then sets the clip to 0, 0, 240, 320, so
     * the bar and clock are not limited by any clip left by the earlier drawing.
     */
    public final void render(Graphics graphics) {
        this.resources.drawTile(graphics, 9715715, 0, 0);
        this.timeLabel.drawString(graphics, this.scoreText, 235, 13, Graphics.TOP | Graphics.RIGHT);
        this.multiplierLabel.drawString(graphics,
                "X" + this.multiplier, 130, 7, Graphics.TOP | Graphics.LEFT);
        if (this.started)
            for (int i = 0; i < this.popups.size(); i++) {
                if (!this.popups.get(i).isFinished())
                    this.popups.get(i).paint(graphics);
            }
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(16777215);
        if (this.progress < 0.0f)
            this.progress = 0.0f;
        if (this.progress >= 1.0f)
            this.progress = 1.0f;
        // The bar is at most 70 pixels wide; with progress 0.5 it is 35.
        graphics.fillRect(1, 20, (int) (70.0f * this.progress), 2);
        this.multiplierLabel.drawString(graphics,
                this.hoursText + ":" + this.minutesText + ":" + this.secondsText,
                26, 0, Graphics.TOP | Graphics.LEFT);
    }

    public final int getScore() {
        return this.score;
    }

    /**
     * 0 counts an obstacle destroyed and adds 100 points, 1 adds 500 and 2 adds 200, each times the
     * multiplier. Any other value re-adds the previous pendingPoints.
     */
    public final void addPoints(int value) {
        switch (value) {
            case 0: {
                this.destroyed++;
                this.pendingPoints = 100 * this.multiplier;
                break;
            }
            case 1: {
                this.pendingPoints = 500 * this.multiplier;
                break;
            }
            case 2: {
                this.pendingPoints = 200 * this.multiplier;
                break;
            }
        }
        this.schedule.add(this.pendingPoints);
        this.score += this.pendingPoints;
        // pad the score to seven digits
        String name = "" + this.score;
        switch (name.length()) {
            case 1: {
                this.scoreText = "000000" + name;
                break;
            }
            case 3: {
                this.scoreText = "0000" + name;
                break;
            }
            case 4: {
                this.scoreText = "000" + name;
                break;
            }
            case 5: {
                this.scoreText = "00" + name;
                break;
            }
            case 6: {
                this.scoreText = "0" + name;
                break;
            }
            case 7: {
                this.scoreText = name;
                break;
            }
        }
        this.started = true;
    }

    /**
     * Capped at 9, so one destroyed obstacle is worth at most 900 points.
     */
    public final void increaseMultiplier() {
        this.multiplier++;
        if (this.multiplier > 9)
            this.multiplier = 9;
    }

    public final void resetMultiplier() {
        this.multiplier = 1;
    }

    /**
     * Moves every popup, finished or not, to the same point.
     */
    public final void setPopupPosition(int x, int y) {
        if (this.started)
            for (int i = 0; i < this.popups.size(); i++)
                this.popups.get(i).setPosition(x, y);
    }

    public final void incrementJumps() {
        this.jumps++;
    }

    public final int getJumps() {
        return this.jumps;
    }

    public final int getDestroyed() {
        return this.destroyed;
    }

    public final void addDistance(int i) {
        this.distance += i;
    }

    public final int getDistance() {
        return this.distance;
    }

    /**
     * The time of the levels before this one, folded in by reset, plus this level's so far.
     */
    public final float getTotalElapsed() {
        return this.totalElapsed + this.elapsed;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * Folds this level's elapsed time into the total and restarts the clock for level. When restart is
     * true, the total, score, jumps, obstacles destroyed, distance and multiplier are also cleared,
     * and scoreText goes back to "0000000".
     */
    public final void reset(int level, boolean restart) {
        this.level = level;
        // Added before the restart branch sets it to 0, so with restart true the previous level's
        // time is discarded.
        this.totalElapsed += this.elapsed;
        this.elapsed = 0.0f;
        this.clockSeconds = 0;
        this.levelLength = this.levelDurations.get(this.level - 1) * 3600;
        this.progress = 0.0f;
        this.hours = 0;
        this.minutes = 0;
        this.seconds = 0;
        // The clock text stays empty until the next update rebuilds it.
        this.hoursText = "";
        this.minutesText = "";
        this.secondsText = "";
        this.finished = false;
        if (restart) {
            this.totalElapsed = 0.0f;
            this.distance = 0;
            this.score = 0;
            this.jumps = 0;
            this.destroyed = 0;
            this.multiplier = 1;
            String name = "" + this.score;
            switch (name.length()) {
                case 1: {
                    this.scoreText = "000000" + name;
                    break;
                }
                case 3: {
                    this.scoreText = "0000" + name;
                    break;
                }
                case 4: {
                    this.scoreText = "000" + name;
                    break;
                }
                case 5: {
                    this.scoreText = "00" + name;
                    break;
                }
                case 6: {
                    this.scoreText = "0" + name;
                    break;
                }
                case 7: {
                    this.scoreText = name;
                    break;
                }
            }
        }
    }
}
