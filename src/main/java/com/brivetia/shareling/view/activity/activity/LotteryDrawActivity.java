/*
 * Shows a prize wheel and runs one draw at a time. Tapping the pointer locks out further taps and
 * asks the award service for a prize. LotteryAwardHandler stores the reply and calls rotateWheel,
 * which spins the wheel to that prize's sector. When the spin stops, LotteryAnimationListener
 * unlocks the pointer and announces the result. drawing, lotteryInfo and remainMoneyView are
 * package-visible so those helpers can use them.
 */
package com.brivetia.shareling.view.activity.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.LotteryInfo;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.view.activity.BaseActivity;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Random;

/**
 * 抽奖界面
 */
public class LotteryDrawActivity extends BaseActivity implements View.OnClickListener {

    private ImageView rotaryView;
    private int currentDegree = 0;
    private final long animationDuration = 3000;
    private final int timeoutMillis = 3000;
    TextView remainMoneyView;
    /**
     * Set on tap; cleared when the reply is rejected or fails, or when the spin ends. Taps are
     * ignored while it is set.
     */
    boolean drawing;
    LotteryInfo lotteryInfo;
    long drawStartTime;
    /**
     * Flips on each 0.2-yuan result, so that prize lands alternately on its two sectors.
     */
    boolean alternate = false;
    private float angle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_draw);
        titleHelper.setTitle("抽奖");
        rotaryView = (ImageView) findViewById(R.id.iv_rotary);
        findViewById(R.id.iv_point).setOnClickListener(this);
        remainMoneyView = (TextView) findViewById(R.id.tv_remain_money);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_point:
                //抽奖
                if (!drawing){
                    drawing = true;
                    drawStartTime = System.currentTimeMillis();
                    // Cleared before the request so the previous draw's prize is not reported for
                    // this one.
                    lotteryInfo = null;
                    requestAward();
                }
                break;
        }
    }

    private void setDrawing(boolean draw){

    }

    /**
     * 随机，范围为min~max
     */
    int randomInRange(int min, int max) {
        Random random = new Random();
        // With min 1 and max 3, nextInt(3) gives 0 to 2, the modulo by 3 keeps that value, and
        // adding 1 gives 1 to 3.
        return random.nextInt(max) % (max - min + 1) + min;
    }

    /**
     * Spins the wheel from currentDegree to the centre of the sector holding lotteryInfo's prize.
     * Sectors are 45 degrees with indices 0 to 7, and the target is 1800 degrees (five full turns)
     * minus index times 45, minus half a sector. For example, the 5-yuan prize at index 1 gives
     * 1800 - 67.5 = 1732.5. Nothing starts when lotteryInfo is null, and an amount matching no
     * branch leaves the target at 0.
     */
    void rotateWheel() {
        float increaseDegree = 0;//角度
        int n;
        if (lotteryInfo != null){
            if (lotteryInfo.amount == 0){//实物大奖,1800-(7*45+22.5)
                increaseDegree = 1800 - (7*45 + 45/2f);
            }else if (lotteryInfo.amount == 5){//5元,1800-(45+22.5)
                increaseDegree = 1800 - (45 + 45/2f);
            }else if (lotteryInfo.amount == 0.5){//0.5元,1800-(6*45+22.5)
                increaseDegree = 1800 - (6*45 + 45/2f);
            }else if (lotteryInfo.amount == 0.2){//0.2元,1800-(2*45+22.5)或者1800-(5*45+22.5)
                if (!alternate){
                    alternate = true;
                }else{
                    alternate = false;
                }
                // The first 0.2 result uses sector 2 (target 1687.5), the next uses sector 5
                // (1552.5), and so on alternately.
                n = (alternate ? 2 : 5);
                increaseDegree = 1800 - (n*45 + 45/2f);
            }else if (lotteryInfo.amount == 0.1){//0.1元,1800-22.5或者1800-(3*45+22.5)或者1800-(4*45+22.5)
                n = randomInRange(1, 3);
                // Maps 1, 2 and 3 to sectors 0, 3 and 4, giving targets 1777.5, 1642.5 or 1597.5.
                switch (n){
                    case 1:
                        n = 0;
                        break;
                    case 2:
                        n = 3;
                        break;
                    default:
                        n = 4;
                        break;
                }
                increaseDegree = 1800 - (n*45 + 45/2f);
            }

            angle = increaseDegree%360;
            RotateAnimation animation = new RotateAnimation(currentDegree, increaseDegree, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            animation.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
            animation.setAnimationListener(animationListener);
            Log.e("--addAngle=" + angle);
            Log.e("--startDegree=" + currentDegree);
            Log.e("--increaseDegree=" + increaseDegree);
            animation.setDuration(animationDuration);
            // Keeps the wheel at its final angle after the animation instead of letting it snap
            // back.
            animation.setFillAfter(true);
            rotaryView.startAnimation(animation);
        }
    }

    private Animation.AnimationListener animationListener = new LotteryAnimationListener(this);


    /**
     * 请求抽奖
     */
    private void requestAward() {
        SoapClient client = new SoapClient(new LotteryAwardHandler(this, this, false, true));
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("sid", MyApplication.getInstance().getUserInfo().sid);
        client.request("https://android.shareling.cn/shareling/webservices/award?wsdl", "http://ws.mobile.brivetia.com/",
                "award", map);
    }
}
