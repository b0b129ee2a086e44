/*
 * TermsState without data; check it by type, since separate instances are never equal.
 */
package app.terms

class TermsStateIdle : TermsState()
