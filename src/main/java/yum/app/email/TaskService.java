/*
 * Keeps item-request tasks between players as JSON lists in each player's persistent data: the
 * recipient holds a copy in an inbox list and the sender holds one in a sent list, both with the
 * same id. createRequest or createRequestOffline writes a REQUESTED record to both sides. deliver
 * lets the recipient move it to DELIVERED with offered items and a reply. The sender then either
 * confirms, which moves stacks out of chosen inventory slots to the recipient and sets CONFIRMED,
 * or rejects, which sets REJECTED. When the other party is given only as a UUID or is not in the
 * server's player list, their copy is edited through OfflinePlayerDataStore under ForgeData, and
 * items owed to them are queued for ForgeBus to hand out at login.
 */
package yum.app.email;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import yum.common.OfflinePlayerDataStore;
import yum.core.network.NetworkManager;
import yum.network.packets.email.EmailSyncS2C;
import yum.network.packets.email.TaskSyncS2C;

public class TaskService {
    /**
     * Inbox and sent lists use separate keys so one player can hold both roles; the same keys are
     * read from the ForgeData compound when the player is offline.
     */
    private static final String INBOX_KEY = "yum_email_tasks_inbox";
    private static final String SENT_KEY = "yum_email_tasks_sent";
    /**
     * Upper bound on records kept per list; trim drops the oldest entries beyond it.
     */
    private static final int MAX_RECORDS = 256;

    private static final Gson GSON = new Gson();
    /**
     * Gson needs the full generic type to build TaskRecord elements rather than untyped maps.
     */
    private static final Type LIST_TYPE = new TypeToken<List<TaskRecord>>() {}.getType();
    /**
     * Shared by every caller; AtomicLong lets concurrent calls each get a distinct value.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    /**
     * Returns a strictly increasing id that is also never below the current time in milliseconds.
     * Example: previous 1000 and clock 999 give 1001; previous 1000 and clock 5000 give 5000.
     */
    private static long nextId() {
        return NEXT_ID.updateAndGet(p -> Math.max(p + 1L, System.currentTimeMillis()));
    }

    /**
     * Null becomes an empty string so stored fields are never null; longer strings are cut to
     * their first max characters.
     */
    private static String clamp(String s, int max) {
        if (s == null) return "";
        return s.length() <= max ? s : s.substring(0, max);
    }

    /**
     * Keeps only the newest MAX_RECORDS entries, since records are appended at the end. Example:
     * 300 records keep indices 44 to 299. A list within the bound is returned as is, not copied;
     * null becomes a new empty list.
     */
    private static <T> List<T> trim(List<T> list) {
        if (list == null) return new ArrayList<>();
        if (list.size() <= MAX_RECORDS) return list;
        return new ArrayList<>(list.subList(Math.max(0, list.size() - MAX_RECORDS), list.size()));
    }

    /**
     * Missing, empty or malformed JSON yields a new empty mutable list, so callers can add to the
     * result at once.
     */
    private static List<TaskRecord> parseList(String json) {
        if (json == null || json.isEmpty()) return new ArrayList<>();
        try {
            List<TaskRecord> list = GSON.fromJson(json, LIST_TYPE);
            // Gson gives null for a literal null document, which is also turned into an empty
            // list.
            return list != null ? list : new ArrayList<>();
        } catch (Throwable ignored) {
            return new ArrayList<>();
        }
    }

    /**
     * Builds fresh TaskItem copies so no caller object is stored. Only the first 54 entries are
     * kept; a null entry becomes an empty item id with count 1; counts are forced into 1..4096, so
     * 0 becomes 1 and 5000 becomes 4096; the item id is cut to 128 characters and the NBT text to
     * 2048.
     */
    private static List<TaskRecord.TaskItem> sanitizeItems(List<TaskRecord.TaskItem> in) {
        if (in == null || in.isEmpty()) return new ArrayList<>();
        int n = Math.min(54, in.size());
        ArrayList<TaskRecord.TaskItem> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            TaskRecord.TaskItem src = in.get(i);
            TaskRecord.TaskItem ti = new TaskRecord.TaskItem();
            ti.itemId = clamp(src == null ? "" : src.itemId, 128);
            ti.count = src == null ? 0 : src.count;
            if (ti.count < 1) ti.count = 1;
            if (ti.count > 4096) ti.count = 4096;
            ti.nbtJson = clamp(src == null ? "" : src.nbtJson, 2048);
            out.add(ti);
        }
        return out;
    }

    /**
     * Value key pairing an item id with a tag: two keys are equal when both id and tag are equal,
     * a null tag matches only a null tag, and a null id is stored as empty so it matches an empty
     * id.
     */
    private static final class StackKey {
        public final String itemId;
        public final CompoundTag tag;
        public StackKey(String itemId, CompoundTag tag) {
            this.itemId = itemId == null ? "" : itemId;
            this.tag = tag;
        }
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof StackKey)) return false;
            StackKey k = (StackKey) o;
            return Objects.equals(itemId, k.itemId) && Objects.equals(tag, k.tag);
        }
        @Override
        public int hashCode() {
            return Objects.hash(itemId, tag);
        }
    }

    /**
     * Parses a fresh list on each call, so edits to the result are not stored until it is passed
     * to saveInbox.
     */
    public static List<TaskRecord> getInbox(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData();
        return parseList(tag.m_128461_(INBOX_KEY));
    }

    public static List<TaskRecord> getSent(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData();
        return parseList(tag.m_128461_(SENT_KEY));
    }

    /**
     * Trims to the newest MAX_RECORDS before serializing, then replaces the whole stored inbox
     * string.
     */
    public static void saveInbox(ServerPlayer player, List<TaskRecord> inbox) {
        inbox = trim(inbox);
        String json = GSON.toJson(inbox);
        player.getPersistentData().m_128359_(INBOX_KEY, json == null ? "" : json);
    }

    public static void saveSent(ServerPlayer player, List<TaskRecord> sent) {
        sent = trim(sent);
        String json = GSON.toJson(sent);
        player.getPersistentData().m_128359_(SENT_KEY, json == null ? "" : json);
    }

    /**
     * Creates a REQUESTED task between two online players and appends it to the recipient's inbox
     * and the sender's sent list, recipient first. Each side stores its own serialized copy, so
     * later edits to one stored copy do not reach the other.
     */
    public static TaskRecord createRequest(ServerPlayer from, ServerPlayer to, long emailId, List<TaskRecord.TaskItem> items) {
        TaskRecord r = new TaskRecord();
        r.id = nextId();
        r.emailId = emailId;
        r.sender = from.m_20148_();
        r.recipient = to.m_20148_();
        r.items = sanitizeItems(items);
        r.deliverItems = new ArrayList<>();
        r.replyText = "";
        r.status = "REQUESTED";
        r.createdAt = System.currentTimeMillis();

        List<TaskRecord> inboxTo = getInbox(to);
        inboxTo.add(r);
        inboxTo = trim(inboxTo);
        saveInbox(to, inboxTo);

        List<TaskRecord> sentFrom = getSent(from);
        sentFrom.add(r);
        sentFrom = trim(sentFrom);
        saveSent(from, sentFrom);
        return r;
    }

    /**
     * Works like createRequest, but the recipient is given by UUID and their inbox is edited in
     * stored player data read through OfflinePlayerDataStore. If that read yields null, null is
     * returned before anything is written, so the sender's sent list is not touched either.
     */
    public static TaskRecord createRequestOffline(ServerLevel level, ServerPlayer from, UUID toId, long emailId, List<TaskRecord.TaskItem> items) {
        TaskRecord r = new TaskRecord();
        r.id = nextId();
        r.emailId = emailId;
        r.sender = from.m_20148_();
        r.recipient = toId;
        r.items = sanitizeItems(items);
        r.deliverItems = new ArrayList<>();
        r.replyText = "";
        r.status = "REQUESTED";
        r.createdAt = System.currentTimeMillis();

        CompoundTag root = OfflinePlayerDataStore.read(level, toId);
        if (root == null) return null;

        // A missing ForgeData compound starts empty; it is put back on root below so the new
        // compound is kept.
        CompoundTag forge = root.m_128441_("ForgeData") ? root.m_128469_("ForgeData") : new CompoundTag();
        String inboxJson = forge.m_128461_(INBOX_KEY);
        List<TaskRecord> inbox = parseList(inboxJson);
        inbox.add(r);
        inbox = trim(inbox);
        String outJson = GSON.toJson(inbox);
        forge.m_128359_(INBOX_KEY, outJson == null ? "" : outJson);

        root.m_128365_("ForgeData", forge);
        // Only the recipient's data is queued here; the sender's copy is saved through persistent
        // data just after.
        OfflinePlayerDataStore.writeQueued(level, toId, root);

        List<TaskRecord> sentFrom = getSent(from);
        sentFrom.add(r);
        sentFrom = trim(sentFrom);
        saveSent(from, sentFrom);
        return r;
    }

    /**
     * Recipient answers a REQUESTED task with offered items and reply text; nothing happens unless
     * the task is in their inbox and still REQUESTED. The inbox is saved first, then the sender's
     * sent copy is updated: directly, with a reply email and two sync packets, when the sender is
     * in the server's player list, or through OfflinePlayerDataStore and sendWithKeysToUuid
     * otherwise.
     */
    public static void deliver(ServerPlayer recipient, long taskId, List<TaskRecord.TaskItem> items, String replyText) {
        List<TaskRecord> inbox = getInbox(recipient);
        boolean updatedInbox = false;
        for (TaskRecord r : inbox) {
            if (r.id != taskId) continue;
            // A task past REQUESTED cannot be delivered again; returning leaves all data
            // untouched.
            if (!"REQUESTED".equals(r.status)) return;
            r.deliverItems = sanitizeItems(items);
            r.replyText = clamp(replyText, 2048);
            r.status = "DELIVERED";
            updatedInbox = true;
            break;
        }
        if (!updatedInbox) return;
        saveInbox(recipient, inbox);

        ServerLevel level = recipient.m_284548_();
        UUID senderId = null;
        // The sender id is found in a second pass over the saved inbox because the first loop only
        // records whether a match was found.
        for (TaskRecord r : inbox) {
            if (r.id == taskId) { senderId = r.sender; break; }
        }
        ServerPlayer senderSp = null;
        if (senderId != null) {
            // Looks the sender up by UUID among the server's players; if none matches, senderSp
            // stays null and the offline branch runs.
            for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                if (p.m_20148_() != null && p.m_20148_().equals(senderId)) { senderSp = p; break; }
            }
        }
        if (senderSp != null) {
            List<TaskRecord> sent = getSent(senderSp);
            for (TaskRecord r : sent) {
                if (r.id != taskId) continue;
                // The sent copy is changed, and the email and sync packets sent, only while that
                // copy is still REQUESTED.
                if ("REQUESTED".equals(r.status)) {
                    r.deliverItems = sanitizeItems(items);
                    r.replyText = clamp(replyText, 2048);
                    r.status = "DELIVERED";
                    saveSent(senderSp, sent);

                    // The reply email carries the task id as its only argument and the clamped
                    // reply text.
                    EmailService.sendWithKeys(
                            recipient, senderSp,
                            "yum.gui.email.subject.deliverReply",
                            null,
                            Collections.singletonList(String.valueOf(taskId)),
                            clamp(replyText, 2048)
                    );

                    final ServerPlayer senderSpFinal = senderSp;
                    // Read after saveSent above, so the task sync packet carries the updated sent
                    // list.
                    String inboxTasks = senderSp.getPersistentData().m_128461_(INBOX_KEY);
                    String sentTasks = senderSp.getPersistentData().m_128461_(SENT_KEY);
                    NetworkManager.getChannel().send(
                            PacketDistributor.PLAYER.with(() -> senderSpFinal),
                            new TaskSyncS2C(inboxTasks, sentTasks, false)
                    );
                    // Mail lists are read after sendWithKeys so they reflect whatever that call
                    // stored; they go in a separate packet.
                    String inboxMail = senderSp.getPersistentData().m_128461_("yum_email_inbox");
                    String sentMail = senderSp.getPersistentData().m_128461_("yum_email_sent");
                    NetworkManager.getChannel().send(
                            PacketDistributor.PLAYER.with(() -> senderSpFinal),
                            new EmailSyncS2C(inboxMail, sentMail, false)
                    );
                }
                break;
            }
        } else if (senderId != null) {
            CompoundTag root = OfflinePlayerDataStore.read(level, senderId);
            // If the sender's stored data cannot be read, no sent copy or email is produced, while
            // the recipient's inbox stays saved as DELIVERED.
            if (root == null) return;
            CompoundTag forge = root.m_128441_("ForgeData") ? root.m_128469_("ForgeData") : new CompoundTag();
            String sentJson = forge.m_128461_(SENT_KEY);
            List<TaskRecord> sent = parseList(sentJson);
            for (TaskRecord r : sent) {
                if (r.id != taskId) continue;
                if ("REQUESTED".equals(r.status)) {
                    r.deliverItems = sanitizeItems(items);
                    r.replyText = clamp(replyText, 2048);
                    r.status = "DELIVERED";
                }
                break;
            }
            // The sent list is written back and queued even when no matching REQUESTED record was
            // found.
            sent = trim(sent);
            String sentOut = GSON.toJson(sent);
            forge.m_128359_(SENT_KEY, sentOut == null ? "" : sentOut);
            root.m_128365_("ForgeData", forge);
            OfflinePlayerDataStore.writeQueued(level, senderId, root);

            EmailService.sendWithKeysToUuid(
                    recipient, level, senderId,
                    "yum.gui.email.subject.deliverReply",
                    null,
                    Collections.singletonList(String.valueOf(taskId)),
                    clamp(replyText, 2048)
            );
        }
    }

    /**
     * Sender cancels a task that is REQUESTED or DELIVERED; CONFIRMED or REJECTED tasks are left
     * as they are. The sent copy is saved, then the recipient's inbox copy is set to REJECTED,
     * either in live persistent data with an email and two sync packets, or in stored offline data
     * with sendWithKeysToUuid.
     */
    public static void reject(ServerPlayer sender, long taskId, String reason) {
        List<TaskRecord> sent = getSent(sender);
        UUID recipientId = null;
        for (TaskRecord r : sent) {
            if (r.id != taskId) continue;
            // Returning here skips the save and the recipient side entirely.
            if (!"REQUESTED".equals(r.status) && !"DELIVERED".equals(r.status)) return;
            r.status = "REJECTED";
            recipientId = r.recipient;
            break;
        }
        // Also reached when no record has taskId; the list is then saved unchanged apart from
        // trimming, and recipientId stays null so nothing else happens.
        saveSent(sender, sent);

        if (recipientId != null) {
            ServerLevel level = sender.m_284548_();
            boolean online = false;
            for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                if (p.m_20148_() != null && p.m_20148_().equals(recipientId)) {
                    List<TaskRecord> inbox = getInbox(p);
                    for (TaskRecord r2 : inbox) {
                        // The recipient's copy is set to REJECTED whatever its current status.
                        if (r2.id == taskId) { r2.status = "REJECTED"; break; }
                    }
                    saveInbox(p, inbox);

                    // Email goes from sender to recipient with the rejection subject key and the
                    // clamped reason as its text.
                    EmailService.sendWithKeys(
                            sender, p,
                            "yum.gui.email.subject.rejected",
                            null,
                            null,
                            clamp(reason, 2048)
                    );

                    // Synced after the inbox save and the email so both packets carry the new
                    // state.
                    String inboxJson = p.getPersistentData().m_128461_(INBOX_KEY);
                    String sentJson = p.getPersistentData().m_128461_(SENT_KEY);
                    NetworkManager.getChannel().send(
                            PacketDistributor.PLAYER.with(() -> p),
                            new TaskSyncS2C(inboxJson, sentJson, false)
                    );
                    String inboxEmail = p.getPersistentData().m_128461_("yum_email_inbox");
                    String sentEmail = p.getPersistentData().m_128461_("yum_email_sent");
                    NetworkManager.getChannel().send(
                            PacketDistributor.PLAYER.with(() -> p),
                            new EmailSyncS2C(inboxEmail, sentEmail, false)
                    );

                    online = true;
                    break;
                }
            }
            // Stored data is edited only when no online player matched; a null read ends the call
            // without an email.
            if (!online) {
                CompoundTag root = OfflinePlayerDataStore.read(level, recipientId);
                if (root == null) return;
                CompoundTag forge = root.m_128441_("ForgeData") ? root.m_128469_("ForgeData") : new CompoundTag();
                String inboxJson = forge.m_128461_(INBOX_KEY);
                List<TaskRecord> inbox = parseList(inboxJson);
                for (TaskRecord r2 : inbox) {
                    if (r2.id == taskId) { r2.status = "REJECTED"; break; }
                }
                inbox = trim(inbox);
                String outJson = GSON.toJson(inbox);
                forge.m_128359_(INBOX_KEY, outJson == null ? "" : outJson);
                root.m_128365_("ForgeData", forge);
                OfflinePlayerDataStore.writeQueued(level, recipientId, root);

                EmailService.sendWithKeysToUuid(
                        sender, level, recipientId,
                        "yum.gui.email.subject.rejected",
                        null,
                        null,
                        clamp(reason, 2048)
                );
            }
        }
    }

    /**
     * Sender accepts a DELIVERED task: stacks in chosen slots of the sender's inventory are taken
     * out and given to the recipient, the moved items replace deliverItems in both copies, and
     * both become CONFIRMED. All status checks, including the offline inbox copy, come before any
     * slot is touched, so an early return never takes items. An online recipient gets stacks at
     * once, with overflow spawned as item entities at their position; an offline recipient's
     * stacks go into a pending list for ForgeBus.
     */
    public static void confirm(ServerPlayer sender, long taskId, List<Integer> slots) {
        List<TaskRecord> sent = getSent(sender);
        TaskRecord rec = null;
        for (TaskRecord r : sent) { if (r.id == taskId) { rec = r; break; } }
        if (rec == null) return;
        // Only DELIVERED tasks can be confirmed; REQUESTED ones must go through deliver first.
        if (!"DELIVERED".equals(rec.status)) return;

        UUID recipientId = rec.recipient;
        ServerPlayer recipient = null;
        ServerLevel level = sender.m_284548_();
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            if (p.m_20148_() != null && p.m_20148_().equals(recipientId)) { recipient = p; break; }
        }
        // Hold the offline recipient's data between the checks here and the write after the items
        // move; all stay null when the recipient is online.
        CompoundTag offRoot = null, offForge = null;
        List<TaskRecord> offInbox = null;
        ListTag offPending = null;
        if (recipient == null) {
            offRoot = OfflinePlayerDataStore.read(level, recipientId);
            if (offRoot == null) return;
            offForge = offRoot.m_128441_("ForgeData") ? offRoot.m_128469_("ForgeData") : new CompoundTag();
            String inboxJson = offForge.m_128461_(INBOX_KEY);
            offInbox = parseList(inboxJson);
            TaskRecord inboxRec = null;
            for (TaskRecord r : offInbox) { if (r.id == taskId) { inboxRec = r; break; } }
            if (inboxRec == null) return;
            if (!"DELIVERED".equals(inboxRec.status)) return;
            // Items for an offline recipient are queued and handed out on their next login
            offPending = offForge.m_128437_("yum_task_pending_items", 10);
        }

        // Slots are filtered to non-null, in-range, first-seen values in input order. Example:
        // with an inventory list of size 36, input 3, 3, -1, 40, null leaves just 3.
        if (slots == null) slots = Collections.emptyList();
        int invSize = sender.m_150109_().f_35974_.size();
        HashSet<Integer> uniqSlots = new HashSet<>();
        ArrayList<Integer> slotList = new ArrayList<>();
        for (Integer s : slots) {
            if (s == null) continue;
            int si = s;
            if (si < 0 || si >= invSize) continue;
            if (uniqSlots.add(si)) slotList.add(si);
        }

        List<TaskRecord.TaskItem> moved = new ArrayList<>();
        for (int si : slotList) {
            ItemStack st = sender.m_150109_().f_35974_.get(si);
            // Null stacks and those for which m_41619_ is true are skipped and not recorded in
            // moved.
            if (st == null || st.m_41619_()) continue;
            // The copy is what moves on; the slot is overwritten with ItemStack.f_41583_ so the
            // stack cannot be both kept and given.
            ItemStack give = st.m_41777_();
            sender.m_150109_().f_35974_.set(si, ItemStack.f_41583_);

            // Records what actually left the sender, and this replaces the items the recipient
            // declared. It is taken before the recipient's inventory takes (and so empties) the
            // stack. Empty slots are skipped, so the list can be empty and the task still becomes
            // CONFIRMED.
            TaskRecord.TaskItem ti = new TaskRecord.TaskItem();
            ResourceLocation rl = ForgeRegistries.ITEMS.getKey(give.m_41720_());
            ti.itemId = rl == null ? "" : rl.toString();
            ti.count = give.m_41613_();
            ti.nbtJson = give.m_41783_() == null ? "" : give.m_41783_().toString();
            moved.add(ti);

            if (recipient != null) {
                // If m_36054_ reports false, the copy is spawned as an ItemEntity at the
                // recipient's coordinates instead, provided the level is non-null.
                boolean added = recipient.m_150109_().m_36054_(give);
                if (!added) {
                    Level lvl = recipient.m_9236_();
                    if (lvl != null) {
                        ItemEntity ent = new ItemEntity(lvl, recipient.m_20185_(), recipient.m_20186_(), recipient.m_20189_(), give);
                        lvl.m_7967_(ent);
                    }
                }
            } else {
                // Offline: the stack is written into a new CompoundTag and appended to the pending
                // list loaded earlier.
                CompoundTag stTag = new CompoundTag();
                give.m_41739_(stTag);
                if (offPending != null) offPending.add(stTag);
            }
        }
        // Both inventories get m_6596_ once, after every slot is handled.
        sender.m_150109_().m_6596_();
        if (recipient != null) recipient.m_150109_().m_6596_();

        // The sender's copy is saved before the recipient side is written.
        rec.deliverItems = moved;
        rec.status = "CONFIRMED";
        saveSent(sender, sent);

        if (recipient == null) {
            // With recipient null these fields were filled above, or the method had already
            // returned.
            if (offForge == null || offRoot == null || offInbox == null) return;
            for (TaskRecord r : offInbox) {
                if (r.id == taskId) { r.deliverItems = moved; r.status = "CONFIRMED"; break; }
            }
            offInbox = trim(offInbox);
            String outJson = GSON.toJson(offInbox);
            offForge.m_128359_(INBOX_KEY, outJson == null ? "" : outJson);

            // A non-empty pending list is stored back; an empty one removes the key so the login
            // handler has nothing to do.
            if (offPending != null && !offPending.isEmpty()) offForge.m_128365_("yum_task_pending_items", offPending);
            else offForge.m_128473_("yum_task_pending_items");

            offRoot.m_128365_("ForgeData", offForge);
            OfflinePlayerDataStore.writeQueued(level, recipientId, offRoot);

            EmailService.sendWithKeysToUuid(
                    sender, level, recipientId,
                    "yum.gui.email.subject.completed",
                    "yum.gui.email.body.completed",
                    null,
                    null
            );
        } else {
            // The online recipient's inbox copy gets the same moved list and status.
            List<TaskRecord> inbox = getInbox(recipient);
            for (TaskRecord r : inbox) {
                if (r.id == taskId) { r.deliverItems = moved; r.status = "CONFIRMED"; break; }
            }
            saveInbox(recipient, inbox);

            EmailService.sendWithKeys(
                    sender, recipient,
                    "yum.gui.email.subject.completed",
                    "yum.gui.email.body.completed",
                    null,
                    null
            );

            final ServerPlayer finalRecipient = recipient;
            String inboxJsonR = finalRecipient.getPersistentData().m_128461_(INBOX_KEY);
            String sentJsonR = finalRecipient.getPersistentData().m_128461_(SENT_KEY);
            NetworkManager.getChannel().send(
                    PacketDistributor.PLAYER.with(() -> finalRecipient),
                    new TaskSyncS2C(inboxJsonR, sentJsonR, false)
            );
            String inboxEmailR = finalRecipient.getPersistentData().m_128461_("yum_email_inbox");
            String sentEmailR = finalRecipient.getPersistentData().m_128461_("yum_email_sent");
            NetworkManager.getChannel().send(
                    PacketDistributor.PLAYER.with(() -> finalRecipient),
                    new EmailSyncS2C(inboxEmailR, sentEmailR, false)
            );
        }

        // The sender is synced on both branches, after their sent list and any mail changes.
        String inboxJsonS = sender.getPersistentData().m_128461_(INBOX_KEY);
        String sentJsonS = sender.getPersistentData().m_128461_(SENT_KEY);
        NetworkManager.getChannel().send(
                PacketDistributor.PLAYER.with(() -> sender),
                new TaskSyncS2C(inboxJsonS, sentJsonS, false)
        );
        String inboxEmailS = sender.getPersistentData().m_128461_("yum_email_inbox");
        String sentEmailS = sender.getPersistentData().m_128461_("yum_email_sent");
        NetworkManager.getChannel().send(
                PacketDistributor.PLAYER.with(() -> sender),
                new EmailSyncS2C(inboxEmailS, sentEmailS, false)
        );
    }

    /**
     * Runs on the Forge event bus for mod id yum and gives a player the stacks that confirm queued
     * while they were offline.
     */
    @Mod.EventBusSubscriber(modid = "yum", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ForgeBus {
        @SubscribeEvent
        public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
            Player ent = e.getEntity();
            if (!(ent instanceof ServerPlayer)) return;
            ServerPlayer sp = (ServerPlayer) ent;
            CompoundTag pd = sp.getPersistentData();
            // Stops unless the key holds a list tag; its entries are then read as the compounds
            // confirm wrote.
            if (!pd.m_128425_("yum_task_pending_items", 9)) return;
            ListTag list = pd.m_128437_("yum_task_pending_items", 10);
            // An empty pending list only has its key removed.
            if (list == null || list.isEmpty()) {
                pd.m_128473_("yum_task_pending_items");
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                CompoundTag t = list.m_128728_(i);
                ItemStack st = ItemStack.m_41712_(t);
                // Entries that rebuild to a stack for which m_41619_ is true are dropped.
                if (st.m_41619_()) continue;
                // Stacks that m_36054_ cannot place are passed to m_36176_ with false.
                if (!sp.m_150109_().m_36054_(st)) {
                    sp.m_36176_(st, false);
                }
            }
            // The key is removed after the loop so the same stacks are not given again at the next
            // login.
            pd.m_128473_("yum_task_pending_items");
        }
    }
}
