/*
 * Copies UTM campaign parameters from a deep-link URI into ReportingManager properties and removes
 * them again. updateWith acts only when utm_campaign is non-empty; it then writes all five keys,
 * using an empty string for any other parameter that is absent. clear removes the same five
 * properties.
 */
package com.renrovan.systems.deeplinks;

import static com.garvidor.lmtcore.utils.Objects.firstNonNull;
import static com.garvidor.lmtcore.utils.Objects.stringIsNullOrEmpty;

import android.net.Uri;

import com.renrovan.systems.reporting.ReportingManager;

public class MarketingDLReportingUpdater
{
	/**
	 * Each key names both the URI query parameter that is read and the reporting property that is
	 * written, so renaming one changes both.
	 */
	public static final String KEY_UTM_CAMPAIGN = "utm_campaign";
	public static final String KEY_UTM_CONTENT = "utm_content";
	public static final String KEY_UTM_MEDIUM = "utm_medium";
	public static final String KEY_UTM_SOURCE = "utm_source";
	public static final String KEY_UTM_TERM = "utm_term";
	
	public static void updateWith(Uri uri)
	{
		String utm_campaign = firstNonNull(uri.getQueryParameter(KEY_UTM_CAMPAIGN), "");
		String utm_content = firstNonNull(uri.getQueryParameter(KEY_UTM_CONTENT), "");
		String utm_medium = firstNonNull(uri.getQueryParameter(KEY_UTM_MEDIUM), "");
		String utm_source = firstNonNull(uri.getQueryParameter(KEY_UTM_SOURCE), "");
		String utm_term = firstNonNull(uri.getQueryParameter(KEY_UTM_TERM), "");
		
		// All values are reported only when a campaign is present
		if (!stringIsNullOrEmpty(utm_campaign))
		{
			ReportingManager.getInstance().updateWith(KEY_UTM_CAMPAIGN, utm_campaign);
		}
		if (!stringIsNullOrEmpty(utm_campaign))
		{
			ReportingManager.getInstance().updateWith(KEY_UTM_CONTENT, utm_content);
		}
		if (!stringIsNullOrEmpty(utm_campaign))
		{
			ReportingManager.getInstance().updateWith(KEY_UTM_MEDIUM, utm_medium);
		}
		if (!stringIsNullOrEmpty(utm_campaign))
		{
			ReportingManager.getInstance().updateWith(KEY_UTM_SOURCE, utm_source);
		}
		if (!stringIsNullOrEmpty(utm_campaign))
		{
			ReportingManager.getInstance().updateWith(KEY_UTM_TERM, utm_term);
		}
	}
	
	/**
	 * Removes every property that updateWith can set, whether or not a campaign was reported.
	 */
	public static void clear()
	{
		ReportingManager.getInstance().clearProperty(KEY_UTM_CAMPAIGN);
		ReportingManager.getInstance().clearProperty(KEY_UTM_CONTENT);
		ReportingManager.getInstance().clearProperty(KEY_UTM_MEDIUM);
		ReportingManager.getInstance().clearProperty(KEY_UTM_SOURCE);
		ReportingManager.getInstance().clearProperty(KEY_UTM_TERM);
	}
}
