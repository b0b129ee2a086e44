package com.rallelio.sdk.internal.impression;

/*
 * BaseImpressionViewController
 *
 * Contract between the internal impression presenter and the view it tracks.
 */
public interface BaseImpressionViewController {}
