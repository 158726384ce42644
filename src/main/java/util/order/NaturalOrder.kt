/*
 * Compares values by their own compareTo, and its reversed() returns ReverseOrder.
 */
package util.order

internal object NaturalOrder : Comparator<Comparable<Any>> {
  override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)

  override fun reversed(): Comparator<Comparable<Any>> = ReverseOrder
}
