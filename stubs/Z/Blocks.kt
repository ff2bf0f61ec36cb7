// Stand-in for the compose runtime's composable lambdas.
package Z

class b_2(val key: Int, block: (R.n_2, Int) -> Unit, val tracked: Boolean) : (R.n_2, Int) -> Unit by block

object c_2 {
    fun <T> c(key: Int, block: T, composer: R.n_2): T = block
}
