/*
 * Plugin entry point that registers the dispatch command and the BCDispatcher channel on enable,
 * and packs string arrays into payloads sent to a backend server on that channel; DispatchCommand
 * calls sendMessage once per target.
 */
package fr.belsarix.BungeeCommandsDispatcher.bungee;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public class Main extends Plugin implements Listener {
	
	public void onEnable() {
        getProxy().getPluginManager().registerCommand(this, new DispatchCommand(this));
        getProxy().registerChannel("BCDispatcher");
	}
	
	// Writes each string as a UTF entry and sends the payload on the plugin channel
	public void sendMessage(String[] strings, ServerInfo server) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(stream);
		// writeUTF prefixes each string with a two-byte length, so a reader can take the entries
		// back in order.
		for (String message : strings) {
			try {
				out.writeUTF(message);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		server.sendData("BCDispatcher", stream.toByteArray());
	}	
}
