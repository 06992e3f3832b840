/*
 * Fills MineFragment's current-ring section from the using-ring reply and keeps the UsingRingDao
 * cache in step with it. When the request fails, the section is rebuilt from that cache and the
 * last RingPathDao record. The success path keys the cache by the user's number once the
 * "notfirstlogin" preference is set, and by "-1" before that. onFailure uses the number whenever a
 * user is set, and "-1" otherwise.
 */
package com.brivetia.shareling.view.fragment.mine;

import android.content.Context;
import android.view.View;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.bean.mine.RingPath;
import com.brivetia.shareling.db.RingPathDao;
import com.brivetia.shareling.db.RingUseDetailDao;
import com.brivetia.shareling.db.UsingRingDao;
import com.brivetia.shareling.util.DateUtil;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

/**
 *         显示铃声使用信息
 */
class UsingRingHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<RingInfo>> {
    final MineFragment fragment;

    UsingRingHandler(MineFragment mineFragment, Context context, boolean isData, boolean hasProgress) {
        super(context, isData, hasProgress);
        this.fragment = mineFragment;
    }

    @Override
    public void onSuccess(ReturnObjectInfo<RingInfo> result) {
        if (handleReturnInfo(this.fragment.getActivity(), result, true)) {
            this.fragment.ringInfo = result.data;
            if (this.fragment.ringInfo != null) {
                // The date is reformatted in place before updateRingView reads the fragment's
                // ringInfo.
                this.fragment.ringInfo.setDate(DateUtil.formatDate(this.fragment.ringInfo.getDate()));
            }

            this.fragment.updateRingView();

            UsingRingDao dao = new UsingRingDao(MyApplication.getInstance());
            // A null ring deletes the cached row for the key, so a later failure does not restore
            // an older ring.
            if (this.fragment.prefsHelper.getBoolean(MyApplication.getInstance(), "notfirstlogin", false)) {
                // With no user or no number, nothing is saved or deleted.
                if (MyApplication.getInstance().getUserInfo() != null && MyApplication.getInstance().getUserInfo().number != null) {
                    if (this.fragment.ringInfo != null) {
                        dao.save(this.fragment.ringInfo, MyApplication.getInstance().getUserInfo().number);
                    } else {
                        dao.deleteByTel(MyApplication.getInstance().getUserInfo().number);
                    }
                }
            } else if (this.fragment.ringInfo != null) {
                dao.save(this.fragment.ringInfo, "-1");
            } else {
                dao.deleteByTel("-1");
            }

        } else {
            // A rejected reply hides the ring section and leaves the cache unchanged.
            this.fragment.shopDelLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        UsingRingDao dao = new UsingRingDao(this.fragment.getActivity());
        // Reads the cached ring for the user's number, or for "-1" when there is no user; a
        // missing row leads to hiding the section at the end.
        this.fragment.ringInfo = dao.getByTel(MyApplication.getInstance().getUserInfo() == null ? "-1" : MyApplication.getInstance().getUserInfo().number);
        if (this.fragment.ringInfo != null) {
            this.fragment.shopDelLayout.setVisibility(View.VISIBLE);
            this.fragment.audioPath = this.fragment.ringInfo.getAudio();
            // findLast supplies the local file path and digest used below, so a missing record
            // skips the ringtone check completely.
            RingPath ringPath = new RingPathDao(this.fragment.getActivity()).findLast();
            if (ringPath != null) {
                this.fragment.localAudioPath = ringPath.getRingpath();
                this.fragment.audioMd5 = ringPath.getMdcode();
                RingUseDetailDao detailDao = new RingUseDetailDao(this.fragment.getActivity());
                // The check only runs when isSysRingSet, given the recorded path and digest,
                // reports that the system ringtone is not that file.
                if (!this.fragment.isSysRingSet(ringPath.getRingpath(), ringPath.getMdcode())) {
                    // 总剩余次数减去已记录的使用次数
                    int ineffectiveCount = this.fragment.ringInfo.getAvailableTimes() - detailDao.countIneffectiveByRingId(String.valueOf(this.fragment.ringInfo.getRingID()));
                    if (ineffectiveCount > 0) {
                        this.fragment.changeButton.setVisibility(View.VISIBLE);
                        this.fragment.shopPriceText.setVisibility(View.GONE);
                        this.fragment.usableCountText.setVisibility(View.GONE);
                    }
                }
            }
            this.fragment.ringId = this.fragment.ringInfo.getRingID();
            this.fragment.shopAnnounceText.setText(this.fragment.ringInfo.getName());
            this.fragment.shopPriceText.setText("奖" + this.fragment.ringInfo.getPrice() + "元/次");
            // Zero or negative available times show the used-up text instead of a count.
            if (this.fragment.ringInfo.getAvailableTimes() > 0) {
                this.fragment.usableCountText.setText("剩余次数:" + this.fragment.ringInfo.getAvailableTimes() + "次");
            } else {
                this.fragment.usableCountText.setText("次数已用完");
            }

            this.fragment.imageLoader.displayImage(this.fragment.ringInfo.getIcon(), this.fragment.shopLogoView, this.fragment.displayOptions);
            this.fragment.discountList = this.fragment.ringInfo.getDiscountlist();
            if (this.fragment.discountList != null && this.fragment.discountList.size() > 0) {
                this.fragment.favorableLayout.setVisibility(View.VISIBLE);
                int i = 0;
                int count = this.fragment.discountList.size();
                // At most three discounts are shown; five entries, for example, fill indexes 0 to
                // 2. favorableTexts needs at least min(count, 3) elements.
                while (i < count && i < 3) {
                    this.fragment.favorableTexts[i].setText(this.fragment.discountList.get(i).getTextInfo());
                    this.fragment.favorableTexts[i].setVisibility(View.VISIBLE);
                    i++;
                }
                // Both returns skip the final line, so the section stays visible whenever a cached
                // ring was found.
                return;
            }
            return;
        }
        this.fragment.shopDelLayout.setVisibility(View.GONE);
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
