// Stand-in for Mojang's authlib, as the Spigot 1.8.8 server bundles it: a signed profile property such as the skin.
package com.mojang.authlib.properties;

public class Property {

	private final String value;

	// The stand-in keeps only the value, which the console's list shows.
	public Property(String name, String value, String signature) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
