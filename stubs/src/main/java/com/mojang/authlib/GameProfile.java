// Stand-in for Mojang's authlib, as the Spigot 1.8.8 server bundles it: a player's name and properties.
package com.mojang.authlib;

import com.mojang.authlib.properties.Property;

import java.util.HashMap;
import java.util.Map;

public class GameProfile {

	private String name;
	private final Map<String, Property> properties = new HashMap<String, Property>();

	public GameProfile(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Map<String, Property> getProperties() {
		return properties;
	}
}
