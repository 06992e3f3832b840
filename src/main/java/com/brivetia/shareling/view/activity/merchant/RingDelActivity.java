/*
 * Shows one ring's details, plays a short preview, and lets the user set the ring as the call
 * ringtone or book it. onCreate reads the ring id and type from the intent, binds the views, and
 * inflates a one-time guide overlay when needed before starting the SOAP detail request. The use
 * button and the guide's float_usering button share one decision. They compare the ring with the
 * one stored for this user in UsingRingDao and with the phone's current ringtone. Then they report
 * it as already set, reapply a local file, report to the server through useRing, or verify and
 * download it through applyRing. applyRing, useRing and bookRing all place audio at
 * PathConfig.ROOT_PATH + "/ring/" + the last path segment of the audio URL.
 */
package com.brivetia.shareling.view.activity.merchant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.mine.FavorableInfo;
import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.db.UsingRingDao;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.AudioPlayer;
import com.brivetia.shareling.util.DateUtil;
import com.brivetia.shareling.util.PathConfig;
import com.brivetia.shareling.util.http.download.DownloadTask;
import com.brivetia.shareling.util.http.download.TaskExecutor;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.ringtone.RingtoneTaskFactory;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.view.activity.BaseActivity;
import com.brivetia.shareling.view.activity.MainActivity;
import com.brivetia.shareling.view.activity.mine.FavorableActivity;
import com.brivetia.shareling.view.activity.more.LoginActivity;
import com.brivetia.shareling.view.widget.viewflow.CircleFlowIndicator;
import com.brivetia.shareling.view.widget.viewflow.ViewFlow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wsm.giveumoney.util.encryption.FileDigest;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RingDelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Ring id from the "RingID" intent extra, 0 when absent; sent by the detail and favorite
     * requests and passed on to FavorableActivity.
     */
    private int ringId;
    AppPrefs prefs;
    private ViewStub backViewStub;
    ViewStub useViewStub;
    /**
     * Intent "type" extra, 0 when absent; 3 relabels the use button with the order string, which
     * sends its click down the booking path.
     */
    int type;
    private FrameLayout frameLayout;
    ViewFlow viewFlow;
    CircleFlowIndicator flowIndicator;
    TextView titleText;
    TextView sloganText;
    TextView priceText;
    TextView availableCountText;
    TextView availablePersonText;
    TextView brandDescriptionText;
    private TextView favorableText1;
    private TextView favorableText2;
    private TextView favorableText3;
    TextView abortDateText;
    TextView loadFailText;
    TextView brandDescriptionAllText;
    ImageView shopLogoImage;
    ImageView favorableLogoImage;
    ImageView showAllImage;
    LinearLayout favorableLayout;
    Button useButton;
    /**
     * Holds the three favorable rows in order, so a click on row i opens favorableList entry i.
     */
    TextView[] favorableTexts;
    View contentLayout;

    /**
     * Ring being shown; the preview, use and guide actions return or break early while it is null.
     */
    RingInfo ringInfo;
    /**
     * Id of the ring stored in UsingRingDao for this user, sent as ringID1 by useRing; set to null
     * when no stored ring with audio exists.
     */
    private String currentRingId;
    private ImageView pauseImage;
    private TextView playTimeText;
    private TextView playDurationText;
    private SeekBar timelineSeekBar;
    /**
     * Created on the first pause-button tap, paused in onPause and onStop, released and cleared in
     * onDestroy.
     */
    private AudioPlayer audioPlayer;
    DisplayImageOptions imageOptions;
    /**
     * Offers opened by the favorable logo and rows; it must already hold an entry at the clicked
     * index when those views are tapped.
     */
    List<FavorableInfo> favorableList;
    ImageLoader imageLoader = ImageLoader.getInstance();
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.addActivity(this);
        prefs = AppPrefs.getInstance();
        ringId = this.getIntent().getIntExtra("RingID", 0);
        type = this.getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_ringdel);
        
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Banner height is 41.6% of the screen width, truncated to int: a 1080 px wide screen
        // gives 449 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (width * 0.416));
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        frameLayout.setLayoutParams(params);
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        flowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        viewFlow.setViewGroup(null);
        
        titleText = (TextView) findViewById(R.id.tv_title_name);
        
        sloganText = (TextView) findViewById(R.id.tv_shop_slogan);
        sloganText.getBackground().setAlpha(100);
        
        priceText = (TextView) findViewById(R.id.tv_shop_price);
        
        availableCountText = (TextView) findViewById(R.id.tv_avaliable_count);
        availablePersonText = (TextView) findViewById(R.id.tv_avaliable_person);
        
        loadFailText = (TextView) findViewById(R.id.tv_load_fail);
        loadFailText.setOnClickListener(this);
        
        brandDescriptionText = (TextView) findViewById(R.id.tv_brand_description);
        favorableText1 = (TextView) findViewById(R.id.tv_favorable1);
        favorableText1.setOnClickListener(this);
        favorableText2 = (TextView) findViewById(R.id.tv_favorable2);
        favorableText2.setOnClickListener(this);
        favorableText3 = (TextView) findViewById(R.id.tv_favorable3);
        favorableText3.setOnClickListener(this);
        
        showAllImage = (ImageView) findViewById(R.id.iv_show_all_content);
        showAllImage.setOnClickListener(this);
        brandDescriptionAllText = (TextView) findViewById(R.id.tv_brand_description_all);
        
        favorableTexts = new TextView[] {favorableText1, favorableText2, favorableText3};
        
        abortDateText = (TextView) findViewById(R.id.tv_abortdate);
        favorableLayout = (LinearLayout) findViewById(R.id.ll_favorable);
        
        useButton = (Button) findViewById(R.id.btn_usering);
        useButton.setOnClickListener(this);
        
        // The guide overlays are inflated only while the "is_guid_ring_detail" flag is false, and
        // both start hidden. After inflate a ViewStub forwards setVisibility to its inflated view,
        // so the stub fields keep controlling the overlays. On later visits the float buttons get
        // no listener here.
        if (!prefs.getBoolean(this, "is_guid_ring_detail", false)) {
            backViewStub = (ViewStub) findViewById(R.id.viewstub_back);
            useViewStub = (ViewStub) findViewById(R.id.viewstub_use);
            useViewStub.inflate();
            backViewStub.inflate();
            useViewStub.setVisibility(View.GONE);
            backViewStub.setVisibility(View.GONE);
            findViewById(R.id.float_usering).setOnClickListener(this);
            findViewById(R.id.float_back).setOnClickListener(this);
        }
        
        // This relabel matters because onClick picks the use or order path by comparing the button
        // text with string resources.
        if(type == 3){
            useButton.setText(getResources().getString(R.string.order));
        }
        
        shopLogoImage = (ImageView) findViewById(R.id.iv_shop_logo);
        favorableLogoImage = (ImageView) findViewById(R.id.iv_favorable_logo);
        
        favorableLogoImage.setOnClickListener(this);
        
        pauseImage = (ImageView) findViewById(R.id.iv_pause);
        pauseImage.setOnClickListener(this);
        findViewById(R.id.iv_stop).setOnClickListener(this);
        
        playTimeText = (TextView) findViewById(R.id.tv_playtime);
        playDurationText = (TextView) findViewById(R.id.tv_play_duration);
        timelineSeekBar = (SeekBar) findViewById(R.id.timeline);
        
        // Empty or failed image URIs fall back to the launcher icon, and RGB_565 stores 2 bytes
        // per pixel instead of 4 for ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.ic_launcher) // 设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.ic_launcher) // 设置图片加载/解码过程中错误时候显示的图片
        .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
        .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        
        loadRingDetail();
    }
    
    /**
     * Requests newMyRing with the ring id, device IMEI and session id, sending an empty sid when
     * logged out. The load-fail text calls it again as a retry, and each call builds a fresh
     * client and handler.
     */
    public void loadRingDetail() {
        SoapClient soapClient = new SoapClient(new RingDetailHandler(this, this, true, false));
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ringID", String.valueOf(ringId));
        params.put("imei", MyApplication.getInstance().getImei());
        params.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid);
        soapClient.request("https://api.service.example/app/webservices/ring?wsdl", "http://ws.service.example/", "newMyRing", params);
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Swaps between the short and full description and flips the arrow; isShown is true
            // only when the full text and all its ancestors are visible.
            case R.id.iv_show_all_content:
                if (brandDescriptionAllText.isShown()) {
                    showAllImage.setImageResource(R.drawable.ic_down_arrow);
                    brandDescriptionText.setVisibility(View.VISIBLE);
                    brandDescriptionAllText.setVisibility(View.GONE);
                } else {
                    showAllImage.setImageResource(R.drawable.ic_up_arrow);
                    brandDescriptionText.setVisibility(View.GONE);
                    brandDescriptionAllText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_pause:
                // The preview needs ringInfo for getMinAudio. The first tap only creates the
                // player, later taps toggle it by state, and any state outside the four listed
                // does nothing.
                if (ringInfo != null) {
                    if (audioPlayer == null) {
                        audioPlayer = new AudioPlayer(this, 
                                timelineSeekBar, playTimeText, playDurationText, pauseImage,
                                ringInfo.getMinAudio());
                    } else {
                        int state = audioPlayer.getState();
                        // state 1 pauses, states 2 to 4 resume playback
                        switch (state) {
                            case AudioPlayer.STATE_PLAYING:
                                audioPlayer.pause();
                                break;
                            case AudioPlayer.STATE_PAUSED:
                            case AudioPlayer.STATE_PREPARING:
                            case AudioPlayer.STATE_COMPLETED:
                                audioPlayer.play();
                                break;
                        }
                    }
                } else {
                    return;
                }
                break;
            case R.id.iv_stop:
                // Rewinds an existing player; with no player yet the tap is ignored.
                if (audioPlayer != null) {
                    audioPlayer.rewind();
                } else {
                    return;
                }
                break;
            case R.id.tv_load_fail:
                loadRingDetail();
                break;
            // The favorable logo always opens the first offer, passing the ring id as a string.
            case R.id.iv_favorable_logo:
                intent = new Intent(this, FavorableActivity.class);
                intent.putExtra("info", favorableList.get(0));
                intent.putExtra("RingID", String.valueOf(ringId));
                break;
            case R.id.btn_usering:
                // The button label carries state: the received label only shows a toast, the use
                // label runs the ringtone path, and the order label runs the booking path.
                if (this.useButton.getText().toString().trim().equals(getResources().getString(R.string.hadreceive))) {
                    ToastUtil.show(this,"亲,此铃声您已领取!");
                    return;
                }
                if (ringInfo != null) {
                    // A task ring that is still locked (task type 1 and flagLock 1) sends the user
                    // to MainActivity with "into" set to "invite" instead of applying it.
                    if (ringInfo.getTaskType() == 1) {
                        if(ringInfo.getFlagLock() == 1){
                            Intent inviteIntent = new Intent(this,MainActivity.class);
                            inviteIntent.putExtra("into", "invite");
                            ActivityNavigator.startActivity(this,inviteIntent,true,true);
                            return;
                        }
                    }
                    // Disabled to block repeat taps. Branches that finish locally re-enable it,
                    // while the useRing and applyRing paths return with it still disabled.
                    useButton.setEnabled(false);
                    
                    if (useButton.getText().toString().trim().equals(getResources().getString(R.string.usering))) {
                        UsingRingDao dao = new UsingRingDao(this);
                        RingInfo dataRing;
                        // The stored ring is looked up by the user's phone number, or by "-1" when
                        // logged out.
                        if (isLoggedIn()) {
                            dataRing = dao.getByTel(MyApplication.getInstance().getUserInfo().number);
                        } else {
                            dataRing = dao.getByTel("-1");
                        }
                        if(dataRing != null && dataRing.getAudio() != null){
                            currentRingId = String.valueOf(dataRing.getRingID());
                            // For the same ring as stored, a matching ringtone file and MD5 only
                            // produces a toast. Otherwise the local copy under the ring folder is
                            // set again, or applyRing fetches it when the file is missing.
                            if(dataRing.getRingID() == ringInfo.getRingID()){
                                if (isAudioValid(dataRing.getAudio(), dataRing.getAudioMD5())) {
                                    ToastUtil.show(this, "亲,该铃声已是来电铃声无需再设置!");
                                    useButton.setEnabled(true);
                                } else {
                                    String audioFullPath = dataRing.getAudio();
                                    String fileName = audioFullPath.substring(audioFullPath.lastIndexOf("/") + 1);
                                    String audioPath = PathConfig.ROOT_PATH + "/ring/" + fileName;
                                    if(new File(audioPath).exists()){
                                        RingtoneTaskFactory.setRingtone(audioPath);
                                        useButton.setEnabled(true);
                                    }else{
                                        applyRing(ringInfo, true);
                                    }
                                }
                            }else{
                                // For a different ring, when isAudioValid already matches the
                                // phone's ringtone to this ring's file, only the server report
                                // through useRing is needed. Otherwise applyRing verifies or
                                // downloads the file first.
                                if (isAudioValid(ringInfo.getAudio(), ringInfo.getAudioMD5())) {
                                    String audioPath = PathConfig.ROOT_PATH + "/ring/" + ringInfo.getAudio().substring(ringInfo.getAudio().lastIndexOf("/") + 1);
                                    useRing(audioPath, ringInfo.getAudioMD5(), ringInfo);
                                    return;
                                }else{
                                    applyRing(ringInfo, true);
                                }
                            }
                        }else{
                            currentRingId = null;
                            applyRing(ringInfo, true);
                        }
                    } else if (useButton.getText().toString().trim().equals(getResources().getString(R.string.order))) {
                        // Booking compares only file names: if the last booked path in prefs and
                        // this ring's audio URL both end in a.mp3, the user is told it is already
                        // booked. An empty pref always books.
                        if (isLoggedIn()) {
                            String lastOrderRing = prefs.getString(this, "order_ring_path","");
                            if(!lastOrderRing.equals("")){
                                String audioFullPath = ringInfo.getAudio();
                                String fileName = audioFullPath.substring(audioFullPath.lastIndexOf("/") + 1);
                                String nameLastTime =lastOrderRing.substring(lastOrderRing.lastIndexOf("/")+1);
                                if(fileName.equals(nameLastTime)){
                                    ToastUtil.show(this, "亲,您已预订过该铃声!");
                                    useButton.setEnabled(true);
                                }else{
                                    applyRing(ringInfo, false);
                                }
                            }else{
                                applyRing(ringInfo, false);
                            }
                        } else {
                            // Logged-out users are sent to login with the button re-enabled so
                            // they can try again after signing in.
                            useButton.setEnabled(true);
                            ActivityNavigator.startActivity(this, LoginActivity.class, false);
                        }
                    }
                } else {
                    return;
                }
                break;
            // Guide shortcut: it records that the guide was seen and swaps the use overlay for the
            // back overlay. It then runs the same set-ringtone decision as the use label, without
            // the label, lock or disable steps.
            case R.id.float_usering:
                prefs.putBoolean(this, "is_guid_ring_detail", true);
                if (useViewStub != null) {
                    useViewStub.setVisibility(View.GONE);
                    useViewStub = null;
                }
                if (backViewStub != null) {
                    backViewStub.setVisibility(View.VISIBLE);
                }
                if (ringInfo == null) {
                    break;
                }
                UsingRingDao dao = new UsingRingDao(this);
                RingInfo dataRing;
                if (isLoggedIn()) {
                    dataRing = dao.getByTel(MyApplication.getInstance().getUserInfo().number);
                } else {
                    dataRing = dao.getByTel("-1");
                }
                if(dataRing != null && dataRing.getAudio() != null){
                    currentRingId = String.valueOf(dataRing.getRingID());
                    if(dataRing.getRingID() == ringInfo.getRingID()){
                        if (isAudioValid(dataRing.getAudio(), dataRing.getAudioMD5())) {
                            ToastUtil.show(this, "亲,该铃声已是来电铃声无需再设置!");
                            useButton.setEnabled(true);
                        } else {
                            String audioFullPath = dataRing.getAudio();
                            String fileName = audioFullPath.substring(audioFullPath.lastIndexOf("/") + 1);
                            String audioPath = PathConfig.ROOT_PATH + "/ring/" + fileName;
                            if(new File(audioPath).exists()){
                                RingtoneTaskFactory.setRingtone(audioPath);
                            }else{
                                applyRing(ringInfo, true);
                            }
                        }
                    }else{
                        if (isAudioValid(ringInfo.getAudio(), ringInfo.getAudioMD5())) {
                            String audioPath = PathConfig.ROOT_PATH + "/ring/" + ringInfo.getAudio().substring(ringInfo.getAudio().lastIndexOf("/") + 1);
                            useRing(audioPath, ringInfo.getAudioMD5(), ringInfo);
                            break;
                        }else{
                            applyRing(ringInfo, true);
                        }
                    }
                }else{
                    currentRingId = null;
                    applyRing(ringInfo, true);
                }
                break;
            // Hides and drops the back overlay before leaving the screen.
            case R.id.float_back:
                if (backViewStub != null) {
                    backViewStub.setVisibility(View.GONE);
                    backViewStub = null;
                }
                finish();
                break;
            default:
                // Matches the clicked view against the three favorable rows, and row i opens
                // favorableList entry i.
                for (int i = 0; i < favorableTexts.length; i++) {
                    if (favorableTexts[i].getId() == v.getId()) {
                        intent = new Intent(this, FavorableActivity.class);
                        intent.putExtra("info", favorableList.get(i));
                        intent.putExtra("RingID", String.valueOf(ringId));
                    }
                }
                break;
        }
        // Only the favorable clicks set intent; branches that return earlier skip this step.
        if (intent != null) {
            ActivityNavigator.startActivity(this, intent, false, false);
        }
    }

    /**
     * True only when all of these hold: the phone's current call ringtone has the same last path
     * segment as savedAudioUrl, that file exists, and its FileDigest MD5 equals savedAudioMd5. For
     * example, ringtone dir/a.mp3 against a URL ending /a.mp3 passes the name check, and then the
     * digest decides. Any null input, a missing file or an IOException gives false.
     */
    public boolean isAudioValid(String savedAudioUrl, String savedAudioMd5) {
        boolean result = false;
        String currentCallRing = RingtoneTaskFactory.getCallRingtone();
        if (savedAudioUrl != null && savedAudioMd5 != null
                && currentCallRing != null
                && currentCallRing.substring(currentCallRing.lastIndexOf("/") + 1).equals(
                savedAudioUrl.substring(savedAudioUrl.lastIndexOf("/") + 1))) {
            File fileCurrent = new File(currentCallRing);
            if (fileCurrent.exists()) {
                try {
                    String fileMd5 = FileDigest.digest(fileCurrent);
                    if (savedAudioMd5.equals(fileMd5)) {
                        result = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Sends delfavorites for this ring. getUserInfo() is dereferenced with no null check, so a
     * user must be logged in.
     */
    public void removeFavorite() {
        SoapClient soapClient = new SoapClient(new CancelCollectHandler(this, this, true, true));
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("sid", MyApplication.getInstance().getUserInfo().sid);
        params.put("ringid", ringId);
        soapClient.request("https://api.service.example/app/webservices/favorites?wsdl", "http://ws.service.example/", "delfavorites", params);
    }

    /**
     * Sends addfavorites for this ring; like removeFavorite it requires a logged-in user.
     */
    public void addFavorite() {
        SoapClient soapClient = new SoapClient(new CollectHandler(this, this, true, false));
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ringid", ringId);
        params.put("sid", MyApplication.getInstance().getUserInfo().sid);
        soapClient.request("https://api.service.example/app/webservices/favorites?wsdl", "http://ws.service.example/", "addfavorites", params);
    }

    /**
     * Reports a ring switch to the server. ringID1 is the previously stored ring and is null when
     * none was stored, and ringID2 is the new ring. It also sends the location fields from prefs
     * (empty when never saved), the session id or an empty string, the IMEI and today's date. The
     * path, ring and md5 go to RingUseHandler, which receives the reply.
     */
    public void useRing(String audioPath, String md5, RingInfo info) {
        SoapClient soapClient = new SoapClient(new RingUseHandler(this, this, true, false, audioPath, info, md5));
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ringID1", currentRingId);
        params.put("imei", MyApplication.getInstance().getImei());
        params.put("ringID2", String.valueOf(info.getRingID()));
        params.put("longitude", prefs.getString(this,"longitude", ""));
        params.put("latitude", prefs.getString(this,"latitude",""));
        params.put("province",prefs.getString(this,"province",""));
        params.put("city", prefs.getString(this,"city",""));
        params.put("district", prefs.getString(this,"district",""));
        params.put("citycode", prefs.getString(this,"citycode",""));
        params.put("sid", MyApplication.getInstance().getUserInfo() == null? "" : MyApplication.getInstance().getUserInfo().sid);
        params.put("date", DateUtil.formatDate(new Date()));
        soapClient.request("https://api.service.example/app/webservices/ring?wsdl", "http://ws.service.example/", "useRingNews", params);
    }

    /**
     * Pausing here and in onStop keeps the preview from playing once the screen is covered or
     * hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and clears the field, so a later tap would build a new player.
        super.onDestroy();
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    /**
     * Reuses the local copy when it exists and its MD5 equals ring.getAudioMD5(). It then goes
     * straight to useRing for a call ring, or to bookRing with the sid or an empty string for a
     * booking. Otherwise, including on a digest mismatch or an IOException, it downloads the audio
     * into the same /ring/ folder and RingDownloadCallback carries on with ring and isCallRing. An
     * audio URL with no slash keeps its whole text as the file name, because lastIndexOf gives -1
     * and adding 1 gives 0.
     */
    public void applyRing(RingInfo ring, boolean isCallRing) {
        boolean load = true;
        String audioPath = PathConfig.ROOT_PATH + "/ring/" + ring.getAudio().substring(ring.getAudio().lastIndexOf("/") + 1);
        File ringFile = new File(audioPath);
        if (ringFile.exists()) {
            String md5 = ring.getAudioMD5();
            String fileMd5 = null;
            try {
                fileMd5 = FileDigest.digest(ringFile);
                if (md5.equals(fileMd5)) {
                    load = false;
                    if (isCallRing) {
                        useRing(audioPath, fileMd5, ring);
                    } else {
                        String sid = MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid;
                        bookRing(ring, sid, audioPath, fileMd5);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The task is built on every call but runs only when no verified local copy was found.
        DownloadTask task = new DownloadTask(ring.getAudio(), "/ring/" + ring.getAudio().substring(ring.getAudio().lastIndexOf("/") + 1,
                ring.getAudio().length()), true);
        task.setListener(new RingDownloadCallback(this, ring, isCallRing));
        if (load) {
            TaskExecutor.getInstance().execute(task);
        }
    }

    /**
     * Sends bookRingNews with the ring id, saved location fields, the session id or an empty
     * string, the IMEI and the current date. RingOrderHandler receives the reply together with the
     * path, ring and digest.
     */
    public void bookRing(RingInfo ring, String sid, String audioPath, String fileMd5) {
        SoapClient soapClient = new SoapClient(new RingOrderHandler(this, this, true, false, audioPath, ring, fileMd5));
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ringID", String.valueOf(ring.getRingID()));
        params.put("longitude", prefs.getString(this,"longitude", ""));
        params.put("latitude", prefs.getString(this,"latitude",""));
        params.put("province",prefs.getString(this,"province",""));
        params.put("city", prefs.getString(this,"city",""));
        params.put("district", prefs.getString(this,"district",""));
        params.put("citycode", prefs.getString(this,"citycode",""));
        params.put("sid", MyApplication.getInstance().getUserInfo() == null? "" : MyApplication.getInstance().getUserInfo().sid);
        params.put("imei", MyApplication.getInstance().getImei());
        params.put("date", DateUtil.formatDate(new Date()));
        soapClient.request("https://api.service.example/app/webservices/ring?wsdl", "http://ws.service.example/", "bookRingNews", params);
    }

}
