/*
 * Enables the plugin once against a mocked proxy with two mocked servers. Each test then sends a
 * command line through a real PluginManager and checks the plugin-message bytes each server
 * receives and what the sender is told. The proxy, servers and plugin manager are static and
 * shared by every test, while the sender mock is created anew for each test.
 */
package fr.belsarix.BungeeCommandsDispatcher.bungee;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.*;

import java.util.*;
import java.util.logging.Logger;

import org.junit.*;

import net.md_5.bungee.api.*;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.PluginManager;

public class MainTest {

	static final String NODE = "bungeecommandsdispatcher.dispatch";
	static ProxyServer proxy = mock(ProxyServer.class);
	static ServerInfo lobby = mock(ServerInfo.class), survival = mock(ServerInfo.class);
	static PluginManager plugins;
	CommandSender sender = mock(CommandSender.class);

	@BeforeClass
	public static void enable() {
		when(proxy.getLogger()).thenReturn(Logger.getLogger("proxy"));
		when(proxy.getConfig()).thenReturn(mock(ProxyConfig.class));
		Map<String, ServerInfo> servers = new LinkedHashMap<>();
		servers.put("lobby", lobby);
		servers.put("survival", survival);
		when(proxy.getServers()).thenReturn(servers);
		// Only lobby resolves by name. Any other name gets Mockito's default null, which
		// refusesWithFeedback relies on for its unknown server.
		when(proxy.getServerInfo("lobby")).thenReturn(lobby);
		ProxyServer.setInstance(proxy);
		plugins = new PluginManager(proxy);
		when(proxy.getPluginManager()).thenReturn(plugins);
		// The real onEnable runs on this mock while getProxy returns the mocked proxy, instead of
		// a proxy that would be set when the plugin is loaded.
		Main main = mock(Main.class, CALLS_REAL_METHODS);
		doReturn(proxy).when(main).getProxy();
		main.onEnable();
	}

	@Before
	public void clearSends() {
		// The servers are static, so calls recorded by earlier tests would otherwise make
		// verifyNoInteractions fail.
		clearInvocations(lobby, survival);
	}

	void run(String line, String... nodes) {
		for (String node : nodes)
			when(sender.hasPermission(node)).thenReturn(true);
		plugins.dispatchCommand(sender, line);
	}

	// Two UTF entries, each behind its two-byte length (ASCII commands only)
	static byte[] payload(String command) {
		// For "say hi" this gives 0, 8, "Dispatch", 0, 6, "say hi", where the octal escape \10 is
		// the length of "Dispatch".
		return ("\0\10Dispatch\0" + (char) command.length() + command).getBytes();
	}

	@Test
	public void enableRegistersChannelAndCommand() {
		verify(proxy).registerChannel("BCDispatcher");
		assertTrue(plugins.isExecutableCommand("dispatch", sender));
	}

	@Test
	public void dispatchesToOneServer() {
		run("dispatch lobby say hi", NODE, NODE + ".lobby");
		verify(lobby).sendData("BCDispatcher", payload("say hi"));
		verifyNoInteractions(survival);
	}

	@Test
	public void dispatchesToAllServers() {
		run("dispatch all time set day", NODE, NODE + ".all");
		verify(lobby).sendData("BCDispatcher", payload("time set day"));
		verify(survival).sendData("BCDispatcher", payload("time set day"));
	}

	@Test
	public void refusesWithFeedback() {
		run("dispatch lobby say hi");
		verify(sender).sendMessage(new TextComponent("§cYou don't have permission to use this command."));
		run("dispatch lobby", NODE);
		verify(sender).sendMessage(new TextComponent("/dispatch <server> <command>"));
		// NODE is still granted from the previous run, so this line passes the base check and
		// fails on the server lookup instead.
		run("dispatch nowhere say hi");
		verify(sender).sendMessage(new TextComponent("§cUnknown server."));
		run("dispatch lobby say hi");
		verify(sender).sendMessage(new TextComponent("§cYou don't have permission to dispatch on this server."));
		verifyNoInteractions(lobby, survival);
	}
}
