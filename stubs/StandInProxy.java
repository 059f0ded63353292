// Stand-in for the BungeeCord proxy: loads the plugin from target/ through the API's PluginManager
// and runs each input line as a console command. Each server named as an argument prints its sends.
import static org.mockito.Mockito.*;

import java.io.*;
import java.util.*;
import java.util.logging.Logger;

import net.md_5.bungee.api.*;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.PluginManager;

public class StandInProxy {
	public static void main(String[] args) throws Exception {
		ProxyServer proxy = mock(ProxyServer.class);
		when(proxy.getLogger()).thenReturn(Logger.getLogger("Proxy"));
		when(proxy.getConfig()).thenReturn(mock(ProxyConfig.class));
		Map<String, ServerInfo> servers = new LinkedHashMap<>();
		for (String name : args) {
			ServerInfo server = mock(ServerInfo.class);
			// Unlike a real ServerInfo, whose sendData carries the bytes to that backend over a
			// player's connection, this answer only reads them back as UTF entries and prints them
			// with the channel.
			doAnswer(call -> {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(call.getArgument(1)));
				List<String> entries = new ArrayList<>();
				while (in.available() > 0)
					entries.add(in.readUTF());
				System.out.println(name + " <- " + call.getArgument(0) + " " + entries);
				return null;
			}).when(server).sendData(anyString(), any(byte[].class));
			servers.put(name, server);
			when(proxy.getServerInfo(name)).thenReturn(server);
		}
		when(proxy.getServers()).thenReturn(servers);
		ProxyServer.setInstance(proxy);
		PluginManager plugins = new PluginManager(proxy);
		when(proxy.getPluginManager()).thenReturn(plugins);
		plugins.detectPlugins(new File("target"));
		plugins.loadPlugins();
		plugins.enablePlugins();

		CommandSender console = mock(CommandSender.class);
		when(console.hasPermission(anyString())).thenReturn(true);
		doAnswer(call -> {
			System.out.println(ChatColor.stripColor(((BaseComponent) call.getArgument(0)).toPlainText()));
			return null;
		}).when(console).sendMessage(any(BaseComponent.class));
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = input.readLine()) != null;)
			if (!plugins.dispatchCommand(console, line))
				System.out.println("Unknown command: " + line);
	}
}
