/*
 * Converts between text and whole amounts in fen, one hundredth of a yuan. parseToFen first maps
 * full-width characters to ASCII. It then reads either unit-tagged text, such as 元, 毛 and 分 or y,
 * m and f, or a plain decimal number. The format methods clamp a count at zero and render it as
 * fixed-point text, as spelled-out Chinese units, or as abbreviations with a 万/亿 or w/e suffix.
 * The cents-named methods reuse the same logic, adding a symbol prefix.
 */
package yum.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Money {

    /**
     * The regexes below match ASCII digits only, so full-width digits and punctuation are
     * converted first. Null and empty strings are returned unchanged.
     */
    private static String toHalfWidth(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '０' && c <= '９') {
                out.append((char) ('0' + (c - '０')));
            } else if (c == '．') {
                out.append('.');
            } else if (c == '，') {
                out.append(',');
            } else if (c == '：') {
                out.append(':');
            } else if (c == '－') {
                out.append('-');
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static long parseToFen(String s) {
        if (s == null) {
            return 0L;
        }
        String t = toHalfWidth(s).trim().replace('\r', ' ').replace('\n', ' ');
        if (t.isEmpty()) {
            return 0L;
        }

        // Any unit character, a digit followed by y, m or f, or a standalone yuan, mao or fen word
        // selects unit parsing. For example, 3元5毛 uses unit parsing and 3.5 does not.
        boolean unitMode = t.indexOf('元') >= 0 || t.indexOf('块') >= 0 || t.indexOf('毛') >= 0
                || t.indexOf('角') >= 0 || t.indexOf('分') >= 0;
        if (!unitMode) {
            unitMode = Pattern.compile("(?i)\\d\\s*[ymf]").matcher(t).find()
                    || Pattern.compile("(?i)\\b(yuan|mao|fen)\\b").matcher(t).find();
        }

        if (unitMode) {
            long yuanFen = 0L;
            long mao = 0L;
            long fen = 0L;

            // Only the first match of each unit counts. Yuan may have decimals, which are
            // truncated to two places, so 2.567元 gives 256 fen.
            Matcher my = Pattern.compile("(?i)(\\d+(?:\\.\\d+)?)\\s*(元|块|yuan|y)").matcher(t);
            if (my.find()) {
                yuanFen = new BigDecimal(my.group(1)).setScale(2, RoundingMode.DOWN).movePointRight(2)
                        .longValueExact();
            }
            Matcher mm = Pattern.compile("(?i)(\\d+)\\s*(毛|角|mao|m)").matcher(t);
            if (mm.find()) {
                mao = Long.parseLong(mm.group(1));
            }
            Matcher mf = Pattern.compile("(?i)(\\d+)\\s*(分|fen|f)").matcher(t);
            if (mf.find()) {
                fen = Long.parseLong(mf.group(1));
            }

            if (yuanFen < 0 || mao < 0 || fen < 0) {
                return -1L;
            }
            // Mao and fen must be single digits and are not carried, so 12毛 returns -1. For
            // example, 1元2毛3分 gives 100 + 20 + 3 = 123.
            if (mao > 9 || fen > 9) {
                return -1L;
            }
            return Math.max(0L, yuanFen + mao * 10L + fen);
        }

        // Commas act as decimal points and only the first number is read. So 1,5 reads as 1.5, and
        // 1,234 becomes 1.234, which is truncated to 123 fen.
        String num = t.replace(',', '.');
        Matcher mm = Pattern.compile("([0-9]+(?:\\.[0-9]{0,})?)").matcher(num);
        // Text with no digits parses as 0.
        String grp = mm.find() ? mm.group(1) : "0";
        try {
            BigDecimal p = new BigDecimal(grp).setScale(2, RoundingMode.DOWN);
            if (p.signum() < 0) {
                return -1L;
            }
            if (p.signum() > 0 && p.compareTo(new BigDecimal("0.01")) < 0) {
                p = new BigDecimal("0.01");
            }
            // Example: 12.5 truncates to 12.50 and then moves two places to 1250 fen.
            BigDecimal fen = p.movePointRight(2);
            long v = fen.longValueExact();
            return v < 0 ? -1L : v;
        } catch (Exception ignored) {
        }
        // -1 signals a value that could not be converted, such as one too large for a long.
        return -1L;
    }

    public static long parseToCents(String s) {
        return parseToFen(s);
    }

    public static String formatCents(long cents) {
        return formatCents(cents, "$");
    }

    /**
     * Negative amounts print as zero, and a null symbol means no prefix. For example, 1205 cents
     * with $ gives $12.05.
     */
    public static String formatCents(long cents, String symbol) {
        String sym = symbol == null ? "" : symbol;
        long abs = Math.max(0L, cents);
        long dollars = abs / 100L;
        long frac = abs % 100L;
        return sym + dollars + '.' + (frac < 10 ? ("0" + frac) : Long.toString(frac));
    }

    public static String formatShort(long cents) {
        return formatShort(cents, "$");
    }

    public static String formatShort(long cents, String symbol) {
        String sym = symbol == null ? "" : symbol;
        long v = Math.max(0L, cents);
        // Below 100, the exact cents are shown, so 7 gives $0.07. From 100 upward, cents are
        // dropped without rounding, so 199 gives $1.
        if (v < 100L) {
            return sym + "0." + (v < 10 ? ("0" + v) : Long.toString(v));
        }
        long dollars = v / 100L;
        if (dollars < 10000L) {
            return sym + dollars;
        }
        // Whole units from 10,000 are divided and truncated, so 123,456 gives $12w. From
        // 100,000,000 upward, the suffix is e.
        if (dollars < 100_000_000L) {
            long w = dollars / 10_000L;
            return sym + w + "w";
        }
        long e = dollars / 100_000_000L;
        return sym + e + "e";
    }

    public static String formatFen(long fen) {
        long v = Math.max(0L, fen);
        long y = v / 100;
        long r = v % 100;
        // All three units are always spelled out, so 1205 fen gives 12元0毛5分.
        return y + "元" + (r / 10) + "毛" + (r % 10) + "分";
    }

    public static String formatYuan2(long fen) {
        long v = Math.max(0L, fen);
        long y = v / 100;
        long r = v % 100;
        // The fraction is zero-padded to two digits, so 5 fen gives 0.05元.
        return y + "." + (r < 10 ? ("0" + r) : Long.toString(r)) + "元";
    }

    public static String formatShortFen(long fen) {
        long v = Math.max(0L, fen);
        long y = v / 100;
        // Below 10,000 yuan, the exact yuan.fen form is kept. Above that, the amount is truncated
        // to whole 万 or 亿, so 123,456 yuan gives 12万元.
        if (y < 10_000) {
            return formatYuan2(v);
        }
        if (y < 100_000_000L) {
            long w = y / 10_000;
            return w + "万元";
        }
        long e = y / 100_000_000L;
        return e + "亿元";
    }
}
