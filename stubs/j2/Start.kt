// Stand-in for the widget toolkit's start-activity action.
package j2

import android.content.Intent

class e_2(val a: Intent, val parameters: List<h2.d_2>)
