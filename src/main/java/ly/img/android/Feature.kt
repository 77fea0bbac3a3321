/*
 * Lists the features a tool panel can report through feature(); only TRIM exists.
 */
package ly.img.android

enum class Feature {
  TRIM
}
