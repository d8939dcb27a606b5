/*
 * Contract for looking up a display string by a LanguageKeyContants key.
 */
package com.rallara.gamesdk.thailand.language;

public interface LanguageInterface {

	String get(String key);

}
