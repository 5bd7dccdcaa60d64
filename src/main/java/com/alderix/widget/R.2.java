/*
 * Holds fixed int resource identifiers for the widget, grouped by resource type in nested classes:
 * xml info, layout id, margin dimension, strings and layout. Every class has a private
 * constructor, so the values are only read as static constants.
 */
package com.alderix.widget;

/**
 * Обёртка идентификаторов ресурсов res-библиотеки
 */
public final class R {
    /**
     * Blocks instances, because the class only serves as a namespace for the nested groups.
     */
    private R() {
    }

    /**
     * Ресурсы xml папки
     */
    public static final class xml {
        private xml() {
        }

        public static final int widget_info = 2131951620;
    }

    /**
     * Ресурсы id
     */
    public static final class id {
        private id() {
        }

        /**
         * id разметки
         */
        public static final int widgetLayout = 2131362170;
    }

    /**
     * Ресурсы dimen
     */
    public static final class dimen {
        private dimen() {
        }

        /**
         * id отступов
         */
        public static final int widget_margin = 2131165360;
    }

    /**
     * Ресурсы string
     */
    public static final class string {
        private string() {
        }

        public static final int add_widget = 2131755042;
        public static final int app_name = 2131755044;
        public static final int appwidget_text = 2131755045;
    }

    /**
     * Ресурсы layout папки
     */
    public static final class layout {
        private layout() {
        }

        public static final int widget = 2131558465;
    }
}
