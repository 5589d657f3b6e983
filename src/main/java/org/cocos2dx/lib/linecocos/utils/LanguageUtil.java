/*
 * Turns the device locale, or a language saved in preferences, into language tags for request
 * headers and the terms page. getLanguageUseSavedLang returns the saved LANGUAGE_TYPE_SETTING_KEY
 * value when it is not empty and otherwise falls back to getLanguage. The Accept-Language header
 * and the terms language both go through it, so a saved setting overrides the device locale for
 * both.
 */
package org.cocos2dx.lib.linecocos.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.naver.android.commons.lang.StringUtils;

public class LanguageUtil
{
	// when you change this function, you must consider changing getAcceptLanguageHeader(). It refer to this method.
	public static String getLanguage(Context context)
	{	
		Locale nowLocale = context.getResources().getConfiguration().locale;
		String language = nowLocale.getLanguage();
		// country holds the whole locale string, such as "zh_TW". It is compared with the Chinese
		// constants, so zh_TW gives "zh-Hant", while zh_HK matches neither and stays "zh".
		String country = nowLocale.toString();
		if (Locale.SIMPLIFIED_CHINESE.toString().equals(country)) {
			language = "zh-Hans";
		} else if (Locale.TRADITIONAL_CHINESE.toString().equals(country)) {
			language = "zh-Hant";
		} else if (language.equals("pt")) {
			if (nowLocale.getCountry().equals("BR")) {
				language = "pt-BR";
			} else {
				language = "pt-PT";
			}
		} else if ("in".equals(language)) {
			language = "id";
		} 
		
		return language;
	}
	
	public static String getTermsLanguage(Context context) {
		String language = getLanguageUseSavedLang(context);
		// Only en, ja and zh-Hant have terms pages here. A saved "ko" gives "en". The match
		// ignores case, so a saved "JA" is returned as "JA".
		if ("en".equalsIgnoreCase(language)) {
			return language;
		}
		if ("ja".equalsIgnoreCase(language)) {
			return language;
		}
		if ("zh-Hant".equalsIgnoreCase(language)) {
			return language;
		}
		
		return "en"; // fallback language.
	}
	
	public static Map<String, String> getAcceptLanguageHeader(Context context)
	{	
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Language", getLanguageUseSavedLang(context));
		return headers;
	}
	
	public static String getLanguageUseSavedLang(Context context) {
		String saveLang = LCPrefUtil.getInstance().getString(LCPrefUtil.LANGUAGE_TYPE_SETTING_KEY, "");
		if (!StringUtils.isEmpty(saveLang)) {
			return saveLang;
		}
		
		// If there is no saved language type setting, use phone language.
		return getLanguage(context);
	}
}
