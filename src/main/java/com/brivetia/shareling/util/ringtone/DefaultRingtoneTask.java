/*
 * Single-SIM fallback: every slot and the call ringtone resolve to the system default ringtone,
 * and setting a ringtone changes only that default. It reports itself as unsupported and
 * single-SIM, and the factory uses it whenever no dual-SIM variant applies.
 */
package com.brivetia.shareling.util.ringtone;

import android.media.RingtoneManager;
import android.net.Uri;

import com.brivetia.shareling.R;
import com.brivetia.shareling.util.toast.ToastUtil;

public class DefaultRingtoneTask extends RingtoneTask {

    @Override
    protected boolean isSupported() {
        return false;
    }

    @Override
    protected String getRingtonePath(int slot) {
        return getDefaultRingtonePath();
    }

    @Override
    protected void setRingtone(String filepath) {
        Uri uri = getUriForPath(filepath);
        // A null URI means getUriForPath failed, so the method returns without the success toast.
        if (uri == null) {
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
        ToastUtil.show(context, context.getResources().getString(R.string.text_settingsysringsucess));
    }

    @Override
    protected boolean isDualSim() {
        return false;
    }

    @Override
    protected String getCallRingtone() {
        return getDefaultRingtonePath();
    }

}
