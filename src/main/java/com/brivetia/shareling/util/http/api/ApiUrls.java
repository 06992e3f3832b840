/*
 * Holds the endpoint addresses the app calls. Each service URL joins HOST, the /app/webservices
 * path and a service name followed by ?wsdl; for example, RING_URL is HOST +
 * "/app/webservices/ring?wsdl". The phone-info pair sits on a separate host. Its suffix begins
 * with &, so it fits after a number appended to PHONE_INFO_URL.
 */
package com.brivetia.shareling.util.http.api;

public class ApiUrls {
    /**
     * Changing HOST moves every service address here except the phone-info lookup.
     */
    private static final String HOST = "https://android.ringtone-service.example";
    private static final String BASE_URL = HOST + "/app/webservices";
    public static final String RING_URL = BASE_URL + "/ring?wsdl";
    public static final String ACTIVITY_URL = BASE_URL + "/activity?wsdl";
    public static final String GOOD_URL = BASE_URL + "/good?wsdl";
    public static final String CLICK_DISCOUNT_URL = BASE_URL + "/clickdiscount?wsdl";
    public static final String LOGIN_URL = BASE_URL + "/login?wsdl";
    public static final String FEEDBACK_URL = BASE_URL + "/feedback?wsdl";
    public static final String AWARD_URL = BASE_URL + "/award?wsdl";
    public static final String POWER_BASE_URL = BASE_URL + "/powerBase?wsdl";
    public static final String REGISTER_URL = BASE_URL + "/regit?wsdl";
    public static final String RECORDS_URL = BASE_URL + "/records?wsdl";
    public static final String VERSION_URL = BASE_URL + "/version?wsdl";
    public static final String CHECK_BLACK_ACCOUNT_URL = BASE_URL + "/checkblackaccount?wsdl";
    public static final String FAVORITES_URL = BASE_URL + "/favorites?wsdl";
    public static final String NEWS_URL = BASE_URL + "/news?wsdl";
    public static final String USE_COUPONS_URL = BASE_URL + "/useCoupons?wsdl";
    public static final String FRIEND_URL = BASE_URL + "/friend?wsdl";
    public static final String CHARGE_URL = BASE_URL + "/charge?wsdl";
    public static final String UPLOAD_URL = BASE_URL + "/upload?wsdl";
    public static final String TIME_URL = BASE_URL + "/time?wsdl";
    public static final String PHONE_INFO_URL = "http://virtual.paipai.com/extinfo/GetMobileProductInfo?mobile=";
    public static final String PHONE_INFO_SUFFIX = "&amount=10000&callname=getPhoneNumInfoExtCallback";
}
