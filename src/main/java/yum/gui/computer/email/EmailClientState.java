/*
 * A single shared facade that forwards email and task JSON to EmailClientCache and
 * TaskClientCache. It also holds the debounce timestamp that EmailController reads and writes when
 * the app opens.
 */
package yum.gui.computer.email;

/**
 * 邮件客户端状态门面。
 * - 提供对邮件/任务缓存的统一访问入口，避免直接操作内部缓存类。
 */
public class EmailClientState {
    private static final EmailClientState INSTANCE = new EmailClientState();

    public static EmailClientState get() {
        return INSTANCE;
    }

    // 防抖用的上次请求时间戳（毫秒），客户端本地限制。
    public long lastSyncRequestMs = 0L;

    /** 从服务端返回的邮件化 JSON（收件箱/发件箱）来覆盖客户端缓存。 */
    public void updateEmail(String inboxJson, String sentJson, boolean history) {
        EmailClientCache.update(inboxJson, sentJson, history);
    }

    /** 从服务端返回的任务化 JSON 来覆盖客户端缓存。 */
    public void updateTask(String inboxJson, String sentJson, boolean history) {
        TaskClientCache.update(inboxJson, sentJson, history);
    }
}
