/*
 * Repeats the exoplayer2 core constants name for name and value for value, so code in either
 * package reads the same ids; the class is never instantiated.
 */
package com.google.android.exoplayer2.source.hls;

public final class R$string {
    private R$string() {
    }

    public static final int exo_download_completed = 2131624035;

    public static final int exo_download_description = 2131624036;

    public static final int exo_download_downloading = 2131624037;

    public static final int exo_download_failed = 2131624038;

    public static final int exo_download_notification_channel_name = 2131624039;

    public static final int exo_download_paused = 2131624040;

    public static final int exo_download_paused_for_network = 2131624041;

    public static final int exo_download_paused_for_wifi = 2131624042;

    public static final int exo_download_removing = 2131624043;

    /**
     * Equals the consent and core fields of this name, 2131624212.
     */
    public static final int status_bar_notification_info_overflow = 2131624212;
}
