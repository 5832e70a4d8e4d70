/*
 * Scrolls a background layer. Two copies of one tile move at a third of the view position and
 * leapfrog so that one always follows the other. A row of items moves at half the view position
 * and is drawn at y 340.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class ScrollBackground implements Screen
{
	private Sprites resources;
	private Scroller viewport;
	private int offsetX;
	private int offsetX2;
	private int tileWidth;
	private int drawX;
	private int drawX2;
	private IntList itemIds;
	private IntList itemXs;
	private int itemWidth;
	private Random random;
	
	public ScrollBackground(Scroller vp)
	{
		resources = Sprites.getInstance();
		random = new Random(System.currentTimeMillis());
		itemIds = new IntList(100);
		itemXs = new IntList(100);
		viewport = vp;
	
		tileWidth = resources.getFrameWidth(70156334);
		offsetX2 = tileWidth;
		initItems();
	}
	
	public final void start()
	{
		resources.loadFrame(70156334);
		resources.loadFrame(70172719);
	}
	
	public final void stop()
	{
		resources.unloadFrame(70156334);
		resources.unloadFrame(70172719);
	}
	
	public final void update(float deltaTime)
	{
		drawX = offsetX - (int) viewport.getPosition()/3;
		// Once a copy lies entirely left of x 0, it moves 2*tileWidth to the right, behind the
		// other copy. It jumps only once per update.
		if(drawX+tileWidth<0)
			offsetX += 2*tileWidth;
		drawX = offsetX - (int) viewport.getPosition()/3;
		
		drawX2 = offsetX2 - (int) viewport.getPosition()/3;
		if(drawX2+tileWidth<0)
			offsetX2 += 2*tileWidth;
		drawX2 = offsetX2 - (int) viewport.getPosition()/3;
	}
	
	public final void render(Graphics g)
	{
		g.setClip(0,0,240,320);
		g.setColor(0x243D43); //background color
		g.fillRect(0,0,240,320);
	
		resources.drawFrame(g, 70156334, drawX, 0);
		resources.drawFrame(g, 70156334, drawX2, 0);
		
		int position;
		for(int i = 0; i < itemIds.size(); i++)
		{
			position = itemXs.get(i);
			position -= (int) viewport.getPosition()/2;
			// Only items that overlap the 240-pixel-wide screen are drawn, but all 100 are tested
			// each frame.
			if(position+itemWidth > 0 && position < 240)
				resources.drawFrame(g, 70172719, position, 340);
		}
	}
	
	public final void renderOverlay(Graphics g) {
		
	}
	
	private void initItems()
	{
		itemWidth = resources.getFrameWidth(70172719);
		itemIds.setSize(100);
		itemXs.setSize(100);
		int ofs = 0;
		for(int i = 0; i < itemIds.size(); i++)
		{
			itemIds.set(i, 69943329);
			// Items start edge to edge from x 0, one itemWidth apart.
			itemXs.set(i, ofs);
			ofs += itemWidth;
		}
	}
}
