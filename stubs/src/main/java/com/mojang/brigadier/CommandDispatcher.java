// Stand-in for Brigadier's dispatcher: literal commands only.
package com.mojang.brigadier;

import java.util.*;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record CommandDispatcher<S>(Map<String, Command<S>> commands) {
	public CommandDispatcher() {
		this(new HashMap<>());
	}

	public void register(LiteralArgumentBuilder<S> command) {
		commands.put(command.getLiteral(), command.getCommand());
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		// The whole stripped input is looked up as one literal key, whereas Brigadier parses it
		// through a node tree.
		Command<S> command = commands.get(input.strip());
		if (command == null) {
			throw new CommandSyntaxException("Unknown or incomplete command: " + input);
		}
		return command.run(new CommandContext<>(source));
	}
}
