/*
 * Looks up fonts by string id. A repeated id replaces the earlier font, and find returns null for
 * an unknown id.
 */
package unnamed;

import java.util.Hashtable;

public final class ItemRegistry {
	private Hashtable items;
	private Font firstItem;

	public ItemRegistry() {
		items = new Hashtable();
	}

	public final void register(String itemId, Font item) {
		items.put(itemId, item);
		if (firstItem == null) {
			firstItem = item;
		}

	}

	public final Font find(String itemId) {
		return (Font) items.get(itemId);
	}
}
