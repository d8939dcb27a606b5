package com.rallara.gamesdk.thailand.language;

import com.rallara.gamesdk.thailand.global.SDKContants;

public class LanguageFactory {

	private LanguageFactory() {
	}

	/**
	 * Builds a new object on every call; any LANGUAGE value other than 1 gets Chinese.
	 */
	public static LanguageInterface getLanguage() {
		LanguageInterface languageObj = new Chinese();
		// 1 selects Thai
		if (1 == SDKContants.LANGUAGE) {
			languageObj = new Thailand();
		}
		return languageObj;
	}

}
