// Stand-in for the compose colour spaces: only sRGB.
package l0

enum class e_2 { c }
