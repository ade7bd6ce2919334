/*
 * Declares three Forge bus event types that carry a ListingRecord to subscribers: one for a
 * listing being added, one for removal, and one for a purchase, which also carries an int
 * quantity. Every field is final and set only by its constructor.
 */
package yum.events.common;

import net.minecraftforge.eventbus.api.Event;

import yum.app.shop.ListingRecord;

public class ShopEvents {
	public static class ListingAddedEvent extends Event {
		public final ListingRecord record;
		public ListingAddedEvent(ListingRecord record) { this.record = record; }
	}
	public static class ListingRemovedEvent extends Event {
		public final ListingRecord record;
		public ListingRemovedEvent(ListingRecord record) { this.record = record; }
	}
	public static class ListingPurchasedEvent extends Event {
		public final ListingRecord record;
		public final int quantity;
		public ListingPurchasedEvent(ListingRecord record, int quantity) { this.record = record; this.quantity = quantity; }
	}
}
