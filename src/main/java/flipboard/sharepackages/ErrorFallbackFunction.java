/*
 * Used with onErrorReturn, it replaces any error with the package it was given, so a failed step
 * still emits that package unchanged.
 */
package flipboard.sharepackages;

import io.reactivex.functions.Function;

class ErrorFallbackFunction implements Function<Throwable, SharePackage> {
	final ShortenAndSetUrlFunction shortenFunction;
	final SharePackage fallback;

	ErrorFallbackFunction(ShortenAndSetUrlFunction shortenFunction, SharePackage fallback) {
		this.shortenFunction = shortenFunction;
		this.fallback = fallback;
	}

	@Override
	public SharePackage apply(Throwable throwable) {
		return fallback;
	}
}
