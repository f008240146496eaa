package bian.sheng.san.entity;

import bian.sheng.san.App;
import bian.sheng.san.R;

/**
 * The channel the app was built for, sent with the policy page requests.
 */
public class ChannelIdConfig {
    public static String getValue() {
        return App.getContext().getString(R.string.channel);
    }
}
