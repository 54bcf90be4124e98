/*
 * Requests this game's config and version info from the server and turns the reply into a
 * GDVersionInfo plus a set of persisted switches. checkVersion gathers game, device, language and
 * network fields, signs a subset with MD5 and posts them as request type 1, with GDGetConfig as
 * the parsed type and the loading indicator off. On code 1000, jsonRequestHandle unpacks the
 * parsed GDGetConfig. It writes Facebook, WhatsApp, language, notice, login-type, refund,
 * child-registration, comment, auto-login and account-cancellation settings to shared preferences
 * and puts the version info into the result map. Any other code gets a localized error message
 * instead.
 */
package com.gd.sdk.action;

import android.content.Context;
import android.text.TextUtils;

import com.gd.core.GDPostBean;
import com.gd.platform.action.GDAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDGetConfig;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDVersionInfo;
import com.gd.sdk.sp.GDAccountCancellationSharePreferences;
import com.gd.sdk.sp.GDAutoLoginSharePreferences;
import com.gd.sdk.sp.GDCommentOnSharePreferences;
import com.gd.sdk.sp.GDFacebookFstSharedPreferences;
import com.gd.sdk.sp.GDFacebookPermissionSharedPreferences;
import com.gd.sdk.sp.GDWhatsAppMerchantIDSharedPreferences;
import com.gd.sdk.util.GDDebug;
import com.gd.sdk.util.GDUtil;
import com.gd.utils.ResLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GDCheckVersionAction extends GDAction {
    public GDCheckVersionAction(Context context) {
        super(context);
    }

    /**
     * Only version, sdkVersion, gameCode, platform, comefrom and timestamp go into the signature;
     * language, sysVersion, sysModel, networkType and machineid are sent unsigned.
     */
    public void checkVersion() {
        HashMap<String, String> paramsMap = new HashMap<>();
        String gameCode = ResLoader.getString(context, "gd_gamecode");
        String version = GDAppInfo.getInstance().getVersionCode(context);
        String platform = ResLoader.getString(context, "gd_platform");
        String comefrom = "android";
        String language = GDUtil.getLanguage(context);
        String sdkVersion = "999";
        String timestamp = GDTimeUtil.getTimestamp();
        String sysVersion = GDAppInfo.getInstance().getSysVersionCode();
        String machineid = GDAppInfo.getInstance().getMachineID(context);
        String sysModel = GDAppInfo.getInstance().getSysModel();
        // Tablets report their model with a _pad suffix, so a model string X is sent as X_pad.
        if (GDAppInfo.isPad(context)) {
            sysModel += "_pad";
        }
        String signature = MD5.getMD5(version + sdkVersion + gameCode + platform + comefrom + timestamp + "YOUR_CONFIG_SIGN_KEY");
        paramsMap.put("gamecode", gameCode);
        paramsMap.put("sdkVersion", sdkVersion);
        paramsMap.put("version", version);
        paramsMap.put("platform", platform);
        paramsMap.put("comefrom", comefrom);
        paramsMap.put("language", language);
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("sysVersion", sysVersion);
        paramsMap.put("sysModel", sysModel);
        paramsMap.put("signature", signature);
        paramsMap.put("networkType", GDUtil.getNetworkType(context) + "");
        paramsMap.put("machineid", machineid);
        // Type 1 is the value jsonRequestHandle and the calling activity match on;
        // GDGetConfig.class is the type jsonRequestHandle later casts getObj to.
        GDPostBean gdPostBean = new GDPostBean(GDConfig.GD_CONFIG_INFO, 1, paramsMap, GDGetConfig.class);
        gdPostBean.setShowLoading(false);
        jsonRequest(gdPostBean);
    }

    @Override
    public void jsonRequestHandle(JSONObject jsonObject, int requestType, int code, GDPostBean gdPostBean) {
        Map<String, Object> resMap = getMap();
        resMap.put("code", code);

        if (requestType == 1) {
            if (code == 1000) {
                // The cast relies on the bean having been built by checkVersion with GDGetConfig
                // as its class.
                GDGetConfig.DataBean gdGetConfig = ((GDGetConfig) gdPostBean.getObj()).data;
                GDVersionInfo versionInfo = new GDVersionInfo();

                // An absent or empty fuf array stores an empty string, otherwise its elements are
                // joined with commas, e.g. [a, b] gives a,b; the permission preference is written
                // in every success case, so an older value is always overwritten.
                String fuf = "";
                if (gdGetConfig.fuf != null) {
                    if (gdGetConfig.fuf.length > 0) {
                        fuf = TextUtils.join(",", gdGetConfig.fuf);
                    }
                }
                // The WhatsApp id is saved only when present and non-empty, so a previously stored
                // id survives a reply that lacks one.
                if (gdGetConfig.whatsapp != null) {
                    if (gdGetConfig.whatsapp.bussinessId != null && !gdGetConfig.whatsapp.bussinessId.isEmpty()) {
                        GDWhatsAppMerchantIDSharedPreferences gdWhatsAppMerchantIDSharedPreferences = new GDWhatsAppMerchantIDSharedPreferences(context);
                        gdWhatsAppMerchantIDSharedPreferences.setWhatsappMerchantId(gdGetConfig.whatsapp.bussinessId);
                    }
                }
                GDFacebookPermissionSharedPreferences gdFacebookPermissionSharedPreferences = new GDFacebookPermissionSharedPreferences(context);
                gdFacebookPermissionSharedPreferences.setFacebookPermission(fuf);

                GDFacebookFstSharedPreferences gdFacebookFstSharedPreferences = new GDFacebookFstSharedPreferences(context);
                gdFacebookFstSharedPreferences.setFacebookFst(gdGetConfig.fst);

                versionInfo.setPackageUpdate(gdGetConfig.packageUpdate);
                versionInfo.setShowPackageUpdateView(gdGetConfig.showPackageUpdateView);
                // Update text priority: the server text if non-empty, else the forced-update
                // prompt when packageUpdate and showPackageUpdateView are both 1, else the default
                // update text.
                if (gdGetConfig.updateContent != null && !gdGetConfig.updateContent.isEmpty()) {
                    versionInfo.setUpdateContent(gdGetConfig.updateContent);
                } else if (1 == gdGetConfig.packageUpdate && 1 == gdGetConfig.showPackageUpdateView) {
                    versionInfo.setUpdateContent(ResLoader.getString(context, "gd_prompt_content"));
                } else {
                    versionInfo.setUpdateContent(ResLoader.getString(context, "gd_version_update_default"));
                }
                // An empty packageUrl leaves the field unset; the activity then opens a store
                // search instead of a download page.
                if (gdGetConfig.packageUrl != null && !gdGetConfig.packageUrl.isEmpty()) {
                    versionInfo.setPackageUrl(gdGetConfig.packageUrl);
                }
                // newestPackageVersion must be a decimal integer string, since Integer.parseInt
                // throws on null or non-numeric text; sdkNewestVersion below is parsed only when
                // non-empty.
                versionInfo.setNewestPackageVersion(Integer.parseInt(gdGetConfig.newestPackageVersion));
                versionInfo.setIsShowFb(gdGetConfig.isShowFb);
                GDLib.getInstance().getConfigSP(context).setIsShowFb(gdGetConfig.isShowFb);

                if (gdGetConfig.sdkNewestVersion != null && !gdGetConfig.sdkNewestVersion.isEmpty()) {
                    versionInfo.setSdkNewestVersion(Integer.parseInt(gdGetConfig.sdkNewestVersion));
                }

                versionInfo.setSdkUpdate(gdGetConfig.sdkUpdate);
                // Download details are copied only when sdkUpdate is 1 and the URL is non-empty.
                if (gdGetConfig.sdkUpdate == 1 && gdGetConfig.sdkUpdateUrl != null && !gdGetConfig.sdkUpdateUrl.isEmpty()) {
                    versionInfo.setSdkUpdateUrl(gdGetConfig.sdkUpdateUrl);
                    versionInfo.setSdkFileKey(gdGetConfig.sdkFileKey);
                    versionInfo.setFilename(gdGetConfig.filename);
                    versionInfo.setFileSize(gdGetConfig.fileSize);
                }

                int isAppointLanguage = gdGetConfig.isAppointLanguage;
                versionInfo.setIsAppointLanguage(isAppointLanguage);
                // With isAppointLanguage 1 the server language is stored, any other value removes
                // the stored one; GDUtil.setLanguage then runs in both cases, after the stored
                // value is settled.
                if (1 == isAppointLanguage) {
                    versionInfo.setLanguage(gdGetConfig.language);
                    GDLib.getInstance().getConfigSP(context).setLanguage(gdGetConfig.language);
                } else {
                    GDLib.getInstance().getConfigSP(context).removeLanguage();
                }
                //setLanguage
                GDUtil.setLanguage(context);
                versionInfo.setShowNotice(gdGetConfig.showNotice);
                if (gdGetConfig.noticeUrl != null && !gdGetConfig.noticeUrl.isEmpty()) {
                    versionInfo.setNoticeUrl(gdGetConfig.noticeUrl);
                    GDLib.getInstance().getConfigSP(context).setNoticeUrl(gdGetConfig.noticeUrl);
                }
                // When both phone and account appear, the literal text phone, is removed:
                // phone,account,facebook becomes account,facebook, while account,phone has no
                // phone, substring and is stored unchanged.
                if (gdGetConfig.loginType != null && !gdGetConfig.loginType.isEmpty()) {
                    String loginType = gdGetConfig.loginType;
                    if (loginType.contains("phone") && loginType.contains("account")) {
                        loginType = loginType.replace("phone,", "");
                    }
                    GDLib.getInstance().getConfigSP(context).setLoginType(loginType);
                    GDDebug.debug(context, String.format("登入渠道：%s", loginType));
                }

                //渠道是否开启退款
                GDLib.getInstance().getConfigSP(context).setRefundOn(gdGetConfig.refundOn);
                //渠道是否支持儿童注册
                GDLib.getInstance().getConfigSP(context).setChildRegOn(gdGetConfig.childRegOn);
                //評論開/關功能
                new GDCommentOnSharePreferences(context).save(gdGetConfig.commentOn == 1);
                //是否开启自动登入
                GDAutoLoginSharePreferences.saveAutoLogin(context, gdGetConfig.mhbr == 0 ? true : false);

                //是否支持注销账号
                GDAccountCancellationSharePreferences.saveIsCancel(context, gdGetConfig.urfs == 1 ? true : false);

                // The flags written above differ in polarity: mhbr 0 turns auto login on, while
                // urfs 1 allows account cancellation and commentOn 1 enables comments. versionInfo
                // enters the result map only on this success path.
                resMap.put("versionInfo",versionInfo);
            } else {
                // On failure the message comes from local resources, not from the server reply.
                String errorInfo = ResLoader.getString(context, "gd_update_error_content");
                resMap.put("message", errorInfo);
            }
        }
    }
}
