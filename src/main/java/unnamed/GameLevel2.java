/*
 * Runs a level screen as parallax layers over a shared Scroller. Two copies of one tile scroll at
 * a third of the view position and leapfrog each other, and a row of items scrolls at half. A
 * group of three frames is tweened from x 250 to -1000 over two seconds and relaunched after a
 * random wait. While the group moves, the screen requests a shake whenever none is active. render
 * draws the positions that update computed.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class GameLevel2 implements Screen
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
	private Tweener player;
	private float spawnTimer;
	private Random random;
	private IngameScreen controller;
	
	public GameLevel2(Scroller vp, IngameScreen inGame)
	{
		resources = Sprites.getInstance();
		random = new Random(System.currentTimeMillis());
		itemIds = new IntList(100);
		itemXs = new IntList(100);
		viewport = vp;
		controller = inGame;
	
		tileWidth = resources.getFrameWidth(69926944);
		offsetX2 = tileWidth;
		initItems();
		
		player = new Tweener();
		player.setStart(250, 290);
		player.setEnd(-1000, 290);
		player.setDuration(2.0f);
		
		resetSpawnTimer();
	}
	
	public final void start()
	{
		resources.loadFrame(69926944);
		resources.loadFrame(69943329);
		resources.loadFrame(70139949);
	}
	
	public final void stop()
	{
		resources.unloadFrame(69926944);
		resources.unloadFrame(69943329);
		resources.unloadFrame(70139949);
	}
	
	public final void update(float deltaTime)
	{
		// The cast happens before the division: position 723 gives 241, so with tileWidth 240
		// drawX is -241 and offsetX jumps to 480.
		drawX = offsetX - (int) viewport.getPosition()/3;
		if(drawX+tileWidth<0)
			offsetX += 2*tileWidth;
		drawX = offsetX - (int) viewport.getPosition()/3;
		
		drawX2 = offsetX2 - (int) viewport.getPosition()/3;
		if(drawX2+tileWidth<0)
			offsetX2 += 2*tileWidth;
		drawX2 = offsetX2 - (int) viewport.getPosition()/3;

		// The timer is reset at each launch and keeps running down during the walk, so the wait is
		// counted from the launch.
		spawnTimer -= deltaTime;
		if(player.isIdle()||player.isFinished()) {
			if(spawnTimer<=0) {
				player.begin();
				resetSpawnTimer();
			}
		} else if (IngameScreen.shakeActive==0) {
			// While the walk runs, a shake is requested if none is active.
			controller.startShake();
		}
		player.update(deltaTime);
	}
	
	public final void render(Graphics g)
	{
		g.setClip(0,0,240,320);
		g.setColor(0x243D43); //background color
		g.fillRect(0,0,240,320);
	
		resources.drawFrame(g, 69926944, drawX, 0);
		resources.drawFrame(g, 69926944, drawX2, 0);
		
		drawWalkAnim(g);
		
		int position;
		for(int i = 0; i < itemIds.size(); i++)
		{
			position = itemXs.get(i);
			
			position -= (int) viewport.getPosition()/2;
			if(position+itemWidth > 0 && position < 240)
			{
				resources.drawFrame(g, 69943329, position, 340);
			}
		}
		g.setClip(0,0,240,320);
		g.setColor(0x1B2A31);
		// This strip is painted last so it covers the top 20 pixels of every layer.
		g.fillRect(0,0,240,20);
	}
	
	public final void renderOverlay(Graphics g) {
		
	}
	
	private void drawWalkAnim(Graphics g)
	{
		int size = resources.getFrameWidth(70139949);
		resources.drawFrame(g,70139949, player.getCurrentX(), player.getCurrentY());
		// The three copies sit side by side, one frame width apart.
		resources.drawFrame(g,70139949, player.getCurrentX()+size, player.getCurrentY());
		resources.drawFrame(g,70139949, player.getCurrentX()+size*2, player.getCurrentY());
	}
	
	private void resetSpawnTimer()
	{
		// abs then %4 gives 0 to 3, so the wait is 15 to 18 seconds; even Integer.MIN_VALUE yields
		// 0.
		spawnTimer = 15+Math.abs(random.nextInt())%4;
	}
	
	private void initItems()
	{
		itemWidth = resources.getFrameWidth(69943329);
		itemIds.setSize(100);
		itemXs.setSize(100);
		int ofs = 0;
		for(int i = 0; i < itemIds.size(); i++)
		{
			itemIds.set(i, 69943329);
			// Items sit edge to edge from x 0, so item i starts at i*itemWidth.
			itemXs.set(i, ofs);
			ofs += itemWidth;
		}
	}
}
