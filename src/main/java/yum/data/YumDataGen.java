/*
 * Handles the data generation event but registers no providers, so generation produces nothing
 * here.
 */
package yum.data;

import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class YumDataGen {

    @SubscribeEvent
    public static void gatherData(GatherDataEvent event) {
        // DataGen 只在开发生成资源文件时调用；运行时不会进入。
    }
}
