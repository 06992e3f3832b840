/*
 * Holds the server endpoint URLs, mostly WSDL addresses built from HOST and WB_ROOT, so that
 * changing HOST changes every one of them. The one exception is a separate phone-number lookup
 * URL, which is split into a head and a tail.
 */
package com.brivetia.shareling.util.http.path;

public class Config {
	private static final String HOST = "https://android.service.example";// 服务器域名
	
	/**
	 * Common prefix for most of the endpoint constants below.
	 */
	private static final String WB_ROOT = HOST
			+ "/app/webservices";// 接口根目录
	
	
	// 用户注册接口
	public static final String WSDL_REGISTER = WB_ROOT + "/regit?wsdl";
	
	// 登录接口
	public static final String WSDL_LOGIN = WB_ROOT + "/login?wsdl";

	// 上传接口
	public static final String WSDL_UPLOAD = WB_ROOT + "/upload?wsdl";

	// 充值接口
	public static final String WSDL_CHONGZHI = WB_ROOT + "/charge?wsdl";
	
	// 记录接口
	public static final String WSDL_RECORD = WB_ROOT + "/records?wsdl";

	// 商品接口
	public static final String SHOP_CATEGORY = WB_ROOT + "/good?wsdl";
	
	// 好友接口
	public static final String WSDL_INVITED = WB_ROOT + "/friend?wsdl";

	// 收藏接口
	public static final String WSDL_FAVORITES = WB_ROOT + "/favorites?wsdl";

	// 抽奖结果接口
	public static final String WSDL_LOTTERY = WB_ROOT + "/award?wsdl";

	// 优惠券接口
	public static final String WSDL_COUPONS = WB_ROOT + "/useCoupons?wsdl";

	// 校验时间接口
	public static final String WSDL_TIME = WB_ROOT + "/time?wsdl";

	// 意见反馈接口
	public static final String WSDL_FEEBACK = WB_ROOT + "/feedback?wsdl";

	// 黑名单账号校验接口
	public static final String WSDL_BLACK = WB_ROOT + "/checkblackaccount?wsdl";
	
	// 消息接口
	public static final String WSDL_MESSAGE = WB_ROOT + "/news?wsdl";
	
	//活动信息接口
	public static final String WSDL_MOGAO_ACTIVITY = WB_ROOT + "/powerBase?wsdl";
	
	/**
	 * Built from HOST directly but with the same path as WB_ROOT, so it has the same form as the
	 * WB_ROOT-based constants.
	 */
	public static final String ACTIVITY = HOST + "/app/webservices/activity?wsdl";
	
	//点击优惠接口
	public static final String	FAVOURABLE = HOST + "/app/webservices/clickdiscount?wsdl";
	
    //手机号信息查询接口
	public static final String	CHECK_ADDRESS_HEAD = "http://virtual.paipai.com/extinfo/GetMobileProductInfo?mobile=";
	/**
	 * Goes after the phone number that follows CHECK_ADDRESS_HEAD: the full URL is head + number +
	 * this tail, joined by the caller.
	 */
	public static final String	CHECK_ADDRESS_OFFAL = "&amount=10000&callname=getPhoneNumInfoExtCallback";
	//版本更新接口
	public static final String	WSDL_VERSION = WB_ROOT + "/version?wsdl";
	// 铃声接口
	public static final String RINGINFO = HOST + "/app/webservices/ring?wsdl";	
}
