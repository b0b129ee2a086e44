/*
 * TermsState without data; instances compare by identity, so check it with is.
 */
package app.terms

class TermsStateLoading : TermsState()
