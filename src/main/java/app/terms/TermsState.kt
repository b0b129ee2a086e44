/*
 * Sealed root of the states that TermsOfUse.state relays.
 */
package app.terms

sealed class TermsState
