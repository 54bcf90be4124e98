/*
 * Supports a customer-service question feature. It builds parameter maps for listing questions and
 * question types, loading or refreshing a conversation, rating it, sending a new question and
 * saving a reply, then posts each one through jsonRequest with a numeric request type. The
 * jsonRequestHandle override turns each response, chosen by that request type and the server code,
 * into entries in the map from getMap(). It also checks question input before sending. It scans
 * MediaStore images into the shared mGruopMap, posts that map to a Handler, and subGroupOfImage
 * then reduces the map to one summary per folder.
 */
package com.gd.platform.action;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDCsOnlineDetailInfo;
import com.gd.platform.dto.GDCsQAList;
import com.gd.platform.dto.GDImageFloder;
import com.gd.platform.dto.GDQuestionListInfo;
import com.gd.platform.dto.GDQuestionType;
import com.gd.platform.dto.GDQuestionTypeList;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDFileUtil;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.MD5;
import com.gd.sdk.dto.GDRoleIdInfo;
import com.gd.utils.ResLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 客服问题 Action
 */
public class GDCsOnlineAction extends GDAction {

	/**
	 * The message "what" value that scanImgs posts, so a receiving Handler can tell the scan
	 * result apart from other messages.
	 */
	public final static int SCAN_IMG_FINISH = 17;
	/**
	 * Keys are parent folder names plus the localized "all images" label, and values are file
	 * paths in cursor order. Each scan swaps in a fresh all-images list, but folder lists are
	 * never cleared here, so a repeated scan appends the same paths to them again.
	 */
	private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();

	public GDCsOnlineAction(Context context) {
		super(context);
	}

	@Override
	public void requestBefore() {

	}

	@Override
	public void jsonRequestHandle(JSONObject jsonObject, int requestType, int code, GDPostBean gdPostBean) {
		Map<String, Object> map = getMap();
		// The raw server code is always stored first, so a caller can read it even when a branch
		// adds no other key.
		map.put("code", code);

		switch (requestType) {
		// 410 is the question-type request. On code 1000, "types" and "values" are parallel arrays
		// of names and values, e.g. 3 types give length 3 and two arrays of 3. Null data gives
		// length 0 and no arrays.
		case 410:
			if (code == 1000) {
				int limit = 0;
				GDQuestionTypeList types = (GDQuestionTypeList) gdPostBean.getObj();
				ArrayList<GDQuestionType> typeList = types.getData();
				if (typeList != null) {
					limit = typeList.size();
				}
				map.put("length", limit);

				if (limit > 0) {
					String[] namesArray = new String[limit];
					String[] valuesArray = new String[limit];

					for (int i = 0; i < limit; i++) {
						namesArray[i] = typeList.get(i).getName();
						valuesArray[i] = typeList.get(i).getValue();
					}
					map.put("types", namesArray);
					map.put("values", valuesArray);
				}
			}
			break;

		case 302:

			// For the question list, "isFinish" is true only for login error 1001. Empty list 3505
			// and other failures keep it false.
			switch (code) {
			case 1000:
				GDQuestionListInfo listInfo = (GDQuestionListInfo) gdPostBean.getObj();
				map.put("list", listInfo.getData());
				break;

			case 1001:
				map.put("isFinish", true);
				map.put("msg", getString("gd_cs_login_error"));
				break;

			case 3505:
				map.put("isFinish", false);
				map.put("msg", getString("gd_cs_list_empty"));
				break;

			default:
				map.put("isFinish", false);
				// Reads the server's own message, so the bean object must be a GDQuestionListInfo
				// even when the code is a failure.
				map.put("msg", ((GDQuestionListInfo) gdPostBean.getObj()).getMessage());
				break;
			}
			break;

		// 3031 is the refresh of a conversation. Only success adds "list"; any other code leaves
		// just "code" in the map.
		case 3031:
			if (code == 1000) {
				map.put("list", ((GDCsQAList) gdPostBean.getObj()).getData());
			}
			break;

		// 3031 and 303 share one URL. For 303, a success with null or empty data is handled like a
		// failure, with isFinish true and the detail-error message.
		case 303:
			ArrayList<GDCsOnlineDetailInfo> qAList = null;
			switch (code) {
			case 1000:
				qAList = ((GDCsQAList) gdPostBean.getObj()).getData();
				if (qAList != null && qAList.size() != 0) {
					map.put("list", qAList);
				} else {
					map.put("isFinish", true);
					map.put("msg", getString("gd_cs_get_detail_error"));
				}
				break;

			case 1001:
				map.put("isFinish", true);
				map.put("msg", getString("gd_cs_login_error"));
				break;

			default:
				map.put("isFinish", true);
				map.put("msg", getString("gd_cs_get_detail_error"));
				break;
			}
			break;

		// Rating always gets a message, including success 1000.
		case 304:
			if (code == 3007) {
				map.put("msg", getString("gd_cs_score_net_error"));
			} else if (code == 1000) {
				map.put("msg", getString("gd_cs_score_success"));
			} else if (code == 3501) {
				map.put("msg", getString("gd_cs_score_3501_error"));
			} else {
				map.put("msg", getString("gd_network_fail"));
			}
			break;

		// Sending a question adds no message on success, so "code" alone tells the caller it
		// worked.
		case 305:
			if (code == 3507) {
				map.put("msg", getString("gd_cs_login_error"));
			} else if (code != 1000) {
				map.put("msg", getString("gd_network_fail"));
			}
			break;

		case 306:
			if (code == 3507) {
				map.put("msg", getString("gd_cs_login_error"));
			} else if (code == 3501) {
				map.put("msg", getString("gd_cs_score_3501_error"));
			} else if (code == 3502) {
				map.put("msg", getString("gd_cs_get_detail_error"));
			} else if (code != 1000) {
				map.put("msg", getString("gd_network_fail"));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void requestFailed(VolleyError volleyError, int requestType, GDPostBean gdPostBean) {
		// A transport failure is only printed and adds nothing to the map.
		volleyError.printStackTrace();
	}

	/**
	 * 获取问题列表
	 */
	public void getQuestionList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sessionid", GDAppInfo.getInstance().getUserInfo(context).getSessionid());
		map.put("gamecode", GDAppInfo.getInstance().getGameCode(context));
		map.put("token", GDAppInfo.getInstance().getUserInfo(context).getToken());
		map.put("language", GDAppInfo.getInstance().getLanguage(context));
		map.put("platform", GDAppInfo.getInstance().getPlatform(context));
		map.put("comefrom", "android");
		
		// Request type 302 sends the response to the matching jsonRequestHandle branch. The class
		// given here is the type that branch casts getObj() to.
		GDPostBean gdPostBean = new GDPostBean(GDConfig.GET_QUESTION_LIST, 302, map,
				GDQuestionListInfo.class);
		gdPostBean.setShowLoading(false);
		gdPostBean.setHandlerService(false);
		jsonRequest(gdPostBean);
	}

	
	/**
	 * 获取问题类型列表
	 */
	public void getQuestionTypeList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("language", GDAppInfo.getInstance().getLanguage(context));
		// Unlike the other requests, no session id or token is sent here, only a timestamp.
		map.put("timestamp", GDTimeUtil.getTimestamp());
		map.put("platform", GDAppInfo.getInstance().getPlatform(context));
		map.put("comefrom", "android");
		
		GDPostBean gdPostBean = new GDPostBean(GDConfig.GET_QUESTION_TYPE_LIST, 410, map,
				GDQuestionTypeList.class);
		gdPostBean.setShowLoading(false);
		gdPostBean.setHandlerService(false);
		jsonRequest(gdPostBean);
	}

	/**
	 * 发送问题
	 * 
	 * @param qType
	 * @param qTitle
	 * @param qDescription
	 * @param imgs
	 * @param servercode
	 */
	public void sendQuestion(String qType, String qTitle, String qDescription, List<Bitmap> imgs, String servercode) {

		HashMap<String, String> map = new HashMap<String, String>();
		GDAppInfo appInfo = GDAppInfo.getInstance();
		String sessionid = appInfo.getUserInfo(context).getSessionid();
		// The signature is the MD5 of gameCode, qType, timestamp and LOGIN_KEY joined in that
		// order. For example, game code "g1", type "2" and timestamp "1700" hash "g121700" plus
		// the key. The same timestamp string is sent alongside it.
		String timestamp = System.currentTimeMillis() + "";
		String gameCode = appInfo.getGameCode(context);
		String signature = MD5.getMD5(new StringBuffer(gameCode).append(qType).append(timestamp).append(GDConfig.LOGIN_KEY)
				.toString());

		map.put("sessionid", sessionid);
		map.put("gamecode", gameCode);
		map.put("content", qDescription);
		map.put("title", qTitle);
		map.put("type", qType);
		map.put("token", appInfo.getUserInfo(context).getToken());
		map.put("signature", signature);
		map.put("timestamp", timestamp);
		map.put("language", GDAppInfo.getInstance().getLanguage(context));
		map.put("comefrom", "android");
		map.put("platform", GDAppInfo.getInstance().getPlatform(context));		

		GDRoleIdInfo roleIdInfo = GDAppInfo.getInstance().getRoleInfo(context);
		// A missing role or server code is sent as the literal text "null", not left out.
		map.put("roleId", roleIdInfo == null ? "null" : roleIdInfo.getRoleId());
		map.put("roleName", roleIdInfo == null ? "null" : roleIdInfo.getRoleName());
		map.put("servercode", servercode == null ? "null" : servercode);

		// Images become fields file1, file2 and so on, each compressed with quality argument 100
		// and Base64-encoded. A failing image is skipped and the loop goes on, so the numbering
		// can have gaps, such as file1 and file3.
		int length = imgs == null ? 0 : imgs.size();
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				try {
					map.put("file" + (i + 1), GDFileUtil.imgToBase64(GDFileUtil.compressImage(imgs.get(i), 100)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// No result class is given, and the response arrives as type 305.
		GDPostBean gdPostBean = new GDPostBean(GDConfig.SEND_QUESTION, 305, map);
		gdPostBean.setHandlerService(false);
		jsonRequest(gdPostBean);
	}

	/**
	 * 获取对话列表
	 * 
	 * @param QPId
	 *            对话id
	 */
	public void getQAList(long QPId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sessionid", GDAppInfo.getInstance().getUserInfo(context).getSessionid());
		map.put("token", GDAppInfo.getInstance().getUserInfo(context).getToken());		
		map.put("qpid", QPId + "");
		map.put("language", GDAppInfo.getInstance().getLanguage(context));
		map.put("comefrom", "android");
		map.put("platform", GDAppInfo.getInstance().getPlatform(context));
		
		GDPostBean gdPostBean = new GDPostBean(GDConfig.GET_QA_LIST, 303, map, GDCsQAList.class);
		gdPostBean.setShowLoading(false);
		gdPostBean.setHandlerService(false);
		jsonRequest(gdPostBean);
	}

	/**
	 * 刷新对话列表
	 * 
	 * @param QPId
	 *            对话id
	 */
	public void refreshMsg(long QPId) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sessionid", GDAppInfo.getInstance().getUserInfo(context).getSessionid());
		map.put("token", GDAppInfo.getInstance().getUserInfo(context).getToken());		
		map.put("qpid", QPId + "");
		map.put("language", GDAppInfo.getInstance().getLanguage(context));
		map.put("comefrom", "android");
		map.put("platform", GDAppInfo.getInstance().getPlatform(context));
		

		// This uses the same URL and parameters as getQAList, but type 3031, so the response goes
		// to the refresh branch, which does not report errors.
		GDPostBean gdPostBean = new GDPostBean(GDConfig.GET_QA_LIST, 3031, map, GDCsQAList.class);
		gdPostBean.setShowLoading(false);
		gdPostBean.setHandlerService(false);
		jsonRequest(gdPostBean);
	}

	/**
	 * 评分
	 * 
	 * @param QPId
	 *            对话id
	 * @param mark
	 *            等级
	 */
	public void score(long QPId, int mark) {
		HashMap<String, String> map = new HashMap<String, String>();

		String sessionid = GDAppInfo.getInstance().getUserInfo(context).getSessionid();
		String token = GDAppInfo.getInstance().getUserInfo(context).getToken();
		
		map.put("qpid", QPId + "");
		// The mark is sent as its decimal string, e.g. 5 becomes "5".
		map.put("mark", mark + "");
		map.put("sessionid", sessionid);
		map.put("token", token);		
		map.put("language", GDAppInfo.getInstance().getLanguage(context));
		map.put("comefrom", "android");
		map.put("platform", GDAppInfo.getInstance().getPlatform(context));
		
		GDPostBean gdPostBean = new GDPostBean(GDConfig.CS_SCORE, 304, map);
		gdPostBean.setHandlerService(false);
		gdPostBean.setShowLoading(false);
		jsonRequest(gdPostBean);
	}

	/**
	 * 保存草稿
	 * 
	 * @param QPId
	 *            对话ID
	 * @param content
	 *            文字内容
	 * @param imgs
	 *            保存图片
	 */
	public void save(long QPId, String content, List<Bitmap> imgs) {
		HashMap<String, String> map = new HashMap<String, String>();

		String sessionid = GDAppInfo.getInstance().getUserInfo(context).getSessionid();
		String token = GDAppInfo.getInstance().getUserInfo(context).getToken();
		String timestamp = System.currentTimeMillis() + "";
		
		map.put("qpid", QPId + "");
		map.put("sessionid", sessionid);		
		map.put("token", token);
		// Signed over QPId, timestamp and LOGIN_KEY, in that order.
		map.put("signature",
				MD5.getMD5(new StringBuffer(QPId + "").append(timestamp).append(GDConfig.LOGIN_KEY).toString()));
		map.put("timestamp", timestamp);
		map.put("language", GDAppInfo.getInstance().getLanguage(context));
		map.put("comefrom", "android");
		map.put("platform", GDAppInfo.getInstance().getPlatform(context));
		
		// Text is sent only when there are no images, so content is dropped whenever images are
		// given. Unlike sendQuestion, the first image failure stops all remaining images.
		int length = imgs == null ? 0 : imgs.size();

		if (length > 0) {
			for (int i = 0; i < length; i++) {
				try {
					map.put("file" + (i + 1), GDFileUtil.imgToBase64(GDFileUtil.compressImage(imgs.get(i), 100)));
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		} else {
			map.put("content", content);
		}
		GDPostBean gdPostBean = new GDPostBean(GDConfig.CS_SAVE, 306, map);
		gdPostBean.setHandlerService(false);
		// This is the only request here that turns the loading indicator on.
		gdPostBean.setShowLoading(true);
		jsonRequest(gdPostBean);
	}

	/**
	 * 提交前检查输入是否符合
	 * 
	 * @param type
	 * @param title
	 * @param content
	 * @return boolean 符合条件true,否则为false
	 */
	public boolean checkCommitInput(String type, String title, String content) {

		// The checks run in order (type, title, content, then "%" in title and content). The first
		// failure shows its toast and returns false. A type of "0" means none was chosen, and a
		// non-numeric type makes Integer.valueOf throw NumberFormatException.
		if (type == null || Integer.valueOf(type) == 0) {
			GDToast.showFastToast(context, "gd_cs_question_type_not_null");
			return false;
		}

		if (title == null || title.trim().equals("")) {
			GDToast.showFastToast(context, "gd_cs_question_title_not_null");
			return false;
		}

		if (content == null || content.trim().equals("")) {
			GDToast.showFastToast(context, "gd_cs_question_content_not_null");
			return false;
		}

		if (this.checkSpecialChar(title)) {
			GDToast.showFastToast(context, "gd_cs_question_title_error");
			return false;
		}

		if (this.checkSpecialChar(content)) {
			GDToast.showFastToast(context, "gd_cs_question_content_error");
			return false;
		}

		return true;
	}

	/**
	 * 检查特殊字符
	 * 
	 * @param s
	 * @return 含有"%"时为true
	 */
	private boolean checkSpecialChar(String s) {
		// A single "%" anywhere in the text makes find() return true.
		String regEx = "%";
		// 编译正则表达式
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(s);
		boolean rs = matcher.find();
		return rs;
	}

	/**
	 * description: scan local images
	 * 
	 * @return void
	 */
	public void scanImgs(final Handler handler) {

		Uri mImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		// Selects only JPEG and PNG rows, sorted by modification date in the default ascending
		// order.
		Cursor cursor = cr.query(mImgUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
				+ MediaStore.Images.Media.MIME_TYPE + "=?", new String[] { "image/jpeg", "image/png" },
				MediaStore.Images.Media.DATE_MODIFIED);

		// traversal
		List<String> mAllImgList = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

			File parentFile = new File(path);

			// if not exists ,skip
			if (!parentFile.exists()) {
				continue;
			}
			// The all-images entry is put in the map only once an existing file is found, so a
			// scan with no files leaves it out.
			mGruopMap.put(ResLoader.getString(context, "gd_cs_all_img"), mAllImgList);

			// get parent folder name
			String parentName = new File(path).getParentFile().getName();
			// add all images
			mGruopMap.get(ResLoader.getString(context, "gd_cs_all_img")).add(path);
			// if have no,new list and put in map
			if (!mGruopMap.containsKey(parentName)) {
				// A new folder list starts with its first path, so every folder list has at least
				// one element.
				List<String> chileList = new ArrayList<String>();
				chileList.add(path);
				mGruopMap.put(parentName, chileList);
			} else {
				mGruopMap.get(parentName).add(path);
			}

		}
		// The cursor is closed before the map is posted. The same map object is then posted to the
		// Handler, not a copy.
		cursor.close();
		// send message
		handler.obtainMessage(SCAN_IMG_FINISH, mGruopMap).sendToTarget();

	}

	/**
	 * Builds one GDImageFloder per map entry, with its name, its count and its first path as the
	 * cover. An empty map returns null, not an empty list.
	 */
	public List<GDImageFloder> subGroupOfImage(HashMap<String, List<String>> imgMap) {

		if (imgMap.size() == 0) {
			return null;
		}

		List<GDImageFloder> list = new ArrayList<GDImageFloder>();

		Iterator<Map.Entry<String, List<String>>> it = imgMap.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<String, List<String>> entry = it.next();
			GDImageFloder mImageFloder = new GDImageFloder();
			String key = entry.getKey();
			List<String> value = entry.getValue();

			mImageFloder.setFolderName(key);
			mImageFloder.setImageCounts(value.size());
			// Safe to read index 0 because scanImgs adds a path each time it creates a list.
			mImageFloder.setTopImagePath(value.get(0));

			// if folder is all images
			if (key.equals(this.getString("gd_cs_all_img"))) {
				// insert to first
				list.add(0, mImageFloder);
			} else {
				list.add(mImageFloder);
			}
		}

		return list;

	}

	/**
	 * description: get window height
	 * 
	 * @param act
	 * @return int
	 */
	public int getScreenHeight(Activity act) {

		// Returns the default display's height in pixels from DisplayMetrics, which need not match
		// the activity's window.
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * description: get window width
	 * 
	 * @param act
	 * @return int
	 */
	public int getScreenWidth(Activity act) {

		// The width counterpart of getScreenHeight, read from the same default display metrics.
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	/**
	 * Looks up a localized string by resource name through ResLoader. It is used for every message
	 * stored in jsonRequestHandle and for the all-images label.
	 */
	public String getString(String key){		
		return ResLoader.getString(context, key);
	}
}
