package flipboard.service;

/** The screen a {@link DialogCancelListener} was made for. */
interface FragmentHost {
}
