/*
 * Remembers three text inputs of the bank UI in a JSON file in the Forge config directory, so the
 * user does not have to retype them. Loading and saving both run on one shared single-thread
 * executor, off the caller's thread, one task at a time in the order they were submitted. A
 * missing file gives empty-string defaults, and an IOException is swallowed so the caller still
 * gets a result.
 */
package yum.gui.bank;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraftforge.fml.loading.FMLPaths;

/** UIのUX用の保存（うっとおしい再入力を減らす） */
public class BankClientPrefs {
    private static final Gson G = new Gson();
    /**
     * A single worker means a load queued after a save reads what that save wrote.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    public String lastDepositItem = "";
    public String lastTransferTarget = "";
    public String quickAmount = "";

    private static Path path(){
        return FMLPaths.CONFIGDIR.get().resolve("yum_bank_client.json");
    }

    public static CompletableFuture<BankClientPrefs> loadAsync(){
        return CompletableFuture.supplyAsync(() -> {
            Path p = path();
            BankClientPrefs prefs = new BankClientPrefs();
            // With no file yet, all three fields stay as empty strings.
            if (!Files.exists(p)) return prefs;
            try{
                String s = Files.readString(p);
                JsonObject o = G.fromJson(s, JsonObject.class);
                // Gson returns null for empty input, so an empty file also leaves the defaults.
                if (o!=null){
                    // Each absent key falls back to an empty string on its own, so older files
                    // with fewer keys still load.
                    prefs.lastDepositItem = o.has("lastDepositItem") ? o.get("lastDepositItem").getAsString() : "";
                    prefs.lastTransferTarget = o.has("lastTransferTarget") ? o.get("lastTransferTarget").getAsString() : "";
                    prefs.quickAmount = o.has("quickAmount") ? o.get("quickAmount").getAsString() : "";
                }
            }catch(IOException ignored){}
            return prefs;
        }, IO);
    }

    public CompletableFuture<Void> saveAsync(){
        return CompletableFuture.runAsync(() -> {
            Path p = path();
            JsonObject o = new JsonObject();
            o.addProperty("lastDepositItem", lastDepositItem);
            o.addProperty("lastTransferTarget", lastTransferTarget);
            o.addProperty("quickAmount", quickAmount);
            try{
                // Creates the config directory if it does not exist yet.
                Files.createDirectories(p.getParent());
                // Replaces the whole file with all three current values on every save.
                Files.writeString(p, G.toJson(o));
            }catch(IOException ignored){}
        }, IO);
    }
}
