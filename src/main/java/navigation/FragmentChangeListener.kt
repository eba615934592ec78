package navigation

/** Told of the artists tab's page changes; ArtistsFragment.setFragmentChangeListener takes it and keeps none. */
interface FragmentChangeListener
