/*
 * Holds the update-check URL template; %s receives the installed version name.
 */
package lib.tan8.update;

public class Constants {
	public final static String XMLURL_STRING = "https://update.example/codeindex.php?d=api&c=tan8_config&m=version_update_check&version=%s&app=tan8Android";
}
