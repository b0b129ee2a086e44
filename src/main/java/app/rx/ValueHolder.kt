package app.rx

/**
 * Simple generic type to encapsulate a value
 */
class ValueHolder<out T>(val value: T)
