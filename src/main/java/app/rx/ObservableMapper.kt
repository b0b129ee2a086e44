package app.rx

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function

/**
 * Flattens a stream of lists into a stream of their elements: usable with `flatMap` (one list) and with `compose`
 * (a whole stream of lists).
 */
class ObservableMapper<T : Any> : Function<List<T>, ObservableSource<T>>, ObservableTransformer<List<T>, T> {
    override fun apply(list: List<T>): ObservableSource<T> = Observable.fromIterable(list)

    override fun apply(upstream: Observable<List<T>>): ObservableSource<T> = upstream.flatMap(this)
}
