/*
 * Scrolls a foreground layer. Two leapfrogging tile copies move at a third of the view position
 * and items at half, like the background layer. Here items are drawn at y 0, and each render
 * starts from the first item that was visible last time.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class ScrollForeground implements Screen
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
	private int firstVisibleIndex;
	private Random random;
	
	public ScrollForeground(Scroller vp)
	{
		resources = Sprites.getInstance();
		random = new Random(System.currentTimeMillis());
		itemIds = new IntList(100);
		itemXs = new IntList(100);
		viewport = vp;
		firstVisibleIndex = 0; //constantly increases as items scrolls by visible area
		
		tileWidth = resources.getFrameWidth(70303799);
		offsetX2 = tileWidth;
		initItems();
	}
	
	public final void start()
	{
		resources.loadFrame(70303799);
		resources.loadFrame(70320184);
	}
	
	public final void stop()
	{
		resources.unloadFrame(70303799);
		resources.unloadFrame(70320184);
	}
	
	public final void update(float deltaTime)
	{
		drawX = offsetX - (int) viewport.getPosition()/3;
		// A copy that lies fully left of x 0 jumps two tile widths to the right, as in the other
		// layers.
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
	
		resources.drawFrame(g, 70303799, drawX, 0);
		resources.drawFrame(g, 70303799, drawX2, 0);
		
		int position;
		boolean firstFound = false;
		// Items before firstVisibleIndex are never checked again, so this relies on the view
		// position not moving back.
		for(int i = firstVisibleIndex; i < itemIds.size(); i++)
		{
			position = itemXs.get(i);
			position -= (int) viewport.getPosition()/2;
			if(position+itemWidth > 0) 
			{
				if(!firstFound) {
					firstFound = true;
					// The first item whose right edge is past x 0 becomes the new start index,
					// even if it lies beyond the right edge of the screen.
					firstVisibleIndex = i;
				}
				if(position >= 240) //items are ordered by position, so we can efficiently exit here
					return;
				resources.drawFrame(g, 70320184, position, 0);
			}
		}
	}
	
	public final void renderOverlay(Graphics g) {
		
	}
	
	private void initItems()
	{
		itemWidth = resources.getFrameWidth(70320184);
		itemIds.setSize(100);
		itemXs.setSize(100);
		int ofs = 0;
		for(int i = 0; i < itemIds.size(); i++)
		{
			itemIds.set(i, 70320184);
			// Render's early exit depends on these x positions rising with the index.
			itemXs.set(i, ofs);
			ofs += itemWidth;
		}
	}
}
