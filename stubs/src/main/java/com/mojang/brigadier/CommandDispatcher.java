// Stand-in for the host (Mojang library): only the members the mod calls, written from its call sites.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        return root.getChild(command.getLiteral());
    }

    public CommandNode<S> getRoot() { return root; }

    // Parses the input (no leading slash) word by word down the tree and runs the command of the node reached.
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw reader.error("Expected whitespace to end one argument, but found trailing data");
                reader.skip();
            }
            node = parseChild(node, reader, source, arguments);
        }
        if (node == root || node.getCommand() == null) throw reader.error("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private CommandNode<S> parseChild(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException argumentError = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.isLiteral() || !child.canUse(source)) continue;
            String rest = reader.getRemaining();
            String name = child.getName();
            if (rest.startsWith(name) && (rest.length() == name.length() || rest.charAt(name.length()) == ' ')) {
                reader.setCursor(start + name.length());
                return child;
            }
        }
        for (CommandNode<S> child : node.getChildren()) {
            // In this stub, the first argument child that parses is kept even if the words after
            // it then fail. Brigadier instead parses every candidate branch to the end and keeps
            // the best result.
            if (child.isLiteral() || !child.canUse(source)) continue;
            try {
                Object value = child.getType().parse(reader);
                if (reader.canRead() && reader.peek() != ' ') throw reader.error("Expected whitespace to end one argument, but found trailing data");
                arguments.put(child.getName(), value);
                return child;
            } catch (CommandSyntaxException e) {
                if (argumentError == null) argumentError = e;
                reader.setCursor(start);
            }
        }
        if (argumentError != null) throw argumentError;
        throw reader.error(node == root ? "Unknown command" : "Incorrect argument for command");
    }
}
