/*
 * Keeps the remote's connection and behaviour settings, which are the device version, the device
 * and llink addresses and several on/off options, read from a private SharedPreferences file when
 * create is called. Setters change only the in-memory copy, and nothing is stored until save
 * writes every field back under the same keys. The version string also picks the port, and the has
 * and is checks decide whether enough is set to browse and play.
 */
package se.galriria.popcorn.remote.b;

import android.content.Context;
import android.content.SharedPreferences;

public class IpSettings {

	/**
	 * Device version codes kept under KEY_PCH_VERSION; CommandThread sends the stored one as the
	 * device parameter, and VERSION_A is the default when none is saved.
	 */
	public static final String VERSION_A = "a100";
	public static final String VERSION_B = "c200";

	private static final String PREFS_NAME = "ipPreferences";
	private static final String KEY_PCH_VERSION = "Pch_Version";
	private static final String KEY_PCH_IP = "Pch_Ip";
	private static final String KEY_LLINK_IP = "Llink_Ip";
	private static final String KEY_SCREEN_SLEEP = "screenSleep";
	private static final String KEY_REMEMBER_NAVIGATION = "rememberNavigation";
	private static final String KEY_START_REMOTE_ON_PLAY = "startRemoteOnPlay";
	private static final String KEY_NAVIGATION = "navigation";
	private static final String KEY_ENABLE_LLINK = "enable_llink";

	/**
	 * Used by getPort: VERSION_A maps to 30002, and any other version string, including VERSION_B,
	 * maps to 30000.
	 */
	private static final int VERSION_B_PORT = 30000;
	private static final int VERSION_A_PORT = 30002;

	private String pchVersion;
	private String pchIp;
	private String llinkIp;
	private boolean screenSleep = true;
	private boolean rememberNavigation = true;
	private boolean startRemoteOnPlay = true;
	/**
	 * Starts null, but load sets it to an empty string when nothing is saved, so hasNavigation is
	 * the check to use rather than a null test.
	 */
	private String navigation = null;
	private boolean enableLlink = true;

	private IpSettings(Context context) {
		load(context);
	}

	public static IpSettings create(Context context) {
		return new IpSettings(context);
	}

	/**
	 * Defaults for absent keys are version A, empty addresses and navigation, and every flag true.
	 */
	private void load(Context context) {
		final SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		pchVersion = settings.getString(KEY_PCH_VERSION, VERSION_A);
		pchIp = settings.getString(KEY_PCH_IP, "");
		llinkIp = settings.getString(KEY_LLINK_IP, "");
		screenSleep = settings.getBoolean(KEY_SCREEN_SLEEP, true);
		rememberNavigation = settings.getBoolean(KEY_REMEMBER_NAVIGATION, true);
		startRemoteOnPlay = settings.getBoolean(KEY_START_REMOTE_ON_PLAY, true);
		navigation = settings.getString(KEY_NAVIGATION,"");
		enableLlink = settings.getBoolean(KEY_ENABLE_LLINK,true);
	}

	public String getPchVersion() {
		return pchVersion;
	}

	public void setPchIp(String pchIp) {
		this.pchIp = pchIp;
	}

	public void setEnableLlink(boolean enableLlink){
		this.enableLlink = enableLlink;
	}

	/**
	 * Writes every field, not just changed ones, and commits synchronously; the result is false if
	 * the write to storage fails.
	 */
	public boolean save(Context context) {
		final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_PCH_VERSION, pchVersion);
		editor.putString(KEY_PCH_IP, pchIp);
		editor.putString(KEY_LLINK_IP, llinkIp);
		editor.putBoolean(KEY_SCREEN_SLEEP, screenSleep);
		editor.putBoolean(KEY_REMEMBER_NAVIGATION, rememberNavigation);
		editor.putBoolean(KEY_START_REMOTE_ON_PLAY, startRemoteOnPlay);
		editor.putString(KEY_NAVIGATION, navigation);
		editor.putBoolean(KEY_ENABLE_LLINK,enableLlink);
		return editor.commit();
	}

	public void setPchVersion(String pchVersion) {
		this.pchVersion = pchVersion;
	}

	public void setRememberNavigation(boolean rememberNavigation) {
		this.rememberNavigation = rememberNavigation;
	}

	public boolean isVersionA() {
		return VERSION_A.equals(pchVersion);
	}

	public String getPchIp() {
		return pchIp;
	}

	public void setLlinkIp(String llinkIp) {this.llinkIp = llinkIp; }

	public void setStartRemoteOnPlay(boolean startRemoteOnPlay) {
		this.startRemoteOnPlay = startRemoteOnPlay;
	}

	public void setNavigation(String navigation) {
		this.navigation = navigation;
	}
	
	public void setScreenSleep(boolean screenSleep) { this.screenSleep = screenSleep; }

	/**
	 * Whitespace-only addresses count as unset, so "  " gives false just like null or "".
	 */
	public boolean hasPchIp() {
		return pchIp != null && pchIp.trim().length() > 0;
	}
	
	public int getPort() { return isVersionA() ? VERSION_A_PORT : VERSION_B_PORT; }

	public String getLlinkIp() {
		return llinkIp;
	}

	public boolean hasLlinkIp() {
		return llinkIp != null && llinkIp.trim().length() > 0;
	}

	/**
	 * Both IPs are needed: the llink one to browse and the PCH one to play.
	 */
	public boolean isConfigured() {
		return hasPchIp() && hasLlinkIp();
	}

	public boolean isEnableLlink() {return enableLlink;}

	public boolean isRememberNavigation() {
		return rememberNavigation;
	}

	public boolean isStartRemoteOnPlay() {
		return startRemoteOnPlay;
	}

	public String getNavigation() {
		return navigation;
	}

	public boolean hasNavigation() {
		return navigation != null && navigation.trim().length() > 0;
	}
	
	public boolean isScreenSleep() { return screenSleep; }
}
