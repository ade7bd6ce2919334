package yum.core.bridge;

/**
 * Bridge for client-only operations.
 */
public class ClientBridge {
    /**
     * Starts null, so invoking it before anything assigns it throws NullPointerException.
     */
    public static java.util.function.BiConsumer<String, Object[]> OPEN_SCREEN_HANDLER;
}
