/*
 * Lays a row of sprite frames side by side and draws them; layout must run after itemIds is
 * assigned and before draw, since draw reads the offsets it builds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemRow
{
    private static Sprites helper = Sprites.getInstance();
    public int totalWidth;
    public int[] itemIds;
    private int[] offsets;
    
    public final void layout()
    {
        BeatSequencer.assertTrue(itemIds != null);
        totalWidth = 0;
        offsets = new int[itemIds.length];
        for (int i = 0; i < itemIds.length; i++)
        {
            helper.loadFrame(itemIds[i]);
            // Each offset is the sum of the widths before it: widths 16, 24, 8 give offsets 0, 16,
            // 40 and totalWidth 48.
            offsets[i] = totalWidth;
            totalWidth += helper.getFrameWidth(itemIds[i]);
        }
    }
    
    public final void draw(Graphics graphics, int x, int y)
    {
        for (int idx = 0; idx < itemIds.length; idx++)
        { 
            helper.drawFrame(graphics, itemIds[idx], x + offsets[idx], y);
            
            int id = itemIds[idx];
            if (id == 70385724)
            {
                // draw track icon
                Track.icon.draw(graphics, x + offsets[idx], y);
            }
        }
    }
}
