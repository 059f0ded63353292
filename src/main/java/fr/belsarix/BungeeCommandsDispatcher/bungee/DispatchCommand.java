/*
 * Handles the proxy command /dispatch, which takes a target server name or "all" followed by a
 * command, checks the sender's permissions, and passes a two-entry message to the plugin's
 * sendMessage for each target server. The general dispatch permission is checked first, then a
 * per-target permission whose suffix is the first argument as typed.
 */
package fr.belsarix.BungeeCommandsDispatcher.bungee;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.Command;

public class DispatchCommand extends Command {
	
	public Main plugin;
	
	public DispatchCommand(Main instance) {
        super("dispatch");
        plugin = instance;
    }

	@Override
    public void execute(CommandSender sender, String[] args) {
		if(sender.hasPermission("bungeecommandsdispatcher.dispatch")) {
	        if(args.length > 1) {
	        	// The target must be "all" in any case or a key in the proxy's server map; any
	        	// other name is rejected before the per-target permission check.
	        	if(args[0].equalsIgnoreCase("all") || ProxyServer.getInstance().getServers().containsKey(args[0])) {
			        if(sender.hasPermission("bungeecommandsdispatcher.dispatch." + args[0])) {
			        	StringBuilder sb = new StringBuilder("");
						for (int i = 1; i < args.length; i++)
							sb.append(args[i]).append(" ");
			        	// Arguments after the target are joined with single spaces, so "lobby say
			        	// hi" gives {"Dispatch", "say hi"}.
			        	String[] list = {"Dispatch", sb.toString().trim()};
			        	if(args[0].equalsIgnoreCase("all")) {
							for (ServerInfo server : ProxyServer.getInstance().getServers().values()) {
								plugin.sendMessage(list, server);
							}
							// Returning here keeps the "all" case from also reaching the
							// single-server lookup below.
							return;
			        	}
		        		plugin.sendMessage(list, ProxyServer.getInstance().getServerInfo(args[0]));
			        } else {
			        	sender.sendMessage(new TextComponent("§cYou don't have permission to dispatch on this server."));
			        }
	        	} else {
	        		sender.sendMessage(new TextComponent("§cUnknown server."));
	        	}
	        } else {
	        	sender.sendMessage(new TextComponent("/dispatch <server> <command>"));
	        }
		} else {
        	sender.sendMessage(new TextComponent("§cYou don't have permission to use this command."));
        }
    }

}
