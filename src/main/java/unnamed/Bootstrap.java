/*
 * Builds a shared set of game objects once, through init. First it makes three Collectible
 * instances; each gets a resource key, then its own init, then two destroy-animation entries, and
 * each goes into pool. Next it creates five obstacle-type objects and keeps them in static fields.
 * loadSprite is called with 24 before the collectibles and with 11 before the obstacles.
 */
package unnamed;

public final class Bootstrap {
    public static GameObject stageA;
    public static GameObject stageB;
    public static GameObject stageC;
    public static GameObject stageD;
    public static GameObject stageE;
    private static Sprites resources = Sprites.getInstance();
    public static ElementList pool = new ElementList(30);

    public static void init() {
        resources.loadSprite(24);
        Collectible collectible = new Collectible();
        collectible.resourceKey = 31834136;
        collectible.init();
        collectible.getDestroyAnimation().add(31916056);
        collectible.getDestroyAnimation().add(31997976);
        pool.add(collectible);
        Collectible collectible2 = new Collectible();
        collectible2.resourceKey = 32079896;
        collectible2.init();
        collectible2.getDestroyAnimation().add(32161816);
        collectible2.getDestroyAnimation().add(32243736);
        pool.add(collectible2);
        Collectible collectible3 = new Collectible();
        collectible3.resourceKey = 32325656;
        collectible3.init();
        collectible3.getDestroyAnimation().add(32489496);
        // The third collectible adds its two animation entries in descending order, unlike the
        // first two.
        collectible3.getDestroyAnimation().add(32407576);
        pool.add(collectible3);
        resources.loadSprite(11);
        stageA = new ObstacleSprite();
        stageA.init();
        stageB = new Hazard();
        stageB.init();
        stageC = new Obstacle();
        stageC.init();
        stageD = new ObstacleSprite();
        stageD.init();
        stageE = new AltObstacleSprite();
        stageE.init();
    }
}
