/*
 * Holds the menu entry type used by the menu dialogs; the private constructor keeps the outer
 * class from being made.
 */
package com.prisario.music.activity.base;

/**
 * Entries of the menu dialogs (see BaseMenuDialog).
 */
public final class BottomMenu {

    private BottomMenu() {
    }

    /**
     * One menu entry: its text, which also identifies it, and its icon.
     */
    public static class Item {
        /**
         * Both fields are resource ids, passed unchanged to setText and setImageResource by the
         * menu adapter.
         */
        private final int titleRes;
        private final int iconRes;

        private Item(int titleRes, int iconRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }

        /**
         * The only way to make an Item; its fields stay fixed afterwards.
         */
        public static Item create(int titleRes, int iconRes) {
            return new Item(titleRes, iconRes);
        }

        public int getTitleRes() {
            return titleRes;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}
