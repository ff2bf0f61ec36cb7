// Stand-in for a remote config client's value.
package configimpl

class ConfigValueImpl(private val value: String) {
    fun stringValue(): String = value
}
