/*
 * Drives the plug-in end to end: each test writes a config.yml into a temporary plugins folder,
 * starts StandInServer, which enables the plug-in named in plugin.yml, and compares what is
 * printed to standard output. An HTTP server on loopback answers the plug-in's update check with
 * the text held in served, so a test can change the version the plug-in sees. serveUpdates sends
 * System.out into out before each test and stop restores the console, so start and run only see
 * their prints in between; run clears out first, so its result holds just the lines of its own
 * commands.
 */
package system;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.StandInServer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import com.sun.net.httpserver.HttpServer;

// The plug-in loaded through plugin.yml by the stand-in server, with an update server on loopback.
class SystemTest {

	@TempDir
	File plugins;
	/**
	 * Body sent by the update server, read anew on each request, so changing it mid-test changes
	 * the next check's answer.
	 */
	String served = "1.2";
	HttpServer updates;
	String updateUrl;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final PrintStream console = java.lang.System.out;
	StandInServer server;

	@BeforeEach
	void serveUpdates() throws Exception {
		// Port 0 lets the system pick a free port; updateUrl is then built from the port actually
		// bound.
		updates = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		updates.createContext("/currentversion", exchange -> {
			byte[] body = served.getBytes(UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		updates.start();
		updateUrl = "http://127.0.0.1:" + updates.getAddress().getPort() + "/currentversion";
		// From here on the plug-in's and the console sender's prints land in out, written and read
		// as UTF-8 so the § colour codes survive.
		java.lang.System.setOut(new PrintStream(out, true, UTF_8));
	}

	@AfterEach
	void stop() {
		updates.stop(0);
		java.lang.System.setOut(console);
	}

	Path start(String url, String settings) throws Exception {
		Path config = new File(plugins, "System/config.yml").toPath();
		Files.createDirectories(config.getParent());
		// The test's settings follow the UpdateURL line, so any key they omit comes from the
		// plug-in's bundled defaults.
		Files.writeString(config, "UpdateURL: " + url + "\n" + settings);
		server = new StandInServer(plugins);
		return config;
	}

	String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.run(line);
		}
		return out.toString(UTF_8);
	}

	@Test
	void enableKeepsSettingsAddsDefaultsAndRegistersListeners() throws Exception {
		Path config = start(updateUrl, "Owner: {Chat: 'Chef %name%: '}\n");
		assertTrue(out.toString(UTF_8).contains("§7wurde §aaktiviert\n"));
		assertTrue(out.toString(UTF_8).contains("§7Es gibt keine neuen §4Updates!\n"));
		Map<String, Map<String, Object>> saved = new Yaml().load(Files.readString(config));
		assertEquals("Chef %name%: ", saved.get("Owner").get("Chat"));
		assertEquals("system.owner", saved.get("Owner").get("permission"));
		// Only UpdateURL and Owner were written, so Spieler and its priority 24 reached the file
		// from the bundled defaults.
		assertEquals(24, saved.get("Spieler").get("priority"));
		// tick 40 lets tasks the plug-in scheduled with a delay of up to 40 ticks run before
		// anyone joins.
		assertEquals("Chef Anna: hi\n§4Owner §7Anna\n", run("tick 40", "join Anna system.owner", "chat Anna hi", "tab"));
	}

	@Test
	void newerVersionIsAnnouncedAndCheckUpdateKeepsServedText() throws Exception {
		served = "1.3";
		start(updateUrl, "");
		assertTrue(out.toString(UTF_8).contains("§7Es gibt ein neues §4Update!\n"
				+ "§8[§cChatTabSystem§8] §7Du hast die §c1.2 §7Version. Die neuste ist: §c1.3\n"));
		served = "1.4";
		// Called directly after served changed, the check stores the served text in the public
		// Update field.
		System.getInstance().checkUpdate(new URL(updateUrl));
		assertEquals("1.4", System.getInstance().Update);
	}

	@Test
	void closedUpdatePortLeavesPluginEnabled() throws Exception {
		int port;
		// Binding and then closing a socket yields a port nothing listens on, so the update
		// check's connection is refused.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		start("http://127.0.0.1:" + port + "/currentversion", "");
		// With the check failing, no update line is printed, yet joins and the tab list still
		// work.
		assertFalse(out.toString(UTF_8).contains("Update"));
		assertEquals("§7Ben\n", run("tick 40", "join Ben", "tab"));
		// This socket is bound but never accepted or answered; the timeout checks that start
		// returns within 20 seconds instead of waiting on the read.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			assertTimeoutPreemptively(Duration.ofSeconds(20), () -> start("http://127.0.0.1:" + silent.getLocalPort() + "/x", ""));
		}
	}

	@Test
	void settabMovesPlayerToNewRank() throws Exception {
		start(updateUrl, "");
		run("tick 40", "join Ben", "perm Ben system.admin");
		// Granting the permission alone doesn't move Ben; only settab re-applies the tab list.
		assertEquals("§7Ben\n", run("tab"));
		assertEquals("§8[§cChatTabSystem§8] §7Die Tablist wurde §aaktualisiert\n§cAdmin §7Ben\n", run("settab", "tab"));
	}

	@Test
	void chatTakesFirstGrantedRankAndItsColourFlag() throws Exception {
		start(updateUrl, "");
		// Olga holds admin and owner yet is shown as Owner, while Pia's and Sam's &c stays literal
		// and only Olga's becomes §c.
		run("tick 40", "join Olga system.admin system.owner", "join Pia system.premiumplus", "join Sam");
		// The server passes the raw message to String.format, so the §c in Olga's line means the
		// plug-in puts the converted text into the format itself, and 100% coming out whole shows
		// its percent sign is escaped there.
		assertEquals("§4Owner §8| §7Olga §8» §f§cHi 100%\n§6Premium+ §8| §7Pia §8» §f&cHi\n§7Sam §8» §7&cHi\n",
				run("chat Olga &cHi 100%", "chat Pia &cHi", "chat Sam &cHi"));
	}

	@Test
	void chatOfTwoPlayersAtOnceKeepsEachLine() throws Exception {
		start(updateUrl, "");
		AsyncPlayerChatEvent ben = new AsyncPlayerChatEvent(new Player("Ben", List.of()), "von Ben");
		// Ben's chat runs while Anna's is being handled, as on two chat threads.
		AsyncPlayerChatEvent anna = new AsyncPlayerChatEvent(new Player("Anna", List.of()) {
			@Override
			public boolean hasPermission(String permission) {
				// Firing Ben's event from inside Anna's permission check, while her format is
				// still being built, checks that the two formats don't overwrite each other.
				if (permission.equals("system.owner")) {
					Bukkit.getPluginManager().callEvent(ben);
				}
				return false;
			}
		}, "von Anna");
		Bukkit.getPluginManager().callEvent(anna);
		// Each format holds its own player's name and message literally, with no default <%1$s>
		// left.
		assertEquals("§7Anna §8» §7von Anna§7Ben §8» §7von Ben", anna.getFormat() + ben.getFormat());
	}

	@Test
	void joinPutsEveryoneInTeamsByPaddedPriority() throws Exception {
		start(updateUrl, "");
		run("tick 40", "join Olga system.owner", "join Sam");
		// Team names are the priority padded to four digits, then the rank name, so sorting by
		// name orders the tab list by priority: 0002Owner before 0024Spieler.
		assertEquals("§4Owner §7", JoinEvent.board.getTeam("0002Owner").getPrefix());
		assertEquals("§7", JoinEvent.board.getTeam("0024Spieler").getPrefix());
		// Tom, joining last, still lands in the same board and team as Sam.
		assertEquals("§4Owner §7Olga\n§7Sam\n§7Tom\n", run("join Tom", "tab"));
		for (Player player : Bukkit.getOnlinePlayers()) {
			assertSame(JoinEvent.board, player.getScoreboard());
		}
	}
}
