/*
 * Builds the "mine" tab: user name and head image, balance and points, the ring now in use with
 * its offers, and links to other screens. onResume asks for messages every time. When logged out
 * it requests only the ring in use; when logged in it also requests user info, invite data, and
 * profit and points, then either uploads the locally stored ring-use details or directly requests
 * profit and the ring in use. The SOAP handlers and the download listener are built with this
 * fragment, and package-private members such as ringInfo, updateRingView, requestMyProfit and
 * uploadUseRing are within their reach. The change button reuses the local ring file when its MD5
 * matches and downloads it otherwise.
 */
package com.brivetia.shareling.view.fragment.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.InviteModel;
import com.brivetia.shareling.bean.UserInfo;
import com.brivetia.shareling.bean.mine.FavorableInfo;
import com.brivetia.shareling.bean.mine.ProfitInfo;
import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.bean.mine.RingPath;
import com.brivetia.shareling.bean.mine.RingUseDetail;
import com.brivetia.shareling.db.InviteModelDao;
import com.brivetia.shareling.db.RingPathDao;
import com.brivetia.shareling.db.RingUseDetailDao;
import com.brivetia.shareling.db.UserInfoDao;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.DateUtil;
import com.brivetia.shareling.util.PathConfig;
import com.brivetia.shareling.util.http.download.DownloadTask;
import com.brivetia.shareling.util.http.download.TaskExecutor;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.ringtone.RingtoneTaskFactory;
import com.brivetia.shareling.view.activity.coupon.CouponListActivity;
import com.brivetia.shareling.view.activity.mine.ChongZhiActivity;
import com.brivetia.shareling.view.activity.more.AboutActivity;
import com.brivetia.shareling.view.activity.more.BillHistoryActivity;
import com.brivetia.shareling.view.activity.more.DetailActivity;
import com.brivetia.shareling.view.activity.more.HelpActivity;
import com.brivetia.shareling.view.activity.more.LoginActivity;
import com.brivetia.shareling.view.fragment.BaseFragment;
import com.brivetia.shareling.view.popup.SharePopup;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.wsm.giveumoney.util.encryption.EncryptionUtil;
import com.wsm.giveumoney.util.encryption.FileDigest;
import com.wsm.giveumoney.util.encryption.TextEncoder;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 我的: 用户信息、余额积分、正在使用的铃声以及各功能入口
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    InviteModel inviteModel;
    /**
     * When this is null, both the share text and the popup's invite line leave the code out.
     */
    String inviteCode;
    InviteModelDao inviteModelDao;
    TextView integrationText;
    ProfitInfo profitInfo;
    double amount;
    TextView remainMoneyText;
    RingInfo ringInfo;
    View changeButton;
    TextView shopPriceText;
    TextView usableCountText;
    /**
     * Supplies the saved location strings sent with uploadUseRing.
     */
    AppPrefs prefsHelper;
    View shopDelLayout;
    /**
     * audioPath, localAudioPath and audioMd5 are filled by updateRingView from ringInfo and from
     * the last stored RingPath.
     */
    String audioPath;
    String localAudioPath;
    String audioMd5;
    /**
     * The id of the ring last shown by updateRingView, sent as ringID1 when a ring is used; it is
     * 0 until updateRingView has run with a ring.
     */
    int ringId;
    TextView shopAnnounceText;
    ImageLoader imageLoader = ImageLoader.getInstance();
    ImageView shopLogoView;
    DisplayImageOptions displayOptions;
    List<FavorableInfo> discountList;
    View favorableLayout;
    /**
     * Three slots, so at most three offers are shown whatever the list size.
     */
    TextView[] favorableTexts;

    private ImageView headImage;
    private TextView usernameText;
    /**
     * Replaced on each tv_share click; share() dismisses whichever one is current.
     */
    private SharePopup sharePopup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        prefsHelper = AppPrefs.getInstance();
        // The same placeholder and cache settings as UrlImageAdapter: ic_launcher for an empty or
        // failed address, memory and disk cache, RGB_565.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        headImage = (ImageView) view.findViewById(R.id.riv_more_headshot);
        usernameText = (TextView) view.findViewById(R.id.tv_username);
        remainMoneyText = (TextView) view.findViewById(R.id.tv_remain_money);
        integrationText = (TextView) view.findViewById(R.id.tv_integration);
        shopDelLayout = view.findViewById(R.id.ll_shop_del);
        shopLogoView = (ImageView) view.findViewById(R.id.iv_shop_logo);
        shopAnnounceText = (TextView) view.findViewById(R.id.tv_shop_ann);
        shopPriceText = (TextView) view.findViewById(R.id.tv_shop_price);
        usableCountText = (TextView) view.findViewById(R.id.tv_canusecount);
        changeButton = view.findViewById(R.id.btn_change);
        favorableLayout = view.findViewById(R.id.ll_favrable);
        favorableTexts = new TextView[]{(TextView) view.findViewById(R.id.tv_favrable1),
                (TextView) view.findViewById(R.id.tv_favrable2), (TextView) view.findViewById(R.id.tv_favrable3)};
        // The share platform ids handled in onClick are not registered here; SharePopup is
        // constructed with this fragment as its listener argument.
        int[] clickIds = {R.id.riv_more_headshot, R.id.tv_username, R.id.btn_change, R.id.ll_billhistory,
                R.id.ll_chognzhi, R.id.ll_coupon, R.id.ll_notify, R.id.tv_more_aboutme, R.id.tv_help, R.id.tv_share};
        for (int id : clickIds) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a login or logout made on another screen shows when the user
        // returns.
        showUsername(MyApplication.getInstance().getUserInfo());
        requestMessage();
        // The logged-out path skips every request that needs a session except the ring-in-use
        // request.
        if (!isLoggedIn()) {
            requestUsedRing();
            return;
        }
        requestUserInfo();
        requestInvite();
        requestProfitAndIntegral();
        // This DAO is passed on to the upload's handler, so the details are read and then handled
        // through the same instance.
        RingUseDetailDao detailDao = new RingUseDetailDao(getActivity());
        List<RingUseDetail> details = detailDao.getAll();
        // 先上传本地的使用明细, 上传结束后再刷新收益和铃声
        if (details != null && details.size() > 0) {
            uploadUseDetails(detailDao, details);
        } else {
            requestMyProfit();
            requestUsedRing();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.riv_more_headshot:
            case R.id.tv_username:
                if (isLoggedIn()) {
                    ActivityNavigator.startActivity(getActivity(), DetailActivity.class, false);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // The "from" extra tells LoginActivity where it was opened from.
                    intent.putExtra("from", "morefragment");
                    ActivityNavigator.startActivity(getActivity(), intent, false, false);
                }
                break;
            case R.id.btn_change:
                changeRing();
                break;
            case R.id.ll_billhistory:
                ActivityNavigator.startActivity(getActivity(), BillHistoryActivity.class, false);
                break;
            case R.id.ll_chognzhi:
                ActivityNavigator.startActivity(getActivity(), ChongZhiActivity.class, false);
                break;
            case R.id.ll_coupon:
                ActivityNavigator.startActivity(getActivity(), CouponListActivity.class, false);
                break;
            case R.id.ll_notify:
                openMessageList(v);
                break;
            case R.id.tv_more_aboutme:
                ActivityNavigator.startActivity(getActivity(), AboutActivity.class, false);
                break;
            case R.id.tv_help:
                ActivityNavigator.startActivity(getActivity(), HelpActivity.class, false);
                break;
            case R.id.tv_share:
                // A new popup is built on each click, and its invite line is empty when no invite
                // code has been loaded.
                sharePopup = new SharePopup(getActivity(), this);
                sharePopup.inviteCodeText.setText(inviteCode == null ? "" : "我的邀请码: " + inviteCode);
                sharePopup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_sina:
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.ll_weixin:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.ll_friend:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.ll_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.ll_qqzoom:
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.ll_message:
                share(SHARE_MEDIA.SMS);
                break;
            default:
                break;
        }
    }

    /**
     * 分享享铃
     */
    private void share(SHARE_MEDIA platform) {
        // Relies on sharePopup having been created by a tv_share click, which is how the popup's
        // platform buttons become visible.
        sharePopup.dismiss();
        UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
        // With inviteCode "X" the text ends with " 注册时填写我的邀请码X"; with no code only the first
        // sentence is shared.
        shareService.setShareContent("享铃: 接电话也能赚钱!" + (inviteCode == null ? "" : " 注册时填写我的邀请码" + inviteCode));
        // The result of the share goes to ShareListener, which is built with this fragment.
        shareService.postShare(getActivity(), platform, new ShareListener(this));
    }

    /**
     * 显示用户名和头像, 未登录时提示登录
     */
    void showUsername(UserInfo info) {
        if (info == null) {
            usernameText.setText("点击登录");
            headImage.setImageResource(R.drawable.ic_default_head);
            return;
        }
        // Falls back to the phone number when the user has no name.
        usernameText.setText(TextUtils.isEmpty(info.name) ? info.number : info.name);
        // 头像只保存在本地
        UserInfo stored = new UserInfoDao(getActivity()).getUserByPhone(info.number);
        // The head image is set only when a stored record with a headshot exists; otherwise the
        // view keeps whatever image it already shows.
        if (stored != null && !TextUtils.isEmpty(stored.headshot)) {
            imageLoader.displayImage(stored.headshot, headImage, displayOptions);
        }
    }

    /**
     * Builds a new map on each call, so callers can add their own keys without affecting other
     * requests.
     */
    private HashMap<String, Object> sessionParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("imei", MyApplication.getInstance().getImei());
        params.put("sid", MyApplication.getInstance().getSid());
        return params;
    }

    private void requestUserInfo() {
        SoapClient client = new SoapClient(new UserInfoHandler(this, getActivity(), false, false));
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Reads getUserInfo().number without a null check, so it must only be reached from the
        // logged-in branch of onResume.
        params.put("number", MyApplication.getInstance().getUserInfo().number);
        params.put("sid", MyApplication.getInstance().getSid());
        client.request("https://android.service.example/app/webservices/regit?wsdl",
                "http://ws.mobile.service.example/", "userInfo", params);
    }

    private void requestInvite() {
        SoapClient client = new SoapClient(new InviteHandler(this, getActivity(), false, false));
        client.request("https://android.service.example/app/webservices/friend?wsdl",
                "http://ws.mobile.service.example/", "inviteInfo", sessionParams());
    }

    private void requestMessage() {
        SoapClient client = new SoapClient(new MessageHandler(this, getActivity(), false, false));
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Asks for the first page of 10 messages and sends no session keys, which is why it also
        // runs when logged out.
        params.put("page", Integer.valueOf(0));
        params.put("pageSize", Integer.valueOf(10));
        client.request("https://android.app.example/app/webservices/news?wsdl",
                "http://ws.mobile.vendor.example/", "newsList", params);
    }

    private void requestProfitAndIntegral() {
        SoapClient client = new SoapClient(new ProfitAndIntegralHandler(this, getActivity(), false, false));
        HashMap<String, Object> params = sessionParams();
        // The month parameter is today's date as formatted by DateUtil.formatDate.
        params.put("month", DateUtil.formatDate(new Date()));
        params.put("makeID", 1);
        client.request("https://android.app.example/app/webservices/regit?wsdl",
                "http://ws.mobile.example/", "myProfitAndIntegral", params);
    }

    /**
     * 加载收益
     */
    void requestMyProfit() {
        SoapClient client = new SoapClient(new ProfitHandler(this, getActivity(), false, false));
        client.request("https://android.app.example/app/webservices/regit?wsdl",
                "http://ws.mobile.example/", "myProfit", sessionParams());
    }

    /**
     * 加载正在使用的铃声
     */
    void requestUsedRing() {
        SoapClient client = new SoapClient(new UsingRingHandler(this, getActivity(), false, false));
        client.request("https://api.service.example/app/webservices/ring?wsdl",
                "http://ws.service.example/", "usingRing", sessionParams());
    }

    /**
     * 上传本地的铃声使用明细
     */
    private void uploadUseDetails(RingUseDetailDao detailDao, List<RingUseDetail> details) {
        // Dates in the details are written as "yyyy-MM-dd HH:mm:ss" before the JSON goes through
        // TextEncoder.encode and then EncryptionUtil's encrypt and encode.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        String json = TextEncoder.encode(gson.toJson(details));
        String jsonEncrypt = "";
        try {
            jsonEncrypt = EncryptionUtil.encode(EncryptionUtil.encrypt(EncryptionUtil
                    .GetKeyBytes("ENCRYPTION_KEY_PLACEHOLDER"), json.getBytes()));
        } catch (Exception e) {
            // If encryption throws, the stack trace is printed and the request is still sent with
            // jsonEncrypt left empty.
            e.printStackTrace();
        }
        // The handler gets the same DAO the details were read from, along with this fragment.
        SoapClient client = new SoapClient(new RingUseDetailClearHandler(this, false, detailDao));
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("upload", jsonEncrypt);
        client.request("https://android.app.example/app/webservices/upload?wsdl",
                "http://ws.mobile.example/", "upload", params);
    }

    /**
     * 显示正在使用的铃声
     */
    void updateRingView() {
        // With no ring loaded, the whole ring block is hidden and nothing else is updated.
        if (ringInfo == null) {
            shopDelLayout.setVisibility(View.GONE);
            return;
        }
        shopDelLayout.setVisibility(View.VISIBLE);
        audioPath = ringInfo.getAudio();
        // Only the most recently stored ring path is checked; with none stored, the continue-using
        // check is skipped.
        RingPath ringPath = new RingPathDao(getActivity()).findLast();
        if (ringPath != null) {
            localAudioPath = ringPath.getRingpath();
            audioMd5 = ringPath.getMdcode();
            // 最后下载的铃声已不是来电铃声且还有剩余次数时, 显示继续使用
            if (!isSysRingSet(localAudioPath, audioMd5)) {
                // Remaining uses are the available times minus the uses recorded as ineffective
                // for this ring; for example, 5 available and 2 ineffective leaves 3, so the
                // change button replaces the price and count.
                int ineffectiveCount = ringInfo.getAvailableTimes() - new RingUseDetailDao(getActivity())
                        .countIneffectiveByRingId(String.valueOf(ringInfo.getRingID()));
                if (ineffectiveCount > 0) {
                    changeButton.setVisibility(View.VISIBLE);
                    shopPriceText.setVisibility(View.GONE);
                    usableCountText.setVisibility(View.GONE);
                }
            }
        }
        // Stored so that a later uploadUseRing can send it as the previous ring, ringID1.
        ringId = ringInfo.getRingID();
        shopAnnounceText.setText(ringInfo.getName());
        shopPriceText.setText("奖" + ringInfo.getPrice() + "元/次");
        // A count of 0 or less shows "次数已用完" instead of the remaining number.
        if (ringInfo.getAvailableTimes() > 0) {
            usableCountText.setText("剩余次数:" + ringInfo.getAvailableTimes() + "次");
        } else {
            usableCountText.setText("次数已用完");
        }
        imageLoader.displayImage(ringInfo.getIcon(), shopLogoView, displayOptions);
        discountList = ringInfo.getDiscountlist();
        if (discountList != null && discountList.size() > 0) {
            favorableLayout.setVisibility(View.VISIBLE);
            // Stops at three even if more offers exist; with five offers only the first three are
            // shown.
            for (int i = 0; i < discountList.size() && i < 3; i++) {
                favorableTexts[i].setText(discountList.get(i).getTextInfo());
                favorableTexts[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 该铃声文件是否就是当前的来电铃声
     */
    boolean isSysRingSet(String path, String md5) {
        // Returns true only when the current call ringtone has the same file name as path and its
        // file exists with an MD5 equal to md5; any null input gives false.
        String currentCallRing = RingtoneTaskFactory.getCallRingtone();
        // Only the parts after the last '/' are compared, so "/a/b/x.mp3" and "/c/x.mp3" match. A
        // path with no '/' compares whole, because lastIndexOf returns -1 and -1 + 1 is 0.
        if (path == null || md5 == null || currentCallRing == null
                || !currentCallRing.substring(currentCallRing.lastIndexOf("/") + 1)
                .equals(path.substring(path.lastIndexOf("/") + 1))) {
            return false;
        }
        File current = new File(currentCallRing);
        try {
            // A matching name is not enough: the file must exist and its digest must equal md5.
            return current.exists() && md5.equals(FileDigest.digest(current));
        } catch (IOException e) {
            e.printStackTrace();
            // A digest read failure counts as "not the current ringtone".
            return false;
        }
    }

    /**
     * 重新设置正在使用的铃声: 文件不在或已被改动时先重新下载
     */
    private void changeRing() {
        if (ringInfo == null) {
            return;
        }
        // The local name is the part of the audio address after the last '/'; an address ending in
        // "/abc.mp3" maps to ROOT_PATH + "/ring/abc.mp3".
        String fileName = ringInfo.getAudio().substring(ringInfo.getAudio().lastIndexOf("/") + 1);
        String path = PathConfig.ROOT_PATH + "/ring/" + fileName;
        File file = new File(path);
        if (file.exists()) {
            try {
                String md5 = FileDigest.digest(file);
                // The existing file is reused only when its MD5 equals the server's audio MD5; it
                // then goes straight to uploadUseRing.
                if (md5.equals(ringInfo.getAudioMD5())) {
                    uploadUseRing(ringInfo, path, md5);
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A missing file, a different MD5 or a digest failure all lead here, to a fresh download
        // to the same relative path.
        DownloadTask task = new DownloadTask(ringInfo.getAudio(), "/ring/" + fileName, true);
        // The listener gets the relative path and this ringInfo, so it holds what uploadUseRing
        // needs once the download ends.
        task.setListener(new RingDownloadListener(this, "/ring/" + fileName, ringInfo));
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * 使用铃声
     */
    void uploadUseRing(RingInfo info, String path, String md5) {
        // The handler carries the local path, the ring and the MD5, so it has them when the server
        // replies.
        SoapClient client = new SoapClient(new RingSelectHandler(this, getActivity(), true, false, path, info, md5));
        HashMap<String, Object> params = sessionParams();
        // ringID1 is the ring last shown by updateRingView and ringID2 is the ring being used now;
        // from changeRing both come from the same ringInfo.
        params.put("ringID1", String.valueOf(ringId));
        params.put("ringID2", String.valueOf(info.getRingID()));
        // Location values come from saved prefs and are sent as empty strings when never stored.
        params.put("longitude", prefsHelper.getString(getActivity(), "longitude", ""));
        params.put("latitude", prefsHelper.getString(getActivity(), "latitude", ""));
        params.put("province", prefsHelper.getString(getActivity(), "province", ""));
        params.put("city", prefsHelper.getString(getActivity(), "city", ""));
        params.put("district", prefsHelper.getString(getActivity(), "district", ""));
        params.put("citycode", prefsHelper.getString(getActivity(), "citycode", ""));
        params.put("date", DateUtil.formatDate(new Date()));
        client.request("https://api.service.example/app/webservices/ring?wsdl",
                "http://ws.service.example/", "useRingNews", params);
    }
}
