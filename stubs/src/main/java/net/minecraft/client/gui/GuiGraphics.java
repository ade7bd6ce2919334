// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Vector3f;

// Draws nothing, records the text and items it is asked to draw.
public class GuiGraphics {
    public enum Kind { TEXT, ITEM, TOOLTIP, IMAGE }

    public record Entry(Kind kind, int x, int y, String text, ItemStack stack) {}

    public final List<Entry> entries = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final int width;
    private final int height;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public PoseStack m_280168_() { return pose; }

    private void add(Kind kind, int x, int y, String text, ItemStack stack) {
        Vector3f p = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        entries.add(new Entry(kind, Math.round(p.x), Math.round(p.y), text, stack));
    }

    // The recorded entries as lines, for the console's screen dump.
    public List<String> dump() {
        List<String> out = new ArrayList<>();
        for (Entry e : entries) {
            String at = e.x + "," + e.y;
            if (e.kind == Kind.ITEM) {
                out.add("item  " + at + "  " + ForgeRegistries.ITEMS.getKey(e.stack.m_41720_()) + " x" + e.stack.m_41613_());
            } else {
                out.add(e.kind.name().toLowerCase() + "  " + at + "  " + e.text);
            }
        }
        return out;
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        add(Kind.TEXT, x, y, text, null);
        return x + font.m_92895_(text);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getText(), x, y, color, shadow);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, color);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) add(Kind.ITEM, x, y, null, stack);
    }

    public void m_280203_(ItemStack stack, int x, int y) {
        m_280480_(stack, x, y);
    }

    /**
     * Records nothing here, while the game draws the stack count, durability bar and cooldown over
     * the item.
     */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {}

    /**
     * Only the hover name is recorded, while the game's item tooltip lists all of the stack's
     * tooltip lines.
     */
    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        add(Kind.TOOLTIP, x, y, stack.m_41786_().getString(), null);
    }

    public void m_280557_(Font font, Component text, int x, int y) {
        add(Kind.TOOLTIP, x, y, text.getString(), null);
    }

    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) add(Kind.TOOLTIP, x, y + i * font.f_92710_, lines.get(i).getString(), null);
    }

    /**
     * The image part is ignored here, while the game draws it below the text lines.
     */
    public void m_280677_(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y) {
        m_280666_(font, lines, x, y);
    }

    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) add(Kind.TOOLTIP, x, y + i * font.f_92710_, lines.get(i).getText(), null);
    }

    /**
     * Fills nothing and records nothing, unlike the game's solid rectangle.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}
    // Images are noted by texture and size, so that what is drawn can be clicked.
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        add(Kind.IMAGE, x, y, texture + " " + w + "x" + h, null);
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int w, int h, float u, float v, int uw, int vh, int texW, int texH) {
        add(Kind.IMAGE, x, y, texture + " " + w + "x" + h, null);
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int w, int h) {
        add(Kind.IMAGE, x, y, texture + " " + w + "x" + h, null);
    }
    /**
     * No clipping happens here, so entries drawn outside the area are still recorded.
     */
    public void m_280588_(int x1, int y1, int x2, int y2) {}
    public void m_280618_() {}
}
