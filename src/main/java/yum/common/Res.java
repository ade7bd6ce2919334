/*
 * Holds one shared path prefix constant.
 */
package yum.common;

public class Res {
    public static final String ICON_PREFIX = "item/icon/";
}
