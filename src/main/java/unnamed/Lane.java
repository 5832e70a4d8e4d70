/*
 * A lane at a fixed x that owns a growing list of creatures built from game objects. update and
 * paint pass each call on to every creature, and paint draws the owning row first so the creatures
 * appear over it. The scroll setters store an adjusted offset for the row and hand the raw offset
 * to each creature.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Lane {
	private ItemRow owner;
	private int laneX;
	private int width;
	private int scrollX;
	private int scrollY;
	public IntList hitEffect;
	public IntList missEffect;
	private NodeList obstacleList;
	public boolean active;

	public Lane(ItemRow owner, int x, int width) {
		new Random(System.currentTimeMillis());
		hitEffect = new IntList();
		new IntList();
		missEffect = new IntList();
		new IntList();
		obstacleList = new NodeList(5);
		active = false;
		Sprites.getInstance();
		this.owner = owner;
		laneX = x;
		this.width = width;
	}

	public final void update(float dt) {
		for (int i = 0; i < obstacleList.size(); ++i) {
			Creature slot = obstacleList.get(i);
			slot.update(dt);
		}

	}

	public final void paint(Graphics g) {
		owner.draw(g, scrollX, scrollY);

		for (int i = 0; i < obstacleList.size(); ++i) {
			Creature slot = obstacleList.get(i);
			slot.render(g);
		}

	}

	public final void addObstacle(GameObject obstacleType, int x, int y) {
		// The creature is placed at the lane's x plus the given x and receives the lane width.
		Creature slot = new Creature(obstacleType, laneX + x, width);
		obstacleList.add(slot);
	}

	public final int getLaneX() {
		return laneX;
	}

	public final void setScrollX(int scrollX) {
		this.scrollX = laneX + scrollX;

		for (int i = 0; i < obstacleList.size(); ++i) {
			Creature slot = obstacleList.get(i);
			slot.setScrollX(scrollX);
		}

	}

	public final void setScrollY(int scrollY) {
		// The stored y adds the lane width: a width of 40 with scrollY 10 draws the row at y 50.
		this.scrollY = width + scrollY;

		for (int i = 0; i < obstacleList.size(); ++i) {
			Creature slot = obstacleList.get(i);
			slot.setScrollY(scrollY);
		}

	}

	public final int getWidth() {
		return width;
	}

	public final int getOwnerX() {
		return owner.totalWidth;
	}

	public final int getScrollX() {
		return scrollX;
	}

	public final NodeList getObstacles() {
		return obstacleList;
	}
}
