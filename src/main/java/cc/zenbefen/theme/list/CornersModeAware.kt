package cc.zenbefen.theme.list

/**
 * A list row that draws its own rounded background and takes the shape of its place in a group of
 * rows: 1 middle, 2 top, 3 bottom, 4 single, 5 plain without outline, 6 circle.
 */
interface CornersModeAware {
    fun setCornersMode(mode: Int)
}
