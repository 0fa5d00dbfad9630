/*
 * Replays scripted console lines against the plug-in in target/classes and checks the exact text
 * it prints, for a command set where /uc must come before /north, /ucset, /uclast and /ucfollow
 * work. play gives each test a fresh Server, captures standard output and strips the fixed enable
 * and disable log lines. The scenarios cover permissions and ops, teleporting to a target,
 * following a moving player, returning to the previous target, and compass clicks.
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
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			Server server = new Server();
			server.load(new File("target/classes"));
			server.console(new StringReader(String.join("\n", lines)));
		} finally {
			System.setOut(console);
		}
		String out = printed.toString(StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n");
		assertTrue(out, out.startsWith(ENABLED) && out.endsWith(DISABLED));
		return out.substring(ENABLED.length(), out.length() - DISABLED.length());
	}

	@Test
	public void enablesAndDisablesOnStop() throws Exception {
		// stop ends replay before alice look, and join prints nothing, so only the log lines
		// appear.
		assertEquals("", play("join alice", "stop", "alice look"));
	}

	@Test
	public void ucEnablesTargetChanging() throws Exception {
		String notEnabled = "[alice] §cYou must first enable target changing by typing '/uc'.\n";
		// The four commands before /uc are each refused; after two /uc lines, which print nothing,
		// /north works, so repeating /uc does not switch changing off.
		assertEquals(notEnabled + notEnabled + notEnabled + notEnabled + "[alice] §aYour compass now points north.\n",
				play("join alice op", "alice /north", "alice /ucset alice", "alice /uclast", "alice /ucfollow alice",
						"alice /uc", "alice /uc", "alice /north"));
	}

	@Test
	public void uctpTeleportsWithTpOrTpOther() throws Exception {
		// uctp.tp.other lets bob reach his own target and alice's, while uctp.tp alone refuses
		// alice a named player; her /north from (3, 4, 5) yields (-1.0E308, 4.0, 5.0), which /uctp
		// refuses, leaving her in place.
		assertEquals("[alice] §aChanged your compass target to target block.\n"
				+ "[alice] §aTeleported to your compass target.\n"
				+ "[bob] §aTeleported to bob's compass target.\n"
				+ "[bob] §aTeleported to alice's compass target.\n"
				+ "bob is at (3.0, 4.0, 5.0), compass target (0.0, 64.0, 0.0)\n"
				+ "[alice] §cYou do not have permission to use this command.\n"
				+ "[bob] §cInvalid name.\n"
				+ "[alice] §aYour compass now points north.\n"
				+ "[alice] §cThe teleport destination was too far away.\n"
				+ "alice is at (3.0, 4.0, 5.0), compass target (-1.0E308, 4.0, 5.0)\n",
				play("join alice uctp.tp uctp.north", "join bob uctp.tp.other", "alice click RIGHT_CLICK_BLOCK 3 4 5",
						"alice /uctp", "bob /uctp", "bob /uctp alice", "bob look", "alice /uctp bob", "bob /uctp dave",
						"alice /uc", "alice /north", "alice /uctp", "alice look"));
	}

	@Test
	public void northEndsFollowingAndKeepsLastTarget() throws Exception {
		// /north ends following: bob's move to (9, 9, 9) leaves alice's target at (-1.0E308, 64.0,
		// 7.0), and /uclast restores the clicked block (3, 4, 5). carol, with no permission, gets
		// a single refusal for /uc and /north.
		assertEquals("[alice] §aChanged your compass target to target block.\n"
				+ "[alice] §aCompass is now following bob's position.\n"
				+ "[alice] §aYour compass now points north.\n"
				+ "alice is at (5.0, 64.0, 7.0), compass target (-1.0E308, 64.0, 7.0)\n"
				+ "[alice] §aChanged your compass target to the last one you had.\n"
				+ "alice is at (5.0, 64.0, 7.0), compass target (3.0, 4.0, 5.0)\n"
				+ "[carol] §cYou do not have permission to use this command.\n",
				play("join alice op", "join bob", "join carol", "alice /uc", "alice click RIGHT_CLICK_BLOCK 3 4 5",
						"alice /ucfollow bob", "alice move 5 64 7", "alice /north", "bob move 9 9 9", "alice look",
						"alice /uclast", "alice look", "carol /uc", "carol /north"));
	}

	@Test
	public void ucsetCopiesNamedPlayersTarget() throws Exception {
		// bob's click works without /uc; a bare /ucset gets the syntax line, dave never joined so
		// the name is invalid, and carol lacks uctp.set.
		assertEquals("[bob] §aChanged your compass target to target block.\n"
				+ "[alice] §aChanged your compass target to the same as bob.\n"
				+ "alice is at (0.0, 64.0, 0.0), compass target (3.0, 4.0, 5.0)\n"
				+ "[alice] §cSyntax: /set [playername]\n"
				+ "[alice] §cInvalid name.\n"
				+ "[carol] §cYou do not have permission to use this command.\n",
				play("join alice uctp.set", "join bob", "join carol", "alice /uc", "bob click RIGHT_CLICK_BLOCK 3 4 5",
						"alice /ucset bob", "alice look", "alice /ucset", "alice /ucset dave", "carol /ucset bob"));
	}

	@Test
	public void uclastSwapsBackAndEndsFollowing() throws Exception {
		String last = "[alice] §aChanged your compass target to the last one you had.\n";
		// Before any change /uclast leaves (0, 64, 0); after clicks at (3, 4, 5) then (6, 6, 6)
		// and a follow it gives (3, 4, 5), bob's move no longer counts, and a second /uclast swaps
		// (6, 6, 6) back. bob's /uc and /uclast yield one refusal.
		assertEquals(last + "alice is at (0.0, 64.0, 0.0), compass target (0.0, 64.0, 0.0)\n"
				+ "[alice] §aChanged your compass target to target block.\n"
				+ "[alice] §aChanged your compass target to target block.\n"
				+ "[alice] §aCompass is now following bob's position.\n" + last
				+ "alice is at (0.0, 64.0, 0.0), compass target (3.0, 4.0, 5.0)\n" + last
				+ "alice is at (0.0, 64.0, 0.0), compass target (6.0, 6.0, 6.0)\n"
				+ "[bob] §cYou do not have permission to use this command.\n",
				play("join alice op", "join bob", "alice /uc", "alice /uclast", "alice look",
						"alice click RIGHT_CLICK_BLOCK 3 4 5", "alice click RIGHT_CLICK_BLOCK 6 6 6", "alice /ucfollow bob",
						"alice /uclast", "bob move 9 9 9", "alice look", "alice /uclast", "alice look", "bob /uc",
						"bob /uclast"));
	}

	@Test
	public void ucfollowTracksTheMoversBlockChanges() throws Exception {
		// alice's /ucfollow dave and bob's two commands print nothing. After bob moves to (5, 64,
		// 7), (9, 64, 9) and (9, 64, 9.5), both followers show (5, 64, 7), where he stood before
		// his last move into a new block, since 9.5 still floors to 9. /ucset and a left click
		// each end following, so his move to (20, 64, 20) leaves both at (0, 64, 0).
		assertEquals("[alice] §aCompass is now following bob's position.\n"
				+ "[carol] §aCompass is now following bob's position.\n"
				+ "alice is at (0.0, 64.0, 0.0), compass target (5.0, 64.0, 7.0)\n"
				+ "carol is at (0.0, 64.0, 0.0), compass target (5.0, 64.0, 7.0)\n"
				+ "[alice] §aChanged your compass target to the same as bob.\n"
				+ "[carol] §aChanged your compass target to your spawn.\n"
				+ "alice is at (0.0, 64.0, 0.0), compass target (0.0, 64.0, 0.0)\n"
				+ "carol is at (0.0, 64.0, 0.0), compass target (0.0, 64.0, 0.0)\n",
				play("join alice op", "join bob", "join carol uctp.follow", "alice /uc", "carol /uc",
						"alice /ucfollow dave", "bob /uc", "bob /ucfollow alice", "alice /ucfollow bob",
						"carol /ucfollow bob", "bob move 5 64 7", "bob move 9 64 9", "bob move 9 64 9.5", "alice look",
						"carol look", "alice /ucset bob", "carol click LEFT_CLICK_AIR", "bob move 20 64 20", "alice look",
						"carol look"));
	}

	@Test
	public void compassClicksTargetBlockOrSpawnWithoutUc() throws Exception {
		// Clicks retarget without /uc; a left click on block (1, 1, 1) still targets spawn, and
		// once item 1 is held the left click prints nothing.
		assertEquals("[alice] §aChanged your compass target to target block.\n"
				+ "alice is at (0.0, 64.0, 0.0), compass target (3.0, 4.0, 5.0)\n"
				+ "[alice] §aChanged your compass target to your spawn.\n"
				+ "alice is at (0.0, 64.0, 0.0), compass target (0.0, 64.0, 0.0)\n",
				play("join alice", "alice click RIGHT_CLICK_BLOCK 3 4 5", "alice click RIGHT_CLICK_AIR", "alice look",
						"alice click LEFT_CLICK_BLOCK 1 1 1", "alice look", "alice hold 1", "alice click LEFT_CLICK_AIR"));
	}

	@Test
	public void leavingABedMakesLeftClicksUseTheBedSpawn() throws Exception {
		String spawn = "[alice] §aChanged your compass target to your spawn.\n";
		// After bed at (1, 2, 3) a left click targets it; once breakbed clears the bed spawn the
		// same click gives (0, 64, 0) again.
		assertEquals(spawn + "alice is at (0.0, 64.0, 0.0), compass target (1.0, 2.0, 3.0)\n" + spawn
				+ "alice is at (0.0, 64.0, 0.0), compass target (0.0, 64.0, 0.0)\n",
				play("join alice", "alice bed 1 2 3", "alice click LEFT_CLICK_AIR", "alice look", "alice breakbed",
						"alice click LEFT_CLICK_AIR", "alice look"));
	}
}
