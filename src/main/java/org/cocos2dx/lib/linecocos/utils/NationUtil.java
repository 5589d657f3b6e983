/*
 * Works out the user's country as an upper-case ISO code, preferring the SIM's country and falling
 * back to the locale's country. Each answer is cached in a static field for the life of the
 * process. getNationCode and getSimNationCodeOrEmptyString share getSimNationCode but cache their
 * results separately, so a SIM inserted after the first call is not seen. getNetworkOperator reads
 * a fresh value on every call.
 */
package org.cocos2dx.lib.linecocos.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

import jp.naver.android.commons.lang.StringUtils;

import org.cocos2dx.lib.linecocos.LineCocosApplication;

public class NationUtil {

    private static String mNationCode;
    private static String mSimNationCode;

    public static String getNationCode() {
        if (mNationCode == null) {
            // Set to "" before the lookup, so a device with neither a SIM nor a locale country
            // caches "" and never looks again.
            mNationCode = "";
            String simNationCode = getSimNationCode();
            if (simNationCode == null) {
                Locale locale = LineCocosApplication.getContext().getResources().getConfiguration().locale;
                String countryCode = locale.getCountry();
                if (!StringUtils.isEmpty(countryCode)) {
                    // Locale.US upper-casing avoids locale-specific case rules, such as the
                    // Turkish dotted i.
                    mNationCode = countryCode.toUpperCase(Locale.US);
                }
            } else {
                mNationCode = simNationCode;
            }
        }
        return mNationCode;
    }

    public static String getSimNationCodeOrEmptyString() {
        if (mSimNationCode == null) {
            mSimNationCode = "";
            String simNationCode = getSimNationCode();
            if (simNationCode != null) {
                mSimNationCode = simNationCode;
            }
        }
        // Logs on every call, including calls served from the cache.
        LogObjects.MAIN_LOG.debug("Sim Nation Code = " + mSimNationCode);
        return mSimNationCode;
    }

    private static String getSimNationCode() {
		TelephonyManager telMgr = (TelephonyManager)LineCocosApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr != null) {
            String simNationCode = telMgr.getSimCountryIso();
            if (StringUtils.isNotEmpty(simNationCode)) {
                return simNationCode.toUpperCase(Locale.US);
            }
        }
        return null;
    }

    public static String getNetworkOperator() {
        TelephonyManager telMgr = (TelephonyManager)LineCocosApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = null;
        if (telMgr != null) {
            networkOperator = telMgr.getNetworkOperator();
        }
        if (StringUtils.isEmpty(networkOperator)) {
            // Returned when the telephony service is missing or reports no operator.
            return "00000";
        }
        return networkOperator;
    }
	
	/**
	 * 국가코드를 설정한다.
	 * @param aNationCode 국가코드 문자열
	 * @deprecated 시스템에서 알아서 국가 코드를 설정하기 때문에 더이상 호출할 필요가 없다.
	 */
	@Deprecated
	public static void setNationCode(String aNationCode)
	{
		// Overwrites the cache, so getNationCode returns this value without a lookup. Passing null
		// makes the next call look the code up again.
		mNationCode = aNationCode;
	}
}
