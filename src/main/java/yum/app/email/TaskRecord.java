/*
 * Data holder for an item task linked to a mail by emailId, with item lists, a reply text, status
 * and creation time.
 */
package yum.app.email;

import java.util.List;
import java.util.UUID;

public class TaskRecord {
	public long id;
	public long emailId; // 关联邮件ID
	public UUID sender;
	public UUID recipient;
	public List<TaskItem> items;
	public List<TaskItem> deliverItems;
	public String replyText; // 收件人回复文本
	public String status;
	public long createdAt;

	/**
	 * One item entry: an item id, a count and optional NBT as JSON.
	 */
	public static class TaskItem {
		public String itemId; // e.g. "minecraft:diamond"
		public int count;
		public String nbtJson;
	}
}
