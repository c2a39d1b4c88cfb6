/*
 * Holds static defaults for the comment module and builds the server base URL from them. getDomain
 * first tries a "domain" override read through ConfigUtil, which is possible only once baseContext
 * is set. It then falls back to the registered interface's flags, and returns an empty string when
 * neither source applies.
 */
package com.cyririo;

import android.content.Context;
import android.graphics.Color;

import com.cyririo.util.ConfigUtil;
import com.cyririo.util.Utils;

/**
 * Process-wide static settings, written mostly through CyriRioConfig and read by every screen, so
 * the last value set applies everywhere.
 */
public class ReplyConfiguration {

	public static int SDK_VERSION = 120;

	public static Context baseContext;
	public static Boolean enableDebug = false;
	public static Boolean isAuditTopic = false;
	public static Boolean isAuditReply = false;
	public static Boolean isShowOriginContent = false;
	public static Boolean isCloseCertificate = false;
	public static String limitTime = "";
	public static String category = "";

	public static String Reply_SHA1_KEY = "";

	public static int headLayoutRes = 0;
	public static int headLayoutHeight = 0;
	public static int headLayoutLeftId = 0;
	public static int headLayoutCenterId = 0;
	public static int headLayoutRightId = 0;
	public static int headLayoutRightImageAdd = 0;

	/**
	 * Colors are ARGB ints, so 0xffffffff is opaque white and 0xff000000 opaque black.
	 */
	public static int theameColor = 0xffffffff;
	public static int refreshLoadingColor = 0xff000000;
	public static int lightColorForTxt = Color.parseColor("#3db5c6");

	public static int subCommentBgColor = Color.parseColor("#EEEEEE");

	public static String getDomain() {

		// A "domain" in the module's settings points it at another host, such as a test server.
		if (baseContext != null) {
			String domain = new ConfigUtil(baseContext).get("domain");
			if (!domain.isEmpty()) {
				return domain;
			}
		}

		if (CyriRioConfig.getCyriRioInterface() != null) {

			// release is read before the intl check but only matters for the non-intl host.
			boolean release = CyriRioConfig.getCyriRioInterface().getRelease();

			// The intl flag overrides both release and pre-release mode and returns one fixed
			// host.
			if (CyriRioConfig.getCyriRioInterface().getIntl()) {
				return "https://intl-comment.release-host.example/";
			}

			String root_domain = "release-host.example/";

			if (!release) {
				root_domain = "staging-host.example/";
			}

			String domain = "comment";

			if (CyriRioConfig.getCyriRioInterface().getPreReleaseMode()) {
				domain = "test-" + domain;
			}

			Utils.showLogs("Domain is " + domain + "." + root_domain);

			return "https://" + domain + "." + root_domain;
		} else {
			return "";
		}
	}

}
