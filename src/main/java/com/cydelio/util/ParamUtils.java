/*
 * Central store for user, session and location values, all static so any screen can read them.
 * Most getters and setters go straight to keys in the app's default SharedPreferences, so those
 * values outlive the process, while userName, channel, version, the current order action fields
 * and the default-city flag live only in memory. The check methods build on the stored token and
 * mobile, and clearUserInfo and saveUserInfo write several keys in one call.
 */
package com.cydelio.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalvanex.zalvanex.BaseApplication;
import com.zalvanex.model.VOUser;
import com.velbelio.utils.SharedPreferencesUtil;

public class ParamUtils {
	public static final String ORDER_EDIT = "ORDER_EDIT";
	private static String userId = "";
	private static String userName = "";
	private static String mobile = "";
	private static String token = "";
	private static String version = "";
	private static String channel = "";
	private static String curActionCleaningOrderID = "";
	private static String curActionType = "";
	private static String latitude = "";
	private static String longitude = "";
	private static String city = "";
	private static String city_code = "";
	private static String loccity_code = "";
	private static String member_id = "";
	/**
	 * Kept apart from the flag of the same name in CityUtil; setting one does not change the
	 * other.
	 */
	private static boolean getDefaultCity = false;

	/**
	 * In-memory only, so the order id and action type are lost when the process ends;
	 * clearUserInfo does not touch them.
	 */
	public static void SetCurActionCleaningOrderID(String cleaningOrderID) {
		curActionCleaningOrderID = cleaningOrderID;
	}

	public static void SetCurActionType(String modifyType) {
		curActionType = modifyType;
	}

	/**置空手机号的值，不需要手机号*/
	public static void clearMobile() {
		// Writes the marker "-1" rather than an empty value, so isMobileBound reports false while
		// hasUserInfo still sees a mobile.
		SharedPreferences sp = SharedPreferencesUtil
				.getDefaultSharedPreferences(BaseApplication.getInstance()
						.getContext());
		SharedPreferencesUtil.setString(sp, "mobile", "-1");
	}

	public static void clearUserInfo() {
		// Blanks the stored account keys and the in-memory name, version and channel; city,
		// coordinates and registrationID are kept, so they survive a logout.
		setUserId("");
		setUserName("");
		setMobile("");
		setToken("");
		setVersion("");
		setChannel("");
		setUsermemberId("");
		setUserBalance("");
		setUserPoint("");
		setUserBalanceCanwithdraw("");
		setUserRecharge_sum("");
		setUserlevel("");
	}

	public static String getChannel() {
		return channel;
	}

	/**
	 * Reads the "cityname" key that setCity writes; CityUtil.clearCityInfo sets it together with
	 * "citycode".
	 */
	public static String getCity() {
		return SharedPreferencesUtil.getDefaultSharedPreferencesString(
				BaseApplication.getInstance().getContext(), "cityname");
	}

	/**
	 * LoginHelper sends this code in the device record when registering.
	 */
	public static String getCityCode() {
		return SharedPreferencesUtil.getDefaultSharedPreferencesString(
				BaseApplication.getInstance().getContext(), "citycode");
	}

	public static String getCurActionCleaningOrderID() {
		return curActionCleaningOrderID;
	}

	public static String getCurActionType() {
		return curActionType;
	}

	public static String getLatitude() {
		return SharedPreferencesUtil.getDefaultSharedPreferencesString(
				BaseApplication.getInstance().getContext(), "latitude");
	}

	public static String getLongitude() {
		return SharedPreferencesUtil.getDefaultSharedPreferencesString(
				BaseApplication.getInstance().getContext(), "longitude");
	}

	public static String getMobile() {
		return SharedPreferencesUtil.getDefaultSharedPreferencesString(
				BaseApplication.getInstance().getContext(), "mobile");
	}

	public static String getRegistrationID() {
		return SharedPreferencesUtil.getDefaultSharedPreferencesString(
				BaseApplication.getInstance().getContext(), "registrationID");
	}

	public static String getToken() {
		return SharedPreferencesUtil.getDefaultSharedPreferencesString(
				BaseApplication.getInstance().getContext(), "token");
	}

	public static String getUserBalance() {
		String balance = SharedPreferencesUtil.getDefaultSharedPreferencesString(
				BaseApplication.getInstance().getContext(), "balance");
		// A missing or empty balance reads as "0"; getUserBalanceCanwithdraw does the same, while
		// point, recharge_sum and level are returned as stored with no such default.
		if (balance == null || balance.equals("")) {
			return "0";
		}
		return balance;
	}

	public static String getUserBalanceCanwithdraw() {
		String balanceCanwithdraw = SharedPreferencesUtil.getDefaultSharedPreferencesString(
				BaseApplication.getInstance().getContext(),
				"balance_canwithdraw");
		if (balanceCanwithdraw == null || balanceCanwithdraw.equals("")) {
			return "0";
		}
		return balanceCanwithdraw;
	}

	public static String getUserId() {
		return SharedPreferencesUtil.getDefaultSharedPreferencesString(
				BaseApplication.getInstance().getContext(), "user_id");
	}

	public static String getUserName() {
		// Reads the in-memory field, unlike getUserId, so the name is empty again after a restart
		// until setUserName is called.
		return userName;
	}

	public static String getUserPoint() {
		return SharedPreferencesUtil.getDefaultSharedPreferencesString(
				BaseApplication.getInstance().getContext(), "point");
	}

	public static String getUserRecharge_sum() {
		return SharedPreferencesUtil.getDefaultSharedPreferencesString(
				BaseApplication.getInstance().getContext(), "recharge_sum");
	}

	public static String getUserlevel() {
		return SharedPreferencesUtil.getDefaultSharedPreferencesString(
				BaseApplication.getInstance().getContext(), "level");
	}

	public static String getUsermemberId() {
		return SharedPreferencesUtil.getDefaultSharedPreferencesString(
				BaseApplication.getInstance().getContext(), "member_id");
	}

	// 获取版本号
	public static String getVersion() {
		// Reads the installed package's version name through com.velbelio.utils.VersionUtil, not
		// this package's VersionUtil, and ignores the field that setVersion and clearUserInfo
		// write.
		return com.velbelio.utils.VersionUtil.getAppVersionName(BaseApplication.getInstance()
				.getContext());
	}

	/**得到true表示已经取过默认城市了。*/
	public static boolean hasGetDefaultCity() {
		return getDefaultCity;
	}

	public static boolean hasTakeToken(){
		String token = getToken();
		// TextUtils.isEmpty also counts null as empty, so any null or empty stored token reads as
		// not taken.
		if (token == null || TextUtils.isEmpty(token)) {
			return false;
		}else {
			return true;
		}
	}
	/**
	 * 检查Token与手机号是否存在。
	 * */
	public static boolean hasUserInfo() {
		String token = getToken();
		String mobile = getMobile();
		// Both must be non-empty; a mobile of "-1", as left by clearMobile, counts as present
		// here, e.g. token "abc" with mobile "-1" gives true.
		if (token == null || TextUtils.isEmpty(token) || mobile == null
				|| TextUtils.isEmpty(mobile)) {
			return false;
		}
		return true;
	}

	public static boolean isMobileBound() {
		String mobile = getMobile();
		// Treats null, empty and the "-1" marker from clearMobile alike as no bound number.
		if (mobile == null || TextUtils.isEmpty(mobile)||"-1".equals(mobile)) {
			return false;
		} else {
			return true;
		}
	}

	public static void saveUserInfo(VOUser user) {
		// Only non-null fields are written; a null field keeps whatever the key held before, e.g.
		// a user with a new token and a null balance keeps the old balance. user itself must not
		// be null.
		String mobile = user.mobile;
		if (mobile != null) {
			setMobile(mobile);
		}
		String token;
		if ((token = user.token) != null) {
			setToken(token);
		}
		String userid;
		if ((userid = user._id) != null) {
			setUserId(userid);
		}
		String balance;
		if ((balance = user.balance) != null) {
			setUserBalance(balance);
		}
		String point;
		if ((point = user.point) != null) {
			setUserPoint(point);
		}
		String recharge_sum;
		if ((recharge_sum = user.recharge_sum) != null) {
			setUserRecharge_sum(recharge_sum);
		}
		String level;
		if ((level = user.level) != null) {
			setUserlevel(level);
		}
		String member_id;
		if ((member_id = user.member_id) != null) {
			setUsermemberId(member_id);
		}
		String balance_canwithdraw;
		if ((balance_canwithdraw = user.balance_canwithdraw) != null) {
			setUserBalanceCanwithdraw(balance_canwithdraw);
		}
	}

	public static void setChannel(String channel) {
		ParamUtils.channel = channel;
	}

	public static void setCity(String city) {
		SharedPreferences sp = SharedPreferencesUtil
				.getDefaultSharedPreferences(BaseApplication.getInstance()
						.getContext());
		SharedPreferencesUtil.setString(sp, "cityname", city);
	}

	public static void setCityCode(String city_code) {
		SharedPreferences sp = SharedPreferencesUtil
				.getDefaultSharedPreferences(BaseApplication.getInstance()
						.getContext());
		SharedPreferencesUtil.setString(sp, "citycode", city_code);
	}
	/***对该标志位重新赋值*****/
	public static void setGetDefaultCity(boolean b) {
		getDefaultCity = b;
	}
	public static void setLatitude(String latitude) {
		SharedPreferences sp = SharedPreferencesUtil
				.getDefaultSharedPreferences(BaseApplication.getInstance()
						.getContext());
		// String.valueOf on a String gives the text "null" for a null argument, so a null
		// coordinate is stored as that text rather than as a missing key; setRegistrationID does
		// the same.
		SharedPreferencesUtil.setString(sp, "latitude", String.valueOf(latitude));
	}

	public static void setLongitude(String longitude) {
		SharedPreferences sp = SharedPreferencesUtil
				.getDefaultSharedPreferences(BaseApplication.getInstance()
						.getContext());
		SharedPreferencesUtil.setString(sp, "longitude", String.valueOf(longitude));
	}

	public static void setMobile(String mobile) {
		SharedPreferences sp = SharedPreferencesUtil
				.getDefaultSharedPreferences(BaseApplication.getInstance()
						.getContext());
		// Written as given, so null or empty passes through; hasUserInfo and isMobileBound then
		// read the value back from this same key.
		SharedPreferencesUtil.setString(sp, "mobile", mobile);
	}

	public static void setRegistrationID(String registrationID) {
		SharedPreferences sp = SharedPreferencesUtil
				.getDefaultSharedPreferences(BaseApplication.getInstance()
						.getContext());
		SharedPreferencesUtil.setString(sp, "registrationID",
				String.valueOf(registrationID));
	}

	public static void setToken(String token) {
		SharedPreferences sp = SharedPreferencesUtil
				.getDefaultSharedPreferences(BaseApplication.getInstance()
						.getContext());
		// The token key is what hasTakeToken, hasUserInfo and LoginHelper's register methods check
		// before a registration request is sent.
		SharedPreferencesUtil.setString(sp, "token", token);
	}

	public static void setUserBalance(String balance) {
		SharedPreferences sp = SharedPreferencesUtil
				.getDefaultSharedPreferences(BaseApplication.getInstance()
						.getContext());
		SharedPreferencesUtil.setString(sp, "balance", balance);
	}

	public static void setUserBalanceCanwithdraw(String balance) {
		SharedPreferences sp = SharedPreferencesUtil
				.getDefaultSharedPreferences(BaseApplication.getInstance()
						.getContext());
		SharedPreferencesUtil.setString(sp, "balance_canwithdraw", balance);
	}

	/**
	 * Key "user_id" is also written by LoginHelper after a successful type 1 reply.
	 */
	public static void setUserId(String user_id) {
		SharedPreferences sp = SharedPreferencesUtil
				.getDefaultSharedPreferences(BaseApplication.getInstance()
						.getContext());
		SharedPreferencesUtil.setString(sp, "user_id", user_id);
	}

	public static void setUserName(String userName) {
		ParamUtils.userName = userName;
	}

	public static void setUserPoint(String point) {
		SharedPreferences sp = SharedPreferencesUtil
				.getDefaultSharedPreferences(BaseApplication.getInstance()
						.getContext());
		SharedPreferencesUtil.setString(sp, "point", point);
	}

	public static void setUserRecharge_sum(String recharge_sum) {
		SharedPreferences sp = SharedPreferencesUtil
				.getDefaultSharedPreferences(BaseApplication.getInstance()
						.getContext());
		SharedPreferencesUtil.setString(sp, "recharge_sum", recharge_sum);
	}

	public static void setUserlevel(String level) {
		SharedPreferences sp = SharedPreferencesUtil
				.getDefaultSharedPreferences(BaseApplication.getInstance()
						.getContext());
		SharedPreferencesUtil.setString(sp, "level", level);
	}

	public static void setUsermemberId(String member_id) {
		SharedPreferences sp = SharedPreferencesUtil
				.getDefaultSharedPreferences(BaseApplication.getInstance()
						.getContext());
		SharedPreferencesUtil.setString(sp, "member_id", member_id);
	}

	public static void setVersion(String version) {
		// Stored only in memory and never read by getVersion.
		ParamUtils.version = version;
	}
}
