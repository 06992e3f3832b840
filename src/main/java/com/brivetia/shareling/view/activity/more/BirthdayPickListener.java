/*
 * Turns a date picked in the date dialog into a profile update. The date is formatted as
 * yyyy-MM-dd (7 March 1990 becomes 1990-03-07) and sent under the Birthday key, and the same
 * string goes to BirthdayUpdateHandler for the local update.
 */
package com.brivetia.shareling.view.activity.more;

import com.brivetia.shareling.view.widget.datepicker.DateDailog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

class BirthdayPickListener implements DateDailog.OnDateSelectedListener {
    final DetailActivity activity;

    BirthdayPickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(Calendar cal) {
        String birthday = new SimpleDateFormat("yyyy-MM-dd").format(cal
                .getTime());
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Birthday", birthday);
        activity.modifyUserInfo(map, new BirthdayUpdateHandler(this, activity, true, false, birthday));
    }
}
