/*
 * Callback contract extending BaseCallback with a void method for each event: item updates,
 * additions, removals, page counts, selection, queries, details, flags, orders, cart changes and
 * byte blocks, so nothing is returned to the caller.
 */
package JalmeLia;

public interface MarketplaceCallback extends BaseCallback {
    void notifyItemUpdate(int itemId, String value);

    void notifyItemAdded(String key, int itemId, String value);

    void notifyItemRemoved(int itemId, String value);

    void notifyPageChanged(int pageCount);

    void onItemSelected(int itemId, String value);

    void onQueryChanged(String key, String value);

    void onItemDetails(int itemId, String first, String second);

    void onFlagsReceived(String key, boolean[] flags);

    void onOrderUpdated(String first, String second, String third, String fourth, String fifth, boolean flag);

    void onCartChanged(String key, int itemId, String value);

    void onPageLoaded(int pageCount);

    /**
     * Position is a long, so it can exceed int range.
     */
    void onBlockReceived(int itemId, long position, int size, byte[] data);
}
