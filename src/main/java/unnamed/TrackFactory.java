/*
 * Builds a Track of 100 Lanes for segment type 1 to 4, or returns null for any other type. Each
 * type uses its own sequence lists, picks random depths and gaps, and places obstacles drawn from
 * Bootstrap.pool at random offsets inside evenly spaced slots. A single static Random seeded from
 * the clock is shared by all calls.
 */
package unnamed;

import java.util.Random;

/**
 * Factory class for segment of track(s).
 */
public final class TrackFactory {
    /**
     * Shared by every call and seeded from the clock, so each run gives a different layout.
     */
    static private Random random = new Random(System.currentTimeMillis());

    /**
     * Makes complete segment(s) of game track.<br>
     * Computes position, gap and collidables to generate game track (level).<br>
     * @param i Type of generated segment
     * @return Track The constructed track
     */
    public static Track buildSegment(int i) {
        // All four types share one pattern: 100 lanes laid out left to right, each starting at the
        // previous start plus that lane's getOwnerX() plus a random gap. Lane 0 is a fixed run
        // sequence with no obstacles.
        switch (i) {
            case 1:
                // Called on every build, before the pool and sequence lists below are read.
                Bootstrap.init();
                LevelSequences.buildGroundSequences();

                Lane[] objects = new Lane[100];
                int ownerX = 0;

                // Depth ranges from 231 to 290 and gap from 120 to 189, since the remainders run 0
                // to 59 and 0 to 69.
                for (int j = 0; j < objects.length; j++) {
                    // select object
                    int randomObject = Math.abs(random.nextInt()) % LevelSequences.groundSequencesA.size();

                    // select height
                    int depth = 290 - Math.abs(random.nextInt()) % 60;

                    // select random gap between platforms
                    int gap = 120 + Math.abs(random.nextInt()) % 70;

                    if (j == 0) {
                        objects[j] = new Lane(LevelSequences.groundRun, ownerX, depth);
                    } else {
                        objects[j] = new Lane(LevelSequences.groundSequencesA.get(randomObject), ownerX, depth);
                    }

                    // add obstacles to a platform
                    if (j != 0) {
                        Lane platform = objects[j];
                        // r runs from 0 to 99, so a lane gets one obstacle on 75 of 100 draws.
                        int r = Math.abs(random.nextInt()) % 100;
                        // 75% chance of an obstacle
                        if (r < 75) {
                            ElementList obs = Bootstrap.pool;
                            int randomObj = Math.abs(random.nextInt()) % obs.size();
                            GameObject colidable = Bootstrap.pool.get(randomObj);
                            // Keeps 70 px clear at both ends. A 600 px lane with a 40 px obstacle
                            // gives freeSpace 420, so x runs from 70 to 489 and the obstacle ends
                            // at or before 529.
                            int freeSpace = platform.getOwnerX() - 140 - colidable.getWidth();
                            platform.addObstacle(colidable, 70 + Math.abs(random.nextInt()) % freeSpace, 0);
                        }
                    }
                    // getOwnerX() serves as the lane length here, as it does in
                    // Stage.landOnPlatform.
                    ownerX += objects[j].getOwnerX() + gap;
                }

                Track track = new Track();
                track.objects = objects;

                return track;
            //////////////////////////////////////////////////////////////////////////////////
            case 2:
                // Lanes alternate between a ground lane at height 235 and a sky lane at 300,
                // toggled by ground at the end of each pass.
                Bootstrap.init();
                LevelSequences.buildSkySequences();

                Lane[] space = new Lane[100];
                int platX = 0;

                boolean ground = true;

                for (int j = 0; j < space.length; j++) {
                    // select object
                    int randomObject;

                    // select height
                    int height;
                    int gap;
                    ItemRow lane;

                    // select next floor
                    if (ground) {
                        randomObject = Math.abs(random.nextInt()) % LevelSequences.groundSequencesB.size();
                        height = 235;
                        if (j == 0) {
                            // Lane 0 is a ground lane built from skyRun.
                            lane = LevelSequences.skyRun;
                        } else {
                            lane = LevelSequences.groundSequencesB.get(randomObject);
                        }
                    } else {
                        height = 300;
                        randomObject = Math.abs(random.nextInt()) % LevelSequences.skySequences.size();
                        lane = LevelSequences.skySequences.get(randomObject);
                    }

                    // select random gap between platforms
                    gap = 80 + Math.abs(random.nextInt()) % 120;

                    space[j] = new Lane(lane, platX, height);

                    // add obstacles to a platform
                    if (j != 0) {
                        Lane plat = space[j];

                        ElementList coll = Bootstrap.pool;
                        int maxObjects;
                        // Reserves 130 px plus 200 px, leaving freeX for the obstacles and the 100
                        // px spacers between them.
                        int freeX = (plat.getOwnerX() - 130) - 200;

                        // Longer lanes get more obstacles: one under 700, two under 900, three
                        // under 1200, otherwise four.
                        if (plat.getOwnerX() < 700) {
                            maxObjects = 1;
                        } else {
                            if (plat.getOwnerX() < 900) {
                                maxObjects = 2;
                            } else {
                                if (plat.getOwnerX() < 1200) {
                                    maxObjects = 3;
                                } else {
                                    maxObjects = 4;
                                }
                            }
                        }

                        GameObject[] objects2 = new GameObject[maxObjects];

                        for (int i2 = 0; i2 < objects2.length; i2++) {
                            int randomObj = Math.abs(random.nextInt()) % coll.size();

                            objects2[i2] = Bootstrap.pool.get(randomObj);
                        }

                        if (ground) {
                            // Only ground lanes can have one random slot replaced with stageA.
                            boolean second = (Math.abs(random.nextInt()) % 10) >= 0;
                            if (second) {
                                int newRecord = Math.abs(random.nextInt()) % objects2.length;
                                objects2[newRecord] = Bootstrap.stageA;
                            }
                        }

                        // Example: a 1000 px lane gets three obstacles, with freeX 670, width 670
                        // - 2 * 100 = 470 and slotWidth 156, because the division is done in int
                        // before the float store. Slot 1 then starts at 70 + 130 + 156 + 100 =
                        // 456.
                        int width = (freeX - (objects2.length - 1) * 100);
                        float slotWidth = width / objects2.length;

                        for (int i1 = 0; i1 < objects2.length; i1++) {
                            // Each obstacle gets a random offset below slotRoom inside its own
                            // slot.
                            int slotRoom = (int) (slotWidth - objects2[i1].getWidth());
                            float x = 70 + 130 + i1 * slotWidth + i1 * 100;

                            // Every pass overwrites hitEffect and missEffect, so after the loop
                            // they hold the last slot's start and the slot width.
                            plat.hitEffect.setX(plat.getLaneX() + (int) x);
                            plat.missEffect.setX((int) slotWidth);

                            int value = (int) x;
                            plat.addObstacle(objects2[i1], value + Math.abs(random.nextInt()) % slotRoom, 0);
                        }
                    }

                    platX += space[j].getOwnerX() + gap;

                    ground = !ground;
                }

                Track track2 = new Track();
                track2.objects = space;

                return track2;
            //////////////////////////////////////////////////////////////////////////////////
            case 3:
                Bootstrap.init();
                LevelSequences.buildWallSequences();

                Lane[] sk = new Lane[100];
                int ownerX3 = 0;

                // Depth ranges from 211 to 270 and gap from 110 to 209.
                for (int j = 0; j < sk.length; j++) {
                    // select object
                    int randomObject = Math.abs(random.nextInt()) % LevelSequences.treeSequences.size();

                    // select height
                    int depth = 270 - Math.abs(random.nextInt()) % 60;
                    // select next floor
                    ItemRow lane;

                    if (j == 0) {
                        lane = LevelSequences.wallRun;
                    } else {
                        lane = LevelSequences.treeSequences.get(randomObject);
                    }

                    // select random gap between platforms

                    int gap = 110 + Math.abs(random.nextInt()) % 100;

                    sk[j] = new Lane(lane, ownerX3, depth);

                    // add obstacles to a platform
                    if (j != 0) {
                        Lane plat = sk[j];

                        ElementList coll = Bootstrap.pool;
                        int maxObjects;

                        // Reserves 250 px, matching the 70 + 180 slot start, and uses thresholds
                        // 500, 700 and 870, so shorter lanes already get several obstacles.
                        int freeX = (plat.getOwnerX() - 130) - 250;

                        if (plat.getOwnerX() < 500) {
                            maxObjects = 1;
                        } else {
                            if (plat.getOwnerX() < 700) {
                                maxObjects = 2;
                            } else {
                                if (plat.getOwnerX() < 870) {
                                    maxObjects = 3;
                                } else {
                                    maxObjects = 4;
                                }
                            }
                        }

                        GameObject[] objects2 = new GameObject[maxObjects];

                        for (int i1 = 0; i1 < objects2.length; i1++) {
                            int randomObj = Math.abs(random.nextInt()) % coll.size();

                            objects2[i1] = coll.get(randomObj);
                        }

                        // Five of the ten remainders pass, so about half the lanes get stageC or
                        // stageB, with equal chance, in one random slot.
                        boolean second = (Math.abs(random.nextInt()) % 10) >= 5;

                        if (second) {
                            int newRecord = Math.abs(random.nextInt()) % objects2.length;
                            int run = Math.abs(random.nextInt()) % 2;

                            if (run == 0) {
                                objects2[newRecord] = Bootstrap.stageC;
                            } else {
                                objects2[newRecord] = Bootstrap.stageB;
                            }
                        }

                        int width = (freeX - (objects2.length - 1) * 100);
                        float slotWidth = width / objects2.length;

                        for (int i1 = 0; i1 < objects2.length; i1++) {
                            int slotRoom = (int) (slotWidth - objects2[i1].getWidth());
                            float x = 70 + 180 + i1 * slotWidth + i1 * 100;

                            plat.hitEffect.setX(plat.getLaneX() + (int) x);
                            plat.missEffect.setX((int) slotWidth);

                            int value = (int) x;
                            plat.addObstacle(objects2[i1], value + Math.abs(random.nextInt()) % slotRoom, 0);
                        }
                    }

                    ownerX3 += sk[j].getOwnerX() + gap;
                }

                Track track3 = new Track();
                track3.objects = sk;

                return track3;
            //////////////////////////////////////////////////////////////////////////////////
            case 4:
                Bootstrap.init();
                LevelSequences.buildPillarSequences();

                Lane[] sky = new Lane[100];
                int ownerX4 = 0;

                for (int j = 0; j < sky.length; j++) {
                    // select object
                    ItemRowList seq;
                    // Remainders 2 and 3 both pick obstacleSequences, so that list gets half the
                    // lanes and the other two lists a quarter each.
                    int randomSequence = Math.abs(random.nextInt()) % 4;

                    if (randomSequence == 0) {
                        seq = LevelSequences.wallSequences;
                    } else if (randomSequence == 1) {
                        seq = LevelSequences.pillarSequences;
                    } else {
                        seq = LevelSequences.obstacleSequences;
                    }

                    // select random height
                    int depth = 270 - Math.abs(random.nextInt()) % 60;
                    int randomObject = Math.abs(random.nextInt()) % seq.size();

                    // select next floor
                    ItemRow lane;
                    if (j == 0) {
                        lane = LevelSequences.pillarRun;
                    } else {
                        lane = seq.get(randomObject);
                    }

                    // select random gap between platforms
                    int gap = 160 + Math.abs(random.nextInt()) % 70;

                    sky[j] = new Lane(lane, ownerX4, depth);

                    // add obstacles to a platform
                    if (j != 0) {
                        Lane plat = sky[j];

                        ElementList coll = Bootstrap.pool;
                        int maxObjects;

                        // Reserves 250 + 120 px; slots here are separated by 70 px instead of 100.
                        int freeX = (plat.getOwnerX() - 250) - 120;

                        if (plat.getOwnerX() < 600) {
                            maxObjects = 1;
                        } else {
                            if (plat.getOwnerX() < 750) {
                                maxObjects = 2;
                            } else {
                                if (plat.getOwnerX() < 900) {
                                    maxObjects = 3;
                                } else {
                                    maxObjects = 4;
                                }
                            }
                        }

                        GameObject[] colidables = new GameObject[maxObjects];

                        for (int i1 = 0; i1 < colidables.length; i1++) {
                            int randomObj = Math.abs(random.nextInt()) % coll.size();

                            colidables[i1] = coll.get(randomObj);
                        }

                        boolean second = (Math.abs(random.nextInt()) % 10) >= 0;

                        // Wall-sequence lanes can get stageD and pillar-sequence lanes stageE;
                        // obstacle-sequence lanes keep only pool objects.
                        if (randomSequence == 0) {
                            if (second) {
                                int newRecord = Math.abs(random.nextInt()) % colidables.length;

                                colidables[newRecord] = Bootstrap.stageD;
                            }
                        }

                        if (randomSequence == 1) {
                            if (second) {
                                int newRecord = Math.abs(random.nextInt()) % colidables.length;
                                colidables[newRecord] = Bootstrap.stageE;
                            }

                        }

                        int width = (freeX - (colidables.length - 1) * 70); //Total width available for game elements
                        float slotWidth = width / colidables.length; //Divide width into areas for each game object

                        for (int i1 = 0; i1 < colidables.length; i1++) {
                            int slotRoom = (int) (slotWidth - colidables[i1].getWidth());//Divide free space evenly
                            // Slot i1 starts at 250 + i1 * (slotWidth + 70).
                            float x = 70 + 180 + i1 * slotWidth + i1 * 70;

                            plat.hitEffect.setX(plat.getLaneX() + (int) x);
                            plat.missEffect.setX((int) slotWidth);

                            int value = (int) x;
                            plat.addObstacle(colidables[i1], value + Math.abs(random.nextInt()) % slotRoom, 0);
                        }
                    }
                    ownerX4 += sky[j].getOwnerX() + gap;
                }
                Track track4 = new Track();
                track4.objects = sky;

                return track4;

                //////////////////////////////////////////////////////////////////////////////////
            default:
                // Any other type builds nothing, so null is returned.
                break;
        }

        return null;
    }
}
