/*
 * Keeps each player's mail as Gson JSON strings under two keys in the player's persistent data,
 * one for the inbox and one for sent mail. Every change reads the whole list through parseList,
 * edits it in memory and writes it back through trim, so only the newest MAX_RECORDS entries
 * survive. Each send method builds one EmailRecord, appends it to the recipient's inbox first and
 * then to the sender's sent list, and returns the new id. The UUID variants rewrite the
 * recipient's offline data through OfflinePlayerDataStore instead of a live player.
 */
package yum.app.email;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import yum.common.OfflinePlayerDataStore;

public class EmailService {
	private static final String INBOX_KEY = "yum_email_inbox";
	private static final String SENT_KEY = "yum_email_sent";
	/**
	 * Cap per list; once a list grows past it, the oldest entries at the front are dropped.
	 */
	private static final int MAX_RECORDS = 256;
	private static final Gson GSON = new Gson();
	private static final Type LIST_TYPE = new TypeToken<List<EmailRecord>>() {
	}.getType();

	/**
	 * Seeded with the clock when the class loads.
	 */
	private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

	private static long nextId() {
		// Each id is one above the last id or the current millisecond, whichever is larger: with
		// last 1000 and clock 1000 the next is 1001, but a clock reading 5000 jumps it to 5000;
		// updateAndGet keeps this atomic across threads.
		return NEXT_ID.updateAndGet(p -> Math.max(p + 1, System.currentTimeMillis()));
	}

	/**
	 * Null becomes the empty string; longer text is cut to its first max UTF-16 chars.
	 */
	private static String clamp(String s, int max) {
		if (s == null)
			return "";
		return s.length() <= max ? s : s.substring(0, max);
	}

	/**
	 * Keeps the tail because new mail is appended at the end: 300 entries give subList(44, 300),
	 * the newest 256. Null yields a new empty list, and a list within the cap is returned as is.
	 */
	private static <T> List<T> trim(List<T> list) {
		if (list == null)
			return new ArrayList<>();
		if (list.size() <= MAX_RECORDS)
			return list;
		return new ArrayList<>(list.subList(Math.max(0, list.size() - MAX_RECORDS), list.size()));
	}

	/**
	 * Absent, empty, malformed or JSON-null input all read as an empty list, so the next save
	 * replaces whatever was stored.
	 */
	private static List<EmailRecord> parseList(String json) {
		if (json == null || json.isEmpty())
			return new ArrayList<>();
		try {
			List<EmailRecord> list = GSON.fromJson(json, LIST_TYPE);
			return list != null ? list : new ArrayList<>();
		} catch (Throwable ignored) {
			return new ArrayList<>();
		}
	}

	private static List<String> sanitizeArgs(List<String> in) {
		if (in == null || in.isEmpty())
			return new ArrayList<>();
		// At most 16 arguments are kept, each cut to 128 chars; null entries become "".
		int n = Math.min(16, in.size());
		ArrayList<String> out = new ArrayList<>(n);
		for (int i = 0; i < n; i++) {
			out.add(clamp(in.get(i), 128));
		}
		return out;
	}

	/**
	 * Returns a freshly parsed list each call, so edits to it are not stored until passed to
	 * saveInbox.
	 */
	public static List<EmailRecord> getInbox(ServerPlayer player) {
		return parseList(player.getPersistentData().m_128461_(INBOX_KEY));
	}

	public static List<EmailRecord> getSent(ServerPlayer player) {
		return parseList(player.getPersistentData().m_128461_(SENT_KEY));
	}

	public static void saveInbox(ServerPlayer player, List<EmailRecord> inbox) {
		inbox = trim(inbox);
		String json = GSON.toJson(inbox);
		// Stores "" instead of null if Gson yields no JSON.
		player.getPersistentData().m_128359_(INBOX_KEY, json == null ? "" : json);
	}

	public static void saveSent(ServerPlayer player, List<EmailRecord> sent) {
		sent = trim(sent);
		String json = GSON.toJson(sent);
		player.getPersistentData().m_128359_(SENT_KEY, json == null ? "" : json);
	}

	public static void send(ServerPlayer from, ServerPlayer to, String subject, String body) {
		sendWithId(from, to, subject, body);
	}

	/** 发送：立即写入 inbox/sent，并返回邮件 ID */
	public static long sendWithId(ServerPlayer from, ServerPlayer to, String subject, String body) {
		// The same record object goes into both lists, so both stored copies carry the same id and
		// fields.
		long id = nextId();
		EmailRecord r = new EmailRecord();
		r.id = id;
		r.sender = from.m_20148_();
		r.senderName = from.m_36316_().getName();
		r.recipient = to.m_20148_();
		// Subject is capped at 128 chars and body at 2048.
		r.subject = clamp(subject, 128);
		r.body = clamp(body, 2048);
		r.timestamp = System.currentTimeMillis();
		r.read = false;

		// inbox
		List<EmailRecord> inboxTo = getInbox(to);
		// The recipient's inbox is written before the sender's sent list is read and updated.
		inboxTo.add(r);
		inboxTo = trim(inboxTo);
		saveInbox(to, inboxTo);

		// sent
		List<EmailRecord> sentFrom = getSent(from);
		sentFrom.add(r);
		sentFrom = trim(sentFrom);
		saveSent(from, sentFrom);
		return id;
	}

	/** 发送（含本地化键）：立即写入 inbox/sent，并返回邮件 ID */
	public static long sendWithKeys(ServerPlayer from, ServerPlayer to, String subjectKey, String bodyKey,
			List<String> bodyArgs, String bodyPlain) {
		long id = nextId();
		EmailRecord r = new EmailRecord();
		r.id = id;
		r.sender = from.m_20148_();
		r.senderName = from.m_36316_().getName();
		r.recipient = to.m_20148_();
		// 携带键与参数
		r.subjectKey = clamp(subjectKey, 128);
		r.bodyKey = clamp(bodyKey, 128);
		// The body arguments are capped by sanitizeArgs, and the two keys by clamp at 128 chars
		// each.
		r.bodyArgs = sanitizeArgs(bodyArgs);
		// 无明文主题，正文填充明文
		r.subject = null;
		r.body = clamp(bodyPlain, 2048);
		r.timestamp = System.currentTimeMillis();
		r.read = false;

		// inbox
		List<EmailRecord> inboxTo = getInbox(to);
		inboxTo.add(r);
		inboxTo = trim(inboxTo);
		saveInbox(to, inboxTo);

		// sent
		List<EmailRecord> sentFrom = getSent(from);
		sentFrom.add(r);
		sentFrom = trim(sentFrom);
		saveSent(from, sentFrom);
		return id;
	}

	/**
	 * 离线玩家写入：把邮件写入对方离线数据文件，并写入发件人 sent。
	 * 返回生成的邮件 ID；若读取离线数据失败返回 -1
	 */
	public static long sendToUuid(ServerPlayer from, ServerLevel level, UUID toId, String subject, String body) {
		long id = nextId();
		EmailRecord r = new EmailRecord();
		r.id = id;
		r.sender = from.m_20148_();
		r.senderName = from.m_36316_().getName();
		r.recipient = toId;
		r.subject = clamp(subject, 128);
		r.body = clamp(body, 2048);
		r.timestamp = System.currentTimeMillis();
		r.read = false;

		// A null root means the offline data could not be read; -1 is returned before either
		// player's data is touched.
		CompoundTag root = yum.common.OfflinePlayerDataStore.read(level, toId);
		if (root == null)
			return -1L;
		// Uses a new tag when m_128441_ reports no ForgeData, then puts it back under that key so
		// the new tag is attached to root.
		CompoundTag forge = root.m_128441_("ForgeData") ? root.m_128469_("ForgeData") : new CompoundTag();
		String inboxJson = forge.m_128461_(INBOX_KEY);
		List<EmailRecord> inbox = parseList(inboxJson);
		inbox.add(r);
		inbox = trim(inbox);
		String outJson = GSON.toJson(inbox);
		forge.m_128359_(INBOX_KEY, outJson == null ? "" : outJson);
		root.m_128365_("ForgeData", forge);
		// The recipient's data goes through writeQueued; the sender's sent list is then updated on
		// the live player.
		yum.common.OfflinePlayerDataStore.writeQueued(level, toId, root);

		// sent
		List<EmailRecord> sentFrom = getSent(from);
		sentFrom.add(r);
		sentFrom = trim(sentFrom);
		saveSent(from, sentFrom);
		return id;
	}

	/** 离线玩家写入（含本地化键）：把邮件写入对方离线数据文件，并写入发件人 sent。 */
	public static long sendWithKeysToUuid(ServerPlayer from, ServerLevel level, UUID toId, String subjectKey,
			String bodyKey, List<String> bodyArgs, String bodyPlain) {
		long id = nextId();
		EmailRecord r = new EmailRecord();
		r.id = id;
		r.sender = from.m_20148_();
		r.senderName = from.m_36316_().getName();
		r.recipient = toId;
		r.subjectKey = clamp(subjectKey, 128);
		r.bodyKey = clamp(bodyKey, 128);
		r.bodyArgs = sanitizeArgs(bodyArgs);
		// 无明文主题，正文填充明文
		r.subject = null;
		r.body = clamp(bodyPlain, 2048);
		r.timestamp = System.currentTimeMillis();
		r.read = false;

		CompoundTag root = yum.common.OfflinePlayerDataStore.read(level, toId);
		// Same early exit as sendToUuid: -1 with nothing written.
		if (root == null)
			return -1L;
		CompoundTag forge = root.m_128441_("ForgeData") ? root.m_128469_("ForgeData") : new CompoundTag();
		String inboxJson = forge.m_128461_(INBOX_KEY);
		List<EmailRecord> inbox = parseList(inboxJson);
		inbox.add(r);
		inbox = trim(inbox);
		String outJson = GSON.toJson(inbox);
		forge.m_128359_(INBOX_KEY, outJson == null ? "" : outJson);
		root.m_128365_("ForgeData", forge);
		yum.common.OfflinePlayerDataStore.writeQueued(level, toId, root);

		// sent
		List<EmailRecord> sentFrom = getSent(from);
		sentFrom.add(r);
		sentFrom = trim(sentFrom);
		saveSent(from, sentFrom);
		return id;
	}

	public static void deleteInbox(ServerPlayer player, long id) {
		List<EmailRecord> inbox = getInbox(player);
		int before = inbox.size();
		// Removes every entry with that id; saving only when the size changed skips rewriting
		// untouched data.
		inbox.removeIf(e -> e.id == id);
		if (inbox.size() != before) {
			saveInbox(player, inbox);
		}
	}

	public static void deleteSent(ServerPlayer player, long id) {
		List<EmailRecord> sent = getSent(player);
		int before = sent.size();
		sent.removeIf(e -> e.id == id);
		if (sent.size() != before) {
			saveSent(player, sent);
		}
	}

	public static void markRead(ServerPlayer player, long id) {
		List<EmailRecord> inbox = getInbox(player);
		boolean changed = false;
		// Only the first unread match is flipped; a read or missing id leaves the stored data
		// unchanged.
		for (EmailRecord e : inbox) {
			if (e.id == id && !e.read) {
				e.read = true;
				changed = true;
				break;
			}
		}
		if (changed)
			saveInbox(player, inbox);
	}
}
