/*
 * Shows one shop product. It reads ids and list data from the launching intent, requests full
 * details from a SOAP web service, lets the user pick size and colour in a floating panel, adjusts
 * the quantity, and places an order. Grid taps go to separate listener classes, which write the
 * package-visible fields sizeAttrs, colorAttrs, specs, skuId, stock and mailPrice; the buy checks
 * and submitOrder read them. submitOrder runs on a pay-success broadcast or when a child activity
 * returns result code 3, and the address is requested again on every resume.
 */
package com.brivetia.shareling.view.activity.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.shop.Address;
import com.brivetia.shareling.bean.shop.ShopAttr;
import com.brivetia.shareling.bean.shop.ShopDel;
import com.brivetia.shareling.bean.shop.Spec;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.util.MoneyUtil;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.view.activity.BaseActivity;
import com.brivetia.shareling.view.activity.more.ReceiverAddressActivity;
import com.brivetia.shareling.view.adapter.ShopAttrAdapter;
import com.brivetia.shareling.view.widget.CustomGridView;
import com.brivetia.shareling.view.widget.CustomScrollView;
import com.brivetia.shareling.view.widget.dialog.DialogAnimation;
import com.brivetia.shareling.view.widget.dialog.NiftyDialogBuilder;
import com.brivetia.shareling.view.widget.viewflow.CircleFlowIndicator;
import com.brivetia.shareling.view.widget.viewflow.ViewFlow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopDelActivity extends BaseActivity implements View.OnClickListener {
    private final int delayMillis = 3000;
    private RelativeLayout floatLayout;
    LinearLayout sizeLayout;
    LinearLayout colorLayout;
    CustomGridView sizeGrid;
    CustomGridView colorGrid;
    ShopAttrAdapter sizeAdapter;
    ShopAttrAdapter colorAdapter;
    /**
     * These lists are shared with the grid listeners, which flip enable and isSelected on their
     * entries and hand them back to the adapters to redraw.
     */
    ArrayList<ShopAttr> sizeAttrs;
    ArrayList<ShopAttr> colorAttrs;
    /**
     * Each spec pairs a size unit at group index 0 with, for two-attribute products, a colour unit
     * at index 1. It carries the amount, SKU id and delivery price that the listeners copy into
     * this activity.
     */
    List<Spec> specs;

    /**
     * Defaults to 0 when the intent has no shopId, and is then sent to the service as "0".
     */
    private int shopId = 0;
    private int goodId;
    private int sales;
    private String content;
    /**
     * Unit price from the intent. It feeds the price, title and buy-button texts and both
     * quantity-button totals.
     */
    private double price;
    private String reason;

    DisplayImageOptions displayOptions;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private FrameLayout frameLayout;
    private View halfTransMask;// 半透明背景

    ViewFlow bannerFlow;
    CircleFlowIndicator flowIndicator;

    private CustomScrollView scrollView;
    TextView sloganText, titleText, introReasonText, introText, priceText, stockText, attrText, addressText, receiverText, telText, modifyAddressText, countText;
    TextView attr1Text, attr2Text;
    TextView buyButton, selectModelButton, soldCountText, loadFailText;

    private PayResultReceiver payReceiver;

    /**
     * Current SKU and its stock, written only by the grid listeners; they stay null and 0 until a
     * full size/colour combination has been matched.
     */
    String skuId;
    int stock;
    /**
     * Recomputed only by the quantity buttons, and sent as money by submitOrder.
     */
    private double totalPrice;
    /**
     * Delivery price of the last matched spec, kept as a string for the mail_price parameter; it
     * is "0" until a spec is matched.
     */
    String mailPrice = "0";

    /**
     * 1 when launched with list data, 2 when a from extra is present; it picks which detail
     * request runs at start and on retry.
     */
    private int mode;
    Address address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.addActivity(this);

        // 判断是哪种模式
        shopId = getIntent().getIntExtra("shopId", 0);
        goodId = getIntent().getIntExtra("goodId", 0);
        // Only the presence of the from extra is checked, not its value.
        if (getIntent().getStringExtra("from") != null) {
            mode = 2;
        } else {
            mode = 1;
            // In mode 1 these values come from the intent, so the texts set in the switch below
            // appear before the detail request is even sent.
            reason = getIntent().getStringExtra("reason");
            content = getIntent().getStringExtra("content");
            price = getIntent().getDoubleExtra("price", 0);
            sales = getIntent().getIntExtra("sales", 0);
        }

        setContentView(R.layout.activity_shopdel);
        loadFailText = (TextView) findViewById(R.id.tv_load_fail);
        // Tapping the load-failure text retries the detail request; see onClick.
        loadFailText.setOnClickListener(this);

        scrollView = (CustomScrollView) findViewById(R.id.shop_scroll);
        sizeLayout = (LinearLayout) findViewById(R.id.ll_float_size);
        colorLayout = (LinearLayout) findViewById(R.id.ll_float_color);
        logoImage = (ImageView) findViewById(R.id.iv_shop_logo);
        attrText = (TextView) findViewById(R.id.tv_attr);

        findViewById(R.id.iv_hidden).setOnClickListener(this);
        modifyAddressText = (TextView) findViewById(R.id.tv_modify_address);
        modifyAddressText.setOnClickListener(this);

        findViewById(R.id.iv_sub).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);

        selectModelButton = (TextView) findViewById(R.id.tv_select_model);
        selectModelButton.setOnClickListener(this);
        buyButton = (TextView) findViewById(R.id.tv_buy);
        buyButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_title);
        stockText = (TextView) findViewById(R.id.tv_cap);
        addressText = (TextView) findViewById(R.id.tv_address);
        receiverText = (TextView) findViewById(R.id.tv_receiver);
        attr1Text = (TextView) findViewById(R.id.attr1);
        attr2Text = (TextView) findViewById(R.id.attr2);
        telText = (TextView) findViewById(R.id.tv_tel);
        countText = (TextView) findViewById(R.id.iv_count);

        findViewById(R.id.iv_back).setOnClickListener(this);
        colorGrid = (CustomGridView) findViewById(R.id.gridview_color);

        sizeGrid = (CustomGridView) findViewById(R.id.gridview_size);

        sloganText = (TextView) findViewById(R.id.tv_solog);
        priceText = (TextView) findViewById(R.id.tv_price);

        soldCountText = (TextView) findViewById(R.id.tv_cap_sale);

        introReasonText = (TextView) findViewById(R.id.tv_intro_reason);
        introText = (TextView) findViewById(R.id.tv_intro);

        floatLayout = (RelativeLayout) findViewById(R.id.rl_float);
        halfTransMask = findViewById(R.id.half_trans);
        // Drawable alpha runs 0–255, so 120 leaves the mask roughly half transparent over the
        // page.
        halfTransMask.getBackground().setAlpha(120);
        DisplayMetrics metric = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        // 图片区域为正方形：高度等于屏幕宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenWidth);
        // Empty or failing image URIs fall back to the launcher icon. RGB_565 uses two bytes per
        // pixel instead of four, which halves bitmap memory for banner images.
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        frameLayout.setLayoutParams(params);
        bannerFlow = (ViewFlow) findViewById(R.id.viewflow);
        flowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        bannerFlow.setViewGroup(scrollView);

        // Registered here and unregistered in onDestroy, so it receives broadcasts for the whole
        // life of the activity.
        payReceiver = new PayResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("SHARELING.WEIXIN.PAY.SUCCESS.ACTION");
        // 发送者须持有本应用的签名级权限, 别的应用发的支付成功广播收不到
        registerReceiver(payReceiver, filter, "com.brivetia.shareling.permission.PAY_RESULT", null);


        switch (mode) {
            case 1:
                // Mode 1 fills the visible texts from intent data right away; the stock label
                // stays bare until a SKU is matched.
                priceText.setText("￥" + price);
                introReasonText.setText(reason);
                soldCountText.setText("已售" + sales);
                introText.setText(content);
                titleText.setText("手机专享价\t￥" + price);
                stockText.setText("库存");
                buyButton.setText(price + "元购买");

                loadGoodDetail();
                break;
            case 2:
                // Mode 2 has no intent data, so every text depends on the banner detail response.
                loadBannerGoodDetail();
                break;

            default:
                break;
        }

    }

    ImageView logoImage;
    ShopDel shopDetail;

    /**
     * Call this only after sizeAttrs, colorAttrs, specs and shopDetail are set, because the
     * listeners index and dereference them on the first tap. The colour and size grids get View
     * long-click listeners that return false.
     */
    public void bindGridListeners() {
        colorGrid.setOnItemClickListener(new ColorItemClickListener(this));
        colorGrid.setOnLongClickListener(new ColorLongClickListener(this));
        sizeGrid.setOnLongClickListener(new SizeLongClickListener(this));
        sizeGrid.setOnItemClickListener(new SizeItemClickListener(this));
    }

    public void loadGoodDetail() {
        // The response goes to ShopDelDetailHandler, which is built with this activity.
        SoapClient request = new SoapClient(new ShopDelDetailHandler(this, this, true, false));
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shop_id", String.valueOf(shopId));
        params.put("good_id", String.valueOf(goodId));
        // number and sid are sent as empty strings when no user info is stored, so the request is
        // still made without a login.
        params.put("number", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().number);
        params.put("imei", MyApplication.getInstance().getImei());
        params.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid);
        request.request("https://android.service.example/app/webservices/good?wsdl", "http://ws.mobile.example/",
                "goodDetail", params);
    }

    public void loadBannerGoodDetail() {
        // Same parameters as loadGoodDetail, but it calls goodDetailFromBanner and hands the
        // response to ShopDetailHandler.
        SoapClient request = new SoapClient(new ShopDetailHandler(this, this, true, false));
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shop_id", String.valueOf(shopId));
        params.put("good_id", String.valueOf(goodId));
        params.put("number", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().number);
        params.put("imei", MyApplication.getInstance().getImei());
        params.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid);
        request.request("https://android.service.example/app/webservices/good?wsdl", "http://ws.mobile.example/",
                "goodDetailFromBanner", params);
    }

    public void loadAddress() {
        // Sends only imei and sid; the response goes to AddressHandler.
        SoapClient request = new SoapClient(new AddressHandler(this, this, true, false));
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("imei", MyApplication.getInstance().getImei());
        params.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid);
        request.request("https://android.service.example/app/webservices/good?wsdl", "http://ws.mobile.example/",
                "getAddress", params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_load_fail:
                // Retries whichever detail request the mode chose in onCreate.
                if (mode == 2) {
                    loadBannerGoodDetail();
                } else {
                    loadGoodDetail();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_sub:
                // The count text must hold an integer, or parseInt throws.
                int sub = Integer.parseInt(countText.getText().toString().trim());
                // The count never drops below 0. At 0 the total is not positive, so the button
                // shows the bare buy label without an amount.
                if (sub > 0) {
                    sub = sub - 1;
                    countText.setText(String.valueOf(sub));
                }
                totalPrice = MoneyUtil.multiply(sub, price);
                if (totalPrice > 0) {
                    buyButton.setText(totalPrice + "元购买");
                } else {
                    buyButton.setText("购买");
                }

                break;
            case R.id.iv_add:
                int add = Integer.parseInt(countText.getText().toString().trim());
                // shopDetail must already be loaded. Without specs the count has no cap. With
                // specs it is capped at stock: count 5 with stock 5 stays 5, and stock 0 blocks
                // any increase.
                if (shopDetail.spec == null || shopDetail.spec.size() <= 0) {
                    add++;
                } else {
                    if (add < stock) {
                        add = add + 1;
                    }
                }
                countText.setText(String.valueOf(add));
                totalPrice = MoneyUtil.multiply(add, price);
                if (totalPrice > 0) {
                    buyButton.setText(totalPrice + "元购买");
                } else {
                    buyButton.setText("购买");
                }
                break;

            case R.id.iv_hidden:
                // Closing the panel swaps the buy button back to the select-model button;
                // tv_select_model does the reverse, so buy is visible only while the panel is
                // open.
                if (halfTransMask.isShown() || floatLayout.isShown()) {
                    halfTransMask.setVisibility(View.GONE);
                    floatLayout.setVisibility(View.GONE);
                    buyButton.setVisibility(View.GONE);
                    selectModelButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_modify_address:
                // The flag tells the address screen whether an address already exists (1) or not
                // (0).
                Intent intent = new Intent(this, ReceiverAddressActivity.class);
                if (address != null) {
                    intent.putExtra("flag", 1);
                } else {
                    intent.putExtra("flag", 0);
                }
                ActivityNavigator.startActivity(this, intent, false, false);

                break;
            case R.id.tv_select_model:
                halfTransMask.setVisibility(View.VISIBLE);
                floatLayout.setVisibility(View.VISIBLE);
                selectModelButton.setVisibility(View.GONE);
                buyButton.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_buy:
                // The checks run in order, and the first failing one shows its toast: a spec
                // product with no SKU chosen, zero stock, a zero count, then no address. Only when
                // all pass does the confirm dialog open.
                if (shopDetail.has_spec && TextUtils.isEmpty(skuId)) {
                    ToastUtil.show(this, "请选择型号!");
                } else if (stock == 0) {
                    ToastUtil.show(this, "库存为0,请选择其它商品!");
                } else if (Integer.parseInt(countText.getText().toString().trim()) == 0) {
                    ToastUtil.show(this, "请选择购买数量!");
                } else if (address == null) {
                    ToastUtil.show(this, "请去完善收货地址!");
                } else {
                    showConfirmDialog("确认购买");
                }
                break;

        }
    }

    /**
     * address must be non-null here. The tv_buy path checks it before the dialog, but the
     * broadcast and result-code paths call this directly.
     */
    public void submitOrder() {

        SoapClient request = new SoapClient(new SubmitOrderHandler(this, this, true, false));
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shop_id", String.valueOf(shopId));
        params.put("good_id", String.valueOf(goodId));
        // skuId stays null when no grid selection has set it.
        params.put("sku_id", skuId);
        params.put("amount", countText.getText().toString().trim());
        params.put("good_price", "" + price);
        params.put("mail_price", mailPrice);
        // This sends totalPrice as last computed by the quantity buttons, not a value recomputed
        // here.
        params.put("money", "" + totalPrice);

        params.put("name", address.name);
        params.put("mail", address.mail);
        params.put("addresspca", address.addresspca);
        params.put("address", address.address);
        params.put("telphone", address.telphone);
        params.put("imei", MyApplication.getInstance().getImei());
        params.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid);

        request.request("https://android.service.example/app/webservices/good?wsdl", "http://ws.mobile.example/",
                "addOrder", params);
    }

    public void showConfirmDialog(String message) {
        // The confirm button (button 2) gets DialogConfirmListener and the cancel button (button
        // 1) gets DialogDismissListener, both holding this builder.
        DialogAnimation animation = DialogAnimation.RotateBottom;

        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withDividerColor("#00000000").withMessage(message)
                .withMessageColor("#524d4f").isCancelableOnTouchOutside(true).withDuration(400).withEffect(animation)
                .withButton2Text("确定").withButton1Text("取消").isCancelableOnTouchOutside(false)
                .setButton2Click(new DialogConfirmListener(this, dialogBuilder))
                .setButton1Click(new DialogDismissListener(this, dialogBuilder)).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistering balances the registerReceiver call in onCreate; Android reports a leaked
        // receiver if an activity is destroyed while still registered.
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }
        super.onDestroy();
    }

    /**
     * Every broadcast with the registered action from a holder of the required permission triggers
     * submitOrder; the intent's extras are not read.
     */
    class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            submitOrder();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 3 is acted on; requestCode and data are ignored.
        switch (resultCode) {
            case 3:
                submitOrder();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so an address edited in
        // the screen opened from tv_modify_address is fetched again.
        loadAddress();
    }
}
