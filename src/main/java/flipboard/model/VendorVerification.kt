/*
 * JSON bean describing a verification vendor's script, URL, key and parameters.
 */
package flipboard.model

import json.store.JsonBean

class VendorVerification(
    val script: String?,
    val url: String?,
    val vendorKey: String?,
    val verificationParameters: String?
) : JsonBean()
