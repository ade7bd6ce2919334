/*
 * Holds a fen amount, with negatives replaced by zero, and splits it into digits: 1234 gives 12
 * yuan, 3 mao, 4 fen.
 */
package yum.common;

public record MoneyFen(long fen) {
    public MoneyFen {
        if (fen < 0) fen = 0;
    }

    public long yuan() {
        return fen / 100L;
    }

    public int mao() {
        return (int) ((fen % 100L) / 10L);
    }

    public int fenDigit() {
        return (int) (fen % 10L);
    }

    public String format() {
        return Money.formatYuan2(fen);
    }
}
