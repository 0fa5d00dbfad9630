/*
 * Drives the plug-in built into target/classes through scripted console lines and checks exactly
 * what players are told and where their compasses point. Each test calls play, which starts a
 * fresh Server, captures standard output while the lines run, and cuts off the fixed enable and
 * disable log lines. Expected strings are compared whole, so wording, § colour codes and event
 * order all matter.
 */
package me.quateza.usefulcompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.junit.Test;

public class UCMainTest {

	private static final String ENABLED = "[INFO] UsefulCompass version 1.0 is enabled!\n";
	private static final String DISABLED = "[INFO] Useful Compass has been disabled.\n";

	/** Types the lines into the stand-in server with this part loaded; returns what it prints between enable and disable. */
	private static String play(String... lines) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Redirected before load so the enable line, which the Server's log handler prints to
		// System.out, is captured; finally restores the console even if loading throws.
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			Server server = new Server();
			server.load(new File("target/classes"));
			server.console(new StringReader(String.join("\n", lines)));
		} finally {
			System.setOut(console);
		}
		String out = printed.toString(StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n");
		// The whole output is the failure message, so a missing enable or disable line shows what
		// was printed.
		assertTrue(out, out.startsWith(ENABLED) && out.endsWith(DISABLED));
		return out.substring(ENABLED.length(), out.length() - DISABLED.length());
	}

	@Test
	public void enablesAndDisablesOnStop() throws Exception {
		// stop ends the replay, so alice look never runs, and join itself prints nothing.
		assertEquals("", play("join alice", "stop", "alice look"));
	}

	@Test
	public void uctpTeleportsToOwnOrNamedTargetUnlessRefused() throws Exception {
		// bob, an op without uctp.tp, may teleport to alice's target at (3, 4, 5); once her /north
		// moves it to x = -1e308 the same request is refused and bob stays put.
		assertEquals("[alice] §aChanged your compass target to target block.\n"
				+ "[alice] §aTeleported to your compass target.\n"
				+ "[bob] §aTeleported to alice's compass target.\n"
				+ "bob is at (3.0, 4.0, 5.0), compass target (0.0, 64.0, 0.0)\n"
				+ "[alice] §cInvalid name.\n"
				+ "[carol] §cYou do not have permission to use this command\n"
				+ "[alice] §aYour compass now points north.\n"
				+ "[bob] §cThe teleport destination was too far away.\n"
				+ "bob is at (3.0, 4.0, 5.0), compass target (0.0, 64.0, 0.0)\n",
				play("join alice uctp.tp", "join bob op", "join carol", "alice click RIGHT_CLICK_BLOCK 3 4 5",
						"alice /uctp", "bob /uctp alice", "bob look", "alice /uctp dave", "carol /uctp",
						"alice /north", "bob /uctp alice", "bob look"));
	}

	@Test
	public void northPointsFarAlongNegativeXWithoutMoving() throws Exception {
		// /north keeps the player's y and z and sets x to -1e308, so (5, 64, 7) gives (-1.0E308,
		// 64.0, 7.0) without moving alice.
		assertEquals("[alice] §aYour compass now points north.\n"
				+ "alice is at (5.0, 64.0, 7.0), compass target (-1.0E308, 64.0, 7.0)\n",
				play("join alice", "alice move 5 64 7", "alice /north", "alice look"));
	}

	@Test
	public void setCopiesNamedPlayersTargetWithPermission() throws Exception {
		assertEquals("[bob] §aChanged your compass target to target block.\n"
				+ "[alice] §aChanged your compass target to the same as bob.\n"
				+ "alice is at (0.0, 64.0, 0.0), compass target (3.0, 4.0, 5.0)\n"
				+ "[alice] §cInvalid name.\n"
				+ "[carol] §cYou do not have permission to use this command.\n",
				play("join alice uctp.set", "join bob", "join carol", "bob click RIGHT_CLICK_BLOCK 3 4 5",
						"alice /set bob", "alice look", "alice /set dave", "carol /set bob"));
	}

	@Test
	public void compassClicksTargetBlockOrSpawn() throws Exception {
		// A right-click on a block targets it and one in air does nothing; any left click targets
		// the bed spawn once set, else (0, 64, 0); PHYSICAL, and clicks while holding item 1,
		// change nothing, so the last look shows (1, 2, 3).
		assertEquals("[alice] §aChanged your compass target to target block.\n"
				+ "alice is at (0.0, 64.0, 0.0), compass target (3.0, 4.0, 5.0)\n"
				+ "[alice] §aChanged your compass target to your spawn.\n"
				+ "alice is at (0.0, 64.0, 0.0), compass target (0.0, 64.0, 0.0)\n"
				+ "[alice] §aChanged your compass target to your spawn.\n"
				+ "alice is at (0.0, 64.0, 0.0), compass target (1.0, 2.0, 3.0)\n",
				play("join alice", "alice click RIGHT_CLICK_BLOCK 3 4 5", "alice click RIGHT_CLICK_AIR", "alice look",
						"alice click LEFT_CLICK_AIR", "alice look", "alice bed 1 2 3", "alice click LEFT_CLICK_BLOCK 9 9 9",
						"alice click PHYSICAL", "alice hold 1", "alice click RIGHT_CLICK_BLOCK 7 7 7", "alice look"));
	}
}
