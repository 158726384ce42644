package app.template.tile

import androidx.fragment.app.Fragment

/**
 * Base of the tile template editor's data streams tab ([TileTemplateDataStreamFragment]), which has
 * no injected fields: its view models come from the hosting activity.
 */
abstract class BaseFragment : Fragment()
