/*
 * Carries a task request addressed by player name: recipient name, subject, body and a list of
 * requested items. handle resolves the name among online players first and otherwise through the
 * server's profile cache. For an online recipient, it sends an email, records the task against
 * that email's id, and pushes task and email syncs to both players. For an offline recipient, it
 * sends by UUID and syncs only the sender. encode and decode share one field order and the MAX_
 * constants, so any change must be made in both.
 */
package yum.network.packets.email;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import yum.app.email.EmailService;
import yum.app.email.TaskRecord;
import yum.app.email.TaskService;
import yum.core.network.NetworkManager;

public class TaskRequestByNameC2S {
    public final String toName;
    public final String subject;
    public final String body;
    public final List<TaskRecord.TaskItem> items;

    public TaskRequestByNameC2S(String toName, String subject, String body, List<TaskRecord.TaskItem> items) {
        this.toName = toName == null ? "" : toName;
        this.subject = subject == null ? "" : subject;
        this.body = body == null ? "" : body;
        this.items = items == null ? new ArrayList<>() : items;
    }

    public static void encode(TaskRequestByNameC2S msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.toName == null ? "" : msg.toName, MAX_NAME);
        buf.m_130072_(msg.subject == null ? "" : msg.subject, MAX_SUBJECT);
        buf.m_130072_(msg.body == null ? "" : msg.body, MAX_BODY);
        // At most MAX_ITEMS entries go out and the rest are dropped; for example, 60 items become
        // 54.
        int n = msg.items == null ? 0 : Math.min(msg.items.size(), MAX_ITEMS);
        buf.writeInt(n);
        if (msg.items != null) {
            for (int i = 0; i < n; i++) {
                TaskRecord.TaskItem it = msg.items.get(i);
                // Null entries or fields are written as empty id, count 0 and empty NBT, keeping
                // the entry count in step with the data that follows.
                buf.m_130072_(it == null || it.itemId == null ? "" : it.itemId, MAX_ITEM_ID);
                buf.writeInt(it == null ? 0 : it.count);
                buf.m_130072_(it == null || it.nbtJson == null ? "" : it.nbtJson, MAX_NBT);
            }
        }
    }

    public static TaskRequestByNameC2S decode(FriendlyByteBuf buf) {
        String toName = buf.m_130136_(MAX_NAME);
        if (toName == null) toName = "";
        String subject = buf.m_130136_(MAX_SUBJECT);
        if (subject == null) subject = "";
        String body = buf.m_130136_(MAX_BODY);
        if (body == null) body = "";
        int n = buf.readInt();
        // A negative count or one above MAX_ITEMS throws before entries are read, so a bad count
        // cannot drive the read loop.
        if (n < 0 || n > MAX_ITEMS) throw new IllegalArgumentException("bad task items size: " + n);
        List<TaskRecord.TaskItem> items = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            TaskRecord.TaskItem ti = new TaskRecord.TaskItem();
            String id = buf.m_130136_(MAX_ITEM_ID);
            if (id == null) id = "";
            ti.itemId = id;
            ti.count = buf.readInt();
            String nbt = buf.m_130136_(MAX_NBT);
            if (nbt == null) nbt = "";
            ti.nbtJson = nbt;
            items.add(ti);
        }
        return new TaskRequestByNameC2S(toName, subject, body, items);
    }

    public static void handle(TaskRequestByNameC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer from = c.getSender();
            String name = msg.toName == null ? "" : msg.toName;
            // Without a sender or a name there is no one to send from or to, so the request is
            // dropped with nothing sent.
            if (from == null || name.isEmpty()) return;
            ServerLevel level = from.m_284548_();
            PlayerList list = level.m_7654_().m_6846_();
            ServerPlayer to = null;
            // Any exception during the lookup is swallowed, leaving to as whatever was found so
            // far, so the profile-cache path below takes over when nothing was.
            try {
                // m_11255_ is tried first with the raw name. Only if it yields null are the
                // players from m_11314_ scanned, comparing each name from m_36316_() without
                // regard to case; for example, "alex" finds a player named "Alex".
                to = list.m_11255_(name);
                if (to == null) {
                    for (ServerPlayer p : list.m_11314_()) {
                        if (p.m_36316_().getName().equalsIgnoreCase(name)) {
                            to = p;
                            break;
                        }
                    }
                }
            } catch (Throwable ignored) {}

            // Recipient not online: resolve the name through the profile cache and send offline
            if (to == null) {
                // If this lookup gives null or finds no profile, the request ends with nothing
                // sent.
                GameProfileCache cache = level.m_7654_().m_129927_();
                if (cache != null) {
                    Optional<GameProfile> prof = cache.m_10996_(name);
                    if (prof.isPresent()) {
                        UUID toId = prof.get().getId();
                        long emailId = EmailService.sendToUuid(from, level, toId, msg.subject, msg.body);
                        // A negative email id ends the request before any task record is made or
                        // any sync is sent.
                        if (emailId < 0) return;
                        TaskRecord tr = TaskService.createRequestOffline(level, from, toId, emailId, msg.items);
                        // Only the sender is synced, task lists first and then email lists, and
                        // only when createRequestOffline returned a record, since the recipient
                        // was not found online.
                        if (tr != null) {
                            ServerPlayer finalFrom = from;
                            String tasksInboxFrom = from.getPersistentData().m_128461_("yum_email_tasks_inbox");
                            String tasksSentFrom = from.getPersistentData().m_128461_("yum_email_tasks_sent");
                            NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> finalFrom),
                                    new TaskSyncS2C(tasksInboxFrom, tasksSentFrom, false));
                            String fromInbox = from.getPersistentData().m_128461_("yum_email_inbox");
                            String fromSent = from.getPersistentData().m_128461_("yum_email_sent");
                            NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> finalFrom),
                                    new EmailSyncS2C(fromInbox, fromSent, false));
                        }
                    }
                }
                // Returns whether or not the offline send worked, because the online path below
                // needs a non-null to.
                return;
            }

            // The email is sent first so its id can link the task record that createRequest
            // creates.
            long emailId = EmailService.sendWithId(from, to, msg.subject, msg.body);
            TaskService.createRequest(from, to, emailId, msg.items);

            // These strings are read after createRequest, so the syncs carry what the request left
            // in each player's persistent data.
            String tasksInboxTo = to.getPersistentData().m_128461_("yum_email_tasks_inbox");
            String tasksSentTo = to.getPersistentData().m_128461_("yum_email_tasks_sent");
            String tasksInboxFrom = from.getPersistentData().m_128461_("yum_email_tasks_inbox");
            String tasksSentFrom = from.getPersistentData().m_128461_("yum_email_tasks_sent");

            // to is assigned more than once above, so the supplier lambdas need this effectively
            // final copy.
            ServerPlayer finalTo = to;
            ServerPlayer finalFrom = from;
            NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> finalTo),
                    new TaskSyncS2C(tasksInboxTo, tasksSentTo, false));
            NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> finalFrom),
                    new TaskSyncS2C(tasksInboxFrom, tasksSentFrom, false));

            // The email lists are synced separately from the task lists, again to both recipient
            // and sender.
            String toInbox = to.getPersistentData().m_128461_("yum_email_inbox");
            String toSent = to.getPersistentData().m_128461_("yum_email_sent");
            String fromInbox = from.getPersistentData().m_128461_("yum_email_inbox");
            String fromSent = from.getPersistentData().m_128461_("yum_email_sent");
            NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> finalTo),
                    new EmailSyncS2C(toInbox, toSent, false));
            NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> finalFrom),
                    new EmailSyncS2C(fromInbox, fromSent, false));
        });
        c.setPacketHandled(true);
    }

    private static final int MAX_NAME = 64;
    private static final int MAX_SUBJECT = 128;
    private static final int MAX_BODY = 2048;
    private static final int MAX_ITEMS = 54;
    private static final int MAX_ITEM_ID = 128;
    private static final int MAX_NBT = 2048;
}
