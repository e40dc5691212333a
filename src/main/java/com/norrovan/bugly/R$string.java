/*
 * Holds integer resource identifiers for Android string resources, one `public static final int`
 * per string name. Code passes these values to Android lookups such as `Context.getString` or
 * `Resources.getString` to fetch the text for the current locale. The class has no instance state
 * or behaviour; each constant is read directly by name.
 */
package com.norrovan.bugly;

/**
 * Declared final with a private constructor, so it serves only as a namespace for the constants
 * and cannot be subclassed or instantiated.
 */
public final class R$string
{
    /**
     * Each value follows Android's 0xPPTTEEEE resource identifier layout. For example, 2131689472
     * is 0x7F0F0000, which is package 0x7F, type 0x0F and entry 0x0000. The next constant,
     * 2131689473, is entry 0x0001 of that same type.
     */
    public static final int abc_action_bar_home_description = 2131689472;
    public static final int abc_action_bar_up_description = 2131689473;
    public static final int abc_action_menu_overflow_description = 2131689474;
    public static final int abc_action_mode_done = 2131689475;
    public static final int abc_activity_chooser_view_see_all = 2131689476;
    public static final int abc_activitychooserview_choose_application = 2131689477;
    public static final int abc_capital_off = 2131689478;
    public static final int abc_capital_on = 2131689479;
    public static final int abc_font_family_body_1_material = 2131689480;
    public static final int abc_font_family_body_2_material = 2131689481;
    public static final int abc_font_family_button_material = 2131689482;
    public static final int abc_font_family_caption_material = 2131689483;
    public static final int abc_font_family_display_1_material = 2131689484;
    public static final int abc_font_family_display_2_material = 2131689485;
    public static final int abc_font_family_display_3_material = 2131689486;
    public static final int abc_font_family_display_4_material = 2131689487;
    public static final int abc_font_family_headline_material = 2131689488;
    public static final int abc_font_family_menu_material = 2131689489;
    public static final int abc_font_family_subhead_material = 2131689490;
    public static final int abc_font_family_title_material = 2131689491;
    public static final int abc_menu_alt_shortcut_label = 2131689492;
    public static final int abc_menu_ctrl_shortcut_label = 2131689493;
    public static final int abc_menu_delete_shortcut_label = 2131689494;
    public static final int abc_menu_enter_shortcut_label = 2131689495;
    public static final int abc_menu_function_shortcut_label = 2131689496;
    public static final int abc_menu_meta_shortcut_label = 2131689497;
    public static final int abc_menu_shift_shortcut_label = 2131689498;
    public static final int abc_menu_space_shortcut_label = 2131689499;
    public static final int abc_menu_sym_shortcut_label = 2131689500;
    public static final int abc_prepend_shortcut_label = 2131689501;
    public static final int abc_search_hint = 2131689502;
    public static final int abc_searchview_description_clear = 2131689503;
    public static final int abc_searchview_description_query = 2131689504;
    public static final int abc_searchview_description_search = 2131689505;
    public static final int abc_searchview_description_submit = 2131689506;
    public static final int abc_searchview_description_voice = 2131689507;
    public static final int abc_shareactionprovider_share_with = 2131689508;
    public static final int abc_shareactionprovider_share_with_application = 2131689509;
    public static final int abc_toolbar_collapse_description = 2131689510;
    /**
     * Values here are not contiguous: this constant is 2131689516 while the one above is
     * 2131689510, and the next jumps to 2131689768. Code must refer to each string by its constant
     * name and must never compute an identifier by adding to or subtracting from a neighbouring
     * value.
     */
    public static final int app_name = 2131689516;
    public static final int search_menu_title = 2131689768;
    public static final int status_bar_notification_info_overflow = 2131689806;
    /**
     * From this constant down, the values are consecutive, running from 2131689807 to 2131689830.
     * Even so, the grouping by name prefix (strNetworkTips, strNotification, strToast,
     * strUpgradeDialog) is only a naming convention and carries no meaning in the numbers.
     */
    public static final int strNetworkTipsCancelBtn = 2131689807;
    public static final int strNetworkTipsConfirmBtn = 2131689808;
    public static final int strNetworkTipsMessage = 2131689809;
    public static final int strNetworkTipsTitle = 2131689810;
    /**
     * Because these are compile-time constants, Java inlines their values into any class that
     * reads them. A caller compiled against one set of values therefore keeps using those numbers
     * until that caller is itself recompiled.
     */
    public static final int strNotificationClickToContinue = 2131689811;
    public static final int strNotificationClickToInstall = 2131689812;
    public static final int strNotificationClickToRetry = 2131689813;
    public static final int strNotificationClickToView = 2131689814;
    public static final int strNotificationDownloadError = 2131689815;
    public static final int strNotificationDownloadSucc = 2131689816;
    public static final int strNotificationDownloading = 2131689817;
    public static final int strNotificationHaveNewVersion = 2131689818;
    public static final int strToastCheckUpgradeError = 2131689819;
    public static final int strToastCheckingUpgrade = 2131689820;
    public static final int strToastYourAreTheLatestVersion = 2131689821;
    public static final int strUpgradeDialogCancelBtn = 2131689822;
    public static final int strUpgradeDialogContinueBtn = 2131689823;
    public static final int strUpgradeDialogFeatureLabel = 2131689824;
    public static final int strUpgradeDialogFileSizeLabel = 2131689825;
    public static final int strUpgradeDialogInstallBtn = 2131689826;
    public static final int strUpgradeDialogRetryBtn = 2131689827;
    public static final int strUpgradeDialogUpdateTimeLabel = 2131689828;
    public static final int strUpgradeDialogUpgradeBtn = 2131689829;
    public static final int strUpgradeDialogVersionLabel = 2131689830;
    
    /**
     * The private constructor blocks instantiation from outside the class. Its only action is the
     * implicit call to the `Object` constructor.
     */
    private R$string() {
        super();
    }
}
