package yum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;

/**
 * The game as the start runs it, booted once per test run in target/test-run, and the output of
 * the lines the tests type into it.
 */
public final class TestGame {
    public static final Path RUN = Path.of("target", "test-run").toAbsolutePath();
    private static Main game;

    private TestGame() {
    }

    public static synchronized Main game() {
        if (game == null) {
            if (Files.exists(RUN)) {
                try (Stream<Path> files = Files.walk(RUN)) {
                    files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            game = Main.start(RUN);
        }
        return game;
    }

    /** Types the lines into the console and returns what it printed. */
    public static String run(String... lines) {
        Main main = game();
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) main.execute(line);
        } finally {
            System.setOut(console);
        }
        String text = out.toString(StandardCharsets.UTF_8);
        console.print(text);
        return text;
    }
}
