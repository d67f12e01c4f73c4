/*
 * Holds two thirteen-entry tables, short macro keys and $(...) placeholder tokens, where each key
 * sits at the same index as its token.
 */
package ad.banner;

public final class VastMacros {
    public static final String[] macroKeys = new String[]{"vm", "vsa", "va", "vpw", "vph", "ve", "vt", "vpi", "api", "atv", "vag", "via", "vhj"};
    public static final String[] macroTokens = new String[]{"$(V_MUTED)", "$(V_SKIP_AVAIL)", "$(V_AUTOPLAYED)", "$(V_PLAYER_WIDTH)", "$(V_PLAYER_HEIGHT)", "$(V_EXPANDED)", "$(V_VIEW_TYPE)", "$(V_VIEW_INFO)", "$(V_AUD_INFO)", "$(V_AUD_TIME_INVIEW_100)", "$(V_TIME_INVIEW_50)", "$(V_TIME_INVIEW_50_MAX_CONTINUOUS)", "$(V_IS_INVIEW_100_HALFTIME)"};
}
