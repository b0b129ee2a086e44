package com.rallelio.sdk.impression;

import com.rallelio.sdk.internal.impression.BaseImpressionViewController;

/*
 * ImpressionViewController
 *
 * Button specific public API contract used by the internal presenter.
 */
interface ImpressionViewController extends BaseImpressionViewController {}
