// Stand-in for the host (Minecraft 1.20.1): the start, a console that plays the game's part around the mod.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;

/**
 * Drives the game and the mod from lines of text instead of launching a window with a frame loop
 * as the game's entry point does. A single static boot runs the loader and the lifecycle events.
 * Each instance then holds an integrated server, the client's player and a mouse position. Each
 * non-blank line that does not start with # becomes a server command or an action run on both
 * sides in the same process, with no packets between them.
 */
public class Main {
    private static boolean booted;

    private final Path runDir;
    private final Minecraft minecraft;
    private MinecraftServer server;
    private double mouseX;
    private double mouseY;
    private int mouseButton;

    public static void main(String[] args) throws IOException {
        Main game = start(Path.of(args.length > 0 ? args[0] : "run"));
        game.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    // Boots the game with the mod once per process, starts the integrated server and logs the client's player in.
    public static Main start(Path runDir) {
        Main game = new Main(runDir);
        game.startServer();
        game.as("Dev");
        return game;
    }

    private Main(Path runDir) {
        this.runDir = runDir.toAbsolutePath();
        // A second Main in the same process skips boot and reuses the registries and mod state the
        // first one loaded.
        if (!booted) {
            boot(this.runDir);
            booted = true;
        }
        this.minecraft = Minecraft.m_91087_();
    }

    // The loader and the lifecycle events in the game's order (the mod's classes load from here on).
    private static void boot(Path runDir) {
        FMLPaths.setRunDir(runDir);
        for (String bootstrap : new String[] {"net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                "net.minecraft.world.effect.MobEffects", "net.minecraft.sounds.SoundEvents"}) {
            try {
                Class.forName(bootstrap);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        new Minecraft();
        ModLoader.loadMods();
        ModLoader.registerAll();
        ModLoader.registerCapabilities();
        ModLoader.commonSetup();
        ModLoader.clientSetup();
        ModLoader.postModBus(new ModelEvent.RegisterGeometryLoaders());
        ModLoader.postModBus(new RegisterClientTooltipComponentFactoriesEvent());
        ModLoader.postModBus(new EntityRenderersEvent.RegisterRenderers());
        // Each item's client extensions give the renderer the game draws it with.
        for (Item item : ForgeRegistries.ITEMS) {
            if (item.getClientExtensions() != null) item.getClientExtensions().getCustomRenderer();
        }
        ModLoader.postModBus(new ModelEvent.RegisterAdditional());
        for (CreativeModeTab tab : ForgeRegistries.CREATIVE_MODE_TABS) {
            tab.m_269498_(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.f_244332_, true, RegistryAccess.f_243945_));
        }
    }

    public void startServer() {
        server = new MinecraftServer(runDir.resolve("world"));
        minecraft.f_91073_ = new ClientLevel();
        server.executeBlocking(server::start);
    }

    public void stopServer() {
        minecraft.m_91152_(null);
        server.executeBlocking(server::stop);
        minecraft.f_91074_ = null;
        minecraft.f_91073_ = null;
    }

    public MinecraftServer server() {
        return server;
    }

    public void run(BufferedReader in) throws IOException {
        String line;
        while ((line = in.readLine()) != null) {
            if (!execute(line)) return;
        }
        stopServer();
    }

    // One line of input; false once the game is stopped.
    public boolean execute(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return true;
        Gui.out("> " + line);
        try {
            if (line.equals("stop")) {
                stopServer();
                return false;
            }
            if (line.startsWith("/")) {
                ServerPlayer sp = serverPlayer();
                String command = line.substring(1);
                // The command runs straight on the server as the server player, where the game's
                // client would send it to the server instead.
                server.executeBlocking(() -> server.m_129892_().performCommand(new CommandSourceStack(server, sp), command));
            } else {
                verb(line.split("\\s+"));
            }
            // State is copied from server to client after every handled line, where the game sends
            // changes as they happen.
            sync();
        } catch (RuntimeException e) {
            Gui.out("[error] " + e);
            e.printStackTrace();
        }
        return true;
    }

    private void verb(String[] a) {
        LocalPlayer player = minecraft.f_91074_;
        Screen screen = minecraft.f_91080_;
        switch (a[0]) {
            case "give" -> {
                ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(a[1])), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                server.executeBlocking(() -> serverPlayer().m_150109_().m_36054_(stack));
            }
            case "hold" -> {
                int slot = Integer.parseInt(a[1]);
                player.m_150109_().f_35977_ = slot;
                serverPlayer().m_150109_().f_35977_ = slot;
            }
            case "offhand" -> server.executeBlocking(() -> {
                ServerPlayer sp = serverPlayer();
                ItemStack main = sp.m_21205_();
                sp.m_21008_(InteractionHand.MAIN_HAND, sp.m_21206_());
                sp.m_21008_(InteractionHand.OFF_HAND, main);
            });
            case "sneak" -> {
                boolean on = a[1].equals("on");
                player.m_20260_(on);
                serverPlayer().m_20260_(on);
            }
            case "use" -> use(null);
            case "useon" -> use(hit(a, a.length > 4 ? Direction.valueOf(a[4].toUpperCase()) : Direction.UP, 0));
            case "place" -> use(hit(a, Direction.UP, -1));
            case "break" -> server.executeBlocking(() -> destroy(serverPlayer(), pos(a, 0)));
            case "block" -> {
                BlockPos pos = pos(a, 0);
                Level level = server.m_129783_();
                BlockEntity be = level.m_7702_(pos);
                Gui.out("[block] " + level.m_8055_(pos) + (be == null ? "" : " " + be.m_187482_()));
            }
            case "screen" -> {
                if (screen == null) {
                    Gui.out("[screen] none");
                    return;
                }
                GuiGraphics graphics = new GuiGraphics(screen.f_96543_, screen.f_96544_);
                screen.m_88315_(graphics, (int) mouseX, (int) mouseY, 0);
                Gui.out("[screen] " + screen.getClass().getName());
                graphics.dump().forEach(Gui::out);
            }
            case "click" -> {
                mouse(a);
                mouseButton = a.length > 3 ? Integer.parseInt(a[3]) : 0;
                GLFW.setMouseButton(mouseButton, true);
                if (screen != null) {
                    // The game draws a frame before the player can click, so the screen's layout is current.
                    screen.m_88315_(new GuiGraphics(screen.f_96543_, screen.f_96544_), (int) mouseX, (int) mouseY, 0);
                    screen.m_6375_(mouseX, mouseY, mouseButton);
                }
            }
            case "release" -> {
                mouse(a);
                GLFW.setMouseButton(mouseButton, false);
                if (screen != null) screen.m_6348_(mouseX, mouseY, mouseButton);
            }
            case "drag" -> {
                double fromX = mouseX;
                double fromY = mouseY;
                mouse(a);
                if (screen != null) screen.m_7979_(mouseX, mouseY, mouseButton, mouseX - fromX, mouseY - fromY);
            }
            case "scroll" -> {
                mouse(a);
                if (screen != null) screen.m_6050_(mouseX, mouseY, Double.parseDouble(a[3]));
            }
            case "key" -> {
                int mods = (Screen.m_96638_() ? 1 : 0) | (Screen.m_96637_() ? 2 : 0) | (Screen.m_96639_() ? 4 : 0);
                if (screen != null) screen.m_7933_(Integer.parseInt(a[1]), 0, mods);
                else if (a[1].equals("69")) minecraft.m_91152_(new InventoryScreen(player));
            }
            case "hold-key" -> GLFW.setKey(Integer.parseInt(a[1]), a[2].equals("on"));
            case "type" -> {
                String text = String.join(" ", List.of(a).subList(1, a.length));
                for (char c : text.toCharArray()) if (minecraft.f_91080_ != null) minecraft.f_91080_.m_5534_(c, 0);
            }
            case "close" -> {
                if (screen == null) return;
                screen.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
                if (minecraft.f_91080_ == screen) minecraft.m_91152_(null);
            }
            case "inv" -> {
                var inventory = player.m_150109_();
                for (int i = 0; i < inventory.m_6643_(); i++) {
                    ItemStack stack = inventory.m_8020_(i);
                    if (!stack.m_41619_()) Gui.out("[inv] " + i + (i == inventory.f_35977_ ? "*" : "") + " " + describe(stack));
                }
            }
            case "tooltip" -> tooltip(player.m_21205_());
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    // Time passes only through this action: each step runs one server tick and
                    // then one screen tick, where the game ticks on a timer.
                    server.executeBlocking(server::tick);
                    if (minecraft.f_91080_ != null) minecraft.f_91080_.m_86600_();
                }
            }
            case "join" -> server.executeBlocking(() -> login(a[1]));
            case "leave" -> server.executeBlocking(() -> server.m_6846_().logout(server.m_6846_().m_11255_(a[1])));
            case "as" -> as(a[1]);
            default -> Gui.out("[?] unknown action: " + a[0]);
        }
    }

    // The client becomes the named player, who joins first if not online.
    public void as(String name) {
        minecraft.m_91152_(null);
        LocalPlayer player = new LocalPlayer(minecraft.f_91073_, new GameProfile(offlineId(name), name));
        player.operator = true;
        minecraft.f_91074_ = player;
        server.executeBlocking(() -> {
            if (server.m_6846_().m_11255_(name) == null) login(name);
        });
        sync();
    }

    private void login(String name) {
        ServerPlayer sp = server.m_6846_().login(new GameProfile(offlineId(name), name));
        sp.setPermissionLevel(4);
    }

    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private ServerPlayer serverPlayer() {
        return server.m_6846_().m_11259_(minecraft.f_91074_.m_20148_());
    }

    // Right click: on a block (hit) the block, then the item on it, then the item alone, each hand in turn;
    // the client acts first and the server then does the same, as the game's packets make it.
    private void use(BlockHitResult hit) {
        LocalPlayer player = minecraft.f_91074_;
        if (hit != null) { // the player stands where they click, within reach of the block
            Vec3 at = hit.m_82450_();
            player.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
            server.executeBlocking(() -> serverPlayer().m_6034_(at.f_82479_, at.f_82480_, at.f_82481_));
        }
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = InteractionResult.PASS;
            if (hit != null) {
                result = useOn(player, minecraft.f_91073_, hand, hit);
                server.executeBlocking(() -> useOn(serverPlayer(), server.m_129783_(), hand, hit));
                if (result.m_19077_() || result == InteractionResult.FAIL) break;
            }
            if (player.m_21120_(hand).m_41619_()) continue;
            result = useItem(player, minecraft.f_91073_, hand);
            server.executeBlocking(() -> {
                ServerPlayer sp = serverPlayer();
                useItem(sp, server.m_129783_(), hand);
                while (sp.m_6117_()) sp.tickUsingItem();
            });
            while (player.m_6117_()) player.tickUsingItem();
            if (result.m_19077_()) break;
        }
    }

    private static InteractionResult useOn(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        boolean handsFull = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
        if (!(player.m_6144_() && handsFull)) {
            InteractionResult result = level.m_8055_(hit.m_82425_()).m_60664_(level, player, hand, hit);
            if (result.m_19077_()) return result;
        }
        return stack.m_41619_() ? InteractionResult.PASS : stack.m_41661_(new UseOnContext(player, hand, hit));
    }

    private static InteractionResult useItem(Player player, Level level, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        ItemStack stack = player.m_21120_(hand);
        InteractionResultHolder<ItemStack> holder = stack.m_41682_(level, player, hand);
        if (holder.m_19095_() != stack) player.m_21008_(hand, holder.m_19095_());
        return holder.m_19089_();
    }

    // Breaking a block as a survival player: the block may refuse (no progress), else it is removed and drops.
    private static void destroy(ServerPlayer player, BlockPos pos) {
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return;
        if (state.m_60734_().m_5880_(state, player, level, pos) <= 0) {
            Gui.out("[break] the block does not break");
            return;
        }
        BlockEntity be = level.m_7702_(pos);
        state.m_60734_().m_5707_(level, pos, state, player);
        if (level.m_7471_(pos, false) && !player.m_150110_().f_35937_) {
            state.m_60734_().m_6240_(level, player, pos, state, be, player.m_21205_().m_41777_());
        }
    }

    private void tooltip(ItemStack stack) {
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        stack.m_41651_(minecraft.f_91074_, TooltipFlag.f_256752_).forEach(line -> elements.add(Either.left(line)));
        stack.m_41720_().m_142422_(stack).ifPresent(image -> elements.add(Math.min(1, elements.size()), Either.right(image)));
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(stack, 427, 240, elements, -1));
        for (Either<FormattedText, TooltipComponent> element : elements) {
            Gui.out("[tooltip] " + element.map(FormattedText::getString, image ->
                    "<" + RegisterClientTooltipComponentFactoriesEvent.create(image).getClass().getSimpleName() + " " + image + ">"));
        }
    }

    // What the server holds reaches the client: the player's inventory and open menu, and the items it picked up.
    private void sync() {
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || server == null) return;
        server.executeBlocking(() -> {
            ServerPlayer sp = serverPlayer();
            if (sp == null) return;
            Iterator<Entity> entities = server.m_129783_().getEntities().iterator();
            while (entities.hasNext()) {
                if (entities.next() instanceof ItemEntity item) {
                    Gui.out("[pickup] " + describe(item.m_32055_()));
                    sp.m_150109_().m_36054_(item.m_32055_());
                    if (item.m_32055_().m_41619_()) entities.remove();
                }
            }
            player.m_150109_().m_36035_(sp.m_150109_().m_36026_(new ListTag()));
            player.m_150109_().f_35977_ = sp.m_150109_().f_35977_;
            AbstractContainerMenu menu = sp.f_36096_;
            AbstractContainerMenu mine = player.f_36096_;
            if (menu != sp.f_36095_ && mine.f_38840_ == menu.f_38840_) MultiPlayerGameMode.copyMenu(menu, mine);
        });
    }

    private static String describe(ItemStack stack) {
        return ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + " x" + stack.m_41613_() + (stack.m_41782_() ? " " + stack.m_41783_() : "");
    }

    private void mouse(String[] a) {
        mouseX = Double.parseDouble(a[1]);
        mouseY = Double.parseDouble(a[2]);
    }

    private static BlockPos pos(String[] a, int dy) {
        return new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]) + dy, Integer.parseInt(a[3]));
    }

    private static BlockHitResult hit(String[] a, Direction face, int dy) {
        BlockPos pos = pos(a, dy);
        Vec3 centre = Vec3.m_82539_(pos);
        Vec3 at = new Vec3(centre.f_82479_ + face.m_122429_() * 0.5, centre.f_82480_ + face.m_122430_() * 0.5, centre.f_82481_ + face.m_122431_() * 0.5);
        return new BlockHitResult(at, face, pos, false);
    }
}
