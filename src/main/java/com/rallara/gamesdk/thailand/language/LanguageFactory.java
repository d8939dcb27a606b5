package com.rallara.gamesdk.thailand.language;

import com.rallara.gamesdk.thailand.global.LanguageContants;
import com.rallara.gamesdk.thailand.global.SDKContants;

public class LanguageFactory {

	private LanguageFactory() {
	}

	/**
	 * Builds a new object on every call; any LANGUAGE value other than THAILAND gets Chinese.
	 */
	public static LanguageInterface getLanguage() {
		LanguageInterface languageObj = new Chinese();
		if (LanguageContants.THAILAND == SDKContants.LANGUAGE) {
			languageObj = new Thailand();
		}
		return languageObj;
	}

}
