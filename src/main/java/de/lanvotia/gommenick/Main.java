/*
 * Implements a /nick command that disguises a player under another name and, where one is found,
 * another account's skin, and restores the player on a second use. onEnable fills the pool of
 * random names and writes the config defaults. onCommand reads the formats and messages, converts
 * their colour codes and then toggles the player's state. Disguising saves the real name as the
 * custom name, rewrites the profile name through setNameTag and replaces the profile's properties
 * with those of a Skin built from getUUID. It then hides and shows the player to everyone online,
 * and the nicked list decides whether a call nicks or unnicks.
 */
package de.lanvotia.gommenick;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Serves as both the plugin entry point and the executor for /nick. All nick state lives in this
 * instance's lists, so it lasts only as long as this instance.
 */
public class Main extends JavaPlugin implements Listener {
	
	/**
	 * Assigned in onEnable, so getPlugin returns null before the plugin is enabled.
	 */
	public static Main plugin;
	
	public static Main getPlugin() {
		return plugin;
	}
	
	/**
	 * Pool that the no-argument form draws a random nickname from. It is filled once in onEnable
	 * and must not be empty when drawn from.
	 */
	public ArrayList<String> Names = new ArrayList<String>();
	/**
	 * Players who are currently disguised; membership alone picks between the nick and unnick
	 * branches of onCommand.
	 */
	public ArrayList<Player> nicked = new ArrayList<Player>();
	/**
	 * Real names of disguised players, added and removed in step with nicked.
	 */
	public ArrayList<String> random_nicked = new ArrayList<String>();


	
	@Override 
	public void onEnable() {
		plugin = this;
		// This instance handles every form of the nick command, so all of them arrive in
		// onCommand.
		getCommand("nick").setExecutor(this);
		this.getServer().getPluginManager().registerEvents(this, this);
		
		// A name is picked by a uniform random index, so a name added more than once has a higher
		// chance of being drawn.
		Names.add("Infamus");
		Names.add("Rufus1852");
		Names.add("Java_Code");
		Names.add("timba");
		Names.add("metalchaos");
		Names.add("Aquaah");
		Names.add("BearExplosive");
		Names.add("ZerolHD");
		Names.add("GreenSoldier");
		Names.add("KevinHDLP");
		Names.add("QuickScope");
		Names.add("SkillerLP");
		Names.add("GGGGGGA");
		Names.add("MalexPVP");
		Names.add("Gomze");
		Names.add("GAWhay");
		Names.add("DerZockerHD");
		Names.add("GamingHD");
		Names.add("GamePlayerYT");
		Names.add("MlgLucasHD");
		Names.add("StoneHD");
		Names.add("WoodLP");
		Names.add("JustYouDad");
		Names.add("MegaLP");
		Names.add("StrawberryShake");
		Names.add("ReuZEron");
		Names.add("DerSeltrox");
		Names.add("BananaHD");
		Names.add("SchoolHDLP");
		Names.add("MegaDev");
		Names.add("SpigotEU");
		Names.add("_BukkitPvP_");
		Names.add("YoutubeProHD");
		Names.add("SongsLP");
		Names.add("Gmanda");
		Names.add("PaulZocker");
		Names.add("JustDavid");
		Names.add("BambusMeister");
		Names.add("rektusio_");
		Names.add("dragonsX_");
		Names.add("Squeez");
		Names.add("PlayToWin");
		Names.add("DasDevHorn");
		Names.add("AchtungIchHacke");
		Names.add("DerInvisClient");
		Names.add("DasAbstauber");
                Names.add("Aaroncvx");
		Names.add("AJD25");
		Names.add("ABCCOOL");
		Names.add("asona56");
		Names.add("blar210");
		Names.add("baka245");
		Names.add("azgoo");
		Names.add("adamofire2");
		Names.add("270midnight");
		Names.add("ajs111");
		Names.add("bestmobbin");
		Names.add("Alkoed");
		Names.add("Arrrg");
		Names.add("cchuck");
		Names.add("bzoro1");
		Names.add("brent8");
		Names.add("9001RageQuits");
		Names.add("blaze42");
		Names.add("bennstone");
		Names.add("alle28");
		Names.add("aerkake");
		Names.add("5k337");
		Names.add("Capt_Danger_");
		Names.add("cbauer1127");
		Names.add("AshrafAnsari");
		Names.add("bacardee");
		Names.add("buster88");
		Names.add("azgoo");
		Names.add("bast_e");
		Names.add("brain_knight");
		Names.add("bombmaker13");
		Names.add("buy2k8");
		Names.add("BoneHunter");
		Names.add("cherle");
		Names.add("BlueCar15");
		Names.add("chase132");
		Names.add("GGPlayer031");
		Names.add("awesomenick01");
		Names.add("Alienate");
		Names.add("Bademind");
		Names.add("Barbarian22");
		Names.add("Canedis");
		Names.add("camcar1");
		Names.add("Chicken500");
		Names.add("coco113");
		Names.add("cruyff14");
		Names.add("darkwalker247");
		Names.add("coolwalker");
		Names.add("colonetrip");
		Names.add("cjoli");
		Names.add("cookie10");
		Names.add("clone01");
		Names.add("chipandew");
		Names.add("consoso");
		Names.add("cougar88");
		Names.add("demon1972");
		Names.add("christionvork");
		Names.add("domthebom123");
		Names.add("hansjoegl");
		Names.add("farrar1");
		Names.add("gnomar97");
		Names.add("harry0214");
		Names.add("joshmc");
		Names.add("fredddi");
		Names.add("FaTaLwassap");
		Names.add("DA_SWAMPMONSTA");
		Names.add("demon1972");
		Names.add("nextDoor");
		Names.add("manu75176");
		Names.add("nonatz");
		Names.add("moshi01");
		Names.add("lolzlord55");
		Names.add("mmerlin");
		Names.add("mgk103");
		Names.add("niks");
		Names.add("jutske");
		Names.add("OprahChrist");
		Names.add("PokeGoPlayer");
		Names.add("macejoe");
		Names.add("nessling");
		Names.add("porty101");
		Names.add("megalennie1");
		Names.add("rawn");
		Names.add("robbekes");
		Names.add("robotronic");
		Names.add("perryplat98");
		Names.add("Rybeez55");
		Names.add("Stimmy");
		Names.add("Stuk");
		Names.add("sweenyb");
		Names.add("robdee");
		Names.add("sammydog1997");
		Names.add("slim08");
		Names.add("Niki2007");
		Names.add("rumblefish");
		Names.add("NightScope");
		Names.add("pipola");
		Names.add("spin810");
		Names.add("schaun1998");
		Names.add("pompmaker1");
		Names.add("sam444");
		Names.add("runthistown");
		Names.add("semoyu");
		Names.add("percal");
		Names.add("Messy_Turkey");
		Names.add("sambridger");
		Names.add("ry22an");
		Names.add("rutetid");
		Names.add("pongolongo");
		Names.add("spykey123");
		Names.add("perryplat98");
		Names.add("papthedog05");
		Names.add("Sk11lsT3R");
		Names.add("semoyu");
		Names.add("runthistown");
		Names.add("Singular");
		Names.add("timchen");
		Names.add("timonde");
		Names.add("robdee");
		Names.add("spikey123");
		Names.add("tapout10");
		Names.add("thamightybobo");
		Names.add("tapout10");
		Names.add("sakux");
		Names.add("sellbram");
		Names.add("The_SnowBro");
		Names.add("ultimatebag");
		Names.add("Der_Uli");
		Names.add("Wondwi");
		Names.add("ur_dead");
		Names.add("xXNiclasPvPXx");
		Names.add("MayoInstrument");
		Names.add("SechsMitDir");
		Names.add("DerPedoMichi");
		Names.add("SchinkenLP");
		Names.add("SnailYT");
		Names.add("zebbe9999");
		Names.add("ukcats");
		Names.add("x_kyle_x");
		Names.add("wolpaladin");
		Names.add("speeeder86");
		Names.add("tapout10");
		Names.add("stickzer0");
		Names.add("sureynot");
		Names.add("waltisawesome");
		Names.add("timperi");
		Names.add("shak1145");
		Names.add("theSero");
		Names.add("thetangledhand");
		Names.add("wildii");
		Names.add("wilde_katze");
		Names.add("viking58");
		Names.add("timii");
		Names.add("rumblefish");
		Names.add("pigman21");
		Names.add("TauFirewarrior");
		Names.add("Tavorrik");
		Names.add("tcassel9898");
		Names.add("TehTeNdEnCiEs");
		Names.add("tenshispawn");
		Names.add("terrorist_109");
		Names.add("tesla2000");
		Names.add("tgy320");
		Names.add("Th1Alchemyst");
		Names.add("tharcon");
		Names.add("thatspercy");
		Names.add("TheAmazingTwix");
		Names.add("TheBladerSL");
		Names.add("thebrowns");
		Names.add("TheCars");
		Names.add("thecatman23");

		// Colour codes are written with & here and converted to § in onCommand. Nick-Message is
		// sent with the nickname appended directly, so its last colour code colours the name.
		getConfig().addDefault("Nickname.Format", "&6"); // Format to show the nickname
		getConfig().addDefault("Nickname.Reset-Format", "&4");  // Format to show and overwrite the nickname when removed
		getConfig().addDefault("Messages.Unnick-Message", "&8[&5NICK&8] &4Dein Nickname wurde entfernt"); // Message send by /nick to unnick yourself			
		getConfig().addDefault("Messages.Nick-Message", "&8[&5NICK&8] &4Du spielst nun als&7: &6"); // Message send by /nick <name> or /nick
		getConfig().addDefault("Messages.TooLong-Message", "&8[&5NICK&8] &4Dein Nickname darf nicht länger als &b16 zeichen &4sein"); // Message for too long nicknames
		// copyDefaults merges the defaults above into the loaded config, and saveConfig writes
		// them to config.yml where they can be edited. reloadConfig then reads the file back, so
		// later getConfig calls see the saved values.
		getConfig().options().copyDefaults(true);
        saveConfig();
        reloadConfig();
		System.out.println("[NICK] Plugin wurde aktiviert");
	}

	/**
	 * Only logs; players who are still disguised are not restored here.
	 */
	@Override
	public void onDisable() {
		System.out.println("[NICK] Plugin wurde deaktiviert");
	}
	
    /**
     * Renames the player's game profile by reflection. It takes the server-side player through
     * getHandle and its profile through getProfile, then overwrites the profile's name field. Any
     * reflection failure is printed and leaves the name unchanged.
     */
    public static void setNameTag(String name, Player player) {
        try {
            Method getHandle = player.getClass().getMethod("getHandle");
            try {
                // Probes for the authlib profile class first; if it is absent, a warning goes to
                // all players and nothing is changed.
                Class.forName("com.mojang.authlib.GameProfile");
            } catch (final ClassNotFoundException e) {
                Bukkit.broadcastMessage("§cDO NOT USE 1.7 OR LOWER!");
                return;
            }
            Object EntityPlayer = getHandle.invoke(player);
            Object PlayerProfile = EntityPlayer.getClass().getMethod("getProfile").invoke(EntityPlayer);
            // getDeclaredField is used because the name field is not public, and setAccessible
            // must come before set or the write is refused.
            Field nameField = PlayerProfile.getClass().getDeclaredField("name");
            nameField.setAccessible(true);
            nameField.set(PlayerProfile, name);
            // Hiding and then showing the player to each online player makes every client remove
            // and re-add that entity, which is how they pick up the new profile name.
            for (Player players : Bukkit.getOnlinePlayers()){ players.hidePlayer(player); players.showPlayer(player); }
        } catch (Exception Ex) { Ex.printStackTrace(); }
    }

    /**
     * Resolves a name through Bukkit's offline-player lookup and strips the dashes from its UUID.
     * For example, 123e4567-e89b-12d3-a456-426614174000 becomes the 32-character
     * 123e4567e89b12d3a456426614174000 that is passed to Skin.
     */
    public String getUUID(final String playername) {
        final OfflinePlayer player = Bukkit.getOfflinePlayer(playername);
        return player.getUniqueId().toString().replace("-", "");
    }
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// All five keys must exist; if any is missing, the command does nothing and falls through
		// to the final return true.
		if (getConfig().contains("Nickname.Format") 
		&&	getConfig().contains("Messages.Unnick-Message") 
		&&	getConfig().contains("Messages.Nick-Message")
		&&  getConfig().contains("Nickname.Reset-Format")
		&&	getConfig().contains("Messages.TooLong-Message")) {
			String format = getConfig().getString("Nickname.Format");
			String unnickmsg = getConfig().getString("Messages.Unnick-Message");
			String nickmsg = getConfig().getString("Messages.Nick-Message");
			String resetformat = getConfig().getString("Nickname.Reset-Format");
			String toolongmsg = getConfig().getString("Messages.TooLong-Message");
			
			// Every & becomes the Minecraft formatting prefix §, so for example &6 turns into §6
			// (gold).
			format = format.replace("&", "§");
			unnickmsg = unnickmsg.replace("&", "§");
			nickmsg = nickmsg.replace("&", "§");
			resetformat = resetformat.replace("&", "§");
			toolongmsg = toolongmsg.replace("&", "§");

		// Console and other non-player senders get no reply and reach the final return true.
		if (sender instanceof Player) {
			Player player = (Player) sender;
			
			if (player.getPlayer().hasPermission("nick.use")) {
                // With no arguments the command toggles: a player without a nickname gets a random
                // one, and a disguised player is restored.
                if (args.length == 0) { // nicks, though chooses a random name from the list by generating a random number
                	if (nicked.contains(player.getPlayer())!= true) {
                		
                		Random random = new Random();
                		// nextInt(size) returns 0 to size-1, so every index is valid; an empty
                		// Names list would make nextInt throw.
                		String nick = Names.get(random.nextInt(Names.size()));
                		
                		// skin and name getten from the nickname
                        player.setCustomName(player.getName());
                        // The real name has just been stored as the custom name because setNameTag
                        // overwrites the profile name, and unnicking later reads the custom name
                        // back.
                        setNameTag(nick, player);
                        GameProfile gp = ((CraftPlayer)player).getProfile();
                        // All properties are cleared first, so the player is left without the old
                        // skin data when Skin yields no name.
                        gp.getProperties().clear();
                        Skin skin = new Skin(getUUID(nick));
                        // Only a non-null skin name is stored, and it serves as both the map key
                        // and the property name.
                        if(skin.getSkinName() != null) {
                            gp.getProperties().put(skin.getSkinName(), new Property(skin.getSkinName(), skin.getSkinValue(), skin.getSkinSignatur()));
                        }
                        // Every hide finishes before any show, so each client sees a full removal
                        // before the player reappears with the changed profile.
                        for(Player t : Bukkit.getOnlinePlayers()) {
                            t.hidePlayer(player);
                        }
                        for(Player t : Bukkit.getOnlinePlayers()) {
                            t.showPlayer(player);
                        }
                		
                		// The player is recorded as nicked, and the name shown gets the format
                		// prefix: with format §6 and nick Alex, the display and tab-list name
                		// becomes §6Alex.
                		nicked.add(player.getPlayer());
                		random_nicked.add(player.getName());
                		player.setDisplayName(format + nick);
                        player.setPlayerListName(format + nick);
                        player.sendMessage(nickmsg + nick);
                         return true;	
                	
                	} else if (nicked.contains(player.getPlayer())) { // if player is write /nick command with an nicknamed
                		// Unnick branch: the state is cleared first, then the profile and skin are
                		// rebuilt from the real name.
                		nicked.remove(player.getPlayer());
                		random_nicked.remove(player.getName());
                		// The custom name holds the real name saved when nicking, so it drives
                		// both setNameTag and the skin lookup that restore the original identity.
                		String nick = player.getCustomName();
                		setNameTag(player.getCustomName(), player);
                        GameProfile gp = ((CraftPlayer)player).getProfile();
                        gp.getProperties().clear();
                        Skin skin = new Skin(getUUID(nick));
                        if(skin.getSkinName() != null) {
                            gp.getProperties().put(skin.getSkinName(), new Property(skin.getSkinName(), skin.getSkinValue(), skin.getSkinSignatur()));
                        }
                        for(Player t : Bukkit.getOnlinePlayers()) {
                            t.hidePlayer(player);
                        }
                        for(Player t : Bukkit.getOnlinePlayers()) {
                            t.showPlayer(player);
                        }
                		// The restored name uses Reset-Format instead of Format.
                		player.setDisplayName(resetformat + nick);
                        player.setPlayerListName(resetformat + nick);
                        player.sendMessage(unnickmsg);
                        return true;
                	}
                	return true;
                } else if (args.length == 1) { // checks if command is send to nick
                	if(nicked.contains(player.getPlayer())!= true) { // Kein Nickname dann Nick möglich unter bedingungen
                		
                                    // A name of up to 16 characters passes; a 17-character
                                    // argument such as abcdefghijklmnopq gets the TooLong message
                                    // and changes nothing.
                                    if (args[0].length() < 17) { // Checkt ob der nickname nicht länger als 16 zeichen ist
                		
                		String nick = args[0];
                		
                		player.setCustomName(player.getName());
                		
                		setNameTag(nick, player);
                		// Here the player is marked nicked before the skin is applied, unlike the
                		// random branch. Nothing in between reads these lists, so the result is
                		// the same.
                		nicked.add(player.getPlayer());
                		random_nicked.add(player.getName());
                		// skin and name getten from the nickname
                        GameProfile gp = ((CraftPlayer)player).getProfile();
                        gp.getProperties().clear();
                        // The typed name is looked up as an account name, so the skin follows
                        // whichever account carries that name.
                        Skin skin = new Skin(getUUID(nick));
                        if(skin.getSkinName() != null) {
                            gp.getProperties().put(skin.getSkinName(), new Property(skin.getSkinName(), skin.getSkinValue(), skin.getSkinSignatur()));
                        }
                        for(Player t : Bukkit.getOnlinePlayers()) {
                            t.hidePlayer(player);
                        }
                        for(Player t : Bukkit.getOnlinePlayers()) {
                            t.showPlayer(player);
                        }                		
                		player.setDisplayName(format + nick);
                        player.setPlayerListName(format + nick);
                        player.sendMessage(nickmsg + nick);
                        return true;
                    } else {
                        player.sendMessage(toolongmsg); // Kommt direkt wenn dein Nickname länger als 16 zeichen ist.
                        return true;
                    }
            
        	} else if (nicked.contains(player.getPlayer())) { // checks if player has already an nickname and wants to unnick
                		
                		// When the player is already disguised, the argument is ignored and the
                		// player is unnicked just as by the no-argument form.
                		nicked.remove(player.getPlayer());
                		random_nicked.remove(player.getName());
                		
                		String nick = player.getCustomName();
                		
        			setNameTag(player.getCustomName(), player);
        			
                        GameProfile gp = ((CraftPlayer)player).getProfile();
                        gp.getProperties().clear();
                        Skin skin = new Skin(getUUID(nick));
                        if(skin.getSkinName() != null) {
                            gp.getProperties().put(skin.getSkinName(), new Property(skin.getSkinName(), skin.getSkinValue(), skin.getSkinSignatur()));
                        }
                        for(Player t : Bukkit.getOnlinePlayers()) {
                            t.hidePlayer(player);
                        }
                        for(Player t : Bukkit.getOnlinePlayers()) {
                            t.showPlayer(player);
                        }
        			
        			player.setDisplayName(resetformat + nick);
                    player.setPlayerListName(resetformat + nick);
                    player.sendMessage(unnickmsg);
                    return true;
                	}
                	return true;
            	}
			} else	{
				// Sent when the player lacks nick.use; no state is changed.
				player.sendMessage("§cI'm sorry, but you do not hav epermission to perform this command. Please contact the server administrators if you believe that this is in error.");
			}
		}
	}
		// Every path ends by returning true, so Bukkit never prints the command's usage text.
		return true;
	}
}
