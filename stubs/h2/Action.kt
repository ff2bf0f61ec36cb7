// Stand-in for the widget toolkit's click modifier and action parameter.
package h2

class b_2(val a: j2.e_2) : g2.n_2()

class d_2
