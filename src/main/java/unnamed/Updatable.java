package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Updatable {
    void setLane(int i);

    int getLane();

    int getHeight();

    boolean isAlive();

    int getX();

    int getY();

    int getDepth();

    void update(float f);

    void render(Graphics graphics);

    void setState(int i);

    void setOffset(int i);
}
