/*
 * Ties each widget class to its own WidgetReceiver subclass.
 */
package app.widget

import i2.WidgetReceiver

class DailyWidgetReceiver : WidgetReceiver() {
    override val widget = DailyWidget()
}

class ArticleWidgetReceiver : WidgetReceiver() {
    override val widget = ArticleWidget()
}
