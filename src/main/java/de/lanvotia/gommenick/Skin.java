package de.lanvotia.gommenick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Skin {

	private String skinName;
	private String skinValue;
	private String skinSignatur;

	// asks the session server for the profile of the uuid (32 hex digits) and keeps its textures property
	public Skin(String uuid) {
		String server = System.getProperty("gommenick.sessionserver", "https://sessionserver.mojang.com");
		HttpURLConnection connection = null;
		try {
			// unsigned=false makes the server include the signature that is read below.
			connection = (HttpURLConnection) new URL(server + "/session/minecraft/profile/" + uuid + "?unsigned=false").openConnection();
			if (connection.getResponseCode() == 200) {
				JsonObject profile = new JsonParser().parse(new InputStreamReader(connection.getInputStream(), "UTF-8")).getAsJsonObject();
				JsonObject property = profile.getAsJsonArray("properties").get(0).getAsJsonObject();
				skinName = property.get("name").getAsString();
				skinValue = property.get("value").getAsString();
				skinSignatur = property.get("signature").getAsString();
			}
		} catch (Exception Ex) { skinName = null; Ex.printStackTrace(); }
		finally { if (connection != null) connection.disconnect(); }
	}

	public String getSkinName() {
		return skinName;
	}

	public String getSkinValue() {
		return skinValue;
	}

	public String getSkinSignatur() {
		return skinSignatur;
	}
}
