/*
 * A singleton that turns screen actions into NetClient calls. Opening the app is throttled to one
 * sync every 2000 ms, using the timestamp kept in EmailClientState, and then asks for an email
 * sync followed, 100 ms later on a background thread, by a task sync. Deliver, confirm and reject
 * send their command and then, after 120 ms on a new thread, ask for an email sync and then a task
 * sync. Local caches therefore change only when the server's answers arrive.
 */
package yum.gui.computer.email;

import java.util.ArrayList;
import java.util.List;

import yum.app.email.TaskRecord;

/**
 * 邮件客户端控制器（单例）。
 * - 封装屏幕侧对邮件网络层的一次性调用，便于 UI 层保持精简。
 * - 负责对打开邮箱时的同步请求进行防抖。
 */
public class EmailController {
    private static final EmailController INSTANCE = new EmailController();

    public static EmailController get() {
        return INSTANCE;
    }

    /**
     * 当打开邮件应用时触发。
     * 这里做一层本地限流：距离上次请求至少 2 秒才会把网络请求发给服务器。
     */
    public void onOpenEmailApp() {
        long now = System.currentTimeMillis();
        // Starting from 0, the first call always passes. For example, with a last request at 10000
        // a call at 11500 is skipped (1500 < 2000) and one at 12000 goes through.
        if (now - EmailClientState.get().lastSyncRequestMs >= 2000) {
            // The timestamp is recorded before the request is sent, so retries stay blocked for 2
            // s even if the request goes nowhere.
            EmailClientState.get().lastSyncRequestMs = now;
            // 请求邮件同步
            NetClient.requestEmailSync(true);
            // 稍等片刻，再请求任务同步
            new Thread(() -> {
                // The wait runs on its own thread so the caller is not blocked. An interrupt only
                // ends the wait early, and the task sync is still requested.
                try { Thread.sleep(100); } catch (InterruptedException ignore) {}
                NetClient.requestTaskSync();
            }, "email-task-sync-delay").start();
        }
    }

    /** 标记已读 */
    public void markRead(long emailId) {
        NetClient.markRead(emailId);
    }

    /**
     * 删除邮件/任务。
     * @param inbox 是否为收件箱（true=收件箱，false=发件箱）
     */
    public void deleteEmail(long emailId, boolean inbox) {
        NetClient.deleteEmail(emailId, inbox);
    }

    /**
     * 发送邮件或将邮件升级为任务。
     */
    public void sendCompose(String recipient, String subject, String body, boolean withTask, java.util.List<TaskRecord.TaskItem> items) {
        // Any missing field makes the call return without sending and without any feedback.
        if (recipient == null || subject == null || body == null) return;
        if (recipient.isEmpty() || subject.isEmpty() || body.isEmpty()) return;
        if (withTask) {
            // A null item list is sent as an empty list.
            NetClient.requestTaskByName(recipient, subject, body, (items != null) ? items : new java.util.ArrayList<>());
        } else {
            NetClient.sendEmailByName(recipient, subject, body);
        }
    }

    // 交付任务（提交完成后不做本地确认，延迟请求同步以获取最新后端状态）
    public void deliverTask(long taskId, String itemsText) {
        // A null text is sent as an empty string. Note that this sync passes false, whereas
        // opening the app passes true.
        NetClient.deliverTask(taskId, itemsText == null ? "" : itemsText);
        new Thread(() -> {
            try { Thread.sleep(120); } catch (InterruptedException ignore) {}
            NetClient.requestEmailSync(false);
            NetClient.requestTaskSync();
        }, "email-post-action-sync").start();
    }

    // 批量确认任务（提交完成后不做本地确认，延迟请求同步以获取最新后端状态）
    public void confirmTask(long taskId, List<Integer> idxs) {
        // A null index list is sent as an empty list.
        NetClient.confirmTask(taskId, (idxs == null) ? new ArrayList<>() : idxs);
        new Thread(() -> {
            try { Thread.sleep(120); } catch (InterruptedException ignore) {}
            NetClient.requestEmailSync(false);
            NetClient.requestTaskSync();
        }, "email-post-action-sync").start();
    }

    // 拒绝任务（提交完成后不做本地确认，延迟请求同步以获取最新后端状态）
    public void rejectTask(long taskId, String reasonText) {
        // Unlike deliverTask, the reason text is passed on unchanged, including null.
        NetClient.rejectTask(taskId, reasonText);
        new Thread(() -> {
            try { Thread.sleep(120); } catch (InterruptedException ignore) {}
            NetClient.requestEmailSync(false);
            NetClient.requestTaskSync();
        }, "email-post-action-sync").start();
    }
}
