/*
 * TermsState carrying a succeeded flag, which only the class itself can read.
 */
package app.terms

class TermsStateResult(private val succeeded: Boolean) : TermsState()
