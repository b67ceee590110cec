/*
 * Plain data holder with getters only; closeAd and vacation start at -1, code at 0 and obj at null
 * unless set.
 */
package phone.screen.protect.entity;

import java.util.Map;

/**
 * The config server's reply to api/queryConfigByKey.
 */
public class AdConfigModel {
    private int code;
    private Map<String, String> obj;
    private int closeAd = -1;
    private int vacation = -1;

    public int getCode() {
        return code;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }
}
