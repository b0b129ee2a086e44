/*
 * Declares a class built on ValidationTextWatcherBase with a zero and two null arguments.
 */
package flipboard.activities

class DefaultContentFragment : ValidationTextWatcherBase(0, null, null)
