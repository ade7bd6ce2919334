/*
 * Sends the email and task actions to the server, with each method building one packet from its
 * arguments and sending it on the shared network channel. Nothing here waits for or reads a reply.
 */
package yum.gui.computer.email;

import java.util.ArrayList;
import java.util.List;

import yum.app.email.TaskRecord;
import yum.core.network.NetworkManager;
import yum.network.packets.email.EmailDeleteC2S;
import yum.network.packets.email.EmailMarkReadC2S;
import yum.network.packets.email.EmailSendByNameC2S;
import yum.network.packets.email.RequestEmailSyncC2S;
import yum.network.packets.email.RequestTaskSyncC2S;
import yum.network.packets.email.TaskConfirmC2S;
import yum.network.packets.email.TaskDeliverC2S;
import yum.network.packets.email.TaskRejectC2S;
import yum.network.packets.email.TaskRequestByNameC2S;

public class NetClient {

    public static void requestEmailSync(boolean history) {
        NetworkManager.getChannel().sendToServer(new RequestEmailSyncC2S(history));
    }

    public static void requestTaskSync() {
        NetworkManager.getChannel().sendToServer(new RequestTaskSyncC2S());
    }

    public static void markRead(long emailId) {
        NetworkManager.getChannel().sendToServer(new EmailMarkReadC2S(emailId));
    }

    public static void deleteEmail(long emailId, boolean inbox) {
        NetworkManager.getChannel().sendToServer(new EmailDeleteC2S(emailId, inbox));
    }

    public static void sendEmailByName(String toUsername, String subject, String body) {
        // Recipient, subject and body are trimmed before sending, so none of them may be null; an
        // all-whitespace subject arrives as an empty string.
        NetworkManager.getChannel().sendToServer(new EmailSendByNameC2S(toUsername.trim(), subject.trim(), body.trim()));
    }

    public static void requestTaskByName(String toUsername, String subject, String body, List<TaskRecord.TaskItem> items) {
        // Applies the same trimming as sendEmailByName, and the items list goes into the packet as
        // passed.
        NetworkManager.getChannel().sendToServer(new TaskRequestByNameC2S(toUsername.trim(), subject.trim(), body.trim(), items));
    }

    public static void deliverTask(long taskId, String reply) {
        // The packet always carries a new empty list alongside the reply.
        NetworkManager.getChannel().sendToServer(new TaskDeliverC2S(taskId, reply, new ArrayList<>()));
    }

    public static void confirmTask(long taskId, List<Integer> slots) {
        NetworkManager.getChannel().sendToServer(new TaskConfirmC2S(taskId, slots));
    }

    public static void rejectTask(long taskId, String reason) {
        // A null reason is sent as an empty string, so the packet never holds null.
        NetworkManager.getChannel().sendToServer(new TaskRejectC2S(taskId, reason == null ? "" : reason));
    }
}
