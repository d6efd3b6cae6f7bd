/*
 * Shared constants: a debug package id that starts null, ad placements with fixed numeric ids, and
 * small enums for ad type, promo dialog type, apps-for-coins list type and privacy events.
 */
package com.brirelin.common;

public class Constants {

    public static String ___DBG_PACKAGE_ID = null;

    public enum AD_WHERE {
        GAME_WIN_SCREEN_INTERSTITIAL(1),
        GAME_DEFAULT_REWARDED_VIDEO(2),
        IN_GAME_TEXT_DIALOG(3),
        GAME_WIN_SCREEN_BANNER(4),
        MAIN_MENU_BANNER(5),
        LEVEL_PACKS_LIST_BANNER(6),
        GAME_DEFAULT_BANNER(7),
        END_PACK_TEXT_DIALOG(8),
        EXIT_GAME_TEXT_DIALOG(9),
        NEW_VER_NOTICE(10);

        /**
         * Fixed per placement and returned by getId, so unlike ordinal() it stays the same if
         * constants are reordered or inserted; the ids run 1 to 10 without gaps.
         */
        private final int id;

        AD_WHERE(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum AD_TYPE { ADMOB }

    public enum IngamePromoDlgType { NONE }

    public enum AppsForCoinsListType { ANCLIX, ADVAR, NONE }

    public enum PrivacyEvent { LEVEL_FINISHED, LEVEL_SKIPED }
}
