/*
 * Each test gets a fresh server rooted in a temporary folder, with System.out redirected into a
 * buffer so that run returns what one console line printed. The stream is swapped before loading,
 * since enabling may print, and it is restored after stop. Tests that change settings stop the
 * server, edit the file or property, then load another one, which the After method stops in turn.
 */
package de.lanvotia.gommenick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.UUID;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

// Runs the plug-in as the stand-in server loads it from plugin.yml, through console lines.
public class MainTest {

	/**
	 * What Steve sees on nicking, with the config's & codes shown as § codes; the nick follows it,
	 * so substring(NICKED.length()) recovers it.
	 */
	private static final String NICKED = "[Steve] §8[§5NICK§8] §4Du spielst nun als§7: §6";
	private static final String UNNICKED = "[Steve] §8[§5NICK§8] §4Dein Nickname wurde entfernt";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * run resets this buffer before each line, so it holds only that line's output.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream console = System.out;
	private Server server;

	@Before
	public void start() throws Exception {
		System.setOut(new PrintStream(out, true, "UTF-8"));
		server = load();
	}

	@After
	public void stop() {
		server.stop();
		System.setOut(console);
	}

	private Server load() throws Exception {
		Server server = new Server(folder.getRoot());
		// The test class path supplies both plugin.yml and the plug-in classes, so no jar is
		// needed.
		server.load(getClass().getClassLoader().getResource("plugin.yml"), getClass().getClassLoader());
		return server;
	}

	private String run(String line) throws Exception {
		out.reset();
		server.run(line);
		return out.toString("UTF-8").trim();
	}

	private File config() {
		return new File(folder.getRoot(), "plugins/GommeNick/config.yml");
	}

	// the profileId in the Base64 textures value that ends a list line
	private static String skinOwner(String list) {
		String textures = new String(Base64.getDecoder().decode(list.substring(list.lastIndexOf(' ') + 1)), StandardCharsets.UTF_8);
		// 13 is the length of the key "profileId": with its quotes and the opening quote of the
		// value, and the next 32 characters are the UUID without dashes, as SessionServer writes
		// it.
		return textures.substring(textures.indexOf("\"profileId\":\"") + 13, textures.indexOf("\"profileId\":\"") + 45);
	}

	private static String offlineUUID(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
	}

	@Test
	public void enablingWritesTheFiveDefaults() throws Exception {
		// Comparing the toString of SnakeYAML's map checks keys, values and their order at once,
		// since SnakeYAML keeps the file's key order.
		assertEquals("{Nickname={Format=&6, Reset-Format=&4}, Messages={Unnick-Message=&8[&5NICK&8] &4Dein Nickname wurde entfernt, "
				+ "Nick-Message=&8[&5NICK&8] &4Du spielst nun als&7: &6, "
				+ "TooLong-Message=&8[&5NICK&8] &4Dein Nickname darf nicht länger als &b16 zeichen &4sein}}",
				new Yaml().load(new String(Files.readAllBytes(config().toPath()), StandardCharsets.UTF_8)).toString());
	}

	@Test
	public void nickPicksANameFromTheListAndNickAgainGivesBackTheRealOne() throws Exception {
		run("op Steve");
		String message = run("Steve /nick");
		// The plug-in chooses the nick from its Names list, so the test reads it back from the
		// message and checks that it is in the list.
		String nick = message.substring(NICKED.length());
		assertEquals(NICKED + nick, message);
		assertTrue(Main.getPlugin().Names.contains(nick));
		assertTrue(run("list").startsWith("Steve: display §6" + nick + ", tab list §6" + nick + ", profile " + nick + ", textures "));
		assertEquals(UNNICKED, run("Steve /nick"));
		assertTrue(run("list").startsWith("Steve: display §4Steve, tab list §4Steve, profile Steve, textures "));
	}

	@Test
	public void nickNameTakesThatNameAndSkinUntilTheNextNick() throws Exception {
		run("op Steve");
		assertEquals(NICKED + "Bob", run("Steve /nick Bob"));
		String list = run("list");
		assertTrue(list.startsWith("Steve: display §6Bob, tab list §6Bob, profile Bob, textures "));
		assertEquals(offlineUUID("Bob"), skinOwner(list));
		// A second /nick unnicks even when it names someone else, so Carl is never taken.
		assertEquals(UNNICKED, run("Steve /nick Carl"));
		list = run("list");
		assertTrue(list.startsWith("Steve: display §4Steve, tab list §4Steve, profile Steve, textures "));
		assertEquals(offlineUUID("Steve"), skinOwner(list));
	}

	@Test
	public void aSeventeenCharacterNameIsRefused() throws Exception {
		run("op Steve");
		assertEquals("[Steve] §8[§5NICK§8] §4Dein Nickname darf nicht länger als §b16 zeichen §4sein", run("Steve /nick ThisNameIsTooLong"));
		assertEquals("Steve: display Steve, tab list Steve, profile Steve, textures none", run("list"));
	}

	@Test
	public void aPlayerWhoIsNoOpMayNotNick() throws Exception {
		assertTrue(run("Steve /nick Bob").startsWith("[Steve] §cI'm sorry, but you do not hav epermission"));
		assertEquals("Steve: display Steve, tab list Steve, profile Steve, textures none", run("list"));
	}

	@Test
	public void theConsoleCannotNick() throws Exception {
		assertEquals("", run("nick Bob"));
	}

	@Test
	public void anEditedNickMessageIsUsedAfterARestart() throws Exception {
		server.stop();
		String text = new String(Files.readAllBytes(config().toPath()), StandardCharsets.UTF_8);
		Files.write(config().toPath(), text.replace("&4Du spielst nun als&7: &6", "&aDu bist jetzt ").getBytes(StandardCharsets.UTF_8));
		server = load();
		run("op Steve");
		assertEquals("[Steve] §8[§5NICK§8] §aDu bist jetzt Bob", run("Steve /nick Bob"));
	}

	@Test
	public void withoutASessionServerTheNickHasNoSkin() throws Exception {
		server.stop();
		// Binding port 0 and closing the socket at once gives a loopback port that nothing listens
		// on.
		ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		socket.close();
		System.setProperty("gommenick.sessionserver", "http://127.0.0.1:" + socket.getLocalPort());
		try {
			server = load();
			run("op Steve");
			assertEquals(NICKED + "Bob", run("Steve /nick Bob"));
			assertEquals("Steve: display §6Bob, tab list §6Bob, profile Bob, textures none", run("list"));
		} finally {
			// Server leaves a property it did not set in place on stop, so the test clears it
			// here.
			System.clearProperty("gommenick.sessionserver");
		}
	}
}
