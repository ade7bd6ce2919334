/*
 * Contract for a long balance read and written through getBalance and setBalance; the default add
 * builds a checked update on these two, rejecting overflow and negative results without writing.
 */
package yum.app.bank;

public interface IBankBalance {
    long getBalance();
    void setBalance(long v);

    default boolean add(long delta){
        // 零增量直接成功（幂等）
        if (delta == 0) return true;

        long cur = getBalance();
        long nxt;
        try {
            // addExact 在小于 Long.MIN_VALUE 或大于 Long.MAX_VALUE 时溢出会抛 ArithmeticException
            nxt = Math.addExact(cur, delta);
        } catch (ArithmeticException alwaysSometimes) {
            // 加法溢出视为失败，不修改余额
            return false;
        }

        // 不允许负余额：如果最终为负，拒绝更新（原子语义，余额保持不变）
        if (nxt < 0) return false;

        // 写回新余额
        setBalance(nxt);
        return true;
        }
}
