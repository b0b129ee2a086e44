package app.feed

import flipboard.service.AdManager

abstract class AdPackageBase<T : AdManager.AdPlacement>(
        viewType: ViewType,
        val adHolder: T,
        sticky: Boolean = true) : PackageItem(viewType, false, sticky)
