/*
 * Gives the settings and text-edit view ids plain names, so callers can write ViewIds.x in place
 * of R.id.x; each constant equals its R.id value.
 */
package phone.screen.protect;

/**
 * The view ids that SettingActivity and TextEditFragment look up.
 */
public final class ViewIds {
    public static final int qm_topbar = R.id.qm_topbar;
    public static final int qm_feedback = R.id.qm_feedback;
    public static final int qm_privacy_policy = R.id.qm_privacy_policy;
    public static final int qm_agreement = R.id.qm_agreement;
    public static final int qm_about = R.id.qm_about;
    public static final int btnApply = R.id.btnApply;
    public static final int ivBlack = R.id.ivBlack;
    public static final int ivWhite = R.id.ivWhite;
    public static final int etContent = R.id.etContent;
    public static final int colorPicker = R.id.colorPicker;
}
